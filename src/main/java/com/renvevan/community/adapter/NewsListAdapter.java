/*
 * Binds news-feed entries to rows that show the author, text, time, like and comment counts,
 * avatar, a horizontal photo strip and an inline reply list. getView fills a recycled row through
 * ViewHolder, builds a fresh ReplyAdapter and MeetPhotoAdapter for that row, then calls
 * addListener to wire the comment, like and avatar taps. Every tap first requires a logged-in user
 * from MyApplication and otherwise opens LoginActivity. A like tap animates the icon and calls
 * goodToService, whose success handler writes the server's total onto the NewsBean and calls
 * notifyDataSetChanged so the list redraws.
 */
package com.renvevan.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.activity.LoginActivity;
import com.renvevan.community.activity.MyApplication;
import com.renvevan.community.activity.PersonalPageActivity;
import com.renvevan.community.activity.Photo;
import com.renvevan.community.object.NewsBean;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.ImageLoader2;
import com.renvevan.community.util.PublicFunction;
import com.renvevan.community.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.network.WebUtil;

/**
 * 
 * @ClassName: NewsListAdapter
 * @Description: 新鲜事适配器
 * 
 * 
 */
@SuppressLint("UseSparseArrays")
public class NewsListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 动态布局映射
	private List<NewsBean> itemList;// 数据列表数组
	/**
	 * These fields, like urlList and anima, are overwritten on every bind, so they only hold the
	 * objects from the most recent row or tap. Each row's own ListView and GridView keep their own
	 * adapter.
	 */
	private ReplyAdapter replyAdapter;
	private MeetPhotoAdapter photoAdapter;
	public Context context;
	private ClickCommentListener listener;
	public ImageLoader2 imageLoader;
	private List<String> urlList = null;
	private Animation anima;
	/**
	 * Selects the per-photo strip width in getView: 300 px above 320, 220 px for 241 to 320, and
	 * 150 px otherwise.
	 */
	private int phoneDpi;

	public NewsListAdapter(Context context, List<NewsBean> itemList,
			ClickCommentListener listener, int dpi) {
		this.mInflater = LayoutInflater.from(context);
		this.itemList = itemList;
		this.context = context;
		this.listener = listener;
		this.imageLoader = new ImageLoader2(context);
		this.phoneDpi = dpi;
	}

	@Override
	public int getCount() {

		// itemList must not be null, and an empty list gives 0 rows.
		return (itemList.size() > 0) ? itemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return (itemList.size() > 0) ? itemList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating against parent without attaching keeps the row's layout params from the
			// XML.
			convertView = mInflater.inflate(R.layout.freshnews_item, parent,
					false);
			holder = new ViewHolder();
			holder.newsName = (TextView) convertView
					.findViewById(R.id.newsName);
			holder.newContent = (TextView) convertView
					.findViewById(R.id.newContent);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.timeText);
			holder.goodText = (TextView) convertView
					.findViewById(R.id.goodText);
			holder.goodImage = (ImageView) convertView
					.findViewById(R.id.goodImage);
			holder.commentText = (TextView) convertView
					.findViewById(R.id.commentText);
			holder.gridLayout = (HorizontalScrollView) convertView
					.findViewById(R.id.gridLayout);
			holder.photoGrid = (GridView) convertView
					.findViewById(R.id.photoGrid);
			holder.listView = (MyListView) convertView
					.findViewById(R.id.listView);
			holder.replyLayout = (LinearLayout) convertView
					.findViewById(R.id.replyLayout);
			holder.personHeadImage = (ImageView) convertView
					.findViewById(R.id.personHeadImage);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Everything below runs on every bind, so each visibility is set in both branches to clear
		// what a recycled row showed before.
		final NewsBean newsBean = itemList.get(position);
		/*
		 * 回复信息
		 */
		if (newsBean.getReplyList() != null
				&& newsBean.getReplyList().size() > 0) {
			holder.replyLayout.setVisibility(View.VISIBLE);
			replyAdapter = new ReplyAdapter(context, newsBean.getReplyList());
			holder.listView.setAdapter(replyAdapter);
			// The reply ListView sits inside a list row and would not size itself, so its height
			// is set to the sum of its items.
			setListViewHeightBasedOnChildren2(holder.listView);
		} else {
			holder.replyLayout.setVisibility(View.GONE);
		}

		/*
		 * 图片
		 */
		if (itemList.get(position).getPhotos() != null
				&& itemList.get(position).getPhotos().size() > 0) {
			holder.gridLayout.setVisibility(View.VISIBLE);
			urlList = new ArrayList<String>();
			for (int i = 0; i < itemList.get(position).getPhotos().size(); i++) {
				urlList.add(itemList.get(position).getPhotos().get(i)
						.getPhotoUrl());
			}
			photoAdapter = new MeetPhotoAdapter(context, urlList);
			// There is one column per photo, and the grid is made as wide as all of them so the
			// HorizontalScrollView scrolls it sideways. For example, 3 photos with phoneDpi 480
			// give 3 × 300 = 900 px.
			holder.photoGrid.setNumColumns(urlList.size());
			ViewGroup.LayoutParams param = holder.photoGrid.getLayoutParams();
			if (phoneDpi > 320) {
				param.width = photoAdapter.getCount() * 300;
			} else if (phoneDpi > 240 && phoneDpi <= 320) {
				param.width = photoAdapter.getCount() * 220;
			} else {
				param.width = photoAdapter.getCount() * 150;
			}
			holder.photoGrid.setLayoutParams(param);
			holder.photoGrid.setAdapter(photoAdapter);
		} else {
			holder.gridLayout.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind and captures this binding's position. position2
		// is the index of the tapped photo, and that photo's big URL goes to the Photo activity as
		// "photoUrl".
		holder.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position2, long arg3) {
				Intent intent = new Intent(context, Photo.class);
				intent.putExtra("photoUrl", itemList.get(position).getPhotos()
						.get(position2).getPhotoBigUrl());
				context.startActivity(intent);

			}
		});

		holder.newsName.setText(newsBean.getNewsName());
		holder.newContent.setText(newsBean.getNewsContent());
		holder.timeText.setText(newsBean.getNewsTime());
		// The counts are shown as raw strings followed by the 赞 (likes) and 评论 (comments) labels.
		holder.goodText.setText(newsBean.getNewsGoodNum() + "赞");
		holder.commentText.setText(newsBean.getNewsCommentNum() + "评论");
		imageLoader.DisplayImage(newsBean.getNewsHeadUrl(),
				holder.personHeadImage);
		// Re-registering on each bind replaces the handlers left from the position this recycled
		// row showed before.
		addListener(convertView, position);
		return convertView;

	}

	/**
	 * Looks the views up again with findViewById. Each anonymous handler replaces the previous one
	 * and reads itemList at tap time for the captured position.
	 */
	private void addListener(final View convertView, final int position) {

		// 评论
		LinearLayout commentLayout = (LinearLayout) convertView
				.findViewById(R.id.commentLayout);
		commentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.getUserBean() != null) {
					// Hands the entry's author name and row position to the ClickCommentListener
					// supplied by the host.
					listener.clickItem(itemList.get(position).getNewsName(),
							position);
				} else {
					PublicFunction.showMsg(context, "亲，您还没登录哦！");
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});

		// 点赞
		LinearLayout goodLayout = (LinearLayout) convertView
				.findViewById(R.id.goodLayout);
		goodLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.getUserBean() != null) {
					ImageView goodImage = (ImageView) convertView
							.findViewById(R.id.goodImage);
					// 动画
					anima = AnimationUtils.loadAnimation(context, R.anim.good);
					goodImage.startAnimation(anima);
					// The NewsBean object itself is passed so the server's reply updates that
					// entry rather than a position.
					goodToService(itemList.get(position).getNewsId(),
							itemList.get(position));
				} else {
					PublicFunction.showMsg(context, "亲，您还没登录哦！");
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});

		// 头像
		ImageView personHeadImage = (ImageView) convertView
				.findViewById(R.id.personHeadImage);
		personHeadImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (MyApplication.getUserBean() != null) {
					Intent intent = new Intent(context,
							PersonalPageActivity.class);
					// otherPersonId carries the author's user id from getNewsUserId.
					intent.putExtra("otherPersonId", itemList.get(position)
							.getNewsUserId());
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

		// Only delegates to BaseAdapter. goodToService calls this to redraw after a like count
		// changes.
		super.notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views and is stored as the row's tag.
	 */
	class ViewHolder {
		LinearLayout replyLayout;
		HorizontalScrollView gridLayout;// 图片布局
		TextView newsName;// 用户名
		TextView newContent;// 内容
		TextView timeText;// 时间
		TextView goodText;// 赞
		TextView commentText;// 评论
		GridView photoGrid;
		MyListView listView;
		ImageView goodImage;// 赞图片
		LinearLayout commentLayout;
		LinearLayout goodLayout;
		ImageView personHeadImage;

	}

	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren2(ListView listView) {
		// Returns without changing anything when no adapter has been set.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		final int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// Each item is built fresh with no convertView and measured with spec 0, which is
			// UNSPECIFIED, so it reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of items. For example, 3 replies of 60 px with 2 px
		// dividers give 180 + 2 × 2 = 184. In this class it is only called when the reply list is
		// non-empty.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);

	}

	/**
	 * 评论接口回调
	 * 
	 * 
	 */
	public interface ClickCommentListener {
		/**
		 * Receives the news author's name and the row position when the comment area is tapped by
		 * a logged-in user.
		 */
		void clickItem(String name, int position);
	}

	/**
	 * 赞
	 * 
	 * @param newsId
	 */
	private void goodToService(String newsId, final NewsBean newsBean) {
		// When there is no connection, nothing is sent and nothing is shown.
		if (WebUtil.isConnected(context)) {
			String urlStr = Constant.Fresh_Good_Url;
			Map<String, String> map = new HashMap<String, String>();
			// The stored user id and password go as form fields along with fresh_id, which is the
			// news id.
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			map.put("fresh_id", newsId);

			RequestParams param = new RequestParams(map);// 参数对象
			CommunityHttpClient.post(urlStr, param,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String resultStr) {
							// A null or empty body is ignored, leaving the count unchanged.
							if (resultStr != null && resultStr.length() > 0) {
								try {
									JSONObject jsonObject = new JSONObject(
											resultStr);
									String result = jsonObject
											.getString("result");
									// The count changes only when result is "succeed" and a
									// "total" key is present. Any other reply leaves the bean as
									// it was.
									if ("succeed".equals(result)) {
										// 赞数记在该条新鲜事上，再刷新列表（行可能已复用给别的新鲜事）
										if (jsonObject.has("total")) {
											newsBean.setNewsGoodNum(String.valueOf(jsonObject
													.get("total")));
											notifyDataSetChanged();
										}

									}
								} catch (JSONException e) {
									// Parse errors are only printed, and the list is not
									// refreshed.
									e.printStackTrace();
								}

							}
						}

						@Override
						public void onFinish() {
						}

					});
		}

	}

}
