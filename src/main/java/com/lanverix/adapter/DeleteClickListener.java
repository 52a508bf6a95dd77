package com.lanverix.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final UserInfoSpinnerAdapter adapter;
    final int position;

    DeleteClickListener(UserInfoSpinnerAdapter adapter, int i) {
        this.adapter = adapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        if (adapter.callback != null) {
            adapter.callback.onItemDelete(position);
        }
    }
}
