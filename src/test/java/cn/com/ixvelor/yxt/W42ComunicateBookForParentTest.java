/*
 * Checks that the parent's phone-book fragment lists the device's contacts sorted by initial and
 * drops contacts without a number. PhoneContacts is registered under ContactsContract.AUTHORITY,
 * so the fragment's contact queries reach it. The fragment is added to a plain FragmentActivity,
 * and the main looper is idled so its loading finishes. Each row's name and number are then joined
 * and compared in a single string.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class W42ComunicateBookForParentTest {

	/** The phone's contacts, as the device's contacts provider answers them. */
	public static class PhoneContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets the same five rows in the caller's own projection, whatever the
			// uri, selection or order. Each row gives the number first and the name second, so the
			// fragment is assumed to project columns in that order.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "13900000001", "王芳" });
			c.addRow(new Object[] { "13900000003", "李强" });
			// A contact with an empty number; the expected list must not contain it.
			c.addRow(new Object[] { "", "没有号码" });
			c.addRow(new Object[] { "13511112222", "Amy" });
			c.addRow(new Object[] { "13900000002", "张伟" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void listsThePhonesContactsByInitial() {
		// Registering under the contacts authority sends the resolver's contact queries to
		// PhoneContacts.
		Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new W42ComunicateBookForParent()).commitNow();
		// Runs the work the fragment posted while loading, so the adapter is filled before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) host.findViewById(R.id.lv_w42);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tv_w41_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_w41_phoneNum)).getText());
		}
		// The Latin-letter name sorts first, then the rest by initial (L, W, Z). There are four
		// rows, because the numberless one is gone.
		assertEquals("[Amy 13511112222, 李强 13900000003, 王芳 13900000001, 张伟 13900000002]", rows.toString());
	}
}
