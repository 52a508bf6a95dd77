package com.lanverix.utils;

/**
 * 标记接口：可与 JSON 互相转换的数据类
 */
public interface JsonInterface {
}
