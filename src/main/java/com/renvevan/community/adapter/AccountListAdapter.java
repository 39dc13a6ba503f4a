/*
 * Binds AccountBean items to account_item rows, each showing the account name, a type icon and an
 * address made from the area, building, cell and room names. Rows are recycled by keeping a
 * ViewHolder as the view tag, so findViewById runs only when a row is first inflated.
 */
package com.renvevan.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.object.AccountBean;

import java.util.List;

@SuppressLint("UseSparseArrays") 
public class AccountListAdapter extends BaseAdapter {
	private List<AccountBean> accountList;
	private LayoutInflater mInflater;
	public Context context;
	
	public AccountListAdapter(Context context,List<AccountBean> accountList){
		mInflater = LayoutInflater.from(context);
		this.accountList = accountList;
		this.context = context;
	}
	
	public int getCount() {
		// A null list counts as zero rows, and getItem then returns null, so the adapter can exist
		// before any data does.
		return accountList!=null? accountList.size() : 0;
	}
	
	public Object getItem(int position) {
		return accountList!=null? accountList.get(position) : null;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates only when there is no recycled view; a recycled view brings its holder back
		// through getTag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.account_item, parent, false);
			holder = new ViewHolder();
			holder.accountName = (TextView) convertView.findViewById(R.id.accountName);
			holder.accountType = (ImageView) convertView.findViewById(R.id.accountType);
			holder.accountAddress = (TextView) convertView.findViewById(R.id.accountAddress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AccountBean accountData = accountList.get(position);
		holder.accountName.setText(accountData.getAccountName());
		
		// Type codes "2" to "5" pick the account1 to account4 icons in order; any other code, null
		// included, leaves the icon background as it was. Calling equals on the literal keeps a
		// null type from throwing.
		if("2".equals(accountData.getAccountType())){
			holder.accountType.setBackgroundResource(R.drawable.account1);
		}else if("3".equals(accountData.getAccountType())){
			holder.accountType.setBackgroundResource(R.drawable.account2);
		}else if("4".equals(accountData.getAccountType())){
			holder.accountType.setBackgroundResource(R.drawable.account3);
		}else if("5".equals(accountData.getAccountType())){
			holder.accountType.setBackgroundResource(R.drawable.account4);
		}
		
		// The four address parts are joined with single spaces, e.g. area A, building 3, cell 2,
		// room 301 gives "A 3 2 301"; a null part shows as the text "null" because of string
		// concatenation.
		holder.accountAddress.setText(accountData.getAreaName()+" "+accountData.getBuildName()+" "+
				accountData.getCellName()+" "+accountData.getRoomName());
		return convertView;
	}
	
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	};
	
	
	/**
	 * Caches the three child views of one row.
	 */
	class ViewHolder {
		TextView accountName;
    	ImageView accountType;
    	TextView accountAddress;
    }

}
