// Part of the replacement server (see CommunityServer): users, log in and certification.
package server;

import static server.CommunityServer.data;
import static server.CommunityServer.fail;
import static server.CommunityServer.ok;

import java.util.Map;

import org.json.JSONObject;

public class Users {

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
