// Part of the replacement server (see CommunityServer): the community's notices.
package server;

import static server.CommunityServer.data;
import static server.CommunityServer.list;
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
	}
}
