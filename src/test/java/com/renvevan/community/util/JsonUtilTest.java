/*
 * Runs JsonUtil's parsing of server replies under Robolectric. Each test feeds a literal JSON
 * string and asserts on the beans or the cleaned string that come back.
 */
package com.renvevan.community.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvevan.community.object.CityBean;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

	@Test
	public void succeedAnswerIsParsedIntoBeans() {
		// id maps to getCityId and territoryName maps to getCityName, and the list keeps the order
		// of the JSON array.
		List<CityBean> cities = JsonUtil.getCityList("{\"result\":\"succeed\",\"data\":{\"list\":"
				+ "[{\"id\":\"1\",\"territoryName\":\"杭州\"},{\"id\":\"2\",\"territoryName\":\"宁波\"}]}}");
		assertEquals(2, cities.size());
		assertEquals("2", cities.get(1).getCityId());
		assertEquals("宁波", cities.get(1).getCityName());
	}

	@Test
	public void failedOrEmptyAnswerGivesNull() {
		assertNull(JsonUtil.getCityList("{\"result\":\"服务器错误\"}"));
		assertNull(JsonUtil.getCityList(""));
		assertNull(JsonUtil.getCityList("{\"result\":\"succeed\",\"data\":{}}"));
	}

	@Test
	public void missingRequiredKeyEndsTheListAtTheEntriesBuilt() {
		List<CityBean> cities = JsonUtil.getCityList("{\"result\":\"succeed\",\"data\":{\"list\":"
				+ "[{\"id\":\"1\",\"territoryName\":\"杭州\"},{\"id\":\"2\"},{\"id\":\"3\",\"territoryName\":\"温州\"}]}}");
		// Entry 2 lacks territoryName, so the list ends there: entry 3 is dropped even though it
		// is complete, and only entry 1 is returned.
		assertEquals(1, cities.size());
		assertEquals("杭州", cities.get(0).getCityName());
	}

	@Test
	public void string2JsonDropsEscapedControlCharacters() {
		// The escaped backslash-n and backslash-t vanish without leaving a space, which joins a
		// and b, while the escaped quote stays.
		assertEquals("{\"t\":\"ab\\\"c\"}", JsonUtil.string2Json("{\"t\":\"a\\nb\\t\\\"c\"}"));
	}
}
