/*
 * Checks that MobileurlsBiz.initMobileurls fills "mobileurls" keys in the "yxtData" preferences
 * only where they are absent or blank. It also checks that getMobileurl then reads the value for a
 * numeric code. The seeded values are a kept address at code 0, the text "null" at code 2, and "x"
 * under "mobileurls100".
 */
package cn.com.ixvelor.yxt.datapersistence;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.ixvelor.utils.CloudUrls;
import cn.com.ixvelor.yxt.BaseUrl;

@RunWith(RobolectricTestRunner.class)
public class MobileurlsBizTest {

	@Test
	public void seedsOnlyAbsentOrBlankCodesAndReadsThemPadded() {
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPreferences sp = ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE);
		sp.edit().putString("mobileurls00", "http://127.0.0.1:1/VerupServlet").putString("mobileurls02", "null")
				.putString("mobileurls100", "x").commit();

		MobileurlsBiz.initMobileurls(ctx);

		assertEquals("http://127.0.0.1:1/VerupServlet", MobileurlsBiz.getMobileurl(ctx, 0));
		// The stored text "null" counts as blank, so code 2 is replaced by the CloudUrls preset.
		// Code 17, which was never stored, is filled the same way.
		assertEquals(CloudUrls.getUrl(2), MobileurlsBiz.getMobileurl(ctx, 2));
		assertEquals(CloudUrls.getUrl(17), MobileurlsBiz.getMobileurl(ctx, 17));
		// Code 100 resolves to the BaseUrl preset even though "x" is stored under "mobileurls100".
		assertEquals(BaseUrl.getUrl(100), MobileurlsBiz.getMobileurl(ctx, 100));
		// beside the code list: the group message sender
		assertEquals(BaseUrl.getUrl(125), MobileurlsBiz.getMobileurl(ctx, 125));
	}
}
