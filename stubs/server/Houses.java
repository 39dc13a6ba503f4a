// Part of the replacement server (see CommunityServer): the users' houses.
package server;

import static server.CommunityServer.data;
import static server.CommunityServer.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Houses {

	static void register(Map<String, CommunityServer.Handler> routes) {
		// 用户的房屋：认证绑定，可按状态和小区筛选
		routes.put("getHouseList", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject binding : data.where("bindings", "userId", req.get("userId"))) {
				JSONObject house = data.house(binding.getString("houseId"));
				if (req.get("status").length() > 0 && !req.get("status").equals(binding.getString("status")))
					continue;
				if (req.get("communityId").length() > 0 && !req.get("communityId").equals(house.getString("communityId")))
					continue;
				out.add(house.put("status", binding.getString("status")));
			}
			return list(out);
		});
	}
}
