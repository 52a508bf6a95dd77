/*
 * Forgets the selected saved account and clears the password when the username field is changed to
 * a name other than that account's.
 */
package com.lanverix.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanverix.config.LogUtil;

class UserNameWatcher implements TextWatcher {
    final LoginFragment owner;

    UserNameWatcher(LoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtil.printLog("login loginUserEt afterTextChanged1  mAutoInsertUser = " + owner.autoInsertUser);
        // Relies on currentUser being set whenever autoInsertUser is true, as the list and delete
        // handlers do before raising the flag; programmatic fills run with the flag false and are
        // ignored here.
        if (owner.autoInsertUser && !s.toString().trim().equals(owner.currentUser.name)) {
            owner.autoInsertUser = false;
            owner.currentUser = null;
            owner.pwdInput.setText("");
            LogUtil.printLog("login loginUserEt afterTextChanged 2 mAutoInsertUser = " + owner.autoInsertUser);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
