/*
 * Keeps a long-lived push connection to a server and turns what it receives into status-bar
 * notifications or direct activity launches. onCreate reads the stored user id and starts a
 * ServerListener thread. That thread connects, sends an identity message, then reads into a buffer
 * that recv decodes into the shared pending text. recv pulls one complete XML message from
 * pending, parses it, and recv0 maps it to a result code that the thread answers with
 * SendHeatBreak. When a session ends, the thread sleeps and posts -1 to mHandler, which starts a
 * fresh listener unless onDestroy has set closeflag. The fields client, user, account, pending and
 * countSend are shared between the listener thread and the main-thread callbacks.
 */
package cn.com.ixvelor.yxt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.notifi.Message;
import cn.com.ixvelor.notifi.XmlTools;
import cn.com.ixvelor.service.XmlService;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.fragments.FragmentPagerActivity;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.utils.MD5;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceiveMessage2015 extends Service {

	public static final String INFOS = "Info";
	private int NOTIFICATION = R.string.local_service_connected;
	private SocketChannel client = null;
	private InetSocketAddress isa = null;
	/**
	 * Replaced by a new Message on every SendHeatBreak call.
	 */
	private Message sendmsg = new Message();
	/**
	 * Holds the message most recently parsed by recv, which recv0 then reads.
	 */
	private Message recvmsg = new Message();
	/**
	 * Decoded text carried across reads, so a message split over several reads can be reassembled;
	 * it is emptied at the start of each connection.
	 */
	private final StringBuilder pending = new StringBuilder();

	private UserLoginInfo user = null;
	private String userid;

	private String account;
	private String password;

	/**
	 * Counts listener starts; shownotification uses it for notification ids and request codes
	 * (countSend * 10 + i), so a new connection round gets ids apart from the last, e.g. round 3,
	 * item 2 gives 32.
	 */
	private int countSend = 0;

	/**
	 * Set only by onDestroy; it stops the handler from restarting, and a listener that starts
	 * afterwards exits at once.
	 */
	private boolean closeflag = false;// 准备关闭标志

	// 建立Handler对象
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// Posted by a listener as its last step, which makes the service reconnect in a loop.
			case -1:
				if (!closeflag) {
					StartServerListener();// 启动服务器连接监听
				}
				break;
			}
		}
	};

	private NotificationManager notifmanager;
	ServerListener sl = null;

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences sp;
		// The stored user id is compared later with a message's recipient to tell direct messages
		// from group ones.
		sp = getSharedPreferences("yxtData", MODE_PRIVATE);
		userid = sp.getString("userId", null);

		StartServerListener();
		System.out.println("---onCreate---" + userid);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before any teardown so a listener posting -1 while we close cannot start another
		// round.
		closeflag = true;
		// 注销socket连接
		DisConnectToServer();
		try {
			// Detaching first means no one else can reach the old thread; interrupting it wakes it
			// from sleep or, since SocketChannel is interruptible, ends a blocked read.
			Thread dummy = sl;
			sl = null;
			if (dummy != null)
				dummy.interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (notifmanager != null)
			notifmanager.cancelAll();

		// Second close after DisConnectToServer; any error is ignored because the service is going
		// away anyway.
		if (client != null) {
			try {
				client.close();
			} catch (Exception e) {
			}
		}

		System.out.println("---onDestory---" + System.currentTimeMillis());
	}

	/**
	 * 
	 * 启动连接注册服务器监听线程
	 * 
	 */
	private void StartServerListener() {
		// Drops and interrupts the previous listener, so sl only ever points to the newest thread.
		try {
			Thread dummy = sl;
			sl = null;
			if (dummy != null)
				dummy.interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		sl = new ServerListener();
		// 设为守护线程
		sl.setDaemon(true);
		sl.start();
		countSend++;
		System.out.println("start listen" + countSend);
	}

	/**
	 * 
	 * 注销服务器Socket连接
	 */
	private void DisConnectToServer() {
		try {
			// Closing the channel makes the listener's pending read fail, which ends its session
			// loop.
			if (client != null && client.isOpen()) {
				client.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册绑定监听
	 */
	private final IBinder mBinder = new LocalBinder();

	/**
	 * Lets clients in the same process bind and get the service object directly.
	 */
	public class LocalBinder extends Binder {
		ReceiveMessage2015 getService() {
			return ReceiveMessage2015.this;
		}
	}

	public boolean isLogout = false;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * 
	 * 解析服务器消息类
	 * 
	 * @param buf
	 * @return
	 */
	public int recv(ByteBuffer buf) {
		int r = 0;// 服务器消息解析结果
		// flip makes the bytes just read available from position 0 to the decoder.
		buf.flip();
		Charset charset = Charset.forName("UTF-8");
		CharsetDecoder decoder = charset.newDecoder();
		CharBuffer charbuffer = null;
		try {
			charbuffer = decoder.decode(buf);
		} catch (CharacterCodingException e) {
			e.printStackTrace();
			// A chunk that fails to decode is dropped and the caller gets -1.
			buf.clear();
			return -1;
		}
		pending.append(charbuffer);
		// Cleared so the next client.read fills the buffer from the start.
		buf.clear();
		// 一次读到的可能是半条或多条消息：只取第一条完整的，其余留到下一次
		String receive = XmlTools.nextMessage(pending);
		// No complete message yet; the listener goes back to reading and appends the next chunk.
		if (receive == null) {
			return -1;
		}
		System.out.println("消息长度" + receive.length());
		System.out.println(receive);
		recvmsg = null;
		recvmsg = XmlTools.parser(receive);
		// Parse failure or an empty message also yields -1, which the listener ignores.
		if (recvmsg != null && receive.length() > 0) {
			r = recv0();
		} else {
			return -1;
		}
		return r;
	}

	/**
	 * 
	 * 是否与服务器建立注册成功
	 */
	public int recv0() {
		// Codes: type 0 gives 1 on success and 0 on missing credentials; type 1 gives 11 for yes
		// (after showing notifications) or no, 12 for logout, 13 for close; anything else gives
		// -1.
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
	 * 
	 * 注册心跳时长
	 */
	public void SendHeatBreak(String flag, String res) {
		try {
			sendmsg = new Message();
			// Flag 0 is the login message: account comes from the loaded user, and the password
			// stored under "accountpsw" in the "Info" preferences is sent as its MD5 hash.
			if ("0".equals(flag)) {
				sendmsg.setType("0");
				// account is kept in the field because the SOS and fence branches of
				// shownotification reuse it.
				account = user.getPassid();
				SharedPreferences preferences1 = getSharedPreferences(INFOS,
						MODE_PRIVATE);
				password = preferences1.getString("accountpsw", "");
				sendmsg.setMobile(account);
				sendmsg.setPassword(MD5.md5(password));
			} else if ("1".equals(flag)) {
				// Flag 1 sends either an acknowledgement result or, with no result, the logged-in
				// user id as a heartbeat.
				if (res != null) {
					sendmsg.setResult(res);
				} else {
					sendmsg.setUserid(user.getLoginUserId()); // userid
				}
				sendmsg.setType("1");
			} else if ("2".equals(flag)) {
				sendmsg.setType("2");
			}
			String msn = sendMessage(sendmsg);
			// A fixed 1 MiB buffer; an encoded message longer than that makes put throw
			// BufferOverflowException.
			ByteBuffer bytebuf = ByteBuffer.allocate(1048576);
			bytebuf.clear();
			bytebuf.put(msn.getBytes("UTF-8")); // 发送心跳包

			bytebuf.flip();
			if (client != null) {
				// A single write may send only part of the buffer, so it repeats until everything
				// is sent.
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
	 * 
	 * 封装服务器消息
	 * 
	 * @param m
	 * @return
	 */
	public String sendMessage(Message m) {
		// Builds the XML by plain concatenation, with no escaping of values; an unknown type
		// returns the empty string.
		String sendmsg = "";
		String type = m.getType();
		if ("0".equals(type)) {
			sendmsg = "<msg><type>" + type + "</type>" + "<mobile>"
					+ m.getMobile() + "</mobile>" + "<password>"
					+ m.getPassword() + "</password>" + "</msg>";
		} else if ("1".equals(type)) {
			String tempuserid = "";
			String tempresult = "";
			// Optional parts are added only when set, e.g. result "received" with no user id gives
			// "<msg><type>1</type><result>received</result></msg>".
			if (m.getResult() != null) {
				tempresult = "<result>" + m.getResult() + "</result>";
			}
			if (m.getUserid() != null) {
				tempuserid = "<userid>" + m.getUserid() + "</userid>";
			}
			sendmsg = "<msg><type>" + type + "</type>" + tempresult
					+ tempuserid + "</msg>";
			System.out.println("sendMsg" + sendmsg + Thread.currentThread().getId());
		} else if ("2".equals(type)) {
			sendmsg = "<msg><type>" + type + "</type>" + "<result>"
					+ m.getResult() + "</result>" + "</msg>";
		}
		return sendmsg;
	}

	/**
	 * Time of receipt shown on each notification, as month, day, hour and minute.
	 */
	private String getTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	public void shownotification(Message msn) {
		// These lists run in parallel: entry i of urls, from and to belongs to content i, so urls
		// needs at least as many entries as cons.
		ArrayList<String> urls = msn.getUrl(); // 跳转地址
		ArrayList<String> cons = msn.getContent(); // 内容
		ArrayList<String> fromIds = msn.getFrom(); // 发送id
		ArrayList<String> toIds = msn.getTo(); // 接受id

		if (cons == null || cons.size() == 0) {
			return;
		}

		String sendtime = msn.getSendtime();
		if (sendtime == null)
			sendtime = "";
		// Turns the 14-character send time into a display form; any other length gives "".
		sendtime = getTime(sendtime);
		int size = cons.size();
		// 创建一个新的Notification
		for (int i = 0; i < cons.size(); i++) {
			Notification noti = new Notification(android.R.drawable.stat_notify_chat, "信息", System.currentTimeMillis());
			noti.defaults = Notification.DEFAULT_VIBRATE;
			noti.flags = Notification.FLAG_AUTO_CANCEL;

			RemoteViews remoteView = new RemoteViews(getPackageName(),
					R.layout.notification1);
			remoteView.setImageViewResource(R.id.image, R.drawable.logo2);
			// uri方式
			String url = urls.get(i);// uri地址，判断要去那个页面
			String con = cons.get(i);
			PendingIntent contentIntent = null;
			// 内容为空则跳过
			if (con == null || "".equals(con)) {
				// Skipping leaves a gap in the ids, since they are taken from i.
				continue;
			}

			remoteView.setTextViewText(R.id.text1, "");
			// The url prefix picks the target screen; the first matching branch wins, and a url
			// with none of these prefixes leaves contentIntent null, so nothing is posted for that
			// item.
			if ("".equals(url) || "null".equals(url)) {
				Intent oIntent = new Intent(this, FragmentPagerActivity.class);
				remoteView.setTextViewText(R.id.text, "简讯：" + con);
				remoteView.setTextViewText(R.id.text2, "" + getTime());
				noti.contentView = remoteView;// 通知栏加载默认布局
				// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent
				// matching this one.
				contentIntent = PendingIntent.getActivity(this, 0, oIntent,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else if (url.startsWith("http")) { // 这里主要是网址的推送
				Intent oIntent = new Intent(this, FragmentPagerActivity.class);
				remoteView.setTextViewText(R.id.text, con); // 内容
				remoteView.setTextViewText(R.id.text2, "" + getTime());
				noti.contentView = remoteView;// 通知栏加载默认布局
				contentIntent = PendingIntent.getActivity(this, 0, oIntent,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else if (url.startsWith("yxt")) {
				Intent oIntent = new Intent(this, FragmentPagerActivity.class);
				remoteView.setTextViewText(R.id.text, con); // 内容
				remoteView.setTextViewText(R.id.text2, "" + getTime());
				noti.contentView = remoteView;// 通知栏加载默认布局
				contentIntent = PendingIntent.getActivity(this, 0, oIntent,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else if (url.startsWith("tzgg")) {
				Intent oIntent = new Intent(this, W71NoticeList.class);
				remoteView.setTextViewText(R.id.text, con); // 内容
				remoteView.setTextViewText(R.id.text2, "" + getTime());
				noti.contentView = remoteView;// 通知栏加载默认布局
				contentIntent = PendingIntent.getActivity(this, 0, oIntent,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else if (url.startsWith("jtzy")) {
				Intent oIntent = new Intent(this, W51HomeworkList.class);
				remoteView.setTextViewText(R.id.text, con); // 内容
				remoteView.setTextViewText(R.id.text2, "" + "接收时间:"
						+ getTime());
				noti.contentView = remoteView;// 通知栏加载默认布局
				contentIntent = PendingIntent.getActivity(this, 0, oIntent,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else if (url.startsWith("cjgl")) {
				Intent oIntent = new Intent(this, W61ScoreList.class);
				remoteView.setTextViewText(R.id.text, con); // 内容
				remoteView.setTextViewText(R.id.text2, "" + getTime());
				noti.contentView = remoteView;// 通知栏加载默认布局
				contentIntent = PendingIntent.getActivity(this, 0, oIntent,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else if (url.startsWith("rcbx")) {
				Intent oIntent = new Intent(this, W61ScoreList.class);
				remoteView.setTextViewText(R.id.text, con); // 内容
				remoteView.setTextViewText(R.id.text2, "" + getTime());
				noti.contentView = remoteView;// 通知栏加载默认布局
				contentIntent = PendingIntent.getActivity(this, 0, oIntent,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else if (url.startsWith("xydx")) {   // 点对点信息之类的推送xydx
				//跳转至地图
				if(con!=null&&con.startsWith("#SOS#")){  //如果是sos单兵返救
					boolean isAvilible = isAvilible("com.example.com.testjsp");
					if(isAvilible){  //如果单兵安装了地图就启动地图
						String sos = con;
						try {
							sos = sos.replace("#SOS#", account);  //添加当前登录人的账号信息，到传送的信息内
							Intent intent = new Intent();
							intent.setAction("cn.com.ixvelor.geo.sos"); // 通过intent-filter配置的
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.setData(Uri.parse("yxt://cn.com.ixvelor/data?sos="+URLEncoder.encode(sos, "utf8"))); 
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else if(con!=null&&con.startsWith("#FENCE#")){
					boolean isAvilible = isAvilible("com.example.com.testjsp");
					if(isAvilible){  //如果单兵安装了地图就启动地图
						String fence = con;
						try {
							fence = fence.replace("#FENCE#", account);
							Intent intent = new Intent();
							intent.setAction("cn.com.ixvelor.geo.fence"); // 通过intent-filter配置的
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.setData(Uri.parse("yxt://cn.com.ixvelor/data?fence="+URLEncoder.encode(fence, "utf8"))); 
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else{
					Intent oIntent = new Intent(this, W112RecDetail.class);
					// A null list gives the string "null" here, which the check below treats as no
					// id.
					String smsid = "" + (fromIds != null ? fromIds.get(i) : null);
					String toUserid = "" + (toIds != null ? toIds.get(i) : null);
					String time = sendtime;
					APKHelper.PrintDebug("userid" + userid + "toUserid"
							+ toUserid);
					int ismsid = -1;
					if (!"null".equals(smsid) && smsid.length() > 0) {
						// Addressed to this user: open W111Sms with the numeric id, or -1 if the
						// id is not a number. Otherwise W112RecDetail opens with id -1.
						if (userid.equals(toUserid)) { // 单收
							try {
								ismsid = Integer.parseInt(smsid);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

							oIntent = new Intent(this, W111Sms.class);
							oIntent.putExtra("id", ismsid);
							oIntent.putExtra("content", con);
							oIntent.putExtra("time", time);
							oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						} else { // 群发
							oIntent.putExtra("id", -1);
							oIntent.putExtra("content", con);
							oIntent.putExtra("time", time);
							oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						}
					} else {
						oIntent.putExtra("id", -1);
						oIntent.putExtra("content", con);
						oIntent.putExtra("time", time);
						oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					remoteView.setTextViewText(R.id.text, con); // 内容
					remoteView.setTextViewText(R.id.text2, "" + getTime());
					noti.contentView = remoteView;// 通知栏加载默认布局
					// The per-item request code stops these intents, whose extras differ, from
					// replacing one another, e.g. countSend 2 and item 1 give 21.
					contentIntent = PendingIntent.getActivity(this, countSend
							* 10 + i, oIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				}
			} else if (url.startsWith("updata")) {
				// uri=updata
				// 简讯 = "yxt_1.2.0_1.1.2_0"
				if (con.length() > 3 && con.contains("_")) {
					// Parts are key, latest version, minimum version and an optional description;
					// any other count returns from the whole method, so no later item is shown.
					String[] cuts = con.split("_");
					if (cuts.length != 3 && cuts.length != 4)
						return;
					String verkey = cuts[0];
					String realVer = cuts[1];
					String ver = realVer;
					String belowver = cuts[2];
					String vcon = null;
					if (cuts.length == 4)
						vcon = cuts[3];

					System.out.println("verkey" + con);
					if ("yxt".equals(verkey)) {// 是yxt的
						String vname = "翼校通(浙)";
						int v = 0;// 当前版本
						int r = 0;// 最新版本
						int n = 0;// 最后必须升级的版本
						// 1.判断，如果目前存在的版本低于最新的版本的话，
						PackageManager manager = this.getPackageManager();
						PackageInfo info = null;
						String version = null;
						// 获得版本号
						try {
							info = manager.getPackageInfo(this.getPackageName(),
									0);
							version = info.versionName;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						if (version == null)
							return;
						// Versions are compared as integers after removing the dots: installed
						// 1.1.5 gives 115 and latest 1.2.0 gives 120, so the user is notified.
						// With minimum 1.1.2 (112), 115 >= 112 gives upflag "2"; an installed
						// 1.1.0 (110) would give "1".
						version = version.replace(".", "");
						realVer = realVer.replace(".", "");
						belowver = belowver.replace(".", "");
						System.out.println("version" + version);
						try {
							v = Integer.parseInt(version);
							r = Integer.parseInt(realVer);
							n = Integer.parseInt(belowver);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							// A parse failure sets v to 0, which suppresses the update
							// notification.
							v = 0;
						}
						System.out.println("v" + v + "r" + r);
						if (v != 0 && v < r) {
							String oContent = "尊敬的客户你好，" + vname + "有新版本需要更新!";
							String upflag = "";
							if (v >= n) {
								upflag = "2";
							} else {
								upflag = "1";
							}

							System.out.println("upflag" + upflag);
							remoteView.setTextViewText(R.id.text, oContent); // 内容

							remoteView.setTextViewText(R.id.text2, "" + getTime());
							noti.contentView = remoteView;// 通知栏加载默认布局

							contentIntent = PendingIntent
									.getActivity(this, 0, new Intent(this,
											UpDateActivity.class).putExtra(
											"upflag", upflag).putExtra(
											"vername", vname).putExtra(
											"ocontent", vcon).putExtra("ver",
											ver),
											PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
						}

					}
				}

			}

			// Posted only when some branch built an intent, under id countSend * 10 + i.
			if (contentIntent != null) {
				noti.contentIntent = contentIntent;
				if (notifmanager == null) {
					notifmanager = (NotificationManager) this
							.getSystemService(NOTIFICATION_SERVICE);
				}
				notifmanager.notify(countSend * 10 + i, noti);

			}
		}

	}

	private String getTime(String timeStr) {
		String s = "";
		// Splits the 14 characters into year, month, day, hour, minute and second, with the
		// markers inserted between them.
		if (timeStr != null && timeStr.length() == 14) {
			s = timeStr.substring(0, 4) + "年";
			s += timeStr.substring(4, 6) + "月";
			s += timeStr.substring(6, 8) + "日";
			s += timeStr.substring(8, 10) + ":";
			s += timeStr.substring(10, 12) + ":";
			s += timeStr.substring(12);
		}
		return s;
	}
	
	/**
	 * Scans all installed packages for a case-insensitive name match.
	 */
	private boolean isAvilible(String packageName) {
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

	/**
	 * 
	 * 注册连接监听线程
	 */
	public class ServerListener extends Thread {
		public void run() {
			// The service is closing, so the thread exits without posting a restart.
			if (closeflag) {
				System.out.println("ReceiveMessage_willDestory");
			} else {// 准备重启
				boolean isend = false;
				Thread.currentThread().setName(
						"SocketBiz" + System.currentTimeMillis());
				// 如果网络连接断开
				boolean isNetworkOn = XmlService.isNetworkAvailable(ReceiveMessage2015.this);
				boolean isWifiOn = XmlService.isWiFiActive(ReceiveMessage2015.this);
				// With no network, the connect step is skipped and isend makes the wait the longer
				// 60 seconds.
				if (isNetworkOn || isWifiOn) {
					// The user is reloaded each round, so SendHeatBreak sends current credentials.
					user = CommunicateWithServer.loadCurUser(
							ReceiveMessage2015.this, UserLoginInfo.class);
					try {
						// 获取浙江地址
						client = SocketChannel.open();
						client.configureBlocking(true);
						// The host comes from stored mobile url entry 28 and the port is parsed
						// from entry 29.
						isa = new InetSocketAddress(MobileurlsBiz.getMobileurl(ReceiveMessage2015.this, 28),
								Integer.parseInt(MobileurlsBiz.getMobileurl(ReceiveMessage2015.this, 29)));
						client.socket().setSoTimeout(10000);
						client.connect(isa);
						while (true) {
							// In blocking mode, connect has already completed, so finishConnect is
							// true on the first pass and the 2-second wait loop is normally not
							// repeated.
							if (client.finishConnect()) {
								if (client.isConnected()) {
									SendHeatBreak("0", null);// 给服务器发送身份信息
									ByteBuffer buf = ByteBuffer
											.allocate(1048576);
									// Drops text left from the previous connection so it is not
									// parsed as new data.
									pending.setLength(0);
									// 0:身份不对，需要重新登录,1：身份正确，发送住处心跳包，并接收服务器信息
									boolean iscontinue = true;
									while (iscontinue)// 跳出循环
									{
										// 如果返回值为-1则该Socket连接已被服务器关闭
										if (pending.indexOf("</msg>") < 0 && (!client.isOpen() || client.read(buf) == -1)) {
											throw new Exception(
													"server is  colsed the connection!");
										}
										switch (recv(buf)) {
										case 0:
											// Rejected credentials mark the round for the longer
											// wait, but the loop keeps reading.
											isend = true;
											break;
										case 1:
											SendHeatBreak("1", null);
											break;
										case 11:
											SendHeatBreak("1", "received");
											break;
										// A close from the server ends the session and marks the
										// round for the longer wait.
										case 13:
											client.close();
											iscontinue = false;
											isend = true;
											break;
										default:
											break;
										}
									}

								}
								// Leaves the wait loop once the session has ended.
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
					isend = true;
				}

				try {
					// Waits 60 seconds after a refusal, a close or no network, and 30 seconds
					// after an error or a dropped connection, before asking the handler to
					// reconnect.
					if (isend)
						Thread.sleep(1000 * 60);
					else
						Thread.sleep(1000 * 30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(-1);
			}
		}
	}

}
