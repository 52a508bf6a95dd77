/*
 * Confirm handler for deleting a saved account. It removes the entry at the captured index from
 * the fragment's list, its database row and its account file, then refreshes the dropdown and
 * refills the form from whichever account is now first.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.database.UserDao;
import com.lanverix.database.UserRecord;
import com.lanverix.utils.CustomDialog;

class DeleteAccountClickListener implements View.OnClickListener {
    final AccountListCallback owner;
    final CustomDialog dialog;
    final int index;

    DeleteAccountClickListener(AccountListCallback callback, CustomDialog customDialog, int pos) {
        owner = callback;
        dialog = customDialog;
        index = pos;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        UserRecord target = (UserRecord) owner.owner.accountList.remove(index);
        UserDao dao = new UserDao(owner.owner.getActivity());
        dao.deleteUser(target.name);
        // A failure while deleting the file is printed and caught, so the list and form still
        // update.
        try {
            owner.owner.deleteAccountFile(target.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.owner.accountAdapter.notifyDataSetChanged();
        // An empty list hides the dropdown with the slide-out animation.
        if (owner.owner.accountList.size() == 0) {
            owner.owner.accountListView.setVisibility(View.GONE);
            owner.owner.accountListView.setAnimation(owner.owner.slideOutAnimation());
        }
        if (owner.owner.accountAdapter.getCount() == 0) {
            owner.owner.accountPullIv.setVisibility(View.GONE);
            owner.owner.accountInput.setText("");
            owner.owner.pwdInput.setText("");
        } else {
            // Same fill as AccountListCallback.onItemClick, but for index 0. autoInsertUser is off
            // while the fields change so the watchers keep currentUser; passwordCount 3, for
            // example, shows "***".
            owner.owner.autoInsertUser = false;
            owner.owner.currentUser = (UserRecord) owner.owner.accountList.get(0);
            String masked = "";
            for (int i = 0; i < owner.owner.currentUser.passwordCount; i++) {
                masked += "*";
            }
            owner.owner.maskedPwd = masked;
            owner.owner.accountInput.setText(owner.owner.currentUser.name);
            owner.owner.pwdInput.setText(masked);
            owner.owner.autoInsertUser = true;
        }
    }
}
