/*
 * Shows the same contact rows as ContractAdapter, but is backed by ArrayAdapter so typing in the
 * search row filters them. Row 0 is the search box, and row p ≥ 1 reads ArrayAdapter's item p - 1.
 * getCount adds one so the search row stays when a filter leaves no contacts. Each keystroke
 * passes the query to ArrayAdapter's filter, which matches against Contract.toString, that is the
 * contact's phone numbers, and then refreshes the list.
 */
package com.brameria.snooker.ballfriend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.bean.Contract;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>联系人适配器 </p>
 */
public class CopyOfContractAdapter extends ArrayAdapter<Contract> {
	private Context mContext;
	private List<Contract> contract_list;
	/**
	 * Scratch reference overwritten by each getView call for a contact row; each row's own holder
	 * lives in its view's tag.
	 */
	private ViewHolder holder;
	private Boolean isShowLetter = false;
	private EditText et_query;

	public void setIsShowLetter(Boolean isShowLetter) {
		this.isShowLetter = isShowLetter;
	}

	/**
	 * objects go only to ArrayAdapter and contract_list starts empty. Contact rows read
	 * ArrayAdapter's (possibly filtered) list.
	 */
	public CopyOfContractAdapter(Context context, int textViewResourceId, List<Contract> objects) {
		super(context, textViewResourceId, objects);
		this.contract_list = new ArrayList<Contract>();
		this.mContext = context;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Separate view types keep search and contact layouts in separate recycle pools, so the
		// ViewHolder cast in getView holds for rows p ≥ 1.
		return position == 0 ? 0 : 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contract info = null;
		if(position==0){
			// Only a newly inflated search row gets a watcher, so the refreshes that follow
			// filtering neither clear the typed query nor stack extra watchers.
			if(convertView==null){
				convertView = View.inflate(mContext, R.layout.search, null);
				et_query = (EditText) convertView.findViewById(R.id.et_query);
				et_query.setHint("搜索手机号码");
				et_query.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// ArrayAdapter's default filter keeps items whose lowercased toString
						// starts with the query or has a space-separated word that does: with
						// toString "13800 13900 ", typing "139" keeps that contact. Results are
						// published asynchronously and then refresh the list.
						getFilter().filter(s);
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					@Override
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
				
				// Each branch sets text, color and left icon, since a recycled row may still carry
				// the icon or color of its previous contact.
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
					// Row 1's neighbour above is the search box, so info stays null and previewStr
					// stays empty.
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
	
	@Override
	public int getCount() {
		// Counts ArrayAdapter's current, possibly filtered items plus the search row, so an empty
		// result still yields one row.
		return super.getCount()+1;
	}
	
	@Override
	public Contract getItem(int position) {
		// Position p reads ArrayAdapter's item p - 1. Position 0 gets a new, empty Contract.
		return position == 0 ? new Contract() : super.getItem(position - 1);
	}
	
	class ViewHolder {
		TextView visa_first_alpha;
		TextView txt_name;
		TextView txt_state;
	}
	private void fillData(Contract contract, ViewHolder holder) {
		if(!StringUtil.isNull(contract.name)){
			holder.txt_name.setText(contract.name);	
		}else{
			holder.txt_name.setText("");
		}
	}
	public void setData(List<Contract> contract_list) {
		this.contract_list = contract_list;

	}
}
