/*
 * Shows one leave request as a form of up to three ViewPager pages: the dates, then the leave type
 * and reason, then a reply with an agree/disagree choice. The Receipt passed in the Intent decides
 * which pages exist, which fields can be edited and what each button does, using its role and
 * status. A null status means a new request, which page two validates and submits. Status "0" lets
 * role "t" fill in and send the reply on page three and lets role "p" withdraw the request; the
 * other cases are read only. Validators return an empty string for good input and otherwise a
 * message for an alert, network posts run on worker threads, and isPressed blocks repeated submits
 * until a reply or an error clears it.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.entity.Receipt;
import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.yxt.adapter.MyPagerAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.datePicker.DatePickerUtils_13;
import cn.com.ixvelor.yxt.datePicker.DoOnDatePickerDialogCallback;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Receipt_PActivity extends Activity {
	private Button set;
	private TextView lldown;
	
	 private TextView juese;
	 
	private ViewPager mPager;// 页卡内容
	private List<View> listViews; // Tab页面列表
	private RelativeLayout top_layout;
	private EditText et_qj_name, et_qj_datefrom, et_qj_dateto,et_qj_createtime;
	private CheckBox cb_qj_type0, cb_qj_type1, cb_qj_type2, cb_qj_ttype0,
			cb_qj_ttype1;
	private EditText et_qj_content, et_qj_tcontent;

	private Button btn_qj_next, btn_qj_submit, btn_qj_tsubmit, btn_qj_cancel;

	private ProgressDialog pd;// 进度条

	String rolename;
	/**
	 * userid is the logged-in account from ShareManage and is sent as "phone" or "teacherid".
	 * userid_p is the Receipt's own userid, which the top-right button dials.
	 */
	private String userid, userid_p;
	/**
	 * These are filled from the form by the page-one listener, checkInfo and the checkInfo*
	 * validators, and are read later when the request parameters are built.
	 */
	String createtime,timefrom, timeto, content, content_t, checkType1,
			checkType2;
	private HashMap<Integer, EditText> etHashMap;
	private int clickEditText = -1;// 被点击编辑里控件状态
	/**
	 * This flag only picks the wait-dialog message. checkInfo sets it to true just before
	 * showWaitDialog, and Update sets it back to false.
	 */
	private boolean isUpdateScore;
	private Receipt oReceipt;
	/**
	 * A null status marks a new request. "0" is the state in which a reply or a withdrawal is
	 * still possible; role "t" shows "10" and "11" as view-only.
	 */
	private String status;
	private String classid, role, schoolid;
	/**
	 * view2 is inflated only when initViewPager adds the third page, so it stays null for new
	 * requests and for role "p" with status "0".
	 */
	private View view0, view1, view2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//没有标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ask_for_leave);
		ShareManage.setnActivity(this);
		ShareManage.setContext(this);
		// The class id comes from the "pclassid" preference; when the key is absent, the literal
		// text "null" is used and sent as classid.
		SharedPreferences shared = getSharedPreferences("yxtData",
				MODE_PRIVATE);
		userid = ShareManage.getAccount();
		classid = shared.getString("pclassid", "null");
		etHashMap = new HashMap<Integer, EditText>();
		Intent i = getIntent();
		// Both init methods below read oReceipt, role and status, so these fields must be set
		// before they are called.
		if (i != null) {
			schoolid = i.getStringExtra("schoolid");
			oReceipt = (Receipt) i.getSerializableExtra("Receipt");
			rolename = oReceipt.getRolename();
			userid_p =  oReceipt.getUserid();
			role = oReceipt.getRole();
			status = oReceipt.getStatus();
			

		}
		initTopView();
		initMiddleView();
		
	}

	
	private void initTopView() {
		top_layout = (RelativeLayout)findViewById( R.id.top_layout);
		set = (Button) top_layout.findViewById(R.id.suggestion_send);
		lldown = (TextView) top_layout.findViewById(R.id.suggestion_title);
		juese = (TextView) top_layout.findViewById(R.id.suggestion_back);
		set.setVisibility(View.GONE);
		
		juese.setVisibility(View.VISIBLE);
		   juese.setClickable(true);
		   juese.setBackgroundResource(R.drawable.selector_back_out);
		
		lldown.setVisibility(View.VISIBLE);
		// For role "t", a status other than "0", "10" or "11" keeps the layout's default title.
		// The call button is shown only for role "t"; for role "p" it stays GONE.
		if("t".equals(role)){
			if ("10".equals(status) || "11".equals(status)){
				lldown.setText("请假信息查看");
			}else if("0".equals(status)){
				lldown.setText("请假批复");
			}
			set.setVisibility(View.VISIBLE);
			set.setText("电话联系");
			set.setBackgroundResource(R.drawable.topbar_submit_btn2);
		}else if("p".equals(role)){
			if (status!=null) {
				lldown.setText("请假信息查看");
			} else {
				lldown.setText("请假申请");
			}
		}
		juese.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doOnBack();
			}
		});
		set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// ACTION_CALL places the call at once instead of opening the dialer, and the
				// Receipt's userid is used as the number.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + userid_p));
				startActivity(intent);	
			}
		});
	}

	
	//监听返回键
	@Override
	public void onBackPressed() {
		doOnBack();
		return;
	}

	//重写返回按钮
	private void doOnBack() {
		// A new or still-open request ends with RESULT_OK. Other statuses finish with the
		// activity's default result, which is RESULT_CANCELED.
		if ("0".equals(status) || status==null) {
			setResult(RESULT_OK);
			finish();
		} else {
			finish();
		}
	}
	
	private void initMiddleView() {
		mPager = (ViewPager) findViewById(R.id.vPager_qj);
		listViews = new ArrayList<View>();
		initViewPager();
	}
	private void initViewPager() {
		view0 = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.activity_ask_for_leave0, null);
		initViewPager_View0();
		initViewPager_View0ClickListener();
	
		view1 = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.activity_ask_for_leave1, null);
		initViewPager_View1();
		initViewPager_View1ClickListener();

		listViews.add(view0);
		listViews.add(view1);
		// Page three is added for every existing record except the parent's open one. For example,
		// ("p", "0") gives two pages, ("t", "0") gives three with an editable reply, and ("p",
		// "10") gives three that are read only.
		if (status!=null && !("0".equals(status) && "p".equals(role))) {
			view2 = LayoutInflater.from(getBaseContext()).inflate(
					R.layout.activity_ask_for_leave2, null);
			initViewPager_View2();
			initViewPager_View2ClickListener();
			listViews.add(view2);
		}
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
	}

	private void initViewPager_View0() {
		et_qj_name = (EditText) view0.findViewById(R.id.et_qj_name);
		et_qj_name.setText(oReceipt.getRolename());
		et_qj_createtime = (EditText) view0.findViewById(R.id.et_qj_createtime);
		RelativeLayout rl_qj_createtime = (RelativeLayout)view0.findViewById(R.id.rl_qj_createtime);
		if ("t".equals(role)) {
			rl_qj_createtime.setVisibility(View.GONE);
		}
		et_qj_datefrom = (EditText) view0.findViewById(R.id.et_qj_datefrom);
		et_qj_dateto = (EditText) view0.findViewById(R.id.et_qj_dateto);
		btn_qj_next = (Button) view0.findViewById(R.id.btn_qj_next);
		// An existing record locks the date fields and shows its stored times. A new request shows
		// the current time and lets the date pickers fill both fields.
		if (status!=null) {
			et_qj_datefrom.setEnabled(false);
			et_qj_dateto.setEnabled(false);
			btn_qj_next.setText("下一页");
			et_qj_createtime.setText(oReceipt.getCreateTime());
			et_qj_datefrom.setText(oReceipt.getDateFrom());
			et_qj_dateto.setText(oReceipt.getDateTo());
		} else {
			et_qj_createtime.setText(getTime());
			// The date fields are registered in etHashMap, keyed by view id, only for new
			// requests.
			etHashMap.put(R.id.et_qj_datefrom, et_qj_datefrom);
			etHashMap.put(R.id.et_qj_dateto, et_qj_dateto);
		}

	}

	private void initViewPager_View0ClickListener() {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		if (month == 12)
			year++;
		// The picker writes the chosen date and time into the EditText it is given, and doYes adds
		// no further action.
		et_qj_datefrom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerUtils_13.createDateAndTimePicker(Receipt_PActivity.this,
						"", et_qj_datefrom, new DoOnDatePickerDialogCallback() {

							@Override
							public void doYes() {

							}
						});
			}
		});
		et_qj_dateto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerUtils_13.createDateAndTimePicker(Receipt_PActivity.this,
						"", et_qj_dateto, new DoOnDatePickerDialogCallback() {

							@Override
							public void doYes() {

							}
						});
			}
		});
		btn_qj_next.setOnClickListener(view0_OnClickListener);
	}

	OnClickListener view0_OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch (vid) {
			case R.id.btn_qj_next:
				createtime = et_qj_createtime.getText().toString();
				timefrom = et_qj_datefrom.getText().toString();
				timeto = et_qj_dateto.getText().toString();
				// Validation runs for stored records as well, but it blocks paging only for a new
				// request, so read-only records always move on to page two.
				String backmsgPage1 = checkInfoOne();
				if (!"".equals(backmsgPage1) && status==null) {
					showAlertDialog(backmsgPage1, backmsgPage1);
					break;
				}
				mPager.setCurrentItem(1);
				break;
			default:
				break;
			}

		}
	};

	private void initViewPager_View1() {
		cb_qj_type0 = (CheckBox) view1.findViewById(R.id.cb_qj_type0);
		cb_qj_type1 = (CheckBox) view1.findViewById(R.id.cb_qj_type1);
		cb_qj_type2 = (CheckBox) view1.findViewById(R.id.cb_qj_type2);
		et_qj_content = (EditText) view1.findViewById(R.id.et_qj_content);
		btn_qj_submit = (Button) view1.findViewById(R.id.btn_qj_submit);
		btn_qj_cancel = (Button) view1.findViewById(R.id.btn_qj_cancel);
		btn_qj_cancel.setVisibility(View.GONE);
		// For the parent's open request, the submit button becomes "返 回" (back) and the cancel
		// button appears. Every other existing record gets "下一页" (next page). All fields are then
		// locked.
		if (status!=null) {
			if ("p".equals(role) && "0".equals(status)) {
				btn_qj_submit.setText("返 回");
				btn_qj_cancel.setVisibility(View.VISIBLE);
			} else {
				btn_qj_submit.setText("下一页");
			}
			cb_qj_type0.setEnabled(false);
			cb_qj_type1.setEnabled(false);
			cb_qj_type2.setEnabled(false);
			et_qj_content.setEnabled(false);
			// The stored type text is matched against the same three labels that checkInfoTwo
			// writes: 病假 (sick), 事假 (personal) and 其他 (other).
			if ("病假".equals(oReceipt.getCheckType1())) {
				cb_qj_type0.setChecked(true);
			} else if ("事假".equals(oReceipt.getCheckType1())) {
				cb_qj_type1.setChecked(true);
			} else if ("其他".equals(oReceipt.getCheckType1())) {
				cb_qj_type2.setChecked(true);
			}
			et_qj_content.setText(oReceipt.getContent());
		}
	}

	private void initViewPager_View1ClickListener() {
		cb_qj_type0.setOnClickListener(view1_OnClickListener);
		cb_qj_type1.setOnClickListener(view1_OnClickListener);
		cb_qj_type2.setOnClickListener(view1_OnClickListener);
		btn_qj_submit.setOnClickListener(view1_OnClickListener);
		btn_qj_cancel.setOnClickListener(view1_OnClickListener);
	}

	/**
	 * This flag guards page two's submit button against double taps. It is cleared by
	 * showAlertDialog, by Update's callbacks, by the encoding failure path and by the plain
	 * next-page branch.
	 */
	protected boolean isPressed = false;
	OnClickListener view1_OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch (vid) {
			// Ticking one type box clears the other two, so the three boxes act as a single
			// choice.
			case R.id.cb_qj_type0:
				cb_qj_type1.setChecked(false);
				cb_qj_type2.setChecked(false);
				break;
			case R.id.cb_qj_type1:
				cb_qj_type0.setChecked(false);
				cb_qj_type2.setChecked(false);
				break;
			case R.id.cb_qj_type2:
				cb_qj_type0.setChecked(false);
				cb_qj_type1.setChecked(false);
				break;
			case R.id.btn_qj_submit:
				if (!isPressed) {
					isPressed = true;
					// There are three outcomes: a new request is validated and submitted, the
					// parent's open request just closes with RESULT_OK, and any other record moves
					// to page three and clears the flag again.
					if (status==null) {
						checkInfo();
					} else if ("0".equals(status) && "p".equals(role)) {
						setResult(RESULT_OK);
						finish();
					} else {
						mPager.setCurrentItem(2);
						isPressed = false;
					}
				}

				break;
			case R.id.btn_qj_cancel:
				// The cancel request posts only the receipt id. The worker thread started below
				// delivers its callbacks, so the toasts are posted to the UI thread.
				String[] parmes = { "id" };
				String[] values = { oReceipt.getId() };
				final String baseUrl = MobileurlsBiz.getMobileurl
						(Receipt_PActivity.this, 4);
				PostParamAndGetResult ppagr = new PostParamAndGetResult(parmes,
						values, baseUrl, new IpostResultCallBack() {

							@Override
							public void onNetErr() {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(getBaseContext(),
												"网络不给力，请重试...QJCX",
												Toast.LENGTH_LONG).show();

									}
								});

							}

							@Override
							public void onBack_OK(int statusCode, String result) {
								// A result of "-1" refuses the withdrawal, and the toast says the
								// teacher has already replied. Any other result closes the form
								// with RESULT_OK.
								if ("-1".equals(result)) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(getBaseContext(),
													"老师已批复,不可撤销..", Toast.LENGTH_LONG).show();

										}
									});
								} else {
									setResult(RESULT_OK);
									finish();
								}
							}

							@Override
							public void onBack_NOT_OK(int statusCode,
									String result) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(getBaseContext(),
												"网络不给力，请重试...QJCX "
														+ statusCode,
												Toast.LENGTH_LONG).show();

									}
								});
							}
						});

				// Off the UI thread: Android refuses network calls on it.
				new Thread() {
					public void run() {
						ppagr.getBackData();
					}
				}.start();
				break;
			default:
				break;
			}

		}
	};

	private void initViewPager_View2() {
		cb_qj_ttype0 = (CheckBox) view2.findViewById(R.id.cb_qj_ttype0);
		cb_qj_ttype1 = (CheckBox) view2.findViewById(R.id.cb_qj_ttype1);
		et_qj_tcontent = (EditText) view2.findViewById(R.id.et_qj_tcontent);
		btn_qj_tsubmit = (Button) view2.findViewById(R.id.btn_qj_tsubmit);
		// Page three is editable only when role "t" meets status "0". Otherwise it shows the
		// stored reply, where checkType2 "1" ticks the first box and "2" the second, the same
		// codes that checkInfoThree produces.
		if (!"t".equals(role) || !"0".equals(status)) {
			cb_qj_ttype0.setEnabled(false);
			cb_qj_ttype1.setEnabled(false);
			et_qj_tcontent.setEnabled(false);
			
			btn_qj_tsubmit.setText("返回");
			if ("1".equals(oReceipt.getCheckType2())) {
				cb_qj_ttype0.setChecked(true);
			} else if ("2".equals(oReceipt.getCheckType2())) {
				cb_qj_ttype1.setChecked(true);
			}
			et_qj_tcontent.setText(oReceipt.getContent_t());
		}
	}

	private void initViewPager_View2ClickListener() {
		cb_qj_ttype0.setOnClickListener(view2_OnClickListener);
		cb_qj_ttype1.setOnClickListener(view2_OnClickListener);
		btn_qj_tsubmit.setOnClickListener(view2_OnClickListener);
	}

	OnClickListener view2_OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch (vid) {
			// These two boxes are mutually exclusive in the same way as the type boxes on page
			// two.
			case R.id.cb_qj_ttype0:
				cb_qj_ttype1.setChecked(false);
				break;
			case R.id.cb_qj_ttype1:
				cb_qj_ttype0.setChecked(false);

				break;
			case R.id.btn_qj_tsubmit:
				
				// Only an open request sends a reply. For any other status this button just closes
				// the form with RESULT_OK.
				if ("0".equals(status)) {
					checkInfo_T();
				} else {
					setResult(RESULT_OK);
					finish();
				}
				break;
			default:
				break;
			}

		}
	};

	private void checkInfo() {
		createtime = et_qj_createtime.getText().toString();
		timefrom = et_qj_datefrom.getText().toString();
		timeto = et_qj_dateto.getText().toString();
		String backmsgPage1 = checkInfoOne();
		String backmsgPage2 = checkInfoTwo();
		// The two messages are joined with a space, so the combined length is 1 only when both
		// validators return "". A single error, such as a missing type, makes it longer than 1 and
		// leads to the alert.
		final String backmsgALL = backmsgPage1 + " " + backmsgPage2;
		if (backmsgALL.length() == 1) {
			String[] parmes = { "phone", "childname", "schoolid", "classid","createtime",
					"datefrom", "dateto", "type", "content" };
			String childname = null;
			String schoolid1 = null;
			String createtime1 = null;
			String timefrom1 =null;//时间from
			String timeto1 = null;//时间to
			String checkType11 = null;//类型 病假 事假 其他
			String content1 = null;//请假理由
			try {//含中文的参数需URL编码
				childname = URLEncoder.encode(rolename, "UTF-8");
				schoolid1 = URLEncoder.encode(schoolid, "UTF-8");
				createtime1 = URLEncoder.encode(createtime, "UTF-8");
				timefrom1 = URLEncoder.encode(timefrom, "UTF-8");
				timeto1 = URLEncoder.encode(timeto, "UTF-8");
				checkType11 = URLEncoder.encode(checkType1, "UTF-8");
				content1 = URLEncoder.encode(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								"请不要在请假内容中输入特殊符号",
								Toast.LENGTH_LONG).show();

					}
				});
				isPressed = false;
				return;
			}
			
			// The values are matched to parmes by position, so the two arrays must keep the same
			// order and length. classid is sent without URL encoding.
			String[] values = { userid, childname, schoolid1, classid,createtime1,timefrom1, timeto1,
					checkType11, content1 };
			isUpdateScore = true;
			showWaitDialog(isUpdateScore ? 1 : 0);
			// Update runs entirely on this worker thread, so every UI effect in its callbacks goes
			// through runOnUiThread.
			new Thread() {

				@Override
				public void run() {
					Update(parmes, values);
				}

			}.start();

		} else {
			showAlertDialog(backmsgALL, backmsgPage1);
		}
	}

	private void checkInfo_T() {
		String backmsgPage3 = checkInfoThree();
		final String backmsgALL = backmsgPage3;
		// checkInfoThree returns "" when a choice is ticked and the reply is between 1 and 56
		// characters long.
		if (backmsgALL.length() == 0) {
			String id = oReceipt.getId();// 获取id
			String check = checkType2;
			
			// The value for "check" is "1" or "2", as set by checkInfoThree. These values are
			// posted without URL encoding.
			String[] parmes = { "id", "check", "content", "teacherid" };
			String[] values = { id, check, content_t, userid };
			String baseUrl = MobileurlsBiz.getMobileurl
					(Receipt_PActivity.this, 3);
			PostParamAndGetResult ppagr = new PostParamAndGetResult(parmes,
					values, baseUrl, new IpostResultCallBack() {
						

						@Override
						public void onBack_OK(int statusCode, String result) {
							// According to the toast, "-1" means the parent has already withdrawn
							// the request. In both branches the form closes with RESULT_OK.
							if ("-1".equals(result)) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(getBaseContext(),
												"请假已被撤销...", Toast.LENGTH_LONG)
												.show();
										setResult(RESULT_OK);
										finish();
									}
								});
							} else {
								setResult(RESULT_OK);
								finish();
							}

						}

						@Override
						public void onBack_NOT_OK(int statusCode,
								String result) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(getBaseContext(),
											"网络不给力，请重试...QJP2 "
													+ statusCode,
											Toast.LENGTH_LONG).show();

								}
							});
						}

						@Override
						public void onNetErr() {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(getBaseContext(),
											"网络不给力，请重试...QJP2",
											Toast.LENGTH_LONG).show();
								}
							});
							
						}
					});

			new Thread() {
				public void run() {
					ppagr.getBackData();
				}
			}.start();

		} else {
			showAlertDialog(backmsgALL, "");
		}
	}

	/**
	 * A value shorter than 16 characters, the length of "yyyy-MM-dd HH:mm", counts as missing. The
	 * missing-start flag adds 1 and the missing-end flag adds 10, so both missing gives 11.
	 */
	private String checkInfoOne() {
		String backmsgPage1 = "";
		int pageStatus1 = 0;
		if (timefrom.length() < 16) {
			pageStatus1 = 1;
		}
		if (timeto.length() < 16) {
			pageStatus1 += (10);
		}
		final String backmsgPage1_0 = "";
		// Removing '-', ' ' and ':' turns "yyyy-MM-dd HH:mm" into the 12 digits yyyyMMddHHmm.
		// Comparing those digits as numbers therefore orders the times, so 08:00 and 17:30 on one
		// day become ...0800 < ...1730.
		if (timefrom.length() > 4 && timeto.length() > 4) {
			String fToInt0 = timefrom.replace("-", "");
			String fToInt1 = fToInt0.replace(" ", "");
			String fToInt2 = fToInt1.replace(":", "");
			long flong = Long.parseLong(fToInt2);
			String tToInt0 = timeto.replace("-", "");
			String tToInt1 = tToInt0.replace(" ", "");
			String tToInt2 = tToInt1.replace(":", "");
			long tlong = Long.parseLong(tToInt2);

			if (tlong <= flong) {
				backmsgPage1 += "结束时间必须大于起始时间 ";

			}
		}
		// When a field is missing, its message replaces the end-before-start message instead of
		// being added to it.
		if (pageStatus1 == 1) {

			backmsgPage1 = backmsgPage1_0 + "请参考'申请时间'填写'开始时间'";
		} else if (pageStatus1 == 10) {

			backmsgPage1 = backmsgPage1_0 + "请参考'申请时间'填写'结束时间'";
		} else if (pageStatus1 == 11) {
			
			backmsgPage1 = backmsgPage1_0 + "请参考'申请时间'填写'开始时间'和'结束时间'";
		}
		return backmsgPage1;
	}

	private String checkInfoTwo() {
		String backmsgPage2 = "";
		int pageStatus2 = 0;// 0:正常
		// Only the first ticked box counts, although the click listener normally allows just one.
		// If no box is ticked, the code is 1.
		if (cb_qj_type0.isChecked()) {
			checkType1 = "病假";
		} else if (cb_qj_type1.isChecked()) {
			checkType1 = "事假";
		} else if (cb_qj_type2.isChecked()) {
			checkType1 = "其他";
		} else {
			pageStatus2 = 1;
		}// 检查type

		// A reason of 1 to 56 characters is accepted. For example, 57 characters adds 10, and an
		// empty reason adds 100, which gives 101 when no type is ticked either.
		if (et_qj_content.getText().toString().length() > 0
				&& et_qj_content.getText().toString().length() <= 56) {
			content = et_qj_content.getText().toString();
		} else {
			if (et_qj_content.getText().toString().length() > 56) {
				pageStatus2 += (10);
			}
			if (et_qj_content.getText().toString().length() <= 1) {
				pageStatus2 += (100);
			}

		}// 检查内容

		if (pageStatus2 == 1) {
			backmsgPage2 = "请选中'病假','事假','其他'其中一项";
		} else if (pageStatus2 == 10) {
			backmsgPage2 = "您的请假理由已经超出了56个数字的限制";
		} else if (pageStatus2 == 11) {
			backmsgPage2 = "请选中'病假','事假','其他'其中一项，请按要求填写'请假理由'注意字数";
		} else if (pageStatus2 == 100) {
			backmsgPage2 = "请按要求填写'请假理由'，内容不能为空";
		} else if (pageStatus2 == 101) {
			backmsgPage2 = "请选中'病假','事假','其他'其中一项，请按要求填写'请假理由'，内容不能为空";
		}

		return backmsgPage2;
	}

	private String checkInfoThree() {
		String backmsgPage3 = "";
		int pageStatus3 = 0;
		// The codes combine as in checkInfoTwo: 1 for no choice, 10 for more than 56 characters
		// and 100 for an empty reply.
		if (cb_qj_ttype0.isChecked()) {
			checkType2 = "1";
		} else if (cb_qj_ttype1.isChecked()) {
			checkType2 = "2";
		} else {
			pageStatus3 = 1;
		}// 检查type

		if (et_qj_tcontent.getText().toString().length() > 0
				&& et_qj_tcontent.getText().toString().length() <= 56) {
			content_t = et_qj_tcontent.getText().toString();
		} else {
			if (et_qj_tcontent.getText().toString().length() > 56) {
				pageStatus3 += (10);
			}
			if (et_qj_tcontent.getText().toString().length() == 0) {
				pageStatus3 += (100);
			}
			// 检查内容
		}

		if (pageStatus3 == 1) {
			backmsgPage3 = "请选中'同意','不同意'其中一项";
		} else if (pageStatus3 == 10) {
			backmsgPage3 = "您的批复已经超出了56个数字的限制";
		} else if (pageStatus3 == 11) {
			backmsgPage3 = "请选中'同意','不同意'其中一项，请按要求填写'批复'注意字数";
		} else if (pageStatus3 == 100) {
			backmsgPage3 = "请按要求填写'批复'，内容不能为空";
		} else if (pageStatus3 == 101) {
			backmsgPage3 = "请选中'同意','不同意'其中一项，请按要求填写'批复'，内容不能为空";
		}

		return backmsgPage3;
	}

	/**
	 * 获取当前时间
	 */
	private String getTime() {
		// The pattern yields exactly 16 characters, which meets checkInfoOne's length threshold
		// and fits its digit parsing.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm"); // 获取当前时间
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {// 当前渲染页卡
			switch (arg0) {
			case 0:
			
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Clearing isPressed re-enables the submit button. When page1Msg is not empty, pressing OK
	 * returns to the dates page so the date fields can be corrected.
	 */
	private void showAlertDialog(String msg, final String page1Msg) {// 页面1 isPressed置回
																		// false
		isPressed = false;
		new AlertDialog.Builder(Receipt_PActivity.this).setTitle("重要").setMessage(msg)

				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (page1Msg.length() > 0) {
									mPager.setCurrentItem(0);
								}

							}
						}).show();

	}

	/**
	 * The parameters are posted to mobile URL entry 5 on the calling worker thread. The result
	 * decides whether the activity closes or stays open for another try.
	 */
	private void Update(String[] parmes, String[] values) {

		String strUrl = MobileurlsBiz.getMobileurl
				(Receipt_PActivity.this, 5);
		PostParamAndGetResult ppagr = new PostParamAndGetResult(parmes, values,
				strUrl, new IpostResultCallBack() {
					@Override
					public void onBack_OK(int statusCode, String result) {

						// Success means an XML body whose <ret> element holds "1". Any other reply
						// closes the wait dialog but leaves the activity running, and clears
						// isPressed.
						if (result != null
								&& result.startsWith("<?xml version='1.0' encoding='utf-8'?>")) {
							System.out.println(result);
							// The ret value is the text between the tags, and the +5 skips the
							// five characters of "<ret>".
							int start = result.indexOf("<ret>");
							int end = result.indexOf("</ret>");
							String ret = result.substring(start + 5, end);

							if ("1".equals(ret)) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										cancelWaitDialog();
										setResult(RESULT_OK);
										finish();

									}
								});

							}
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								cancelWaitDialog();
							}
						});
						isPressed = false;
					}

					@Override
					public void onBack_NOT_OK(int statusCode, String result) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								cancelWaitDialog();
								Toast.makeText(getApplicationContext(),
										"提交申请失败,请重试...QJSC " + statusCode,
										Toast.LENGTH_LONG).show();
								isPressed = false;
							}
						});
					}

					@Override
					public void onNetErr() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								cancelWaitDialog();
								Toast.makeText(getApplicationContext(),
										"网络链接异常,请重试...QJSC",
										Toast.LENGTH_LONG).show();
								isPressed = false;
							}
						});
					}
				});

		ppagr.getBackData();
		// The flag is cleared once getBackData has returned and its callback has run.
		isUpdateScore = false;
	}

	/**
	 * This is safe to call when no dialog has been created yet or when it is already closed.
	 */
	public void cancelWaitDialog() {
		if (pd != null && pd.isShowing())
			pd.dismiss();
	}

	/**
	 * Any dialog that is still showing is dismissed before a new one replaces pd, so only one wait
	 * dialog is shown at a time.
	 */
	public void showWaitDialog(int type) {
		if (pd != null && pd.isShowing())
			pd.dismiss();
		String msg = "";
		switch (type) {
		case 0:
			msg = "努力获取得分中，请稍后...";
			break;
		case 1:
			msg = "开始提交申请...";
			break;
		case 2:
			msg = "突破记录啦!开始上传分数,请稍候... ";
			break;
		default:
			break;
		}
		pd = new ProgressDialog(Receipt_PActivity.this);
		// 设置ProgressDialog 提示信息
		pd.setMessage(msg);
		// 设置ProgressDialog的进度条是否不明确
		pd.setIndeterminate(false);
		// 设置ProgressDialog是否可取消
		pd.setCancelable(false);
		// Only type 0 uses the horizontal bar style; the other types keep ProgressDialog's default
		// spinner.
		if (type == 0) {
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}
		// 让ProgressDialog显示
		pd.show();
	}

}
