// Part of the replacement server (see CommunityServer): the community it keeps, loaded from its data file,
// with what the app creates kept in memory.
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Data {
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();

	public Data(File file) throws Exception {
		JSONObject all = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		Iterator<String> names = all.keys();
		while (names.hasNext()) {
			String name = names.next();
			JSONArray rows = all.getJSONArray(name);
			List<JSONObject> table = table(name);
			for (int i = 0; i < rows.length(); i++)
				table.add(rows.getJSONObject(i));
		}
	}

	/** The rows of a table (created empty when the data file has none). */
	public List<JSONObject> table(String name) {
		List<JSONObject> table = tables.get(name);
		if (table == null) {
			table = new ArrayList<JSONObject>();
			tables.put(name, table);
		}
		return table;
	}

	/** The rows whose key has the value. */
	public List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : table(table))
			if (value != null && value.equals(row.optString(key, null)))
				rows.add(row);
		return rows;
	}

	/** The first row whose key has the value, or null. */
	public JSONObject find(String table, String key, String value) {
		List<JSONObject> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Adds a row with the next free numeric id, newest first. */
	public JSONObject insert(String table, JSONObject row) throws Exception {
		long max = 0;
		for (JSONObject other : table(table))
			max = Math.max(max, other.optLong("id", 0));
		row.put("id", String.valueOf(max + 1));
		table(table).add(0, row);
		return row;
	}

	/** A house with its cell, building and community: the fields the app shows for a house. */
	public JSONObject house(String houseId) throws Exception {
		JSONObject house = find("houses", "id", houseId);
		if (house == null)
			return null;
		JSONObject cell = find("cells", "id", house.getString("cellId"));
		JSONObject building = find("buildings", "id", cell.getString("buildingId"));
		JSONObject community = find("communities", "id", building.getString("communityId"));
		return new JSONObject().put("houseId", houseId).put("houseName", house.getString("name"))
				.put("area", house.optString("area")).put("cellName", cell.getString("name"))
				.put("buildingName", building.getString("name")).put("communityId", community.getString("id"))
				.put("communityName", community.getString("communityName")).put("companyId", community.getString("companyId"));
	}

	/** The user's certification: "0" without an approved house binding, else the type of the first approved one (1 owner). */
	public String isAuth(String userId) {
		String auth = "0";
		for (JSONObject binding : where("bindings", "userId", userId))
			if ("1".equals(binding.optString("status")) && ("0".equals(auth) || "1".equals(binding.optString("type"))))
				auth = binding.optString("type");
		return auth;
	}

	/** The user whose id and credential are sent, or null. */
	public JSONObject user(String userId, String password) {
		JSONObject user = find("users", "id", userId);
		return user != null && user.optString("password").equals(password) ? user : null;
	}
}
