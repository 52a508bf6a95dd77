package com.lanverix.config;

import android.content.Context;
import android.support.annotation.NonNull;

public class SharedPrefs extends PrefsBase{

    private Context appContext;

    //   打开存储SP
    public SharedPrefs(@NonNull Context context){
        super(context,"ddgameSP");
        appContext = context.getApplicationContext();
    }
}
