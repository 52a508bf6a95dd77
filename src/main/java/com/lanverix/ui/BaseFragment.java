/*
 * Base fragment with a fixed creation order: the subclass builds the root view, then the optional
 * initViews and initData hooks run, and the stored rootView is what the fragment returns.
 */
package com.lanverix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 界面基类：先创建视图，再查找控件，最后填充数据
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned first because both hooks may look up controls inside it.
        rootView = createView(inflater, container, savedInstanceState);
        initViews();
        initData();
        return rootView;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initViews() {
    }

    protected void initData() {
    }
}
