/*
 * Immutable record of one failed request: response code, url, log text, duration and time, all set
 * once in the constructor.
 */
package com.lanverix.utils;

/**
 * 图片加载失败的日志记录
 */
class HttpRequestErrorLogData {

    final int code;
    final String url;
    final String log;
    final int duration;
    final int time;

    HttpRequestErrorLogData(int code, String url, String log, int duration, int time) {
        this.code = code;
        this.url = url;
        this.log = log;
        this.duration = duration;
        this.time = time;
    }
}
