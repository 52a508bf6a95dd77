/*
 * Lets the user pick a square avatar image and reports its file path as JSON to a listener.
 * onShowImageSelect prepares output files and offers gallery or camera. The host activity must
 * forward the chosen app's result to onActivityResult, which sends either source through the
 * system crop action for a 128x128 bitmap and writes it as JPEG to tempFile. Each outcome that
 * reaches onBackPhoto reports success or failure with the pending callback id, then onDestroy
 * drops the shared instance, activity and listener. The next request therefore needs getClient and
 * setTakePicListener again.
 */
package com.dj.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakePhotoHelper {
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Pending request id. 0 means none: onShowImageSelect refuses 0, and onBackPhoto restores it.
	 */
	private int callbackId;
	
	/**
	 * Order matters: index 0 opens the gallery and index 1 the camera, matching the switch in
	 * onShowImageSelect.
	 */
	private final String[] items = { "选择本地图片", "拍照" };
	
	private final String IMAGE_UNSPECIFIED = "image/*";
	
	private final byte NONE = 0;
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult: PHOTOHRAPH
	 * for a camera shot, PHOTOZOOM for a gallery pick, PHOTORESOULT for a crop.
	 */
	private final byte PHOTOHRAPH = 1;
	private final byte PHOTOZOOM = 2;
	private final byte PHOTORESOULT = 3;
	
	private Activity mActivity;

	private final String[] mPermissions = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" };

	/**
	 * Destination of the cropped JPEG; each onShowImageSelect sets it, under external storage or
	 * in the app cache.
	 */
	private File tempFile;

	/**
	 * Full camera photo written before cropping.
	 */
	private File captureFile;

	/**
	 * Appended to the external storage root, hence the slashes on both sides.
	 */
	private final String PIC_DIRECTORY = "/threeCards/";
	
	 // 单例模式
	private static TakePhotoHelper mTakePhotoHelper;
	
	private onTakePicListener mTakePicListener;
	
	public interface onTakePicListener {

		public void onTakePic(int callbackId, String resultJson);
	}
			
	/**
	 * The activity matters only on the first call or after onDestroy; other calls return the
	 * instance bound to the earlier activity.
	 */
	public static TakePhotoHelper getClient(Activity activity) {

		if (mTakePhotoHelper == null) {
			synchronized (TakePhotoHelper.class) {
				if (mTakePhotoHelper == null) {
					mTakePhotoHelper = new TakePhotoHelper(activity);
					mTakePhotoHelper.init();
				}
			}
		}

		return mTakePhotoHelper;
	}
	
	private TakePhotoHelper() {

	}

	private TakePhotoHelper(Activity activity) {

		this();
		mActivity = activity;
	}
	
	/**
	 * 编辑头像成功后的回调
	 */
	public void setTakePicListener(onTakePicListener listener) {

		// A null listener is ignored, so only onDestroy clears the current one.
		if (listener != null) {
			mTakePicListener = listener;
		}
	}

	private void init() {

	}

	/**
	 * Returns with no dialog and no listener callback when permission is missing (hasPermissions
	 * shows a toast) or callbackId is 0.
	 */
	public void onShowImageSelect(final int callbackId) {

		if (hasPermissions() && callbackId != 0) {
			this.callbackId = callbackId;

			if (hasSdcard()) {
				String savePath = Environment.getExternalStorageDirectory()
						+ PIC_DIRECTORY;

				File file = new File(savePath);

				if (!file.exists()) {
					file.mkdirs();
				}

				// Both names come from separate clock reads, e.g. headimg_<date>_<time>.jpg and
				// headimg_<date>_<time>_c.jpg. They share a stamp unless the second changes
				// between the two calls.
				tempFile = new File(savePath + getPhotoFileName(""));

				captureFile = new File(savePath + getPhotoFileName("_c"));

			} else {
				// captureFile is assigned only when external storage is mounted; the camera is
				// refused without it.
				tempFile = new File(mActivity.getCacheDir(),
						getPhotoFileName(""));
			}

			new AlertDialog.Builder(mActivity)
					.setTitle("设置头像")
					.setItems(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							switch (which) {
							case 0:
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);

								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										IMAGE_UNSPECIFIED);

								mActivity.startActivityForResult(intent,
										PHOTOZOOM);

								break;
							case 1:
								// Without a storage card the camera has nowhere to save: the
								// request ends as a failure.
								if (captureFile == null) {
									Toast.makeText(mActivity.getBaseContext(),
											"未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
									onBackPhoto("");
									break;
								}
								Intent intent2 = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);

								Uri outputFileUri = Uri.fromFile(captureFile);

								intent2.putExtra(MediaStore.EXTRA_OUTPUT,
										outputFileUri);

								mActivity.startActivityForResult(intent2,
										PHOTOHRAPH);
								break;
							default:
								break;
							}

						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
							// Cancel reports failure through onBackPhoto, which also tears the
							// helper down.
							onBackPhoto("");
						}

					}).show();

		}
	}

	/**
	 * 判断是否有权限
	 */
	private boolean hasPermissions() {
		// Returns false at the first permission not granted, after a toast naming this class. With
		// one entry in mPermissions this is a single check.
		boolean granted = false;

		for (String permission : mPermissions) {

			if (!hasPermission(permission)) {
				Toast.makeText(
						mActivity.getBaseContext(),
						"请检查" + getClass().getSimpleName() + "类所需要的权限",
						Toast.LENGTH_SHORT).show();

				return granted;
			}
		}

		granted = true;

		return granted;
	}

	private String getPhotoFileName(String suffix) {

		Date date = new Date(System.currentTimeMillis());

		// The quoted literal keeps headimg out of the pattern letters. A time of 14:05:09 becomes
		// _140509 after the date part.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'headimg'_yyyyMMdd_HHmmss");

		return dateFormat.format(date) + suffix + ".jpg";
	}

	/**
	 * 裁剪
	 */
	private void startPhotoZoom(Uri uri) {

		// Crop request for whichever app handles it: 1:1 aspect, 128 pixels per side, result
		// returned inline as the "data" extra that onActivityResult reads.
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);// 输出是X方向的比例

		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 128);// 输出X方向的像素

		intent.putExtra("outputY", 128);

		intent.putExtra("return-data", true);

		mActivity.startActivityForResult(intent, PHOTORESOULT);
	}
	
	private void onBackPhoto(String path) {

		String strResultJson = "";

		// A null or empty path means failure. Otherwise the path is inserted unchanged between
		// quotes, e.g. {"success":true,"filepath":"/x/headimg_..._.jpg"}.
		if (TextUtils.isEmpty(path)) {

			strResultJson = "{\"success\":false,\"filepath\":\"\"}";
		} else {

			strResultJson = "{\"success\":true,\"filepath\":\"" + path + "\"}";
		}

		if (mTakePicListener != null) {
			mTakePicListener.onTakePic(callbackId, strResultJson);
		}

		// The reset and teardown run even when no listener is set. Afterwards mActivity is null,
		// so this instance cannot serve another request.
		callbackId = 0;
		onDestroy();
	}
	/**
	 * 将获得的图片保存在本地，并返回本地址。
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any code other than RESULT_CANCELED is handled by request type.
		if (resultCode == Activity.RESULT_CANCELED) {
			onBackPhoto("");
		} else {

			// The three request checks are separate ifs, but the codes differ, so at most one
			// branch runs per result.
			if (requestCode == PHOTOHRAPH) {
				if (hasSdcard()) {

					// Crops the file the camera wrote; if that throws, only a toast is shown.
					try {
						// 将拍照得到的图片进行裁剪
						startPhotoZoom(Uri.fromFile(captureFile));

					} catch (Exception e) {

						e.printStackTrace();
						Toast.makeText(mActivity.getBaseContext(),
								"当前内存不足，无法存储照片！", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mActivity.getBaseContext(),
							"未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}
			}

			if (requestCode == PHOTOZOOM) {
				// The crop starts from the picked content URI.
				if (data != null) {
					startPhotoZoom(data.getData());
				}
			}

			if (requestCode == PHOTORESOULT && data != null) {

				Bundle extras = data.getExtras();

				if (extras != null) {

					// "data" holds the inline bitmap requested by return-data in startPhotoZoom.
					Bitmap photo = extras.getParcelable("data");

					if (photo != null) {

						try {
							FileOutputStream fos = new FileOutputStream(tempFile);

							try {
								// 100 is the highest JPEG quality. The stream closes in finally
								// even if compress throws, and the exception then reaches the
								// outer catch as a failure.
								photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							} finally {
								fos.close();
							}

							onBackPhoto(tempFile.getPath());
						} catch (Exception e) {
							e.printStackTrace();
							onBackPhoto("");
						}

					}

				}

			}

		}
	}

	/**
	 * 判断是否存有SD卡
	 * */
	private boolean hasSdcard() {

		// Only MEDIA_MOUNTED counts; any other state uses the cache directory for tempFile and
		// leaves captureFile null.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 判断是否有权限
	 */
	private boolean hasPermission(String permName) {

		// Asks PackageManager about this package's grant state for the named permission.
		return mActivity
				.getPackageManager()
				.checkPermission(permName,
						mActivity.getApplication().getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
	
	 
	/**
	 * Also clears the static singleton, so the next getClient builds a new instance with the
	 * activity it is given.
	 */
	public void onDestroy(){
		mTakePhotoHelper = null;
		
		tempFile = null;

		captureFile = null;

		mTakePicListener = null;
		mActivity = null;
	}
}
