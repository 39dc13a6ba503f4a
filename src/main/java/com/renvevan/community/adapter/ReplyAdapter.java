/*
 * Renders each ReplyBean as a name followed by a full-width colon, and then its content. A
 * ViewHolder stored in the row's tag lets recycled rows skip the findViewById lookups, and a null
 * list shows no rows.
 */
package com.renvevan.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.object.ReplyBean;

import java.util.List;

/**
 * 新鲜事的回复列表
 */
public class ReplyAdapter extends BaseAdapter {
	private List<ReplyBean> replyList;
	private LayoutInflater mInflater;

	public ReplyAdapter(Context context, List<ReplyBean> replyList) {
		mInflater = LayoutInflater.from(context);
		this.replyList = replyList;
	}

	public int getCount() {
		return replyList != null ? replyList.size() : 0;
	}

	public Object getItem(int position) {
		return replyList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.reply_item, parent, false);
			holder = new ViewHolder();
			holder.replyName = (TextView) convertView.findViewById(R.id.replyName);
			holder.replyContent = (TextView) convertView.findViewById(R.id.replyContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReplyBean bean = replyList.get(position);
		// String concatenation turns a null name into the text null followed by the colon.
		holder.replyName.setText(bean.getReplyPersonName() + "：");
		holder.replyContent.setText(bean.getReplyContent());
		return convertView;
	}

	class ViewHolder {
		TextView replyName;
		TextView replyContent;
	}
}
