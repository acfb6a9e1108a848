package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Stand-in for the map SDK's marker image: a drawable resource, decoded when first drawn. */
public class BitmapDescriptor {
	private final int resId;
	private Bitmap bitmap;
	private boolean recycled;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	/** Null once recycled or when the resource can't be decoded. */
	Bitmap getBitmap(Context context) {
		if (bitmap == null && !recycled) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			recycled = bitmap == null;
		}
		return bitmap;
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		recycled = true;
	}
}
