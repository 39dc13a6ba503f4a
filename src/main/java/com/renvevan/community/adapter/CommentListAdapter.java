/*
 * Shows comments as rows with the commenter's name, a date made from a millisecond timestamp, the
 * comment text and an avatar. Each getView call also goes through addListener, which binds an
 * avatar click for that row's position. A click opens the commenter's personal page when a user is
 * signed in, or shows a message and opens the login screen when not. Rows are recycled through a
 * ViewHolder kept as the view tag.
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
import com.renvevan.community.activity.LoginActivity;
import com.renvevan.community.activity.MyApplication;
import com.renvevan.community.activity.PersonalPageActivity;
import com.renvevan.community.object.CommentBean;
import com.renvevan.community.util.ImageLoader2;
import com.renvevan.community.util.PublicFunction;

import java.util.List;

@SuppressLint("UseSparseArrays") 
public class CommentListAdapter extends BaseAdapter {
	private List<CommentBean> commentList;
	private LayoutInflater mInflater;
	public Context context;
	/**
	 * Loads the avatars into the head images.
	 */
	private ImageLoader2 imageLoad;
	
	public CommentListAdapter(Context context,List<CommentBean> commentList){
		mInflater = LayoutInflater.from(context);
		this.commentList = commentList;
		this.context = context;
		imageLoad = new ImageLoader2(context);
	}
	
	public int getCount() {
		return commentList!=null? commentList.size() : 0;
	}
	
	public Object getItem(int position) {
		return commentList!=null? commentList.get(position) : null;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_item, parent, false);
			holder = new ViewHolder();
			holder.personNameText = (TextView) convertView.findViewById(R.id.personNameText);
			holder.commentDateText = (TextView) convertView.findViewById(R.id.commentDateText);
			holder.commentContentText = (TextView) convertView.findViewById(R.id.commentContentText);
			holder.headImage = (ImageView) convertView.findViewById(R.id.headImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CommentBean commentData = commentList.get(position);
		
		//设置昵称
		holder.personNameText.setText(commentData.getCommentName());
		//设置时间
		holder.commentDateText.setText(""); // 复用的行先清空
		// commentDate must be a numeric string: Long.parseLong turns it into milliseconds and
		// transferLongToDate2 formats them, while null and the literal "null" leave the date
		// blank. A non-numeric value makes parseLong throw NumberFormatException.
		if(!"null".equals(commentData.getCommentDate()) && commentData.getCommentDate() != null){
			holder.commentDateText.setText(PublicFunction.transferLongToDate2(Long.parseLong(commentData.getCommentDate())));
		}
		//设置评论内容
		holder.commentContentText.setText(""); // 复用的行先清空
		// The literal string "null" leaves the content blank.
		if(!"null".equals(commentData.getCommentContent())){
			holder.commentContentText.setText(commentData.getCommentContent());
		}
		//设置头像
		if(commentData.getCommentImage() != null){
			// Loads the avatar only when its URL is non-null.
			imageLoad.DisplayImage(commentData.getCommentImage(), holder.headImage);
		}
		
		// Rebinding on every getView makes a recycled row's click use the position it now shows.
		addListener(convertView, position);
		return convertView;
	}
	
	/**
	 * Finds the avatar again by id instead of using the holder; position is captured as final so
	 * the click handler can read it.
	 */
	private void addListener(View convertView,final int position) {
		ImageView headImage = (ImageView) convertView.findViewById(R.id.headImage);
		headImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The sign-in check runs when the avatar is clicked, not when the row is bound, so
				// signing in later takes effect without reloading the list.
				if(MyApplication.getUserBean() != null){
					Intent intent = new Intent(context, PersonalPageActivity.class);
					// The commenter id is read from the list when the click happens, so it
					// reflects the list contents at that moment.
					intent.putExtra("otherPersonId", commentList.get(position).getCommentUserId());
					context.startActivity(intent);
				}else {
					PublicFunction.showMsg(context, "亲，您还没登录哦！");
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	};
	
	class ViewHolder {
		TextView personNameText;
    	TextView commentDateText;
    	TextView commentContentText;
    	ImageView headImage;
    }

}
