/*
 * Lets the user take a photo or pick one from a gallery app, then scales the image down and saves
 * it as a new JPEG in PHOTO_DIR. showChooseImgDialog starts the camera or picker through the
 * fragment if one was set, otherwise through the activity. The caller then passes the returned
 * request code and intent to doResult. Each result goes through ImageUtil.getimage and
 * saveImageToSD before the listener receives it.
 */
package com.brameria.snooker.framework.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：拍照或从相册选择，结果缩小后存成PHOTO_DIR下的新文件。
 * 调用者在onActivityResult里把结果交给doResult。
 */
public class SelectImageUtils {

	/** 拍照、选图和截图存放的目录 */
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory(), "snooker");
	/**
	 * doResult matches only these two codes; any other code leaves source null, so nothing is
	 * reported.
	 */
	private static final int REQUEST_CAMERA = 0x3A1;
	private static final int REQUEST_GALLERY = 0x3A2;
	/** 相机的输出文件；静态的，页面在拍照期间被重建后仍能找到 */
	private static File cameraFile;

	public interface OnGetPhotoListener {
		/** photoFile为要上传的文件，bitmap为它的图片 */
		void onGetPhoto(File photoFile, Bitmap bitmap);
	}

	private final Activity activity;
	private Fragment fragment;

	public SelectImageUtils(Activity activity) {
		this.activity = activity;
	}

	/** 设置后由该Fragment启动相机和相册，结果回到它的onActivityResult */
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	/** 弹出"拍照"、"从相册选择"的选择框 */
	public void showChooseImgDialog(Activity context) {
		new AlertDialog.Builder(context).setTitle("选择图片")
				.setItems(new String[] {"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							PHOTO_DIR.mkdirs();
							// A timestamped name gives each capture its own file. doResult's
							// non-zero-length check on it separates a real capture from a cancel.
							cameraFile = new File(PHOTO_DIR, "camera" + System.currentTimeMillis() + ".jpg");
							Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// With EXTRA_OUTPUT set, the camera app writes the image to this path
							// rather than returning it in the result intent.
							it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
							start(it, REQUEST_CAMERA);
						} else {
							Intent it = new Intent(Intent.ACTION_GET_CONTENT);
							it.setType("image/*");
							start(it, REQUEST_GALLERY);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private void start(Intent intent, int requestCode) {
		try {
			if (fragment != null) {
				fragment.startActivityForResult(intent, requestCode);
			} else {
				activity.startActivityForResult(intent, requestCode);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有可用的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理拍照或选图的返回：图片缩小后存成新文件，回调文件和图片。
	 * 取消、读不出图片或不是这里发起的请求时不回调。
	 */
	public void doResult(int requestCode, Intent data, OnGetPhotoListener listener) {
		File source = null;
		try {
			// length() is 0 both for a missing file and for an empty one, so this single check
			// covers a cancelled capture.
			if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.length() > 0) {
				source = cameraFile;
			} else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
				PHOTO_DIR.mkdirs();
				// Picked content is copied through the content resolver into a fixed temporary
				// file because getimage reads only file paths. Each pick overwrites that file.
				source = new File(PHOTO_DIR, "picked.tmp");
				try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
						OutputStream out = new FileOutputStream(source)) {
					CommonUtil.copy(in, out);
				}
			}
		} catch (Exception e) {
			LogUtil.log("读取图片失败 " + e);
			return;
		}
		// Going through getimage caps the longest side at 800 pixels.
		Bitmap bitmap = source == null ? null : ImageUtil.getimage(source.getPath());
		if (bitmap == null) {
			return;
		}
		// A fresh timestamped name keeps earlier results intact; the listener gets this saved
		// copy, not the camera or temporary file.
		File photo = new File(PHOTO_DIR, "photo" + System.currentTimeMillis() + ".jpg");
		ImageUtil.saveImageToSD(photo.getPath(), bitmap);
		listener.onGetPhoto(photo, bitmap);
	}
}
