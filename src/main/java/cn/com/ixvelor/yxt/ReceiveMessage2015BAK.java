/*
 * Runs a background connection to a message server and turns the server's XML messages into
 * status-bar notifications. onCreate starts a ServerListener thread. The thread connects over a
 * blocking SocketChannel and logs in through SendHeatBreak. It then reads UTF-8 text into pending,
 * and recv/recv0 turn each complete message into a code that decides the reply. When a connection
 * ends, the thread sleeps and posts what -1 to mHandler, which starts a fresh listener on the
 * service thread, so the cycle repeats until onDestroy sets closeflag. The listener thread and the
 * service share client, pending, recvmsg, sendmsg and user.
 */
package cn.com.ixvelor.yxt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.notifi.Message;
import cn.com.ixvelor.notifi.XmlTools;
import cn.com.ixvelor.service.XmlService;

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

public class ReceiveMessage2015BAK extends Service  {
	/**
	 * One id is used for every notify and for the cancel in onDestroy, so each new notification
	 * replaces the previous one.
	 */
	private int NOTIFICATION = R.string.local_service_connected;
	public static final String INFOS = "Info";
	
	
	private SocketChannel client = null;
	private InetSocketAddress isa = null;
	private Message sendmsg = new Message();				
	private Message recvmsg = new Message();			
	/**
	 * Holds decoded text that has not yet formed a complete message. It is emptied at the start of
	 * each connection.
	 */
	private final StringBuilder pending = new StringBuilder();
	private UserLoginInfo user = null;
	private int countSend = 0;
	
	/**
	 * Set by onDestroy. Any ServerListener that starts afterwards returns at once, which ends the
	 * reconnect cycle.
	 */
	private boolean closeflag=false;
	
	private String account;
	private String password;
	
