/*
 * A settings-style row that inflates manage_content_item into itself, injects its child views with
 * xUtils and configures them from the manage_item styleable attributes. The label text comes from
 * the attribute at index 1, the left image shows only when index 3 is true, and index 2 decides
 * whether the arrow is shown or made INVISIBLE. After construction, callers change the label, the
 * value text and the images; network images go through BitmapUtils with the application's
 * head-image config.
 */
package com.brameria.snooker.widget.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.widget.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ManageItemView extends RelativeLayout {
    @ViewInject(R.id.manage_item_niv_arrow)
    ImageView manage_item_niv_arrow;
    @ViewInject(R.id.manage_item_niv_left)
    CircleImageView manage_item_niv_left;
    @ViewInject(R.id.manage_item_niv_right)
    CircleImageView manage_item_niv_right;
    @ViewInject(R.id.manage_item_tv_message)
    TextView manage_item_tv_message;
    @ViewInject(R.id.manage_item_et_value)
    TextView manage_item_et_value;
    private BitmapUtils bu;
    private Context context;

    private int mStyle;
    private String mMessage;
    private boolean mShowRight,mShowLeft;

    public ManageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        View view = View.inflate(context, R.layout.manage_content_item, this);
        // Injection must follow inflation, since the annotated fields are looked up in the
        // inflated view and stay null before this call.
        ViewUtils.inject(this, view);
        // Attributes are read by index within manage_item; when one is absent the defaults are
        // style 0, arrow shown and left image hidden.
        TypedArray osa = context.obtainStyledAttributes(attrs, R.styleable.manage_item);
        mStyle = osa.getInt(0, 0);
        mMessage = osa.getString(1);
        mShowRight = osa.getBoolean(2, true);
        mShowLeft = osa.getBoolean(3, false);
        // The TypedArray is recycled, so every value is read out before this line.
        osa.recycle();
        manage_item_tv_message.setText(mMessage);
        if(mShowLeft){
        	manage_item_niv_left.setVisibility(View.VISIBLE);
        }else{
        	manage_item_niv_left.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the arrow's space in the row whether or not it is
        // shown.
        if (mShowRight) {
            manage_item_niv_arrow.setVisibility(View.VISIBLE);
        } else
            manage_item_niv_arrow.setVisibility(View.INVISIBLE);
    }
    public void setItemTextColor(int resId) {
        // The argument is passed to setTextColor as a color value, not resolved as a resource id.
        manage_item_tv_message.setTextColor(resId);
    }
    /**
     * 设置左侧图片
     * @param resId
     */
    public void setLeftImage(int resId){
    	manage_item_niv_left.setImageResource(resId);
    }
    
    /**
     * 加载左侧网络图片
     * @param url
     */
    public void loadLeftImage(String url){
        // A new BitmapUtils replaces bu on each call; unlike loadRightImage, this does not change
        // the left image's visibility, so it stays hidden unless the attribute enabled it.
        bu = new BitmapUtils(context);
        bu.display(manage_item_niv_left,url, SoftApplication.softApplication.config_head);
    }
    public void loadRightImage(String url) {
        bu = new BitmapUtils(context);
        manage_item_niv_right.setVisibility(View.VISIBLE);
        bu.display(manage_item_niv_right,url, SoftApplication.softApplication.config_head);
    }

    public void setArrowImage(int resId) {
        manage_item_niv_arrow.setImageResource(resId);
    }

    /**
     * 左侧头像
     *
     * @return
     */
    public View getLeftPhotoView() {
        return manage_item_niv_left;
    }

    /**
     * 右侧头像
     *
     * @return
     */
    public View getRightPhotoView() {
        return manage_item_niv_right;
    }

    public String getName() {
        // Returns the label read from the XML attribute, not any text later set with setName.
        return mMessage;
    }
    public void setName(String name) {
    	manage_item_tv_message.setText(name);
    }

    public String getValue() {
        // The value text is trimmed, so surrounding whitespace is never returned.
        return manage_item_et_value.getText().toString().trim();
    }

    public void setValue(String str) {
        manage_item_et_value.setText(str);
    }
}
