/*
 * Four-box PIN entry layout: typing goes into the hidden etPwdText, while the four visible boxes
 * only mirror it with "*" and accept no input of their own. Tapping any box focuses the hidden
 * field and opens the soft keyboard. Each text change stores the trimmed text in thisPwdText and
 * redraws the boxes. Once the fourth box is filled, a background thread waits 100 ms and then
 * messages mHandler, which passes thisPwdText to el.
 */
package com.brameria.snooker.widget.myview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LogUtil;

import java.util.ArrayList;

/**
 * 密码键盘布局,自定义view
 * 
 */
public class MyPwdView extends RelativeLayout implements View.OnClickListener {
	/** 上下文 */
	private Context context;

	/** 输入框 */
	public EditText etPwdOne, etPwdTwo, etPwdThree, etPwdFour,etPwdText;

	/** 保存输入的字符 */
	private String thisPwdText = "";

	/** 发送input标识 */
	private static final int INPUT = 0;
	private static final int SETTING = 1;

	/** 返回密码的标识 */
	public static final int RESULT = 10000;

	/** 保存到ArrayList集合中 */
	private ArrayList<EditText> listEd = new ArrayList<EditText>();

	public MyPwdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.context = context;

		// Passing this as the root attaches the inflated layout directly inside this
		// RelativeLayout.
		View view = View.inflate(context, R.layout.mypwd, this);

		etPwdOne = (EditText) view.findViewById(R.id.etPwdOne_setLockPwd);
		etPwdTwo = (EditText) view.findViewById(R.id.etPwdTwo_setLockPwd);
        etPwdThree = (EditText) view.findViewById(R.id.etPwdThree_setLockPwd);
        etPwdFour = (EditText) view.findViewById(R.id.etPwdFour_setLockPwd);
        etPwdText = (EditText) view.findViewById(R.id.etPwdText_setLockPwd);
        
        etPwdOne.setOnClickListener(this);
        etPwdTwo.setOnClickListener(this);
        etPwdThree.setOnClickListener(this);
        etPwdFour.setOnClickListener(this);

        // initData must run first, since it fills listEd and creates mHandler, which the text
        // listener relies on.
        initData();
        setListener();

        etPwdText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				LogUtil.log("键盘监听----------[onEditorAction]");
				// Returning false leaves the editor action to the default handling.
				return false;
			}
		});


	}
	
	@Override
	public void onClick(View v) {
		if ( v==etPwdOne || v==etPwdTwo  || v==etPwdThree || v==etPwdFour) {
			// 让隐藏的输入框得到焦点光标显示
			etPwdText.requestFocus();
			LogUtil.log("点击事件");

			CommonUtil.showSoftkeyBoard(context);
		}
		
	}

	void initData() {

		// The order added sets which box each character index draws into: index 0 goes to etPwdOne
		// and index 3 to etPwdFour.
		listEd.add(etPwdOne);
		listEd.add(etPwdTwo);
		listEd.add(etPwdThree);
		listEd.add(etPwdFour);

		// 让输账框不弹出系统自身的键盘，使用setInputType(InputType.TYPE_NULL)方法进行隐藏
		etPwdOne.setInputType(EditorInfo.TYPE_NULL);
		etPwdTwo.setInputType(EditorInfo.TYPE_NULL);
		etPwdThree.setInputType(EditorInfo.TYPE_NULL);
		etPwdFour.setInputType(EditorInfo.TYPE_NULL);
		// The handler is built here, on the constructing thread, so later messages from the worker
		// thread are handled on that thread's looper.
		MyHandle();
	}

	/**
	 * 发送密码
	 */
	private Handler mHandler;
	private static final int HANDLE_CODE = 1000;

	public void MyHandle() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 返回密码
				case HANDLE_CODE:

					// This re-checks the fourth box when the message arrives, so no result is sent
					// if the input was shortened or cleared during the delay.
					if (etPwdFour.getText() != null
							&& etPwdFour.getText().toString().length() >= 1) {

						if (el != null) {
							
							el.doResult(thisPwdText);
						}
					}
					break;
				default:
					break;
				}
			};
		};
	}

	/**
	 * thisPwdText为变量，保存从键盘输入到输入的字符串，
	 * 此方法为每输入和删除个字符的监听事件
	 */
	void setListener() {

		etPwdText.addTextChangedListener(new TextWatcher() {


			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				LogUtil.log("etPwdText.addTextChangedListener---");
				thisPwdText = etPwdText.getText().toString().trim();
				
				LogUtil.log("[thisPwdText]--"+thisPwdText);
				
				// Blanking every box first lets deletions shrink the display: going from "123" to
				// "12" leaves box three empty.
				for (EditText editText : listEd) {
					editText.setText("");
				}
				
				for (int i = 0; i < thisPwdText.length(); i++) {
					listEd.get(i).setText("*");
				}
				

				// A filled fourth box means four characters were entered, e.g. "1234" shows four
				// "*" and triggers the delayed result.
				if (etPwdFour.getText() != null && etPwdFour.getText().toString().length() >= 1) {
				
					// 四个框输入完成后延迟回调结果
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(100);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// Sending from finally posts the message even when the sleep is
								// interrupted.
								Message msg = mHandler.obtainMessage();
								msg.what = HANDLE_CODE;
								mHandler.sendMessage(msg);
							}
						}
					}).start();
				}

			}
		});

	}

	/**
	 * Setting the hidden field fires afterTextChanged, which blanks all four boxes as well.
	 */
	public void clear(){
		thisPwdText = "";
		etPwdText.setText(thisPwdText);
		
	}
	
	/** 当前类的事件监听者 */
	public IEtResultListener el;

	/**
	 * Receives the entered PIN from the handler, on the handler's thread.
	 */
	public interface IEtResultListener {
		public void doResult(String pwdNum);
	}
}
