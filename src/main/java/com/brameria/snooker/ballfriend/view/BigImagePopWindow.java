/*
 * Pop-up window that shows one image in a NetWorkImageView over a white background and closes when
 * its container is tapped.
 */
package com.brameria.snooker.ballfriend.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;

/**
 * <p>大图弹窗 </p>
 */
public class BigImagePopWindow extends PopupWindow implements
		View.OnClickListener {
	private Activity mContext;
	private View view;
	private NetWorkImageView avatar;
	private String imagePath;

	public BigImagePopWindow(Activity context, int width, int height) {
		super(context);
		this.mContext = context;
		view = LayoutInflater.from(mContext).inflate(R.layout.bigpic_pop_view,
				null);
		setContentView(view);
		avatar = (NetWorkImageView) view.findViewById(R.id.avatar_big);
		view.findViewById(R.id.rl_big_container).setOnClickListener(this);
		setWidth(width);
		setHeight(height);
		// A background drawable together with setOutsideTouchable(true) lets a touch outside the
		// window dismiss it, and setFocusable(true) lets it take key events such as Back.
		setBackgroundDrawable(mContext.getResources().getDrawable(
				R.color.white));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	/**
	 * Loading through avatar starts as soon as the path is set.
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
		avatar.loadBitmap(imagePath, R.drawable.img_default, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_big_container:
			dismiss();
			break;

		}
	}

}
