// Part of the replacement server (see CommunityServer): repair orders and the repair phone.
package server;

import static server.CommunityServer.data;
import static server.CommunityServer.fail;
import static server.CommunityServer.list;
import static server.CommunityServer.ok;
import static server.CommunityServer.page;
import static server.CommunityServer.pick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class Repairs {

	/** The appraisal labels the detail screen shows, by the button sent ("1" 满意, "2" 一般, "3" 不满意). */
	static final String[] APPRAISALS = { "满意", "一般", "不满意" };

	static void register(Map<String, CommunityServer.Handler> routes) {
		// 小区提供的报修服务
		routes.put("getServiceList", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject service : data.where("repairServices", "communityId", req.get("communityId")))
				out.add(pick(service, "id", "title", "content"));
			return list(out);
		});
		// 预约报修：用户在该小区认证的房屋、小区的服务、预约时间
		routes.put("addServiceOrder", req -> {
			if (data.find("users", "id", req.get("userId")) == null)
				return fail("用户不存在");
			JSONObject house = certifiedHouse(req.get("userId"), req.get("houseId"));
			if (house == null || !house.getString("communityId").equals(req.get("communityId")))
				return fail("该房屋未在本小区认证");
			boolean offered = false;
			for (JSONObject service : data.where("repairServices", "communityId", req.get("communityId")))
				offered |= service.getString("title").equals(req.get("title"));
			if (!offered)
				return fail("请选择服务");
			long appointment;
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				format.setLenient(false);
				appointment = format.parse(req.get("appointment")).getTime();
			} catch (ParseException e) {
				return fail("预约时间有误");
			}
			data.insert("repairOrders", new JSONObject().put("communityId", req.get("communityId"))
					.put("userId", req.get("userId")).put("houseId", req.get("houseId")).put("title", req.get("title"))
					.put("content", req.get("content")).put("appointment", appointment)
					.put("createDate", System.currentTimeMillis()).put("status", "4")
					.put("address", house.getString("communityName") + house.getString("buildingName")
							+ house.getString("cellName") + house.getString("houseName"))
					.put("accepted", "").put("dealed", "").put("personnelName", "").put("personnelMobile", "")
					.put("result", ""));
			return ok(null);
		});
		// 用户在小区的报修单，新的在前，分页
		routes.put("getHistoryServiceOrderList", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject order : data.where("repairOrders", "userId", req.get("userId")))
				if (order.getString("communityId").equals(req.get("communityId")))
					out.add(pick(order, "id", "title", "createDate", "status", "address"));
			return list(page(out, req.num("currPage", 1), req.num("pageSize", 8)));
		});
		// 报修单详情
		routes.put("getServiceOrder", req -> {
			JSONObject order = data.find("repairOrders", "id", req.get("serviceId"));
			if (order == null)
				return fail("该服务单不存在");
			JSONObject out = pick(order, "id", "title", "createDate", "status", "address", "content", "appointment",
					"accepted", "dealed", "personnelName", "personnelMobile", "result");
			return ok(order.has("appraise") ? out.put("appraise", order.getString("appraise")) : out);
		});
		// 评价报修单：只有用户自己的、已处理待评价（状态7）的单
		routes.put("submitServiceOrder", req -> {
			JSONObject order = data.find("repairOrders", "id", req.get("serviceId"));
			if (order == null || !order.getString("userId").equals(req.get("userId")))
				return fail("该服务单不存在");
			if (!"7".equals(order.getString("status")))
				return fail("该服务单还不能评价");
			int appraise = req.num("appraise", 0);
			if (appraise < 1 || appraise > APPRAISALS.length)
				return fail("请选择评价");
			order.put("appraise", APPRAISALS[appraise - 1]).put("status", "8");
			return ok(null);
		});
		// 小区的报修电话
		routes.put("getRepairPhone", req -> {
			JSONObject phone = data.find("repairPhones", "communityId", req.get("communityId"));
			return ok(phone == null ? JSONObject.NULL : phone.getString("phone"));
		});
	}

	/** The house, if the user holds an approved binding for it. */
	static JSONObject certifiedHouse(String userId, String houseId) throws Exception {
		for (JSONObject binding : data.where("bindings", "userId", userId))
			if (binding.getString("houseId").equals(houseId) && "1".equals(binding.optString("status")))
				return data.house(houseId);
		return null;
	}
}
