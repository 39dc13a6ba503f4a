// Part of the replacement server (see CommunityServer): the neighbours' posts (freshes) of a community.
package server;

import static server.CommunityServer.data;
import static server.CommunityServer.datas;
import static server.CommunityServer.page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fresh {

	static void register(Map<String, CommunityServer.Handler> routes) {
		// 小区动态，新的在前，分页
		routes.put("fresh/list", req -> datas(entries(page(data.where("freshes", "communityId", req.get("community_id")),
				req.num("page", 1), req.num("size", 5)))));
		// 首页推荐图片：小区动态的每张图片一条
		routes.put("fresh/recommend", req -> {
			List<JSONObject> photos = new ArrayList<JSONObject>();
			for (JSONObject fresh : data.where("freshes", "communityId", req.get("community_id"))) {
				JSONObject entry = entry(fresh);
				JSONArray images = fresh.optJSONArray("images");
				for (int i = 0; images != null && i < images.length(); i++) {
					JSONObject image = images.getJSONObject(i);
					photos.add(new JSONObject().put("id", image.getString("id")).put("fresh_id", entry.getString("id"))
							.put("created", entry.getString("created")).put("thumb", image.getString("thumb"))
							.put("original", image.getString("original")).put("goods", entry.getString("goods"))
							.put("replys", entry.getString("replys")).put("user_name", entry.getString("user_name"))
							.put("user_avatar", entry.getString("user_avatar")).put("content", entry.getString("content"))
							.put("type_name", typeName(fresh)));
				}
			}
			return datas(page(photos, req.num("page", 1), req.num("size", 10)));
		});
	}

	static List<JSONObject> entries(List<JSONObject> freshes) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject fresh : freshes)
			out.add(entry(fresh));
		return out;
	}

	/** A post as FRESH_LIST shows it: author, counts, comments and images. */
	static JSONObject entry(JSONObject fresh) throws Exception {
		JSONObject author = data.find("users", "id", fresh.getString("userId"));
		List<JSONObject> comments = new ArrayList<JSONObject>();
		for (JSONObject comment : data.where("freshComments", "freshId", fresh.getString("id"))) {
			JSONObject commenter = data.find("users", "id", comment.getString("userId"));
			comments.add(0, new JSONObject().put("id", comment.getString("id")).put("content", comment.getString("content"))
					.put("user_name", userName(commenter)));
		}
		return new JSONObject().put("id", fresh.getString("id")).put("content", fresh.getString("content"))
				.put("goods", String.valueOf(data.where("freshGoods", "freshId", fresh.getString("id")).size()))
				.put("replys", String.valueOf(comments.size())).put("created", describe(fresh.getLong("created")))
				.put("user_name", userName(author)).put("user_avatar", author.optString("avatar", "null"))
				.put("user_id", author.getString("id")).put("comments", new JSONArray(comments))
				.put("images", fresh.optJSONArray("images") == null ? new JSONArray() : fresh.getJSONArray("images"));
	}

	static String typeName(JSONObject fresh) {
		JSONObject type = data.find("freshTypes", "id", fresh.optString("typeId"));
		return type == null ? "" : type.optString("name");
	}

	/** The name neighbours see: the real name, else the mobile. */
	static String userName(JSONObject user) {
		if (user == null)
			return "";
		String name = user.optString("name", "");
		return name.length() > 0 ? name : user.optString("mobile");
	}

	static String describe(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}
}
