/*
 * Writes a string to the Android info log under one fixed tag. Text longer than 1024 characters is
 * split into consecutive 1024-character pieces, each logged as its own entry.
 */
package com.lanverix.config;

import android.support.annotation.NonNull;
import android.util.Log;

public class LogUtil {

    /** 按 1024 字符分段输出日志 */
    public static void printLog(@NonNull String key){
        if (key.length() > 1024){
            // This is ceiling division: a 2500-character string gives 2 plus 1, so 3 pieces
            // covering 0–1024, 1024–2048 and 2048–2500.
            int index = key.length() / 1024;
            if (key.length() % 1024 > 0){
                index++;
            }
            for (int i = 0; i < index; i++) {
                // The last piece ends at the string length rather than at the next multiple of
                // 1024, so substring never runs past the end.
                if ((i + 1) * 1024 >= key.length()){
                    Log.i("=====sdklog=====", key.substring(i * 1024, key.length()));
                } else {
                    Log.i("=====sdklog=====", key.substring(i * 1024, (i + 1) * 1024));
                }
            }
        } else {
            Log.i("=====sdklog=====", key);
        }
    }

}
