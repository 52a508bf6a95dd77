package com.lanverix.utils;

/**
 * 标记接口：实现类不被混淆
 */
public interface NoProguard {
}
