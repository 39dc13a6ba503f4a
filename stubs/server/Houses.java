// Part of the replacement server (see CommunityServer): the users' houses, the owners' sub-accounts, the houses'
// property bills and payments, and the public phone directory.
package server;

import static server.CommunityServer.data;
import static server.CommunityServer.fail;
import static server.CommunityServer.list;
import static server.CommunityServer.ok;
import static server.CommunityServer.page;
import static server.CommunityServer.time;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Houses {

	static void register(Map<String, CommunityServer.Handler> routes) {
		// 用户的房屋：认证绑定，以及业主为该手机号创建的附属账号的房屋；可按状态和小区筛选
		routes.put("getHouseList", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			List<String> seen = new ArrayList<String>();
			List<JSONObject> links = new ArrayList<JSONObject>(data.where("bindings", "userId", req.get("userId")));
			JSONObject user = data.find("users", "id", req.get("userId"));
			if (user != null)
				links.addAll(data.where("accounts", "mobile", user.getString("mobile")));
			for (JSONObject link : links) {
				JSONObject house = data.house(link.getString("houseId"));
				if (seen.contains(link.getString("houseId")))
					continue;
				if (req.get("status").length() > 0 && !req.get("status").equals(link.getString("status")))
					continue;
				if (req.get("communityId").length() > 0 && !req.get("communityId").equals(house.getString("communityId")))
					continue;
				seen.add(link.getString("houseId"));
				out.add(house.put("status", link.getString("status")));
			}
			return list(out);
		});

		// 业主创建的附属账号，新的在前，分页
		routes.put("accountListByUserId", req -> {
			JSONObject user = data.user(req.get("userId"), req.get("password"));
			if (user == null)
				return fail("用户验证失败");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject account : page(data.where("accounts", "ownerId", user.getString("id")),
					req.num("currPage", 1), req.num("pageSize", 8))) {
				JSONObject house = data.house(account.getString("houseId"));
				out.add(house.put("accountId", account.getString("id")).put("status", account.getString("status"))
						.put("type", account.getString("type")).put("name", account.getString("name"))
						.put("mobile", account.getString("mobile")));
			}
			return list(out);
		});
		// 创建附属账号：业主须是该房屋的认证业主
		routes.put("addAccount", req -> {
			JSONObject user = data.user(req.get("userId"), req.get("password"));
			if (user == null)
				return fail("用户验证失败");
			String wrong = checkAccount(req, user, null);
			if (wrong != null)
				return fail(wrong);
			data.insert("accounts", new JSONObject().put("ownerId", user.getString("id")).put("houseId", req.get("houseId"))
					.put("name", req.get("name").trim()).put("mobile", req.get("mobile").trim()).put("type", req.get("type"))
					.put("status", "1"));
			return ok(null);
		});
		// 修改附属账号的姓名、手机号和类型
		routes.put("changeHouseByProprietorUserId", req -> {
			JSONObject user = data.user(req.get("userId"), req.get("password"));
			if (user == null)
				return fail("用户验证失败");
			JSONObject account = ownAccount(req.get("accountId"), user);
			if (account == null)
				return fail("该附属账号不存在");
			String wrong = checkAccount(req, user, account);
			if (wrong != null)
				return fail(wrong);
			account.put("name", req.get("name").trim()).put("mobile", req.get("mobile").trim()).put("type", req.get("type"));
			return ok(null);
		});
		// 删除附属账号（其手机号随之不再看到该房屋）
		routes.put("delAccount", req -> {
			JSONObject user = data.user(req.get("userId"), req.get("password"));
			if (user == null)
				return fail("用户验证失败");
			JSONObject account = ownAccount(req.get("accountId"), user);
			if (account == null)
				return fail("该附属账号不存在");
			data.table("accounts").remove(account);
			return ok(null);
		});

		// 房屋当前未缴的账单
		routes.put("getCurrentBill", req -> {
			JSONObject current = null;
			for (JSONObject bill : bills(req.get("houseId")))
				if ("0".equals(bill.getString("status")) && current == null)
					current = bill;
			return current == null ? fail("该房号暂无欠费记录") : ok(bill(current));
		});
		// 一张账单及其项目
		routes.put("getCommunityBill", req -> {
			JSONObject bill = data.find("bills", "id", req.get("billId"));
			return bill == null ? fail("账单不存在") : ok(bill(bill));
		});
		// 房屋在账期 periodBegin 至 periodEnd（yyyy-MM，按文本比较，空为不限）之间的账单，新的在前
		routes.put("getCommunityBillList", req -> {
			if (data.find("houses", "id", req.get("houseId")) == null)
				return fail("请选择房号");
			String begin = req.get("periodBegin"), end = req.get("periodEnd");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject bill : bills(req.get("houseId"))) {
				String period = bill.getString("period");
				if ((begin.length() == 0 || period.compareTo(begin) >= 0) && (end.length() == 0 || period.compareTo(end) <= 0))
					out.add(CommunityServer.pick(bill, "id", "totalCharge", "period"));
			}
			return list(out);
		});
		// 用户的缴费记录，新的在前，分页
		routes.put("getCommunityPaymentList", req -> {
			JSONObject user = data.user(req.get("userId"), req.get("password"));
			if (user == null)
				return fail("用户验证失败");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject payment : page(data.where("payments", "userId", user.getString("id")),
					req.num("currPage", 1), req.num("pageSize", 8))) {
				JSONObject bill = data.find("bills", "id", payment.getString("billId"));
				out.add(data.house(bill.getString("houseId")).put("billId", bill.getString("id"))
						.put("money", payment.getString("money")).put("period", bill.getString("period"))
						.put("createTimeDescription", time("yyyy-MM-dd", payment.getLong("created"))));
			}
			return list(out);
		});

		// 便民电话类别
		routes.put("getPublicPhoneTypeList", req -> list(data.table("phoneTypes")));
		// 便民电话，可按类别筛选，分页
		routes.put("getPublicPhoneList", req -> {
			List<JSONObject> phones = req.get("typeId").length() > 0
					? data.where("publicPhones", "typeId", req.get("typeId")) : data.table("publicPhones");
			return list(Start.phones(page(phones, req.num("currPage", 1), req.num("pageSize", 10))));
		});
	}

	/** What a real server refuses in an account's fields, or null; the owner must be certified on the house. */
	static String checkAccount(CommunityServer.Request req, JSONObject owner, JSONObject account) throws Exception {
		String houseId = account == null ? req.get("houseId") : account.getString("houseId");
		String mobile = req.get("mobile").trim();
		if (req.get("name").trim().length() == 0 || mobile.length() == 0)
			return "姓名和手机号不能为空";
		if (!mobile.matches("1\\d{10}"))
			return "手机号格式不正确";
		if (!req.get("type").matches("[2-5]"))
			return "请选择账号类型";
		boolean owns = false;
		for (JSONObject binding : data.where("bindings", "userId", owner.getString("id")))
			if (houseId.equals(binding.optString("houseId")) && "1".equals(binding.optString("status"))
					&& "1".equals(binding.optString("type")))
				owns = true;
		if (!owns)
			return "您不是该房屋的认证业主，不能创建附属账号";
		if (mobile.equals(owner.getString("mobile")))
			return "不能把自己设为附属账号";
		for (JSONObject other : data.where("accounts", "houseId", houseId))
			if (other != account && mobile.equals(other.getString("mobile")))
				return "该手机号已是该房屋的附属账号";
		return null;
	}

	static JSONObject ownAccount(String accountId, JSONObject owner) throws Exception {
		JSONObject account = data.find("accounts", "id", accountId);
		return account != null && owner.getString("id").equals(account.getString("ownerId")) ? account : null;
	}

	/** The house's bills, the newest period first. */
	static List<JSONObject> bills(String houseId) {
		List<JSONObject> bills = data.where("bills", "houseId", houseId);
		Collections.sort(bills, (a, b) -> b.optString("period").compareTo(a.optString("period")));
		return bills;
	}

	/** A bill as getCurrentCost reads it: amounts, period, the house and its items. */
	static JSONObject bill(JSONObject bill) throws Exception {
		JSONObject out = data.house(bill.getString("houseId"));
		for (String key : new String[] { "id", "totalCharge", "current", "lateFee", "arrears", "period" })
			out.put(key, bill.getString(key));
		JSONArray items = new JSONArray();
		JSONArray rows = bill.getJSONArray("items");
		for (int i = 0; i < rows.length(); i++)
			items.put(CommunityServer.pick(rows.getJSONObject(i), "amount", "name", "value"));
		return out.put("createTimeDescription", time("yyyy-MM-dd", bill.getLong("created"))).put("items", items);
	}
}
