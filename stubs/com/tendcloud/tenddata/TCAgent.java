// Stand-in for the TalkingData analytics SDK: it reports nothing, it only logs the calls.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

    public static boolean LOG_ON = false;

    public static void init(Context context, String appId, String channelId) {
        if (LOG_ON) {
            Log.i("TCAgent", "init " + appId + " " + channelId);
        }
    }

    public static void setReportUncaughtExceptions(boolean report) {
        if (LOG_ON) {
            Log.i("TCAgent", "setReportUncaughtExceptions " + report);
        }
    }
}
