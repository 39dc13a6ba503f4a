/*
 * Checks that the local user store starts empty, keeps a user once inserted, applies field updates
 * made without a user argument to that stored user, and ends empty after delete.
 */
package com.renvevan.community.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.renvevan.community.object.UserBean;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	@Test
	public void localUserIsStoredUpdatedAndDeleted() {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		// A fresh database holds no user.
		assertNull(db.getUserBean());
		UserBean user = new UserBean();
		user.setUserId("7");
		user.setUserName("13800000001");
		user.setUserPassword("secret1");
		user.setUserIsAuth("0");
		db.insertUserBean(user);

		// These updates take no user argument; they change the single stored row.
		db.updatePassword("secret2");
		db.updateIsAuth("1");
		db.updateHeadName("张三", "男", "1990-01-02", "你好");
		UserBean stored = db.getUserBean();
		assertEquals("7", stored.getUserId());
		assertEquals("13800000001", stored.getUserName());
		assertEquals("secret2", stored.getUserPassword());
		assertEquals("1", stored.getUserIsAuth());
		assertEquals("张三", stored.getUserRealName());
		assertEquals("1990-01-02", stored.getUserBirthday());

		db.deleteUserBean();
		// After delete, getUserBean is null again.
		assertNull(db.getUserBean());
	}
}
