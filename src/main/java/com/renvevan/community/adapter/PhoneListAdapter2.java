/*
 * Binds a list of phone contacts to phone_item2 rows, showing each entry's name, time and number,
 * and loading its head image through ImageLoader when the entry has a photo URL. getView reuses
 * recycled rows through the ViewHolder stored in the view's tag, fills the row from the bean at
 * that position, and then wires the row's call icon. Tapping the icon starts a phone call to that
 * entry's number.
 */
package com.renvevan.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.object.EasyPhoneBean;
import com.renvevan.community.util.ImageLoader;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class PhoneListAdapter2 extends BaseAdapter{
	// list items
	private List<EasyPhoneBean> phonesList;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	public Context context;
	public PhoneListAdapter2(Context context, List<EasyPhoneBean> phonesList) {
		mInflater = LayoutInflater.from(context);
		this.phonesList = phonesList;
		this.context = context;
		imageLoader=new ImageLoader(context);
	}

	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return (phonesList != null ? phonesList.size() : 0);
	}

	public Object getItem(int position) {
		return (phonesList != null ? phonesList.get(position) : null);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched for its child views; a recycled row carries its
		// ViewHolder in its tag, which saves the findViewById lookups on each scroll.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.phone_item2, parent, false);
			holder = new ViewHolder();
			holder.phoneName = (TextView) convertView.findViewById(R.id.phoneName);
			holder.phoneTime = (TextView) convertView.findViewById(R.id.phoneTime);
			holder.phoneNumber = (TextView) convertView.findViewById(R.id.phoneNumber);
			holder.headImage=(ImageView) convertView.findViewById(R.id.headImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		EasyPhoneBean bean = phonesList.get(position);
		holder.phoneName.setText(bean.getPhoneName());
		holder.phoneTime.setText(bean.getPhoneTime());
		holder.phoneNumber.setText(bean.getPhoneNumber());
		if (bean.getPhonePhotoUrl()!=null) {
			imageLoader.DisplayImage(bean.getPhonePhotoUrl(), holder.headImage);
		}
		// The click listener is set again on every bind, so a recycled row dials the number for
		// the position it now shows, not the one it was first built for.
		addListener(convertView,position);
		return convertView;
	}
	
	private void addListener(View convertView,final int position){
		ImageView callImage=(ImageView)convertView.findViewById(R.id.callImage);
		callImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// ACTION_CALL places the call at once rather than opening the dialer, and Android
				// only allows that when the app holds the call-phone permission.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+phonesList.get(position).getPhoneNumber()));
				context.startActivity(intent);
			}
		});
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Holds a row's child views so a recycled row can be refilled without searching its layout
	 * again.
	 */
	class ViewHolder {
		TextView phoneName;
		TextView phoneTime;
		TextView phoneNumber;
		ImageView callImage;
		ImageView headImage;
	}
}
