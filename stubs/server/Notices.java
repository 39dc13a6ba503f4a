// Part of the replacement server (see CommunityServer): the community's notices, their comments and visits.
package server;

import static server.CommunityServer.data;
import static server.CommunityServer.fail;
import static server.CommunityServer.list;
import static server.CommunityServer.ok;
import static server.CommunityServer.page;
import static server.CommunityServer.pick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Notices {

	static void register(Map<String, CommunityServer.Handler> routes) {
		// 小区某类通知，新的在前，分页
		routes.put("getNoticeList", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject notice : data.where("notices", "communityId", req.get("communityId")))
				if (notice.getString("typeName").equals(req.get("typeName")))
					out.add(pick(notice, "id", "title", "content", "createTimeDescription", "thumbUrl",
							"commentCount", "visits", "imageUrl", "imageDescription", "source"));
			return list(page(out, req.num("currPage", 1), req.num("pageSize", 10)));
		});
		// 通知的评论，按发表先后
		routes.put("getNoticeCommentList", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject comment : data.where("noticeComments", "noticeId", req.get("noticeId")))
				out.add(0, pick(comment, "id", "content", "userAvatar", "userId", "userRealName", "createTimeDescription"));
			return list(out);
		});
		// 评论通知：用户凭证，评论记下用户的名字和头像，通知的评论数加一
		routes.put("addCommunityNoticeComment", req -> {
			JSONObject user = data.user(req.get("userId"), req.get("password"));
			if (user == null)
				return fail("用户验证失败");
			JSONObject notice = data.find("notices", "id", req.get("noticeId"));
			if (notice == null)
				return fail("该通知不存在");
			if (req.get("content").trim().length() == 0)
				return fail("评论内容不能为空");
			data.insert("noticeComments", new JSONObject().put("noticeId", notice.getString("id"))
					.put("userId", user.getString("id")).put("content", req.get("content"))
					.put("userRealName", Fresh.userName(user)).put("userAvatar", user.optString("avatar", "null"))
					.put("createTimeDescription", CommunityServer.time("yyyy-MM-dd HH:mm", System.currentTimeMillis())));
			notice.put("commentCount", String.valueOf(count(notice, "commentCount") + 1));
			return ok(null);
		});
		// 浏览通知：浏览数加一
		routes.put("visitCommunityNotice", req -> {
			JSONObject notice = data.find("notices", "id", req.get("noticeId"));
			if (notice == null)
				return fail("该通知不存在");
			notice.put("visits", String.valueOf(count(notice, "visits") + 1));
			return ok(null);
		});
	}

	static int count(JSONObject notice, String key) {
		try {
			return Integer.parseInt(notice.optString(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
