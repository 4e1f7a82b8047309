/*
 * Checks ECPService.getDbphonelist, which reads the contacts under a parent id from the
 * t_HGComunicateBook table into the static list held by Listapp. A contact with an empty MOBILE
 * and only MOBILE2 set must be listed once, with that second number, even when the same parent is
 * loaded twice.
 */
package cn.com.ixvelor.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.com.ixvelor.entity.Listapp;
import cn.com.ixvelor.yxt.adapter.DbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ECPServiceTest {

	@Test
	public void aContactWithOnlyASecondMobileIsAddedOnce() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ECPService ecp = new ECPService();
		ecp.setnActivity(a);
		DbAdapter db = new DbAdapter(a).open();
		db.createRow("t_HGComunicateBook", new String[] { "ORGID", "PARENTID", "NODEID", "CONTACTNAME", "MOBILE", "MOBILE2", "MHASCHILD" },
				new String[] { "c1", "k1", "n1", "张伟", "", "13900000002", "false" });
		db.close();
		// The list is static and outlives single tests, so it is emptied before the count is
		// checked.
		Listapp.getList().clear();
		// the class chosen twice in the contact tree
		ecp.getDbphonelist("k1");
		ecp.getDbphonelist("k1");
		assertEquals(1, Listapp.getList().size());
		assertEquals("13900000002", Listapp.getList().get(0).get("phone"));
	}
}
