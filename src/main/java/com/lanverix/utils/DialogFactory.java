/*
 * Creates preconfigured CustomDialogs. Each factory inflates a layout looked up by name at runtime
 * through ResourceUtil against the app's package name, then finds its child views by id name. It
 * sets the message text and registers the views on the dialog so that callers can attach
 * listeners. The named layouts and ids (right_bt, left_bt, message_tv, check_ll, check_img) must
 * exist in the host package, or the lookups and casts fail.
 */
package com.lanverix.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class DialogFactory {

    /**
     * 绑定手机的dialog
     */
    public static @NonNull CustomDialog createBindDialog (final @NonNull Context context) {
        CustomDialog bindDialog = new CustomDialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar, Gravity.CENTER);
        bindDialog.setContentView(ResourceUtil.getResourceId(context.getPackageName(), "layout", "ddgame_bind_dialog"));
        Button rightButton = (Button) bindDialog.findViewById(ResourceUtil.getResourceId(context.getPackageName(), "id", "right_bt"));
        Button leftButton = (Button) bindDialog.findViewById(ResourceUtil.getResourceId(context.getPackageName(), "id", "left_bt"));
        TextView messageView = (TextView) bindDialog.findViewById(ResourceUtil.getResourceId(context.getPackageName(), "id", "message_tv"));
        // Lets a long message scroll inside its TextView instead of growing the dialog.
        messageView.setMovementMethod(new ScrollingMovementMethod());
        LinearLayout checkLayout = (LinearLayout) bindDialog.findViewById(ResourceUtil.getResourceId(context.getPackageName(), "id", "check_ll"));
        ImageView checkImage = (ImageView) bindDialog.findViewById(ResourceUtil.getResourceId(context.getPackageName(), "id", "check_img"));
        // Html.fromHtml turns the font tag into a colored span; a literal newline in HTML input is
        // treated as whitespace, not as a line break.
        messageView.setText(Html.fromHtml("您还是试玩帐户，安全起见，\n建议您<font color=\"#FF3300\">绑定手机号</font>!"));
        // The message, both buttons and the check controls are all handed to the dialog, so each
        // of its getters returns a view.
        bindDialog.setMessageView(messageView);
        bindDialog.setLeftButton(leftButton);
        bindDialog.setRightButton(rightButton);
        bindDialog.setCheckLayout(checkLayout);
        bindDialog.setCheckImage(checkImage);
        return bindDialog;
    }

    /**
     * 删除记录Dialog
     */
    public static CustomDialog createDeleteUserDialog (final @NonNull Context context) {
        // Uses the same theme and centering as the bind dialog but inflates a different layout.
        CustomDialog bindDialog = new CustomDialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar, Gravity.CENTER);
        bindDialog.setContentView(ResourceUtil.getResourceId(context.getPackageName(), "layout", "del_login_user_dialog"));
        Button rightButton = (Button) bindDialog.findViewById(ResourceUtil.getResourceId(context.getPackageName(), "id", "right_bt"));
        Button leftButton = (Button) bindDialog.findViewById(ResourceUtil.getResourceId(context.getPackageName(), "id", "left_bt"));
        TextView messageView = (TextView) bindDialog.findViewById(ResourceUtil.getResourceId(context.getPackageName(), "id", "message_tv"));
        messageView.setMovementMethod(new ScrollingMovementMethod());
        messageView.setText(Html.fromHtml("是否删除此用户记录?"));
        // Only the two buttons are registered here, so getCheckImage and getCheckLayout return
        // null and setMessage has no effect on this dialog.
        bindDialog.setLeftButton(rightButton);
        bindDialog.setRightButton(leftButton);
        return bindDialog;
    }

}
