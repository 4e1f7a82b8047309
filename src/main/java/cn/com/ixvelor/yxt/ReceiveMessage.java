/*
 * Keeps a background TCP session with a push server while the service lives, and turns pushed XML
 * messages into status-bar notifications. onCreate starts a ServerListener thread, which logs in
 * through SendHeatBreak and reads bytes for recv. recv decodes the bytes into the shared pending
 * text, takes one message, parses it and lets recv0 map it to a status code that picks the reply.
 * A type 1 message with result yes reaches shownotification, which picks a target activity from
 * each entry's URL prefix. Each session ends by sleeping and posting what -1 to mHandler, which
 * starts a fresh thread, while onDestroy sets closeflag so that the next thread returns at once.
 */
package cn.com.ixvelor.yxt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.notifi.Message;
import cn.com.ixvelor.notifi.XmlTools;
import cn.com.ixvelor.service.XmlService;
import cn.com.ixvelor.yxt.fragments.FragmentPagerActivity;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.utils.MD5;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReceiveMessage extends Service {
	/**
	 * Same name as the shared-preferences file that SendHeatBreak reads the stored password from.
	 */
	public static final String INFOS = "Info";
	private NotificationManager barmanager;
	private String account;
	private String password;

	/**
	 * String resource id reused as the notification id, so every notify call in shownotification
	 * replaces the one notification posted before.
	 */
	private int NOTIFICATION = R.string.local_service_connected;

	private PendingIntent pi = null;
	/**
	 * Socket of the current session; each ServerListener run opens a new one and closes it in its
	 * finally block, and onDestroy closes whatever is left.
	 */
	private SocketChannel client = null;
	private InetSocketAddress isa = null;
	private Message sendmsg = new Message();
	private Message recvmsg = new Message();
	/**
	 * Decoded text not yet consumed as a message; recv appends to it and takes one complete
	 * message at a time, and run clears it at the start of each connection and checks it for a
	 * closing </msg> before blocking on a read.
	 */
	private final StringBuilder pending = new StringBuilder();
	private UserLoginInfo user = null;
	/**
	 * Number of listener threads started, used only in the log line.
	 */
	private int countSend = 0;

	/**
	 * Set by onDestroy and checked once at the start of each ServerListener run, which then
	 * returns without connecting.
	 */
	private boolean closeflag = false;
	PowerManager.WakeLock wakeLock = null;

	/**
	 * Built without a looper argument, so it runs on the thread that constructs the service;
	 * message -1 from a finished listener thread starts the next listener there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				StartServerListener();
				break;
			default:
				break;
			}
		}

	};

	ServerListener sl = null;
	private final IBinder mBinder = new LocalBinder();
	public boolean isLogout = false;


	@Override
	public void onCreate() {

		super.onCreate();
		StartServerListener();

		System.out.println("---onCreate---");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before the interrupt: the interrupted sleep is caught, the thread still posts -1,
		// and the listener started from that post sees this flag and returns without connecting.
		closeflag = true;
		mHandler.removeCallbacks(sl);
		if (sl != null && sl.isAlive()) {
			sl.interrupt();
			sl = null;
		}
DisConnectToServer();
		if (barmanager != null) {
			barmanager.cancel(NOTIFICATION);
		}
		if (client != null)
			try {
				client.close();
			} catch (Exception e) {
			}
System.out.println("---onDestory---");

	}

	/**
	 * An alive previous thread is interrupted and dropped before a new one starts; the new thread
	 * is a daemon, so it does not keep the process alive.
	 */
	private void StartServerListener() {

		try {
			if (sl != null && sl.isAlive()) {
				sl.interrupt();
				sl = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sl = new ServerListener();
		sl.setDaemon(true);
		sl.start();
		countSend++;
		System.out.println("start listen" + countSend);
	}

	

	private void DisConnectToServer() {
		try {
			if (client != null && client.isOpen()) {
				client.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}




	// Runs one connection session, then schedules a restart through mHandler
	public class ServerListener extends Thread {
		@Override
		public void run() {
			// Chooses the wait before the next session: true gives 240 seconds (no network, login
			// rejected, server close), false gives 120 seconds (for example after the server drops
			// the connection).
			boolean isActAgain = false;
			if (closeflag) {
				System.out.println("ReceiveMessage_willDestory");
				return;
			}
			Thread.currentThread()
					.setName("SocketBiz" + System.currentTimeMillis());
			boolean isNetworkOn = XmlService
					.isNetworkAvailable(ReceiveMessage.this);
			boolean isWifiOn = XmlService
					.isWiFiActive(ReceiveMessage.this);
			if (isNetworkOn || isWifiOn) {
				// Reloaded on every session, so the login sent below uses the currently stored
				// user.
				user = CommunicateWithServer.loadCurUser(
						ReceiveMessage.this, UserLoginInfo.class);
				try {
					client = SocketChannel.open();
					// In blocking mode connect returns only once connected, so finishConnect is
					// true on the first pass and the 2-second sleep below is normally not reached.
					client.configureBlocking(true);
					isa = new InetSocketAddress("203.0.113.35", 81);
					client.socket().setSoTimeout(10000);
					client.connect(isa);
					while (true) {
						if (client.finishConnect()) {
							if (client.isConnected()) {
								// The login (type 0) goes out first; its success reply, code 1,
								// triggers the message carrying the user id.
								SendHeatBreak("0", null);
								boolean iscontinue = true;
								ByteBuffer buf = ByteBuffer
										.allocate(1024 * 1024);
								pending.setLength(0);
								while (iscontinue) {
									// A read happens only when pending holds no complete message;
									// when one is already buffered, recv gets an empty buffer and
									// just takes the next message from pending. End of stream or a
									// closed channel throws, which ends the session through the
									// catch below.
									if (pending.indexOf("</msg>") < 0 && (!client.isOpen()
											|| client.read(buf) == -1)) {
										throw new Exception(
												"server is  colsed the connection!");
									}
									// Codes come from recv0, plus -1 for undecodable, incomplete
									// or unparsed input: 1 answers the login with the user id, 11
									// acknowledges with result received, 0 only lengthens the next
									// wait while reading goes on, 13 ends the loop, and 12 or -1
									// fall through to another read.
									switch (recv(buf)) {
									case 1: {
										SendHeatBreak("1", null);
										break;
									}
									case 11: {
										SendHeatBreak("1", "received");
										break;
									}
									case 0: {
										isActAgain = true;
										break;
									}
									case -1: {
										break;
									}
									case 13: {
										client.close();
										iscontinue = false;
										isActAgain = true;
									}
										break;
									}
								}
							}
							// Leaves the connect loop after one session, whether or not the read
							// loop ran.
							break;
						}
						Thread.sleep(2000);
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (client.isOpen()) {
							client.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				isActAgain = true;
			}
			try {
				if (isActAgain) {
					Thread.sleep(240000);
				} else {
					Thread.sleep(120000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Posts to the handler instead of looping here, so the next session runs in a new
			// thread started from the handler's thread.
			mHandler.sendEmptyMessage(-1);
		}

	}


	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class LocalBinder extends Binder {
		/**
		 * Lets a component bound in the same process call the service object directly.
		 */
		ReceiveMessage getService() {
			return ReceiveMessage.this;
		}
	}

	public class ListenServer extends Thread {
		public void run() {
			while (true) {
			}
		}
	}

	public int recv(ByteBuffer buf) {
		// Switches the buffer from filling to draining, so only the bytes read so far are decoded.
		buf.flip();
		Charset charset = Charset.forName("UTF-8");
		CharsetDecoder decoder = charset.newDecoder();
		CharBuffer charbuffer = null;
		try {
			charbuffer = decoder.decode(buf);
		} catch (CharacterCodingException e) {
			e.printStackTrace();
			// Decoding failed, for example when a multi-byte UTF-8 character is split across
			// reads: undoing the flip keeps the bytes, so the next read appends to them and the
			// whole run is decoded again.
			buf.position(buf.limit());
			buf.limit(buf.capacity());
			return -1;
		}
		pending.append(charbuffer);
		// Everything decoded now sits in pending, so the buffer is emptied for the next read.
		buf.clear();
		// 一次读到的可能是半条或多条消息：只取第一条完整的，其余留到下一次
		String receive = XmlTools.nextMessage(pending);
		if (receive == null) {
			return -1;
		}
		System.out.println("消息长度" + receive.length());
		System.out.println(receive);
		recvmsg = null;
		// A null parse result falls through to -1 below, and the socket loop just reads again.
		recvmsg = XmlTools.parser(receive);
		if (recvmsg != null && receive.length() > 0) {
			return recv0();
		}
		return -1;
	}

	// Maps the server reply to a status code: 1 login ok, 0 login rejected,
	// 11 message handled, 12 logout, 13 close, -1 unknown
	public int recv0() {
		String type = recvmsg.getType();
		if ("0".equals(type)) {
			if ("success".equals(recvmsg.getResult())) {
				return 1;
			} else if ("usernameOrPasswordIsNull".equals(recvmsg.getResult())) {
				return 0;
			}
		} else if ("1".equals(type)) {
			if ("yes".equals(recvmsg.getResult())) {
				shownotification(recvmsg);
				return 11;
			} else if ("logout".equals(recvmsg.getResult())) {
				return 12;
			} else if ("close".equals(recvmsg.getResult())) {
				return 13;
			} else if ("no".equals(recvmsg.getResult())) {
				return 11;
			}
		}
		return -1;
	}

	/**
	 * Builds and writes one message: flag 0 is the login with the MD5 of the password stored under
	 * accountpsw, flag 1 carries res if given and otherwise the user id, and flag 2 sends the type
	 * only. Nothing is written while client is null, and encoding or I/O errors are printed and
	 * dropped.
	 */
	public void SendHeatBreak(String flag, String res) {
		try {
			this.sendmsg = new Message();
			if ("0".equals(flag)) {
				sendmsg.setType("0");
				account = user.getPassid();
				password = this.getSharedPreferences("Info", 0).getString(
						"accountpsw", "");
				sendmsg.setMobile(account);
				sendmsg.setPassword(MD5.md5(password));

			} else if ("1".equals(flag)) {
				if (res != null) {
					sendmsg.setResult(res);
				} else {
					sendmsg.setUserid(user.getLoginUserId());
				}
				sendmsg.setType("1");
			} else if ("2".equals(flag)) {
				sendmsg.setType("2");
			}

			String msn = sendMessage(sendmsg);
			ByteBuffer bytebuf = ByteBuffer.allocate(1024 * 1024);
			bytebuf.clear();
			bytebuf.put(msn.getBytes("UTF-8"));
			bytebuf.flip();
			if (client != null) {
				// One write may send only part of the buffer, so it repeats until every byte is
				// out.
				while (bytebuf.hasRemaining()) {
					client.write(bytebuf);
				}

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Serializes by type into the wire XML, and an unknown type yields an empty string. Example:
	 * type 1 with result received and a null user id gives
	 * <msg><type>1</type><result>received</result></msg>.
	 */
	public String sendMessage(Message m) {
		String type = m.getType();
		String sendmsg = "";
		String res = "";
		String Userid = "";
		if ("0".equals(type)) {
			sendmsg = "<msg><type>" + type + "</type><mobile>"
					+ m.getMobile() + "</mobile><password>"
					+ m.getPassword() + "</password></msg>";
		} else if ("1".equals(type)) {
			if (m.getResult() != null) {
				res = "<result>" + m.getResult() + "</result>";
			}
			if (m.getUserid() != null) {
				Userid = "<userid>" + m.getUserid() + "</userid>";
			}
			sendmsg = "<msg><type>" + type + "</type>" + res + Userid
					+ "</msg>";
			System.out.println("sendMsg" + sendmsg
					+ Thread.currentThread().getId());
		} else if ("2".equals(type)) {
			sendmsg = "<msg><type>" + type + "</type><result>"
					+ m.getResult() + "</result></msg>";
		}
		return sendmsg;
	}

	private void acquireWakeLock() {
		// Creates and acquires the lock only while the field is null; releaseWakeLock clears the
		// field, so a later call creates a new lock.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE,
					"PostLocationService");
			if (wakeLock != null) {
				wakeLock.acquire();
				Log.i("wakeLock", "wakeLock");
			}
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Timestamp shown in each notification, formatted in the device's local time.
	 */
	private String getTime() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * Walks contents and URLs by the same index, so urls needs at least as many entries as the
	 * content list. One Notification and one RemoteViews are reused, and every post uses the same
	 * id, so of several qualifying entries only the last stays visible. Entries with empty content
	 * are skipped, and a URL with an unmatched prefix posts nothing.
	 */
	public void shownotification(Message msn) {
		ArrayList<String> urls = msn.getUrl();
		ArrayList<String> cons = msn.getContent();

		Notification noti = new Notification(
				android.R.drawable.stat_notify_chat, "信息",
				System.currentTimeMillis());
		noti.defaults = Notification.DEFAULT_VIBRATE;
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		RemoteViews remoteView = new RemoteViews(getPackageName(),
				R.layout.notification1);
		remoteView.setImageViewResource(R.id.image, R.drawable.logo2);
		int len = cons.size();
		for (int i = 0; i < len; i++) {
			String url = urls.get(i);
			String con = cons.get(i);
			if (con == null || "".equals(con)) {
				continue;
			}
			// A URL that is empty or the text null marks a plain text message, handled in the else
			// branch at the end with the notice list as target.
			if (!"".equals(url) && !"null".equals(url)) {
				if (url.startsWith("http")) {
					remoteView.setTextViewText(R.id.text, con);
					remoteView.setTextViewText(R.id.text2, "接收时间:" + getTime());
					noti.contentView = remoteView;
					// FLAG_CANCEL_CURRENT with request code 0 replaces any matching earlier
					// PendingIntent, so a tap delivers the newest extras; FLAG_IMMUTABLE keeps the
					// receiver from filling in or changing the intent.
					PendingIntent contentIntent = PendingIntent.getActivity(
							this, 0, new Intent(this,
									FragmentPagerActivity.class),
							PendingIntent.FLAG_CANCEL_CURRENT
									| PendingIntent.FLAG_IMMUTABLE);
					noti.contentIntent = contentIntent;
					if (barmanager == null) {
						barmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					}
					barmanager.notify(NOTIFICATION, noti);
				} else if (url.startsWith("yxt")) {
					remoteView.setTextViewText(R.id.text, con);
					remoteView.setTextViewText(R.id.text2, "接收时间:" + getTime());
					noti.contentView = remoteView;
					PendingIntent contentIntent = PendingIntent.getActivity(
							this, 0, new Intent(this,
									FragmentPagerActivity.class),
							PendingIntent.FLAG_CANCEL_CURRENT
									| PendingIntent.FLAG_IMMUTABLE);
					noti.contentIntent = contentIntent;
					if (barmanager == null) {
					barmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					}
					barmanager.notify(NOTIFICATION, noti);

				} else if (url.startsWith("tzgg") ) {
					remoteView.setTextViewText(R.id.text, con);
					remoteView.setTextViewText(R.id.text2, "接收时间:" + getTime());
					noti.contentView = remoteView;
					PendingIntent contentIntent = 
							 PendingIntent.getActivity(this, 0, new Intent(this,
							W71NoticeList.class),PendingIntent.FLAG_CANCEL_CURRENT
							| PendingIntent.FLAG_IMMUTABLE);
					noti.contentIntent = contentIntent;
					if (barmanager == null) {
					barmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					}
					barmanager.notify(NOTIFICATION, noti);
				} else if (url.startsWith("jtzy")) {
					remoteView.setTextViewText(R.id.text, con);
					remoteView.setTextViewText(R.id.text2, "接收时间:" + getTime());
					noti.contentView = remoteView;
					PendingIntent contentIntent = 
							 PendingIntent.getActivity(this, 0, new Intent(this,
							W51HomeworkList.class),PendingIntent.FLAG_CANCEL_CURRENT
							| PendingIntent.FLAG_IMMUTABLE );
					noti.contentIntent = contentIntent;
					if (barmanager == null) {
					barmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					}
					barmanager.notify(NOTIFICATION, noti);
				} else if (url.startsWith("cjgl")) {
					remoteView.setTextViewText(R.id.text, con);
					remoteView.setTextViewText(R.id.text2, "接收时间:" + getTime());
					noti.contentView = remoteView;
					PendingIntent contentIntent = 
							 PendingIntent.getActivity(this, 0, new Intent(this,
							W61ScoreList.class),PendingIntent.FLAG_CANCEL_CURRENT
							| PendingIntent.FLAG_IMMUTABLE);
					noti.contentIntent = contentIntent;
					if (barmanager == null) {
					barmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					}
					barmanager.notify(NOTIFICATION, noti);
				} else if (url.startsWith("rcbx")) {
					remoteView.setTextViewText(R.id.text, con);
					remoteView.setTextViewText(R.id.text2, "接收时间:" + getTime());
					noti.contentView = remoteView;
					PendingIntent contentIntent = 
							 PendingIntent.getActivity(this, 0,new Intent(this,
								W82GrowActivity.class),PendingIntent.FLAG_CANCEL_CURRENT
							|PendingIntent.FLAG_IMMUTABLE);
					noti.contentIntent = contentIntent;
					if (barmanager == null) {
					barmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					}
					barmanager.notify(NOTIFICATION, noti);
				} else if (url.startsWith("xydx")) {
					remoteView.setTextViewText(R.id.text, con);
					remoteView.setTextViewText(R.id.text2, "接收时间:" + getTime());
					noti.contentView = remoteView;
					// The content and the target activity name travel as extras, so the opened
					// screen can show the message.
					Intent oIntent = new Intent(this, W111Sms.class);
					Bundle bundle = new Bundle();
					bundle.putString("text", con);
					bundle.putString("toActivity",
							"cn.com.ixvelor.yxt.W111Sms");
					oIntent.putExtras(bundle);
					PendingIntent contentIntent = 
							 PendingIntent.getActivity(this, 0, oIntent,PendingIntent.FLAG_CANCEL_CURRENT
							|PendingIntent.FLAG_IMMUTABLE);
					noti.contentIntent = contentIntent;
					if (barmanager == null) {
					barmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					}
					barmanager.notify(NOTIFICATION, noti);
				} else if (url.startsWith("updata")) {
					// content format: key_version_minVersion[_description]
					if (con.length() > 3 && con.contains("_")) {
						String[] cuts = con.split("_");
						if (cuts.length == 3 || cuts.length == 4) {
							String verkey = cuts[0];
							String vername = null;
							String ver = cuts[1];
							// Keeps the dotted form for the ver extra, because ver itself loses
							// its dots below.
							String temp = ver;
							String belowver = cuts[2];
							String vcon = null;
							if (cuts.length == 4) {
								vcon = cuts[3];
							}
							System.out.println("verkey" + con);
							if ("yxt".equals(verkey)) {
								vername = "翼校通(浙)";
							} else {
								// Only the yxt key is handled; any other key skips the entry.
								continue;
							}
							String content = null;
							String upflag = "";
							int v = 0;
							int r = 0;
							int n = 0;
							PackageManager manager = getPackageManager();
							String version = null;
							try {
								PackageInfo info = manager.getPackageInfo(
										getPackageName(), 0);
								version = info.versionName;
							} catch (NameNotFoundException e1) {
								e1.printStackTrace();
							}
							if (version == null) {
								// Without an installed version name nothing can be compared, so
								// the method stops, including for any remaining entries.
								return;
							}
							// Versions are compared as integers made from their digits: installed
							// 2.1.0 gives 210, offered 2.2.0 gives 220 and minimum 2.0.5 gives
							// 205.
							version = version.replace(".", "");
							ver = ver.replace(".", "");
							belowver = belowver.replace(".", "");
							System.out.println("version" + version);
							try {
								v = Integer.parseInt(version);
								r = Integer.parseInt(ver);
								n = Integer.parseInt(belowver);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								// Any unparsable number sets v to 0, which makes the check below
								// skip the entry.
								v = 0;
							}
							System.out.println("v" + v + "r" + r);

							// Continuing the example, 210 < 220 means an update exists and 210 >=
							// 205 gives upflag 2; an installed 2.0.0 (200) is below the minimum
							// and gets upflag 1.
							if (v != 0 && v < r) {
								content = "尊敬的客户你好，" + vername + "有新版本需要更新!";
								if (v >= n) {
									upflag = "2";
								} else {
									upflag = "1";
								}
								System.out.println("upflag" + upflag);
							}

							else {
								continue;
							}

							remoteView.setTextViewText(R.id.text, content);
							remoteView.setTextViewText(R.id.text2, "接收时间:"
									+ getTime());
							noti.contentView = remoteView;
							PendingIntent contentIntent = 
							PendingIntent.getActivity(this, 0, new Intent(this,
									UpDateActivity.class)
									.putExtra("upflag", upflag)
									.putExtra("vername", vername)
									.putExtra("ocontent", vcon)
									.putExtra("ver", temp),PendingIntent.FLAG_CANCEL_CURRENT
									| PendingIntent.FLAG_IMMUTABLE);
							noti.contentIntent = contentIntent;
							if (barmanager == null) {
							barmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							}
							barmanager.notify(NOTIFICATION, noti);

						} else {
							// A wrong number of parts ends the method, so later entries are not
							// shown.
							return;
						}
					}
				}

			} else {
				remoteView.setTextViewText(R.id.text, "简讯：" + con);
				remoteView.setTextViewText(R.id.text2, "接收时间:" + getTime());
				noti.contentView = remoteView;
				PendingIntent contentIntent = 
				PendingIntent.getActivity(this, 0, new Intent(this,
						W71NoticeList.class),PendingIntent.FLAG_CANCEL_CURRENT
						| PendingIntent.FLAG_IMMUTABLE);
				noti.contentIntent = contentIntent;
				if (barmanager == null) {
				barmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				}
				barmanager.notify(NOTIFICATION, noti);
			}
		}
	}
}
