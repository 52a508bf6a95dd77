/*
 * Drops the selected saved account once the password field holds anything other than that
 * account's asterisk mask, so typed text replaces the stored password.
 */
package com.lanverix.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanverix.config.LogUtil;

class PwdTextWatcher implements TextWatcher {
    final LoginFragment owner;

    PwdTextWatcher(LoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtil.printLog("login loginUserEt loginPwdEt 1  mAutoInsertUser = " + owner.autoInsertUser);
        // While autoInsertUser is false, as during programmatic fills, edits leave currentUser
        // untouched.
        if (owner.autoInsertUser) {
            // Text equal to maskedPwd, such as "***" for a three-character saved password, keeps
            // the selection.
            if (s.toString().trim().equals(owner.maskedPwd)) {
                return;
            }
            owner.autoInsertUser = false;
            owner.currentUser = null;
        }
        LogUtil.printLog("login loginUserEt loginPwdEt2  mAutoInsertUser = " + owner.autoInsertUser);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
