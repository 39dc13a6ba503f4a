/*
 * Central table of server endpoints and local storage paths used across the app. Most endpoints
 * are built by joining a base address with a controller path and method, so changing HEAD_URL3 or
 * HEAD_URL2 moves every dependent constant at once. The storage fields query Android's Environment
 * once when the class loads and keep those values for the life of the process.
 */
package com.renvevan.community.util;

import android.os.Environment;

import java.io.File;

/**
 * Holds only static final fields and has no methods; callers read the values directly.
 */
public class Constant {

	// =============================================================================网络配置

	public static final String Code_Url = "http://www.community.example/";

	/**
	 * Ends with a slash so controller paths are appended directly. The base and its suffixes are
	 * all literals, so every derived String is a compile-time constant that Java inlines into the
	 * calling classes; changing one means recompiling those classes.
	 */
	public static final String HEAD_URL3 = "https://manager.community.example/";

	/**
	 * The query already starts with the method name, so further parameters a caller adds must be
	 * joined with an ampersand, not a question mark.
	 */
	public static final String AreaList_Url = HEAD_URL3
			+ "remoteCommunityController.do?getCommunityListByCityId"; // 城市小区列表获取
	public static final String Area_List_Url = HEAD_URL3
			+ "remoteCommonController.do?getCommunityList"; // 小区列表
	public static final String OpenCity_Url = HEAD_URL3
			+ "remoteCommunityController.do?getCityList"; // 获取开通城市列表

	/**
	 * Account endpoints on remoteUserController: avatar upload, validation code, registration,
	 * login, password change, profile update and owner verification.
	 */
	public static final String Upload_Head_Url = HEAD_URL3
			+ "remoteUserController.do?uploadAvatar"; // 头像上传

