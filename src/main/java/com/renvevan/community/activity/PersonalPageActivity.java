/*
 * Shows another user's profile, chosen by the "otherPersonId" extra, and lets the signed-in user
 * message, follow or unfollow that person, or open their activities and photos. onCreate reads the
 * id, then init binds the views and, as its last step, calls getHomePageDetail. That method posts
 * to the home-page endpoint and fills the name, counters, follow toggle and a one-row photo grid
 * from the parsed ContactBean. The contact field stays null until that response arrives, so
 * handlers that need the person's name check it first. Following or unfollowing goes through
 * attentionPersonOrCancel, which reloads the whole profile on success so the toggle and counts
 * match the server.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.MeetPhotoAdapter;
import com.renvevan.community.object.ContactBean;
import com.renvevan.community.object.UserBean;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.ImageLoader2;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PublicFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.device.Device;
import org.twentyfirstsq.sdk.network.WebUtil;

public class PersonalPageActivity extends Activity implements View.OnClickListener
{
	/**
	 * Id of the profile being viewed. It stays null when the extra is absent, and then no detail
	 * request is sent.
	 */
	private String homePageUserId = null;
	/**
	 * Signed-in user, read once in init from MyApplication; null means nobody is logged in, which
	 * the click handlers treat as a reason to send the user to LoginActivity.
	 */
	private UserBean user = null;
	private TextView topTextView;
	private ImageView topLeftImage;
	private LinearLayout messageLayout;
	private LinearLayout attentionLayout;
	private RelativeLayout activityLayout;
	private RelativeLayout newFreshLayout;

	/**
	 * Shown from the detail request's onStart and cancelled in its onFinish.
	 */
	private ProgressDialog dialog;
	/**
	 * Profile parsed from the last successful detail response. It is null until then and is
	 * replaced on every reload after a follow change.
	 */
	private ContactBean contact = null;
	private ImageView attentionImage;
	private ImageView cancelAttentionImage;
	private ImageView headImage;
	private TextView attentionText;
	private TextView personalName;
	private TextView attentionNum;
	private TextView fansNum;
	private TextView personalSignature;
	private TextView sexText;
	private TextView ageText;
	private GridView photoGrid;
	private ImageLoader2 imageLoader;
	private MeetPhotoAdapter adapter;

	private LinearLayout buttomLayout;
	private LinearLayout buttomLine;
	/**
	 * Screen density in dpi from Device.getDpi, used only to choose the per-photo width of the
	 * photo grid.
	 */
	private int phoneDpi = 0;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalpage_view);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			homePageUserId = bundle.getString("otherPersonId");
		}
		init();
	}

	/**
	 * Every view is found before the detail request starts, because the response callback writes
	 * into these fields.
	 */
	private void init()
	{
		phoneDpi = Device.getDpi(this);
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("个人主页");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);

		imageLoader = new ImageLoader2(this);

		messageLayout = (LinearLayout) findViewById(R.id.messageLayout);
		attentionLayout = (LinearLayout) findViewById(R.id.attentionLayout);
		activityLayout = (RelativeLayout) findViewById(R.id.activityLayout);
		newFreshLayout = (RelativeLayout) findViewById(R.id.newFreshLayout);

		messageLayout.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
		activityLayout.setOnClickListener(this);
		newFreshLayout.setOnClickListener(this);

		buttomLayout = (LinearLayout) findViewById(R.id.buttomLayout);
		buttomLine = (LinearLayout) findViewById(R.id.buttomLine);

		attentionImage = (ImageView) findViewById(R.id.attentionImage);
		cancelAttentionImage = (ImageView) findViewById(R.id.cancelAttentionImage);
		personalName = (TextView) findViewById(R.id.personalName);
		attentionNum = (TextView) findViewById(R.id.attentionNum);
		fansNum = (TextView) findViewById(R.id.fansNum);
		personalSignature = (TextView) findViewById(R.id.personalSignature);
		sexText = (TextView) findViewById(R.id.sexText);
		ageText = (TextView) findViewById(R.id.ageText);
		photoGrid = (GridView) findViewById(R.id.photoGrid);
		headImage = (ImageView) findViewById(R.id.headImage);
		attentionText = (TextView) findViewById(R.id.attentionText);
		// Every grid item opens the same PersonalMeetActivity for this person, whatever position
		// was tapped.
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(PersonalPageActivity.this, PersonalMeetActivity.class);
				intent.putExtra("personId", homePageUserId);
				intent.putExtra("personName", contact.getContactName());
				startActivity(intent);
			}
		});

		user = MyApplication.getUserBean();
		// Own home page: hide the message/follow bar
		if (user != null)
		{
			// A null homePageUserId makes equals return false, so the bar stays visible in that
			// case.
			if (user.getUserId().equals(homePageUserId))
			{
				buttomLayout.setVisibility(View.GONE);
				buttomLine.setVisibility(View.GONE);
			}
		}
		if (homePageUserId != null)
		{
			getHomePageDetail();
		}
	}

	/**
	 * Sends homepage_id together with the viewer's credentials. Empty strings are sent when nobody
	 * is logged in, so the request is still made for guests.
	 */
	private void getHomePageDetail()
	{
		if (WebUtil.isConnected(this))
		{
			String url = Constant.HomePage_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", user != null ? user.getUserId() : "");
			map.put("password", user != null ? user.getUserPassword() : "");
			map.put("homepage_id", homePageUserId);

			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler()
			{

				@Override
				public void onStart()
				{
					if (dialog != null)
					{
						dialog.show();
					}
				}

				@Override
				public void onSuccess(String response)
				{
					// A null or empty body is ignored without a message. Only a body that JsonUtil
					// cannot turn into a ContactBean shows the error toast.
					if (response != null && response.length() > 0)
					{
						contact = JsonUtil.getHomePageDetail(response);
						if (contact != null)
						{
							personalName.setText(contact.getContactName());
							attentionNum.setText(contact.getAttentionNum());
							fansNum.setText(contact.getFollowerNum());
							sexText.setText(contact.getContactSex());
							ageText.setText(contact.getContactAge());
							personalSignature.setText(contact.getContactSignature());
							// Any follow state other than the literal "true", including null,
							// shows the follow button. onClick later reads attentionImage's
							// visibility to choose the endpoint, so these views also hold the
							// follow state.
							if ("true".equals(contact.getFollowState()))
							{
								attentionImage.setVisibility(View.GONE);
								cancelAttentionImage.setVisibility(View.VISIBLE);
								attentionText.setText("取消关注");
							} else
							{
								attentionImage.setVisibility(View.VISIBLE);
								cancelAttentionImage.setVisibility(View.GONE);
								attentionText.setText("关注");
							}
							imageLoader.DisplayImage(contact.getContactHeadImage(), headImage);
							if (contact.getFreshPhotoList() != null && contact.getFreshPhotoList().size() > 0)
							{
								adapter = new MeetPhotoAdapter(PersonalPageActivity.this, contact.getFreshPhotoList());
								// One column per photo puts every photo in a single horizontal
								// row.
								photoGrid.setNumColumns(contact.getFreshPhotoList().size());
								// Grid width grows with photo count, scaled by screen density
								ViewGroup.LayoutParams params = photoGrid.getLayoutParams();
								// Example: 4 photos give 1200 px above 320 dpi, 800 px at exactly
								// 320 dpi (it falls in the middle branch), and 600 px at 240 dpi
								// or lower.
								if (phoneDpi > 320)
								{
									params.width = adapter.getCount() * 300;
								} else if (phoneDpi <= 320 && phoneDpi > 240)
								{
									params.width = adapter.getCount() * 200;
								} else
								{
									params.width = adapter.getCount() * 150;
								}
								photoGrid.setLayoutParams(params);
								photoGrid.setAdapter(adapter);
							}
						} else
						{
							PublicFunction.showMsg(PersonalPageActivity.this, "网络异常！");
						}
					}
				}

				@Override
				public void onFinish()
				{
					// Runs after both success and failure, so the dialog from onStart is always
					// closed.
					dialog.cancel();
				}
			});
		} else
		{
			PublicFunction.showMsg(this, "网络不给力！");
		}
	}

	/**
	 * The url argument alone picks follow or unfollow; both requests send the same fields.
	 * Credentials come straight from MyApplication, and onClick calls this only when user is
	 * non-null. On "succeed" the profile is fetched again. Otherwise the server's "errors" text is
	 * shown. A JSON parse failure is only printed, and no progress dialog is shown for this
	 * request.
	 */
	private void attentionPersonOrCancel(String url)
	{
		if (WebUtil.isConnected(this))
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			map.put("follow_user_id", homePageUserId);

			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler()
			{
				public void onSuccess(String response)
				{
					if (response != null && response.length() > 0)
					{
						try
						{
							JSONObject resultObject = new JSONObject(response);
							String resultStr = resultObject.getString("result");
							if ("succeed".equals(resultStr))
							{
								getHomePageDetail();
							} else
							{
								PublicFunction.showMsg(PersonalPageActivity.this, resultObject.getString("errors"));
							}

						} catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
				}

				@Override
				public void onFinish()
				{
				}
			});
		} else
		{
			PublicFunction.showMsg(this, "网络不给力！");
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.messageLayout:
			// A logged-out user gets a toast and the login screen. A logged-in user whose profile
			// has not loaded yet gets no response to the tap.
			if (user != null)
			{
				if (contact == null)
					break;
				Intent intent = new Intent(PersonalPageActivity.this, MessageDetailActivity.class);
				intent.putExtra("personId", homePageUserId);
				intent.putExtra("personName", contact.getContactName());
				intent.putExtra("personHead", contact.getContactHeadImage());
				startActivity(intent);
			} else
			{
				PublicFunction.showMsg(this, "亲，您还没登录哦！");
				Intent intent = new Intent(PersonalPageActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.topLeftImage:
			// Hands the launching intent back with RESULT_OK before closing.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.activityLayout:
			if (contact != null)
			{
				Intent intent = new Intent(PersonalPageActivity.this, PersonalSociaActivity.class);
				intent.putExtra("personId", homePageUserId);
				intent.putExtra("personName", contact.getContactName());
				startActivity(intent);
			}
			break;
		case R.id.attentionLayout:
			if (user != null)
			{
				// A visible follow image means the viewer is not following yet, so the follow
				// endpoint is used; otherwise the unfollow endpoint is used.
				if (attentionImage.getVisibility() == View.VISIBLE)
				{
					attentionPersonOrCancel(Constant.Attention_Person_Url);
				} else
				{
					attentionPersonOrCancel(Constant.Cancel_Attention_Person_Url);
				}

			} else
			{
				PublicFunction.showMsg(this, "亲，您还没登录哦！");
				Intent intent = new Intent(PersonalPageActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.newFreshLayout:
			if (contact != null)
			{
				Intent intent = new Intent(PersonalPageActivity.this, PersonalMeetActivity.class);
				intent.putExtra("personId", homePageUserId);
				intent.putExtra("personName", contact.getContactName());
				startActivity(intent);
			}
			break;
		}
	}
}
