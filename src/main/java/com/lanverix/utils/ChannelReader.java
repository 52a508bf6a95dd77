/*
 * Reads the channel from the installed APK by scanning its zip entries for the first name starting
 * with "META-INF/ddgame". It then splits that name on underscores into partner id, game id and
 * game data interface, and stores them in SdkManager. When no usable entry exists, fixed defaults
 * are stored instead. For example, "META-INF/ddgame_10_20_30" splits into four parts and gives
 * partner 10, game 20 and interface 30.
 */
package com.lanverix.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanverix.config.LogUtil;
import com.lanverix.config.SdkManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {

    private static String channel;

    /**
     * The APK is only scanned while channel is still empty; channel is set only on the success
     * branch, so a fallback result causes a rescan on the next call.
     */
    public static void initChannel(Context context) {
        LogUtil.printLog("init");
        if (TextUtils.isEmpty(channel)) {
            LogUtil.printLog("getChannelFromApk");
            readChannelFromApk(context, "ddgame");
        }
    }

    /**
     * get channel from META-INF
     */
    private static void readChannelFromApk(Context context, String channelPrefix) {
        //从apk包中获取
        String sourceDir = context.getApplicationInfo().sourceDir;
        //默认放在meta-inf/里， 所以需要再拼接一下
        String key = "META-INF/" + channelPrefix;
        String key_channel = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) enumeration.nextElement();
                String entryName = entry.getName();
                // The first matching entry in zip order wins, and any later matches are ignored.
                if (entryName.startsWith(key)) {
                    key_channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // If no entry matched, key_channel stays empty and splits into a single element, which
        // sends control to the default branch.
        String[] data = key_channel.split("_");
        if (data != null && data.length >= 4) {
            LogUtil.printLog("channel  get from META");
            channel = data[1];
            //合作商id
            SdkManager.getInstance().setPartnerId(data[1]);
            //游戏id
            SdkManager.getInstance().setGameId(data[2]);
            //游戏数据接口
            SdkManager.getInstance().setGameDataInterface(data[3]);
        } else {
            LogUtil.printLog("channel  set init data");
            //合作商id
            SdkManager.getInstance().setPartnerId("1");
            //游戏id
            SdkManager.getInstance().setGameId("1");
            //游戏数据接口
            SdkManager.getInstance().setGameDataInterface("2");
        }
    }


}
