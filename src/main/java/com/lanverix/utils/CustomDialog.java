/*
 * A Dialog that holds references to views inside its content layout, such as two buttons, a
 * message TextView and a check image and layout. It never looks these views up itself. A creator
 * such as DialogFactory calls setContentView, finds the views and hands them in through the
 * setters, and callers later fetch them through the getters to attach listeners.
 */
package com.lanverix.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义dialog
 */

public class CustomDialog extends Dialog {

    private Button leftButton;
    private TextView messageView;
    private Button rightButton;
    private ImageView checkImage;
    private LinearLayout checkLayout;

    /**
     * The window gravity positions the dialog on screen, for example Gravity.CENTER; the dialog
     * can be dismissed by tapping outside it.
     */
    public CustomDialog(@NonNull Context context, int themeResId, int gravity) {
        super(context, themeResId);
        setCanceledOnTouchOutside(true);
        this.getWindow().
                setGravity(gravity);
    }


    public LinearLayout getCheckLayout() {
        return checkLayout;
    }

    public void setRightButton(Button rightButton) {
        this.rightButton = rightButton;
    }

    public void setCheckImage(ImageView checkImage) {
        this.checkImage = checkImage;
    }

    public void setCheckLayout(LinearLayout checkLayout) {
        this.checkLayout = checkLayout;
    }

    public void setMessageView(TextView messageView) {
        this.messageView = messageView;
    }

    /**
     * This does nothing until setMessageView has been called; it is the same for both overloads.
     */
    public void setMessage (CharSequence message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setMessage (String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public ImageView getCheckImage() {
        return checkImage;
    }

    public void setLeftButton(Button leftButton) {
        this.leftButton = leftButton;
    }

    /**
     * Returns null if the creator never registered a left button.
     */
    public Button getLeftButton() {

        return leftButton;
    }


    public Button getRightButton() {
        return rightButton;
    }



    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        super.show();
    }
}
