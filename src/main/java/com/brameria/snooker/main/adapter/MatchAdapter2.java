/*
 * Binds MatchBean items into match_item rows that form two sections split at devidePosition: rows
 * before it are the user's own matches and rows from it on are all matches, with a title bar at
 * the start of each section. getView reuses or inflates the row, fills the match details through
 * fillData, then sets the section title, the state label and an action text whose tag selects what
 * a tap opens. The owner check compares userId with each bean's userid, so setUserId must be
 * called before rows of the first section, or any row while isSearch is set, are bound.
 */
package com.brameria.snooker.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.AroundInfoActivity;
import com.brameria.snooker.ballfriend.activity.PersonInfoActivity;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.adapter.MyBaseAdapter;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.match.activity.ActivityInviteFriend;
import com.brameria.snooker.match.activity.ActivityReport;

import java.util.Map;

public class MatchAdapter2 extends MyBaseAdapter<MatchBean> {

	private Context mContext;
	/**
	 * Index of the first all-matches row; 0 means there is no own-matches section and the whole
	 * list counts as all matches.
	 */
	private int devidePosition;
	/**
	 * Read only when devidePosition is 0, where it makes the state label and action text appear.
	 */
	private boolean isSearch;
	private String userId;

	public MatchAdapter2(Context context) {
		super(context);
		this.mContext = context;
	}

