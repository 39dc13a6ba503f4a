/*
 * Turns JSON response text from the community server into the app's bean objects: goods, trades,
 * notices, areas, bills, activities, contacts, messages, services, shops and rooms. The methods
 * share no state and can be called in any order. Many of them first pass the text through
 * string2Json. They then check that the top-level "result" equals "succeed" before reading a
 * payload held under "data" (usually an object with a "list" array) or under "datas". Null or
 * empty input, a failed envelope check or a missing list key yields null, while a JSONException is
 * printed and whatever was built before it is returned.
 */
package com.renvevan.community.util;

import com.renvevan.community.object.AccountBean;
import com.renvevan.community.object.ActivityBean;
import com.renvevan.community.object.AdBean;
import com.renvevan.community.object.AreaBean;
import com.renvevan.community.object.BillBean;
import com.renvevan.community.object.BillProjectBean;
import com.renvevan.community.object.BuildBean;
import com.renvevan.community.object.CityBean;
import com.renvevan.community.object.CommentBean;
import com.renvevan.community.object.ContactBean;
import com.renvevan.community.object.DialogBean;
import com.renvevan.community.object.DialogItemBean;
import com.renvevan.community.object.EasyPhoneBean;
import com.renvevan.community.object.ElementBean;
import com.renvevan.community.object.GoodsBean;
import com.renvevan.community.object.LabelBean;
import com.renvevan.community.object.MessageBean;
import com.renvevan.community.object.NewsBean;
import com.renvevan.community.object.NoticeBean;
import com.renvevan.community.object.PhotoBean;
import com.renvevan.community.object.ReplyBean;
import com.renvevan.community.object.RoomBean;
import com.renvevan.community.object.ServiceBean;
import com.renvevan.community.object.ShopTypeBean;
import com.renvevan.community.object.ShopsBean;
import com.renvevan.community.object.SignUserBean;
import com.renvevan.community.object.TradingBean;
import com.renvevan.community.object.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsing methods and no fields, so one call keeps nothing from one response to
 * the next.
 */
public class JsonUtil {

	// UTIL
	/**
	 * 去除json串中的\b、\f、\n、\r、\t转义字符
	 */
	public static String string2Json(String s) {
		// The patterns are two-character escape sequences in the raw JSON text (a backslash
		// followed by b, f, n, r or t), not control characters. They are deleted before parsing,
		// so the parsed strings lose those breaks and tabs: the text {"c":"a\nb"} becomes
		// {"c":"ab"}. A null argument would throw NullPointerException, which is why callers test
		// for null and empty input before calling this.
		return s.replace("\\b", "").replace("\\f", "").replace("\\n", "")
				.replace("\\r", "").replace("\\t", "");
	}

