/*
 * Runs a background service that keeps a socket connection to a message server, logs in, reads XML
 * messages and builds notification views for them. onCreate starts a ServerListener thread that
 * connects, sends a login, then loops: bytes are read into a buffer, recv decodes them into the
 * shared pending text, takes out one message, parses it into recvmsg, and recv0 maps it to a
 * status code that the thread answers through SendHeatBreak. Each thread makes one connection
 * attempt, then sleeps and posts what -1 to mHandler, which starts a new thread unless onDestroy
 * has set destroyed. The client, pending, recvmsg and user fields are shared by the service and
 * its listener thread.
 */
package cn.com.ixvelor.yxt;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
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
import java.nio.charset.CodingErrorAction;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReceiveMessageJB extends Service {
	private int NOTIFICATION = R.string.local_service_connected;
	public static final String INFOS = "Info";
	private AlarmManager am = null;
	private PendingIntent pi = null;
	private SocketChannel client = null;
	private InetSocketAddress isa = null;
	private Message sendmsg = new Message();
	private Message recvmsg = new Message();
	/**
	 * Holds decoded text across reads, so a message split over several reads, or several messages
	 * in one read, are still framed; it is emptied at the start of each connection.
	 */
	private final StringBuilder pending = new StringBuilder();
	/**
	 * Volatile because onDestroy writes it on the service's thread while the listener cycle
	 * depends on it to stop restarting.
	 */
	private volatile boolean destroyed = false;
	private String account;
	private String password;
	private UserLoginInfo user = null;
	private int countSend = 0;
	PowerManager.WakeLock wakeLock = null;
	/**
	 * Receives the -1 that each ServerListener posts as it finishes, so the next listener is
	 * started from the handler's thread. The destroyed check turns a late post after onDestroy
	 * into nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				if (!destroyed) {
					StartServerListener();
				}
				break;
			default:
				break;
			}
		}
	};

	ServerListener sl = null;
	private final IBinder mBinder = new LocalBinder();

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
		// destroyed is set before pending -1 messages are removed, so a post that arrives after
		// the removal is still ignored.
		destroyed = true;
		mHandler.removeMessages(-1);
		if (sl != null) {
			// If the listener is sleeping in its retry delay, the interrupt ends the sleep; it
			// then posts -1, which the destroyed flag ignores. A thread blocked in a channel read
			// gets the channel closed by the interrupt.
			sl.interrupt();
		}
		DisConnectToServer();
		if (client != null) {
			try {
				client.close();
			} catch (Exception e) {

			}
		}
		System.out.println("---onDestory---");
	}

	private void StartServerListener() {
		try {
			// Interrupts a listener that is still running before replacing sl with a new thread.
			if (sl != null && sl.isAlive()) {
				sl.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sl = new ServerListener();
		// Daemon, so this thread alone does not keep the process's JVM alive.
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

	public class ListenServer extends Thread {
		@Override
		public void run() {
			while (true) {

			}
		}
	}

	/**
	 * One connection attempt per thread: connect, log in, answer messages until the connection
	 * ends, then wait and ask the handler for a new attempt.
	 */
	public class ServerListener extends Thread {
		@Override
		public void run() {
			// Selects the retry delay: true gives 240000 ms (4 minutes), false gives 120000 ms (2
			// minutes).
			boolean isend = false;
			Thread.currentThread().setName("SocketBiz");
			boolean isNetworkOn = XmlService.isNetworkAvailable(ReceiveMessageJB.this);
			boolean isWifiOn = XmlService.isWiFiActive(ReceiveMessageJB.this);
			// With neither network nor Wi-Fi, no connection is tried and the 4-minute delay
			// follows.
			if (!isNetworkOn && !isWifiOn) {
				isend = true;
			} else {
				user = CommunicateWithServer.loadCurUser(ReceiveMessageJB.this,
						UserLoginInfo.class);
				try {
					client = SocketChannel.open();
					// In blocking mode connect returns only once connected or throws, so
					// finishConnect returns true at once and the sleep loop does not run.
					client.configureBlocking(true);
					isa = new InetSocketAddress("203.0.113.10", 81);
					client.socket().setSoTimeout(10000);
					client.connect(isa);
					while (!client.finishConnect()) {
						Thread.sleep(2000);
					}

					if (client.isConnected()) {
						SendHeatBreak("0", null);
						// Bytes stay in this buffer between reads; recv flips and compacts it, so
						// an incomplete UTF-8 sequence at the end is kept for the next read.
						ByteBuffer buf = ByteBuffer.allocate(1048576);
						pending.setLength(0);
						boolean iscontinue = true;
						while (iscontinue) {
							// A read happens only when pending has no complete "</msg>", so queued
							// messages are handled one per pass. Example: one read brings two
							// messages; the first pass handles the first, the second pass skips
							// the read and handles the second. A read of -1 means the server
							// closed, and the throw ends the attempt.
							if (pending.indexOf("</msg>") < 0 && (!client.isOpen() || client.read(buf) == -1)) {
								throw new Exception("server is  colsed the connection!");
							}
							int status = recv(buf);
							// 1 is login success, answered with the user id; 11 is a delivered
							// message, answered with "received"; 13 closes and stops. Status 0
							// only sets isend while reading goes on; 12 and -1 are ignored.
							switch (status) {
							case 0:
								isend = true;
								break;
							case 1:
								SendHeatBreak("1", null);
								break;
							case 11:
								SendHeatBreak("1", "received");
								break;
							case 13:
								client.close();
								iscontinue = false;
								isend = true;
								break;
							default:
							}
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					try {
						if (client.isOpen()) {
							client.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			try {
				if (isend) {
					Thread.sleep(240000);
				} else {
					Thread.sleep(120000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// After this post the thread ends; the handler starts the next attempt.
			mHandler.sendEmptyMessage(-1);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class LocalBinder extends Binder {
		ReceiveMessageJB getService() {
			return ReceiveMessageJB.this;
		}
	}

	/**
	 * A decoder is made per call and told more input may follow, so a trailing partial multi-byte
	 * sequence stays in buf and compact moves it to the front. The char buffer is sized to the
	 * byte count, which is enough because UTF-8 never yields more chars than bytes.
	 */
	public int recv(ByteBuffer buf) {
		String receive = "";
		buf.flip();
		Charset charset = Charset.forName("UTF-8");
		CharsetDecoder decoder = charset.newDecoder();
		decoder.onMalformedInput(CodingErrorAction.REPLACE);
		CharBuffer charbuffer = CharBuffer.allocate(buf.remaining());
		decoder.decode(buf, charbuffer, false);
		charbuffer.flip();
		pending.append(charbuffer);
		buf.compact();
		receive = XmlTools.nextMessage(pending);
		// -1 is ignored by the listener's switch, which goes back to reading.
		if (receive == null) {
			return -1;
		}
		System.out.println("消息长度" + receive.length());
		System.out.println(receive);
		recvmsg = null;
		recvmsg = XmlTools.parser(receive);

		// A parse that returns null, or an empty message, also gives -1.
		return (recvmsg != null && receive.length() > 0) ? recv0() : -1;
	}

	/**
	 * Maps type and result to a status: type 0 with "success" gives 1 and
	 * "usernameOrPasswordIsNull" gives 0; type 1 with "yes" shows the notification and gives 11,
	 * "no" gives 11, "logout" 12, "close" 13; anything else gives -1.
	 */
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
	 * 按flag组装消息并写入socket:0登录;1登录成功回复;2心跳回复
	 */
	public void SendHeatBreak(String flag, String res) {
		try {
			sendmsg = new Message();
			// Login uses the user's passid and the MD5 of the password stored under "accountpsw"
			// in the "Info" preferences. A null user throws NullPointerException, which is not
			// caught here and ends the attempt in the listener's catch.
			if ("0".equals(flag)) {
				sendmsg.setType("0");// 发送的Message类型,0是登录，1是登录成功回复，2是心跳回复
				account = user.getPassid();
				password = getSharedPreferences(INFOS, MODE_PRIVATE).getString("accountpsw", "");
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
			// A flag other than 0, 1 or 2 leaves the type null, so sendMessage returns "" and
			// nothing is written.
			String msn = sendMessage(sendmsg);
			ByteBuffer bytebuf = ByteBuffer.allocate(1048576);
			bytebuf.clear();
			bytebuf.put(msn.getBytes("UTF-8"));
			bytebuf.flip();
			if (client != null) {
				// write may send only part of the buffer, so it repeats until all bytes are out.
				// Failures are only printed; the listener then finds the closed connection on its
				// next read.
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

	public boolean isLogout = false;

	/**
	 * 发送消息给服务器:包括三个标识:0登录;1登录成功回复;2心跳回复
	 */
	public String sendMessage(Message m) {
		String type = m.getType();
		String sendmsg = "";
		String res = "";
		String Userid = "";
		if ("0".equals(type)) {
			sendmsg = "<msg><type>" + type + "</type><mobile>" + m.getMobile() + "</mobile><password>"
					+ m.getPassword() + "</password></msg>";
		} else if ("1".equals(type)) {
			// Each tag is added only when its value is non-null. Example: result "received" gives
			// "<msg><type>1</type><result>received</result></msg>".
			if (m.getResult() != null) {
				res = "<result>" + m.getResult() + "</result>";
			}
			if (m.getUserid() != null) {
				Userid = "<userid>" + m.getUserid() + "</userid>";
			}
			sendmsg = "<msg><type>" + type + "</type>" + res + Userid + "</msg>";
			System.out.println("sendMsg" + sendmsg + Thread.currentThread().getId());
		} else if ("2".equals(type)) {
			sendmsg = "<msg><type>" + type + "</type><result>" + m.getResult() + "</result></msg>";
		}
		return sendmsg;
	}

	private void acquireWakeLock() {
		// Creates and acquires the lock only when none is held, so repeated calls do not stack
		// acquisitions; releaseWakeLock sets it back to null so a later call makes a new one.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
					"PostLocationService");
			if (null != wakeLock) {
				wakeLock.acquire();
				Log.i("wakeLock", "wakeLock");
			}
		}
	}

	private void releaseWakeLock() {
		if (null != wakeLock) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	private String getTime() {
		/** 返回用户接收消息时显示的时间 */
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	private NotificationManager barmanager;

	public void shownotification(Message msn) {
		/** url对应着行为,cons是消息 */
		ArrayList<String> urls = msn.getUrl();
		ArrayList<String> cons = msn.getContent();
		// The message count comes from the content list; with one item urls.get(0) also needs a
		// first URL.
		int newNum = cons != null ? cons.size() : 0;
		if (barmanager == null) {
			barmanager = (NotificationManager) getSystemService(ReceiveMessageJB.NOTIFICATION_SERVICE);
		}
		// 当有多条消息时,采用该布局,显示有多少条消息
		RemoteViews contentView;
		PendingIntent contentIntent;
		Intent intent;
		int size = newNum;
		// Several messages use the summary layout showing the count, for example "你有3条消息" for
		// three, and pass both lists and the message to NotiActivity.
		if (size > 1) {
			intent = new Intent(this, NotiActivity.class);
			intent.putExtra("urls", urls);
			intent.putExtra("cons", cons);
			intent.putExtra("item", msn);
			// Request code 0 with FLAG_UPDATE_CURRENT means a newer notification's extras replace
			// those of the earlier PendingIntent.
			contentIntent = PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			contentView = new RemoteViews(getPackageName(), R.layout.notification1);
			contentView.setImageViewResource(R.id.image, R.drawable.logo2);
			contentView.setTextViewText(R.id.text, "你有" + size + "条消息");
			contentView.setTextViewText(R.id.text2, "接收时间:" + getTime());

		} else if (size == 1) {
			// 只有一条消息
			String url = urls.get(0);
			String con = cons.get(0);
			if (con != null && !"".equals(con)) {
				// An empty URL or the text "null" opens W71NoticeList; otherwise the URL's prefix
				// chooses the activity, and "http" and "yxt" both open FragmentPagerActivity.
				if (!"".equals(url) && !"null".equals(url)) {
					if (url.startsWith("http")) {
						intent = new Intent(this, FragmentPagerActivity.class);
						contentIntent = PendingIntent.getActivity(this, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					} else if (url.startsWith("yxt")) {
						intent = new Intent(this, FragmentPagerActivity.class);
						contentIntent = PendingIntent.getActivity(this, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					} else if (url.startsWith("tzgg")) {
						intent = new Intent(this, W71NoticeList.class);
						contentIntent = PendingIntent.getActivity(this, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					} else if (url.startsWith("jtzy")) {
						intent = new Intent(this, W51HomeworkList.class);
						contentIntent = PendingIntent.getActivity(this, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					} else if (url.startsWith("cjxx")) {
						intent = new Intent(this, W61ScoreList.class);
						contentIntent = PendingIntent.getActivity(this, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					} else if (url.startsWith("rcbx")) {
						intent = new Intent(this, W82GrowActivity.class);
						contentIntent = PendingIntent.getActivity(this, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					} else if (url.startsWith("xydx")) {
						intent = new Intent(this, W111Sms.class);
						contentIntent = PendingIntent.getActivity(this, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					}
				} else {
					intent = new Intent(this, W71NoticeList.class);
					contentIntent = PendingIntent.getActivity(this, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				}
				contentView = new RemoteViews(getPackageName(), R.layout.notification2);
				contentView.setImageViewResource(R.id.image, R.drawable.logo2);
				contentView.setTextViewText(R.id.text, "简讯：" + con);
				contentView.setTextViewText(R.id.text2, "接收时间:" + getTime());
			}
		} else {
			return;
		}
	}
}
