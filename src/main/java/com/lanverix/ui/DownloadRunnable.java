/*
 * Runs the transfer off the UI thread. It builds a FileDownloader for the URL, target directory
 * and file name, resets it for a fresh download, and sizes the progress bar. It then blocks in
 * download while DownloadProgressListener reports progress. Any exception posts -1 to the
 * fragment's downloadHandler, which shows the retry dialog.
 */
package com.lanverix.ui;

import java.io.File;

import com.lanverix.config.LogUtil;
import com.lanverix.download.FileDownloader;
import com.lanverix.download.ProgressListener;

final class DownloadRunnable implements Runnable {
	private String url;
	private String fileName;
	private File targetDir;
	private FileDownloader downloader;
	ProgressListener progressListener;
	
	final DownloadFragment fragment;

	/**
	 * 下载
	 * 
	 * @param urlPath
	 */
	public DownloadRunnable(DownloadFragment fragment,String urlPath, String fileName, File targetDir) {
		this.fragment = fragment;
		progressListener = new DownloadProgressListener(this);
		this.url = urlPath;
		this.fileName = fileName;
		this.targetDir = targetDir;
	}

	@Override
	public void run() {
		try {
			downloader = new FileDownloader(fragment.getActivity().getApplicationContext(), url, targetDir, fileName, 1);

				// The reset happens once; clearing the flag means later runs skip it unless
				// resolveFileName sets it again.
				if (fragment.newDownload) {
					downloader.reset();
					fragment.newDownload = false;
				}

				// The maximum is the file size, so DownloadHandler treats progress equal to this
				// maximum as a finished download.
				fragment.progressBar.setMax(downloader.getFileSize());
				// Cleared so the handler can toast again if the network drops during this attempt.
				fragment.networkToastShown = false;
				downloader.download(progressListener);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.printLog("--->>DownloadTask e=" + e.toString());
			fragment.downloadHandler
					.sendMessage(fragment.downloadHandler.obtainMessage(-1));
		}
	}
}
