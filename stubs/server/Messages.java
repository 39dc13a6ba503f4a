// Part of the replacement server (see CommunityServer): private messages and contacts.
package server;

import static server.CommunityServer.data;
import static server.CommunityServer.datas;
import static server.CommunityServer.error;
import static server.CommunityServer.fail;
import static server.CommunityServer.page;
import static server.CommunityServer.time;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tables: "messages" {id, fromUserId, toUserId, content, created}; "conversations", one per user and partner
 * {id, userId, toUserId, content, updated, unread}; "follows" {id, userId (follower), followUserId (followed)}.
 */
public class Messages {

	static void register(Map<String, CommunityServer.Handler> routes) {
		// 发私信：保存消息，更新双方的对话，对方未读数加一
		routes.put("message/send", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			if (data.find("users", "id", req.get("to_user_id")) == null)
				return error("该用户不存在");
			if (req.get("content").trim().length() == 0)
				return error("消息内容不能为空");
			long now = System.currentTimeMillis();
			data.insert("messages", new JSONObject().put("fromUserId", user.getString("id"))
					.put("toUserId", req.get("to_user_id")).put("content", req.get("content"))
					.put("created", now));
			touch(user.getString("id"), req.get("to_user_id"), req.get("content"), now, false);
			touch(req.get("to_user_id"), user.getString("id"), req.get("content"), now, true);
			return new JSONObject().put("result", "succeed");
		});
		// 私信列表：我的对话，最近更新的在前，分页
		routes.put("message/list", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			List<JSONObject> conversations = data.where("conversations", "userId", user.getString("id"));
			Collections.sort(conversations, newestFirst("updated"));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject conversation : page(conversations, req.num("page", 1), req.num("page_size", 8))) {
				JSONObject other = data.find("users", "id", conversation.getString("toUserId"));
				out.add(new JSONObject().put("id", conversation.getString("id")).put("to_user_id", other.getString("id"))
						.put("to_user_nickname", Fresh.userName(other)).put("to_user_avatar", other.optString("avatar", "null"))
						.put("content", conversation.getString("content"))
						.put("updated", time("yyyy-MM-dd HH:mm", conversation.getLong("updated")))
						.put("unread", conversation.getString("unread")));
			}
			return datas(out);
		});
		// 对话详情：第一页是最新的一页，每页按时间先后；看过即已读
		routes.put("message/view", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			JSONObject other = data.find("users", "id", req.get("to_user_id"));
			if (other == null)
				return error("该用户不存在");
			String me = user.getString("id");
			List<JSONObject> messages = new ArrayList<JSONObject>();
			for (JSONObject message : data.table("messages"))
				if (between(message, me, other.getString("id")) || between(message, other.getString("id"), me))
					messages.add(message);
			Collections.sort(messages, newestFirst("created"));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject message : page(messages, req.num("page", 1), req.num("size", 10)))
				out.add(0, new JSONObject().put("content", message.getString("content"))
						.put("created", time("MM-dd HH:mm", message.getLong("created")))
						.put("action", me.equals(message.getString("fromUserId")) ? "send" : "receive"));
			JSONObject conversation = conversation(me, other.getString("id"));
			if (conversation != null)
				conversation.put("unread", "0");
			return datas(out).put("receive_user", new JSONObject().put("id", other.getString("id"))
					.put("nickname", Fresh.userName(other)));
		});
		// 删除对话：只从自己的列表中删除
		routes.put("message/del", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return fail("请先登录");
			JSONObject conversation = data.find("conversations", "id", req.get("msg_id"));
			if (conversation == null || !user.getString("id").equals(conversation.getString("userId")))
				return fail("该对话不存在");
			data.table("conversations").remove(conversation);
			return new JSONObject().put("result", "succeed");
		});
		// 联系人：我关注的人，是否也关注了我
		routes.put("contact/list", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			String me = user.getString("id");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject follow : page(data.where("follows", "userId", me), req.num("page", 1), req.num("page_size", 8))) {
				JSONObject other = data.find("users", "id", follow.getString("followUserId"));
				if (other == null)
					continue;
				boolean followsMe = false;
				for (JSONObject back : data.where("follows", "userId", other.getString("id")))
					followsMe |= me.equals(back.getString("followUserId"));
				out.add(new JSONObject().put("follow_user_id", other.getString("id"))
						.put("follow_user_name", Fresh.userName(other))
						.put("follow_user_avatar", other.optString("avatar", "null"))
						.put("follow_me", String.valueOf(followsMe)).put("follow_user_intro", other.optString("signature")));
			}
			return datas(out);
		});
	}

	static boolean between(JSONObject message, String from, String to) {
		return from.equals(message.optString("fromUserId")) && to.equals(message.optString("toUserId"));
	}

	static JSONObject conversation(String userId, String toUserId) {
		for (JSONObject conversation : data.where("conversations", "userId", userId))
			if (toUserId.equals(conversation.optString("toUserId")))
				return conversation;
		return null;
	}

	/** Creates or updates the user's conversation with the partner: last content and time, unread count. */
	static void touch(String userId, String toUserId, String content, long now, boolean unread) throws Exception {
		JSONObject conversation = conversation(userId, toUserId);
		if (conversation == null)
			conversation = data.insert("conversations", new JSONObject().put("userId", userId)
					.put("toUserId", toUserId).put("unread", "0"));
		conversation.put("content", content).put("updated", now);
		if (unread)
			conversation.put("unread", String.valueOf(Integer.parseInt(conversation.getString("unread")) + 1));
	}

	/** Newest first by an epoch-ms field, then by id. */
	static Comparator<JSONObject> newestFirst(final String field) {
		return (a, b) -> {
			int byTime = Long.compare(b.optLong(field), a.optLong(field));
			return byTime != 0 ? byTime : Long.compare(b.optLong("id"), a.optLong("id"));
		};
	}
}
