/*
 * Delivers a string result to a Lua function id on the cocos2d-x GL thread and, by default,
 * releases the id after the call so the function runs once. setContext must be given a
 * Cocos2dxActivity before any delivery.
 */
package common;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Java 到 Lua 的回调桥：结果在引擎的 GL 线程上交给 Lua 回调
 */
public class Bridge {

    private static Activity mContext;

    public static void setContext(Activity activity) {
        mContext = activity;
    }

    /** 回调一次后释放该回调 id */
    public static void executeScriptHandler(int callbackId, String result) {
        executeScriptHandler(callbackId, result, true);
    }

    public static void executeScriptHandler(final int callbackId, final String result, final boolean release) {
        ((Cocos2dxActivity) mContext).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The release happens after the call in the same runnable, so a function is never
                // freed before it runs; pass release false for callbacks that fire repeatedly.
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, result);
                if (release) {
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackId);
                }
            }
        });
    }
}
