/*
 * Lists contacts with a name and an avatar. With showType "1" each row also shows a signature and
 * a relationship icon, and the avatar opens that contact's personal page. Any other showType hides
 * the signature and the icon and adds no avatar click. Rows are recycled through a ViewHolder kept
 * as the view tag, so per-row click state is cleared before it is bound again.
 */
package com.renvevan.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.activity.PersonalPageActivity;
import com.renvevan.community.object.ContactBean;
import com.renvevan.community.util.ImageLoader2;

import java.util.List;

@SuppressLint("UseSparseArrays") 
public class ContactPersonAdapter extends BaseAdapter {
	private List<ContactBean> contactList;
	private LayoutInflater mInflater;
	public Context context;
	private ImageLoader2 imageLoad;
	/**
	 * Any value other than "1", null included, gives the plain name-and-avatar row.
	 */
	private String showType;//1为是否有添加好友图标
	
	public ContactPersonAdapter(Context context,List<ContactBean> contactList,String showType){
		mInflater = LayoutInflater.from(context);
		this.contactList = contactList;
		this.context = context;
		this.showType = showType;
		imageLoad = new ImageLoader2(context);
	}
	
	public int getCount() {
		// A null list gives zero rows, and getItem then returns null.
		return contactList!=null? contactList.size() : 0;
	}
	
	public Object getItem(int position) {
		return contactList!=null? contactList.get(position) : null;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contactperson_item, parent, false);
			holder = new ViewHolder();
			holder.contactName = (TextView) convertView.findViewById(R.id.contactName);
			holder.personSignature = (TextView) convertView.findViewById(R.id.personSignature);
			holder.contactImage = (ImageView) convertView.findViewById(R.id.contactImage);
			holder.contactType = (ImageView) convertView.findViewById(R.id.contactType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ContactBean contactData = contactList.get(position);
		if("1".equals(showType)){
			//设置个性签名
			if("".equals(contactData.getContactSignature())||"null".equals(
					contactData.getContactSignature())){
				// An empty signature or the literal "null" is replaced by a fixed placeholder
				// text.
				holder.personSignature.setText("这家伙很懒，什么都没留下！");
			}else {
				holder.personSignature.setText(contactData.getContactSignature());
			}
			//设置是否添加好友图标
			if(contactData.getIsAttentionMe()!=null){//判断是否添加好友
				// When isAttentionMe is present, "false" picks contact2 and any other value picks
				// contact1. When it is null, isIAttentionTo "false" picks contact3, and anything
				// else picks contact1.
				if("false".equals(contactData.getIsAttentionMe())){
					holder.contactType.setBackgroundResource(R.drawable.contact2);
				}else {
					holder.contactType.setBackgroundResource(R.drawable.contact1);
				}
			}else if("false".equals(contactData.getIsIAttentionTo())){
				holder.contactType.setBackgroundResource(R.drawable.contact3);
			}else {
				holder.contactType.setBackgroundResource(R.drawable.contact1);
			}
			
			// 复用的行先去掉旧的头像点击
			holder.contactImage.setOnClickListener(null);
			// setOnClickListener makes a view clickable even when given null, so clickable has to
			// be turned off explicitly.
			holder.contactImage.setClickable(false);
			// A contact with this fixed name gets no avatar click; every other contact has a
			// listener bound for this row's position.
			if(!"小蜜".equals(contactData.getContactName())){
				addListener(convertView,position);
			}
		}else {
			// Hides the signature and the icon for rows without showType "1".
			holder.personSignature.setVisibility(View.GONE);
			holder.contactType.setVisibility(View.GONE);
		}
		//设置头像
		if(contactData.getContactHeadImage()!=null && !"".equals(contactData.getContactHeadImage())){
			// Loads the avatar from a non-empty URL.
			imageLoad.DisplayImage(contactData.getContactHeadImage(), holder.contactImage);
		}else{
			imageLoad.DisplayImage(null, holder.contactImage);// 无头像显示默认头像，不留复用前的
		}
		//设置名字
		holder.contactName.setText(contactData.getContactName());
		return convertView;
	}
	
	private void addListener(View convertView,final int position) {
		// Finds the avatar again by id; the contact id is read from the list when the click
		// happens.
		ImageView contactImage = (ImageView) convertView.findViewById(R.id.contactImage);
		contactImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalPageActivity.class);
				intent.putExtra("otherPersonId", contactList.get(position).getContactId());
				context.startActivity(intent);
			}
		});
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	};
	
	class ViewHolder {
		TextView contactName;
    	TextView personSignature;
    	ImageView contactImage;
    	ImageView contactType;
    }

}
