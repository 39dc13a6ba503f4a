/*
 * Lists notices with their title, content, time, view count, reply count and image, reusing rows
 * through ViewHolder. The counts and image URL arrive as strings, and the literal text "null"
 * marks a missing value. Such counts are shown as "0", and a "null" URL means the image is not
 * loaded.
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
import com.renvevan.community.object.NoticeBean;
import com.renvevan.community.util.ImageLoader;

import java.util.List;

/**
 * 
 * @ClassName: NoticeListAdapter
 * @Description:公告列表的适配器
 * 
 * 
 */
@SuppressLint("UseSparseArrays")
public class NoticeListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 动态布局映射
	private List<NoticeBean> noticeList;// 数据列表数组
	public Context context;
	/**
	 * This adapter uses ImageLoader, while the other adapters use ImageLoader2.
	 */
	private ImageLoader imageLoad;


	public NoticeListAdapter(Context context, List<NoticeBean> noticeList) {
		this.mInflater = LayoutInflater.from(context);
		this.noticeList = noticeList;
		this.context = context;
		imageLoad = new ImageLoader(context);
	}

	@Override
	public int getCount() {

		// A null list counts as empty, both here and in getItem.
		return (noticeList != null) ? noticeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return (noticeList != null) ? noticeList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.area_notice_item, parent,
					false);
			holder = new ViewHolder();
			holder.noticeTitle = (TextView) convertView
					.findViewById(R.id.noticeTitle);
			holder.noticeDes = (TextView) convertView
					.findViewById(R.id.noticeDes);
			holder.noticeLookNum = (TextView) convertView
					.findViewById(R.id.noticeLookNum);
			holder.noticeReplyNum = (TextView) convertView
					.findViewById(R.id.noticeReplyNum);
			holder.noticeTime = (TextView) convertView
					.findViewById(R.id.noticeTime);
			holder.noticeImage = (ImageView) convertView
					.findViewById(R.id.noticeImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NoticeBean noticeBean = noticeList.get(position);
		holder.noticeTitle.setText(noticeBean.getNoticeTitle());
		holder.noticeDes.setText(noticeBean.getNoticeContent());
		holder.noticeTime.setText(noticeBean.getNoticeTime());
		// Only the four-letter text "null" is replaced. For example, "12" shows 12, while "null"
		// shows 0.
		if (!("null".equals(noticeBean.getNoticeLookNum()))) {
			holder.noticeLookNum.setText(noticeBean.getNoticeLookNum());
		}else{
			holder.noticeLookNum.setText("0");
		}
		if (!("null".equals(noticeBean.getNoticeReplyNum()))) {
			holder.noticeReplyNum.setText(noticeBean.getNoticeReplyNum());
		}else{
			holder.noticeReplyNum.setText("0");
		}
		// A "null" URL skips loading, leaving whatever image the ImageView already holds.
		if (!("null".equals(noticeBean.getNoticePhotoUrl()))) {
			imageLoad.DisplayImage(noticeBean.getNoticePhotoUrl(),
					holder.noticeImage);
		}
		return convertView;

	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	/**
	 * Holds the row's child views and is stored as the row's tag.
	 */
	class ViewHolder {
		TextView noticeTitle;// 公告题目
		TextView noticeDes;// 公告内容
		ImageView noticeImage;// 公告图片
		TextView noticeTime;// 公告时间
		TextView noticeLookNum;// 查看数
		TextView noticeReplyNum;// 回复数
	}
}
