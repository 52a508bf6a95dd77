/*
 * Abstract callback for user center events: login failure, switching account to log in, opening
 * the center, and going back to the game.
 */
package com.lanverix.callback;

import com.lanverix.utils.NoProguard;

public abstract class UserCenterCallBack implements NoProguard {
    public abstract void loginFailed();
    public abstract void changeAccountToLogin();
    public abstract void openUserCenter();
    public abstract void backToGame();

}
