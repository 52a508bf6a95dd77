package com.lanverix.ui;

import android.view.View;

import com.lanverix.config.Const;

class ExitDialogListener implements View.OnClickListener {
    final DialogOwner owner;
    final com.lanverix.utils.CustomDialog dialog;

    ExitDialogListener(DialogOwner owner, com.lanverix.utils.CustomDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (owner.fragment.accountAdapter != null) {
            owner.fragment.accountAdapter.onResult(Const.ERROR_CODE.EXIT_APP.value);
        }
        owner.fragment.getActivity().finish();
    }
}
