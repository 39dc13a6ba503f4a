// Part of the replacement server (see CommunityServer): private messages and contacts.
package server;

import static server.CommunityServer.data;
import static server.CommunityServer.error;

import java.util.Map;

import org.json.JSONObject;

public class Messages {

	static void register(Map<String, CommunityServer.Handler> routes) {
		// 发私信：保存消息
		routes.put("message/send", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			if (data.find("users", "id", req.get("to_user_id")) == null)
				return error("该用户不存在");
			if (req.get("content").trim().length() == 0)
				return error("消息内容不能为空");
			data.insert("messages", new JSONObject().put("fromUserId", user.getString("id"))
					.put("toUserId", req.get("to_user_id")).put("content", req.get("content"))
					.put("created", System.currentTimeMillis()));
			return new JSONObject().put("result", "succeed");
		});
	}
}
