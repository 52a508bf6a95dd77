/*
 * Handles the reply to DDGameInstace.EnterGame. It closes the progress dialog and, on status 200,
 * saves the server and role to prefs, where UserUpLevel and PayActionPanel read them, before
 * reporting success. Statuses 551 and 552 force a return to login and also report failure, and any
 * other status only reports failure. The start, progress and cancel hooks do nothing.
 */
package com.lanverix;

import android.app.ProgressDialog;

import com.lanverix.callback.HttpDataCallBack;
import com.lanverix.config.SdkManager;
import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;

final class EnterGameCallback implements HttpRequestListener {
    final String cpServerId;
    final String cpRoleId;
    final String serverName;
    final String roleName;
    final HttpDataCallBack callback;
    final ProgressDialog progressDialog;

    EnterGameCallback(ProgressDialog progressDialog, String cpServerId, String cpRoleId, String serverName, String roleName, HttpDataCallBack callback) {
        this.progressDialog = progressDialog;
        this.cpServerId = cpServerId;
        this.cpRoleId = cpRoleId;
        this.serverName = serverName;
        this.roleName = roleName;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int value) {
    }

    @Override
    public void onComplete(HttpJSONData data) {
        // The dismiss runs before the status check, so the dialog closes on every completed reply.
        progressDialog.dismiss();
        if (data.getStatus() == 200) {
            SdkManager.prefs.setCpServiceId(cpServerId);
            SdkManager.prefs.setCpRoleId(cpRoleId);
            SdkManager.prefs.setCpServiceName(serverName);
            // roleName is stored through setCpServiceNameCopy.
            SdkManager.prefs.setCpServiceNameCopy(roleName);
            if (callback != null)
                callback.HttpSuccess();
        } else if (data.getStatus() == 551 || data.getStatus() == 552) {
            // loginFailed runs before HttpFail, so the auth is already cleared when the caller
            // hears of the failure.
            DDGameInstace.loginFailed(data.getErrormsg());
            if (callback != null)
                callback.HttpFail(data.getStatus(), data.getErrormsg());
        } else {
            if (callback != null)
                callback.HttpFail(data.getStatus(), data.getErrormsg());
        }

    }

    @Override
    public void onCancelled(HttpJSONData data) {
    }
}
