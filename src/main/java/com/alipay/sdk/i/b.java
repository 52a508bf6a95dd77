package com.alipay.sdk.i;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Loading dialog: a spinning icon next to a message, on a rounded translucent bar. It cannot be
 * cancelled by the user.
 */
public final class b extends AlertDialog {
    final a_2 a;

    protected b(a_2 controller, Context context) {
        super(context);

        this.a = controller;
    }

    /**
     * Converts dp to pixels and truncates the result. For example, 50dp at density 2.0 gives
     * 100px, and 5dp at density 1.5 gives 7px. A null context falls back to the system resources.
     */
    private static int a(Context context, float dp) {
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
     * Decodes the icon bytes into a drawable. Any failure, including in decoding the string,
     * returns null, and the ImageView then shows no icon.
     */
    private static Drawable a(Context context, String iconData) {
        InputStream inputStream = null;
        Drawable d = null;

        try {
            byte[] data = com.alipay.sdk.d.a_2.a(iconData);
            inputStream = new ByteArrayInputStream(data);

            BitmapFactory.Options option = new BitmapFactory.Options();
            // The source is treated as 480 dpi, so the bitmap is scaled by densityDpi/480. A 60px
            // image becomes 40px on a 320 dpi screen.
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
        // Wrap-content width and 50dp height, centred (17 is Gravity.CENTER) in the window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, a(context, 50));
        params.gravity = 17;
        // 0 is HORIZONTAL: the icon and the text sit side by side.
        view.setOrientation(0);
        view.setLayoutParams(params);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(-450944201);
        shape.setCornerRadius((float)a(context, 5));
        view.setBackgroundDrawable(shape);

        ImageView image = new ImageView(context);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(a(context, 20), a(context, 20));
        // 16 is Gravity.CENTER_VERTICAL.
        lparams.gravity = 16;
        lparams.setMargins(a(a.c, 17), a(a.c, 10), a(a.c, 8), a(a.c, 10));
        image.setLayoutParams(lparams);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageDrawable(a(context, a_2.a));
        // Turns 0 to 359 degrees about the view's own centre (1 is RELATIVE_TO_SELF). Stopping at
        // 359 keeps the start and end frames from repeating.
        RotateAnimation anim = new RotateAnimation(0, 359, 1, 0.5f, 1, 0.5f);
        // -1 is INFINITE. The icon spins until the dialog goes away.
        anim.setRepeatCount(-1);
        anim.setDuration(900);
        anim.setInterpolator(new LinearInterpolator());
        image.startAnimation(anim);

        TextView textView = new TextView(context);

        String loadingMessage;
        // Falls back to the default text when a.d is null or empty.
        if(TextUtils.isEmpty(a.d)) {
            loadingMessage = "正在加载";
        } else {
            loadingMessage = a.d;
        }
        textView.setText(loadingMessage);
        textView.setTextSize(16.0F);
        // -1 is opaque white.
        textView.setTextColor(-1);
        LinearLayout.LayoutParams hparams = new LinearLayout.LayoutParams(-2, -2);
        hparams.gravity = 16;
        hparams.setMargins(0, 0, a(context, 17), 0);
        textView.setLayoutParams(hparams);
        view.addView(image);
        view.addView(textView);

        setContentView(view);
        // The dialog can be dismissed only from code, not by back or touch.
        setCancelable(false);
    }
}
