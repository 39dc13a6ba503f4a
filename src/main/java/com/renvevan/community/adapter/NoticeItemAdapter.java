/*
 * Shows the comments under a notice, with commenter name, text, date and avatar, reusing rows
 * through ViewHolder. Each bind also attaches an avatar tap handler. For a logged-in user it opens
 * that commenter's PersonalPageActivity; otherwise it shows a login prompt and opens
 * LoginActivity.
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

/**
 * 
 * @ClassName: NoticeItemAdapter
 * @Description:公告详情评论listview的适配器
 * 
 * 
 */
@SuppressLint("UseSparseArrays")
public class NoticeItemAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 动态布局映射
	private List<CommentBean> commentList;// 数据列表数组
	public Context context;
	private ImageLoader2 imageLoad;


	public NoticeItemAdapter(Context context, List<CommentBean> commentList) {
		this.mInflater = LayoutInflater.from(context);
		this.commentList = commentList;
		this.context = context;
		imageLoad = new ImageLoader2(context);
	}

	@Override
	public int getCount() {

		// A null list is treated as empty, both here and in getItem.
		return (commentList != null) ? commentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return (commentList != null) ? commentList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating against parent without attaching keeps the row's layout params.
			convertView = mInflater.inflate(R.layout.notice_detail_item, parent,
					false);
			holder = new ViewHolder();
			holder.commentPerson = (TextView) convertView
					.findViewById(R.id.commentPerson);
			holder.commentContent = (TextView) convertView
					.findViewById(R.id.commentContent);
			holder.commentTime = (TextView) convertView
					.findViewById(R.id.commentTime);
			holder.perosnHead = (ImageView) convertView
					.findViewById(R.id.perosnHead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentBean commentBean = commentList.get(position);
		// getCommentName must not be null here, since toString is called on it.
		holder.commentPerson.setText(commentBean.getCommentName().toString());
		holder.commentContent.setText(commentBean.getCommentContent());
		holder.commentTime.setText(commentBean.getCommentDate());
		// When the comment has no image URL, loading is skipped and the ImageView is left as it
		// was.
		if (commentBean.getCommentImage() != null) {
			imageLoad.DisplayImage(commentBean.getCommentImage(), holder.perosnHead);
		}
		addListener(convertView, position);
		return convertView;

	}

	/**
	 * Runs on every bind, so the handler is replaced and captures the current position.
	 * commentList is read when the avatar is tapped.
	 */
	private void addListener(View convertView, final int position) {
		ImageView perosnHead = (ImageView) convertView
				.findViewById(R.id.perosnHead);
		perosnHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.getUserBean() != null) {
					Intent intent = new Intent(context,
							PersonalPageActivity.class);
					// otherPersonId carries the commenter's user id.
					intent.putExtra("otherPersonId", commentList.get(position)
							.getCommentUserId());
					context.startActivity(intent);
				} else {
					PublicFunction.showMsg(context, "亲，您还没登录哦！");
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});

	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView commentPerson;// 评论用户名
		ImageView perosnHead;
		TextView commentContent;// 评论内容
		TextView commentTime;// 评论时间
	}
}
