/*
 * Inflates a header layout with an avatar and a name, fills both from a FriendBean through
 * setData, and turns a click anywhere on the view into a callback that carries the Integer stored
 * as the view's tag.
 */
package com.brameria.snooker.match.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.main.bean.FriendBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 附加headview
 * 
 */
public class RadarHeadView extends FrameLayout implements View.OnClickListener {

	private Activity mContext;
	@ViewInject(R.id.ll_headerview)
	private LinearLayout ll_headerview;
	@ViewInject(R.id.avatar)
	private NetWorkImageView avatar;
	@ViewInject(R.id.txt_name)
	private TextView txt_name;
	private OnClickHeaderListener onClickHeaderListener;

	public interface OnClickHeaderListener {
		void OnClickHeader(int position);
	}

	public RadarHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, or this cast throws.
		mContext = (Activity) context;
		LayoutInflater.from(mContext).inflate(R.layout.head_view, this, true);
		// Injection must come after inflation so that the annotated fields find their child views.
		ViewUtils.inject(this);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The tag must be set to an Integer before the first click; an unset tag unboxes null and
		// throws.
		int position = (Integer) this.getTag();
		// With no listener registered, the click does nothing after the tag is read.
		if (onClickHeaderListener != null) {
			onClickHeaderListener.OnClickHeader(position);
		}
	}

	public void setData(FriendBean winner) {
		avatar.loadBitmap(winner.smallphoto, R.drawable.img_default, true);
		txt_name.setText(winner.name);
	}

	public void setOnClickHeaderListener(OnClickHeaderListener onClickHeaderListener) {
		this.onClickHeaderListener = onClickHeaderListener;
	}
}
