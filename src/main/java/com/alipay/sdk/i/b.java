/*
 * Builds a non-cancelable loading dialog: a rounded horizontal strip holding a spinning icon next
 * to a text label. onCreate builds the whole view tree in code. dpToPx converts every size and
 * margin from dp to pixels. decodeIcon turns a_2.a into the icon drawable. The runnable c creates
 * this dialog once with controller.c and shows it only when it is not already showing.
 */
package com.alipay.sdk.i;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class b extends AlertDialog {
    /**
     * Read only in onCreate, where it supplies the context for the icon margins and the label
     * text.
     */
    final a_2 controller;

    protected b(a_2 controller, Context context) {
        super(context);

        this.controller = controller;
    }

    /**
     * The pixel value is cut off rather than rounded: 50dp at density 2.75 is 137.5, which becomes
     * 137. A null context falls back to the system resources, so the call still gives a size.
     */
    private static int dpToPx(Context context, float dp) {
        Resources res;
        if (context == null) {
            res = Resources.getSystem();
        }
        else {
            res = context.getResources();
        }

        float density = res.getDisplayMetrics().density;

        return (int)(density * dp);
    }

    /**
     * Any failure, including a bad decode, yields null, and the ImageView then shows no icon. The
     * stream is closed in finally whether decoding worked or not, and close errors are ignored.
     */
    private static Drawable decodeIcon(Context context, String iconData) {
        InputStream inputStream = null;
        Drawable d = null;

        try {
            byte[] data = com.alipay.sdk.d.a_2.a(iconData);
            inputStream = new ByteArrayInputStream(data);

            BitmapFactory.Options option = new BitmapFactory.Options();
            // The source bitmap is declared as 480 dpi, so BitmapFactory scales it to the screen's
            // density. On a 320 dpi screen a 60px-wide image decodes 40px wide, and it is then
            // fitted into the 20dp box.
            option.inDensity = 480;
            option.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;

            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, option);
            d = new BitmapDrawable(context.getResources(), bitmap);
        }
        catch (Throwable e) {
            d = null;
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (Exception e) {
                }
            }
        }

        return d;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = this.getContext();

        LinearLayout view = new LinearLayout(context);
        // Wrap-content width and 50dp height, centred in the window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dpToPx(context, 50));
        params.gravity = Gravity.CENTER;
        // The icon and the text sit side by side.
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setLayoutParams(params);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(-450944201);
        shape.setCornerRadius(dpToPx(context, 5));
        view.setBackgroundDrawable(shape);

        ImageView image = new ImageView(context);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(dpToPx(context, 20), dpToPx(context, 20));
        lparams.gravity = Gravity.CENTER_VERTICAL;
        // These margins use controller.c instead of the dialog's context. If it is null, dpToPx
        // falls back to the system density.
        lparams.setMargins(dpToPx(controller.c, 17), dpToPx(controller.c, 10), dpToPx(controller.c, 8), dpToPx(controller.c, 10));
        image.setLayoutParams(lparams);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageDrawable(decodeIcon(context, a_2.a));
        // Turns 0 to 359 degrees about the view's own centre. Stopping at 359 keeps the start and
        // end frames from repeating.
        RotateAnimation anim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The icon spins until the dialog goes away.
        anim.setRepeatCount(Animation.INFINITE);
        // One full turn takes 900 ms. The linear interpolator keeps the speed even, so the repeats
        // join without a pause.
        anim.setDuration(900);
        anim.setInterpolator(new LinearInterpolator());
        image.startAnimation(anim);

        TextView textView = new TextView(context);

        String loadingMessage;
        // Falls back to the default text when controller.d is null or empty.
        if(TextUtils.isEmpty(controller.d)) {
            loadingMessage = "正在加载";
        } else {
            loadingMessage = controller.d;
        }
        textView.setText(loadingMessage);
        textView.setTextSize(16.0F);
        textView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams hparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hparams.gravity = Gravity.CENTER_VERTICAL;
        // The 17dp right margin matches the icon's 17dp left margin, which keeps the strip's
        // padding even on both sides.
        hparams.setMargins(0, 0, dpToPx(context, 17), 0);
        textView.setLayoutParams(hparams);
        view.addView(image);
        view.addView(textView);

        setContentView(view);
        // Back presses and outside taps do not close the dialog, so code must dismiss it.
        setCancelable(false);
    }
}
