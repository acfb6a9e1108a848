/*
 * A popup grid of ShareSDK platforms that shares caller-supplied content through the OnekeyShare
 * dialog. The constructor initialises the SDK, reads the platform list once into plats and binds
 * it to the grid through ShareAdapter, so grid positions map one-to-one to plats indices. Callers
 * should call setData before a user taps a platform, because onItemClick passes the stored fields
 * to showShare and then dismisses the popup; fields not yet set stay null.
 */
package com.brameria.snooker.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;

public class SharePop extends PopupWindow implements AdapterView.OnItemClickListener{
	private Platform[] plats;
	private GridView gd;
	private ImageView iv;
	private Activity mContext;
	private String title;
	private String url;
	private String content;
	private String imageurl;
	private String imagePath;
	private BitmapUtils bitmapUtils;
	public SharePop(final Activity context,int width,int height) {
        super(context);
        mContext = context; 
        // The SDK is initialised here, before the platform list is read below.
        ShareSDK.initSDK(mContext);
        final View popupView = View.inflate(mContext,  R.layout.shareview, null); //加载布局文件     
		setContentView(popupView);
		gd = (GridView) popupView.findViewById(R.id.gd_share);
		iv = (ImageView) popupView.findViewById(R.id.iv);
		// The platform array is fetched once; both the adapter and the click handler index into
		// it, so replacing it would need the adapter to be reset too.
		plats = ShareSDK.getPlatformList(mContext);
		gd.setAdapter(new ShareAdapter());
		gd.setOnItemClickListener(this);
		
        //设置宽高
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.color.diff_white));
        setFocusable(true); //在创建PopupWindow布局项点击事件之前需要加上这句，否则PopupWindow外部区域获取焦点，将没有任何响应
        setOutsideTouchable(true); //在PopupWindow以外，任何可触屏幕区域的事件都将被PopupWindow接收           
        setTouchable(true);
             
        //点击窗口空白处关闭
        popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * 分享数据
	 * @param title 标题
	 * @param content 内容
	 * @param url 点击链接地址
	 */
	public void setData(String title,String content,String url,String imageurl,String imagePath){
		this.title=title;
		// A fixed download-address suffix is appended, so the shared text is always longer than
		// what the caller passed; a null content becomes the string "null" followed by the suffix.
		this.content=content+"下载地址："+"http://download.example/billiards//appBack_install?id=7";
		this.url=url;
		this.imageurl=imageurl;
		this.imagePath=imagePath;
		LogUtil.log("this.imagePath:"+this.imagePath);
	}

	/**
	 * silent and platform go straight to OnekeyShare; a null platform leaves OnekeyShare's
	 * platform unset.
	 */
	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, mContext.getString(R.string.app_name));
		oks.setTitle(title);
		// The same url serves as title link, site link and share link.
		oks.setTitleUrl(url);
		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setText(content);
        oks.setUrl(url);
        // The image URL and the local image path are each set only when non-null, so either, both
        // or neither can be shared.
        if(imageurl!=null){
        	oks.setImageUrl(imageurl);
        }
        if(imagePath!=null){
        	oks.setImagePath(imagePath);
        }
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 在自动授权时可以禁用SSO方式
		oks.disableSSOWhenAuthorize();
		oks.show(mContext);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position indexes plats directly, which holds because ShareAdapter reports
		// plats.length items in the same order.
		showShare(false, plats[position].getName());
		dismiss();
	}
	
	  /**
   * 分享适配器
   */
  class ShareAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return plats.length;
		}

		@Override
		public Object getItem(int position) {
			return plats[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a Holder is created only for a newly inflated row and is read
			// back from the tag on every call.
			if(convertView==null){
				convertView=View.inflate(mContext, R.layout.share_item, null);
				Holder holder=new Holder();
				holder.iv_share=(ImageView)convertView.findViewById(R.id.iv_share);
				holder.tv_share=(TextView)convertView.findViewById(R.id.tv_share);
				convertView.setTag(holder);
			}
			Holder holder=(Holder)convertView.getTag();
			
			// Icon and label are looked up by name in ShareSDK's resources: a platform named X
			// uses the drawable logo_X and the string X.
			String resName = "logo_" + plats[position].getName();
			int iconId = cn.sharesdk.framework.utils.R.getBitmapRes(mContext, resName);
			int nameId = cn.sharesdk.framework.utils.R.getStringRes(mContext, plats[position].getName());
			String name = mContext.getString(nameId);
			holder.iv_share.setImageResource(iconId);
			holder.tv_share.setText(name);
			return convertView;
		}
		class Holder{
			ImageView iv_share;
			TextView tv_share;
		}
	}
}
