/*
 * Main Cocos2d-x activity. It creates the GL view and sets up the native bridges and the payment
 * entry point with itself. It also keeps a static reference so that static methods called from Lua
 * can reach it. The static mHandler does UI work: message 10 opens the image picker, and resume
 * posts a delayed onResume. Login, relogin and user info go to SdkHelper's client, and exit
 * answers its Lua callback with an empty string. Destroying the activity tears down the helpers
 * and ends the process.
 */
package com.raldevel.szp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dj.helper.SdkHelper;
import com.dj.helper.TakePhotoHelper;
import com.dj.paysdk.DJPay;

import common.BatteryBridge;
import common.Bridge;
import common.InstallApkBridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.PSNetwork;

@SuppressWarnings("all")
public class GameActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate; mHandler and the static methods that use it assume onCreate has already
     * run.
     */
    public static GameActivity gameActivity;

    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.arg1 is passed to onShowImageSelect. The listener then forwards the callback
                // id and result JSON it receives to Bridge.executeScriptHandler.
                case 10: {
                    //点击头像按钮
                    TakePhotoHelper takePhotoHelper = TakePhotoHelper.getClient(gameActivity);
                    takePhotoHelper.setTakePicListener(new TakePhotoHelper.onTakePicListener() {
                        @Override
                        public void onTakePic(int callbackId, String strResultJson) {
                            Bridge.executeScriptHandler(callbackId,strResultJson,false);
                        }
                    });
                    takePhotoHelper.onShowImageSelect(msg.arg1);
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PSNative.init(this);
        PSNetwork.init(this);
        Bridge.setContext(this);
        BatteryBridge.init(this);
        // Stores this activity for DJPay, whose payment flow needs it.
        DJPay.init(this);
        InstallApkBridge.setContext(this);

        // Assigned after the bridges are set up; a message 10 or resume handled before this point
        // would see null.
        gameActivity = this;

        SdkHelper.getClient().onCreate(this);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests 8-bit red, green, blue and alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer, with an OpenGL ES 2.0 context.
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        glSurfaceView.setEGLContextClientVersion(2);
        return glSurfaceView;
    }

    public static void resume() {
        // Calls onResume 300 ms later on the main thread, through mHandler.
        Runnable resumeTask = new Runnable() {
            @Override
            public void run() {
                // Calls the lifecycle method directly, so the orientation check and the superclass
                // resume logic run again.
                gameActivity.onResume();
            }
        };
        mHandler.postDelayed(resumeTask, 300);
    }

    @Override
    protected void onResume() {
        // Forces landscape on every resume, before the superclass resumes. The check skips the
        // call when the orientation is already landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TakePhotoHelper.getClient(this).onDestroy();
        SdkHelper.getClient().onDestroy();
        BatteryBridge.close();
        // Ends the whole process after cleanup, so static state such as gameActivity and the DJPay
        // fields does not carry over into a new launch.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded, so the photo helper can act on its own requests.
        TakePhotoHelper.getClient(this).onActivityResult(requestCode, resultCode, data);
    }

    //登陆
    public static void gameLogin(int _callbackId) {
        SdkHelper.getClient().sdkLogin(_callbackId);
    }

    //退出
    public static void gameExit(int _callbackId) {
        // Only replies to Lua with an empty result; this method does not finish the activity.
        Bridge.executeScriptHandler(_callbackId,"");
    }

    public static void gameUser(String strUser) {
        SdkHelper.getClient().sdkUser(strUser);
    }

    //重登陆
    public static void reLogin(int _callbackId) {
        SdkHelper.getClient().sdkReLogin(_callbackId);
    }

    //提供lua打印
    public static void androidPrint(String strContent) {
        // Logs at error level under the tag "TAG", so the output appears even with strict log
        // filters.
        Log.e("TAG","androidPrint: " + strContent);
    }
}
