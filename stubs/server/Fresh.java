// Part of the replacement server (see CommunityServer): the neighbours' posts (freshes) of a community.
package server;

import static server.CommunityServer.data;
import static server.CommunityServer.datas;
import static server.CommunityServer.error;
import static server.CommunityServer.fail;
import static server.CommunityServer.page;
import static server.CommunityServer.time;
import static server.CommunityServer.pick;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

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
		// 某人的动态（公开）
		routes.put("fresh/whose", req -> datas(entries(page(data.where("freshes", "userId", req.get("user_id")),
				req.num("page", 1), req.num("size", 5)))));
		// 我发表的动态（本小区）
		routes.put("fresh/my", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject fresh : inCommunity(req.get("community_id")))
				if (fresh.getString("userId").equals(user.getString("id")))
					mine.add(fresh);
			return datas(entries(page(mine, req.num("page", 1), req.num("size", 5))));
		});
		// 我参与的动态：评论过或赞过的
		routes.put("fresh/join", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			List<JSONObject> joined = new ArrayList<JSONObject>();
			for (JSONObject fresh : inCommunity(req.get("community_id")))
				if (tookPart("freshComments", fresh, user) || tookPart("freshGoods", fresh, user))
					joined.add(fresh);
			return datas(entries(page(joined, req.num("page", 1), req.num("size", 5))));
		});
		// 发布动态，图片随后由fresh/upload上传
		routes.put("fresh/create", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			if (req.get("content").trim().length() == 0)
				return error("内容不能为空");
			if (data.find("communities", "id", req.get("community_id")) == null)
				return error("请先选择小区");
			if (data.find("freshTypes", "id", req.get("type_id")) == null)
				return error("标签不存在");
			JSONObject fresh = data.insert("freshes", new JSONObject().put("communityId", req.get("community_id"))
					.put("userId", user.getString("id")).put("typeId", req.get("type_id"))
					.put("content", req.get("content")).put("created", System.currentTimeMillis())
					.put("images", new JSONArray()));
			return new JSONObject().put("result", "succeed").put("id", fresh.getString("id"));
		});
		// 动态图片上传：保存原图和缩略图，加到动态的images
		routes.put("fresh/upload", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			JSONObject fresh = data.find("freshes", "id", req.get("fresh_id"));
			if (fresh == null || !fresh.getString("userId").equals(user.getString("id")))
				return error("动态不存在");
			byte[] photo = req.files.get("photo");
			if (photo == null || photo.length == 0)
				return error("请选择图片");
			long id = 0;
			for (JSONObject other : data.table("freshes"))
				for (int i = 0; other.has("images") && i < other.getJSONArray("images").length(); i++)
					id = Math.max(id, other.getJSONArray("images").getJSONObject(i).optLong("id"));
			String original = CommunityServer.saveUpload(photo);
			fresh.getJSONArray("images").put(new JSONObject().put("id", String.valueOf(id + 1))
					.put("thumb", CommunityServer.saveUpload(thumbnail(photo))).put("original", original));
			return new JSONObject().put("result", "succeed");
		});
		// 评论动态
		routes.put("fresh/reply", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			if (data.find("freshes", "id", req.get("fresh_id")) == null)
				return error("该动态已删除");
			if (req.get("content").trim().length() == 0)
				return error("评论内容不能为空");
			data.insert("freshComments", new JSONObject().put("freshId", req.get("fresh_id"))
					.put("userId", user.getString("id")).put("content", req.get("content")));
			return new JSONObject().put("result", "succeed");
		});
		// 点赞：每人一次，回新的赞数
		routes.put("fresh/good", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return error("请先登录");
			JSONObject fresh = data.find("freshes", "id", req.get("fresh_id"));
			if (fresh == null)
				return error("该动态已删除");
			if (tookPart("freshGoods", fresh, user))
				return error("您已经赞过了");
			data.table("freshGoods").add(0, new JSONObject().put("freshId", fresh.getString("id")).put("userId", user.getString("id")));
			return new JSONObject().put("result", "succeed")
					.put("total", String.valueOf(data.where("freshGoods", "freshId", fresh.getString("id")).size()));
		});
		// 删除自己的动态，连同评论和赞
		routes.put("fresh/delone", req -> {
			JSONObject user = data.user(req.get("user_id"), req.get("password"));
			if (user == null)
				return fail("请先登录");
			JSONObject fresh = data.find("freshes", "id", req.get("fresh_id"));
			if (fresh == null)
				return fail("该动态已删除");
			if (!fresh.getString("userId").equals(user.getString("id")))
				return fail("只能删除自己的动态");
			data.table("freshes").remove(fresh);
			data.table("freshComments").removeAll(data.where("freshComments", "freshId", fresh.getString("id")));
			data.table("freshGoods").removeAll(data.where("freshGoods", "freshId", fresh.getString("id")));
			return new JSONObject().put("result", "succeed");
		});
		// 动态标签
		routes.put("fresh/gettypes", req -> {
			List<JSONObject> types = new ArrayList<JSONObject>();
			for (JSONObject type : data.table("freshTypes"))
				types.add(pick(type, "id", "name"));
			return datas(types);
		});
	}

	/** The posts of a community, or of all communities when none is sent. */
	static List<JSONObject> inCommunity(String communityId) {
		return communityId.length() == 0 ? data.table("freshes") : data.where("freshes", "communityId", communityId);
	}

	/** Whether the user has a row (comment or like) on the post. */
	static boolean tookPart(String table, JSONObject fresh, JSONObject user) throws Exception {
		for (JSONObject row : data.where(table, "freshId", fresh.getString("id")))
			if (row.getString("userId").equals(user.getString("id")))
				return true;
		return false;
	}

	/** A copy at most 160 px wide as JPEG, or the image itself when it can't be read. */
	static byte[] thumbnail(byte[] photo) {
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo));
			if (image == null || image.getWidth() <= 160)
				return photo;
			int height = Math.max(1, image.getHeight() * 160 / image.getWidth());
			BufferedImage thumb = new BufferedImage(160, height, BufferedImage.TYPE_INT_RGB);
			thumb.createGraphics().drawImage(image, 0, 0, 160, height, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(thumb, "jpg", out);
			return out.toByteArray();
		} catch (Exception e) {
			return photo;
		}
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
				.put("replys", String.valueOf(comments.size())).put("created", time("yyyy-MM-dd HH:mm", fresh.getLong("created")))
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
}
