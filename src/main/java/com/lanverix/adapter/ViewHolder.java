/*
 * Caches a row's name text and delete icon, so a recycled row skips the findViewById lookups.
 */
package com.lanverix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView nameView;
    ImageView deleteView;
    final UserInfoSpinnerAdapter adapter;

    ViewHolder(UserInfoSpinnerAdapter adapter) {
        this.adapter = adapter;
    }
}
