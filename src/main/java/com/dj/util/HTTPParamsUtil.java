/*
 * Joins a map into one key=value text separated by ampersands, in sorted key order when sort is
 * true, with keys and values written as they are and not encoded.
 */
package com.dj.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HTTPParamsUtil {

	/**
	 * 拼成 k=v&k=v，sort 为 true 时按参数名排序
	 */
	public static String createLinkString(Map params, boolean sort) {
		List<String> keys = new ArrayList<String>(params.keySet());
		if (sort) {
			Collections.sort(keys);
		}
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			Object value = params.get(key);
			// The separator goes before every pair except the first, so an empty map gives an
			// empty string and one entry gives just k=v.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key).append('=').append(value);
		}
		return sb.toString();
	}
}