	public void setDevidePosition(int devidePosition) {
		this.devidePosition = devidePosition;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setIsSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the row children only when no recycled view is given; otherwise
		// the cached holder comes from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.match_item, null);
			holder.visa_first_alpha = (TextView) convertView
					.findViewById(R.id.visa_first_alpha);
			holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
			holder.txt_max_number = (TextView) convertView
					.findViewById(R.id.txt_max_number);
			holder.txt_extra = (TextView) convertView
					.findViewById(R.id.txt_extra);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_state = (TextView) convertView
					.findViewById(R.id.txt_state);
			holder.rank_item_niv = (NetWorkImageView) convertView
					.findViewById(R.id.rank_item_niv);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.txt_address = (TextView) convertView
					.findViewById(R.id.txt_address);
			holder.txt_award = (TextView) convertView
					.findViewById(R.id.txt_award);
			holder.txt_price = (TextView) convertView
					.findViewById(R.id.txt_price);
			holder.txt_type = (TextView) convertView.findViewById(R.id.txt_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (getItemList() != null && getItemList().size() > 0) {
			final MatchBean bean = getItemList().get(position);
			if (bean != null) {
				fillData(bean, holder);
				// A new listener is set on every bind so a recycled avatar acts on this row's
				// bean, captured as final.
				holder.rank_item_niv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, User> users = SoftApplication.getInstance().getContactList();
						Bundle bundle = new Bundle();
						// A user in the contact map opens PersonInfoActivity with the id under
						// "userId"; anyone else opens AroundInfoActivity under "account", with
						// "addFriendGone" set when the match belongs to the logged-in user.
						if (users.containsKey(bean.userid)) {
							bundle.putString("userId", bean.userid);
							CommonUtil.skip(mContext, PersonInfoActivity.class, bundle);
						} else {
							UserInfo info = UserInfoDao.getInstance(mContext).getUserInfo();
							if (info != null) {
								if (bean.userid.equals(info.id)) {
									bundle.putBoolean("addFriendGone", true);
								}
							}
							bundle.putString("account", bean.userid);
							CommonUtil.skip(mContext, AroundInfoActivity.class, bundle);
						}
					}
				});
				// With no own-matches section, only position 0 gets a title bar, labelled "All
				// matches", and the state label stays hidden unless isSearch is set.
				if (devidePosition == 0) {
					holder.txt_state.setVisibility(View.GONE);
					if (position == 0) {
						holder.ll_top.setVisibility(View.VISIBLE);
						holder.visa_first_alpha.setText("所有比赛");
					} else {
						holder.ll_top.setVisibility(View.GONE);
					}
					if (isSearch) {
						holder.txt_state.setVisibility(View.VISIBLE);
						// In search mode the owner of a match that has not started (state "0")
						// gets an invite-friends action tagged "0"; for another user's match the
						// report action tagged "1" appears only when applyuser is set.
						if (userId.equals(bean.userid)) {
							if("0".equals(bean.state)){
								holder.txt_extra.setText("邀请好友");
								holder.txt_extra.setTag("0");
								holder.txt_extra.setTextColor(Color.parseColor("#F68E00"));
							}else{
								holder.txt_extra.setText("");
							}
						} else {
							if(!StringUtil.isNull(bean.applyuser)){
								holder.txt_extra.setText("举报");
								holder.txt_extra.setTag("1");
								holder.txt_extra.setTextColor(Color.parseColor("#EB5041"));
							}else{
								holder.txt_extra.setText("");
							}
						}
					} else {
						holder.txt_extra.setText("");
					}
				} else {
					// For example with devidePosition 3, position 0 shows "My matches", positions
					// 0 to 2 carry the state label and an action, and position 3 starts "All
					// matches", after which the label is hidden and the action blank.
					if (position == 0) {
						holder.ll_top.setVisibility(View.VISIBLE);
						holder.visa_first_alpha.setText("我的比赛");
					} else if (position == devidePosition) {
						holder.ll_top.setVisibility(View.VISIBLE);
						holder.visa_first_alpha.setText("所有比赛");
					} else {
						holder.ll_top.setVisibility(View.GONE);
					}
					if (position < devidePosition) {
						holder.txt_state.setVisibility(View.VISIBLE);
						if (userId.equals(bean.userid)) {
							if("0".equals(bean.state)){
								holder.txt_extra.setText("邀请好友");
								holder.txt_extra.setTag("0");
								holder.txt_extra.setTextColor(Color.parseColor("#F68E00"));
							}else{
								holder.txt_extra.setText("");
							}
						} else {
							// Unlike the search case, another user's match in the own section
							// always gets the report action.
							holder.txt_extra.setText("举报");
							holder.txt_extra.setTag("1");
							holder.txt_extra.setTextColor(Color.parseColor("#EB5041"));
						}
					} else {
						holder.txt_extra.setText("");
						holder.txt_state.setVisibility(View.GONE);
					}
					
				}
			}
			holder.txt_extra.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The action follows the tag set during binding: "0" opens
					// ActivityInviteFriend with the whole bean, "1" opens ActivityReport with type
					// "1" and the match id, and any other tag does nothing.
					String tag = (String) v.getTag();
					Bundle bundle = new Bundle();
					if ("0".equals(tag)) {
						bundle.putSerializable("matchBean", bean);
						CommonUtil.skip(mContext, ActivityInviteFriend.class, bundle);
					} else if ("1".equals(tag)) {
						bundle.putString("type", "1");
						bundle.putString("matchId", bean.id);
						CommonUtil.skip(mContext, ActivityReport.class, bundle);
					} 
				}
			});
		}
		return convertView;
	}

	private void fillData(MatchBean mbean, ViewHolder holder) {
		holder.rank_item_niv.loadBitmap(mbean.smallphoto, R.drawable.img_default,
				true);
		holder.txt_max_number.setText("人数上限：" + mbean.peoplenum);
		holder.txt_time.setText("时间：" + mbean.matchtime);
		// Only the part before the first comma is shown, so "A,B" displays as "A"; an address
		// without a comma is shown whole.
		if (StringUtil.isNotNull(mbean.address) && mbean.address.contains(",")) {
			holder.txt_address.setText("地址：" + mbean.address.split(",")[0]);
		} else {
			holder.txt_address.setText("地址：" + mbean.address);
		}
		holder.txt_award.setText("奖金：" + mbean.bonus);
		holder.txt_price.setText("报名费：" + mbean.applyprice);
		holder.txt_name.setText(mbean.title);
		// Type "1" is labelled invitational in red; every other value, null included, counts as an
		// open match in gray.
		if ("1".equals(mbean.type)) {
			holder.txt_type.setTextColor(mContext.getResources().getColor(
					R.color.red));
			holder.txt_type.setText("邀请赛");
		} else {
			holder.txt_type.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			holder.txt_type.setText("公开赛");
		}
		// States "0" to "3" read not started, in progress, ended and abandoned, each with its own
		// colour; anything else clears the label.
		if ("0".equals(mbean.state)) {
			holder.txt_state.setText("未开赛");
			holder.txt_state.setTextColor(Color.parseColor("#F79700"));
		} else if ("1".equals(mbean.state)) {
			holder.txt_state.setText("比赛中");
			holder.txt_state.setTextColor(Color.parseColor("#008057"));
		} else if ("2".equals(mbean.state)) {
			holder.txt_state.setText("已结束");
			holder.txt_state.setTextColor(Color.parseColor("#757575"));
		} else if ("3".equals(mbean.state)) {
			holder.txt_state.setText("放弃开赛");
			holder.txt_state.setTextColor(Color.parseColor("#757575"));
		}else {
			holder.txt_state.setText("");
		}
	}

	class ViewHolder {
		TextView visa_first_alpha;
		LinearLayout ll_top;
		TextView txt_max_number;
		TextView txt_extra;
		TextView txt_name;
		TextView txt_state;
		NetWorkImageView rank_item_niv;
		TextView txt_time;
		TextView txt_address;
		TextView txt_award;
		TextView txt_price;
		TextView txt_type;
	}

}
