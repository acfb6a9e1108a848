/*
 * Shows recent chat conversations, newest first, and adds friend and group display data fetched
 * from the server or read from a local cache. refresh is the central path; it runs at setup, on
 * pull-to-refresh, on a chat-list broadcast, on resume when a global flag is set, and after a chat
 * is opened. It keeps conversations that have messages, collects their names into comma-joined
 * friend and group strings, sorts them and updates the adapter. It then either loads cached data
 * through ConvactionDao when offline, or sends two requests whose callbacks rebuild map and
 * mapGroup, save them and redraw. Tapping a row opens a group or one-to-one chat, the title button
 * opens group creation, and swipe-delete removes a conversation together with its invite messages.
 */
package com.brameria.snooker.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.brameria.snooker.R;
import com.brameria.snooker.chat.activity.ChatActivity;
import com.brameria.snooker.chat.activity.group.CreateGroupActivity;
import com.brameria.snooker.chat.adapter.ChatAllHistoryAdapter;
import com.brameria.snooker.chat.bean.GroupBean;
import com.brameria.snooker.chat.bean.GroupResponse;
import com.brameria.snooker.db.InviteMessgeDao;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.contant.Constants;
import com.brameria.snooker.framework.db.ConvactionDao;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.receiver.CommonReceiver;
import com.brameria.snooker.widget.DisplayUtil;
import com.brameria.snooker.widget.SwipeListView;
import com.brameria.snooker.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 聊天记录fragment
 *
 */
public class ChartFragment extends BaseFragment implements AdapterView.OnItemClickListener, CommonReceiver.ICommonReceiver ,ChatAllHistoryAdapter.OnDeleteConvactionener,XListView.IXListViewListener{

    /**
     * Pull-to-refresh list; load-more is turned off in setup, so only onRefresh is used.
     */
    @ViewInject(R.id.list)
    private SwipeListView listview;

    private boolean hidden;

    private RelativeLayout.LayoutParams params;
	private RelativeLayout.LayoutParams params_iv;

	private RelativeLayout viewRight;
	
	/**
	 * Re-read from the group manager on every click, so groups joined later are still matched.
	 */
	private List<EMGroup> groups;
	private List<FriendBean> friend_list;
	
	 /**
	  * The same list instance is given to the adapter; refresh clears and refills it in place.
	  */
	 private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private ChatAllHistoryAdapter mAdapter;
	
	/**
	 * Maps userid to FriendBean; the adapter reads it, and onItemClick passes the matching bean to
	 * the chat screen.
	 */
	private Map<String,FriendBean> map = new HashMap<String, FriendBean>();
	/**
	 * Maps groupid to group photo for the adapter.
	 */
	private Map<String,String> mapGroup = new HashMap<String, String>();
	private ConvactionDao convactionDao;
	/**
	 * Reused buffers; refresh empties them before building new comma-separated name lists.
	 */
	private StringBuffer sbGroup = new StringBuffer();
	private StringBuffer sb = new StringBuffer();
	/**
	 * These flags show the centre spinner only on the first friend request and the first group
	 * request.
	 */
	private boolean isFirstFriend = true;
	private boolean isFirstGroup = true;

	@Override
    public View initView(LayoutInflater inflater) {
        View view = View.inflate(ct, R.layout.fragment_conversation_history, null);
        return view;
    }

    @Override
    public void dealLogicAfterInitView(View view) {
    	ViewUtils.inject(this, view);
    	convactionDao = new ConvactionDao(getActivity());
    	listview.setOnItemClickListener(this);
    	listview.setPullLoadEnable(false);
    	listview.setXListViewListener(this);
		addRightView();
		groups = EMGroupManager.getInstance().getAllGroups();
		// Registers for chat-list broadcasts; doAfterReceived then calls refresh.
		CommonReceiver.getInstance().setOnReceiverListener(this, CommonReceiver.RECEIVER_ACTION_CHAT_LIST);
		mAdapter = new ChatAllHistoryAdapter(ct);
		mAdapter.setOnDeleteConvactionener(this);
		listview.setAdapter(mAdapter);
		// 适配器创建后再刷新，离线时会直接使用适配器
		refresh();
    }

