/*
 * Reads image files and writes bitmaps back to disk. Decoding uses a power-of-two sample size so
 * the longest side stays within a limit. getimage reads the whole file into memory and passes the
 * bytes to decode. saveImageToSD creates missing parent folders and picks PNG or JPEG from the
 * file extension.
 */
package com.brameria.snooker.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * 图片文件的读取和保存
 */
public class ImageUtil {

	/** getimage读出的图片最长边不超过此值 */
	private static final int MAX_SIDE = 800;

	/**
	 * 读取图片文件，按2的幂缩小到最长边不超过800像素。文件不存在或不是图片时返回null。
	 */
	public static Bitmap getimage(String srcPath) {
		byte[] data;
		try {
			data = Files.readAllBytes(new File(srcPath).toPath());
		} catch (Exception e) {
			return null;
		}
		return decode(data, MAX_SIDE);
	}

	/**
	 * 解码图片数据，按2的幂缩小到最长边不超过maxSide像素。
	 */
	public static Bitmap decode(byte[] data, int maxSide) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// This bounds-only pass fills outWidth and outHeight without allocating pixels. For data
		// that is not an image they stay -1, the loop below is skipped, and the second decode
		// returns null.
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		o.inJustDecodeBounds = false;
		o.inSampleSize = 1;
		// Example: a 3000-pixel side with maxSide 800 tries 1 and 2, then stops at 4, because
		// 3000/4 = 750.
		while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > maxSide) {
			o.inSampleSize *= 2;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, o);
	}

	/**
	 * 把图片存到path：以.png结尾存为PNG，否则存为JPEG(质量90)；会建立上级目录，失败时只记日志。
	 */
	public static void saveImageToSD(String path, Bitmap bitmap) {
		if (path == null || bitmap == null) {
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		boolean png = path.toLowerCase().endsWith(".png");
		try (OutputStream out = new FileOutputStream(file)) {
			// The quality of 90 only affects JPEG; PNG is lossless.
			bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			LogUtil.log("保存图片失败" + path + " " + e);
		}
	}
}
