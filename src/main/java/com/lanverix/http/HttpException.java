/*
 * IOException subtype for HTTP failures, built with or without a message.
 */
package com.lanverix.http;

import java.io.IOException;

public class HttpException extends IOException {
	public HttpException() {
		super();
	}

	public HttpException(String message) {
		super(message);
	}

}
