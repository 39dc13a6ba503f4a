/*
 * Hosts a four-page ViewPager (area, message, meet, my) under a row of four tab layouts and a top
 * bar, and keeps the tab highlight, title and top-bar buttons in step with the visible page. Tab
 * clicks call a setBgN method and move the pager, while swipes reach the same setBgN through the
 * page-change listener, so both paths leave one shared state in showWhich. The top bar opens city
 * choice, the contact list or publishing, and the last two require a logged-in user. When the view
 * is built it also fetches an ad config in the background and caches it to a file unless the area
 * list is being shown.
 */
package com.renvevan.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renvevan.community.R;
import com.renvevan.community.activity.ChooseCityActivity;
import com.renvevan.community.activity.ContactPersonActivity;
import com.renvevan.community.activity.LoginActivity;
import com.renvevan.community.activity.MyApplication;
import com.renvevan.community.activity.PublishNewsActivity;
import com.renvevan.community.adapter.MyFragmentAdapter;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.FileIOUtil;
import com.renvevan.community.util.PreferenceUtil;
import com.renvevan.community.util.PublicFunction;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.twentyfirstsq.sdk.network.WebUtil;

public class MainFragment extends Fragment implements View.OnClickListener
{
	private View view;
	
	private TextView topTextView;
	private ImageView topRightImage;
	
	private LinearLayout tabLayout1;
	private LinearLayout tabLayout2;
	private LinearLayout tabLayout3;
	private LinearLayout tabLayout4;

	private TextView tabText1;
	private TextView tabText2;
	private TextView tabText3;
	private TextView tabText4;
	
	
	private ImageView upAndDownImage;
	
	/**
	 * Holds the R.id of the selected tab layout, not a page index; onClick compares against it to
	 * skip work when the current tab is tapped again, and the title only opens city choice while
	 * it equals tabLayout1.
	 */
	private int showWhich;

	// 向下箭头动画
	Animation downAnimation;
	// 向上箭头动画
	Animation upAnimation;

	private ViewPager mViewPager;
	private List<Fragment> mFragmentList;
	
	private MyFragmentAdapter adapter;
	
	/**
	 * Created in onCreate, which runs before onCreateView calls setBg1, and setBg1 already reads
	 * the saved area name through it.
	 */
	private PreferenceUtil preUtil;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		preUtil=new PreferenceUtil(getActivity());
		
		// Reset on every creation; it becomes true just before this screen finishes to open city
		// choice, and the ad-config callback checks it before writing.
		MyApplication.isShowingAreaList = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflated with a null parent, so the root layout params in the XML are not resolved
		// against the container.
		view = inflater.inflate(R.layout.main_fragment, null);
		
		initView();
		initListener();
		