	/**
	 * Bound to the thread that constructs the service. Restarts therefore run there, not on the
	 * listener thread that requests them.
	 */
	private Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) {
			int one = msg.what;
			switch (one) 
			{
	   			// -1 is the only code acted on. ServerListener.run sends it as its last step.
	   			case -1:
	   				StartServerListener();
	   				break;
	   			default:
	   				break;
			}

		}
	};
	
	ServerListener sl=null;
	
	
	@Override
	public void onCreate() 
	{		
		super.onCreate();
		// Starts the first listener. Every later one comes from the mHandler cycle.
		StartServerListener();
		System.out.println("---onCreate---");
	}
	
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent,startId);

	}
	
	private NotificationManager notifmanager;
	@Override
	public void onDestroy()
	{
		super.onDestroy();	
		closeflag = true;	
		mHandler.removeCallbacks(sl);
		
		if (sl!=null&&sl.isAlive())
	 	 {
			// Interrupting a listener in its retry sleep makes it print the exception, then still
			// post -1. The new listener it triggers sees closeflag and returns.
			sl.interrupt();
			sl=null;
         }

		DisConnectToServer();
		if (notifmanager != null)
			 notifmanager.cancel(NOTIFICATION);
		if(client !=null)
		{
			try
			{
				client.close();
			}
			catch(Exception e)
			{
				
			}
		}
		System.out.println("---onDestory---");
	}
	
	/**
	 * Replaces any live listener with a new daemon thread, so the listener does not keep the
	 * process alive on its own.
	 */
	private void  StartServerListener()
	{
		try
		{
			if (sl!=null&&sl.isAlive())
		 	 {
				sl.interrupt();
				sl=null;
	         }
			}
		catch (Exception e)
		{
			e.printStackTrace();
		}
			

		sl = new ServerListener();			
		sl.setDaemon(true);
		sl.start();
		countSend++;
		System.out.println("start listen"+String.valueOf(countSend));
	}
	
	//断开与服务器连接
	private void DisConnectToServer()
	{
		try
		{
			if((client!=null)&&client.isOpen())
				client.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	//继承IBinder类，完成和服务相关的交互
    public class LocalBinder extends Binder
    {
    	//该类用来返回Service对象
    	ReceiveMessage2015BAK  getService()
        {
            return ReceiveMessage2015BAK .this;
        }
    }
    
	
	private final IBinder mBinder = new LocalBinder();
	
	//实现父类onBind(Intent intent)返回值。
	@Override
	public IBinder onBind(Intent intent) 
	{
		return mBinder;
	}
	// 返回码: 0 用户名或密码为空, 1 登录成功, 11 收到消息, 12 注销, 13 关闭, -1 未知
	public int recv0() {
		String type = recvmsg.getType();
		if("0".equals(type))	{
			if("success".equals(recvmsg.getResult())){
				return 1;
			}else if("usernameOrPasswordIsNull".equals(recvmsg.getResult())){
				return 0;
			}
		}else if("1".equals(type)){	
			if("yes".equals(recvmsg.getResult())){
					//需要显示通知
					shownotification(recvmsg);
					return 11;
					}
			else
			if("logout".equals(recvmsg.getResult()))
				return 12;						
			else
			if("close".equals(recvmsg.getResult()))
				return 13;
			else
			if("no".equals(recvmsg.getResult()))
			return 11;				
		}
		return -1;
	}
	public int recv(ByteBuffer buf)
	{	
			String receive;
	     	// buf was filled by client.read, so flip exposes the bytes just read. clear afterwards
	     	// readies it for the next read.
	     	buf.flip();
	     	Charset charset = Charset.forName("UTF-8");
	     	CharsetDecoder decoder = charset.newDecoder();
	     	CharBuffer charBuffer = null;
			try
			{
				charBuffer = decoder.decode(buf);
			}
			catch (CharacterCodingException e)
			{
				e.printStackTrace();
			}
			pending.append(charBuffer);
			buf.clear();
			// 一次读到的可能是半条或多条消息：只取第一条完整的，其余留到下一次
			receive = XmlTools.nextMessage(pending);
			// No complete message is available yet. The read loop treats -1 as "do nothing" and
			// reads again.
			if (receive == null) {
				return -1;
			}
			System.out.println("消息长度"+receive.length());
			System.out.println(receive);
			recvmsg = null;
            recvmsg=XmlTools.parser(receive);
            // Gives -1 when parsing fails or the extracted message is empty.
            return ((recvmsg!=null&&receive.length()>0)?recv0():-1);
		
	}
	
	/**
	 * flag "0" builds a login from user's passid and the MD5 of the password stored under
	 * "accountpsw" in the "Info" preferences. "1" sends res if given, else the user id. "2" sends
	 * the type alone. Flags "0" and "1" need user to be loaded first. Any other flag leaves type
	 * null, so sendMessage returns "" and nothing is written.
	 */
	public void SendHeatBreak(String flag,String res)
	{
		try
		{
			 // A new Message per call keeps fields set by an earlier send out of this one.
			 sendmsg =new Message();
			if ("0".equals(flag))
			{
				sendmsg.setType("0");
				account = user.getPassid();	
	            password = getSharedPreferences(INFOS, MODE_PRIVATE).getString("accountpsw", "");	            
	            sendmsg.setMobile(account);
				sendmsg.setPassword(MD5.md5(password));
			}
			else
				if("1".equals(flag))
				{
					if (res!=null)
					{		
						sendmsg.setResult(res);
					}
					else
						sendmsg.setUserid(user.getLoginUserId());
					sendmsg.setType("1");
				}
				else 
					if("2".equals(flag))
				{
					sendmsg.setType("2");			
				}
									
			String msn = sendMessage(sendmsg);
							
			// The encoded message must fit in 1 MiB, or put throws BufferOverflowException, which
			// the catch blocks below do not handle.
			ByteBuffer bytebuf =  ByteBuffer.allocate(1024*1024);
			bytebuf.clear();
			byte[] b;
			b = msn.getBytes("UTF-8");
			bytebuf.put(b);
			bytebuf.flip();
			if (client!=null)
			{
				// A channel write may send only part of the buffer, so the loop repeats until
				// nothing remains.
				while(bytebuf.hasRemaining())
				{
					client.write(bytebuf);
				} 
			}
				
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}				
	}
	
	/**
	 * Builds the XML by plain concatenation, inserting values as they are. Example: type "1" with
	 * result "received" and no user id gives <msg><type>1</type><result>received</result></msg>.
	 */
	public String sendMessage(Message m) {
		String type = m.getType();
		String sendmsg = "";
		String res ="";
		String Userid ="";
		if ("0".equals(type)) {
			sendmsg = "<msg><type>" + type + "</type>" + "<mobile>"
					+ m.getMobile() + "</mobile>" + "<password>" + m.getPassword() +
					"</password>" + "</msg>";
		} else if ("1".equals(type)) {
			if(m.getResult()!=null)
				res ="<result>"+m.getResult()+"</result>";
			if(m.getUserid()!=null)
				Userid ="<userid>"+m.getUserid()+"</userid>";
			sendmsg = "<msg><type>" + type + "</type>" + res + Userid +"</msg>";
			System.out.println("sendMsg"+sendmsg+Thread.currentThread().getId());
		} else if ("2".equals(type)) {
			sendmsg ="<msg><type>" + type + "</type>" +"<result>" + m.getResult() +
					"</result>" + "</msg>";			
		}
		return sendmsg;
	}
	/**
	 * 获取当前的 月，日， 时，分。
	 * @return
	 */
	private String getTime() {
		 // Month, day, hour and minute in the device's default time zone.
		 SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
		 Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		 String str = formatter.format(curDate);
		 return str;
	}

	/**
	 * Each instance handles one connection attempt, then schedules its own replacement through
	 * mHandler.
	 */
	public class ServerListener extends Thread 
	{
		public void run()
		{	
			if(closeflag)
			{
				System.out.println("ReceiveMessage_willDestory");
				return;
			}
			boolean	isend	=	false;
			// The timestamp in the name tells successive listener threads apart in logs.
			Thread.currentThread().setName("SocketBiz" + System.currentTimeMillis());
			boolean isNetworkOn = XmlService.isNetworkAvailable(ReceiveMessage2015BAK.this);
	        boolean isWifiOn = XmlService.isWiFiActive(ReceiveMessage2015BAK.this);
			// With no network there is no attempt. isend makes the retry wait the longer 240
			// seconds.
			if(!isNetworkOn&&!isWifiOn)
			{
				isend = true;
			}	
			else
			{
			// Loaded before connecting because the login and the type "1" replies read user.
			user = CommunicateWithServer.loadCurUser(ReceiveMessage2015BAK.this,
					UserLoginInfo.class);			
			try 
			{				
				client = SocketChannel.open();
				client.configureBlocking(true);					
				isa = new InetSocketAddress("203.0.113.35",81);	
				client.socket().setSoTimeout(10*1000);	
				client.connect(isa);	
				// In blocking mode connect returns only once connected or throws, so finishConnect
				// is already true here.
				while(!client.finishConnect())
				{
					Thread.sleep(2*1000);
				}
				if(client.isConnected())
				{
					 SendHeatBreak("0",null);	
			         ByteBuffer buf = ByteBuffer.allocate(1024*1024);	
			         // Drops any partial message left from an earlier connection.
			         pending.setLength(0);
					 boolean iscontinue = true;	
						while(iscontinue)
			             {	
							 // A complete message already in pending is handled before any read,
							 // so a second buffered message does not wait for more bytes. In that
							 // case recv decodes an empty buffer. End of stream or a closed
							 // channel throws to end this connection.
							 if(pending.indexOf("</msg>")>=0||client.isOpen()&&(client.read(buf)!=-1))
							 {
								 switch (recv(buf))
								 {
									// Login refused: the longer retry wait is chosen, but reading
									// continues.
									case 0:
										isend	=	true;
										break;
									case 1:
										// Login accepted: replies with type "1" carrying the user
										// id.
										SendHeatBreak("1",null);
										break;
									case 11:
										//收到消息后发送回执
										SendHeatBreak("1",	"received");
										break;
									case 13:
										// Close request: closes the channel and leaves the loop.
										// Code 12 and -1 fall to default and are ignored.
										client.close();	
										iscontinue	=	false;
										isend	=	true;
										break;
									default:
										break;
								 }
							 }
							 else
							 {
								 // Goes to the catch and finally below. isend stays false unless
								 // set earlier, so the retry wait is 120 seconds.
								 throw new Exception("server is  colsed the connection!");
							 }
			             } 
					 }			
				 
			}			
		    catch (Exception e )
			{
				 e.printStackTrace();				 
		    }	
			finally 
			{
				try
				{
					if(client.isOpen())
						 client.close();
				}
		         catch(Exception e1)
				{
					  e1.printStackTrace();
				}
			}
		 }
		    
		    // 240000 ms is 4 minutes and 120000 ms is 2 minutes.
		    try {
		    	if(isend)
		    		Thread.sleep(240000);		    	
		    	else
		    		Thread.sleep(120000);
		    	
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		    
		    
			// Hands the restart to the mHandler thread, which replaces sl with a new listener.
			mHandler.sendEmptyMessage(-1);			
		}			
	}	
	
        public boolean isLogout = false;
/** Notification显示 **/
	public void shownotification(Message msn) {
		ArrayList<String> urls = msn.getUrl();
		ArrayList<String> cons = msn.getContent();

		if (cons == null || cons.size() == 0)
			return;
		Notification noti = new Notification(android.R.drawable.stat_notify_chat

		, "信息", System.currentTimeMillis());
		noti.defaults = Notification.DEFAULT_VIBRATE;
		// 点击通知后消失
		noti.flags = Notification.FLAG_AUTO_CANCEL;

		// 自定义通知布局
		RemoteViews remoteView = new RemoteViews(this.getPackageName(),
                R.layout.notification1);
		remoteView.setImageViewResource(R.id.image, R.drawable.logo2);
		PendingIntent contentIntent = null;
		int len = cons.size();
		String url = urls.get((len-1));
		String con = cons.get((len-1));
		
		// The whole message travels to NotiActivity as the "item" extra. This putExtra overload
		// only compiles if Message is Serializable or Parcelable.
		Intent oIntent = new Intent(this, NotiActivity.class);
		oIntent.putExtra("item", msn);
		// Empty content leaves contentIntent null, so nothing is shown.
		if (con != null && !"".equals(con)) {
			remoteView.setTextViewText(R.id.text1, "共有" + len + "条 未读消息");
			// An empty url or the text "null" shows the content as a short message with a prefix.
			if ("".equals(url) || "null".equals(url)) {
				remoteView.setTextViewText(R.id.text, "简讯：" + con);
				remoteView.setTextViewText(R.id.text2, "" + getTime());

				noti.contentView = remoteView;
				// Request code 0 with FLAG_CANCEL_CURRENT replaces the earlier PendingIntent, so
				// the tap opens the latest message. Newer Android versions require a mutability
				// flag, which is why FLAG_IMMUTABLE is set.
				contentIntent = PendingIntent.getActivity(this,
						0, oIntent, PendingIntent.FLAG_CANCEL_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			} else if (url.startsWith("http")) {
				remoteView.setTextViewText(R.id.text, con);
				remoteView.setTextViewText(R.id.text2, "" + getTime());

				noti.contentView = remoteView;
				contentIntent = PendingIntent.getActivity(this, 0,
						oIntent, PendingIntent.FLAG_CANCEL_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);

			} else if (url.startsWith("yxt")) {
				remoteView.setTextViewText(R.id.text, con);
				remoteView.setTextViewText(R.id.text2, "" + getTime());

				noti.contentView = remoteView;
				contentIntent = PendingIntent.getActivity(this, 0,
						oIntent, PendingIntent.FLAG_CANCEL_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);

			} else if (url.startsWith("tzgg")) {
				remoteView.setTextViewText(R.id.text, con);
				remoteView.setTextViewText(R.id.text2, "" + getTime());

				noti.contentView = remoteView;
				contentIntent = PendingIntent.getActivity(this, 0,
						oIntent, PendingIntent.FLAG_CANCEL_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);

			} else if (url.startsWith("jtzy")) {// 家庭作业
				remoteView.setTextViewText(R.id.text, con);
				remoteView.setTextViewText(R.id.text2, "接收时间:" + getTime());

				noti.contentView = remoteView;
				contentIntent = PendingIntent.getActivity(this, 0,
						oIntent, PendingIntent.FLAG_CANCEL_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);

			} else if (url.startsWith("cjgl")) {// 成绩管理
				remoteView.setTextViewText(R.id.text, con);
				remoteView.setTextViewText(R.id.text2, "" + getTime());

				noti.contentView = remoteView;

				contentIntent = PendingIntent.getActivity(this, 0,
						oIntent, PendingIntent.FLAG_CANCEL_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			} else if (url.startsWith("rcbx")) {
				remoteView.setTextViewText(R.id.text, con);
				remoteView.setTextViewText(R.id.text2, "" + getTime());

				noti.contentView = remoteView;
				contentIntent = PendingIntent.getActivity(this, 0,
						oIntent, PendingIntent.FLAG_CANCEL_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			}else if (url.startsWith("xydx")) {
				remoteView.setTextViewText(R.id.text, con);
				remoteView.setTextViewText(R.id.text2, "" + getTime());

				noti.contentView = remoteView;
				contentIntent = PendingIntent.getActivity(this, 0,
						oIntent, PendingIntent.FLAG_CANCEL_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			}else if (url.startsWith("updata")) {// 升级信息
				// Expects verkey_latest_minimum with an optional fourth field. Dots are removed
				// before numeric comparison. For example, "yxt_2.1.0_1.9.0" with installed "2.0.5"
				// gives v=205, r=210, n=190. Since 205<210 an update is shown, and since 205>=190
				// upflag becomes "2". Installed "1.8.0" (180) would give "1".
				if (con.length() > 3 && con.contains("_"))
				{					
					String[] cuts = con.split("_");
					if(cuts.length != 3 && cuts.length != 4) return;
					String verkey = cuts[0];
					String realVer = cuts[1].toString();
					String belowver = cuts[2].toString();
					String upflag  = "";
					if (cuts.length == 4) upflag = cuts[3].toString();
					String oContent = "";
					String vname ="";
					System.out.println("verkey" + con);
					if ("yxt".equals(verkey)) {
						vname = "翼校通(浙)";
					}else {
						return;
					}					
					// 获取本地应用的版本号
					PackageManager manager = this.getPackageManager();
					String version = null;
					try
					{
						PackageInfo info = manager.getPackageInfo(this
								.getPackageName(), 0);
						version = info.versionName;
					} catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
					}
					
					if(version == null) return;

					//去除 两个 .   方便比较
					version = version.replace(".", "");
					realVer = realVer.replace(".", "");
					belowver = belowver.replace(".", "");
					
					int v = 0;
					int r = 0;
					int n = 0;
					System.out.println("version" + version);
					try
					{
						v = Integer.parseInt(version);
						r = Integer.parseInt(realVer);
						n = Integer.parseInt(belowver);
					} catch (NumberFormatException e)
					{
						e.printStackTrace();
						// A failed parse forces v to 0, so no update notification follows.
						v = 0;
					}	
					System.out.println("v" + v + "r" + r);
					// No newer version means contentIntent stays null and nothing is shown.
					if (v != 0 && v < r)
					{
						//有新版本更新 
						 oContent =
						"尊敬的客户你好，" + vname + "有新版本需要更新!";
						if (v >= n) {
							//升级包 不强制用户升级
							upflag ="2";
						}else {
							//升级包 强制用户升级
							upflag ="1";
						}
						System.out.println("upflag" + upflag);
						remoteView.setTextViewText(R.id.text, oContent);
						remoteView.setTextViewText(R.id.text2, "" + getTime());
						noti.contentView = remoteView;
						contentIntent = PendingIntent.getActivity(this, 0,
								oIntent, PendingIntent.FLAG_CANCEL_CURRENT
										| PendingIntent.FLAG_IMMUTABLE);
					}

				} else
					return;
			}

			// 点击通知后跳转传递相关数据
			// 当点击消息时就触发了这个Intent，而PendingIntent对当前Intent进行了包装。
			if (contentIntent != null) {
				noti.contentIntent = contentIntent;

				// 消息的管理
				if (notifmanager == null) {
					// Fetched on first use and kept, so onDestroy can cancel the notification.
					notifmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				}
				notifmanager.notify(NOTIFICATION, noti);
			}
		}
	}
}