	// GOODS
	// 小店商品列表
	public static List<GoodsBean> getGoodsList(String result) {
		// Stays null unless the envelope says succeed and "data" holds a "list". Once the list
		// exists, a JSONException mid-loop returns the goods parsed so far. This parser does not
		// call string2Json, so escape sequences in titles and intros survive into the beans.
		List<GoodsBean> goodsList = null;
		if (result != null && result.length() > 0) {
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					// "data" is read back as text with getString and parsed again as an object. A
					// missing "data" key throws JSONException, and the method then returns null
					// because the list has not been created yet.
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						goodsList = new ArrayList<GoodsBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							// Elements must be JSON objects: any other element fails the cast with
							// ClassCastException, which the JSONException handler does not catch,
							// so it reaches the caller.
							JSONObject jsonObject = (JSONObject) jsonArray
									.opt(i);
							GoodsBean goods = new GoodsBean();
							goods.setGoodsId(jsonObject.getString("id"));
							goods.setGoodsTitle(jsonObject.getString("title"));
							goods.setGoodsMoney(jsonObject.getString("price"));
							goods.setGoodsShowTime(jsonObject
									.getString("updateTimeDescription"));
							goods.setGoodsImage(jsonObject
									.getString("thumbUrl"));
							// Only "intro" is optional. A missing id, title, price,
							// updateTimeDescription, thumbUrl or telphone throws from getString
							// and ends parsing with the earlier goods kept.
							if (jsonObject.has("intro"))
								goods.setGoodsDescription(jsonObject
										.getString("intro"));
							goods.setGoodsPhone(jsonObject
									.getString("telphone"));
							goodsList.add(goods);
						}
					} else
						return goodsList;
				} else
					return goodsList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return goodsList;
	}

	// 商品多张图片的链接
	public static List<String> getDetailPhotoList(String result) {
		// Collects only the "url" of each object in data.list, in array order. For example, two
		// objects with url "a.jpg" and "b.jpg" give ["a.jpg", "b.jpg"]. An empty list gives an
		// empty ArrayList, while a missing list key gives null.
		List<String> detailPhotoList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {

				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						detailPhotoList = new ArrayList<String>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray
									.opt(i);
							String url = jsonObject.getString("url");
							detailPhotoList.add(url);
						}
					} else
						return detailPhotoList;
				} else
					return detailPhotoList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return detailPhotoList;
	}

	// 已办服务列表
	public static List<GoodsBean> getBeenServiceList(String result) {
		// Reads the array directly from the top-level "datas" key, with no "data" wrapper in
		// between.
		List<GoodsBean> beenServiceList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					// The list is created before "datas" is read. A succeed response without
					// "datas" therefore returns an empty list rather than null, because the
					// getString failure is caught after the assignment.
					beenServiceList = new ArrayList<GoodsBean>();
					JSONArray jsonArray = new JSONArray(jsonObject1
							.getString("datas"));
					for (int i = 0; i < jsonArray.length(); i++) {
						// Entries carry name, price and thumb, which fill the goods bean's title,
						// money and image slots. No description or phone is read for list entries.
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						GoodsBean beenService = new GoodsBean();
						beenService.setGoodsId(jsonObject.getString("id"));
						beenService.setGoodsTitle(jsonObject.getString("name"));
						beenService
								.setGoodsMoney(jsonObject.getString("price"));
						beenService
								.setGoodsImage(jsonObject.getString("thumb"));
						beenServiceList.add(beenService);
					}
				} else
					return beenServiceList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return beenServiceList;
	}

	// 已办服务详情
	public static GoodsBean getBeenServiceDetail(String result) {
		// There is no else branch: a response whose result is not succeed falls through and
		// returns null, the same as null input.
		GoodsBean beenService = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					// Here "datas" holds a single object, not an array. intro and phone are
					// required alongside id, name and price, and a missing one leaves a partly
					// filled bean that is still returned.
					JSONObject jsonObject = new JSONObject(jsonObject1
							.getString("datas"));
					beenService = new GoodsBean();
					beenService.setGoodsId(jsonObject.getString("id"));
					beenService.setGoodsTitle(jsonObject.getString("name"));
					beenService.setGoodsMoney(jsonObject.getString("price"));
					beenService
							.setGoodsDescription(jsonObject.getString("intro"));
					beenService.setGoodsPhone(jsonObject.getString("phone"));
					// "images" is an array of plain strings, copied in order with getString(i).
					// Without the key the bean's photo list is never set, which differs from being
					// set to an empty list.
					if (jsonObject.has("images")) {
						List<String> beenServiceImage = new ArrayList<String>();
						JSONArray jsonArray = new JSONArray(jsonObject
								.getString("images"));
						for (int i = 0; i < jsonArray.length(); i++) {
							beenServiceImage.add(jsonArray.getString(i));
						}
						beenService.setGoodsPhotourl(beenServiceImage);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return beenService;
	}

	// 房屋交易列表
	public static List<TradingBean> getTradingList(String result) {
		// The three null outcomes (no input, result not succeed, no "list" under "data") are
		// reached by falling through rather than by early returns, with the same results as the
		// other list parsers.
		List<TradingBean> tradingList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						tradingList = new ArrayList<TradingBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							TradingBean trading = new TradingBean();
							trading.setTradingId(jsonObject.getString("id"));
							trading.setTradingTitle(jsonObject
									.getString("title"));
							// Only "intro" may be absent. The other twelve keys are required per
							// entry, so one listing missing, say, "houseType" stops the loop and
							// returns only the listings before it.
							if (jsonObject.has("intro"))
								trading.setTradingIntro(jsonObject
										.getString("intro"));
							trading.setTradingMoney(jsonObject
									.getString("price"));
							trading.setTradingAddress(jsonObject
									.getString("address"));
							// createDate fills the publish time and updateTimeDescription the
							// update time. Both are kept as the server's text, without conversion.
							trading.setTradingPublishTime(jsonObject
									.getString("createDate"));
							trading.setTradingUpdateTime(jsonObject
									.getString("updateTimeDescription"));
							trading.setTradingPhoto(jsonObject
									.getString("thumbUrl"));
							trading.setTradingPhone(jsonObject
									.getString("telphone"));
							trading.setTradingArea(jsonObject
									.getString("area"));
							trading.setTradingHouseType(jsonObject
									.getString("houseType"));
							trading.setTradingCommunityName(jsonObject
									.getString("communityName"));
							trading.setTradingType(jsonObject
									.getString("type"));
							tradingList.add(trading);
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tradingList;
	}

	// 资讯评论列表
	public static List<CommentBean> getNoticeCommentList(String result) {
		List<CommentBean> commentList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						commentList = new ArrayList<CommentBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							// Each comment needs all six keys. userAvatar becomes the comment
							// image, userRealName the name and createTimeDescription the date.
							CommentBean comment = new CommentBean();
							comment.setCommentId(jsonObject.getString("id"));
							comment.setCommentContent(jsonObject
									.getString("content"));
							comment.setCommentImage(jsonObject
									.getString("userAvatar"));
							comment.setCommentUserId(jsonObject
									.getString("userId"));
							comment.setCommentName(jsonObject
									.getString("userRealName"));
							comment.setCommentDate(jsonObject
									.getString("createTimeDescription"));
							commentList.add(comment);
						}
					} else
						return commentList;
				} else
					return commentList;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return commentList;
	}

	// 城市列表
	public static List<CityBean> getCityList(String result) {
		List<CityBean> cityList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						cityList = new ArrayList<CityBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							CityBean city = new CityBean();
							city.setCityId(jsonObject.getString("id"));
							// The display name comes from "territoryName". Only id and
							// territoryName are read, and other keys in the entry are ignored.
							city.setCityName(jsonObject
									.getString("territoryName"));
							cityList.add(city);
						}
					} else
						return cityList;

				} else
					return cityList;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return cityList;
	}

	// 小区列表
	public static List<AreaBean> getAreaList(String result) {
		List<AreaBean> areaList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						areaList = new ArrayList<AreaBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							AreaBean area = new AreaBean();
							// Here the area id comes from "id" and the name from "communityName".
							// companyId is required for every entry.
							area.setAreaId(jsonObject.getString("id"));
							area.setAreaName(jsonObject
									.getString("communityName"));
							area.setCompanyId(jsonObject
									.getString("companyId"));
							areaList.add(area);
						}
					} else
						return areaList;

				} else
					return areaList;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return areaList;
	}

	// 我的小区列表
	public static List<AreaBean> getMyAreaList(String result) {
		List<AreaBean> areaList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						areaList = new ArrayList<AreaBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							AreaBean area = new AreaBean();
							// Unlike getAreaList, the area id is taken from "communityId".
							// Building, cell and house details are also read, so each entry
							// describes one of the user's houses within a community.
							area.setAreaId(jsonObject.getString("communityId"));
							area.setAreaName(jsonObject
									.getString("communityName"));
							area.setBuildingName(jsonObject
									.getString("buildingName"));
							area.setCellName(jsonObject.getString("cellName"));
							area.setHouseId(jsonObject.getString("houseId"));
							// Appends the character 房 (room) to the house name, so a houseName of
							// "1201" is stored as "1201房".
							area.setHouseName(jsonObject
									.getString("houseName") + "房");
							// "status" is stored as the area state.
							area.setAreaState(jsonObject.getString("status"));
							area.setCompanyId(jsonObject
									.getString("companyId"));
							// communityLogo is the only optional key here; without it the area
							// photo url is left unset.
							if (jsonObject.has("communityLogo"))
								area.setAreaPhotoUrl(jsonObject
										.getString("communityLogo"));
							areaList.add(area);
						}
					} else
						return areaList;

				} else
					return areaList;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return areaList;
	}

	// 便民电话
	public static List<EasyPhoneBean> getPhoneList(String result) {
		List<EasyPhoneBean> phoneList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						phoneList = new ArrayList<EasyPhoneBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							EasyPhoneBean phone = new EasyPhoneBean();
							// The "online" value is stored as the phone's time. "icon" is
							// optional, and name, phone and online are required.
							phone.setPhoneName(jsonObject.getString("name"));
							phone.setPhoneNumber(jsonObject.getString("phone"));
							phone.setPhoneTime(jsonObject.getString("online"));
							if (jsonObject.has("icon"))
								phone.setPhonePhotoUrl(jsonObject
										.getString("icon"));
							phoneList.add(phone);
						}
					} else
						return phoneList;

				} else
					return phoneList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return phoneList;
	}

	// 便民电话分类
	public static List<EasyPhoneBean> getPhoneTypeList(String result) {
		List<EasyPhoneBean> typeList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						typeList = new ArrayList<EasyPhoneBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							EasyPhoneBean phone = new EasyPhoneBean();
							// Categories reuse EasyPhoneBean and fill only the type id and type
							// name. The number, name and time fields are left at whatever the bean
							// starts with.
							phone.setPhoneTypeId(jsonObject.getString("id"));
							phone.setPhoneTypeName(jsonObject.getString("name"));
							typeList.add(phone);
						}
					} else
						return typeList;

				} else
					return typeList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return typeList;
	}

	// 资讯列表
	public static List<NoticeBean> getNoticeList(String result) {
		List<NoticeBean> noticeList = null;
		if (result != null && result.length() > 0) {
			try {
				// string2Json is not applied here, so escape sequences in notice content reach the
				// parser and are decoded normally.
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						noticeList = new ArrayList<NoticeBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							NoticeBean notice = new NoticeBean();
							// All ten keys are required per notice, including imageUrl,
							// imageDescription and source. commentCount and visits are kept as
							// text.
							notice.setNoticeId(jsonObject.getString("id"));
							notice.setNoticeTitle(jsonObject.getString("title"));
							notice.setNoticeContent(jsonObject
									.getString("content"));
							notice.setNoticeTime(jsonObject
									.getString("createTimeDescription"));
							notice.setNoticePhotoUrl(jsonObject
									.getString("thumbUrl"));
							notice.setNoticeReplyNum(jsonObject
									.getString("commentCount"));
							notice.setNoticeLookNum(jsonObject
									.getString("visits"));
							notice.setDetailPhotoUrl(jsonObject
									.getString("imageUrl"));
							notice.setDetailPhotoDes(jsonObject
									.getString("imageDescription"));
							notice.setNoticeSource(jsonObject
									.getString("source"));
							noticeList.add(notice);
						}
					} else
						return noticeList;
				} else
					return noticeList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return noticeList;
	}

	// 资讯详情
	public static NoticeBean getNoticeDetail(String result) {
		NoticeBean notice = null;
		if (result != null && result.length() > 0) {
			// The bean is created before parsing, so any non-empty input returns a NoticeBean. It
			// is empty when result is not succeed or the first read fails, and partly filled when
			// a later key is missing. Only null or empty input gives null.
			notice = new NoticeBean();
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					// The detail keys use type_name and create_date rather than the list's
					// createTimeDescription. No id is read, so the returned bean's id is not set
					// here.
					notice.setNoticeTitle(jsonObject2.getString("title"));
					notice.setNoticeType(jsonObject2.getString("type_name"));
					notice.setNoticeContent(jsonObject2.getString("content"));
					notice.setNoticeTime(jsonObject2.getString("create_date"));
				} else
					return notice;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return notice;
	}

	// 小区介绍
	public static AreaBean getAreaDetail(String result) {
		AreaBean area = null;
		if (result != null && result.length() > 0) {
			// As in getNoticeDetail, the bean exists before parsing, so non-empty input never
			// yields null even when the envelope check fails.
			area = new AreaBean();
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					area.setAreaName(jsonObject2.getString("communityName"));
					area.setAreaGreenRate(jsonObject2.getString("greenRate"));
					area.setAreaParkingNumber(jsonObject2
							.getString("parkingNumber"));
					area.setAreaAddress(jsonObject2.getString("address"));
					area.setAreaDetail(jsonObject2.getString("intro"));
					// companyName is the only optional key. greenRate and parkingNumber are stored
					// as the server's text.
					if (jsonObject2.has("companyName"))
						area.setAreaCompany(jsonObject2.getString("companyName"));
				} else
					return area;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return area;
	}

	// 热点列表
	public static List<NewsBean> getNewsList(String result) {
		List<NewsBean> newsList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				// This parser has no "result" check. Only the presence of the top-level "datas"
				// array decides whether a list is built; without it the method returns null.
				if (jsonObject1.has("datas")) {
					newsList = new ArrayList<NewsBean>();
					JSONArray jsonArray = new JSONArray(jsonObject1
							.getString("datas"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						NewsBean news = new NewsBean();
						// All eight keys are required. clicks fills the look count, replys the
						// comment count, and user_name and user_avatar the author fields.
						news.setNewsId(jsonObject.getString("id"));
						news.setNewsTitle(jsonObject.getString("title"));
						news.setNewsLookNum(jsonObject.getString("clicks"));
						news.setNewsCommentNum(jsonObject.getString("replys"));
						news.setNewsTime(jsonObject.getString("created"));
						news.setTypeName(jsonObject.getString("type_name"));
						news.setNewsName(jsonObject.getString("user_name"));
						news.setNewsHeadUrl(jsonObject.getString("user_avatar"));
						newsList.add(news);
					}
				} else
					return newsList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return newsList;
	}

	// 留言列表
	public static List<ReplyBean> getReplyList(String result) {
		List<ReplyBean> replyList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				// Two levels are checked: "comments" must be an object whose "datas" holds the
				// array. A missing key at either level returns null.
				if (jsonObject1.has("comments")) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("comments"));
					if (jsonObject2.has("datas")) {
						replyList = new ArrayList<ReplyBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("datas"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							ReplyBean reply = new ReplyBean();
							reply.setReplyId(jsonObject.getString("id"));
							reply.setReplyContent(jsonObject
									.getString("content"));
							reply.setReplyTime(jsonObject.getString("created"));
							reply.setReplyPersonName(jsonObject
									.getString("user_name"));
							reply.setReplyPersonHeadurl(jsonObject
									.getString("user_avatar"));
							// floor is stored as text, in the order the server sends the replies.
							reply.setReplyFloor(jsonObject.getString("floor"));
							replyList.add(reply);
						}
					} else
						return replyList;
				} else
					return replyList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return replyList;
	}

	// 朋友圈列表
	public static List<NewsBean> getFreshList(String result) {
		List<NewsBean> freshList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					// Posts sit in the top-level "datas" array once the envelope succeeds. A
					// JSONException in any nested loop aborts the whole outer loop, dropping the
					// current post and the rest.
					if (jsonObject1.has("datas")) {
						freshList = new ArrayList<NewsBean>();
						JSONArray jsonArray1 = new JSONArray(jsonObject1
								.getString("datas"));
						for (int i = 0; i < jsonArray1.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray1
									.opt(i);
							NewsBean fresh = new NewsBean();
							fresh.setNewsId(jsonObject2.getString("id"));
							fresh.setNewsContent(jsonObject2
									.getString("content"));
							fresh.setNewsGoodNum(jsonObject2.getString("goods"));
							fresh.setNewsCommentNum(jsonObject2
									.getString("replys"));
							fresh.setNewsTime(jsonObject2.getString("created"));
							fresh.setNewsName(jsonObject2
									.getString("user_name"));
							fresh.setNewsHeadUrl(jsonObject2
									.getString("user_avatar"));
							fresh.setNewsUserId(jsonObject2
									.getString("user_id"));
							// The optional "comments" array is parsed into lightweight replies
							// holding only id, content and user_name. Without the key the post's
							// reply list stays unset rather than empty.
							if (jsonObject2.has("comments")) {
								List<ReplyBean> replyList = new ArrayList<ReplyBean>();
								JSONArray jsonArray2 = new JSONArray(jsonObject2
										.getString("comments"));
								for (int j = 0; j < jsonArray2.length(); j++) {
									JSONObject jsonObject3 = (JSONObject) jsonArray2
											.opt(j);
									ReplyBean reply = new ReplyBean();
									reply.setReplyId(jsonObject3
											.getString("id"));
									reply.setReplyContent(jsonObject3
											.getString("content"));
									reply.setReplyPersonName(jsonObject3
											.getString("user_name"));
									replyList.add(reply);
								}
								fresh.setReplyList(replyList);
							}
							// The optional "images" array holds objects. thumb becomes the small
							// url and original the large one, and id is required too.
							if (jsonObject2.has("images")) {
								List<PhotoBean> photoList = new ArrayList<PhotoBean>();
								JSONArray jsonArray3 = new JSONArray(jsonObject2
										.getString("images"));
								for (int k = 0; k < jsonArray3.length(); k++) {
									JSONObject jsonObject4 = (JSONObject) jsonArray3
											.opt(k);
									PhotoBean photo = new PhotoBean();
									photo.setPhotoId(jsonObject4
											.getString("id"));
									photo.setPhotoUrl(jsonObject4
											.getString("thumb"));
									photo.setPhotoBigUrl(jsonObject4
											.getString("original"));
									photoList.add(photo);
								}
								fresh.setPhotos(photoList);
							}
							freshList.add(fresh);
						}
					} else
						return freshList;
				} else
					return freshList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return freshList;
	}

	// 美图列表
	public static List<PhotoBean> getPhotoList(String result) {
		List<PhotoBean> photoList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					// As in getBeenServiceList, the list exists before "datas" is read, so a
					// succeed response without it returns an empty list.
					photoList = new ArrayList<PhotoBean>();
					JSONArray jsonArray = new JSONArray(jsonObject1
							.getString("datas"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
						PhotoBean photo = new PhotoBean();
						photo.setPhotoId(jsonObject2.getString("id"));
						// fresh_id links each photo to its post. The post's content is stored as
						// the photo title.
						photo.setFreshId(jsonObject2.getString("fresh_id"));
						photo.setPhotoTime(jsonObject2.getString("created"));
						photo.setPhotoUrl(jsonObject2.getString("thumb"));
						photo.setPhotoBigUrl(jsonObject2.getString("original"));
						photo.setPhotoGoodNum(jsonObject2.getString("goods"));
						photo.setPhotoCommentNum(jsonObject2
								.getString("replys"));
						photo.setPhotoName(jsonObject2.getString("user_name"));
						photo.setPhotoNameUrl(jsonObject2
								.getString("user_avatar"));
						photo.setPhotoTitle(jsonObject2.getString("content"));
						photo.setPhotoTypeName(jsonObject2
								.getString("type_name"));
						photoList.add(photo);
					}
				} else
					return photoList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return photoList;
	}

	// TAG
	// 通过typename获取typeid
	public static String getLabelId(String result, String name) {
		// Scans data.list for the first entry whose name equals the argument exactly
		// (String.equals, case-sensitive) and returns its id at once. For example, with
		// [{id:"3",name:"pets"},{id:"7",name:"food"}] and name "food" it returns "7". No match, a
		// failed envelope or a parse error yields null. A null name throws NullPointerException
		// once an entry is reached.
		String id = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							if (name.equals(jsonObject.getString("name"))) {
								id = jsonObject.getString("id");
								return id;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return id;
	}

	// 朋友圈tag列表
	public static List<LabelBean> getLabelList(String result) {
		List<LabelBean> labelList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					// The list is created before "datas" is read, so a succeed response without an
					// array there gives an empty list. Each label needs both id and name.
					labelList = new ArrayList<LabelBean>();
					JSONArray jsonArray = new JSONArray(jsonObject1
							.getString("datas"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
						LabelBean label = new LabelBean();
						label.setLabelId(jsonObject2.getString("id"));
						label.setLabelName(jsonObject2.getString("name"));
						labelList.add(label);
					}
				} else
					return labelList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return labelList;
	}

	// 广告列表
	public static List<AdBean> getAdUrlList(String result) {
		List<AdBean> adUrlList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String tag = jsonObject.getString("result");
				if ("succeed".equals(tag)) {
					// Ads come from the top-level "ads" array. Its "img" value becomes the ad url,
					// and id is required.
					if (jsonObject.has("ads")) {
						adUrlList = new ArrayList<AdBean>();
						JSONArray jsonArray = new JSONArray(jsonObject
								.getString("ads"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							AdBean ad = new AdBean();
							ad.setAdId(jsonObject2.getString("id"));
							ad.setAdUrl(jsonObject2.getString("img"));
							adUrlList.add(ad);
						}
					} else
						return adUrlList;
				} else
					return adUrlList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return adUrlList;
	}

	// 活动列表
	public static List<ActivityBean> getActivityList(String result) {
		// All twelve activity fields are required per entry, including join_status, which is
		// optional in getActivityDetail.
		List<ActivityBean> actList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String tag = jsonObject.getString("result");
				// A succeed response without "datas" returns null. With it, a missing key in one
				// entry stops the loop and keeps the activities parsed before it.
				if ("succeed".equals(tag)) {
					if (jsonObject.has("datas")) {
						actList = new ArrayList<ActivityBean>();
						JSONArray jsonArray = new JSONArray(jsonObject
								.getString("datas"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							ActivityBean act = new ActivityBean();
							act.setActivityId(jsonObject2.getString("id"));
							act.setActivityUserId(jsonObject2
									.getString("user_id"));
							act.setActivityUserName(jsonObject2
									.getString("user_name"));
							act.setActivityUserHead(jsonObject2
									.getString("user_avatar"));
							act.setActivityAddress(jsonObject2
									.getString("address"));
							act.setActivityTitle(jsonObject2.getString("title"));
							// start_time becomes the activity time and mode_name the type. status
							// is the activity state, kept apart from apply_status, the signup
							// status.
							act.setActivityTime(jsonObject2
									.getString("start_time"));
							act.setActivityState(jsonObject2
									.getString("status"));
							act.setActivitySignupStatus(jsonObject2
									.getString("apply_status"));
							act.setActivitySignupNumber(jsonObject2
									.getString("apply_number"));
							act.setActivityType(jsonObject2
									.getString("mode_name"));
							act.setActivityJoinState(jsonObject2
									.getString("join_status"));
							actList.add(act);
						}
					} else
						return actList;
				} else
					return actList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return actList;
	}

	// 活动详情
	public static ActivityBean getActivityDetail(String result) {
		ActivityBean act = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String tag = jsonObject.getString("result");
				if ("succeed".equals(tag)) {
					// "datas" is a single object here. deadline fills the signup end time, while
					// apply_number and join_number fill two separate counts: signup number and
					// person number.
					JSONObject jsonObject2 = new JSONObject(jsonObject
							.getString("datas"));
					act = new ActivityBean();
					act.setActivityId(jsonObject2.getString("id"));
					act.setActivityTitle(jsonObject2.getString("title"));
					act.setActivitySignEndTime(jsonObject2
							.getString("deadline"));
					act.setActivityUserId(jsonObject2.getString("user_id"));
					act.setActivityUserName(jsonObject2.getString("user_name"));
					act.setActivityUserHead(jsonObject2
							.getString("user_avatar"));
					act.setActivityAddress(jsonObject2.getString("address"));
					act.setActivitySignupNumber(jsonObject2
							.getString("apply_number"));
					act.setActivityPersonNum(jsonObject2
							.getString("join_number"));
					act.setActivityType(jsonObject2.getString("mode_name"));
					act.setActivityCost(jsonObject2.getString("cost"));
					act.setActivityCreateTime(jsonObject2.getString("created"));
					act.setActivityIntro(jsonObject2.getString("intro"));
					act.setActivityState(jsonObject2.getString("status"));
					// join_status is optional here. When absent the join state stays unset; the
					// list parser instead requires it.
					if (jsonObject2.has("join_status"))
						act.setActivityJoinState(jsonObject2
								.getString("join_status"));
					act.setActivitySignupStatus(jsonObject2
							.getString("apply_status"));
					// "apply_users" holds objects with id, name and avatar. "images" below is an
					// array of plain strings. Either key may be missing, which leaves that list
					// unset on the bean.
					if (jsonObject2.has("apply_users")) {
						List<SignUserBean> userList = new ArrayList<SignUserBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("apply_users"));
						for (int i = 0; i < jsonArray.length(); i++) {
							SignUserBean user = new SignUserBean();
							JSONObject jsonObject3 = (JSONObject) jsonArray.opt(i);
							user.setSignUserId(jsonObject3.getString("id"));
							user.setSignUserName(jsonObject3.getString("name"));
							user.setSignUserPhoto(jsonObject3
									.getString("avatar"));
							userList.add(user);
						}
						act.setUserList(userList);
					}
					if (jsonObject2.has("images")) {
						List<String> detailPhotoList = new ArrayList<String>();
						JSONArray jsonArray2 = new JSONArray(jsonObject2
								.getString("images"));
						for (int i = 0; i < jsonArray2.length(); i++) {
							detailPhotoList.add(jsonArray2.getString(i));
						}
						act.setDetailPhotoList(detailPhotoList);
					}
				} else
					return act;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return act;
	}

	// 首页（我的朋友圈）
	public static ContactBean getHomePageDetail(String result) {
		ContactBean contact = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				// The profile fields sit at the top level beside "result", not under "data". All
				// eight are required.
				JSONObject jsonObject = new JSONObject(result);
				String tag = jsonObject.getString("result");
				if ("succeed".equals(tag)) {
					contact = new ContactBean();
					// nickname fills the name, followings the attention count, followers the
					// follower count and intro the signature.
					contact.setContactName(jsonObject.getString("nickname"));
					contact.setContactHeadImage(jsonObject.getString("avatar"));
					contact.setContactAge(jsonObject.getString("age"));
					contact.setContactSex(jsonObject.getString("sex"));
					contact.setAttentionNum(jsonObject.getString("followings"));
					contact.setFollowerNum(jsonObject.getString("followers"));
					contact.setFollowState(jsonObject.getString("follow_status"));
					contact.setContactSignature(jsonObject.getString("intro"));
					// "fresh" is an optional array of plain strings copied in order into the fresh
					// photo list.
					if (jsonObject.has("fresh")) {
						List<String> freshPhotoList = new ArrayList<String>();
						JSONArray jsonArray = new JSONArray(jsonObject
								.getString("fresh"));
						for (int i = 0; i < jsonArray.length(); i++) {
							freshPhotoList.add(jsonArray.getString(i));
						}
						contact.setFreshPhotoList(freshPhotoList);
					}
				} else
					return contact;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return contact;
	}

	// 关注列表
	public static List<ContactBean> getContactList(String result) {
		List<ContactBean> contactList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					if (jsonObject1.has("datas")) {
						contactList = new ArrayList<ContactBean>();
						JSONArray jsonArray = new JSONArray(jsonObject1
								.getString("datas"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							ContactBean contact = new ContactBean();
							// Entries describe the followed user through follow_user_* keys.
							// "follow_me" is stored in the is-attention-me flag, and
							// follow_user_intro is the only optional key.
							contact.setContactId(jsonObject2
									.getString("follow_user_id"));
							contact.setContactName(jsonObject2
									.getString("follow_user_name"));
							contact.setContactHeadImage(jsonObject2
									.getString("follow_user_avatar"));
							contact.setIsAttentionMe(jsonObject2
									.getString("follow_me"));
							if (jsonObject2.has("follow_user_intro"))
								contact.setContactSignature(jsonObject2
										.getString("follow_user_intro"));
							contactList.add(contact);
						}
					} else
						return contactList;
				} else
					return contactList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return contactList;
	}

	// 粉丝列表
	public static List<ContactBean> getFansList(String result) {
		List<ContactBean> fansList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					if (jsonObject1.has("datas")) {
						fansList = new ArrayList<ContactBean>();
						JSONArray jsonArray = new JSONArray(jsonObject1
								.getString("datas"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							ContactBean contact = new ContactBean();
							contact.setContactId(jsonObject2
									.getString("follow_user_id"));
							contact.setContactName(jsonObject2
									.getString("follow_user_name"));
							contact.setContactHeadImage(jsonObject2
									.getString("follow_user_avatar"));
							// Same keys as getContactList, except "i_following" fills the
							// is-i-attention-to flag instead of follow_me. Beans from each list
							// leave the other flag unset.
							contact.setIsIAttentionTo(jsonObject2
									.getString("i_following"));
							if (jsonObject2.has("follow_user_intro"))
								contact.setContactSignature(jsonObject2
										.getString("follow_user_intro"));
							fansList.add(contact);
						}
					} else
						return fansList;
				} else
					return fansList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return fansList;
	}

	// 搜索联系人列表
	public static List<ContactBean> getSearchContactList(String result) {
		List<ContactBean> searchList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String tag = jsonObject.getString("result");
				if ("succeed".equals(tag)) {
					if (jsonObject.has("datas")) {
						searchList = new ArrayList<ContactBean>();
						JSONArray jsonArray = new JSONArray(jsonObject
								.getString("datas"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							ContactBean contact = new ContactBean();
							// Search results use different keys from the follow lists: id,
							// realname and avatar. No follow flags are read.
							contact.setContactId(jsonObject2.getString("id"));
							contact.setContactName(jsonObject2
									.getString("realname"));
							contact.setContactHeadImage(jsonObject2
									.getString("avatar"));
							searchList.add(contact);
						}
					} else
						return searchList;
				} else
					return searchList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return searchList;
	}

	// 私信列表
	public static List<MessageBean> getMessageList(String result) {
		List<MessageBean> messageList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					if (jsonObject1.has("datas")) {
						messageList = new ArrayList<MessageBean>();
						JSONArray jsonArray = new JSONArray(jsonObject1
								.getString("datas"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							MessageBean message = new MessageBean();
							message.setMessageId(jsonObject2.getString("id"));
							// The to_user_* keys fill the message user fields. updated becomes the
							// message time, and unread is kept as text.
							message.setMessageUserId(jsonObject2
									.getString("to_user_id"));
							message.setMessageUserName(jsonObject2
									.getString("to_user_nickname"));
							message.setMessageUserHead(jsonObject2
									.getString("to_user_avatar"));
							message.setMessageContent(jsonObject2
									.getString("content"));
							message.setMessageTime(jsonObject2
									.getString("updated"));
							message.setMessageUnread(jsonObject2
									.getString("unread"));
							messageList.add(message);
						}
					} else
						return messageList;
				} else
					return messageList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return messageList;
	}

	// 私信详情
	public static List<MessageBean> getMessageDetail(String result) {
		List<MessageBean> MessageDetailList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					// The list is created before "datas" is read, so a succeed response without it
					// gives an empty list. Entries carry no id, only content, created and action;
					// action fills the message type.
					MessageDetailList = new ArrayList<MessageBean>();
					JSONArray jsonArray = new JSONArray(jsonObject1
							.getString("datas"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
						MessageBean messageDetail = new MessageBean();
						messageDetail.setMessageContent(jsonObject2
								.getString("content"));
						messageDetail.setMessageTime(jsonObject2
								.getString("created"));
						messageDetail
								.setMessageType(jsonObject2.getString("action"));
						MessageDetailList.add(messageDetail);
					}
				} else
					return MessageDetailList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return MessageDetailList;
	}

	// 当月账单信息
	public static BillBean getCurrentCost(String result) {
		BillBean bill = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					// totalCharge fills the bill money and current the month money. lateFee and
					// arrears fill the delay and owed amounts, and period the bill date. All are
					// kept as text.
					bill = new BillBean();
					bill.setBillId(jsonObject2.getString("id"));
					bill.setBillMoney(jsonObject2.getString("totalCharge"));
					bill.setBillMonthMoney(jsonObject2.getString("current"));
					bill.setBillDelayMoney(jsonObject2.getString("lateFee"));
					bill.setBillOweMoney(jsonObject2.getString("arrears"));
					bill.setBillDate(jsonObject2.getString("period"));
					bill.setBillPaycostDate(jsonObject2
							.getString("createTimeDescription"));
					bill.setBillArea(jsonObject2.getString("area"));
					bill.setAreaName(jsonObject2.getString("communityName"));
					bill.setBuildName(jsonObject2.getString("buildingName"));
					bill.setCellName(jsonObject2.getString("cellName"));
					bill.setHouseName(jsonObject2.getString("houseName"));
					bill.setHouseId(jsonObject2.getString("houseId"));
					// Optional "items" break the bill down. amount fills the project number, name
					// the project name and value the project money.
					if (jsonObject2.has("items")) {
						List<BillProjectBean> billProjectList = new ArrayList<BillProjectBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("items"));
						for (int i = 0; i < jsonArray.length(); i++) {
							BillProjectBean billProject = new BillProjectBean();
							JSONObject jsonObject3 = (JSONObject) jsonArray.opt(i);
							billProject.setProjectNum(jsonObject3
									.getString("amount"));
							billProject.setProjectName(jsonObject3
									.getString("name"));
							billProject.setProjectMoney(jsonObject3
									.getString("value"));
							billProjectList.add(billProject);
						}
						bill.setProjectList(billProjectList);
					}
				} else
					return bill;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bill;
	}

	// 历史账单列表
	public static List<BillBean> getHistoryBillList(String result) {
		List<BillBean> billList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						billList = new ArrayList<BillBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							BillBean bill = new BillBean();
							bill.setBillId(jsonObject.getString("id"));
							// In history entries totalCharge fills the month-money field, whereas
							// getCurrentCost puts totalCharge into the bill money. The same key
							// therefore lands in different fields depending on the parser.
							bill.setBillMonthMoney(jsonObject
									.getString("totalCharge"));
							bill.setBillDate(jsonObject.getString("period"));
							billList.add(bill);
						}
					} else
						return billList;
				} else
					return billList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return billList;
	}

	// 缴费记录列表
	public static List<BillBean> getPaycostRecordList(String result) {
		List<BillBean> billList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						billList = new ArrayList<BillBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							BillBean bill = new BillBean();
							// Payment records take the bill id from "billId" rather than "id", and
							// the paid amount from "money".
							bill.setBillId(jsonObject.getString("billId"));
							bill.setBillMoney(jsonObject.getString("money"));
							bill.setBillDate(jsonObject.getString("period"));
							bill.setAreaName(jsonObject
									.getString("communityName"));
							bill.setBuildName(jsonObject
									.getString("buildingName"));
							bill.setCellName(jsonObject.getString("cellName"));
							bill.setHouseName(jsonObject.getString("houseName"));
							bill.setHouseId(jsonObject.getString("houseId"));
							bill.setBillPaycostDate(jsonObject
									.getString("createTimeDescription"));
							billList.add(bill);
						}
					} else
						return billList;
				} else
					return billList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return billList;
	}

	// 个人中心
	// 登录之后的个人信息
	public static UserBean afterLogin(String result) {
		UserBean user = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					// On succeed a UserBean is returned even if "data" is an empty object, because
					// every key below is optional and only present keys are copied.
					user = new UserBean();
					if (jsonObject2.has("name"))
						user.setUserRealName(jsonObject2.getString("name"));
					if (jsonObject2.has("id"))
						user.setUserId(jsonObject2.getString("id"));
					// The mobile number is stored as the user name, while "name" fills the real
					// name.
					if (jsonObject2.has("mobile"))
						user.setUserName(jsonObject2.getString("mobile"));
					if (jsonObject2.has("password"))
						user.setUserPassword(jsonObject2.getString("password"));
					if (jsonObject2.has("isAuth"))
						user.setUserIsAuth(jsonObject2.getString("isAuth"));
					if (jsonObject2.has("avatar"))
						user.setUserAvatar(jsonObject2.getString("avatar"));
					if (jsonObject2.has("personnelName"))
						user.setPersonnelName(jsonObject2
								.getString("personnelName"));
					if (jsonObject2.has("personnelId")) {
						user.setPersonnelId(jsonObject2
								.getString("personnelId"));
					}
					if (jsonObject2.has("companyId"))
						user.setCompanyId(jsonObject2.getString("companyId"));
					// Sex codes map as "1" to 男 (male) and "2" to 女 (female). Any other value,
					// including an empty one, becomes 保密 (undisclosed).
					if (jsonObject2.has("sex")) {
						if ("1".equals(jsonObject2.getString("sex")))
							user.setUserSex("男");
						else if ("2".equals(jsonObject2.getString("sex")))
							user.setUserSex("女");
						else
							user.setUserSex("保密");
					}
					if (jsonObject2.has("signature"))
						user.setUserSignature(jsonObject2
								.getString("signature"));
					// A birthday is used only when present, not the text "null" and not empty. It
					// is then parsed as a long and formatted by PublicFunction.transferLongToDate.
					// Other non-numeric text throws NumberFormatException, which this method does
					// not catch.
					if (jsonObject2.has("birthday")
							&& !"null".equals(jsonObject2.getString("birthday"))
							&& !""
									.equals(jsonObject2.getString("birthday")))
						user.setUserBirthday(PublicFunction
								.transferLongToDate(Long
										.parseLong(jsonObject2
												.getString("birthday"))));
				} else
					return user;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	// 信箱主题
	public static List<DialogBean> getDialogList(String result) {
		List<DialogBean> dialogList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {

					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						dialogList = new ArrayList<DialogBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							DialogBean dialog = new DialogBean();
							dialog.setDialogId(jsonObject.getString("id"));
							dialog.setDialogTitle(jsonObject.getString("title"));
							dialog.setDialogReply(jsonObject
									.getString("replys"));
							// lastTime and createDate go through different converters,
							// transferLongToDate2 and transferLongToDate. Text equal to "null"
							// leaves that field unset. Other non-numeric text throws
							// NumberFormatException out of the method.
							if (jsonObject.getString("lastTime") != null
									&& !"null".equals(jsonObject
											.getString("lastTime")))
								dialog.setDialogLastTime(PublicFunction
										.transferLongToDate2(Long
												.parseLong(jsonObject
														.getString("lastTime"))));
							if (jsonObject.getString("createDate") != null
									&& !"null".equals(jsonObject
											.getString("createDate")))
								dialog.setDialogTime(PublicFunction
										.transferLongToDate(Long
												.parseLong(jsonObject
														.getString("createDate"))));
							// lastContent and replys are required. Both are stored as text without
							// conversion.
							dialog.setDialogLastContent(jsonObject
									.getString("lastContent"));
							dialogList.add(dialog);
						}
					} else
						return dialogList;
				} else
					return dialogList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dialogList;
	}

	// 信箱记录
	public static List<DialogItemBean> getDialogDetail(String result) {
		List<DialogItemBean> itemList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						itemList = new ArrayList<DialogItemBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							DialogItemBean itemBean = new DialogItemBean();
							// createDate has no "null" guard here. It must parse as a long, or
							// NumberFormatException reaches the caller. "author" is stored as the
							// item type.
							itemBean.setItemTime(PublicFunction
									.transferLongToDate2(Long
											.parseLong(jsonObject
													.getString("createDate"))));
							itemBean.setItemContent(jsonObject
									.getString("content"));
							itemBean.setItemType(jsonObject.getString("author"));
							itemList.add(itemBean);
						}
					} else
						return itemList;
				} else
					return itemList;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return itemList;
	}

	// 账户列表
	public static List<AccountBean> getAccountList(String result) {
		List<AccountBean> accountList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						accountList = new ArrayList<AccountBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							AccountBean accountBean = new AccountBean();
							// Account entries take their id from "accountId". houseName and
							// houseId fill the room fields, and all eleven keys are required.
							accountBean
									.setAccountId(jsonObject.getString("accountId"));
							accountBean
									.setAccountStatus(jsonObject.getString("status"));
							accountBean.setAccountType(jsonObject.getString("type"));
							accountBean.setAccountName(jsonObject.getString("name"));
							accountBean
									.setAccountMobile(jsonObject.getString("mobile"));
							accountBean
									.setAreaName(jsonObject.getString("communityName"));
							accountBean
									.setBuildName(jsonObject.getString("buildingName"));
							accountBean.setCellName(jsonObject.getString("cellName"));
							accountBean.setRoomName(jsonObject.getString("houseName"));
							accountBean.setRoomId(jsonObject.getString("houseId"));
							accountList.add(accountBean);
						}
					} else
						return accountList;
				} else
					return accountList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return accountList;
	}

	// 服务内容列表
	public static List<ServiceBean> getChooseServiceList(String result) {
		List<ServiceBean> serviceList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						serviceList = new ArrayList<ServiceBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							ServiceBean service = new ServiceBean();
							// Service options read only id, title and content from each entry.
							service.setServiceId(jsonObject.getString("id"));
							service.setServiceTitle(jsonObject.getString("title"));
							service.setServiceContent(jsonObject
									.getString("content"));
							serviceList.add(service);
						}
					} else
						return serviceList;
				} else
					return serviceList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return serviceList;
	}

	// 历史服务列表
	public static List<ServiceBean> getHistoryServiceList(String result) {
		List<ServiceBean> serviceList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						serviceList = new ArrayList<ServiceBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							ServiceBean service = new ServiceBean();
							// Here createDate is stored as the server's text, without the long
							// conversion used for dialogs.
							service.setServiceId(jsonObject.getString("id"));
							service.setServiceTitle(jsonObject.getString("title"));
							service.setServiceDate(jsonObject
									.getString("createDate"));
							service.setServiceState(jsonObject.getString("status"));
							service.setServiceAdress(jsonObject
									.getString("address"));
							serviceList.add(service);
						}
					} else
						return serviceList;
				} else
					return serviceList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return serviceList;
	}

	// 历史服务详情
	public static ServiceBean getHistoryServiceDetail(String result) {
		ServiceBean service = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					// The bean is created only after the envelope check, so a failed check returns
					// null. A missing key after this point still returns a partly filled bean.
					service = new ServiceBean();
					service.setServiceId(jsonObject2.getString("id"));
					service.setServiceTitle(jsonObject2.getString("title"));
					service.setServiceDate(jsonObject2.getString("createDate"));
					service.setServiceState(jsonObject2.getString("status"));
					service.setServiceAdress(jsonObject2.getString("address"));
					service.setServiceContent(jsonObject2.getString("content"));
					service.setServiceOrderTime(jsonObject2
							.getString("appointment"));
					service.setServiceAcceptTime(jsonObject2
							.getString("accepted"));
					service.setServicePerson(jsonObject2
							.getString("personnelName"));
					service.setServicePersonPhone(jsonObject2
							.getString("personnelMobile"));
					service.setServiceDealTime(jsonObject2.getString("dealed"));
					// This "result" is read from the nested data object and holds the service
					// outcome. It is distinct from the envelope's "result" checked above.
					service.setServiceResult(jsonObject2.getString("result"));
					// appraise is the only optional key; without it the appraisal stays unset.
					if (jsonObject2.has("appraise"))
						service.setServiceAppraise(jsonObject2
								.getString("appraise"));
				} else
					return service;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return service;
	}

	// 发现小区列表
	public static List<AreaBean> getAreaList2(String result) {
		List<AreaBean> areaList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						areaList = new ArrayList<AreaBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							AreaBean area = new AreaBean();
							// These areas come from "id" and "name", unlike getAreaList's
							// communityName, and no companyId is read.
							area.setAreaId(jsonObject.getString("id"));
							area.setAreaName(jsonObject.getString("name"));
							areaList.add(area);
						}
					} else
						return areaList;

				} else
					return areaList;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return areaList;
	}

	// 楼栋列表
	public static List<BuildBean> getBuildList(String result) {
		List<BuildBean> buildList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						buildList = new ArrayList<BuildBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							BuildBean build = new BuildBean();
							// Building, cell and room lists share one entry shape, id and name.
							// They differ only in the bean type filled.
							build.setBuildId(jsonObject.getString("id"));
							build.setBuildName(jsonObject.getString("name"));
							buildList.add(build);
						}
					} else
						return buildList;

				} else
					return buildList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return buildList;
	}

	// 单元列表
	public static List<ElementBean> getCellList(String result) {
		List<ElementBean> cellList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						cellList = new ArrayList<ElementBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							ElementBean cell = new ElementBean();
							// The cell's id and name go into an ElementBean.
							cell.setElementId(jsonObject.getString("id"));
							cell.setElementName(jsonObject.getString("name"));
							cellList.add(cell);
						}
					} else
						return cellList;

				} else
					return cellList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cellList;
	}

	// 房号列表
	public static List<RoomBean> getRoomsList(String result) {
		List<RoomBean> roomList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						roomList = new ArrayList<RoomBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							RoomBean room = new RoomBean();
							// Room entries here read "id" and "name"; getRoomsListByUserId reads
							// houseId and houseName instead.
							room.setRoomId(jsonObject.getString("id"));
							room.setRoomName(jsonObject.getString("name"));
							roomList.add(room);
						}
					} else
						return roomList;

				} else
					return roomList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return roomList;
	}

	// 小店列表
	public static List<ShopsBean> getShopsList(String result) {
		List<ShopsBean> shopsList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			// Parsing works like the other list parsers: the envelope check comes first, then the
			// entries under data.list.
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						shopsList = new ArrayList<ShopsBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							ShopsBean shopBean = new ShopsBean();
							shopBean.setShopId(jsonObject.getString("id"));
							shopBean.setShopImageUrl(jsonObject
									.getString("logo"));
							// distance and assessNumber are kept as text. assessNumber fills the
							// comment count. blood and typeId are optional; typeId fills the shop
							// label id.
							shopBean.setShopDistance(jsonObject
									.getString("distance"));
							shopBean.setShopCommentNumber(jsonObject
									.getString("assessNumber"));
							shopBean.setShopTitle(jsonObject.getString("name"));
							if (jsonObject.has("blood"))
								shopBean.setShopBlood(jsonObject
										.getString("blood"));
							if (jsonObject.has("typeId")) {
								shopBean.setShopLabelId(jsonObject
										.getString("typeId"));
							}
							shopsList.add(shopBean);
						}
					} else
						return shopsList;

				} else
					return shopsList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return shopsList;
	}

	// 小店类型列表
	public static List<ShopTypeBean> getShopTypeList(String result) {
		List<ShopTypeBean> typeList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						typeList = new ArrayList<ShopTypeBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							ShopTypeBean shopType = new ShopTypeBean();
							shopType.setTypeId(jsonObject.getString("id"));
							shopType.setTypeName(jsonObject.getString("name"));
							// Each type needs id, name and code. A missing code stops the loop and
							// keeps the types before it.
							shopType.setTypeCode(jsonObject.getString("code"));
							typeList.add(shopType);
						}
					} else
						return typeList;
				} else
					return typeList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return typeList;
	}

	// 小店详情
	public static ShopsBean getShopDetail(String result) {
		ShopsBean shopBean = null;
		if (result != null && result.length() > 0) {
			// string2Json is not applied here, so escape sequences in the intro and comments are
			// decoded by the parser. Thirteen scalar keys are required before the optional lists.
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					shopBean = new ShopsBean();
					shopBean.setShopId(jsonObject2.getString("id"));
					shopBean.setShopImageUrl(jsonObject2.getString("logo"));
					shopBean.setShopCallNumber(jsonObject2
							.getString("phoneCount"));
					shopBean.setShopRatingBar(jsonObject2.getString("level"));
					shopBean.setShopAddress(jsonObject2.getString("address"));
					shopBean.setShopServiceTime(jsonObject2
							.getString("serviceTime"));
					shopBean.setShopTitle(jsonObject2.getString("name"));
					shopBean.setShopTelphone(jsonObject2.getString("telphone"));
					shopBean.setShopDescription(jsonObject2.getString("intro"));
					shopBean.setShopIsVerified(jsonObject2.getString("verified"));
					shopBean.setShopIsFavorite(jsonObject2.getString("userFav"));
					shopBean.setShopCommentNumber(jsonObject2
							.getString("assessNumber"));
					shopBean.setShopBlood(jsonObject2.getString("blood"));
					// "comments" is an object whose "list" is then required. Its entries use
					// realName and user_id, unlike getNoticeCommentList's userRealName and userId,
					// and level fills the comment rating.
					if (jsonObject2.has("comments")) {
						List<CommentBean> commentList = new ArrayList<CommentBean>();
						JSONObject jsonObject3 = new JSONObject(jsonObject2
								.getString("comments"));
						JSONArray jsonArray = new JSONArray(jsonObject3
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							CommentBean comment = new CommentBean();
							JSONObject jsonObject1_1 = (JSONObject) jsonArray.opt(i);
							comment.setCommentId(jsonObject1_1.getString("id"));
							comment.setCommentName(jsonObject1_1
									.getString("realName"));
							comment.setCommentUserId(jsonObject1_1
									.getString("user_id"));
							comment.setCommentLevel(jsonObject1_1
									.getString("level"));
							comment.setCommentContent(jsonObject1_1
									.getString("content"));
							comment.setCommentDate(jsonObject1_1
									.getString("createDate"));
							comment.setCommentImage(jsonObject1_1
									.getString("avatar"));
							commentList.add(comment);
						}
						shopBean.setCommentList(commentList);
					}
					// "tags" is an optional array of plain strings copied in order into the shop
					// label list.
					if (jsonObject2.has("tags")) {
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("tags"));
						List<String> labelList = new ArrayList<String>();
						for (int i = 0; i < jsonArray.length(); i++) {
							labelList.add(jsonArray.getString(i));
						}
						shopBean.setShopLabelList(labelList);
					}
				} else
					return shopBean;

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return shopBean;
	}

	// 通过id获取房间列表
	public static List<RoomBean> getRoomsListByUserId(String result) {
		List<RoomBean> roomList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				String tag = jsonObject1.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject1
							.getString("data"));
					if (jsonObject2.has("list")) {
						roomList = new ArrayList<RoomBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							RoomBean room = new RoomBean();
							// Rooms tied to a user come from houseId and houseName. buildingName
							// and cellName are optional per entry.
							room.setRoomId(jsonObject.getString("houseId"));
							room.setRoomName(jsonObject.getString("houseName"));
							if (jsonObject.has("buildingName"))
								room.setBuildingName(jsonObject
										.getString("buildingName"));
							if (jsonObject.has("cellName"))
								room.setCellName(jsonObject
										.getString("cellName"));
							roomList.add(room);
						}
					} else
						return roomList;

				} else
					return roomList;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return roomList;
	}

	// 集中下载列表
	public static List<AreaBean> getDownLoadAreaList(String result) {
		List<AreaBean> downAreaList = null;
		if (result != null && result.length() > 0) {
			result = string2Json(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String tag = jsonObject.getString("result");
				if ("succeed".equals(tag)) {
					JSONObject jsonObject2 = new JSONObject(jsonObject
							.getString("data"));
					if (jsonObject2.has("list")) {
						downAreaList = new ArrayList<AreaBean>();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject3 = (JSONObject) jsonArray.opt(i);
							AreaBean downArea = new AreaBean();
							// communityId fills the area id, while the entry's own "id" is stored
							// as the plan id. period and houseCount are kept as text.
							downArea.setAreaId(jsonObject3
									.getString("communityId"));
							downArea.setAreaName(jsonObject3
									.getString("communityName"));
							downArea.setPeriod(jsonObject3.getString("period"));
							downArea.setHouseCount(jsonObject3
									.getString("houseCount"));
							downArea.setPlanId(jsonObject3.getString("id"));
							downAreaList.add(downArea);
						}
					}
				} else
					return downAreaList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return downAreaList;
	}
}
