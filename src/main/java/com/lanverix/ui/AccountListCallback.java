/*
 * Fills the login form from the saved-account dropdown when an item is picked, and sends deletion
 * through a confirmation dialog whose buttons get DeleteAccountClickListener and
 * CancelClickListener.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.adapter.SpinnerCallback;
import com.lanverix.database.UserRecord;
import com.lanverix.utils.CustomDialog;
import com.lanverix.utils.DialogFactory;

class AccountListCallback implements SpinnerCallback {
    final LoginFragment owner;

    AccountListCallback(LoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(int position) {
        // autoInsertUser stays false while both fields are rewritten, so UserNameWatcher and
        // PwdTextWatcher leave currentUser alone; the flag is raised only after the fill.
        owner.autoInsertUser = false;
        owner.currentUser = (UserRecord) owner.accountList.get(position);
        // One asterisk per stored password character, e.g. passwordCount 4 gives "****";
        // PwdTextWatcher later compares the field with this mask.
        String maskedPassword = "";
        for (int i = 0; i < owner.currentUser.passwordCount; i++) {
            maskedPassword += "*";
        }
        owner.maskedPwd = maskedPassword;
        owner.accountInput.setText(owner.currentUser.name);
        owner.pwdInput.setText(maskedPassword);
        owner.accountListView.setVisibility(View.GONE);
        owner.accountListView.setAnimation(owner.slideOutAnimation());
        owner.autoInsertUser = true;
    }

    @Override
    public void onItemDelete(int position) {
        CustomDialog dialog = DialogFactory.createDeleteUserDialog(owner.getActivity());
        dialog.show();
        // Outside touches cannot close the dialog, so only its two buttons end it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getRightButton().setOnClickListener(new DeleteAccountClickListener(this, dialog, position));
        dialog.getLeftButton().setOnClickListener(new CancelClickListener(this, dialog));
    }
}
