/*
 * Lists conversations as message_fragment_item rows with sender name, time, content, avatar and an
 * unread-count button. The caller marks one opened position through setSelectItem, and getView
 * hides the unread badge for that row. Tapping an avatar opens PersonalPageActivity for that
 * sender, except on rows whose sender name is the one fixed name checked in getView.
 */
package com.renvevan.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.activity.PersonalPageActivity;
import com.renvevan.community.object.MessageBean;
import com.renvevan.community.util.ImageLoader2;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class MessageListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MessageBean> messageList;
	public Context context;
	private ImageLoader2 imageLoad;
	/**
	 * -1 means no row is marked, since positions are never negative.
	 */
	private int selectItem = -1;
	
	public MessageListAdapter(Context context,List<MessageBean> messageList) {
		mInflater = LayoutInflater.from(context);
		this.messageList = messageList;
		this.context = context;
		imageLoad = new ImageLoader2(context);
	}

	@Override
	public int getCount() {
		return messageList != null ? messageList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messageList != null ? messageList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
		
	class ViewHolder {
		TextView messagePerson;
		TextView messageTime;
		TextView messageTitle;
		//头像
		ImageView personHead;
		//未读数量
		Button messageNewNum;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.message_fragment_item, parent, false);
			holder = new ViewHolder();
			
			holder.messagePerson = (TextView) convertView.findViewById(R.id.messagePerson);
			holder.messageTime = (TextView) convertView.findViewById(R.id.messageTime);
			holder.messageTitle = (TextView) convertView.findViewById(R.id.messageTitle);

			holder.personHead = (ImageView) convertView.findViewById(R.id.personHead);
			holder.messageNewNum = (Button) convertView.findViewById(R.id.messageNewNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageBean message = messageList.get(position);
		holder.messagePerson.setText(message.getMessageUserName());
		holder.messageTime.setText(message.getMessageTime());
		holder.messageTitle.setText(message.getMessageContent());
		//有未读且未被点击时显示未读数
		if(!"0".equals(message.getMessageUnread())&&selectItem!=position){
			// Any unread value other than the exact text "0" counts as unread, e.g. "3" shows a
			// badge reading 3. The marked row hides the badge whatever its count.
			holder.messageNewNum.setVisibility(View.VISIBLE);
			holder.messageNewNum.setText(message.getMessageUnread());
		}else{
			holder.messageNewNum.setVisibility(View.GONE);
		}
		if(message.getMessageUserHead()!=null&&!"".equals(message.getMessageUserHead())){
			imageLoad.DisplayImage(message.getMessageUserHead(), holder.personHead);
		}else{
			imageLoad.DisplayImage(null, holder.personHead);// 无头像显示默认头像，不留复用前的
		}
		//复用的行先去掉旧的头像点击
		holder.personHead.setOnClickListener(null);
		// Clearing the listener and clickability first keeps rows for the fixed sender name inert,
		// even when the view was bound to another sender before. setOnClickListener in addListener
		// makes the avatar clickable again.
		holder.personHead.setClickable(false);
		//添加头像点击
		if(!"小蜜".equals(message.getMessageUserName()))addListener(convertView, position);
		return convertView;
	}
	
//添加listener
	private void addListener(View convertView, final int position) {
		// The avatar is looked up again on the row instead of taken from the holder. The handler
		// reads messageList at the captured position when tapped, so it uses whatever item holds
		// that index at that time.
		ImageView personHead = (ImageView) convertView.findViewById(R.id.personHead);
		personHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Started from the adapter's context, with the sender's user id under the key
				// "otherPersonId".
				Intent intent = new Intent(context,
						PersonalPageActivity.class);
				intent.putExtra("otherPersonId", messageList.get(position).getMessageUserId());
				context.startActivity(intent);

			}
		});
	}

	/**
	 * Replaces any earlier mark, and -1 clears it. The badge changes only when getView runs again,
	 * e.g. after notifyDataSetChanged.
	 */
	public void setSelectItem(int position) {
		//已点击，标记
		this.selectItem= position;
	}

	@Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
