/*
 * Shows the user's school video list and opens a player for a chosen entry. onCreate reads the
 * user, role and school from preferences, then builds the pager page, the school tree and the
 * bottom-bar listeners. It then asks S03NetBiz for the list. onBack_OK parses each JSON entry into
 * a map, and loadOpenClassList turns the maps into VideoListItems, a tree of mptype groups and a
 * list of places, binding each to an adapter. onEnd reports the status and ends the
 * pull-to-refresh state. Clicks on groups or places filter the shared list adapter, and clicks on
 * items check the open day, time and role before playback.
 */
package cn.com.ixvelor.yxt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.entity.VideoListItem;
import cn.com.ixvelor.ui.view.XListView;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.utils.DateTools;
import cn.com.ixvelor.yxt.adapter.MyPagerAdapter;
import cn.com.ixvelor.yxt.adapter.SubSelectAdapter;
import cn.com.ixvelor.yxt.adapter.VideoListAdapter;
import cn.com.ixvelor.yxt.adapter.VideoPlayAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.network2015.interfaces.iPostToServer;
import cn.com.ixvelor.yxt.sunnyschool.S03NetBiz;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.utils.SDKLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import nb.dialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:云视频Activity
 */
public class S03Video extends BaseMainActivity {
	/**
	 * The inflated page added to the pager, and the root in which the list and the empty-list
	 * image are looked up.
	 */
	private View videoview;
	private XListView lv_s03video_list;
	private MyPagerAdapter mpa;
	private TextView tv_live;

	private ImageView iv_live_icon;
	/**
	 * The single list adapter shared by every refresh and filter. Filters act on it in place
	 * through searchItemsByMptype and searchItemsByName.
	 */
	private VideoListAdapter vla;
	private VideoPlayAdapter myAdapter;
	private VideoPlayAdapter myAdapter1;
	private String userid;
	private String userrole;
	private String sId;
	private String sName;
	private UserLoginInfo user = null;
	/**
	 * Formats the current time as yyyyMMddHHmm, so dividing the value by 10000 leaves yyyyMMdd for
	 * comparing with a dated day.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

	/**
	 * Maps a school id to its display name. Only the stored school is put here, so items from any
	 * other school id get a null school name.
	 */
	HashMap<String, String> schoolNames = new HashMap<String, String>();

	ArrayList<String> schoolIds = new ArrayList<String>();
	ArrayList<String> mptypes = new ArrayList<String>();
	/**
	 * Built on the UI thread by loadOpenClassList: each place name maps to the ids of all videos
	 * held there.
	 */
	HashMap<String, ArrayList<String>> place4CamIds = new HashMap<String, ArrayList<String>>();

	/**
	 * Maps each video id to an id and place-name pair, for the place selector adapter.
	 */
	HashMap<String, HashMap<String, String>> childIdsToChildItems = new HashMap<String, HashMap<String, String>>();

	private SubSelectAdapter subAdapter;
	/**
	 * The id of the currently selected school node. It starts as the stored school and changes
	 * when a school node is clicked.
	 */
	private String changeableSID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 定义SharedPreferences对象
		SharedPreferences sp = getSharedPreferences("yxtData", MODE_PRIVATE);
		// The loaded user is used later in item clicks for the role checks, so item clicks rely on
		// this load having returned a user.
		this.user = CommunicateWithServer.loadCurUser(this,
				UserLoginInfo.class);
		// Missing keys fall back to empty strings. userid and userrole are the two parameters of
		// every list request.
		userid = sp.getString("userId", "");
		userrole = sp.getString("userrole", "");
		sName = sp.getString("pschoolname", "");
		sId = sp.getString("pschoolid", "");
		changeableSID = sId;
		schoolNames.put(sId, sName);
		schoolIds.add(sId);
		// 初始化View
		initViewPager_View();
		initViewPager_ViewClickListener();

		// initViewPager_View turns load-more on, so it is turned off again here until the first
		// response decides it from the item count.
		lv_s03video_list.setPullLoadEnable(false);

