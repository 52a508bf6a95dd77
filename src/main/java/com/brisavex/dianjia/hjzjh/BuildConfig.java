package com.brisavex.dianjia.hjzjh;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
