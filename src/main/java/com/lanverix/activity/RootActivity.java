/*
 * Base activity for the SDK screens. Every setContentView variant calls onInit, onFindViews,
 * onInitViewData and onBindListener in that fixed order right after the layout is set, so
 * subclasses read intent data, look up views, fill them and wire listeners without touching
 * onCreate. onCreate locks the orientation to the configured landscape or portrait, or forces
 * portrait once setFlag(false) has been called. It also keeps the saved instance state, marks
 * itself destroyed, and cleans or resets the shared image loader on destroy and on low memory.
 */
package com.lanverix.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanverix.DDGameInstace;
import com.lanverix.config.SdkManager;
import com.lanverix.utils.ImageLoaderUtilV2;

public class RootActivity extends FragmentActivity {

    /**
     * 最大文件大小，2M
     */
    public final static long MAX_FILE_SIZE = 2 * 1024 * 1024;

    /**
     * 当前Activity的传入参数
     */
    private Bundle mSavedInstanceState;

    /**
     * 当前Activity是否已经执行onDestroyed
     */
    private boolean mHasDestroyed;

    /**
     * Read only in onCreate, so setFlag must run before super.onCreate to have any effect.
     */
    private boolean mFlag = true;

    @CallSuper
    protected void onInit() {
    }

    @CallSuper
    protected void onFindViews() {

    }

    @CallSuper
    protected void onBindListener() {

    }

    @CallSuper
    protected void onInitViewData() {

    }

    /**
     * Order matters: intent data is read before views are looked up, and views exist before data
     * fills them and listeners are bound.
     */
    private void onSetContentView() {
        onInit();

        onFindViews();

        onInitViewData();

        onBindListener();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // The hooks run after super, so findViewById sees the new layout. Calling setContentView
        // twice runs every hook twice.
        onSetContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        onSetContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);

        onSetContentView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            // The home or up button closes the screen instead of navigating elsewhere.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    @CallSuper
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the stored configuration is neither LANDSCAPE nor PORTRAIT, the requested orientation
        // is left unchanged.
        if (mFlag) {
            if(SdkManager.prefs.getConfiguration() == DDGameInstace.LANDSCAPE){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else if(SdkManager.prefs.getConfiguration() == DDGameInstace.PORTRAIT){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Kept for subclasses through getSavedInstanceState until clearSavedInstanceState drops
        // it.
        mSavedInstanceState = savedInstanceState;
    }

    protected void clearSavedInstanceState() {
        mSavedInstanceState = null;
    }

    protected Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Lets the shared image loader drop whatever it holds for this activity.
        ImageLoaderUtilV2.instance.clean(this);

        mHasDestroyed = true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        ImageLoaderUtilV2.instance.reset();
    }

    public boolean hasDestroyed() {
        return mHasDestroyed;
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void setFlag(boolean flag) {
        this.mFlag = flag;
    }
}