	public static final String Get_Code_Url = HEAD_URL3
			+ "remoteUserController.do?getValidateCode"; // 验证码获取
	public static final String Register_Url = HEAD_URL3
			+ "remoteUserController.do?register"; // 注册网络地址
	public static final String Login_Url = HEAD_URL3
			+ "remoteUserController.do?login"; // 登入网络地址
	public static final String Modify_Password_Url = HEAD_URL3
			+ "remoteUserController.do?changePassword"; // 修改密码
	public static final String Modify_User_Url = HEAD_URL3
			+ "remoteUserController.do?updateUserInfo"; // 修改注册信息
	public static final String Certification_Url = HEAD_URL3
			+ "remoteUserController.do?proprietorAuthentication"; // 认证
	/**
	 * Phone directory lookups, split between remoteCommonController and remoteCommunityController.
	 */
	public static final String Phone_Type_Url = HEAD_URL3
			+ "remoteCommonController.do?getPublicPhoneTypeList"; // 电话类型
	public static final String Person_Phone_Url = HEAD_URL3
			+ "remoteCommonController.do?getPublicPhoneList"; // 公共电话查询
	public static final String Service_Phone_Url = HEAD_URL3
			+ "remoteCommunityController.do?getRepairPhone"; // 服务电话查询
	public static final String Search_Area_List_Url = HEAD_URL3
			+ "remoteCommunityController.do?searchCommunityByName"; // 按名称搜索小区
	public static final String Worker_PassWord_Url = HEAD_URL3
			+ "remoteCompanyController.do?changePersonnelPassword"; // 服务者修改密码
	public static final String Area_Phone_Url = HEAD_URL3
			+ "remoteCommunityController.do?getPhoneListByCommunityId"; // 小区公共电话列表查询
	/**
	 * Holds the same endpoint string as My_Area_Url below.
	 */
	public static final String My_House_List_Url = HEAD_URL3
			+ "remoteUserController.do?getHouseList"; // 用户小区列表获取
	public static final String User_Rooms_Url = HEAD_URL3
			+ "remoteCommunityController.do?getBuildingByCommunityIdAndUserId"; // 小区户号查询
	/**
	 * House, building and cell list queries share remoteCommonController with the community list
	 * above.
	 */
	public static final String House_List_Url = HEAD_URL3
			+ "remoteCommonController.do?getCommunityHouseList"; // 房屋列表
	public static final String Building_List_Url = HEAD_URL3
			+ "remoteCommonController.do?getCommunityBuildingList"; // 楼号列表
	public static final String Cell_List_Url = HEAD_URL3
			+ "remoteCommonController.do?getCommunityCellList"; // 单元号列表
	public static final String My_Area_Url = HEAD_URL3
			+ "remoteUserController.do?getHouseList"; // 我的住宅
	/**
	 * Billing queries on remotePaymentController; the payment record endpoint further down uses
	 * the same controller.
	 */
	public static final String Current_Cost_Url = HEAD_URL3
			+ "remotePaymentController.do?getCurrentBill"; // 当前账单查询
	public static final String Bill_Detail_Url = HEAD_URL3
			+ "remotePaymentController.do?getCommunityBill"; // 账单明细查询
	public static final String Search_Bill_Url = HEAD_URL3
			+ "remotePaymentController.do?getCommunityBillList"; // 搜索账单记录
	/**
	 * Service-order history, detail and rating use remoteCompanyController, as do the goods,
	 * service selection and second-hand trade endpoints below.
	 */
	public static final String History_Service_Url = HEAD_URL3
			+ "remoteCompanyController.do?getHistoryServiceOrderList"; // 历史服务单
	public static final String History_Service_Detail_Url = HEAD_URL3
			+ "remoteCompanyController.do?getServiceOrder"; // 历史服务单详情
	public static final String History_Service_Comment_Url = HEAD_URL3
			+ "remoteCompanyController.do?submitServiceOrder"; // 评价历史服务单
	public static final String Goods_List_Url = HEAD_URL3
			+ "remoteCompanyController.do?getCommunityShopGoodsList"; // 商品列表
	public static final String Goods_Detail_Url = HEAD_URL3
			+ "remoteCompanyController.do?getCommunityShopGoods"; // 商品详情
	public static final String Goods_Photo_Url = HEAD_URL3
			+ "remoteCompanyController.do?getCommunityShopGoodsImageList"; // 商品图片
	public static final String Submit_Service_Url = HEAD_URL3
			+ "remoteCompanyController.do?addServiceOrder"; // 提交服务单
	public static final String Choose_Service_Url = HEAD_URL3
			+ "remoteCompanyController.do?getServiceList"; // 选择服务
	public static final String User_IsAuth_Url = HEAD_URL3
			+ "remoteUserController.do?checkAuthentication"; // 判断用户是否认证
	public static final String Trading_List_Url = HEAD_URL3
			+ "remoteCompanyController.do?getHouseTradeList"; // 二手交易列表查询
	public static final String Trading_Detail_Url = HEAD_URL3
			+ "remoteCompanyController.do?getHouseTrade"; // 二手交易详细查看
	public static final String Trading_Photo_Url = HEAD_URL3
			+ "remoteCompanyController.do?getHouseTradeImageList"; // 二手交易图片
	public static final String Trading_Other_List_Url = HEAD_URL3
			+ "remoteCompanyController.do?getOtherHouseTradeList"; // 查询同小区内其他二手房
	/**
	 * Notice reads go through remoteCommunityController, while adding a comment and recording a
	 * view go through remoteUserController.
	 */
	public static final String Notice_List_Url = HEAD_URL3
			+ "remoteCommunityController.do?getNoticeList"; // 通知列表查询
	public static final String Notice_Comment_Url = HEAD_URL3
			+ "remoteCommunityController.do?getNoticeCommentList"; // 通知评价列表查询
	public static final String Notice_Add_Comment_Url = HEAD_URL3
			+ "remoteUserController.do?addCommunityNoticeComment"; // 通知评论
	public static final String Notice_LookNum_Url = HEAD_URL3
			+ "remoteUserController.do?visitCommunityNotice"; // 通知浏览
	/**
	 * Account list, add, delete and switch all sit on remoteCommunityController.
	 */
	public static final String Account_Url = HEAD_URL3
			+ "remoteCommunityController.do?accountListByUserId"; // 用户账户列表
	public static final String Add_Account_Url = HEAD_URL3
			+ "remoteCommunityController.do?addAccount"; // 用户增加账户
	public static final String Delete_Account_Url = HEAD_URL3
			+ "remoteCommunityController.do?delAccount"; // 用户删除账户
	public static final String Account_Change_Url = HEAD_URL3
			+ "remoteCommunityController.do?changeHouseByProprietorUserId"; // 用户切换账户
	/**
	 * Shop type, list and detail queries on remoteShopController.
	 */
	public static final String Shop_LabelId_List_Url = HEAD_URL3
			+ "remoteShopController.do?getShopTypeList"; // 商店类型列表查询
	public static final String Shop_List_Url = HEAD_URL3
			+ "remoteShopController.do?getShopList"; // 商店列表
	public static final String Shop_Detail_Url = HEAD_URL3
			+ "remoteShopController.do?getShop"; // 商店详情
	public static final String Paycost_Record_Url = HEAD_URL3
			+ "remotePaymentController.do?getCommunityPaymentList"; // 缴费记录

