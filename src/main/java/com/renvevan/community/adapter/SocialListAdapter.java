/*
 * Shows community activities in activity_item rows, with title, time, place, signup count, a type
 * icon and the organiser's head image. The showType given at construction decides how the state
 * label and signup button are filled. With "1", each row depends on the logged-in user, the
 * activity's owner and its join and signup status; with "2", only the activity state is coloured.
 * Tapping a signup button sends a user who is not logged in to LoginActivity, and otherwise passes
 * the activity id to the hosting context through SignupListener.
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
import com.renvevan.community.object.ActivityBean;
import com.renvevan.community.object.UserBean;
import com.renvevan.community.util.ImageLoader2;
import com.renvevan.community.util.PublicFunction;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class SocialListAdapter extends BaseAdapter{
	// list items
	private List<ActivityBean> activityList;
	private LayoutInflater mInflater;
	private ImageLoader2 imageLoad;
	private UserBean user;
	public Context context;
	private SignupListener listener;
	private String showType;
	public SocialListAdapter(Context context, List<ActivityBean> activityList,String showType) {
		mInflater = LayoutInflater.from(context);
		this.activityList = activityList;
		this.context = context;
		imageLoad=new ImageLoader2(context);
		// The user is read once here, so every row and every click uses the login state from when
		// the adapter was built.
		user=MyApplication.getUserBean();
		// The context must implement SignupListener; any other context makes this cast throw
		// ClassCastException when the adapter is built.
		listener=(SignupListener)context;
		this.showType=showType;
	}

	public int getCount() {
		return (activityList != null ? activityList.size() : 0);
	}

	public Object getItem(int position) {
		return (activityList != null ? activityList.get(position) : null);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_item, parent, false);
			holder = new ViewHolder();
			holder.activityTitle = (TextView) convertView.findViewById(R.id.activityTitle);
			holder.activityTime = (TextView) convertView.findViewById(R.id.activityTime);
			holder.activityAddress = (TextView) convertView.findViewById(R.id.activityAddress);
			holder.activitySignNumber = (TextView) convertView.findViewById(R.id.activitySignNumber);
			holder.activityState=(TextView) convertView.findViewById(R.id.activityState);
			holder.headImage=(ImageView) convertView.findViewById(R.id.headImage);
			holder.signupImage=(ImageView) convertView.findViewById(R.id.signupImage);
			holder.activityType=(ImageView) convertView.findViewById(R.id.activityType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		} 
		
		ActivityBean bean = activityList.get(position);
		holder.activityTitle.setText(bean.getActivityTitle());
		holder.activityTime.setText("时间："+bean.getActivityTime());
		holder.activityAddress.setText("地点："+bean.getActivityAddress());
		holder.activitySignNumber.setText(bean.getActivitySignupNumber()+"人报名");
		// Only "AA" and "免费" have their own icons; any other value, null included, falls back to
		// the woqingke drawable.
		if("AA".equals(bean.getActivityType())){
			holder.activityType.setBackgroundResource(R.drawable.aa);
		}else if("免费".equals(bean.getActivityType())){
			holder.activityType.setBackgroundResource(R.drawable.mianfei);
		}else{
			holder.activityType.setBackgroundResource(R.drawable.woqingke);
		}
		if("1".equals(showType)){
			// The owner check compares ids, so with user id "7" and activity owner "7" the row
			// shows the activity's state instead of a signup button.
			if(user!=null&&user.getUserId().equals(bean.getActivityUserId())){//是自己发布的活动
				holder.activityState.setVisibility(View.VISIBLE);
				holder.signupImage.setVisibility(View.GONE);
				// Only the exact state "进行中" is shown in green; every other state, null included,
				// is shown in red.
				if("进行中".equals(bean.getActivityState())){//活动是否进行中
					holder.activityState.setText(bean.getActivityState());
					holder.activityState.setTextColor(context.getResources().getColor(R.color.green_color));
				}else{
					holder.activityState.setText(bean.getActivityState());
					holder.activityState.setTextColor(context.getResources().getColor(R.color.red_text_color));
				}
			}else if(user!=null&&!user.getUserId().equals(bean.getActivityUserId())){//不是自己发布的活动
				// For another user's activity, a closed signup outranks the user's own signup
				// status, so the row shows the closed state in red even if this user had signed
				// up.
				if("报名结束".equals(bean.getActivityJoinState())){//是否报名结束
					holder.activityState.setText(bean.getActivityJoinState());
					holder.activityState.setTextColor(context.getResources().getColor(R.color.red_text_color));
					holder.activityState.setVisibility(View.VISIBLE);
					holder.signupImage.setVisibility(View.GONE);
					
				}else{
					if("已报名".equals(bean.getActivitySignupStatus())){//是否已经报名
						holder.activityState.setVisibility(View.VISIBLE);
						holder.signupImage.setVisibility(View.GONE);
						holder.activityState.setText(bean.getActivitySignupStatus());
						holder.activityState.setTextColor(context.getResources().getColor(R.color.green_color));
					}else{
						holder.activityState.setVisibility(View.GONE);
						holder.signupImage.setVisibility(View.VISIBLE);
						addListener(convertView,position);
					}
				}
			}else {
				// Reached only when no user is logged in; the signup button still shows, and its
				// click sends the user to log in.
				holder.activityState.setVisibility(View.GONE);
				holder.signupImage.setVisibility(View.VISIBLE);
				addListener(convertView,position);
			}
		}else if("2".equals(showType)){
			// In mode "2" only the state text and its colour are set, with the same
			// green-for-"进行中" rule as the owner case.
			if("进行中".equals(bean.getActivityState())){
				holder.activityState.setText(bean.getActivityState());
				holder.activityState.setTextColor(context.getResources().getColor(R.color.green_color));
			}else{
				holder.activityState.setText(bean.getActivityState());
				holder.activityState.setTextColor(context.getResources().getColor(R.color.red_text_color));
			}
		}
		
		// The head URL is skipped both when it is null and when it holds the literal text "null".
		if(bean.getActivityUserHead()!=null&&!"null".equals(bean.getActivityUserHead()))
			imageLoad.DisplayImage(bean.getActivityUserHead(), holder.headImage);
		return convertView;
	}
	
	private void addListener(View convertView,final int position){
		ImageView signupImage=(ImageView)convertView.findViewById(R.id.signupImage);
		signupImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the user read in the constructor; if there is none, a not-logged-in
				// message is shown and LoginActivity is started from the adapter's context.
				if(user==null){
					PublicFunction.showMsg(context, "亲，您还没登录哦！");
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}else{
					// The activity is looked up by the captured position when the button is
					// tapped, so the id comes from whatever the list holds at that index at that
					// moment.
					listener.signItem(activityList.get(position).getActivityId());
				}
			}
		});
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView activityTitle;
		TextView activityTime;
		TextView activityAddress;
		TextView activitySignNumber;
		TextView activityState;
		ImageView headImage;
		ImageView signupImage;
		ImageView activityType;
	}
	
	/**
	 * Implemented by the hosting context, which receives the id of the activity whose signup
	 * button was tapped.
	 */
	public interface SignupListener {
	    void signItem(String actId);
	}
}