		return view;
	}

	/**
	 * Order matters: setBg1 touches the tab texts, the top views and preUtil, so it must come
	 * after every findViewById and after onCreate built preUtil.
	 */
	public void initView()
	{
		topTextView = (TextView) view.findViewById(R.id.topTextView);
		topRightImage = (ImageView) view.findViewById(R.id.topRightImage);

		upAndDownImage = (ImageView) view.findViewById(R.id.upAndDownImage);
		upAndDownImage.setOnClickListener(this);
		topTextView.setOnClickListener(this);
		
		tabLayout1 = (LinearLayout) view.findViewById(R.id.tabLayout1);
		tabLayout2 = (LinearLayout) view.findViewById(R.id.tabLayout2);
		tabLayout3 = (LinearLayout) view.findViewById(R.id.tabLayout3);
		tabLayout4 = (LinearLayout) view.findViewById(R.id.tabLayout4);
		tabLayout1.setOnClickListener(this);
		tabLayout2.setOnClickListener(this);
		tabLayout3.setOnClickListener(this);
		tabLayout4.setOnClickListener(this);
		
		tabText1 = (TextView) view.findViewById(R.id.tabText1);
		tabText2 = (TextView) view.findViewById(R.id.tabText2);
		tabText3 = (TextView) view.findViewById(R.id.tabText3);
		tabText4 = (TextView) view.findViewById(R.id.tabText4);
		
		topRightImage.setOnClickListener(this);
		
		downAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.down);
		upAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.up);
		
		mFragmentList = new ArrayList<Fragment>();
		// List order defines page indexes 0 to 3, which the page listener and onClick map to
		// setBg1 to setBg4; reordering here requires changing both switches.
		mFragmentList.add(new AreaFragment());
		mFragmentList.add(new MessageFragment());
		mFragmentList.add(new MeetFragment());
		mFragmentList.add(new MyFragment());
		
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		
		// Uses the child fragment manager because the pages are nested inside this fragment rather
		// than the activity.
		adapter = new MyFragmentAdapter(getChildFragmentManager(),mFragmentList);
		
		mViewPager.setAdapter(adapter);
		// A limit equal to the page count (4) keeps all four pages alive once created, so
		// switching tabs does not rebuild them or reload their data.
		mViewPager.setOffscreenPageLimit(mFragmentList.size());
		
		showWhich=R.id.tabLayout1;
		setBg1();
		
		getAdConfig();
	}
	
	private void initListener()
	{
		// Maps the selected index 0 to 3 onto setBg1 to setBg4 so swipes update the tabs; a tab
		// click also lands here through setCurrentItem, which only reapplies the same state a
		// second time.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			
			@Override
			public void onPageSelected(int position)
			{
				switch (position)
				{
					case 0:
						setBg1();
						break;
					case 1:
						setBg2();
						break;
					case 2:
						setBg3();
						break;
					case 3:
						setBg4();
						break;
					default:
						break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				
			}
		});
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		
		try
		{
			// Sets the support Fragment's private mChildFragmentManager field to null by
			// reflection after detaching; if that field is absent or inaccessible, the checked
			// exception is rethrown unchecked and the detach crashes.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		}
		catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Area tab: highlighted text, dropdown arrow shown, right button hidden, and the title taken
	 * from the saved preference named by areaName.
	 */
	private void setBg1()
	{
		showWhich=R.id.tabLayout1;
		tabText1.setTextColor(getResources().getColorStateList(R.color.yellow_text_color));
		tabText2.setTextColor(getResources().getColorStateList(R.color.gray_text_color));
		tabText3.setTextColor(getResources().getColorStateList(R.color.gray_text_color));
		tabText4.setTextColor(getResources().getColorStateList(R.color.gray_text_color));
		
		tabLayout1.setSelected(true);
		tabLayout2.setSelected(false);
		tabLayout3.setSelected(false);
		tabLayout4.setSelected(false);
		
		topRightImage.setVisibility(View.GONE);
		upAndDownImage.setVisibility(View.VISIBLE);

		topTextView.setText(preUtil.getPreferenceStr(getString(R.string.areaName)));
	}
	
	private void setBg2()
	{
		showWhich=R.id.tabLayout2;
		tabText1.setTextColor(getResources().getColorStateList(R.color.gray_text_color));
		tabText2.setTextColor(getResources().getColorStateList(R.color.yellow_text_color));
		tabText3.setTextColor(getResources().getColorStateList(R.color.gray_text_color));
		tabText4.setTextColor(getResources().getColorStateList(R.color.gray_text_color));
		
		tabLayout1.setSelected(false);
		tabLayout2.setSelected(true);
		tabLayout3.setSelected(false);
		tabLayout4.setSelected(false);
		
		// The title text doubles as a mode marker: onClick on topRightImage compares it with these
		// exact literals, so changing the text here means changing those comparisons too.
		topTextView.setText("消息");
		topRightImage.setVisibility(View.VISIBLE);
		topRightImage.setOnClickListener(this);
		topRightImage.setBackgroundResource(R.drawable.contactperson_selected);
		upAndDownImage.setVisibility(View.GONE);
	}
	
	private void setBg3()
	{
		showWhich=R.id.tabLayout3;
		tabText1.setTextColor(getResources().getColorStateList(R.color.gray_text_color));
		tabText2.setTextColor(getResources().getColorStateList(R.color.gray_text_color));
		tabText3.setTextColor(getResources().getColorStateList(R.color.yellow_text_color));
		tabText4.setTextColor(getResources().getColorStateList(R.color.gray_text_color));
		
		tabLayout1.setSelected(false);
		tabLayout2.setSelected(false);
		tabLayout3.setSelected(true);
		tabLayout4.setSelected(false);
		
		topTextView.setText("遇见");
		topRightImage.setVisibility(View.VISIBLE);
		topRightImage.setOnClickListener(this);
		// Same right-hand image as the message tab, but a different drawable; the action taken on
		// click still depends only on the title text.
		topRightImage.setBackgroundResource(R.drawable.tianjia_selected);
		upAndDownImage.setVisibility(View.GONE);
	}
	
	/**
	 * My tab shows the area name like tab 1 but with neither the arrow nor the right button, so
	 * neither title nor arrow opens city choice here.
	 */
	private void setBg4()
	{
		showWhich=R.id.tabLayout4;
		tabText1.setTextColor(getResources().getColorStateList(R.color.gray_text_color));
		tabText2.setTextColor(getResources().getColorStateList(R.color.gray_text_color));
		tabText3.setTextColor(getResources().getColorStateList(R.color.gray_text_color));
		tabText4.setTextColor(getResources().getColorStateList(R.color.yellow_text_color));
		
		tabLayout1.setSelected(false);
		tabLayout2.setSelected(false);
		tabLayout3.setSelected(false);
		tabLayout4.setSelected(true);
		
		topRightImage.setVisibility(View.GONE);
		upAndDownImage.setVisibility(View.GONE);

		topTextView.setText(preUtil.getPreferenceStr(getString(R.string.areaName)));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tabLayout1:
				// Only acts when the tab changes; tapping the selected tab does nothing, so the
				// pager is not reset.
				if (showWhich!=R.id.tabLayout1) {
					setBg1();
					mViewPager.setCurrentItem(0);
				}
				break;
			case R.id.tabLayout2:
				if (showWhich!=R.id.tabLayout2) {
					setBg2();
					mViewPager.setCurrentItem(1);
				}
				break;
			case R.id.tabLayout3:
				if (showWhich!=R.id.tabLayout3) {
					setBg3();
					mViewPager.setCurrentItem(2);
				}
				break;
			case R.id.tabLayout4:
				if (showWhich!=R.id.tabLayout4) {
					setBg4();
					mViewPager.setCurrentItem(3);
				}
				break;
			case R.id.topRightImage:
				// The action is picked by the current title text; on tabs 1 and 4 the image is
				// GONE, so neither branch is reached.
				if ("遇见".equals(topTextView.getText().toString())) {
					if (MyApplication.getUserBean() != null) {
						Intent intent = new Intent(getActivity(),
								PublishNewsActivity.class);
						startActivity(intent);
					} else {
						PublicFunction.showMsg(getActivity(),"亲，您还没登录哦！");
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						startActivity(intent);
					}
				} else if ("消息".equals(topTextView.getText().toString())) {
					if (MyApplication.getUserBean() != null) {
						Intent intent = new Intent(getActivity(),
								ContactPersonActivity.class);
						startActivity(intent);
					} else {
						PublicFunction.showMsg(getActivity(),"亲，您还没登录哦！");
						Intent intent=new Intent(getActivity(),LoginActivity.class);
						startActivity(intent);
					}
				}
				break;
			case R.id.topTextView:
				// The title acts as a city picker only on the area tab; the arrow below, visible
				// only on that tab, does the same without a check.
				if(showWhich==R.id.tabLayout1)
				{
					Intent intent=new Intent(getActivity(),ChooseCityActivity.class);
					startActivity(intent);
					// Finishing the host activity and raising the flag keeps a late ad-config
					// response from writing its file while the city list is showing.
					getActivity().finish();
					MyApplication.isShowingAreaList = true;
				}
				break;
			case R.id.upAndDownImage:
				Intent intent=new Intent(getActivity(),ChooseCityActivity.class);
				startActivity(intent);
				getActivity().finish();
				MyApplication.isShowingAreaList = true;
				break;
		}

	}
	
	/**
	 * Does nothing when offline. On success it returns early if the fragment is no longer added,
	 * then writes the response under the ad_config name, or an empty string for an empty or null
	 * body, which overwrites any earlier cached value.
	 */
	private void getAdConfig(){
		if(WebUtil.isConnected(getActivity())){
			String url = Constant.Ad_Config_Url;
			
			CommunityHttpClient.get(url, null, new AsyncHttpResponseHandler(){

				@Override
				public void onFinish()
				{
				}

				@Override
				public void onStart()
				{
				}

				@Override
				public void onSuccess(String result)
				{
					if(!isAdded())//已离开界面
						return;
					//不是列表页才存储
					if(!MyApplication.isShowingAreaList){
						FileIOUtil fileIO = new FileIOUtil();
						if(result != null && result.length() > 0){
							fileIO.saveFile(getActivity(), getString(R.string.ad_config), result);
						}
						else{
							fileIO.saveFile(getActivity(), getString(R.string.ad_config), "");
						}
					}
				}
				
			});
		}
	}
}
