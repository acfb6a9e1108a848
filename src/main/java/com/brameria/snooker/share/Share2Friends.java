/*
 * Opens ShareSDK's one-key share dialog for a text and a local image, with the title link and the
 * share link both set to the same download address. The SDK is initialised on every call before
 * the share builder is configured and shown.
 */
package com.brameria.snooker.share;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brameria.snooker.R;

public class Share2Friends {
	String downUrl="http://203.0.113.58:8080/billiards/appBack_install?id=1";
	public void showShare(Context context,String text ,String imgpath) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// Null or empty text is replaced by a fixed prompt string, so the share never goes out
		// blank.
		if(text ==null || text.isEmpty()){
			text = "请输入分享的内容...";
		}
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		// title标题
		oks.setTitle(context.getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(downUrl);
		// text是分享文本
		oks.setText(text);
		// imagePath是图片的本地路径
		oks.setImagePath(imgpath);
		// url是分享的链接
		oks.setUrl(downUrl );
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// 显示快捷分享列表
		oks.setDialogMode();
		oks.show(context);
	}

}
