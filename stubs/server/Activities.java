// Part of the replacement server (see CommunityServer): the neighbourhood activities.
package server;

import static server.CommunityServer.data;
import static server.CommunityServer.datas;
import static server.CommunityServer.error;
import static server.CommunityServer.page;
import static server.CommunityServer.pick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activities {

	static void register(Map<String, CommunityServer.Handler> routes) {
		// 活动类型、消费方式
		routes.put("activity/gettypes", req -> datas(labels("activityTypes")));
		routes.put("activity/getmodes", req -> datas(labels("activityModes")));
		// 小区（community_id）或同城（city_id）的活动，可按类型，新的在前，分页
		routes.put("activity/list", req -> {
			boolean byCommunity = req.params.containsKey("community_id");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject act : data.table("activities"))
				if ((byCommunity ? act.getString("communityId").equals(req.get("community_id"))
						: act.getString("cityId").equals(req.get("city_id")))
						&& (req.get("type_id").length() == 0 || act.getString("typeId").equals(req.get("type_id"))))
					found.add(act);
			return datas(entries(page(found, req.num("page", 1), req.num("size", 8)), req.get("user_id")));
		});
		// 活动详情：报名的人和图片
		routes.put("activity/view", req -> {
			JSONObject act = data.find("activities", "id", req.get("activity_id"));
			if (act == null)
				return error("该活动不存在");
			List<JSONObject> users = new ArrayList<JSONObject>();
			for (JSONObject apply : data.where("activityApplies", "activityId", act.getString("id"))) {
				JSONObject user = data.find("users", "id", apply.getString("userId"));
				users.add(new JSONObject().put("id", user.getString("id")).put("name", Fresh.userName(user))
						.put("avatar", user.optString("avatar", "null")));
			}
			JSONObject out = entry(act, req.get("user_id"));
			out.put("deadline", act.getString("deadline")).put("join_number", act.getString("joinNumber"))
					.put("cost", act.getString("cost")).put("intro", act.getString("intro"))
					.put("created", CommunityServer.time("yyyy-MM-dd HH:mm", act.getLong("created")))
					.put("apply_users", new JSONArray(users)).put("images", act.getJSONArray("images"));
			return new JSONObject().put("result", "succeed").put("datas", out);
		});
		// 报名或取消报名（再点一次即取消）
		routes.put("activity/apply", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			JSONObject act = data.find("activities", "id", req.get("activity_id"));
			if (act == null)
				return error("该活动不存在");
			String userId = user.getString("id");
			JSONObject mine = apply(act, userId);
			if (mine != null) {
				data.table("activityApplies").remove(mine);
				return new JSONObject().put("result", "succeed").put("datas", "已取消报名");
			}
			if (userId.equals(act.getString("userId")))
				return error("不能报名自己发起的活动");
			if (closed(act))
				return error("报名已结束");
			data.insert("activityApplies", new JSONObject().put("activityId", act.getString("id")).put("userId", userId)
					.put("created", System.currentTimeMillis()));
			return new JSONObject().put("result", "succeed").put("datas", "报名成功");
		});
		// 发起活动
		routes.put("activity/create", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			JSONObject community = data.find("communities", "id", req.get("community_id"));
			if (community == null)
				return error("请先选择小区");
			if (data.find("activityTypes", "id", req.get("type_id")) == null)
				return error("请选择活动类型");
			if (data.find("activityModes", "id", req.get("mode_id")) == null)
				return error("请选择消费方式");
			for (String key : new String[] { "title", "address", "start_time", "end_time", "deadline", "intro" })
				if (req.get(key).trim().length() == 0)
					return error("请填写完活动的信息");
			if (time(req.get("start_time")) == 0 || time(req.get("end_time")) < time(req.get("start_time")))
				return error("活动时间不正确");
			JSONObject act = data.insert("activities", new JSONObject().put("communityId", community.getString("id"))
					.put("cityId", community.getString("cityId")).put("userId", user.getString("id"))
					.put("typeId", req.get("type_id")).put("modeId", req.get("mode_id")).put("title", req.get("title"))
					.put("address", req.get("address")).put("intro", req.get("intro")).put("startTime", req.get("start_time"))
					.put("endTime", req.get("end_time")).put("deadline", req.get("deadline")).put("cost", req.get("cost"))
					.put("joinNumber", String.valueOf(Math.max(0, req.num("join_number", 0)))).put("status", "进行中")
					.put("created", System.currentTimeMillis()).put("images", new JSONArray()));
			return new JSONObject().put("result", "succeed").put("id", act.getString("id"));
		});
		// 活动图片：保存并加到活动的图片里
		routes.put("activity/upload", req -> {
			JSONObject act = own(req);
			if (act == null)
				return error("只能给自己发起的活动上传图片");
			byte[] photo = req.files.get("photo");
			if (photo == null || photo.length == 0)
				return error("请选择图片");
			act.getJSONArray("images").put(CommunityServer.saveUpload(photo));
			return new JSONObject().put("result", "succeed");
		});
		// 删除自己发起的活动（连同报名）
		routes.put("activity/cancel", req -> {
			JSONObject act = own(req);
			if (act == null)
				return error("只能删除自己发起的活动");
			data.table("activities").remove(act);
			data.table("activityApplies").removeAll(data.where("activityApplies", "activityId", act.getString("id")));
			return new JSONObject().put("result", "succeed");
		});
		// 我的活动：参与的（join）或发起的（initiate），当前小区
		routes.put("activity/join", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			String userId = user.getString("id");
			boolean joined = "join".equals(req.get("action"));
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject act : data.where("activities", "communityId", req.get("community_id")))
				if (joined ? apply(act, userId) != null : userId.equals(act.getString("userId")))
					found.add(act);
			return datas(entries(page(found, req.num("page", 1), req.num("size", 8)), userId));
		});
		// 某人的活动：发起的和参加的
		routes.put("activity/whose", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			return datas(entries(page(whose(req.get("to_user_id")), req.num("page", 1), req.num("size", 8)),
					user.getString("id")));
		});
	}

	/** The activities a user started or signed up for, newest first (for the user's activity count too). */
	public static List<JSONObject> whose(String userId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject act : data.table("activities"))
			if (userId.equals(act.optString("userId")) || apply(act, userId) != null)
				found.add(act);
		return found;
	}

	/** The caller's own activity named by activity_id, or null. */
	static JSONObject own(CommunityServer.Request req) {
		JSONObject user = data.user(req.get("user_id"), req.get("password"));
		JSONObject act = data.find("activities", "id", req.get("activity_id"));
		return user != null && act != null && act.optString("userId").equals(user.optString("id")) ? act : null;
	}

	static JSONObject apply(JSONObject act, String userId) {
		for (JSONObject apply : data.where("activityApplies", "activityId", act.optString("id")))
			if (apply.optString("userId").equals(userId))
				return apply;
		return null;
	}

	static List<JSONObject> labels(String table) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject label : data.table(table))
			out.add(pick(label, "id", "name"));
		return out;
	}

	static List<JSONObject> entries(List<JSONObject> acts, String viewerId) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject act : acts)
			out.add(entry(act, viewerId));
		return out;
	}

	/** An activity as ACTIVITY_LIST shows it, with the viewer's sign-up state. */
	static JSONObject entry(JSONObject act, String viewerId) throws Exception {
		JSONObject user = data.find("users", "id", act.getString("userId"));
		JSONObject mode = data.find("activityModes", "id", act.getString("modeId"));
		boolean ended = time(act.getString("endTime")) < System.currentTimeMillis();
		return new JSONObject().put("id", act.getString("id")).put("user_id", user.getString("id"))
				.put("user_name", Fresh.userName(user)).put("user_avatar", user.optString("avatar", "null"))
				.put("address", act.getString("address")).put("title", act.getString("title"))
				.put("start_time", act.getString("startTime")).put("status", ended ? "已结束" : act.getString("status"))
				.put("apply_status", apply(act, viewerId) != null ? "已报名" : "未报名")
				.put("apply_number", String.valueOf(data.where("activityApplies", "activityId", act.getString("id")).size()))
				.put("mode_name", mode == null ? "" : mode.getString("name"))
				.put("join_status", closed(act) ? "报名结束" : "报名中");
	}

	/** Sign-up is over: the deadline has passed or the head count is reached (0 = no limit). */
	static boolean closed(JSONObject act) {
		int limit = Integer.parseInt(act.optString("joinNumber", "0"));
		return time(act.optString("deadline")) < System.currentTimeMillis()
				|| limit > 0 && data.where("activityApplies", "activityId", act.optString("id")).size() >= limit;
	}

	/** A time as the app's wheels write it ("yyyy-MM-dd HH:mm", or a day, which lasts to its end), 0 when unreadable. */
	static long time(String text) {
		try {
			if (text.length() > 10)
				return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(text).getTime();
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text).getTime() + 24 * 3600 * 1000L - 1;
		} catch (ParseException e) {
			return 0;
		}
	}
}