	/**
	 * Further remoteShopController endpoints, named after the server method they invoke: favourite
	 * add, favourites by user, appraisal tags, phone count update, blood add, blood subtract and
	 * comment.
	 */
	public static final String Shop_Attention_Url = HEAD_URL3
			+ "remoteShopController.do?addShopUserFav";
	public static final String User_Attention_Url = HEAD_URL3
			+ "remoteShopController.do?getShopUserFavByUserId";
	public static final String Shop_Label_Url = HEAD_URL3
			+ "remoteShopController.do?getShopAppraiseTagList";
	public static final String Shop_Phone_Url = HEAD_URL3
			+ "remoteShopController.do?updateShopPhoneCount";
	public static final String Shop_AddBlood_Url = HEAD_URL3
			+ "remoteShopController.do?addShopBlood";
	public static final String Shop_ReduceBlood_Url = HEAD_URL3
			+ "remoteShopController.do?subtractShopBlood";
	public static final String Shop_comment_Url = HEAD_URL3
			+ "remoteShopController.do?addShopComment";
	/**
	 * Its own host, not built from HEAD_URL3, so changing that base does not move it.
	 */
	public static final String Shop_Comment_Head_URL = "http://upload.community.example/";

	// SNS
	public static final String HEAD_URL2 = "https://api.sns.community.example/index/";

	// SNS接口
	public static final String HomePage_Url = HEAD_URL2 + "homepage/info"; // 首页信息查询
	/**
	 * Unlike the HEAD_URL3 endpoints these are plain paths with no query part, so any parameters
	 * come from the caller.
	 */
	public static final String Ad_Config_Url = HEAD_URL2 + "index/configV2"; // 获取广告图地址
	public static final String Delete_Fresh_Url = HEAD_URL2 + "fresh/delone"; // 删除动态
	public static final String BeenService_Detail_Url = HEAD_URL2
			+ "service/view"; // 服务商详细浏览
	public static final String BeenService_List_Url = HEAD_URL2 + "service/list"; // 服务商列表查询
	/**
	 * A few paths end with "?" (this one, Activity_Detail_Url, Area_Activity_List_Url and
	 * Homepage_Photo_List_Url), so callers append name=value pairs directly without their own
	 * separator.
	 */
	public static final String Activity_Type_List_Url = HEAD_URL2
			+ "activity/gettypes?"; // 获取活动类型列表
	public static final String Activity_CostType_List_Url = HEAD_URL2
			+ "activity/getmodes"; // 获取活动消费方式列表
	/**
	 * Activity lifecycle endpoints: create, view, apply or cancel, lists, photo upload, joined
	 * activities and cancel of one's own.
	 */
	public static final String Activity_Publish_Url = HEAD_URL2
			+ "activity/create"; // 发布活动
	public static final String Activity_Detail_Url = HEAD_URL2
			+ "activity/view?"; // 活动详情
	public static final String Activity_SignupOrCancel_Url = HEAD_URL2
			+ "activity/apply"; // 活动报名及取消
	public static final String Area_Activity_List_Url = HEAD_URL2
			+ "activity/list?"; // 小区活动或房屋活动列表
	public static final String PersonActivity_List_Url = HEAD_URL2
			+ "activity/whose"; // 个人活动列表查询
	public static final String Activity_UpLoad_Photo_Url = HEAD_URL2
			+ "activity/upload"; // 活动图片上传
	public static final String Activity_My_Url = HEAD_URL2 + "activity/join"; // 乡邻活动我的
	public static final String Activity_Delete_Url = HEAD_URL2
			+ "activity/cancel"; // 删除我发起的活动
	/**
	 * User search and per-user counts; the follower list is at Get_Fans_Url further down.
	 */
	public static final String Person_Search_Url = HEAD_URL2 + "user/search"; // 用户搜索
	public static final String Person_Account_Url = HEAD_URL2 + "user/getcount"; // 用户动态信息
																					// 粉丝数量
	public static final String Homepage_Photo_List_Url = HEAD_URL2
			+ "fresh/recommend?"; // 首页推荐动态图片获取
	/**
	 * Fresh-post endpoints for create, per-user list, general list and image upload; reply and
	 * good follow a few lines below.
	 */
	public static final String Publish_Fresh_Url = HEAD_URL2 + "fresh/create"; // 发布动态
	public static final String PersonMeeting_List_Url = HEAD_URL2
			+ "fresh/whose"; // 个人动态列表
	public static final String Fresh_List_Url = HEAD_URL2 + "fresh/list"; // 获取动态列表
	public static final String Upload_Url = HEAD_URL2 + "fresh/upload"; // 动态图片上传
	/**
	 * Follow and unfollow operate on a single contact each.
	 */
	public static final String Attention_Person_Url = HEAD_URL2
			+ "contact/followone"; // 关注一个人
	public static final String Cancel_Attention_Person_Url = HEAD_URL2
			+ "contact/cancelfollowone"; // 取消关注一个人
	public static final String My_Fresh_Url = HEAD_URL2 + "fresh/my"; // 我的动态
	public static final String My_Join_Fresh_Url = HEAD_URL2 + "fresh/join"; // 我参与的动态
	public static final String Fresh_Reply_Url = HEAD_URL2 + "fresh/reply"; // 发表评论
	public static final String Fresh_Good_Url = HEAD_URL2 + "fresh/good"; // 点赞
	/**
	 * Private message send, delete, view and list, plus the contact list.
	 */
	public static final String Message_Send_Url = HEAD_URL2 + "message/send"; // 发送信息
	public static final String Contact_My_Url = HEAD_URL2 + "contact/list"; // 我的好友列表
	public static final String GetLabel_List_Url = HEAD_URL2
			+ "fresh/gettypes"; // 动态关键词列表
	public static final String Message_Delete_Url = HEAD_URL2 + "message/del"; // 删除信息
	public static final String Message_Detail_Url = HEAD_URL2 + "message/view"; // 信息详情
	public static final String Get_Fans_Url = HEAD_URL2 + "user/getfollower"; // 获取粉丝列表
	public static final String MyMessage_List_Url = HEAD_URL2 + "message/list"; // 获取私信列表
	public static final String Feedback_Url = HEAD_URL2 + "feedback/create"; // 反馈意见

