/*
 * Builds and shows a popup anchored to the bottom of the screen. A type code picks its content:
 * "1" a phone list, "2" a grid of labels, "3" a fixed grid of three share options and "4" a grid
 * of areas and houses. The constructor only stores the lists and the listener; showWindow inflates
 * the chosen layout, wires adapters and click handlers, then creates the PopupWindow. Every
 * dismissal path inside this class (grid item, cancel image, key press) also clears the window
 * field, so the next showWindow call rebuilds from scratch. Grid clicks report the choice through
 * PopuwindowListener only after the window is gone.
 */
package com.renvevan.community.popuwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.renvevan.community.R;
import com.renvevan.community.adapter.PhoneListAdapter2;
import com.renvevan.community.object.AreaBean;
import com.renvevan.community.object.EasyPhoneBean;
import com.renvevan.community.object.LabelBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An instance keeps at most one popup in downToUpWindow and reuses the lists given at construction
 * every time it builds one.
 */
public class DownToUpPopuView {

	/**
	 * Icons for type "2" are chosen by label index modulo 12, so label 0 gets activity1 and label
	 * 13 gets 13 % 12 = 1, i.e. activity2; any number of labels works.
	 */
	private static final int[] imageResId = { R.drawable.activity1,
			R.drawable.activity2, R.drawable.activity3, R.drawable.activity4,
			R.drawable.activity5, R.drawable.activity6, R.drawable.activity7,
			R.drawable.activity8, R.drawable.activity9, R.drawable.activity10,
			R.drawable.activity11, R.drawable.activity12 };

	/**
	 * Parallel to shareTypeList: grid position i shows shareImageResId[i] beside shareTypeList[i],
	 * and both must keep three entries because the type "3" loop is fixed at 3.
	 */
	private static final int[] shareImageResId = { R.drawable.logo_wechat,
			R.drawable.logo_qq, R.drawable.logo_shortmessage };

	/**
	 * Null means no popup is built; handlers in this class set it back to null on dismissal, which
	 * makes the next showWindow call inflate a new layout.
	 */
	private PopupWindow downToUpWindow;

	/**
	 * These empty lists are replaced by the constructor's arguments; the references are stored
	 * rather than copied, so caller changes show up in the next build.
	 */
	private List<EasyPhoneBean> phoneList = new ArrayList<EasyPhoneBean>();
	private List<AreaBean> areaList = new ArrayList<AreaBean>();
	private List<LabelBean> labelList = new ArrayList<LabelBean>();
	private PhoneListAdapter2 adapter;
	private Context context;
	private View contentView;
	private PopuwindowListener popuListener;
	/**
	 * Container whose height is forced to showHeight, for types "1" and "4" only.
	 */
	private LinearLayout layoutHeight;
	private String[] shareTypeList = { "微信好友", "QQ好友", "短信" };

	public DownToUpPopuView(Context context, List<EasyPhoneBean> list,
			List<AreaBean> areaList, List<LabelBean> labelList,
			PopuwindowListener listener) {
		this.context = context;
		this.phoneList = list;
		this.popuListener = listener;
		this.areaList = areaList;
		this.labelList = labelList;
	}

