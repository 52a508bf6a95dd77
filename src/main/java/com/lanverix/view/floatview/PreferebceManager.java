/*
 * Stores the float's x, y, side and menu-open flag in the private "prefer_floating" file. Each
 * getter reopens the file, and each setter commits at once on the calling thread. FloatManager,
 * FloatView and MenuFloatView each make their own instance but share this one file, so a value
 * written by one is seen by the others.
 */
package com.lanverix.view.floatview;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类描述：浮动窗Sharedpre的管理类
 */

public class PreferebceManager {

	private Context context;

	public PreferebceManager(Context context) {
		this.context = context;
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences("prefer_floating", Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor getEditor() {
		return getPrefs().edit();
	}

	public float getFloatX() {
		// Defaults to 0 when no slide has been saved yet.
		return getPrefs().getFloat("float_x", 0f);
	}

	public void setFloatX(float x) {
		SharedPreferences.Editor edit = getEditor();
		edit.putFloat("float_x", x);
		// commit writes to disk synchronously before returning, so the next read here sees the
		// value.
		edit.commit();
	}

	public boolean isRight() {
		return getPrefs().getBoolean("is_right", false);
	}

	public void setRight(boolean isRight) {
		SharedPreferences.Editor edit = getEditor();
		edit.putBoolean("is_right", isRight);
		edit.commit();
	}

	/**
	 * The caller supplies the default used when no y has been stored yet.
	 */
	public float getFloatY(float defaultValue) {
		return getPrefs().getFloat("float_y", defaultValue);
	}

	public void setFloatY(float y) {
		SharedPreferences.Editor edit = getEditor();
		edit.putFloat("float_y", y);
		edit.commit();
	}

	/**
	 * Written by FloatManager when the menu opens and closes, and read by FloatView on an outside
	 * touch.
	 */
	public void setMenuShown(boolean shown) {
		SharedPreferences.Editor edit = getEditor();
		edit.putBoolean("is_menu", shown);
		edit.commit();
	}

	public boolean isMenuShown() {
		return getPrefs().getBoolean("is_menu", false);
	}
}
