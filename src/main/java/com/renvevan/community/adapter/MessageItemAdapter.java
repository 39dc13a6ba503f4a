/*
 * Renders one conversation as messagedetail_item rows that each hold two bubbles: messagelayout1
 * with headImage1 and replyText1, and messagelayout2 with headImage2 and replyText2. getView shows
 * one of them based on the message type and sets the content as plain text. It then tries to
 * replace that text with a SpannableString that ExpressionUtil builds from tokens matching a
 * bracket pattern, and loads an avatar through ImageLoader2. The two avatar URLs are fixed at
 * construction, so every row on one side uses the same image.
 */
package com.renvevan.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.object.MessageBean;
import com.renvevan.community.util.ExpressionUtil;
import com.renvevan.community.util.ImageLoader2;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class MessageItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MessageBean> itemList;
	public Context context;
	private String otherHead;//对方头像
	private String myhead;//我的头像
	private ImageLoader2 imageLoad2;
	
	public MessageItemAdapter(Context context,List<MessageBean> messages,String otherPersonHead,
			String myHeads) {
		mInflater = LayoutInflater.from(context);
		this.itemList = messages;
		this.context = context;
		this.otherHead = otherPersonHead;
		this.myhead = myHeads;
		// One ImageLoader2 per adapter serves both avatars.
		imageLoad2 = new ImageLoader2(context);
	}

	@Override
	public int getCount() {
		// A null message list counts as empty.
		return itemList != null ? itemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return itemList != null ? itemList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
		
	/**
	 * Cached views of both bubbles; only one of them is made visible per row.
	 */
	class ViewHolder {
		
		TextView messageTimeText;
		ImageView headImage1;
		TextView replyText1;
		ImageView headImage2;
		TextView replyText2;
		RelativeLayout messagelayout1,messagelayout2;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.messagedetail_item, parent, false);
			holder = new ViewHolder();
			
			holder.messageTimeText = (TextView) convertView.findViewById(R.id.messageTimeText);
			
			holder.replyText1 = (TextView) convertView.findViewById(R.id.replyText1);
			holder.replyText2 = (TextView) convertView.findViewById(R.id.replyText2);

			holder.headImage1 = (ImageView) convertView.findViewById(R.id.headImage1);
			holder.headImage2 = (ImageView) convertView.findViewById(R.id.headImage2);
			holder.messagelayout1 = (RelativeLayout) convertView.findViewById(R.id.messagelayout1);
			holder.messagelayout2 = (RelativeLayout) convertView.findViewById(R.id.messagelayout2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageBean message = itemList.get(position);
		//消息时间
		holder.messageTimeText.setText(message.getMessageTime());
		
		// Only the exact type "send" uses messagelayout2; null or any other type uses
		// messagelayout1. Each branch sets both layouts' visibility, so a recycled row never shows
		// both.
		if("send".equals(message.getMessageType())){
			//我发送的消息
			holder.messagelayout1.setVisibility(View.GONE);
			holder.messagelayout2.setVisibility(View.VISIBLE);
			//消息内容
			holder.replyText2.setText(message.getMessageContent());
			// The plain text set just before stays if building the spannable throws, since the
			// catch only prints the stack trace.
			try {
				// Matches tokens such as "[/12]": "[/", then one or more digits taken
				// possessively, then "]". The other branch uses the same pattern.
				String zhengze = "\\[/[0-9]++\\]";
				// 通过传入的正则表达式来生成一个pattern
				SpannableString spannableString = ExpressionUtil.getInstance().getExpressionString(
						context, message.getMessageContent(), zhengze);
				holder.replyText2.setText(spannableString );
			} catch (Exception e) {
				e.printStackTrace();
			}
			//头像
			imageLoad2.DisplayImage(myhead, holder.headImage2);
		}else{
			//对方发送的消息
			holder.messagelayout1.setVisibility(View.VISIBLE);
			holder.messagelayout2.setVisibility(View.GONE);
			//消息内容
			holder.replyText1.setText(message.getMessageContent());
			try {
				String zhengze = "\\[/[0-9]++\\]";
				// 通过传入的正则表达式来生成一个pattern
				SpannableString spannableString = ExpressionUtil.getInstance().getExpressionString(
						context, message.getMessageContent(), zhengze);
				holder.replyText1.setText(spannableString );
			} catch (Exception e) {
				e.printStackTrace();
			}
			//头像
			imageLoad2.DisplayImage(otherHead, holder.headImage1);
		}
		return convertView;
	}
	
	@Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
