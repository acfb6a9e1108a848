/*
 * Collects the settings of a new match from a form of selectable and editable rows, checks them
 * into a MatchBean and submits it, then creates a chat group for the match and binds the group id
 * to it. Rows that offer a choice open a picker screen for a result, and onActivityResult routes
 * each returned value back to its row by request code; the address and time pickers fill the
 * fields that collectBean later reads. Pressing the top bar's right text runs collectBean and then
 * addMatch. On success addMatch calls createGroup, whose callback calls uploadGroupId, which sets
 * result 2648 and closes the screen. The progress dialog opened in addMatch is dismissed when that
 * request fails or when the group-id upload completes.
 */
package com.brameria.snooker.match.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.easemob.chat.EMGroup;
import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.DateUtil;
import com.brameria.snooker.framework.util.HuanXinUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.match.view.ContainerView;
import com.brameria.snooker.receiver.CommonReceiver;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 发起比赛
 */
public class StartMatchActivity extends BaseActivity implements CommonTopBar.OnClickRightTxtListener {
	
	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.view_city)
	private ContainerView view_city;
	@ViewInject(R.id.view_address)
	private ContainerView view_address;
	@ViewInject(R.id.view_time)
	private ContainerView view_time;
	@ViewInject(R.id.view_theme)
	private ContainerView view_theme;
	@ViewInject(R.id.view_member_max)
	private ContainerView view_member_max;
	@ViewInject(R.id.view_award)
	private ContainerView view_award;
	@ViewInject(R.id.view_member_price)
	private ContainerView view_member_price;
	@ViewInject(R.id.view_expense)
	private ContainerView view_expense;
	@ViewInject(R.id.view_isJoin)
	private ContainerView view_isJoin;
	@ViewInject(R.id.view_match_type)
	private ContainerView view_match_type;
	@ViewInject(R.id.view_match_lady_first)
	private ContainerView view_match_lady_first;
	@ViewInject(R.id.view_match_start_ball_type)
	private ContainerView view_match_start_ball_type;
	@ViewInject(R.id.et_orther_rule)
	private EditText et_orther_rule;
	@ViewInject(R.id.view_pwd)
	private RelativeLayout view_pwd;
	@ViewInject(R.id.my_pwd)
	private EditText my_pwd;
	
	@ViewInject(R.id.view_message)
	private ContainerView view_message;
	
	/**
	 * address, addressDetail, latitude and longitude are filled together from the address picker's
	 * result and are read by collectBean, which requires address, latitude and longitude.
	 */
	private String address;// 地址
	private String addressDetail;// 地址详情
	private String latitude;
	private String longitude;
	/**
	 * Holds "year-month-day" once a date is picked, and gains " hour:minute:00" once a time is
	 * picked as well.
	 */
	private String matchTime;// 时间
	
	/**
	 * city may be filled early by the city picker, userid is set in addMatch, and every other
	 * field is set in collectBean.
	 */
	private MatchBean bean = new MatchBean();// 赛事封装实体
	
	public static int SELECT_CITY = 2345; //选择城市
	public static int SELECT_ADDRESS = 9754; //选择地址
	
	/**
	 * Set from the add-match response and read by createGroup's callback when the group id is
	 * uploaded.
	 */
	private String matchid;//赛事id
	
	/**
	 * Element 0 of expense, isJoin, match_type and start_ball_type is shown as each row's default
	 * in dealLogicAfterInitView, paired with the value "0".
	 */
	public String[] expense = { "负方买单", "发起人买单", "AA制" };
	public String[] isJoin = { "参加", "不参加" };
	public String[] match_type = { "抢一（单局）", "抢二（三局两胜）", "抢三（五局三胜）", "抢四（七局四胜）", "抢五（九局五胜）",
			"抢六（十一局六胜）", "抢七（十三局七胜）" };
	public String[] lady_first = { "如让球", "让一局", "付报名费" };
	public String[] start_ball_type = { "轮流开球", "负方开球", "胜方开球" };
	public String[] other_rule = { "规则一", "规则二", "规则三" };
	

	@Override
	public void setContentLayout() {
		setContentView(R.layout.start_match);
		// Injection runs after setContentView so that the annotated fields resolve to views of
		// this layout.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		view_address.setOnClickListener(this);
		view_time.setOnClickListener(this);
		view_city.setOnClickListener(this);
		view_expense.setOnClickListener(this);
		view_isJoin.setOnClickListener(this);
		view_match_type.setOnClickListener(this);
		view_match_lady_first.setOnClickListener(this);
		view_match_start_ball_type.setOnClickListener(this);
		view_pwd.setOnClickListener(this);
		// The user's type is parsed as an integer for the member-limit row, and text that is not
		// numeric makes Integer.valueOf throw NumberFormatException.
		String type = UserInfoDao.getInstance(this).getUserInfo().type;
		view_member_max.setIsChooseNum(true,Integer.valueOf(type));
	}

	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, true);
		common_top_bar.setHeaderRightText(getString(R.string.ok));
		common_top_bar.setTitle(getString(R.string.start_match));
		// Registers this activity so that tapping the right text reaches onClickRightTxt.
		common_top_bar.setOnClickRightTxtListener(this);
		my_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

	}

	@Override
	public void dealLogicAfterInitView() {
		// Each choice row starts on its first option with the value "0", so a row the user never
		// opens still has a selection for collectBean.
		view_expense.SetTextRight(expense[0], R.color.text_gray,"0");
		view_isJoin.SetTextRight(isJoin[0], R.color.text_gray,"0");
		view_match_type.SetTextRight(match_type[0], R.color.text_gray,"0");
		view_match_start_ball_type.SetTextRight(start_ball_type[0], R.color.text_gray,"0");
		view_member_max.setEditInput(2);
		view_award.setEditInput(2);
		view_member_price.setEditInput(2);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {	
		case R.id.view_time:
			selectTime();
			break;
		case R.id.view_address:
			// When an address was already chosen it is passed back so the address screen can show
			// it; both branches use SELECT_ADDRESS, so the result lands in the address branch of
			// onActivityResult.
			if (!StringUtil.isNull(address) && !StringUtil.isNull(latitude)) {
				Bundle bundle = new Bundle();
				bundle.putString("address", address);
				bundle.putString("latitude", latitude);
				bundle.putString("longitude", longitude);
				bundle.putString("addressDetail", addressDetail);
				CommonUtil.skipForResult(this, ActivityShowAddress.class, bundle, SELECT_ADDRESS);
			} else {
				CommonUtil.skipForResult(this, ActivityShowAddress.class, SELECT_ADDRESS);
			}
			break;
		case R.id.view_city: // onActivityResult reads the picked city under 101
			startActivityForResult(new Intent(this, SelectCityActivity.class), 101);
			break;
		case R.id.view_expense:	//费用
			// The same code is sent as select_type and used as the request code, so the picker
			// knows which list to show and onActivityResult knows which row to update, for example
			// 2346 for view_expense.
			startActivityForResult(new Intent(this,SelectMatchActivity.class).putExtra("select_type", 2346), 2346);
			break;
		case R.id.view_isJoin:	//参加
			startActivityForResult(new Intent(this,SelectMatchActivity.class).putExtra("select_type", 2347), 2347);
			break;
		case R.id.view_match_type:	//赛事类型
			startActivityForResult(new Intent(this,SelectMatchActivity.class).putExtra("select_type", 2348), 2348);
			break;
		case R.id.view_match_start_ball_type://开球
			startActivityForResult(new Intent(this,SelectMatchActivity.class).putExtra("select_type", 23410), 23410);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onClickRightTxt() {
		// collectBean shows its own toast and returns false at the first missing field, so nothing
		// is sent until the form passes.
		if (collectBean()) {
			CommonUtil.hideSoftKeyboard(this);
			addMatch();
		}
	}
	
	/**添加赛事*/
	private void addMatch() {
		// Without a network only a toast is shown and the bean is not sent.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(getString(R.string.network_is_not_available));
		} else {
			// A user who is not logged in is sent to the login screen instead of submitting.
			if (PreferenceUtils.getInstance(this).getLoginState()) {
				String userid = UserInfoDao.getInstance(this).getUserInfo().id;
				bean.userid = userid;
				showProgressDialog();
				Request request = RequestMaker.getInstance().getAddMatchRequest(bean);
				// The submit listener is removed while the request is in flight so repeated taps
				// cannot send the match twice, and the end of the callback restores it whatever
				// the outcome.
				common_top_bar.setOnClickRightTxtListener(null);
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

					@Override
					public void onComplete(SubBaseResponse result, String resultString) {
						if (result != null) {
							if (result.code == 0) {
								// matchid has to be stored before createGroup, because the group
								// callback uploads it together with the group id.
								matchid = result.bundle.getString("matchid");
								// Tells other screens to refresh their group list once the match
								// exists.
								CommonReceiver.sendBroadCastReceiver(StartMatchActivity.this, CommonReceiver.RECEIVER_ACTION_GROUP_LIST);
								// createGroup's upload of the group id sets result 2648 and
								// closes the screen
								createGroup();
							} else {
								dismissProgressDialog();
								showToast(result.msg);
							}
						} else {
							dismissProgressDialog();
							showToast(getString(R.string.server_error));
						}
						common_top_bar.setOnClickRightTxtListener(StartMatchActivity.this);
					}
				});
			} else {
				CommonUtil.skip(StartMatchActivity.this, LoginActivity.class);
			}
		}
	}
	
	/**上传群组id--绑定群组id到当前赛事*/
	private void uploadGroupId(String matchId,String groupId){
		// Without a network only a toast is shown, and neither the result nor finish is reached.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(getString(R.string.network_is_not_available));
		} else {
			Request request = RequestMaker.getInstance().getUploadGroupIdRequest(matchId, groupId);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result, String json) {
					dismissProgressDialog();
					doDealWithResult(new BaseActivity.IOnDealResult() {
						@Override
						public void doResult() {
							LogUtil.log("群组id和比赛id绑定成功");
							// Code 2648 with an empty intent goes back to whichever screen started
							// this one for a result.
							StartMatchActivity.this.setResult(2648, new Intent());//设置结果
							finish();
						}
					}, result);
				}
			});

		}

	}
	
	
	/**创建群聊*/
	public void createGroup(){
		// The match title is passed as both the first and second arguments, and the callback
		// depends on matchid, which addMatch sets before calling this method.
		HuanXinUtil.getInstance(this).createGroup(bean.title, bean.title, "0", new HuanXinUtil.OnCreateGroupListener() {

			@Override
			public void onCreateGroup(EMGroup emGroup) {
				//保存群组id和当前比赛id
				LogUtil.log("emGroup:"+emGroup.getGroupId());
				uploadGroupId(matchid,emGroup.getGroupId());
				
			}
		});
	}

	/**收集bean数据*/
	private boolean collectBean() {

		// Address, latitude and longitude must all be present, otherwise the address toast at the
		// end is shown; after that, time, title, member limit, bonus and entry fee are checked in
		// that order, and the first empty one toasts and returns false.
		if (!StringUtil.isNull(address) && !StringUtil.isNull(latitude) && !StringUtil.isNull(longitude)) {

			// Stored as "address,detail", so "A" and "B" become "A,B"; with no detail, as "A".
			bean.address = StringUtil.isNull(addressDetail) ? address : address + "," + addressDetail;
			bean.lat = latitude;
			bean.lon = longitude;
			if (StringUtil.isNull(matchTime)) {
				showToast("请选择比赛时间");
				return false;
			}
			bean.matchtime = matchTime;
			String title = view_theme.getEditTextValue();
			if (StringUtil.isNull(title)) {
				showToast("请填写比赛主题");
				return false;
			}
			bean.title = title;
			String peoplenum = view_member_max.getEditTextValue();
			if (StringUtil.isNull(peoplenum)) {
				showToast("请填写人数限制");
				return false;
			}
			try {
				// A limit below 2, such as "1", is rejected; text that does not parse makes
				// parseInt throw, the exception is caught and printed, and the text is still
				// stored.
				if (Integer.parseInt(peoplenum)<2) {
					showToast("人数不小于2人");
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			bean.peoplenum = peoplenum;

			String bonus = view_award.getEditTextValue();
			if (StringUtil.isNull(bonus)) {
				showToast("请填写奖金");
				return false;
			}
			bean.bonus = bonus;
			String applyprice = view_member_price.getEditTextValue();
			if (StringUtil.isNull(applyprice)) {
				showToast("请填写报名费");
				return false;
			}
			bean.applyprice = applyprice;

			String pricetype = view_expense.getSelectValue();
			bean.pricetype = pricetype;
			
			String isjoin = view_isJoin.getSelectValue();
			bean.isjoin = isjoin;
			
			String format = view_match_type.getSelectValue();
			bean.format = format;
			
			// The lady-first row supplies typed text, not a picker value, unlike the neighbouring
			// choice rows.
			String letball = view_match_lady_first.getEditTextValue();
			bean.letball = letball;
			
			String playball = view_match_start_ball_type.getSelectValue();
			bean.playball = playball;
			
			// The other-rule text is stored as typed and may be empty.
			String rule = et_orther_rule.getText().toString();
			bean.rule = rule;
			
			// The city picked in view_city, else the one in stored preferences.
			if (StringUtil.isNull(bean.city)) {
				bean.city = PreferenceUtils.getInstance(this).getCity();
			}
			
			String pwd = my_pwd.getText().toString().trim();
			
			
			// A non-empty trimmed password stores it and sets type "1"; an empty one sets type
			// "0".
			if (!StringUtil.isNull(pwd)) {
				bean.password = pwd;
				bean.type = "1";
			}else{
				bean.type = "0";
			}
			
	
		} else {
			showToast("请选择比赛地址");
			return false;
		}
		return true;
	}
	

	/**生成选择的时间*/
	private void selectTime() {
		// The date picker opens first, and the time picker opens only from the date callback: date
		// parts Y, M, D become "Y-M-D", then hour H and minute N store "Y-M-D H:N:00" and display
		// "Y-M-D H:N(weekday)".
		DateUtil.showDatePickerDialog(this, null, new DateUtil.OnSelectDateListener() {

			@Override
			public void onSelectDate(String year, String month, String day) {
				// If the time callback never fires, matchTime keeps its date-only form, which
				// still passes collectBean's non-empty check.
				matchTime = year + "-" + month + "-" + day;
				view_time.SetTextRight(matchTime, R.color.text_3D3D3D);
				DateUtil.showTimePickerDialog(StartMatchActivity.this, new DateUtil.OnSelectTimeListener() {

					@Override
					public void onSelectTime(String hour, String minute) {
						// Built before the next line appends the time, so getWeekDay gets the
						// date-only text that it parses with the yyyyMMdd pattern.
						String showTime = matchTime + " " + hour + ":" + minute + "(" + DateUtil.getWeekDay(matchTime, DateUtil.yyyyMMdd) + ")";
						matchTime = matchTime + " " + hour + ":" + minute + ":00";
						view_time.SetTextRight(showTime, R.color.text_3D3D3D);
					}
				});
			}
		}, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results that carry an intent are handled, and resultCode is not checked, so any
		// returned intent is applied.
		if (data != null) {
			if (requestCode == 101) {
				String cityName = data.getStringExtra("cityName");
				view_city.SetTextRight(cityName, R.color.text_3D3D3D);
				// Setting bean.city here keeps collectBean from falling back to the stored
				// preference city.
				bean.city = cityName;
				
			} else if (requestCode == SELECT_ADDRESS) {
				address = data.getStringExtra("address");
				addressDetail = data.getStringExtra("addressDetail");
				latitude = data.getStringExtra("latitude");
				longitude = data.getStringExtra("longitude");
				// Only the main address is shown, while the detail and coordinates are kept for
				// collectBean.
				view_address.SetTextRight(address, R.color.text_gray);
			} else {
				// The remaining codes come from choice pickers, which return a label to display
				// and a value that the row keeps for getSelectValue.
				String select_string = data.getStringExtra("select_string");
				String select_value = data.getStringExtra("select_value");
				switch (requestCode) {
				case 2346:
					view_expense.SetTextRight(select_string,R.color.text_gray,select_value);
					break;
				case 2347:
					view_isJoin.SetTextRight(select_string,R.color.text_gray,select_value);
					break;
				case 2348:
					view_match_type.SetTextRight(select_string,R.color.text_gray,select_value);
					break;
				case 2349:
					view_match_lady_first.SetTextRight(select_string,R.color.text_gray,select_value);
					break;
				case 23410:
					view_match_start_ball_type.SetTextRight(select_string,R.color.text_gray,select_value);
					break;
				default:
					break;
				}
			}
		}
	}
}
