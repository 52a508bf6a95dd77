/*
 * Closes the shared notice dialog on click and nulls the static reference, so NoticeHandler builds
 * a fresh dialog for the next notice.
 */
package com.lanverix;

import android.view.View;

class NoticeCloseListener implements View.OnClickListener {
    final NoticeHandler handler;

    NoticeCloseListener(NoticeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        DDGameInstace.loadingDialog.dismiss();
        DDGameInstace.loadingDialog = null;
    }
}
