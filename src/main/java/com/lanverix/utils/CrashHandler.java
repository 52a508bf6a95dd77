package com.lanverix.utils;

/**
 * 崩溃处理：LooperThread 持有它
 */
public class CrashHandler {
}
