/*
 * Runs in the background and keeps one blocking TCP connection to a chat server, trading XML <msg>
 * frames and passing results to the rest of the app as local broadcasts. onCreate registers the
 * SEND_MSG receiver, loads the saved account and password, then starts a ServerListener thread.
 * That thread connects, sends a login frame, and loops reading bytes; recV turns them into one
 * complete message at a time and recv0 maps it to a numeric code the loop acts on. When a listener
 * thread ends it posts -1 to mHandler, which starts a new listener, so reconnection repeats until
 * onDestroy sets flag. Outgoing chat text arrives by broadcast and is written on its own thread
 * through SendHeatBreak, which shares the client channel with the listener.
 */
package cn.com.ixvelor.yxt;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.com.ixvelor.notifi.Message;
import cn.com.ixvelor.notifi.XmlTools;
import cn.com.ixvelor.service.XmlService;
import cn.com.ixvelor.yxt.chat.ChatDbService;
import cn.com.ixvelor.yxt.chat.ChatOne;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.util.ArrayList;
import java.util.HashMap;

/** 
* 聊天消息（用于后台运行）
*/
public class ChatService extends Service {

	/**
	 * Name of the SharedPreferences file that holds "account" and "accountpsw".
	 */
	public static final String INFOS = "Info";
	private SocketChannel client = null;
	// 设置服务器地址
	private InetSocketAddress isa = null;
	String sendmsn = "";
	/**
	 * Recipient taken from the latest SEND_MSG broadcast; it is read only when a type 8 frame is
	 * built.
	 */
	private String sendto;
	/**
	 * Rebuilt on every SendHeatBreak call before it is serialized.
	 */
	private Message sendmsg = new Message();
	private Message recvmsg = new Message();
	/**
	 * Decoded text not yet taken as a complete message, so partial or extra messages carry over
	 * between reads; it is cleared on each new connection.
	 */
	private final StringBuilder pending = new StringBuilder();
	/**
	 * Counts listener starts; it is only printed.
	 */
	private int countSend = 0;
	/**
	 * Set to true only in onDestroy; once true, ServerListener.run does nothing, so no connection
	 * is made and no further reconnect message is posted.
	 */
	private boolean flag = false;
	PowerManager.WakeLock wakeLock = null;
	//联网线程后的执行
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int one = msg.what;
			switch (one) {
			// Posted by each ServerListener when its run ends, which chains one connection attempt
			// after another.
			case -1: // 链接不上循环继续链接
				StartServerListener();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The current listener thread, replaced each time StartServerListener runs.
	 */
	ServerListener sl=null;
	private ViewRefReceiver1 vrr=new ViewRefReceiver1();
	
	// 自定义Binder
	public class LocalBinder extends Binder {
		/**
		 * Lets clients bound in the same process call the service directly.
		 */
		ChatService getService() {
			return ChatService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(SEND_MSG);
		// 只在本应用内收发聊天广播，别的应用发不进来，也收不到
		LocalBroadcastManager.getInstance(this).registerReceiver(vrr, myIntentFilter);
		
		//获取保存的账号和密码
		SharedPreferences settings = getSharedPreferences(INFOS, 0);
		// Empty strings are used when nothing was saved, and the login frame then carries empty
		// mobile and password values.
		account = settings.getString("account", "");
		password = settings.getString("accountpsw", "");
		System.out.println("account"+account);
		sendMsgs = new ArrayList<String>();
		recvMsgs = new ArrayList<String>();
		StartServerListener();
	}

	// 发送的信息
	private ArrayList<String> sendMsgs;
	// 接收的信息
	private ArrayList<String> recvMsgs;
	
	/**
	 * SEND_MSG broadcasts carry "msn" (text) and "to" (recipient); RECV_MSG broadcasts go out with
	 * "msn" and optionally "backservice" and "from".
	 */
	private static final String SEND_MSG = "cn.com.ixvelor.yxt.SENDMSG";
	private static final String RECV_MSG = "cn.com.ixvelor.yxt.RECVMSG";
	
	private final IBinder mBinder = new LocalBinder();
	private String account;
	private String password;
	public boolean isLogout = false;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * 新开一个线程解析返回的数据，接收从服务器端发过来的数据内容
	 */
	public class ServerListener extends Thread {
		@Override
		public void run() {
			// The whole attempt, including the reconnect request at its end, is skipped after
			// onDestroy.
			if(!flag){
				// When set (no network, a server close, or a rejected login), the pause before
				// reconnecting is 1000 ms instead of 500 ms.
				boolean isend=false;
				
				Thread.currentThread().setName("SocketBiz"+ System.currentTimeMillis());
				boolean isNetworkOn =XmlService.isNetworkAvailable(ChatService.this);
				boolean isWifiOn=XmlService.isWiFiActive(ChatService.this);
				if(isNetworkOn||isWifiOn){
						try {
							// 创建连接通道
							client = SocketChannel.open();
							// 配置为阻塞模式
							client.configureBlocking(true);
							// 在服务器端配置
							String host = MobileurlsBiz.getMobileurl(ChatService.this, 60), port = MobileurlsBiz.getMobileurl(ChatService.this, 61);
							// The stored host is used only if it is longer than one character and
							// the port only if it is non-empty; a non-numeric port makes parseInt
							// throw, which ends this attempt through the catch below.
							isa = new InetSocketAddress(host.length() > 1 ? host : "192.168.7.136", port.length() > 0 ? Integer.parseInt(port) : 7171);
							// 连接设置超时时间
							client.socket().setSoTimeout(10000);
							// 客户端与服务端建立连接
							client.connect(isa);
							
							//等待连接完成
							do {
								// In blocking mode connect returns once the connection is made, so
								// this normally breaks on the first pass; otherwise it polls every
								// 2 s.
								if (client.finishConnect()) {
									break;
								}
								Thread.sleep(2000);
							} while (true);
	
							if (client.isConnected()) {
								// 客户端向服务发出链接的请求
								SendHeatBreak("0",null);
								// 分配空间
								ByteBuffer buf = ByteBuffer.allocate(1048576);
								pending.setLength(0);
								
								boolean iscontinue=true;
								while (iscontinue) {
									// 先判断客户端是否是连接成功的
									if (client.isOpen()) {
										// 判断客户端是否已经关闭了
										if (pending.indexOf("</msg>") >= 0 || client.read(buf) != -1) {
											Intent mIntent = new Intent(RECV_MSG);
											// Code 2 (no complete message yet) and code 1 (login
											// accepted) fall to default, and the loop simply reads
											// again.
											switch(recV(buf)){
											case 13:
												client.close();
												iscontinue=false;
												isend=true;
												break;
											// Heartbeat from the server: reply with a type 1 frame
											// whose result is "received".
											case 11:
												SendHeatBreak("1","received");
												break;
											case 12://登出帐号
												mIntent.putExtra("msn","帐号已登出");
												LocalBroadcastManager.getInstance(ChatService.this).sendBroadcast(mIntent);
												break;
											case 8://成功接收到返回
												mIntent.putExtra("msn","发送聊天成功");
												mIntent.putExtra("backservice","sendsuc");
												mIntent.putExtra("from",account);
												LocalBroadcastManager.getInstance(ChatService.this).sendBroadcast(mIntent);
												break;
											case 7://收到信息
												break;
											// Login rejected; isend makes the later retry use the
											// longer pause.
											case 0:
												mIntent.putExtra("msn","数据为空");
												LocalBroadcastManager.getInstance(ChatService.this).sendBroadcast(mIntent);
												isend=true;
												break;
											case -1:
												mIntent.putExtra("msn","数据异常");
												LocalBroadcastManager.getInstance(ChatService.this).sendBroadcast(mIntent);
												break;
											default:break;
											}
										}else{
											throw new Exception("server is  closed the connection!");
										}
									}else{
										throw new Exception("server is  closed the connection!");
									}
								}
							}
						} catch (Exception ee) {
							ee.printStackTrace();
						}finally{
							try {
								if (client.isOpen()) {
									client.close();
								}
							} catch (Exception ee) {
								ee.printStackTrace();
							}
						}
					}else{
						isend=true;
					}
				// Pauses before posting -1, so a server that is unreachable is retried every 0.5 s
				// or 1 s rather than in a tight loop.
				try {
					if(isend){
						Thread.sleep(1000);
					}else{
						Thread.sleep(500);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				//重新连接
				mHandler.sendEmptyMessage(-1);
				}
			}
		}

	/**
	 * 
	 * 启动一个线程来重连服务器
	 * 
	 */
	private void StartServerListener() {
		try{
			// A still-running listener is interrupted and dropped before a new one starts; the
			// daemon flag keeps these threads from holding the process open.
			if (sl != null&&sl.isAlive()) {
				sl.interrupt();
				sl=null;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		sl = new ServerListener();
		sl.setDaemon(true);
		sl.start();

		countSend++;
		System.out.println("start listen" + countSend);
	}

	/**
	 * 只负责断开连接，不做重连操作
	 */
	private void DisConnectToServer() {
		// Closing the channel makes the listener's blocked read fail, which ends its loop.
		try {
			if (client != null && client.isOpen()) {
				client.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * 接收读取到的数据通知前台UI进行更新
	 */
	public int recV(ByteBuffer buf) {
		((Buffer) buf).flip();
		// The buffer was flipped above to expose what client.read wrote. Decoding with endOfInput
		// false leaves an incomplete multibyte sequence in buf, and compact below moves it to the
		// front. For example, a 3-byte character split after its first byte waits for the next
		// read to supply the other two. Malformed input is dropped by moving position to limit.
		Charset charset = Charset.forName("UTF-8");
		CharsetDecoder decoder = charset.newDecoder();
		// UTF-8 yields at most one char per byte, so the byte count is enough room.
		CharBuffer charbuffer = CharBuffer.allocate(buf.remaining());
		try {
			CoderResult cr = decoder.decode(buf, charbuffer, false);
			if (cr.isError()) {
				cr.throwException();
			}
		} catch (CharacterCodingException e) {
			e.printStackTrace();
			((Buffer) buf).position(buf.limit());
		}
		((Buffer) charbuffer).flip();
		// 拿到接收到的数据
		pending.append(charbuffer);
		buf.compact();
		// 一次读到的可能是半条或多条消息：只取第一条完整的，其余留到下一次（2：还没有完整的）
		String receive = XmlTools.nextMessage(pending);
		if (receive == null) {
			return 2;
		}
		System.out.println("recV"+receive);

		recvmsg = null;
		recvmsg = XmlTools.parser(receive);
		
		if (recvmsg == null ||!(receive.length()>0)) {
			return -1;
		} else return recv0(recvmsg);
	}
	
	/**
	 * Maps type and result to a code: type 0 "success" gives 1, "usernameOrPasswordIsNull" gives
	 * 0; type 1 "yes" or "no" gives 11, "logout" 12, "close" 13; type 8 "success" gives 8, and any
	 * other type 8 result is an incoming chat, which gives 7. Everything else gives -1.
	 */
	public int recv0(Message rmsg){
		String type=rmsg.getType();
//心跳验证///////////////////////////////////////////////////////////////////////////////////////////////////////////////
		if ("0".equals(type)) {
			if ("success".equals(rmsg.getResult())) {//验证成功
				return 1;
			}else if ("usernameOrPasswordIsNull".equals(rmsg
					.getResult())) {
				
					return 0;
			}
//心跳包 回复//////////////////////////////////////////////////////////////////////////////////////////////////////
		}else if("1".equals(type)){
			if ("yes".equals(rmsg.getResult())) {
				return 11;
			}else if ("logout".equals(rmsg.getResult())) {//别的地方登录了驱逐下线
				return 12;
			}else if  ("close".equals(rmsg.getResult())) {
				return 13;
			}else if  ("no".equals(rmsg.getResult())) {
				return 11;
			}
//上传结果//////////////////////////////////////////////////////////////////////////////////////////////////////
		}else if("8".equals(type)){
			if ("success".equals(rmsg.getResult())) {//接收到成功
				return 8;
			}else {//接收到消息
				System.out.println(rmsg.getContent());
				System.out.println(rmsg.getType());
				System.out.println(rmsg.getFrom());
				if(rmsg.getContent()!=null){
				Intent mIntent = new Intent(RECV_MSG);
				// Content and sender lists are joined with "#p#" into single strings for the
				// broadcast.
				mIntent.putExtra("msn",TextUtils.join("#p#", rmsg.getContent()));
				mIntent.putExtra("from",TextUtils.join("#p#", rmsg.getFrom()));
				LocalBroadcastManager.getInstance(ChatService.this).sendBroadcast(mIntent);
				//保存聊天记录：每个联系人一条，为最后一条信息
				ChatOne one = new ChatOne();
				one.setId(mIntent.getStringExtra("from"));
				one.setChatfromname(one.getId());
				one.setChatfromtype("p");
				one.setShortmsg(mIntent.getStringExtra("msn"));
				one.setShowsendtime(rmsg.getSendtime());
				// The map and id list hold only this one sender, so only that contact's row is
				// written, with empty arrays for the last two arguments.
				HashMap<String, ChatOne> items = new HashMap<String, ChatOne>();
				items.put(one.getId(), one);
				ArrayList<String> ids = new ArrayList<String>(items.keySet());
				new ChatDbService(this).CreatRowAndDelRowByChatOne("ChatOne", ChatDbService.CHATONECOLNAMES, ids, items, ids, new String[0], new String[0]);
				}
				return 7;
			}
		}
		return -1;
	}
	
	/**
	 * Builds the frame by flag: 0 login, 1 heartbeat reply (result when res is given, otherwise
	 * userid), 2, and 8 chat text to sendto. It runs on the listener thread and on per-broadcast
	 * send threads. Any exception is reported as a "senderr" broadcast.
	 */
	public void SendHeatBreak(String flag,String res){
		
		synchronized(sendmsg){
			try {
				String msn = "";
			sendmsg = new Message();
			if ("0".equals(flag)) {//登录验证
				sendmsg.setType("0");
				sendmsg.setMobile(account);
				sendmsg.setPassword(password);
			} else if ("1".equals(flag)) {//返回结果
				if(res!=null){
					sendmsg.setResult(res);
					}else{
						sendmsg.setUserid(account);
					}
				sendmsg.setType("1");
			} else if ("2".equals(flag)) {//主动接收/////////////////////////
				sendmsg.setType("2");
			}else if ("8".equals(flag)) {//发送信息
				sendmsg.setType("8");
				sendmsg.setContent(res);
				if (sendto != null) sendmsg.setTo(sendto);
			}
			
			msn=sendMessage(sendmsg);
				
				ByteBuffer bytebuf = ByteBuffer.allocate(1024 * 1024);
				((Buffer) bytebuf).clear();
				// A frame longer than the 1 MiB buffer makes put throw, which ends in the
				// "senderr" broadcast.
				bytebuf.put(msn.getBytes());
				((Buffer) bytebuf).flip();
		// With no connection yet, nothing is written and no error is broadcast.
		if (client != null) {
				// write may send only part of the buffer, so it repeats until every byte is out.
				while (bytebuf.hasRemaining()) {
					client.write(bytebuf);
				}
		}
			} catch (Exception e) {
				e.printStackTrace();
				
				Intent mIntent = new Intent(RECV_MSG);
				mIntent.putExtra("msn","信息发送失败请重试");
				mIntent.putExtra("backservice","senderr");
				LocalBroadcastManager.getInstance(ChatService.this).sendBroadcast(mIntent);
			}

		
		}
	}

	/**
	 * 根据输出新建发送的内容
	 */
	public String sendMessage(Message m) {
		// Builds the frame text for the message type; any other type returns an empty string, so
		// nothing is sent.
		String type=m.getType();
		String sendmsg="";
		String res="";
		String Userid="";
		if("0".equals(type)){
			sendmsg="<msg>"
					+"<type>"+type+"</type>"
					+"<mobile>"+m.getMobile()+"</mobile>"
					+"<password>"+m.getPassword()+"</password>"
			+"</msg>";
		}else if("1".equals(type)){
			if(m.getResult()!=null){
				res="<result>"+m.getResult()+"</result>";
			}
			if(m.getUserid()!=null){
				Userid="<userid>"+m.getUserid()+"</userid>";
			}
			sendmsg="<msg>"
					+"<type>"+type+"</type>"
					+res
					+Userid
			+"</msg>";
			System.out.println("sendMsg"+this.sendmsg+Thread.currentThread().getId());
		}else if("2".equals(type)){
			sendmsg="<msg>"
					+"<type>"+type+"</type>"
					+"<result>"+m.getResult()+"</result>"
			+"</msg>";
		}else if("8".equals(type)){
			// With content ["hi"] and to ["a"] this gives
			// <msg><type>8</type><content>hi</content><to>a</to></msg>; <to> is left out when
			// getTo() is null.
			sendmsg="<msg>"
					+"<type>"+type+"</type>"
					+"<content>"+TextUtils.join("#p#", m.getContent())+"</content>"
					+(m.getTo()!=null?"<to>"+TextUtils.join("#p#", m.getTo())+"</to>":"")
			+"</msg>";
		}
	
		return sendmsg;
	}

	
	/**
	 * Local broadcasts are delivered on the main thread, so the socket write is moved to a new
	 * thread.
	 */
	public class ViewRefReceiver1 extends BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(SEND_MSG))
            {
                final String msn = intent.getStringExtra("msn");
                // sendto is stored even when no text is present.
                sendto = intent.getStringExtra("to");
                System.out.println(msn);
                if(msn!=null){
                	new Thread(){public void run() {
                		SendHeatBreak("8", msn);
    					};
                	}.start();
                }
            }
        }
    }

	
	@Override
	public void onDestroy() {
		try{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(vrr);
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		// Ensures that any listener running afterward skips its work and posts no reconnect.
		flag = true;
		mHandler.removeCallbacks(sl);
		if (sl != null&&sl.isAlive()) {
			sl.interrupt();
			sl=null;
		}
		DisConnectToServer();
		// 关闭连接
		if (client != null) {
			try {
				client.close();
			} catch (Exception e) {
			}
		}
		System.out.println("---onDestory---");
	}

}
