/*
 * Runs a file round trip through the file helpers under Robolectric. A 20000-byte file in the
 * cache dir is uploaded with UploadUtil to the address MobileurlsBiz gives for code 104, and the
 * test waits for the id from the progress callback. The file is then fetched back with
 * WebFileServer from code 103's address plus that id and compared byte for byte. A StandInServer
 * started in setUp and stopped in tearDown serves both addresses after AddressSetting.point.
 */
package com.talsabex.android.topssdk.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stand.AddressSetting;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UploadUtilTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void anUploadedVoiceComesBackByItsId() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		AddressSetting.point(ctx, server.base());
		byte[] voice = new byte[20000];
		for (int i = 0; i < voice.length; i++) {
			// Since 7 is odd, i*7 runs through all 256 byte values every 256 bytes (i = 37 gives
			// 259, stored as 3), so a truncated or text-decoded body changes the content.
			voice[i] = (byte) (i * 7);
		}
		File f = new File(ctx.getCacheDir(), "mmmm.amr");
		Files.write(f.toPath(), voice);

		// One slot is enough because only one callback is expected. A failure is queued too, as
		// "failed: " plus the message, so the wait ends at once instead of running into the
		// timeout.
		final BlockingQueue<String> ids = new ArrayBlockingQueue<String>(1);
		// W52HomeworkAdd uploads to code 104 and W53HomeworkDetail fetches code 103 + id.
		UploadUtil.uploadFile(MobileurlsBiz.getMobileurl(ctx, 104), f.getPath(), new NormalUploadProgress() {
			public void uploadFinished(String fileId) {
				ids.add(fileId);
			}

			public void uploadFail(String msg) {
				ids.add("failed: " + msg);
			}
		});
		String id = ids.poll(10, TimeUnit.SECONDS);
		assertNotNull(id);

		// The third argument is null. The test expects the returned path to end in the given
		// suffix and to hold the downloaded bytes.
		String local = new WebFileServer(ctx).getLocalFileName(MobileurlsBiz.getMobileurl(ctx, 103) + id, ".amr", null);
		assertEquals(".amr", local.substring(local.length() - 4));
		assertArrayEquals(voice, Files.readAllBytes(new File(local).toPath()));
	}
}
