/*
 * Feeds NotiActivity one push Message whose fields each carry four notices joined by "#p#", then
 * checks the title, the list rows and what a click on each row starts. The four notices are a
 * "tzgg" entry, a message the logged-in user may answer, one addressed to another user, and a
 * link. Clicking them in turn starts W71NoticeList, W112RecDetail, nothing, and a detail screen
 * carrying the link's text.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixvelor.notifi.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotiActivityTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void pushedItemsAreListedAndOpenTheirScreens() {
		Application app = RuntimeEnvironment.getApplication();
		// The stored userId 5001 matches the second notice's recipient but not the third's (9999),
		// which the test ties to the "点击可回复" and "切换身份后方可回复" rows.
		app.getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit().putString("userId", "5001").commit();
		// one push of four notices, as the push service hands it on (extra "item")
		Message item = new Message();
		item.setUrl("tzgg#p#xydx#p#xydx#p#http://127.0.0.1/meeting.html");
		item.setContent("明天全校放假一天#p#请明天来学校一趟#p#周五全班春游#p#周六开家长会");
		// from and to start and end with "#p#", so splitting gives "", "12", "13", "" and "",
		// "5001", "9999", "", one part per notice; the second notice's sender 12 becomes the
		// detail's id extra.
		item.setFrom("#p#12#p#13#p#");
		item.setTo("#p#5001#p#9999#p#");
		// Written as yyyyMMddHHmmss; 20250301083000 is expected back as 2025年03月01日08:30:00.
		item.setSendtime("20250301083000");
		NotiActivity screen = Robolectric.buildActivity(NotiActivity.class, new Intent(app, NotiActivity.class).putExtra("item", item)).setup().get();
		assertEquals("消息", ((TextView) screen.findViewById(R.id.suggestion_title)).getText().toString());

		ListView list = (ListView) screen.findViewById(R.id.notif_list);
		// A ListView creates child rows only in layout; at 4000 px high all four fit, so
		// getChildAt(i) is the row at position i.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("2025年03月01日08:30:00", text(list.getChildAt(0), R.id.tv_noti_time));
		assertEquals("通知公告", text(list.getChildAt(0), R.id.tv_noti_from));
		assertEquals("点击可回复", text(list.getChildAt(1), R.id.tv_noti_other));
		assertEquals("切换身份后方可回复", text(list.getChildAt(2), R.id.tv_noti_other));

		list.performItemClick(list.getChildAt(0), 0, 0);
		// getNextStartedActivity takes the intent off the queue, so each later check sees only
		// starts made since the previous one.
		assertEquals(W71NoticeList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(W112RecDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(12, detail.getIntExtra("id", -1));
		assertEquals("请明天来学校一趟", detail.getStringExtra("content"));
		// a group message is not answered from here
		list.performItemClick(list.getChildAt(2), 2, 0);
		assertNull(shadowOf(screen).getNextStartedActivity());
		// a link opens the detail with its text
		list.performItemClick(list.getChildAt(3), 3, 0);
		Intent link = shadowOf(screen).getNextStartedActivity();
		assertEquals("周六开家长会", link.getStringExtra("content"));
		Robolectric.buildActivity(W112RecDetail.class, link).setup();

		screen.findViewById(R.id.suggestion_back).performClick();
		assertEquals(true, screen.isFinishing());
	}
}
