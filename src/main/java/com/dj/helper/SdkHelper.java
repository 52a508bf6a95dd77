/*
 * Connects a game script layer to a third-party game SDK for login, payment and role entry.
 * getClient hands out one shared instance. init passes an application context to the SDK's channel
 * setup. onCreate must run before the other calls, because it stores the activity they post to the
 * UI thread and registers the user-center callbacks. Login results go back to the script through
 * Bridge with the caller's callback id, payment outcomes go to DJPay.handler as status messages,
 * and role-entry results are only logged. onDestroy logs out and drops the shared instance.
 */
package com.dj.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanverix.DDGameInstace;
import com.lanverix.callback.HttpDataCallBack;
import com.lanverix.callback.UserCenterCallBack;
import com.lanverix.callback.UserLoginCallBack;
import com.lanverix.callback.UserPayCallBack;
import com.lanverix.data.PayOrderEntity;
import com.dj.pay.HandlerStatus;
import com.dj.paysdk.DJPay;
import com.brisavex.dianjia.hjzjh.R;

import common.Bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkHelper {
    private final String TAG = getClass().getSimpleName();
    /**
     * Gate for sdkLogin; only the login Success callback sets it to true.
     */
    private boolean isLoginSuc;//登录成功
    private Activity mActivity;
    // 单例模式
    private static SdkHelper mSdkHelper;
    /**
     * Last id passed to sdkReLogin; only that method reads it.
     */
    private int mReLoginId;

    /**
     * The null check is repeated inside the class lock, so concurrent first calls build one
     * object. After onDestroy the next call builds a fresh instance with the login flag false.
     */
    public static SdkHelper getClient() {
        if (mSdkHelper == null) {
            synchronized (SdkHelper.class) {
                if (mSdkHelper == null) {
                    mSdkHelper = new SdkHelper();
                }
            }
        }
        return mSdkHelper;
    }

    public void init(Context applicationContext) {
    	
        DDGameInstace.initChannel(applicationContext);
    }
    /**
     * sdkLogin, sdkPay and sdkUser dereference mActivity, so this has to run before any of them.
     */
    public void onCreate(final Activity activity){
    	mActivity = activity;
		DDGameInstace.init(mActivity,0);
        DDGameInstace.UserCenterPanel(new UserCenterCallBack() {

            @Override
            public void openUserCenter() {
                // 弹出自己的个人中心界面后回调此函数

            }

            @Override
            public void loginFailed() {
                // 登录失败会回调此函数
            }

            // Account switch: the session is already cleared; this starts the launch activity, then
            // kills the process.
            @Override
            public void changeAccountToLogin() {
                // 切换账号后会回调此函数
            	Intent intent = mActivity.getPackageManager().
				getLaunchIntentForPackage(mActivity.getPackageName());
				mActivity.startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(1);
            }

            @Override
            public void backToGame() {
                // 切换回游戏后回调此函数

            }
        });
    }
    
    /**
     * Once the static reference is cleared, a later getClient returns a new instance with no
     * activity, and onCreate must run again before use.
     */
    public void onDestroy(){
    	DDGameInstace.UserLogout();
    	mSdkHelper=null;
    	mActivity=null;
    }
    /**
     * Clearing the gate first matters: without it, sdkLogin would drop the request after an
     * earlier success.
     */
    public void sdkReLogin(final int callbackId) {
        mReLoginId = callbackId;
        isLoginSuc = false;
        sdkLogin(mReLoginId);
    }
    
    /**
     * Ignored once login has succeeded. isLoginSuc goes back to false on Fail, Cancel or reLogin, or
     * with a new instance.
     */
    public void sdkLogin(final int callbackId) {
        if(!isLoginSuc){
    	mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkLogin_p(callbackId);
			}
		});}
    }

    /**
     * Parsing and the SDK panel run on the UI thread; the outcome arrives later as a DJPay.handler
     * message, not as a return value.
     */
    public void sdkPay(final String data) {
    	mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkPay_p(data);	
			}
		});
       
    }

    /**
     * Opens the SDK login panel. On success the flag is set before the script callback runs.
     */
    private void sdkLogin_p(final int callbackId){       
        DDGameInstace.UserRegLoginPanel(new UserLoginCallBack() {
            @Override
            public void Success(String userId, String token) {
            	isLoginSuc = true;
            	// Sends {"externid": userId, "token": token}. A failed put is only printed, and
            	// whatever was built is still passed to Bridge.
            	JSONObject jsonObject = new JSONObject();
            	try {
					jsonObject.put("externid", userId);
					jsonObject.put("token", token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Bridge.executeScriptHandler(callbackId, jsonObject.toString());
            }
            @Override
            public void Fail(int errorCode) {
            	// Reset so that the next sdkLogin opens the panel again; Cancel does the same.
            	isLoginSuc = false;
            }
            @Override
            public void ExistAPP() {
                // 在弹出登陆对话框界面点击退出游戏后回调此函数
            	mActivity.finish();
            }
            
            @Override
            public void Cancel() {
            	isLoginSuc = false;
            }
        });
	}

    private void sdkPay_p(String data) {
        try {
            // Expects the keys order, goods_price, goods_name and cpsign. Bad JSON or a missing
            // key throws, and the catch below reports it as SDK_PAY_ERROR.
            JSONObject jsonObject = new JSONObject(data);
            final String gameName         = mActivity.getResources().getString(R.string.app_name);
            final String gameorderid      = jsonObject.getString("order");
            // The order id is stored in DJPay before the panel opens, so it is already set when a
            // result message reaches the handler.
            DJPay.order = gameorderid;

            final String payMoney         = jsonObject.getString("goods_price");
            // No coin amount is given; the SDK receives an empty string.
            final String gamecoin         = "";
            final String gameCoinName     = jsonObject.getString("goods_name");
            final String cpSign           = jsonObject.getString("cpsign");

            DDGameInstace.PayActionPanel(gameName, gameorderid, payMoney,
                    gamecoin, gameCoinName, cpSign, new UserPayCallBack() {

                        @Override
                        public void paySuccess(PayOrderEntity entity) {
                            DJPay.handler.sendEmptyMessage(HandlerStatus.SDK_PAY_SUCCESS);
                        }

                        @Override
                        public void payFailed(String errorCode, String errorMsg) {
                            Log.e("TAG", "sdkPay_p errorCode: " + errorCode + " +++ errorMsg: "+ errorMsg);
                            DJPay.handler.sendEmptyMessage(HandlerStatus.SDK_PAY_ERROR);
                        }
                    });
        } catch (Exception e) {
            DJPay.handler.sendEmptyMessage(HandlerStatus.SDK_PAY_ERROR);
            Log.e("TAG", "sdkPay_p error: " + e.toString());
        }

    }


    public void sdkUser(final String strUser){
    	mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				sdkUser_p(strUser);
			}
		});
    }
    // strUser 为包含 user_id 和 user_name 的 JSON 字符串
    private void sdkUser_p(String strUser){
        // Server id, server name and level are fixed to "1"; only the role id and name come from
        // the input. Bad JSON or a missing key is logged and the entry call is skipped.
        try {
            JSONObject jsonObject = new JSONObject(strUser);
            final String serviceID    = "1";
            final String serviceName  = "1";
            final String roleID       = jsonObject.getString("user_id");
            final String roleName     = jsonObject.getString("user_name");
            final String level        = "1";

            // Both outcomes are only logged; nothing is reported back to the script.
            DDGameInstace.EnterGame(serviceID, serviceName, roleID, roleName, level, new HttpDataCallBack() {

                @Override
                public void HttpSuccess() {
                    Log.e("TAG", "sdkUser HttpSuccess");
                }

                @Override
                public void HttpFail(int errorCode, String errormsg) {
                    Log.e("TAG", "sdkUser HttpFail: errorCode = " + errorCode + " +++ errormsg: " + errormsg);
                }
            });
        } catch (Exception e) {
            Log.e("TAG", "sdkUser error: " + e.toString());
        }
    }
}