    @Override
    public void initData(Bundle savedInstanceState) {}
	/**
	 * Rebuilds the conversation list from the chat manager, then looks up display data for the
	 * names it found.
	 */
	public void refresh() {
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        List<EMConversation> list = new ArrayList<EMConversation>();
        sbGroup.setLength(0);
        sb.setLength(0);
        for (EMConversation conversation : conversations.values()) {
            // Empty conversations are dropped, which also guarantees the sort comparator always
            // finds a last message.
            if (conversation.getAllMessages().size() != 0){
            	list.add(conversation);
            	if(!conversation.isGroup()){
            		sb.append(conversation.getUserName()+",");
            	}else{
            		sbGroup.append(conversation.getUserName()+",");
            	}
            }
        }
        sortConversationByLastChatTime(list);
        
        conversationList.clear();
        conversationList.addAll(list);
        mAdapter.setItemList(conversationList);
        mAdapter.notifyDataSetChanged();
        // With no conversations nothing is requested, so the refresh indicator has to be stopped
        // here.
        if(!conversationList.isEmpty()){
            if(!NetUtil.isNetDeviceAvailable(getActivity())){
            	dealNoNet();
            }else{
                if(sb.length()>0){
                    // Removes the trailing comma, so "u1,u2," is sent as "u1,u2"; the buffer is
                    // changed, but the next refresh empties it again.
                    getFriendListRequest(sb.deleteCharAt(sb.length() - 1).toString());
                }
                
                if(sbGroup.length()>0){
                    getGroupContracts(sbGroup.deleteCharAt(sbGroup.length() - 1).toString());
                }
            }
        }else{
            listview.stopRefresh();
        }
    }
    
    /**
     * Offline path: replaces both maps with the cached contents of ConvactionDao and redraws
     * without any request.
     */
    private void dealNoNet(){
    	CommonUtil.showShortToast(getActivity(),getString(R.string.network_is_not_available));
    	if(convactionDao == null){
    		convactionDao = new ConvactionDao(getActivity());
    	}
    	listview.stopRefresh();
    	map.clear();
    	mapGroup.clear();
    	mapGroup.putAll(convactionDao.getAllGroup());
    	map.putAll(convactionDao.getAllFriend());
    	mAdapter.setItemList(conversationList);
		mAdapter.setMapGroup(mapGroup);
		mAdapter.setMap(map);
		mAdapter.notifyDataSetChanged();
    }
    
