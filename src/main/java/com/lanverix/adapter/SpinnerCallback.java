/*
 * Receives row taps and delete-icon taps from UserInfoSpinnerAdapter, identified by row position.
 */
package com.lanverix.adapter;

public abstract interface SpinnerCallback {
	public abstract void onItemClick(int position);
	public abstract void onItemDelete(int position);
}
