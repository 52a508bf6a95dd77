/*
 * Forwards a tap on a row's delete icon to the adapter's callback as onItemDelete, using the
 * position captured when the row was bound. Nothing happens while no callback is set.
 */
package com.lanverix.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final UserInfoSpinnerAdapter adapter;
    final int position;

    DeleteClickListener(UserInfoSpinnerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.callback != null) {
            adapter.callback.onItemDelete(position);
        }
    }
}