    /**
     * On code 0 with a non-empty list, the callback replaces map with entries keyed by userid and
     * caches them. A non-zero code shows the server message, and a null result shows a server
     * error. The adapter is always redrawn with the current map.
     */
    private void getFriendListRequest(String accouts){
    	if(isFirstFriend){
    		mainAct.showCenterProcess();
    		isFirstFriend = false;
    	}
    	Request request = RequestMaker.getInstance().getFriendListRequest(accouts);
    	getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {
			@Override
			public void onComplete(FriendResponse result, String resultString) {
				// The spinner and refresh indicator are closed whatever the outcome.
				mainAct.dismissCenterProcess();
				listview.stopRefresh();
				if(result != null){
					if(result.code == 0){
						friend_list = result.list;
						// An empty friend list leaves the map untouched here. The adapter is
						// still updated below.
						if(!(friend_list == null || friend_list.isEmpty())){
							if(map == null){
								map = new HashMap<String, FriendBean>();
							}
							// Entries are replaced, not merged, so friends missing from this
							// response lose their data.
							map.clear();
							for(FriendBean bean : friend_list){
								map.put(bean.userid, bean);
							}
							if(!map.isEmpty()){
								if(convactionDao == null){
						    		convactionDao = new ConvactionDao(getActivity());
						    	}
					    		convactionDao.saveFriendPhoto(map);
							}
							mAdapter.setItemList(conversationList);
							mAdapter.setMap(map);
							mAdapter.notifyDataSetChanged();
						}
					}else{
						showToast(result.msg);
					}
				}else{
					showToast(getString(R.string.server_error));
				}
				mAdapter.setItemList(conversationList);
				mAdapter.setMap(map);
				mAdapter.notifyDataSetChanged();
			}
		});
    }
    
   
    /**
     * Group counterpart of getFriendListRequest; failures are only logged, with no toast.
     */
    private void getGroupContracts(String groupId){
    	if(isFirstGroup){
    		mainAct.showCenterProcess();
    		isFirstGroup = false;
    	}
    	Request request = RequestMaker.getInstance().getGetGroupPhotoRequest(groupId);
    	getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<GroupResponse>() {

			@Override
			public void onComplete(GroupResponse result, String resultString) {
				mainAct.dismissCenterProcess();
				listview.stopRefresh();
				if(result != null){
					if(result.code == 0){
						
						List<GroupBean> list = result.list;
						if(!CommonUtil.isListEmpty(list)){
							// mapGroup is replaced only when the response has a non-empty list;
							// otherwise the old entries stay.
							mapGroup.clear();
							for(GroupBean groupBean : list){
								mapGroup.put(groupBean.groupid, groupBean.photo);
							}
							if(!mapGroup.isEmpty()){
								if(convactionDao == null){
						    		convactionDao = new ConvactionDao(getActivity());
						    	}
					    		convactionDao.saveGroupPhoto(mapGroup);
							}
						}
					}else{
						LogUtil.log(result.msg);
					}
				}else{
					LogUtil.log(getString(R.string.server_error));
				}
				mAdapter.setItemList(conversationList);
				mAdapter.setMapGroup(mapGroup);
				mAdapter.notifyDataSetChanged();
			}
		});
    	
    }
    
    /**
     * 根据最后一条消息的时间排序
     * 
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
        // Orders by last message time, newest first. For con1 at 200 and con2 at 100 the result is
        // -1, so con1 comes first.
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(final EMConversation con1, final EMConversation con2) {

                EMMessage con2LastMessage = con2.getLastMessage();
                EMMessage con1LastMessage = con1.getLastMessage();
                if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
                    return 0;
                } else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }
   
    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
    	MobclickAgent.onEvent(ct, "chat_list_itme");
       // The list position is one ahead of the adapter index, so position 1 reads item 0.
       EMConversation conversation = (EMConversation) mAdapter.getItem(position - 1);
       // Clears the unread count before the chat opens.
       conversation.resetUnsetMsgCount();
       String username = conversation.getUserName();

       // A conversation under the user's own account name is refused with a toast.
       if(!username.equals(SoftApplication.getInstance().getUserName())){
       	EMContact group = null;
    	groups = EMGroupManager.getInstance().getAllGroups();
    	for (EMGroup emGroup : groups) {
			if(emGroup.getGroupId().equals(username)){
				group = emGroup;
				break;
			}
		}
    	Bundle bundle = new Bundle();
    	// A matching group opens chat type 2 with its id and name. Otherwise it opens type 1 with
    	// the user id and the cached FriendBean, which is null when map has no entry for that
    	// name.
    	if (group != null && group instanceof EMGroup) {
    		bundle.putInt("chatType", 2);
    		bundle.putString("groupId", ((EMGroup) group).getGroupId());
    		bundle.putString("groupName",((EMGroup) group).getGroupName());
			
		} else {
			FriendBean bean = map.get(username);
			
			bundle.putInt("chatType", 1);
    		bundle.putString("userId", username);
    		bundle.putSerializable("friend", bean);
		}
    	CommonUtil.skip(getActivity(), ChatActivity.class,bundle);
    	// Runs refresh so the list shows the cleared unread count.
    	refresh();
       }else{
    	   showToast("不能和自己聊天");
       }
    }
    
    private void addRightView() {
		if (viewRight == null) {
			viewRight = new RelativeLayout(mainAct);
			int width = DisplayUtil.dip2px(mainAct, 60f);
			params = new RelativeLayout.LayoutParams(width,RelativeLayout.LayoutParams.MATCH_PARENT);
			viewRight.setLayoutParams(params);
			viewRight.setBackgroundResource(R.drawable.rank_selector);
			int iv_width = DisplayUtil.dip2px(mainAct, 18f);
			params_iv = new RelativeLayout.LayoutParams(iv_width, iv_width);
			params_iv.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);

			ImageView iv = new ImageView(mainAct);
			iv.setLayoutParams(params_iv);
			iv.setImageResource(R.drawable.add_friend);
			viewRight.addView(iv);
			// The onclickEvent switch matches this id to open group creation.
			viewRight.setId(100956);
			viewRight.setOnClickListener(this);
		}
		mainAct.setTitle("聊天", null, viewRight);
	}
    
    @Override
    public void onHiddenChanged(boolean hidden) {
    	this.hidden = hidden;
    	if (!hidden) {
			addRightView();
		}
    	super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Global flag set outside this class; it causes one refresh and is then cleared.
        if(Constants.isHasConvaction){
        	refresh();
        	Constants.isHasConvaction = false;
        }
    }

	@Override
	protected void onclickEvent(View view) {
		switch (view.getId()) {
		case 100956:
			MobclickAgent.onEvent(ct, "chat_add");
			CommonUtil.skip(ct, CreateGroupActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void doAfterReceived(Intent intent) {
		refresh();
	}

	@Override
	public void OnDeleteConvaction(EMConversation conversation) {
		EMChatManager.getInstance().deleteConversation(conversation.getUserName(),conversation.isGroup());
		InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
		inviteMessgeDao.deleteMessage(conversation.getUserName());
		conversationList.remove(conversation);
		mAdapter.setItemList(conversationList);
		mAdapter.notifyDataSetChanged();
		if(mainAct != null){
			mainAct.updateUnreadLabel();
		}
	}

}