		getVedios();
	}

	/**
	 * @方法名：initViewPager_View
	 * 
	 * @功能描述：初始化ViewPager
	 * 
	 */
	private void initViewPager_View() {
		// 隐藏时间轴部分的View
		getLl_video_seltime().setVisibility(View.GONE);
		getV_video_seltimeline().setVisibility(View.GONE);
		// 更换“主页面-直播”基础部分的图片和字体颜色
		iv_live_icon = (ImageView) getLl_main_live().findViewById(
				R.id.iv_live_icon);
		iv_live_icon.setBackgroundResource(R.drawable.main_live_touch);
		tv_live = (TextView) getLl_main_live().findViewById(R.id.tv_live);
		tv_live.setTextColor(Color.parseColor("#00aaff"));

		// 云视频View，添加到ViewPager
		videoview = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.s03video, null);
		lv_s03video_list = (XListView) videoview
				.findViewById(R.id.lv_s03video_list);
		// Starts with no data and status 0. The items arrive later through replaceItems in
		// loadOpenClassList.
		vla = new VideoListAdapter(this, null, null, null);
		vla.setStatus(0);
		lv_s03video_list.setAdapter(vla);

		// Pull-to-refresh and load-more both reload the whole list. The next page is not requested
		// separately.
		lv_s03video_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getVedios();
			}

			@Override
			public void onLoadMore() {
				getVedios();
			}
		});
		lv_s03video_list.setPullLoadEnable(true);
		lv_s03video_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VideoListItem vli = (VideoListItem) parent.getAdapter()
						.getItem(position);
				// Admin or leader roles may open inactive items. Other users get a toast and
				// nothing starts. For active items, other users are also checked against today's
				// time window.
				boolean isActive = vli.isActive();
				
				Intent i = new Intent(S03Video.this, S13VideoPlay.class);
				if (!isActive) {
					if(!user.hasRole("校管理员") && !user.hasRole("校领导")){
						Toast.makeText(S03Video.this, "开放时间已过", Toast.LENGTH_LONG).show();
						return;
					}
				}else{
					if(user.hasRole("校管理员") || user.hasRole("校领导")){
					}else{
						// HHmm turns the current time into a number such as 1405 for 14:05,
						// matching the form of ftime and ttime.
						SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
						
						int ftime = vli.getFtime();
						int ttime = vli.getTtime();
						i.putExtra("ftime", ftime);
						i.putExtra("ttime", ttime);
						// The window check runs only when at least one bound is set. For example,
						// with ftime 830, ttime 1200 and a current time of 1405, ttime is earlier
						// than n, so the item becomes inactive and a toast is shown.
						if(ftime != -1 || ttime != -1){
							long n = Long.parseLong(sdf.format(new Date()));
							if(isActive && ftime > n){
								isActive = false;
							}
							if(isActive && ttime != -1 && ttime < n){
								isActive = false;
							}
							if(!isActive){
								Toast.makeText(S03Video.this, "开放时间已过", Toast.LENGTH_LONG).show();
								return;
							}
						}

					}
				}
				i.putExtra("url", vli.getFilepath());
				startActivity(i);
			}
		});

		// The video page is added to the shared pager list before the pager adapter is built from
		// that list.
		getListViews().add(videoview);
		mpa = new MyPagerAdapter(getListViews());
		getVp().setAdapter(mpa);
		ArrayList<String> level0Ids = new ArrayList<String>();// 父节点（学校）的集合
		HashMap<String, HashMap<String, String>> level0Infos = new HashMap<String, HashMap<String, String>>();

		// One tree node per school, keyed by school id. At this point schoolIds holds only the
		// stored school.
		for (int i = 0; i < schoolIds.size(); i++) {
			level0Ids.add(schoolIds.get(i));
			HashMap<String, String> items = new HashMap<String, String>();
			items.put("id", schoolIds.get(i));
			items.put("name", schoolNames.get(schoolIds.get(i)));
			level0Infos.put(schoolIds.get(i), items);
		}
		myAdapter = new VideoPlayAdapter(getApplicationContext(), level0Ids,
				level0Infos);
		getListView().setAdapter(myAdapter);

	}

	/**
	 * @方法名：initViewPager_ViewClickListener
	 * 
	 * @功能描述：初始化ViewPager的OnCliek监听
	 * 
	 */
	private void initViewPager_ViewClickListener() {
		// The other two bottom-bar entries open their screens and finish this one, so returning
		// does not reuse this instance.
		getLl_main_demand().setClickable(true);
		getLl_main_demand().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(S03Video.this, S04VOD.class);
				startActivity(i);
				S03Video.this.finish();
				overridePendingTransition(android.R.anim.slide_out_right,
						android.R.anim.slide_in_left);
			}
		});

		getLl_main_other().setClickable(true);
		getLl_main_other().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(S03Video.this, PersonCenter.class);
				startActivity(i);
				S03Video.this.finish();
				overridePendingTransition(android.R.anim.slide_out_right,
						android.R.anim.slide_in_left);
			}
		});
		// 点击左边的学校节点，选中该节点并重新拉取视频列表
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				HashMap<String, String> item = myAdapter.getItem(position);
				// Marks the clicked school as selected and redraws the tree, then reloads the
				// list.
				changeableSID = "" + item.get("id");
				myAdapter.setSelectedPosition(changeableSID);

				myAdapter.notifyDataSetInvalidated();
				getVedios();
			}
		});
	}

	private void getVedios() {

			// The endpoint comes from MobileurlsBiz. The request is sent with the user id and
			// role, and its callbacks arrive through iPostToServer.
			String apiurl = MobileurlsBiz
					.getMobileurl(this, 20);
	
			S03NetBiz oS03NetBiz = new S03NetBiz(apiurl,
					new String[] { userid, userrole }, new iPostToServer() {
	
				@Override
				public void onEnd(final int statusCode,String result) {
					APKHelper.PrintDebug(result);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (statusCode == -1) {
								Toast.makeText(getApplicationContext(), "网络异常...",
										Toast.LENGTH_LONG).show();
							} else if (statusCode != 200 && statusCode != -1) {
								Toast.makeText(getApplicationContext(),
										"阳光校园视频服务异常..." + statusCode, Toast.LENGTH_LONG)
										.show();
							}
							vla.notifyDataSetChanged();
							// 判断是否显示拉取更多
							if (vla.getCount() >= 10) {
								lv_s03video_list.setPullLoadEnable(true);
							} else {
								lv_s03video_list.setPullLoadEnable(false);
							}
							lv_s03video_list.stopRefresh();
							lv_s03video_list.stopLoadMore();

						}
					});			
					
				}
	
				@Override
				public void onBack_OK(String result) {
					APKHelper.PrintDebug(result);
					if (null == result) {
						return;
					}else if (result.contains("\"msgcode\":\"0000\"")) {
					ArrayList<HashMap<String, Object>> kqs = new ArrayList<HashMap<String, Object>>();

					try {
						JSONObject rr = new JSONObject(result);
						// The videos are read from the sunVedios array in the first element of the
						// body array. A missing key raises JSONException and takes the error path
						// below.
						JSONArray rs0 = rr.getJSONArray("body");
						JSONObject rs1 = rs0.getJSONObject(0);
						JSONArray rs = rs1.getJSONArray("sunVedios");

						for (int i = 0; rs != null && i < rs.length(); i++) {
							HashMap<String, Object> openClasses = new HashMap<String, Object>();
							JSONObject jo = rs.getJSONObject(i);
							if (jo == null) {
								continue;
							}
							// Counts required fields that are missing: id, clsName, url, schoolid
							// and mptype.
							int errs = 0;

							if (jo.has("id")) {
								openClasses.put("id", jo.getInt("id"));
							} else {
								errs++;
							}

							boolean isActive = true;
							long n = Long.parseLong(sdf.format(new Date()));

							// With no day field, the entry counts as every day. For example,
							// 99999993 gives week 3 and is active only when
							// DateTools.getWeekOfDate() returns 3, and 99999915 is active only
							// when DateTools.getMonthOfDate() returns 15.
							int day = 99999999;
							if (jo.has("day")) {
								day = jo.getInt("day");
							}
							String daytime = null;
							// day: 99999999为每天，9999999X为每周X，999999XX为每月XX号，其余为yyyyMMdd日期
							if (day == 99999999) {
								daytime = "每天";
							} else if (day >= 99999991 && day <= 99999997) {
								int w = DateTools.getWeekOfDate();
								int week = day - 99999990;
								daytime = "每周" + week;
								if (w != week) {
									isActive = false;
								} else {
								}
							} else if (day >= 99999901 && day <= 99999931) {
								int w = DateTools.getMonthOfDate();
								int week = day - 99999900;
								if (w != week) {
									isActive = false;
								} else {
								}
								daytime = "每月" + week + "号";
							} else {
								// A dated day is active only on that date. Its label splits
								// yyyyMMdd by dividing by 10000 and 100 into year, month and day
								// parts.
								if (day == (n / 10000)) {
									isActive = true;
								} else {
									isActive = false;
								}
								daytime = (day / 10000) + "年";
								day = day % 10000;
								daytime = daytime + (day / 100) + "月"
										+ (day % 100) + "日";
							}

							// ftime defaults to 0 and ttime to -1, so an entry with no toTime has
							// no end bound in the click check.
							int ftime = 0;
							String starttime = null;
							String endtime = null;
							if (jo.has("fromTime")) {
								String addHZero = "";
								String addMZero = "";
								ftime = jo.getInt("fromTime");
								// For example, fromTime 905 gives h=9 and m=5, which are padded to
								// "09:05". A value of 1430 gives "14:30".
								int h = ftime / 100;
								int m = ftime % 100;
								if (h < 10) {
									addHZero = "0";
								}
								if (m < 10)
									addMZero = "0";
								starttime = addHZero + h + ":" + addMZero + m;
							}

							int ttime = -1;
							if (jo.has("toTime")) {
								String addHZero = "";
								String addMZero = "";
								ttime = jo.getInt("toTime");
								int h = ttime / 100;
								int m = ttime % 100;
								if (h < 10) {
									addHZero = "0";
								}
								if (m < 10)
									addMZero = "0";
								endtime = addHZero + h + ":" + addMZero + m;
							}

							openClasses.put("time", daytime);
							openClasses.put("ftime", ftime);
							if (null != starttime) {
								openClasses.put("starttime", starttime);
							}
							openClasses.put("ttime", ttime);
							if (null != endtime) {
								openClasses.put("endtime", endtime);
							}
							openClasses.put("active", isActive);

							if (jo.has("clsName")) {
								openClasses.put("place", jo.getString("clsName"));
							} else {
								errs++;
							}

							if (jo.has("url")) {
								openClasses.put("url", jo.getString("url"));
							} else {
								errs++;
							}
							
							if (jo.has("schoolid")) {
								openClasses.put("sid", jo.getString("schoolid"));
							} else {
								errs++;
							}
							
							if (jo.has("mptype")) {
								openClasses.put("mtype", jo.getString("mptype"));
							} else {
								errs++;
							}

							// The first entry that misses any required field ends parsing:
							// loadOpenClassList is called with error code 1, which alerts and
							// shows no new list, and the remaining entries are not read.
							if (errs != 0) {
								// 缺少元素
								S03Video.this.loadOpenClassList(kqs,
										"1", "阳光校园视频列表数据异常");
								 return;
							} else {
								kqs.add(openClasses);
							}

						}

						// Every entry parsed without errors; the collected maps are handed over
						// with code 0.
						S03Video.this.loadOpenClassList(kqs, "0", "");
					} catch (JSONException e) {
						e.printStackTrace();
						// 阳光校园服务器端数据格式错误
						S03Video.this.loadOpenClassList(kqs, "1",
								"阳光校园视频列表数据异常");
						return;
					}
				} else if (result.contains("\"msgcode\":\"1001\"")) {
					runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									"您的阳光校园业务处于非订阅状态...",
									Toast.LENGTH_LONG).show();
							
						}
						
					});
				}
				}
	
			});
			oS03NetBiz.start();
		}

	@Override
	protected void onResume() {
		super.onResume();
		// 这里刷新视频列表
		try {
			if (vla != null) {
				vla.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadOpenClassList(final ArrayList<HashMap<String, Object>> kqs,
			final String errCode, String errMsg) {
		// A non-"0" code shows the message through dialog.alertByBackGroundThread and restores the
		// normal view, and kqs is ignored.
		if (!"0".equals(errCode)) {
			dialog.alertByBackGroundThread(errMsg, this);
			showNormalBg();
			return;
		}
		// The empty-image or list choice is posted to the UI thread before the tree rebuild below.
		if (kqs.size() == 0) {
			// 列表为空时显示无内容图片
			showNothing();
		} else {
			showNormalBg();
		}
		// 刷新树形控件
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The place and child maps are rebuilt from scratch on every load, so stale places
				// from an earlier response do not remain.
				place4CamIds.clear();
				childIdsToChildItems.clear();
				ArrayList<String> ChildIds = new ArrayList<String>();// 每个场地第一个视频的ID集合

				ArrayList<String> level0Ids1 = new ArrayList<String>();// 按mptype分组的第一层节点集合

				HashMap<String, HashMap<String, String>> level0Infos1 = new HashMap<String, HashMap<String, String>>();
				HashSet<String> tempset = new HashSet<String>();
				ArrayList<VideoListItem> AllItems = new ArrayList<VideoListItem>();
				// 遍历展现
				for (int i = 0; kqs != null && i < kqs.size(); i++) {
					// 场地
					String place = "" + kqs.get(i).get("place");
					// Concatenating with "" turns a missing place into the text "null", so such
					// entries are skipped.
					if ("null".equals(place))
						continue;
					String cid = "" + kqs.get(i).get("id");
					
					String mptype = "" + kqs.get(i).get("mtype");
					// 该场地对应的摄像机集合
					ArrayList<String> tempIds = place4CamIds.remove(place);
					
					VideoListItem map = new VideoListItem();
					map.setId(cid);
					map.setShowtime("" + kqs.get(i).get("time"));
					map.setSchoolid("" + kqs.get(i).get("sid"));
					map.setSchoolname(schoolNames.get("" + kqs.get(i).get("sid")));
					map.setClassname("" + kqs.get(i).get("place"));
					map.setFilepath("" + kqs.get(i).get("url"));
					//时间
					map.setOpenstarttime("" + kqs.get(i).get("starttime"));
					map.setOpenendtime("" + kqs.get(i).get("endtime"));
					// These casts rely on onBack_OK having stored ftime and ttime as Integer for
					// every map.
					map.setFtime((Integer) kqs.get(i).get("ftime"));
					map.setTtime((Integer) kqs.get(i).get("ttime"));
					
					if(kqs.get(i).get("active") != null){
						map.setActive((Boolean) kqs.get(i).get("active"));
					}
					map.setMptype(mptype);
					
					//组织树结构，第一层
					if (!"null".equals(mptype)
							&& !(tempset.contains(mptype))) {
						level0Ids1.add(cid);
						HashMap<String, String> citem = new HashMap<String, String>();
						citem.put("id", cid);
						citem.put("name", mptype);
						citem.put("mptype", mptype);
						level0Infos1.put(cid, citem);
						tempset.add(mptype);
					}

					
					AllItems.add(map);
					SDKLog.debug(place);
					
					if (tempIds == null) {
						tempIds = new ArrayList<String>();
						ChildIds.add(cid);
					}
					
					tempIds.add(cid);
					place4CamIds.put(place, tempIds);
					// 下级摄像机
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("id", cid);
					item.put("name", place);
					childIdsToChildItems.put(cid, item);
				}

				// 构造展现
				myAdapter1 = new VideoPlayAdapter(getApplicationContext(),
						level0Ids1, level0Infos1);
				getSubListViewcam().setAdapter(myAdapter1);
				getSubListViewcam().setOnItemClickListener(
						new AdapterView.OnItemClickListener() {
							@Override
							public
							void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								String mptype = myAdapter1.getItem(position).get("mptype");
								vla.searchItemsByMptype(mptype);
								vla.notifyDataSetChanged();
								doOnHandler2();
								
							}
						});
				
				//刷新控件
				vla.replaceItems(AllItems);
				
				//ID刷新
				subAdapter = new SubSelectAdapter(getApplicationContext(),
						ChildIds, childIdsToChildItems);
				getSubListView().setAdapter(subAdapter);
				// 孩子节点的点击事件
				getSubListView().setOnItemClickListener(
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								String subName  = subAdapter.getItem(position).get("name");
								vla.searchItemsByName(subName);
								vla.notifyDataSetChanged();
								doOnHandler1();
								
							}
						});

			}
		});

	}

	

	/**
	 * Hides the list and shows the empty image. It posts to the UI thread, so it can be called
	 * from the network callback.
	 */
	private void showNothing() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				ImageView iView = (ImageView) videoview.findViewById(R.id.iv_nothing_s03video);

				lv_s03video_list.setVisibility(View.GONE);
				iView.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * The opposite of showNothing: it shows the list and hides the empty image, also posted to the
	 * UI thread.
	 */
	private void showNormalBg() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				ImageView iView = (ImageView) videoview.findViewById(R.id.iv_nothing_s03video);
				iView.setVisibility(View.GONE);
				lv_s03video_list.setVisibility(View.VISIBLE);
			}
		});

	}
}
