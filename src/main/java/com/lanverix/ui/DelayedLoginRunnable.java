/*
 * Runnable that AuthResponseHandler posts to delay a login; it logs in only if the handler has no
 * status check or the fragment is still auto-logging in.
 */
package com.lanverix.ui;

import com.lanverix.database.UserRecord;

class DelayedLoginRunnable implements Runnable {
    final AuthResponseHandler owner;
    final UserRecord account;

    DelayedLoginRunnable(AuthResponseHandler handler, UserRecord user) {
        owner = handler;
        account = user;
    }

    @Override
    public void run() {
        if (!owner.checkStatus || owner.owner.autoLoggingIn) {
            owner.owner.loginWithAccount(account);
        }
    }
}