	/**
	 * Builds the popup for type on the first call or after a dismissal through this class, and
	 * otherwise re-shows the existing window; view serves only as the anchor for showAtLocation.
	 */
	public void showWindow(View view, int showHeight, String type) {
		// If a window already exists, type and showHeight are ignored and the same content is
		// shown again; this also happens after an outside-touch dismissal, because that path
		// leaves the field set.
		if (downToUpWindow == null) {
			if ("1".equals(type)) {
				contentView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.downtoup_popu, null);
				ListView callListView = (ListView) contentView
						.findViewById(R.id.callListView);
				adapter = new PhoneListAdapter2(context, phoneList);
				callListView.setAdapter(adapter);
				layoutHeight = (LinearLayout) contentView
						.findViewById(R.id.layoutHeight);
				// The cast requires layoutHeight's parent in the layout to be a RelativeLayout;
				// any other parent makes getLayoutParams return another type and this line throws
				// ClassCastException.
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) layoutHeight
						.getLayoutParams();
				linearParams.height = showHeight;
				layoutHeight.setLayoutParams(linearParams);
			} else if ("2".equals(type)) {
				contentView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.downtoup_popu2, null);
				GridView activityGrid = (GridView) contentView
						.findViewById(R.id.activityGrid);
				// Each row map supplies the two keys that SimpleAdapter binds to itemimage and
				// itemtext in grid_item.
				ArrayList<HashMap<String, Object>> mArrayList = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < labelList.size(); i++) {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					mHashMap.put("ItemImage", imageResId[i % imageResId.length]);// 添加图像资源的ID，类型多于图标时图标轮着用
					mHashMap.put("ItemText", labelList.get(i).getLabelName());// 标签名做ItemText
					mArrayList.add(mHashMap);
				}
				SimpleAdapter mSimpleAdapter = new SimpleAdapter(context,
						mArrayList, R.layout.grid_item, new String[] {
								"ItemImage", "ItemText" }, new int[] {
								R.id.itemimage, R.id.itemtext });
				activityGrid.setAdapter(mSimpleAdapter);
				activityGrid
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The window is dismissed and the field cleared before the
								// listener runs, so the listener may call showWindow again and get
								// a freshly built popup; it receives label id, label name and
								// null.
								if (downToUpWindow.isShowing()) {
									downToUpWindow.dismiss();
									downToUpWindow = null;
									popuListener.clickItem(labelList.get(
											position).getLabelId(),
											labelList.get(position)
													.getLabelName(), null);
								}
							}
						});
			} else if ("3".equals(type)) {
				contentView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.downtoup_popu3, null);
				GridView activityGrid = (GridView) contentView
						.findViewById(R.id.activityGrid);
				ArrayList<HashMap<String, Object>> mArrayList = new ArrayList<HashMap<String, Object>>();
				// Fixed at 3, matching the lengths of shareImageResId and shareTypeList.
				for (int i = 0; i < 3; i++) {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					mHashMap.put("ItemImage", shareImageResId[i]);// 添加图像资源的ID
					mHashMap.put("ItemText", shareTypeList[i]);// 分享方式名称做ItemText
					mArrayList.add(mHashMap);
				}
				SimpleAdapter mSimpleAdapter = new SimpleAdapter(context,
						mArrayList, R.layout.grid_item, new String[] {
								"ItemImage", "ItemText" }, new int[] {
								R.id.itemimage, R.id.itemtext });
				activityGrid.setAdapter(mSimpleAdapter);
				activityGrid
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (downToUpWindow.isShowing()) {
									downToUpWindow.dismiss();
									downToUpWindow = null;
									// The listener gets only the display name of the chosen
									// method, e.g. position 1 gives the second entry of
									// shareTypeList; the other two arguments are null.
									popuListener.clickItem(
											shareTypeList[position], null, null);
								}
							}
						});
			} else if ("4".equals(type)) {
				contentView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.downtoup_popu4, null);
				GridView roomGrid = (GridView) contentView
						.findViewById(R.id.roomGrid);
				ArrayList<HashMap<String, Object>> mArrayList = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < areaList.size(); i++) {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					mHashMap.put("Item1", areaList.get(i).getAreaName());
					// Joins building, cell and house names with single spaces, so "5", "2" and
					// "301" become "5 2 301"; the click handler below rebuilds the same string.
					mHashMap.put("Item2", areaList.get(i).getBuildingName()
							+ " " + areaList.get(i).getCellName() + " "
							+ areaList.get(i).getHouseName());
					mArrayList.add(mHashMap);
				}
				SimpleAdapter mSimpleAdapter = new SimpleAdapter(context,
						mArrayList, R.layout.grid_item3, new String[] {
								"Item1", "Item2" }, new int[] { R.id.areaText,
								R.id.roomText });
				roomGrid.setAdapter(mSimpleAdapter);

				layoutHeight = (LinearLayout) contentView
						.findViewById(R.id.layoutHeight);
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) layoutHeight
						.getLayoutParams();
				linearParams.height = showHeight;
				layoutHeight.setLayoutParams(linearParams);

				roomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (downToUpWindow.isShowing()) {
							downToUpWindow.dismiss();
							downToUpWindow = null;
							// Arguments are area name, the joined building-cell-house text and
							// house id, in that order.
							popuListener
									.clickItem(
											areaList.get(position).getAreaName(),
											areaList.get(position)
													.getBuildingName()
													+ " "
													+ areaList.get(position)
															.getCellName()
													+ " "
													+ areaList.get(position)
															.getHouseName(),
											areaList.get(position).getHouseId());
						}
					}
				});
			}
			// Every layout inflated above must contain cancelImage, because its listener is
			// attached without a check.
			ImageView cancelImage = (ImageView) contentView
					.findViewById(R.id.cancelImage);
			cancelImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (downToUpWindow.isShowing()) {
						downToUpWindow.dismiss();
						downToUpWindow = null;
					}
				}
			});
			// Full width and content height; with BOTTOM gravity the popup lies along the bottom
			// edge, and choose_show_and_hide2 supplies its enter and exit animation.
			downToUpWindow = new PopupWindow(contentView,
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			downToUpWindow.setTouchable(true);
			downToUpWindow.setFocusable(true);
			// Outside touches dismiss the window without passing through the handlers here, so
			// downToUpWindow stays non-null and the next showWindow call takes the reuse branch.
			downToUpWindow.setOutsideTouchable(true);
			downToUpWindow.setAnimationStyle(R.style.choose_show_and_hide2);
			downToUpWindow.showAtLocation(view, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			// PopupWindow needs a non-null background drawable before it reacts to outside touches
			// and the back key on older Android versions.
			downToUpWindow.setBackgroundDrawable(new BitmapDrawable());
			contentView.setFocusableInTouchMode(true);
			// Focus in touch mode lets the content view receive key events; any key, down or up,
			// dismisses a showing popup and is consumed, and otherwise the event passes on.
			contentView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (downToUpWindow.isShowing()) {
						downToUpWindow.dismiss();
						downToUpWindow = null;
						return true;
					}
					return false;
				}
			});
		} else
			downToUpWindow.showAtLocation(view, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Callback after a grid choice, whose three strings depend on the type: label id and name, the
	 * share method name, or area name, house text and house id. Type "1" wires no item handler, so
	 * it never calls this.
	 */
	public interface PopuwindowListener {
		void clickItem(String id1, String id2, String id3);
	}
}
