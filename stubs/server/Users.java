// Part of the replacement server (see CommunityServer): users (register, log in, profile, password), certification, feedback.
package server;

import static server.CommunityServer.data;
import static server.CommunityServer.error;
import static server.CommunityServer.fail;
import static server.CommunityServer.list;
import static server.CommunityServer.map;
import static server.CommunityServer.ok;
import static server.CommunityServer.page;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Users {
	/** Validation codes issued per mobile: the code and the time it was issued. */
	static final Map<String, String[]> CODES = new HashMap<String, String[]>();
	static final long CODE_MILLIS = 10 * 60 * 1000;
	static final SecureRandom RANDOM = new SecureRandom();

	static void register(Map<String, CommunityServer.Handler> routes) {
		// 登录：手机号和密码
		routes.put("login", req -> {
			JSONObject user = data.find("users", "mobile", req.get("mobile"));
			if (user == null)
				return fail("该手机号尚未注册");
			if (!user.getString("password").equals(req.get("password")))
				return fail("密码错误");
			return ok(userJson(user));
		});
		// 用户的认证状态
		routes.put("checkAuthentication", req -> {
			JSONObject user = data.user(req.get("userId"), req.get("password"));
			return user == null ? fail("用户验证失败") : ok(data.isAuth(user.getString("id")));
		});
		// 注册验证码：6位数字；没有短信网关，验证码打印在服务器控制台上
		routes.put("getValidateCode", req -> {
			String mobile = req.get("mobile").trim();
			if (!mobile.matches("[0-9]{11}"))
				return fail("请输入正确的手机号");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			CODES.put(mobile, new String[] { code, String.valueOf(System.currentTimeMillis()) });
			System.out.println("[短信] " + mobile + " 验证码 " + code);
			return ok(null);
		});
		// 注册：验证码须与发给该手机号的一致且未过期，手机号未注册
		routes.put("register", req -> {
			String mobile = req.get("mobile").trim();
			String[] issued = CODES.get(mobile);
			if (issued == null || !issued[0].equals(req.get("code").trim())
					|| System.currentTimeMillis() - Long.parseLong(issued[1]) > CODE_MILLIS)
				return fail("验证码错误或已过期");
			if (data.find("users", "mobile", mobile) != null)
				return fail("该手机号已注册");
			if (req.get("password").length() < 6)
				return fail("密码至少六位");
			CODES.remove(mobile);
			JSONObject user = data.insert("users", new JSONObject().put("mobile", mobile).put("password", req.get("password"))
					.put("name", "").put("sex", "3").put("birthday", "").put("signature", "").put("avatar", "null"));
			return ok(userJson(user));
		});
		// 修改密码：核对原密码
		routes.put("changePassword", req -> {
			JSONObject user = data.user(req.get("userId"), req.get("password"));
			if (user == null)
				return fail("用户验证失败");
			if (!user.getString("password").equals(req.get("currPassword")))
				return fail("原密码错误");
			if (req.get("newPassword").length() < 6)
				return fail("新密码至少六位");
			user.put("password", req.get("newPassword"));
			return ok(new JSONObject().put("password", req.get("newPassword")));
		});
		// 修改个人信息：姓名、性别（1男 2女 3保密）、生日（yyyy-MM-dd，存为毫秒）、签名
		routes.put("updateUserInfo", req -> {
			JSONObject user = data.user(req.get("userId"), req.get("password"));
			if (user == null)
				return fail("用户验证失败");
			String birthday = req.get("birthday").trim();
			if (birthday.length() > 0) {
				try {
					birthday = String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(birthday).getTime());
				} catch (ParseException e) {
					return fail("生日格式不对");
				}
			}
			user.put("name", req.get("name")).put("sex", req.get("sex").matches("[12]") ? req.get("sex") : "3")
					.put("birthday", birthday).put("signature", req.get("signature"));
			return ok(userJson(user));
		});
		// 上传头像：multipart的avatar部分
		routes.put("uploadAvatar", req -> {
			JSONObject user = data.user(req.get("userId"), req.get("password"));
			if (user == null)
				return fail("用户验证失败");
			byte[] image = req.files.get("avatar");
			if (image == null || image.length == 0)
				return fail("请选择头像");
			user.put("avatar", CommunityServer.saveUpload(image));
			return ok(userJson(user));
		});
		// 业主认证：待物业审核的房屋绑定（状态"0"），同一用户同一房屋不能重复申请
		routes.put("proprietorAuthentication", req -> {
			JSONObject user = data.user(req.get("userId"), req.get("password"));
			if (user == null)
				return fail("用户验证失败");
			if (data.house(req.get("houseId")) == null)
				return fail("房屋不存在");
			if (req.get("name").trim().length() == 0 || req.get("idcard").trim().length() == 0)
				return fail("请填写姓名和身份证号");
			for (JSONObject binding : data.where("bindings", "userId", user.getString("id")))
				if (binding.getString("houseId").equals(req.get("houseId")))
					return fail("您已申请过该房屋的认证，请勿重复提交");
			data.insert("bindings", new JSONObject().put("userId", user.getString("id")).put("houseId", req.get("houseId"))
					.put("status", "0").put("type", req.get("type").matches("[1-4]") ? req.get("type") : "4")
					.put("name", req.get("name")).put("idcard", req.get("idcard")));
			return ok(null);
		});
		// 意见反馈（SNS）：未登录也可提交
		routes.put("feedback/create", req -> {
			if (req.get("content").trim().length() == 0)
				return error("请填写反馈内容");
			data.insert("feedbacks", new JSONObject().put("userId", req.get("user_id")).put("contact", req.get("contact"))
					.put("content", req.get("content")).put("created", System.currentTimeMillis()));
			return new JSONObject().put("result", "succeed");
		});
		// 认证选择：全部小区，小区的楼宇，楼宇的单元，单元的房屋
		routes.put("getCommunityList", req -> list(names(data.table("communities"), "communityName")));
		routes.put("getCommunityBuildingList", req -> list(page(names(data.where("buildings", "communityId", req.get("communityId")), "name"),
				req.num("currPage", 1), req.num("pageSize", 30))));
		routes.put("getCommunityCellList", req -> list(page(names(data.where("cells", "buildingId", req.get("buildingId")), "name"),
				req.num("currPage", 1), req.num("pageSize", 30))));
		routes.put("getCommunityHouseList", req -> list(page(names(data.where("houses", "cellId", req.get("cellId")), "name"),
				req.num("currPage", 1), req.num("pageSize", 200))));
	}

	/** Rows as the certification pickers read them: id and name. */
	static List<JSONObject> names(List<JSONObject> rows, String nameKey) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows)
			out.add(map(row, "id", "id", "name", nameKey));
		return out;
	}

	/** The user as login answers it: profile and credential, every value as text. */
	static JSONObject userJson(JSONObject user) throws Exception {
		return new JSONObject().put("id", user.getString("id")).put("mobile", user.getString("mobile"))
				.put("password", user.getString("password")).put("name", user.optString("name"))
				.put("sex", user.optString("sex")).put("birthday", user.optString("birthday"))
				.put("signature", user.optString("signature")).put("avatar", user.optString("avatar", "null"))
				.put("isAuth", data.isAuth(user.getString("id")));
	}
}
