/*
 * Test screen that shows the logged-in user's small photo on a CircleView: the view gets the
 * launcher icon as its background first, then loadImage downloads the photo on a worker thread and
 * sets it as the background on the UI thread.
 */
package com.brameria.snooker.match.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.widget.CircleView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class TestActivity extends BaseActivity {
	private CircleView mine_tv;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.test_activity);
		mine_tv = (CircleView) findViewById(R.id.mine_tv);
		mine_tv.setBackgroundResource(R.drawable.ic_launcher);
		loadImage(mine_tv,UserInfoDao.getInstance(this).getUserInfo().smallphoto);
		LogUtil.log("---------------------------->" + UserInfoDao.getInstance(this).getUserInfo().smallphoto);

	}
	
	/**
	 * Written by the download thread and read by the UI-thread runnable; each loadImage call
	 * overwrites it.
	 */
	Drawable drawable = null;
	 
    public void loadImage(final TextView tv, final String address){
        new Thread(new Runnable() {              
            @Override
            public void run() {
                try {
                    URL url  = new URL(address);
                    InputStream in = url.openStream();
                    try {
                        drawable = Drawable.createFromStream(in, "");
                    } finally {
                        // Closing in finally releases the stream even if decoding throws.
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A bad URL or failed download returns before anything is posted, so the
                    // launcher icon stays as the background.
                    return;
                }               
                runOnUiThread(new Runnable() {                  
                    // setBackground needs a newer API level, and the annotation only stops lint
                    // from flagging it.
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        tv.setBackground(drawable);
                    }
                });
            }
        }).start(); 
    }

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View view) {

	}
}
