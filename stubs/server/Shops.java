// Part of the replacement server (see CommunityServer): community goods, 蜂巢 services, nearby shops and room trading.
package server;

import static server.CommunityServer.data;
import static server.CommunityServer.datas;
import static server.CommunityServer.error;
import static server.CommunityServer.fail;
import static server.CommunityServer.list;
import static server.CommunityServer.map;
import static server.CommunityServer.ok;
import static server.CommunityServer.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Shops {

	static void register(Map<String, CommunityServer.Handler> routes) {
		// 小区商店的商品，分页
		routes.put("getCommunityShopGoodsList", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject goods : page(data.where("goods", "communityId", req.get("communityId")),
					req.num("currPage", 1), req.num("pageSize", 8)))
				out.add(map(goods, "id", "id", "title", "title", "price", "price", "intro", "intro", "telphone", "telphone",
						"thumbUrl", "thumbUrl", "updateTimeDescription", "updateTimeDescription"));
			return list(out);
		});
		// 商品的图片
		routes.put("getCommunityShopGoodsImageList", req -> list(urls(data.where("goodsImages", "goodsId", req.get("goodsId")))));

		// 蜂巢服务：城市的服务，分页
		routes.put("service/list", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject service : page(data.where("services", "cityId", req.get("city_id")), req.num("page", 1), req.num("size", 10)))
				out.add(map(service, "id", "id", "name", "name", "price", "price", "thumb", "thumb"));
			return datas(out);
		});
		// 服务详情，图片是网址的数组
		routes.put("service/view", req -> {
			JSONObject service = data.find("services", "id", req.get("service_id"));
			if (service == null)
				return error("该服务不存在");
			JSONArray images = new JSONArray();
			for (JSONObject image : data.where("serviceImages", "serviceId", service.getString("id")))
				images.put(image.getString("url"));
			return new JSONObject().put("result", "succeed").put("datas", map(service, "id", "id", "name", "name",
					"price", "price", "intro", "intro", "phone", "phone").put("images", images));
		});

		// 商家类型
		routes.put("getShopTypeList", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject type : data.table("shopTypes"))
				out.add(map(type, "id", "id", "name", "name", "code", "code"));
			return list(out);
		});
		// 小区周边的商家，按类型编码筛选（不传为全部），近的在前，分页
		routes.put("getShopList", req -> {
			List<JSONObject> shops = new ArrayList<JSONObject>();
			for (JSONObject shop : data.where("shops", "communityId", req.get("communityId")))
				if (req.get("shopType").length() == 0 || req.get("shopType").equals(shop.getString("type")))
					shops.add(shop);
			Collections.sort(shops, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Integer.parseInt(a.optString("distance")) - Integer.parseInt(b.optString("distance"));
				}
			});
			return list(entries(page(shops, req.num("currPage", 1), req.num("pageSize", 10))));
		});
		// 用户关注的商家，新关注的在前，分页
		routes.put("getShopUserFavByUserId", req -> {
			List<JSONObject> shops = new ArrayList<JSONObject>();
			for (JSONObject fav : data.where("shopFavs", "userId", req.get("userId")))
				shops.add(data.find("shops", "id", fav.getString("shopId")));
			return list(entries(page(shops, req.num("currPage", 1), req.num("pageSize", 10))));
		});
		// 商家详情：是否已关注、标签和评论（新的在前）
		routes.put("getShop", req -> {
			JSONObject shop = data.find("shops", "id", req.get("shopId"));
			if (shop == null)
				return fail("商家不存在");
			List<JSONObject> comments = new ArrayList<JSONObject>();
			for (JSONObject comment : data.where("shopComments", "shopId", shop.getString("id"))) {
				JSONObject user = data.find("users", "id", comment.getString("userId"));
				comments.add(map(comment, "id", "id", "user_id", "userId", "level", "level", "content", "content",
						"createDate", "createDate").put("realName", Fresh.userName(user)).put("avatar", user.optString("avatar", "null")));
			}
			JSONObject out = map(shop, "id", "id", "logo", "logo", "name", "name", "phoneCount", "phoneCount", "level", "level",
					"address", "address", "serviceTime", "serviceTime", "telphone", "telphone", "intro", "intro",
					"verified", "verified", "blood", "blood");
			return ok(out.put("userFav", fav(shop, req.get("userId")) == null ? "0" : "1")
					.put("assessNumber", String.valueOf(comments.size())).put("tags", shop.getJSONArray("tags"))
					.put("comments", new JSONObject().put("list", new JSONArray(comments))));
		});
		// 关注商家，已关注时取消
		routes.put("addShopUserFav", req -> {
			JSONObject user = data.user(req.get("userId"), req.get("password"));
			JSONObject shop = data.find("shops", "id", req.get("shopId"));
			if (user == null || shop == null)
				return fail(user == null ? "用户验证失败" : "商家不存在");
			JSONObject fav = fav(shop, user.getString("id"));
			if (fav == null)
				data.table("shopFavs").add(0, new JSONObject().put("shopId", shop.getString("id")).put("userId", user.getString("id")));
			else
				data.table("shopFavs").remove(fav);
			return ok(null);
		});
		// 给商家加血、减血：每人对每个商家只能投一次，生命值在0到100之间
		routes.put("addShopBlood", req -> blood(req, 1));
		routes.put("subtractShopBlood", req -> blood(req, -1));
		// 评论商家
		routes.put("addShopComment", req -> {
			JSONObject user = data.user(req.get("userId"), req.get("password"));
			JSONObject shop = data.find("shops", "id", req.get("shopId"));
			if (user == null || shop == null)
				return fail(user == null ? "用户验证失败" : "商家不存在");
			if (req.get("content").trim().length() == 0)
				return fail("评论内容不能为空");
			data.insert("shopComments", new JSONObject().put("shopId", shop.getString("id")).put("userId", user.getString("id"))
					.put("content", req.get("content")).put("level", req.get("level")).put("createDate", System.currentTimeMillis()));
			return ok(null);
		});
		// 拨打商家电话的次数
		routes.put("updateShopPhoneCount", req -> {
			JSONObject shop = data.find("shops", "id", req.get("shopId"));
			if (shop == null)
				return fail("商家不存在");
			shop.put("phoneCount", String.valueOf(Integer.parseInt(shop.getString("phoneCount")) + 1));
			return ok(null);
		});

		// 房产交易：小区住户的出租（type 1）或出售（type 2）信息，分页
		routes.put("getHouseTradeList", req -> list(trades(page(trades(req.get("communityId"), req.get("type"), "0"),
				req.num("currPage", 1), req.num("pageSize", 8)))));
		// 同小区其他客户（中介等）的出租出售信息，不分页
		routes.put("getOtherHouseTradeList", req -> list(trades(trades(req.get("communityId"), req.get("type"), "1"))));
		// 交易信息的图片
		routes.put("getHouseTradeImageList", req -> list(urls(data.where("tradeImages", "tradeId", req.get("tradeId")))));
	}

	static List<JSONObject> urls(List<JSONObject> images) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject image : images)
			out.add(map(image, "url", "url"));
		return out;
	}

	/** Shops as the shop lists show them: the comment count, the distance from the community in metres. */
	static List<JSONObject> entries(List<JSONObject> shops) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject shop : shops) {
			JSONObject type = data.find("shopTypes", "code", shop.getString("type"));
			out.add(map(shop, "id", "id", "logo", "logo", "name", "name", "distance", "distance", "blood", "blood")
					.put("assessNumber", String.valueOf(data.where("shopComments", "shopId", shop.getString("id")).size()))
					.put("typeId", type == null ? "null" : type.getString("id")));
		}
		return out;
	}

	static JSONObject fav(JSONObject shop, String userId) {
		for (JSONObject fav : data.where("shopFavs", "shopId", shop.optString("id")))
			if (fav.optString("userId").equals(userId))
				return fav;
		return null;
	}

	static JSONObject blood(CommunityServer.Request req, int step) throws Exception {
		JSONObject user = data.user(req.get("userId"), req.get("password"));
		JSONObject shop = data.find("shops", "id", req.get("shopId"));
		if (user == null || shop == null)
			return fail(user == null ? "用户验证失败" : "商家不存在");
		for (JSONObject vote : data.where("shopBloods", "shopId", shop.getString("id")))
			if (vote.getString("userId").equals(user.getString("id")))
				return fail("您已经为该商家投过票了");
		data.table("shopBloods").add(new JSONObject().put("shopId", shop.getString("id")).put("userId", user.getString("id")));
		int blood = Math.max(0, Math.min(100, Integer.parseInt(shop.getString("blood")) + step));
		shop.put("blood", String.valueOf(blood));
		return ok(null);
	}

	static List<JSONObject> trades(String communityId, String type, String other) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject trade : data.where("trades", "communityId", communityId))
			if (trade.optString("type").equals(type) && trade.optString("other").equals(other))
				out.add(trade);
		return out;
	}

	/** Trades as the trading lists show them, with the community's name. */
	static List<JSONObject> trades(List<JSONObject> trades) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject trade : trades) {
			JSONObject community = data.find("communities", "id", trade.getString("communityId"));
			out.add(map(trade, "id", "id", "title", "title", "intro", "intro", "price", "price", "address", "address",
					"createDate", "createDate", "updateTimeDescription", "updateTimeDescription", "thumbUrl", "thumbUrl",
					"telphone", "telphone", "area", "area", "houseType", "houseType", "type", "type")
					.put("communityName", community.getString("communityName")));
		}
		return out;
	}
}
