// Part of the replacement server (see CommunityServer): user pages, follows and followers.
package server;

import static server.CommunityServer.data;
import static server.CommunityServer.datas;
import static server.CommunityServer.error;
import static server.CommunityServer.page;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class People {

	static void register(Map<String, CommunityServer.Handler> routes) {
		// 个人主页：资料、关注数、粉丝数、看的人是否已关注、最近的动态图片
		routes.put("homepage/info", req -> {
			JSONObject owner = data.find("users", "id", req.get("homepage_id"));
			if (owner == null)
				return error("该用户不存在");
			String id = owner.getString("id");
			JSONObject viewer = data.user(req.get("user_id"), req.get("password"));
			JSONArray photos = new JSONArray();
			for (JSONObject fresh : data.where("freshes", "userId", id)) {
				JSONArray images = fresh.optJSONArray("images");
				for (int i = 0; images != null && i < images.length() && photos.length() < 6; i++)
					photos.put(images.getJSONObject(i).getString("thumb"));
			}
			return new JSONObject().put("result", "succeed").put("nickname", Fresh.userName(owner))
					.put("avatar", owner.optString("avatar", "null")).put("age", age(owner.optString("birthday")))
					.put("sex", "1".equals(owner.optString("sex")) ? "男" : "2".equals(owner.optString("sex")) ? "女" : "保密")
					.put("followings", String.valueOf(data.where("follows", "userId", id).size()))
					.put("followers", String.valueOf(data.where("follows", "followUserId", id).size()))
					.put("follow_status", String.valueOf(viewer != null && follows(viewer.getString("id"), id)))
					.put("intro", owner.optString("signature")).put("fresh", photos);
		});
		// 关注一个人（已关注的不重复记）
		routes.put("contact/followone", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			JSONObject other = data.find("users", "id", req.get("follow_user_id"));
			if (other == null)
				return error("该用户不存在");
			if (other == user)
				return error("不能关注自己");
			if (!follows(user.getString("id"), other.getString("id")))
				data.table("follows").add(0, new JSONObject().put("userId", user.getString("id"))
						.put("followUserId", other.getString("id")));
			return new JSONObject().put("result", "succeed");
		});
		// 取消关注
		routes.put("contact/cancelfollowone", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject follow : data.where("follows", "userId", user.getString("id")))
				if (follow.getString("followUserId").equals(req.get("follow_user_id")))
					rows.add(follow);
			data.table("follows").removeAll(rows);
			return new JSONObject().put("result", "succeed");
		});
		// 粉丝列表：关注following_user_id的人，i_following说明看的人是否也关注了他们
		routes.put("user/getfollower", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			List<JSONObject> fans = new ArrayList<JSONObject>();
			for (JSONObject follow : data.where("follows", "followUserId", req.get("following_user_id"))) {
				JSONObject fan = data.find("users", "id", follow.getString("userId"));
				fans.add(new JSONObject().put("follow_user_id", fan.getString("id")).put("follow_user_name", Fresh.userName(fan))
						.put("follow_user_avatar", fan.optString("avatar", "null"))
						.put("i_following", String.valueOf(follows(user.getString("id"), fan.getString("id"))))
						.put("follow_user_intro", fan.optString("signature")));
			}
			return datas(page(fans, req.num("page", 1), req.num("page_size", 8)));
		});
		// 查找账号：名字或手机号含关键字
		routes.put("user/search", req -> {
			if (data.user(req.get("user_id"), req.get("password")) == null)
				return error("请先登录");
			String key = req.get("key").trim();
			if (key.length() == 0)
				return error("请输入关键字");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject other : data.table("users"))
				if (other.optString("name").contains(key) || other.getString("mobile").contains(key))
					found.add(new JSONObject().put("id", other.getString("id")).put("realname", Fresh.userName(other))
							.put("avatar", other.optString("avatar", "null")));
			return datas(found);
		});
		// 我的动态数、活动数（与activity/whose一致）、粉丝数
		routes.put("user/getcount", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			String id = user.getString("id");
			return new JSONObject().put("result", "succeed")
					.put("freshes", String.valueOf(data.where("freshes", "userId", id).size()))
					.put("activities", activities(user))
					.put("followers", String.valueOf(data.where("follows", "followUserId", id).size()));
		});
	}

	static boolean follows(String userId, String followUserId) throws Exception {
		for (JSONObject follow : data.where("follows", "userId", userId))
			if (follow.getString("followUserId").equals(followUserId))
				return true;
		return false;
	}

	/** The number of the user's activities, as activity/whose lists them ("0" while that endpoint is missing). */
	static String activities(JSONObject user) throws Exception {
		CommunityServer.Handler whose = CommunityServer.ROUTES.get("activity/whose");
		if (whose == null)
			return "0";
		CommunityServer.Request req = new CommunityServer.Request();
		req.params.put("user_id", user.getString("id"));
		req.params.put("password", user.getString("password"));
		req.params.put("to_user_id", user.getString("id"));
		req.params.put("page", "1");
		req.params.put("size", "100000");
		Object answer = whose.handle(req);
		JSONArray list = answer instanceof JSONObject ? ((JSONObject) answer).optJSONArray("datas") : null;
		return String.valueOf(list == null ? 0 : list.length());
	}

	/** Age in years from a birthday starting with its year, else "". */
	static String age(String birthday) {
		try {
			return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4)));
		} catch (RuntimeException e) {
			return "";
		}
	}
}
