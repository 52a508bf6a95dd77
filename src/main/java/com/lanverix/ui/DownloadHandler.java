/*
 * Turns messages from the download into UI on the thread of the Looper it was built on. A message
 * with what 1 carries the downloaded size under "size" and updates the bar and percentage. A
 * message with what -1 shows a failure dialog with Exit and Retry. When the bar reaches its
 * maximum, the file is renamed to a .apk name and an install dialog is offered.
 */
package com.lanverix.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lanverix.config.LogUtil;
import com.lanverix.config.SdkManager;
import com.lanverix.utils.CustomDialog;
import com.lanverix.utils.DialogFactory;
import com.lanverix.utils.FileUtil;
import com.lanverix.utils.NetworkUtil;

import java.io.File;

final class DownloadHandler extends Handler {

	final DownloadFragment fragment;
	
	DownloadHandler(DownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			LogUtil.printLog("--->>PROCESSING");

			// 判断网络是否可用
			boolean isConnect = NetworkUtil
					.isNetworkConnected(fragment.getContext());
			// The network is checked on every progress message. The flag keeps the toast to one
			// per outage and is cleared once the connection returns, so a later outage shows it
			// again.
			if (!isConnect) {
				// 只弹出一次，不然连续弹出
				if (!fragment.networkToastShown) {
					fragment.networkToastShown = true;
					if (fragment.getActivity() != null)
						Toast.makeText(fragment.getActivity(), "网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
				}
			} else {
				fragment.networkToastShown = false;
			}

			// Returns before touching any views when the fragment is detached or its activity is
			// finishing.
			if (fragment.getActivity() == null
					|| fragment.getActivity().isFinishing()) {
				return;
			}
			// 更新进度
			fragment.progressBar.setProgress(msg.getData().getInt("size"));
			// The percentage is truncated, e.g. progress 512 of max 1024 gives 0.5 and shows 50%.
			float res = (float) fragment.progressBar.getProgress()
					/ (float) fragment.progressBar.getMax();
			int progress = (int) (res * 100);
			fragment.progressTv.setText(progress + "%");
			if (fragment.progressBar.getProgress() == fragment.progressBar
					.getMax()) { // 下载完成
				File file = new File(SdkManager.getDownloadDir(),
						fragment.fileName);
				// The new name keeps only the text before the first dot, e.g. game.apk.download
				// becomes game.apk, and InstallClickListener rebuilds the same name. A failed
				// rename posts -1, so both failures share one dialog.
				if (FileUtil.renameFile(SdkManager.getDownloadDir(),
						file.getName(), file.getName().split("\\.")[0] + ".apk")) {
					// 如果重命名成功，安装
					CustomDialog dialog = DialogFactory
							.createBindDialog(fragment.getActivity());
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					dialog.setMessage("下载完成，请进行安装。");
					dialog.getLeftButton().setText("关闭");
					dialog.getRightButton().setText("安装");
					dialog.getLeftButton().setOnClickListener(
							new CloseInstallListener(this,dialog));
					dialog.getRightButton().setOnClickListener(
							new InstallClickListener(this));
					dialog.getCheckLayout().setVisibility(View.GONE);					
				} else {
					// 按下载失败处理
					fragment.downloadHandler
							.sendMessage(fragment.downloadHandler
									.obtainMessage(-1));
				}
			}

			break;
		case -1:
			// Exit is handled by ExitDialogListener and Retry by UpdateDialogListener, both given
			// this handler and the dialog.
			CustomDialog dialog = DialogFactory
					.createBindDialog(fragment.getActivity());
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.setMessage("对不起，下载失败，请检查网络后重试。");
			dialog.getLeftButton().setText("退出");
			dialog.getRightButton().setText("重试");
			dialog.getLeftButton().setOnClickListener(
					new ExitDialogListener(this,dialog));
			dialog.getRightButton().setOnClickListener(
					new UpdateDialogListener(this,dialog));
			dialog.getCheckLayout().setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

}