	// 分享
	public static final String Share_Title_Url = "http://www.community.example";
	/**
	 * Share prefixes end with "id=", so an item id is concatenated directly; notice id 42 yields
	 * this prefix followed by 42.
	 */
	public static final String Share_Notice_Url = "http://www.community.example/share/notice/view?id=";
	public static final String Share_Shop_Url = "http://www.community.example/share/shop/view?id=";
	public static final String Share_Activity_Url = "http://www.community.example/share/activity/view?id=";
	/**
	 * A complete resource address used as is, not a prefix.
	 */
	public static final String Share_Logo_Url = "http://www.community.example/static/app/share_logo.png";

	// =============================================================================网络配置

	public static final boolean SDCARD_IS_EXIST = Environment
			.getExternalStorageState()
			.equals(android.os.Environment.MEDIA_MOUNTED) ? true : false; // 判断存储卡是否存在
																			// 真为存在
																			// 假为不存在
	public static final String APP_PATH = Environment
			.getExternalStorageDirectory() + File.separator + "community"
			+ File.separator;

	/**
	 * Every path derives from APP_PATH, which is fixed when the class loads from the external
	 * storage directory plus a community folder and a trailing separator. SDCARD_IS_EXIST is fixed
	 * at that moment too and does not follow later mounts or unmounts. With a trailing separator
	 * this one names a directory called ".nomedia" inside APP_PATH.
	 */
	public static final String NOMEDIA = APP_PATH + ".nomedia"
			+ File.separator;

	/**
	 * Like the other paths this is only a string; nothing here creates the directory, so code that
	 * writes to it must do so first.
	 */
	public static final String UPLOAD_PATH = APP_PATH + "uplaodphoto"
			+ File.separator;

	/**
	 * Ends with a separator, so an ad image file name is appended directly.
	 */
	public static final String AD_PATH = APP_PATH + "adphoto" + File.separator;

}
