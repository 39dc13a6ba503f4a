/*
 * Checks PublicFunction's date and array helpers under Robolectric. The expected epoch times are
 * built with SimpleDateFormat in the China locale, so each formatter must give back the same text.
 */
package com.renvevan.community.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicFunctionTest {

	@Test
	public void serverTimesShowInThePickersFormats() throws Exception {
		long birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse("1990-01-02").getTime();
		assertEquals("1990-01-02", PublicFunction.transferLongToDate(birthday));
		long accepted = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse("2026-12-01 08:05").getTime();
		assertEquals("2026-12-01 08:05", PublicFunction.transferLongToDate2(accepted));
	}

	@Test
	public void billPeriodsConvertBothWays() {
		// changeDate turns a year-month into Chinese year and month form, and changeDate2 cuts a
		// full day back to its year-month.
		assertEquals("2026年11月", PublicFunction.changeDate("2026-11"));
		assertEquals("2026-11", PublicFunction.changeDate2("2026-11-15"));
	}

	@Test
	public void missingStringFallsBackToTheFirstEntry() {
		String[] labels = { "闲聊", "求助", "分享" };
		assertEquals(2, PublicFunction.searchStringInArray(labels, "分享"));
		// A string that is not in the array, here an empty one, gives index 0 rather than -1.
		assertEquals(0, PublicFunction.searchStringInArray(labels, ""));
	}
}
