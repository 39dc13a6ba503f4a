// Part of the replacement server (see CommunityServer): cities, communities, the home page's ads and phones.
package server;

import static server.CommunityServer.data;
import static server.CommunityServer.list;
import static server.CommunityServer.map;
import static server.CommunityServer.page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Start {

	static void register(Map<String, CommunityServer.Handler> routes) {
		// 开通城市
		routes.put("getCityList", req -> list(data.table("cities")));
		// 城市的小区
		routes.put("getCommunityListByCityId", req -> list(communities(data.where("communities", "cityId", req.get("cityId")))));
		// 按名称搜索城市的小区
		routes.put("searchCommunityByName", req -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject community : data.where("communities", "cityId", req.get("city_id")))
				if (community.getString("communityName").contains(req.get("key")))
					found.add(community);
			return list(communities(page(found, req.num("currPage", 1), req.num("pageSize", 20))));
		});
		// 首页广告
		routes.put("index/configV2", req -> new JSONObject().put("result", "succeed").put("ads", new JSONArray(data.table("ads"))));
		// 小区物业电话
		routes.put("getPhoneListByCommunityId", req -> list(phones(data.where("phones", "communityId", req.get("communityId")))));
		Users.register(routes);
		Houses.register(routes);
		Notices.register(routes);
		Repairs.register(routes);
		Shops.register(routes);
		Activities.register(routes);
		Fresh.register(routes);
		People.register(routes);
		Messages.register(routes);
	}

	static List<JSONObject> communities(List<JSONObject> rows) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows)
			out.add(map(row, "id", "id", "communityName", "communityName", "companyId", "companyId"));
		return out;
	}

	static List<JSONObject> phones(List<JSONObject> rows) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows)
			out.add(map(row, "name", "name", "phone", "phone", "online", "online", "icon", "icon"));
		return out;
	}
}
