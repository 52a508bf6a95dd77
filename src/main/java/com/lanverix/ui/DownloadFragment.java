/*
 * Decides at start-up whether the game is stopped, needs a mandatory update, or can go on, and
 * shows the matching panel from the arguments bundle. For an update it picks a local file name,
 * creates a DownloadHandler and runs a DownloadRunnable on a new thread. The runnable and handler
 * read and write this fragment's package-visible fields (progressBar, progressTv, fileName,
 * newDownload, networkToastShown, downloadHandler). initData shows panels built from views bound
 * in initViews, so initViews must run first.
 */
package com.lanverix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanverix.activity.DDGameLoginActivity;
import com.lanverix.config.LogUtil;
import com.lanverix.config.SdkManager;
import com.lanverix.data.StartData;
import com.lanverix.utils.FileUtil;
import com.lanverix.utils.ResourceUtil;
import com.lanverix.view.LoadingLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends BaseFragment {
	StartData startData;
	ProgressBar progressBar;
	TextView progressTv;
	/**
	 * Shared with DownloadHandler and DownloadRunnable so the no-network toast appears once per
	 * outage and not on every progress message.
	 */
	boolean networkToastShown;
	String fileName;
	/**
	 * When true, DownloadRunnable resets the downloader before it starts; resolveFileName clears
	 * it when exactly one earlier download file exists, so that file is reused.
	 */
	boolean newDownload;
	
	private LinearLayout stopLayout;
	private LinearLayout mustUpdateLayout;
	private TextView stopMessageTv; 
	private TextView updateMessageTv; 
	private Button leftBt;
	private Button rightBt;
	private Button leftUpdateBt;
	private Button rightUpdateBt;
	private DownloadRunnable downloadTask;
	private LoadingLayout loadingFrame;
	DDGameLoginActivity loginActivity;
	private String packageName;

	/**
	 * Assigned in showDownloadProgress before the download thread starts, because the runnable
	 * posts failure messages to it.
	 */
	Handler downloadHandler;

	public DownloadFragment() {
	}

	/**
	 * If the download directory holds exactly one file, that name is reused. With more than one
	 * file the whole directory is deleted and the download starts fresh, and with none it also
	 * starts fresh. A fresh name is the text after the last '/', e.g. a URL ending in /game_2.apk
	 * gives game_2.apk.
	 */
	private String resolveFileName(String urlPath) {
		LogUtil.printLog("--->>url=" + urlPath);
		String fileName;
		List<String> fileList = new ArrayList<String>();
		List<String> downloadList = FileUtil.collectDownloadFiles(
				SdkManager.getDownloadDir(), fileList);
		if (downloadList != null && downloadList.size() == 1) {
			fileName = downloadList.get(0);
			newDownload = false;
		} else {
			if (downloadList != null && downloadList.size() > 1) {
				FileUtil.deleteDirectory(SdkManager.getDownloadDir());
			}
			newDownload = true;

			fileName = urlPath.substring(urlPath.lastIndexOf('/') + 1);
			LogUtil.printLog("--->>filename=" + fileName);

			// A URL ending in '/' yields an empty name, so a name is built from the new version
			// number and the current time instead.
			if ("".equals(fileName.trim())) {// 如果获取不到文件名称
				fileName = startData.nowVersion + "_example_"
						+ System.currentTimeMillis() + ".download";
			}
		}

		return fileName;
	}

	/**
	 * 下载
	 * 
	 * @param path
	 */
	void startDownload(String path, File dir, String fileName) {
		// The runnable is kept in downloadTask and runs on a plain new thread; nothing here waits
		// for it.
		downloadTask = new DownloadRunnable(this, path, fileName, dir);
		new Thread(downloadTask).start();
	}
	/**
	 * 必须更新
	 */
	private void showMustUpdate() {
		// The left button exits through the login activity; the right button moves on to the
		// download view.
		mustUpdateLayout.setVisibility(View.VISIBLE);
		updateMessageTv.setText("亲爱的玩家: \n       全新版本现已发布，请更新后再进行游戏。");
		leftUpdateBt.setOnClickListener(new ExitClickListener(this));
		rightUpdateBt.setOnClickListener(new ShowDownloadListener(this));
		
	}
	
	/**
	 * 显示下载进度
	 */
	final void showDownloadProgress()
	{
		// Hides the update prompt and shows the progress widgets before the transfer starts.
		mustUpdateLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		progressTv.setVisibility(View.VISIBLE);
		
		String urlPath = startData.PackageUrl;
		// Must exist before startDownload, since the download thread can post a failure to it at
		// once; the no-argument Handler constructor binds it to the calling thread's Looper.
		downloadHandler = new DownloadHandler(this);
		// Called before startDownload because it also sets newDownload, which the runnable reads.
		fileName = resolveFileName(urlPath);
		File localDir = new File(SdkManager.getDownloadDir());
		startDownload(urlPath, localDir, fileName);
	}
	
	private void showStopped() {
		stopLayout.setVisibility(View.VISIBLE);
		// Shows the stop reason from StartData; the left button exits and finishes the activity,
		// the right one contacts service.
		stopMessageTv.setText(startData.stopReason);
		leftBt.setOnClickListener(new StopExitListener(this));
		rightBt.setOnClickListener(new ContactServiceListener(this));
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cached because every later resource lookup resolves names against this package.
		packageName = getActivity().getPackageName();
		return inflater.inflate(ResourceUtil.getResourceId(packageName,
				"layout", "init_layout"), container, false);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Defaults to a fresh download; resolveFileName may clear it later.
		newDownload = true;
		stopLayout = (LinearLayout) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"stop_layout"));
		mustUpdateLayout = (LinearLayout) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"must_update_layout"));
		stopMessageTv = (TextView) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"message_tv"));
		updateMessageTv = (TextView) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"message_update_tv"));
		
		leftBt = (Button) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"left_bt"));
		rightBt = (Button) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"right_bt"));
		leftUpdateBt = (Button) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"left_update_bt"));
		rightUpdateBt = (Button) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"right_update_bt"));
		loadingFrame = (LoadingLayout) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"loading_frame"));
		progressBar = (ProgressBar) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"progressBar04_id"));
		progressTv = (TextView) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"progress_tv"));
	}

	@Override
	protected void initData() {
		super.initData();
		// Requires a StartData stored under "key" in the arguments; the "downloaded" flag defaults
		// to false when absent.
		startData = (StartData) getArguments().getSerializable("key");
		boolean downloaded = getArguments().getBoolean("downloaded");
		//如果游戏停止
		if(startData.isStop == 1){
			showStopped();
		}
		else{
			// The installed version code is stored in prefs as a string; a non-numeric value makes
			// parseInt throw NumberFormatException.
			int now = Integer.parseInt(SdkManager.prefs.getVersionCode());
			// Only a newer server version leads to an update, otherwise no panel is shown. With
			// downloaded true the prompt is skipped and the download starts at once; otherwise the
			// user must confirm first.
			if (startData.nowVersion > now) {
				if(downloaded){
					//显示在下载框内
					showDownloadProgress();
				}
				else{
					showMustUpdate();
				}
			}
			
		}
		

	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a DDGameLoginActivity; the exit listeners reach it
		// through this field.
		loginActivity = (DDGameLoginActivity) activity;
	}
}
