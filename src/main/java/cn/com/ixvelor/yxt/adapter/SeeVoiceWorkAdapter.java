/*
 * Shows a teacher's voice homework assignments in an expandable list. Each assignment is one group
 * row, and its single child holds a nested list of student submissions. Building a child view
 * starts a background POST that fetches the submissions and the topic text. Results are cached per
 * assignment id in citems and contents, then handed to the nested adapter on the UI thread.
 * Recordings are played from myRecAudioDir, or first downloaded there with a progress dialog. The
 * worker thread and the UI exchange progress and cancellation through handler messages, pd and
 * isPdCancel.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.entity.VoiceWork;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.utils.CustomerHttpClient;
import cn.com.ixvelor.utils.ParserXmlHandlerT;
import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.audio.PlayHelper;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

public class SeeVoiceWorkAdapter  extends BaseExpandableListAdapter {

	private Activity mActivity;
	private ArrayList<VoiceWork> items;	
	private LayoutInflater inflater;
	private Context con;
	private ExpandableListView exlist;
	private Handler mHandler;
	/**
	 * Children per assignment id. A missing key means the list was never fetched or a fetch failed
	 * and should be retried; an empty list is a placeholder while a request is running.
	 */
	private HashMap<String, ArrayList<VoiceWork>> citems;
	/**
	 * Topic HTML per assignment id, cut from the reply's content element and written only once a
	 * fetch succeeds.
	 */
	private HashMap<String, String> contents;
	/**
	 * Play state of a group recording: 0 while playing, 1 when stopped. Every write clears the map
	 * first, so it holds at most one entry, and building another group's child view drops the
	 * previous group's state.
	 */
	private HashMap<String, Integer> operations;
	private String userid;
	private boolean needUpdate = true;
	
	private PlayHelper ph;	
	private File myRecAudioDir;

	private String url10;
	private String url14;
	/**
	 * Id index that addItems merges against: itemids keeps first-seen order, and itemAlls holds
	 * the newest object for each id.
	 */
	private HashMap<String, VoiceWork> itemAlls = new HashMap<String, VoiceWork>();
	private ArrayList<String> itemids = new ArrayList<String>();
	
	public SeeVoiceWorkAdapter(Activity mActivity,Context con, Handler mHandler, PlayHelper ph, File myRecAudioDir, ArrayList<VoiceWork> items, ExpandableListView exlist, String userid) {
		super();
		// A null list gives an empty adapter; otherwise every item is indexed by id so that
		// addItems can later merge into it.
		if(items!=null){
			this.items = items;
			for(int i = 0;i<this.items.size();i++){
				VoiceWork vw = this.items.get(i);
				String voiceworkid = vw.getId();
				itemids.add(voiceworkid);
				itemAlls.put(voiceworkid, vw);
			}
		}else{
			this.items = new ArrayList<VoiceWork>();
		}
		this.ph = ph;
		this.myRecAudioDir = myRecAudioDir;
		this.userid = userid;
		inflater = LayoutInflater.from(con);
		this.con = con;
		this.mActivity = mActivity;
		this.exlist = exlist;
		this.mHandler = mHandler;
		
		// Both addresses are read once: url10 is posted to for the submissions, and url14 is the
		// prefix that a file name is appended to for downloads.
		url10 = MobileurlsBiz.getMobileurl(con, 10);
		url14 = MobileurlsBiz.getMobileurl(con, 14);
						
		operations = new HashMap<String, Integer>();
		citems = new HashMap<String, ArrayList<VoiceWork>>();
		contents = new HashMap<String, String>();
	}
	
	/**
	 * Merges by id. A known id has its object replaced but keeps its place, and an unknown id goes
	 * to the end. With A,B indexed and B',C incoming, the rebuilt list is A,B',C. A null argument
	 * is ignored.
	 */
	public void addItems(ArrayList<VoiceWork> orationItems){
		if(orationItems!=null){
			ArrayList<VoiceWork> bakVoiceWorks = new ArrayList<VoiceWork>();
			for(int i = 0;i<orationItems.size();i++){
				VoiceWork vwo = orationItems.get(i);
				String id = vwo.getId();
				if(itemAlls.get(id)!=null){
					itemAlls.remove(id);
					itemAlls.put(id, vwo);
				}else{
					itemAlls.put(id, vwo);
					itemids.add(id);
				}					
			}
			for(int i = 0;i<itemids.size();i++){
				String id = itemids.get(i);
				bakVoiceWorks.add(itemAlls.get(id));
			}
			items = bakVoiceWorks;
            notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends without touching the id index, so nothing here is deduplicated, and a later addItems
	 * rebuilds only from itemids and leaves these items out.
	 */
	public void addItemsForScroll(ArrayList<VoiceWork> orationItems){
		if(orationItems!=null){
            items.addAll(orationItems);
            notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces the list wholesale and empties the id index, so a later addItems (another class's
	 * homework) does not bring the old items back.
	 */
	public void replaceItems(ArrayList<VoiceWork> orationItems){
		if(orationItems!=null){
			itemids.clear();
			itemAlls.clear();
            items = orationItems;
            notifyDataSetChanged();
		}
	}
	
	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	@Override
	public VoiceWork getChild(int groupPosition, int childPosition) {
		String pid = items.get(groupPosition).getId();
		ArrayList<VoiceWork> cayy = citems.get(pid);
		if(cayy!=null&&cayy.size()>0)
		{
			return cayy.get(childPosition);
		}
		else
		{
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		System.out.println("getChildView");
				
		// Views are inflated fresh on every call, ignoring convertView, because the background
		// fetch writes into the very head and foot built here.
		View v = inflater.inflate(R.layout.item_efssublist, null);
		View foot = inflater.inflate(R.layout.item_foot1, null);
		View head = inflater.inflate(R.layout.item_head, null);
		final SubListView slv = (SubListView) v.findViewById(R.id.efs_list);
		// 长上下滑动时横白条线
		final LinearLayout ll_top_shadow = (LinearLayout) foot.findViewById(R.id.ll_top_shadow);
		final LinearLayout ll_rightshow = (LinearLayout) head.findViewById(R.id.ll_rightshow);
		ll_top_shadow.setVisibility(View.VISIBLE);
		
		//收起按钮
		final Button bt_longclick = (Button) foot.findViewById(R.id.bt_longclick);
		
		final TextView headview = (TextView) head.findViewById(R.id.content);
		Button btplay = (Button) head.findViewById(R.id.buttonplay);
		
		final VoiceWork pvw = items.get(groupPosition);
		final String pid = pvw.getId();
		//tFilename 播放文件的名字
		final String tFilename = pvw.getTemp3();
		
		// Without a file name for the group recording, the play area is hidden.
		if(tFilename==null){
			ll_rightshow.setVisibility(View.GONE);
		}else{
			ll_rightshow.setVisibility(View.VISIBLE);
		}
		
		// Marks this group as stopped and forgets any other group's state.
		operations.clear();
		operations.put(pid, 1);
		/**
		 * 点击播放
		 */
		btplay.setOnClickListener(new Button.OnClickListener() {
		    public void onClick(View v) {
		    	 try {
					// isInsideDir below rejects a name that resolves outside the canonical
					// directory.
					String tFilenameAll = myRecAudioDir.getCanonicalFile()+File.separator+tFilename;
					final File tfile =new File(tFilenameAll) ;
					
						final Button bta = (Button)v;
						
						// A present file makes the tap toggle playback. Otherwise the file is
						// downloaded into myRecAudioDir under the same name, so a later tap finds
						// it and plays it.
						if(tfile.isFile() && isInsideDir(myRecAudioDir, tfile)){
							// operations.get(pid) is null if another child view replaced the map
							// since this view was built. That counts as not playing, so the tap plays.
							if(!Integer.valueOf(0).equals(operations.get(pid))){
								
								// When playback ends by itself, the listener resets the state and
								// the icon, so the next tap starts playback instead of stopping
								// it.
								ph.init(new MediaPlayer.OnCompletionListener() {
									
									@Override
									public void onCompletion(MediaPlayer mp) {
										operations.clear();						
										operations.put(pid, 1);
										bta.setBackgroundResource(R.drawable.musicstart);
										
									}
								});
								ph.startPlay(tfile);
								operations.clear();
								operations.put(pid, 0);
								bta.setBackgroundResource(R.drawable.musicstop);
								
							}else{
								// A tap while playing releases the player through PlayHelper and
								// shows the start icon again.
								ph.destory();
								operations.clear();			
								operations.put(pid, 1);
								bta.setBackgroundResource(R.drawable.musicstart);
							}
						}else{
							// 对话框须在主线程创建，下载本身在 getFile 的子线程中进行
							showWaitDialog();
							getFile(url14,tFilename);
						}
				
					
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }
		});

		
		ArrayList<VoiceWork> vws;
		// A null cached list means the children have not been fetched. An empty
		// placeholder is stored right away so that rebuilding the view does not start a second
		// request while the first is running.
		if(citems.get(pid)==null)
		{
			String baseContent = " 努力加载中... ";
			vws = new ArrayList<VoiceWork>();
			// The POST form fields, paired by index in getVoiceWorkByTeacher.
			String[] keys = {"userid","voiceworkid","role"};
			String[] vals = {userid,pid,"t"};
			// The request runs off the UI thread because Android forbids network access on the
			// main thread; results come back through runOnUiThread.
			Thread thread = new Thread()
			{
				public void run(){
					getVoiceWorkByTeacher(keys, vals,slv,foot,head);
				}
			};
			thread.start();
			citems.put(pid, vws);
			Spanned text = Html.fromHtml(baseContent); 			
			headview.setText(text);
			headview.setTextColor(Color.parseColor("#000000"));
			
		}
		else
		{
			vws = citems.get(pid);
			String baseContent = contents.get(pid);
			// Reaching this branch means citems holds a list. While the first request is still
			// loading, only the placeholder is stored and contents.get(pid) is not set yet.
			if(baseContent==null) baseContent = " 努力加载中... ";
			Spanned text = Html.fromHtml(baseContent); 			
			headview.setText(text);
			headview.setTextColor(Color.parseColor("#000000"));
			
		}
		slv.addHeaderView(head);
		slv.addFooterView(foot);		
		// The nested adapter starts with the cached list, which is the empty placeholder on a
		// first fetch. It shares handler, so the messages it sends reach handleMessage below.
		SeeVoiceWorkItemAdapter adapter = new SeeVoiceWorkItemAdapter(handler,inflater,ph,vws,myRecAudioDir);
		slv.setAdapter(adapter);
				
		  /**
		   * 点击收起
		   */
		   bt_longclick.setOnClickListener(new View.OnClickListener() {
			   
			    public void onClick(View v) {
			    	if(exlist.isGroupExpanded(groupPosition))
					{
						//收起
						exlist.collapseGroup(groupPosition);
					}
			    }
			});
		
		//listview 响应事件
		slv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
        	@Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id)
            {
        		System.out.println(""+position);
        		if(position==0){
        			
        		}else{
        			slv.getCount();
        		}
            }
        });
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group always has exactly one child: the nested list view that holds all its
		// submissions.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		final ViewHolder holder;
        // Holder pattern: the child views are looked up once per inflated row and reused through
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_efs_ex, null);
        	
            holder = new ViewHolder();
            holder.ll_topwhite = (LinearLayout) convertView
                    .findViewById(R.id.english_t_topwhite);
            holder.ll_top = (LinearLayout) convertView
                    .findViewById(R.id.english_t_topline);
            holder.tv_efsex_tag = (TextView) convertView
                    .findViewById(R.id.english_t_tag);
            holder.tv_efsex_title = (TextView) convertView
                    .findViewById(R.id.english_t_text);
            holder.tv_efsex_div = (TextView) convertView
                    .findViewById(R.id.english_t_text1);
            holder.tv_efsex_comp = (TextView) convertView
                    .findViewById(R.id.english_t_text2);
            holder.ll_bottom = (LinearLayout) convertView
                    .findViewById(R.id.english_t_bottomline);
            holder.ll_bottom1 = (LinearLayout) convertView
                    .findViewById(R.id.english_t_bottom);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		
		
				
		// The arrow icon and the bottom line follow the expanded state, and only the first group
		// shows the white top spacer.
		if (exlist.isGroupExpanded(groupPosition)) {
			holder.tv_efsex_tag.setBackgroundResource(R.drawable.ex_open);	
			holder.ll_bottom.setVisibility(View.VISIBLE);
		} else {
			holder.tv_efsex_tag.setBackgroundResource(R.drawable.ex_closed);
			holder.ll_bottom.setVisibility(View.GONE);
		}

		if (groupPosition == 0) {
			holder.ll_topwhite.setVisibility(View.VISIBLE);
		} else {
			holder.ll_topwhite.setVisibility(View.GONE);
		}
		// The last group shows both bottom lines only while collapsed; alpha 96 out of 255 makes
		// the lower background partly transparent.
		if (groupPosition == getGroupCount() - 1) {
			if (!exlist.isGroupExpanded(groupPosition)) {
				// 要最后一个分类在没有展开状态下显示一条分割线
				holder.ll_bottom.setVisibility(View.VISIBLE);
				holder.ll_bottom1.setVisibility(View.VISIBLE);
				holder.ll_bottom1.getBackground().setAlpha(96);
			} else {
				// 其他都不显示
				holder.ll_bottom.setVisibility(View.GONE);
				holder.ll_bottom1.setVisibility(View.GONE);
			}
		} else {
			holder.ll_bottom1.setVisibility(View.GONE);
		}

		VoiceWork item = items.get(groupPosition);
		String title = item.getTitle();
		if (title == null) {
			title = "无";
		}
		holder.tv_efsex_title.setText(title);

		String datefrom = item.getDate();
		String dtfrom = "";
		// Dates are read as yyyyMMdd strings, so "12345678" becomes "1234-56-78". Missing or
		// shorter values stay empty, and characters beyond the eighth are ignored.
		if (datefrom == null || "".equals(datefrom) || datefrom.length() < 8) {
			
		} else {
			String Y = datefrom.substring(0, 4);
			String M = datefrom.substring(4, 6);
			String D = datefrom.substring(6, 8);
			dtfrom = Y + "-" + M + "-" + D;
			
		}

		String dateto = item.getTemp1();
		String dtto = "";
		if (dateto == null || "".equals(dateto) || dateto.length() < 8) {
		} else {


			String Y = dateto.substring(0, 4);
			String M = dateto.substring(4, 6);
			String D = dateto.substring(6, 8);
			dtto = Y + "-" + M + "-" + D;
		}
		// Counts are left-padded to three digits, so "7" becomes "007". Longer values are kept
		// whole, not cut.
		String total = item.getType();
		if (total == null) {
			total = "000";
		} else {
			if (total.length() < 3) {
				int div = 3 - total.length();
				while (div > 0) {
					total = "0" + total;
					div--;
				}
			}
		}
		String comp = item.getCompletion();
		if (comp == null) {
			comp = "000";
		} else {
			if (comp.length() < 3) {
				int div = 3 - comp.length();
				while (div > 0) {
					comp = "0" + comp;
					div--;
				}
			}
		}

		// For example, a completion of "3" and a type of "12" display as "003/012".
		holder.tv_efsex_comp.setText(comp + "/" + total);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class ViewHolder {
        private LinearLayout ll_topwhite;
        private LinearLayout ll_top;
        private TextView tv_efsex_tag;
        private TextView tv_efsex_title;
        private TextView tv_efsex_div;
        private TextView tv_efsex_comp;
        private LinearLayout ll_bottom;
        private LinearLayout ll_bottom1;
        
    }
	
	/**
	 * Posts keys[i]=vals[i] pairs to url10, with vals[1] as the assignment id. A 200 reply
	 * starting with the utf-8 XML declaration yields the topic text and the parsed submissions.
	 * result then picks the outcome in finally: null means failure, "-1" means an unparsable list,
	 * and anything else means success. It must run off the UI thread; every view and cache change
	 * is posted to it.
	 */
	public void getVoiceWorkByTeacher(String[] keys,String[] vals,final SubListView slv,final View foot,final View head)
	{				
		final String pid = vals[1];
		String result=null; //保存反馈结果编号
		HttpPost httpRequest=new HttpPost(url10);
		List <NameValuePair> params=new ArrayList<NameValuePair>();
		// keys must be at least as long as vals, since pairs are matched by index.
		for(int i = 0;i<vals.length;i++){
			params.add(new BasicNameValuePair(keys[i], vals[i]));
		}
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

	    	DefaultHttpClient defaultHttpClient = CustomerHttpClient.getHttpClient();
	    	HttpResponse httpResponse = defaultHttpClient.execute(httpRequest); 

			Log.i("---修改密码接口返回代码---", httpResponse.getStatusLine().getStatusCode()+"");
		    // Any other status leaves result null, which finally reports as a failure.
		    if(httpResponse.getStatusLine().getStatusCode()==200){
	            HttpEntity entity= httpResponse.getEntity();
	            result=EntityUtils.toString(entity);
	            String headstr = "<?xml version='1.0' encoding='utf-8'?>";
	            if(result != null && result.startsWith(headstr)){						
					APKHelper.PrintDebug("result"+"+"+pid+"_"+result);
					//得到话题
					int start;
					int end;
					start = result.indexOf("<content>");
					end = result.indexOf("</content>");
					System.out.println(end);
					// 9 is the length of "<content>", so the text starts right after the opening
					// tag. If either tag is missing, indexOf returns -1 and substring throws; the
					// catch below turns that into a failure.
					final String content = result.substring(start+9,end);

					//得到话题下学生语音作业集合集合
					 final ArrayList<VoiceWork> arrayvw = getVoiceWorksFromXmlStr(result);
					if(arrayvw!=null){
						// Adding the head and foot made the list wrap its adapter in a
						// HeaderViewListAdapter, so the nested adapter is unwrapped to replace its
						// items.
						final SeeVoiceWorkItemAdapter ovwa = (SeeVoiceWorkItemAdapter) ((HeaderViewListAdapter) slv.getAdapter())
								.getWrappedAdapter();
								
						// Cache writes happen on the UI thread, the same thread on which
						// getChildView reads citems.
						mActivity.runOnUiThread(new Runnable() {
					        public void run() {
					        	final TextView tvhead = (TextView) head.findViewById(R.id.content);
					        	Spanned text = Html.fromHtml(content); 			        	
					        	tvhead.setText(text);
					        	tvhead.setVisibility(View.VISIBLE);
					        	//更新集合
				            	if(citems.get(pid)==null){
					            	contents.put(pid, content);
					            	citems.put(pid, arrayvw);
				            	}else{
				            		citems.remove(pid);
				            		citems.put(pid, arrayvw);				            		
				            		contents.remove(pid);
				            		contents.put(pid, content);
				            	}	
				            	ovwa.replaceItems(arrayvw);	
					       }
					    });				
					}else{
						result = "-1";
					}
					
				}else{
					result = null;
				}			    
			}			
		    
		}catch (Exception e) {
			e.printStackTrace();
			result = null;
		}finally{
			
			// A failure removes the cache entry, placeholder included, so the next build of the
			// child view retries the fetch.
			if(result==null){
				mActivity.runOnUiThread(new Runnable() {
 			        public void run() {
 			        	final Button bt_more = (Button) foot.findViewById(R.id.bt_more);
 			        	citems.remove(pid);
 								        	 			        	
 			        	bt_more.setText(" 加载失败请重试 ");
 			        	
 			        	final TextView tvhead = (TextView) head.findViewById(R.id.content);
 			        	tvhead.setVisibility(View.GONE);
 				   }
 			    });				
			}else{
				final String res = result;
				// This runnable is posted after the success runnable, and the UI thread runs them
				// in posting order, so contents.get(pid) is already filled when it is read here.
				mActivity.runOnUiThread(new Runnable() {
			        public void run() {
			        	final TextView tvhead = (TextView) head.findViewById(R.id.content);
							        	 			        	
			        	final Button bt_more = (Button) foot.findViewById(R.id.bt_more);
			        	if(res.equals("-1"))
			        	{
			        		// An unparsable list also clears the cache entry, so it is fetched
			        		// again next time.
			        		citems.remove(pid);
			        		bt_more.setText(" 暂无数据... ");
			        	}
			        	else
			        	{
				        	Spanned text = Html.fromHtml(contents.get(pid)); 			        	
				        	tvhead.setText(text);
				        	bt_more.setText(" 收起 ");
			        	}
				   }
			    });				
			}
		}
	}
	
	/**
	 * Parses the reply with SAX through ParserXmlHandlerT and returns the handler's result. A
	 * configuration, parse or I/O error gives null, which the caller reports as no data.
	 */
	public ArrayList<VoiceWork> getVoiceWorksFromXmlStr(String xml)
    {    	
    	boolean isNoerr = true;
    	ParserXmlHandlerT oParserXmlHandler = new ParserXmlHandlerT(1);
    	byte[] xmlBytes = xml.getBytes();
    	ByteArrayInputStream oInputStream = new ByteArrayInputStream(xmlBytes);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        ArrayList<VoiceWork> array = new ArrayList<VoiceWork>();
        try
        {
            SAXParser parser = factory.newSAXParser();         
            parser.parse(oInputStream, oParserXmlHandler);
            array = oParserXmlHandler.getResult();
    	}
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
            isNoerr = false;
        }
        catch (SAXException e)
        {
            e.printStackTrace();
            isNoerr = false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            isNoerr = false;
        }
        if(isNoerr==false){
        	array = null;
        }
        return array;
    }
	
	private ProgressDialog pd;
	/**
     * 下载文件
     */
    private void getFile(final String strPath, final String filename) {
        try {
            /**
             * 开启新线程去下载
             */
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        // getDataSource handles its own errors, and anything that still escapes is
                        // dropped here.
                        getDataSource(strPath, filename);
                    } catch (Exception e) {

                    }
                }
            };
            new Thread(r).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取音频文件
     */
    private int filelength = 0;
    private void getDataSource(String strPath, String filename) {
        try {
            /*判断是否为合法的地址*/
            if (!URLUtil.isNetworkUrl(strPath+filename)) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(con, "不是正常的URL！", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
	            // The name is checked against the directory before any network access. A name
	            // resolving outside it raises IOException, and the catch below then closes the
	            // dialog.
	            File file = new File(myRecAudioDir.getCanonicalPath(), filename);
	            if (!isInsideDir(myRecAudioDir, file)) {
	                throw new IOException("invalid file name: " + filename);
	            }
	            URL myURL = new URL(strPath+filename);
	            HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
	            conn.connect();
	            InputStream is = conn.getInputStream();
	            //获取文件大小
	            filelength = conn.getContentLength();
	            if (is == null) {
	                throw new RuntimeException("stream is null");
	            }
	
	            //将流写入文件
	            if(file.exists()){
	            	//获取当前文件真实大小
	            	long alerysize = file.length();
	            	// An existing file is kept only when it is non-empty and its size equals the
	            	// reported length. For example, 5000 bytes locally against 20000 from the
	            	// server means it is deleted and downloaded again.
	            	if(alerysize == 0l||alerysize!=filelength){
	            		startFileAndShowPD(true, file, is);
	            	}
	            }else{
	            	startFileAndShowPD(false, file, is);
	            }
	           
	
	            //如果不是主动取消 则继续完成 隐藏进度条对话框
	            if(!isPdCancel){
		            if (pd.isShowing()) {
		                pd.cancel();
		            }
		        }else{
		        	isPdCancel = false;
		        }
	
	            try {
	                conn.disconnect();
	                is.close();
	            } catch (Exception ex) {
	                ex.printStackTrace();
	            }
            }
        }  catch (UnknownHostException e){
        	
        	mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(con, "下载失败，请检查网络！", Toast.LENGTH_SHORT).show();
                }
            });
            // Failures close the dialog so it does not stay on screen.
            if (pd!=null&&pd.isShowing()) {
                pd.dismiss();
            }
        	e.printStackTrace();
        } catch (Exception e) {
            if (pd!=null&&pd.isShowing()) {
                pd.dismiss();
            }
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first. The separator added to the
     * base stops "/data/rec" from accepting "/data/records/x".
     */
    private static boolean isInsideDir(File dir, File f) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return f.getCanonicalPath().startsWith(base);
    }

    /**
     * Set by the Back key in the dialog and read by the download loop on the worker thread;
     * getDataSource resets it after a cancelled download.
     */
    private boolean isPdCancel = false;
    /**
     * Copies the stream into file in reads of up to 8092 bytes and sends the running total to
     * handler as message 994 after each one. For example, 20000 bytes read as 8092, 8092 and 3816
     * report 8092, 16184 and 20000. If the loop stops early, through cancel or an exception,
     * finally deletes the partial file.
     */
    private void startFileAndShowPD(boolean isFileExist, File file,
                                    InputStream is) throws IOException {
        // The maximum is set only while the dialog is still up.
        if (pd != null && pd.isShowing()) {
            pd.setMax(filelength);
        }
        //如果文件已经存在则首先删除本地以前的文件
        if (isFileExist) {
            file.delete();
        }

        String permission = "755";
        String apkComm = "chmod " + permission + " " + file.getCanonicalPath();
        Runtime runtime = Runtime.getRuntime(); //获取运行时
        runtime.exec(apkComm);

        FileOutputStream fos = new FileOutputStream(file);
        BufferedInputStream bis = new BufferedInputStream(is);
        byte[] buf = new byte[8092];
        int numread = 0;
        int readall = 0; //已读字节数
        boolean complete = false;
        try {
        /*写入本地并实时显示进度*/
        while (((numread = bis.read(buf)) > 0)) {
            readall += numread;

          // 发送下载进度
          Message msg = new Message();  
          msg.what = 994;
          msg.obj = readall;	            
	      handler.sendMessage(msg);
            
            fos.write(buf, 0, numread);
            // The check comes after the write, so a cancel still writes the chunk just read, and
            // the partial file is then deleted.
            if (isPdCancel) break;
        }
        // read returns -1 at the end of the stream, so complete is true only when the loop ended
        // there and not at the cancel break.
        complete = numread <= 0;
        } finally {
            fos.close();
            bis.close();
            if (!complete) {
                file.delete();
            }
        }
    }
    
    // ---下载资源---
    public void showWaitDialog() {
        pd = new ProgressDialog(con);
        pd.setMessage("正将学生的录音下载到本地，请稍候...");
        pd.setIndeterminate(false);
        pd.setCancelable(false);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (pd != null && pd.isShowing()) {
                        pd.cancel();
                        isPdCancel = true;
                    }
                }
                return false;
            }
        });
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.show();
    }
    
    /**
     * Bound to the looper of the thread that constructs the adapter. Both cases touch views and
     * pd, so that must be the UI thread; the download worker posts progress here.
     */
    private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
            {
              case 800:
              {
            	  // Message 800 carries a VoiceWork whose temp2 is the file name; names of four
            	  // characters or fewer are treated as absent.
            	  VoiceWork vw =(VoiceWork)msg.obj;
					String filename = vw.getTemp2();
					System.out.println(filename+"-----------------------");
					if(filename!=null&&filename.length()>4){
						showWaitDialog();
						getFile(url14,filename);
					}else{
						Toast.makeText(con, "这是系统升级前的英语作业,没有收录学生的音频文件", Toast.LENGTH_LONG).show(); 
						notifyDataSetChanged();
					}
            	 break;
              } 
              // Message 994 carries the cumulative byte count as an Integer and is ignored once
              // the dialog is gone.
              case 994:
            	  if (pd!=null&&pd.isShowing()) {
                	  pd.setProgress((Integer)msg.obj);
                 }
                   break;
            } 

		}
		
	};
	
}
