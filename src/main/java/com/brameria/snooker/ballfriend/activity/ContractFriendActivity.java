/*
 * Shows the phone's address-book contacts in pages of twenty, marks which of them are registered
 * app users, and lets the user add a registered contact as a friend or share the app with an
 * unregistered one. On start it takes a friend list from the intent extras or requests one from
 * the server, then a background thread pages through the application-wide contact list held by
 * SoftApplication. Each page goes to the handler, which merges it into contract_list, asks the
 * server which phone numbers are registered, and refreshes the adapter. Scrolling to the bottom
 * while idle loads the next page until finished is set.
 */
package com.brameria.snooker.ballfriend.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.adapter.ContractAdapter;
import com.brameria.snooker.ballfriend.bean.Contract;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.HuanXinUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.widget.CommonBackView;
import com.brameria.snooker.widget.CommonTopBar;
import com.brameria.snooker.widget.CustomSidebar;
import com.brameria.snooker.widget.SharePop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractFriendActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.commonBackView)
	private CommonBackView commonBackView;
	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.list)
	private ListView listview;
	@ViewInject(R.id.sidebar)
	private CustomSidebar sidebar;
	
	/**
	 * Contacts loaded so far; each page from the background thread is appended here, and the
	 * adapter and item clicks both read this list.
	 */
	private ContractAdapter mAdapter;
	private List<Contract> contract_list=new ArrayList<Contract>();
	private SharePop sharePop;
	private Bundle bundle;
	private List<String> phoneNumber;
	private List<FriendBean> friend_list;
	private HashMap<String,Integer> alphaIndexer;
	protected List<Contract> total_contract_list;
	/**
	 * Number of contacts taken from the shared list per page.
	 */
	protected static final int PAGESIZE = 20;
	protected int lastVisibleIndex=0;
	protected int currentLastVisibleIndex=-1;
	protected boolean loadMore=true;
	protected int preLastVisibleIndex=-2;
	/**
	 * Offset of the next page in SoftApplication's total_contract_list; the scroll listener
	 * advances it by PAGESIZE before each further load.
	 */
	private int startIndex=0;
	/**
	 * Set by the background thread once the last page has been taken, which stops the scroll
	 * listener from requesting more.
	 */
	protected boolean finished=false;

	
	public void setContentLayout() {
		setContentView(R.layout.phone_contact_list);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		listview.setOnItemClickListener(this);
		sidebar.setListView(listview);
	}

	@Override
	public void initView() {
		sharePop = new SharePop(ContractFriendActivity.this, -1, -1);
		common_top_bar.setRightToGone(false, false);
		common_top_bar.setTitle(getString(R.string.phone_contract));	
	}

	@Override
	public void dealLogicAfterInitView() {
		
		// A friend list passed in the extras under "response" skips the server request for
		// friends; without it, friend_list stays null and getContactList fetches it.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			FriendResponse response=(FriendResponse)bundle.get("response");
			friend_list=response.list;
		}
		
		mAdapter = new ContractAdapter(this);
		listview.setAdapter(mAdapter);
		
		if(CommonUtil.isListEmpty(friend_list)){
			getContactList();
		}else {
			getContractInPhone();
		}
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			private int totalItemCount=0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling has stopped, the last row is the last
				// visible one, and earlier pages have not reached the end of the shared list.
				if(finished==false&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&currentLastVisibleIndex==totalItemCount-1){
					LogUtil.log("加载++++++++++++");
					startIndex += PAGESIZE;
					getContact();

				}				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				LogUtil.log(totalItemCount + "::" + firstVisibleItem + "::"
						+ visibleItemCount);
							
				this.totalItemCount =totalItemCount;

				// The last row is on screen when the visible range reaches the end, e.g. 21 items,
				// first visible 15 and 6 visible gives 21 == 15 + 6, so currentLastVisibleIndex
				// becomes 20.
				if (totalItemCount == firstVisibleItem + visibleItemCount) {

					currentLastVisibleIndex = totalItemCount - 1;
					
					// loadMore is true only when the last visible index has grown since the
					// previous time the bottom was reached.
					if(currentLastVisibleIndex>preLastVisibleIndex){
						loadMore=true;
					}else {
						loadMore=false;
					}
					
					preLastVisibleIndex=currentLastVisibleIndex;

				}

				LogUtil.log(currentLastVisibleIndex + "::"+ currentLastVisibleIndex);

			}
		});
			
	}
	
	private void getContractInPhone() {
		commonBackView.showCenterProcess();
		getContact();
	}
	
	private void getContact(){
		new Thread() {
			public void run() {
				// Polls every 100 ms until SoftApplication has filled total_contract_list, so a
				// page is never cut from a list that is still being built.
				while (SoftApplication.softApplication.total_contract_list == null) {
					
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				int endIndex = (startIndex + PAGESIZE) > (SoftApplication.softApplication.total_contract_list
						.size() + 1) ? (SoftApplication.softApplication.total_contract_list
						.size() + 1) : (startIndex + PAGESIZE);
				// The if/else sets the final endIndex: with 45 contacts and startIndex 40, 60 >=
				// 45 marks finished and ends at 45; with startIndex 20, 40 < 45 gives endIndex 40.
				// An empty shared list yields an empty page and sets finished at once.
				if ((startIndex + PAGESIZE) >= (SoftApplication.softApplication.total_contract_list.size())) {
					finished = true;
					endIndex = SoftApplication.softApplication.total_contract_list
							.size();
					LogUtil.log("加载完毕" + endIndex);
				}
				else {
					endIndex = startIndex + PAGESIZE;
				}
				List<Contract> subList = SoftApplication.softApplication.total_contract_list.subList(startIndex, endIndex);
				
				// The page is passed through CommonUtil.getContractList together with friend_list,
				// and the result is posted to the UI-thread handler because the adapter must not
				// be touched from this thread.
				List<Contract> page = CommonUtil.getContractList(ContractFriendActivity.this, subList,friend_list);
				
				LogUtil.log(page.size()+"联系人数量======");
				
				handler.obtainMessage(0, page).sendToTarget();
				
			}
		}.start();
	}

	@Override
	public void onClickEvent(View v) {

	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and may
	 * update views.
	 */
	private Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null) {
				contract_list.addAll((List<Contract>) msg.obj);
			}
			// The registration check runs over every contact gathered so far, not just the newest
			// page; if nothing was ever loaded, the progress view is closed and a toast reports
			// that there are no contacts.
			if(!CommonUtil.isListEmpty(contract_list)){
				getRegisterPhone();
			}else {
				commonBackView.dismissCenterProcess();
				showToast("您还没有添加联系人");
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (contract_list == null || contract_list.isEmpty()) {
			return;
		}
		// The clicked position is reduced by one before indexing, so position 1 maps to the first
		// element of contract_list.
		Contract contract = (Contract) contract_list.get(position-1);
		// Registered contacts who are already friends only get a toast; other registered contacts
		// are looked up by their first phone number with spaces removed; unregistered contacts get
		// the share popup.
		if (contract.isRegister) {
			if (contract.isAdd) {
				showToast("该用户已经是你的好友了！");
			} else {
				List<String> phones = contract.phones;
				if (phones != null && !phones.isEmpty()) {
					getPersonInfo( phones.get(0).replace(" ", ""));
				} else {
					showToast("未保存手机号码");
				}
			}
		} else {
			String content = "我在用赛吧，是个很好的APP，你来下载试试吧!";
			sharePop.setData(getString(R.string.app_name), content,
					"http://www.app-host.example/billiards//appBack_install?id=7", "", "");
			sharePop.showAsDropDown(common_top_bar, 0, 0);
		}
	}
	private void getRegisterPhone() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(getString(R.string.network_is_not_available));
			commonBackView.dismissCenterProcess();
			fillData();
		} else {

			// Builds a comma-separated string of each contact's first phone number; contacts with
			// no numbers are skipped, and the trailing comma is removed before sending.
			StringBuffer contract_phone = new StringBuffer();
			if (!CommonUtil.isListEmpty(contract_list)) {
				for (Contract con : contract_list) {

					if (!CommonUtil.isListEmpty(con.phones)) {
						contract_phone.append(con.phones.get(0) + ",");
					}
				}
			}
			
			if(contract_phone.length()>0){
				Request request = RequestMaker.getInstance()
						.getRegisterPhoneRequest(contract_phone.deleteCharAt(contract_phone.length()-1).toString());
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

					@Override
					public void onComplete(SubBaseResponse result,
							String resultString) {
						commonBackView.dismissCenterProcess();
						if (result != null) {
							if (result.code == 0) {
								 
								// The server returns the registered numbers under "phones" in the
								// bundle; a contact is marked registered when its first number
								// appears there exactly.
								phoneNumber = result.bundle
										.getStringArrayList("phones");
								if (!CommonUtil.isListEmpty(phoneNumber)) {
									for (Contract con : contract_list) {
										if (!CommonUtil.isListEmpty(con.phones)) {
											if (phoneNumber.contains(con.phones
													.get(0))) {
												con.isRegister = true;
											}
										}

									}
								}

							} else {
								showToast(result.msg);
							}
						} else {
							showToast(getResources().getString(
									R.string.server_error));
						}
						// The list is refreshed whether the request succeeded, failed or returned
						// nothing, so the loaded contacts are shown even without registration
						// marks.
						fillData();
					}
				});
			} else {
				commonBackView.dismissCenterProcess();
				fillData();
			}
			
		}
	}
	
	private void getPersonInfo(String name) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(getString(R.string.network_is_not_available));
		} else {
			commonBackView.showCenterProcess();
			// Only a logged-in user may send a friend request; otherwise the progress view is
			// closed and LoginActivity is opened.
			if (PreferenceUtils.getInstance(this).getLoginState()) {
				UserInfoDao.getInstance(this).getUserInfo();
				Request request = RequestMaker.getInstance().getFriendInfoRequest(name);
				getNetWorkDate(request,
						new HttpRequestAsyncTask.OnCompleteListener<FriendBean>() {

							@Override
							public void onComplete(
									final FriendBean result,
									String resultString) {
								commonBackView.dismissCenterProcess();
								if (result != null) {
									if (result.code == 0) {
										LogUtil.log(result.toString());
										if (result != null) {
											// A friend request with a greeting is sent through
											// HuanXinUtil only when the server reports the
											// number's user exists with isExist "1".
											if ("1".equals(result.isExist)) {
												HuanXinUtil.getInstance(ContractFriendActivity.this)
												.addFriend(result.userid, "加个好友呗！");
											} else {
												showToast("该用户还未注册");
											}
										}
									} else {
										showToast(result.msg);
									}
								} else {
									showToast(getString(R.string.server_error));
								}
							}
						});
			} else {
				commonBackView.dismissCenterProcess();
				CommonUtil.skip(this, LoginActivity.class);
			}
		}
	}
	
	/**
	 * 获得好友列表
	 */
	private void getContactList() {	
		
		StringBuffer sb=new StringBuffer();
		Map<String, User> users = SoftApplication.getInstance().getContactList();
		if (users==null||users.isEmpty()) {
			LogUtil.log("没有好友");
			getContractInPhone();
			return;
		}
		for (Map.Entry<String, User> entry : users.entrySet()) {
			// The two entries keyed "item_new_friends" and "item_groups" are left out of the
			// username list.
			if(!entry.getKey().equals("item_new_friends")&& !entry.getKey().equals("item_groups")){
				User user = entry.getValue();
				sb.append(user.getUsername()+",");
			}
		}
		// If the map held only those two entries, no request is made and the phone contacts are
		// loaded directly.
		if(sb.length()>0){
			getFriendListRequest(sb.deleteCharAt(sb.length()-1).toString());
		}else {
			LogUtil.log("没有好友");
			getContractInPhone();
		}
		
	}
	
	/**
	 * 请求好友信息列表，之后读取手机联系人
	 */
	private void getFriendListRequest(String accouts) {
		// With no network, the friend list is skipped and the phone contacts load with friend_list
		// unchanged.
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			getContractInPhone();
			return;
		}
		Request request = RequestMaker.getInstance().getFriendListRequest(accouts);
		commonBackView.showCenterProcess();
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {

					@Override
					public void onComplete(final FriendResponse result,
							String resultString) {
						commonBackView.dismissCenterProcess();
						if (result != null) {
							if (result.code == 0) {
								
								friend_list=result.list;
							} else {
								showToast(result.msg);
							}
						} else {
							showToast(getString(R.string.server_error));
						}
						
						// Phone contacts load after the friend request ends in every case, so
						// friend_list is set before the first page is built.
						getContractInPhone();

					}
				});
	}
	/**
	 * 填充数据
	 */
	public void fillData() {
		// Hands the adapter the same list object that later pages are appended to.
		mAdapter.setData(contract_list);
		mAdapter.notifyDataSetChanged();
		
		
	};
	/**
	 * Sorts contract_list by the pinyin of each name, then records in alphaIndexer the first index
	 * of each distinct pinyin string, e.g. sorted strings "a", "a", "b" give {a=0, b=2}; the
	 * sorted keys become the sidebar sections.
	 */
	private void sort() {
		Collections.sort(contract_list, new FirstPinyinFriendInfoComparator());
		if (alphaIndexer == null) {
			alphaIndexer = new HashMap<String, Integer>();
		}
		List<String> strings =new ArrayList<String>();
		// sidebar索引列表和分组的建立，检索所有的记录，假设记录按照首字母顺序排列
		for (int i = 0; i < contract_list.size(); i++) {
			Contract currContract = contract_list.get(i);;
			String currentAlpha =  CommonUtil.getPingYin(currContract.name);
			Contract preContract = ((i - 1) >= 0) ? contract_list.get(i - 1)
					: null;
			String previewStr = "";
			if (preContract != null) {
				previewStr = CommonUtil.getPingYin(preContract.name);
			}
			// The first entry is compared with an empty string, so its pinyin is always recorded
			// at index 0.
			if (!previewStr.equals(currentAlpha)) {
				alphaIndexer.put(currentAlpha, i);
				strings.add(currentAlpha);
			}
		}
		Collections.sort(strings);
		
		String[] sections = new String[strings.size()];
		for (int i = 0; i < strings.size(); i++) {
			String c = strings.get(i);
			sections[i] = c;
		}
		sidebar.setSection(sections);
		sidebar.setPositionForSection(alphaIndexer);
		
	}
	
	/***************************** 排序 *******************************/
	class FirstPinyinFriendInfoComparator implements Comparator<Contract> {

		/**
		 * Orders contacts by comparing the pinyin strings of their names lexicographically.
		 */
		public int compare(Contract object1, Contract object2) {
			String pinyin1 =  CommonUtil.getPingYin(object1.name);
			String pinyin2 =  CommonUtil.getPingYin(object2.name);
			return pinyin1.compareTo(pinyin2);
		}
	}
	
	
}
