/*
 * Reads a resource id by reflection from the static field name in the nested class
 * packageName.R$type, giving 0 when either is missing.
 */
package com.lanverix.utils;

/**
 * 通过反射读取 R 中的资源 id
 */
public class ResourceUtil {

    /** 找不到时返回 0 */
    public static int getResourceId(String packageName, String type, String name) {
        try {
            Class<?> cls = Class.forName(packageName + ".R$" + type);
            return cls.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
