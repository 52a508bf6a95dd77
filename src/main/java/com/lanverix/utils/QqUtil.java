/*
 * Opens a QQ chat or a group join page through custom-scheme view intents, copies a QQ number to
 * the clipboard with a confirming toast, and checks whether the WeChat package is installed.
 */
package com.lanverix.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public class QqUtil {

    /** 打开与该 QQ 号的会话 */
    public static void contactQq(Context context, String qq) {
        startView(context, "mqqwpa://im/chat?chat_type=wpa&uin=" + qq, "请先安装QQ");
    }

    public static void copyQqNumber(Context context, String qq) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("qq", qq));
        Toast.makeText(context, "QQ号已复制：" + qq, Toast.LENGTH_SHORT).show();
    }

    /** 通过群 key 加入 QQ 群 */
    public static void joinQqGroup(Context context, String key) {
        // The group key is appended unencoded after a query that is already percent-encoded, so
        // the key must already be valid inside a URL.
        startView(context, "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key, "请先安装QQ");
    }

    public static boolean isWeixinInstalled(Context context) {
        try {
            // A missing package makes getPackageInfo throw NameNotFoundException, which becomes
            // false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * When no installed app handles the scheme, startActivity throws and the user sees failMsg
     * instead of a crash; the new-task flag lets a non-activity context start the intent.
     */
    private static void startView(Context context, String uri, String failMsg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, failMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
