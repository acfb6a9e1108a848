/*
 * Feeds a ListView of phone contacts whose first row is a search box and whose other rows show a
 * contact's name, a state label and, when enabled, a letter header. Row p for p ≥ 1 shows
 * contract_list item p - 1, so getCount, getItem and getView all shift by one. setData swaps in
 * the list and setIsShowLetter turns headers on, and neither calls notifyDataSetChanged itself.
 */
package com.brameria.snooker.ballfriend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.bean.Contract;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ContractAdapter extends BaseAdapter{
	private Context mContext;
	private List<Contract> contract_list;
	/**
	 * Scratch reference overwritten by each getView call for a contact row; each row's own holder
	 * is the one stored in its view's tag.
	 */
	private ViewHolder holder;
	private Boolean isShowLetter = false;
	private EditText et_query;

	public void setIsShowLetter(Boolean isShowLetter) {
		this.isShowLetter = isShowLetter;
	}

	public ContractAdapter(Context context) {
		this.contract_list = new ArrayList<Contract>();
		this.mContext = context;
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Two view types keep the search layout and the contact layout in separate recycle pools, so a
	 * convertView passed for a row p ≥ 1 always carries a ViewHolder tag and the cast in getView
	 * holds.
	 */
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	public int getCount() {
		synchronized (this) {
			// 第一项是搜索框
			return (contract_list.size() + 1);
		}
	}
	/**
	 * p must be below getCount(); row 0 gets a new, empty Contract so callers never see the search
	 * row as a contact.
	 */
	public Contract getItem(int position) {
		return position == 0 ? new Contract() : contract_list.get(position - 1);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contract info = null;
		if(position==0){
			// A recycled search row is returned as is, so its EditText keeps its text and its
			// single watcher.
			if(convertView==null){
				convertView = View.inflate(mContext, R.layout.search, null);
				et_query = (EditText) convertView.findViewById(R.id.et_query);
				et_query.setHint("搜索手机号码");
				et_query.addTextChangedListener(new TextWatcher() {
					
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					public void afterTextChanged(Editable s) {
					}
				});
			}
		}else{
			
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.contract_alphalistview_item, null);
				holder.visa_first_alpha = (TextView) convertView.findViewById(R.id.visa_first_alpha);
				holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				holder.txt_state = (TextView) convertView.findViewById(R.id.txt_state);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			Contract contract = (Contract) getItem(position);
			LogUtil.log("position:"+position+(contract.name));
			if(contract !=null && holder!=null){
				fillData(contract, holder);
				
				// Every branch sets the text, the color and the left icon, because a recycled row
				// may still show the icon or color of the contact drawn in it before: registered
				// and added gives 已添加, registered only gives 添加 with the add icon, otherwise 邀请.
				if(contract.isRegister){
					if(contract.isAdd){
						holder.txt_state.setText("已添加");
						holder.txt_state.setTextColor(mContext.getResources().getColor(R.color.gray));
						holder.txt_state.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}else{
						holder.txt_state.setText("添加");
						holder.txt_state.setTextColor(Color.parseColor("#F68E00"));
						holder.txt_state.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_contract_friend, 0, 0, 0);
					}
				}else {
					holder.txt_state.setText("邀请");
					holder.txt_state.setTextColor(Color.parseColor("#EB5041"));
					holder.txt_state.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				
				if (isShowLetter) {// 显示字母
					// 当前首字母
					String currentAlpha = CommonUtil.getPingYin(contract.name);
					// Row 1 is the first contact and the row above it is the search box, so info
					// stays null, previewStr stays empty and the header shows unless currentAlpha
					// is empty.
					if(position-1>=1){
						info = getItem(position-1);
					}
					String previewStr = "";
					if (info != null) {
						previewStr = (CommonUtil.getPingYin(info.name)).substring(0,1);
					}
					if (!previewStr.equals(currentAlpha)) {
						holder.visa_first_alpha.setVisibility(View.VISIBLE);
						holder.visa_first_alpha.setText(currentAlpha);
					} else {
						holder.visa_first_alpha.setVisibility(View.GONE);
					}
				} else {
					holder.visa_first_alpha.setVisibility(View.GONE);
				}
			}
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView visa_first_alpha;
		TextView txt_name;
		TextView txt_state;
	}
	private void fillData(Contract contract, ViewHolder holder) {
		// txt_name shows the name when StringUtil.isNull reports one, and is cleared otherwise.
		if(!StringUtil.isNull(contract.name)){
			holder.txt_name.setText(contract.name);	
		}else{
			holder.txt_name.setText("");
		}
	}
	/**
	 * A null or empty list is ignored and the current data kept, so this cannot clear the rows; an
	 * accepted list is held by reference.
	 */
	public void setData(List<Contract> contract_list) {
		if(contract_list != null && contract_list.size() != 0){
			this.contract_list = contract_list;
		}
	}
}
