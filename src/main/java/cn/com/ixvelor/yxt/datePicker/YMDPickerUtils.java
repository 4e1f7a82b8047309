/*
 * Builds a year, month and day wheel picker that opens on a given or current date and reads the
 * selection back as "yyyy-MM-dd". crateDateTimePicker parses the stored date, spans the year wheel
 * from 100 years back through next year, and sizes the day wheel to the month's length. Its year
 * and month listeners rebuild the day adapter when the month length or the leap status changes.
 * dateChange turns indexes back into values: year is index + START_YEAR, while month and day are
 * index + 1. It therefore depends on crateDateTimePicker having run first.
 */
package cn.com.ixvelor.yxt.datePicker;

import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.com.ixvelor.yxt.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** 年月日的滚轮选择
 */
public class YMDPickerUtils {
	
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	/**
	 * Overwritten in crateDateTimePicker; START_YEAR is the base that turns a year-wheel index
	 * into a year.
	 */
	private int START_YEAR = 1990, END_YEAR = 2100;
	
	private String date;
	private Context context;
	
	public YMDPickerUtils(Context context,String date) {
		//这个date无论是那种情况的，请注意：格式必须满足YYYY-MM-DD HH:MM:SS  2016-11-14 10:24:16 
		this.context = context;
		this.date = date;
	}
	
	/**
	 * Both strings must include seconds to parse; on a ParseException the stack trace is printed
	 * and -1 is returned.
	 */
	public static int compareStrDate(String date1,String date2){
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Calendar cl1=java.util.Calendar.getInstance();
		java.util.Calendar cl2=java.util.Calendar.getInstance();
		int num=-1;
		try {
			cl1.setTime(format.parse(date1));
			cl2.setTime(format.parse(date2));
			num=cl1.compareTo(cl2);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * Only the part before the first space is read, so "2016-11-14 10:24:16" and "2016-11-14" both
	 * give [2016, 11, 14], with a 1-based month.
	 */
	private static int[] string2IntArray(String string) {
		int[] date=new int[3];
		String[] strs=string.split(" ");
		String[] str1=strs[0].split("-");
		for(int i=0;i<str1.length;i++){
			date[i]=Integer.valueOf(str1[i]);
			Log.i("date","年月日:"+date[i]);
		}
		
		return date;
	}


	public View crateDateTimePicker() {
		Calendar calendar = Calendar.getInstance();
		
		int year;
		int month;
		int day;
		
		if (date != null && !"".equals(date)) {
			
				// There is no try/catch here, so a malformed date throws out of
				// crateDateTimePicker.
				int[] date = string2IntArray(this.date);
				year = date[0];
				month = date[1] - 1;
				day = date[2];
	
		} else {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DATE);

		}
		
		String[] strBig = { "1", "3", "5", "7", "8", "10", "12" };
		String[] strLittle = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(strBig);
		final List<String> list_little = Arrays.asList(strLittle);
		
		View v_datetimepicker = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ymd_picker_layout, null);
		
		// The range runs from the current year − 100 through the current year + 1, which is 102
		// entries.
		END_YEAR = calendar.get(Calendar.YEAR)+1;
		START_YEAR = calendar.get(Calendar.YEAR)-100;
		
		wv_year = (WheelView) v_datetimepicker.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字
		
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		wv_month = (WheelView) v_datetimepicker.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);// 可循环滚动
		wv_month.setLabel("月");
		// The month is already 0-based, which matches the index on a 1–12 adapter.
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) v_datetimepicker.findViewById(R.id.day);
		wv_day.setCyclic(true);// 可循环滚动

		// The day count comes from the month's length, with February decided by the leap-year
		// rule.
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel("日");
		// Days start at 1, so the index is day − 1.
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// On every year change the day adapter is rebuilt for the month shown. Only the
				// common-year February branch checks the selection, moving day 29 back to the
				// first item.
				int n_year = newValue + START_YEAR;

				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((n_year % 4 == 0) && (n_year % 100 != 0) || (n_year % 400 == 0)) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));

						DecimalFormat df = new DecimalFormat("00");
						// The day is index + 1; it is padded to two digits before being compared
						// with "29".
						String s = df.format(wv_day.getCurrentItem()+1);
						if (s.equals("29")) {
							wv_day.setCurrentItem(0);
						}
					}
				}
			}
		};
		OnWheelChangedListener listener_month = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The month adapter starts at 1, so the month is index + 1. A day that does not
				// exist in the new month resets to the first item; e.g. day 31 moving to a 30-day
				// month.
				int n_month = newValue + 1;
				if (list_big.contains(String.valueOf(n_month))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(n_month))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					
					DecimalFormat df = new DecimalFormat("00");
					String s = df.format(wv_day.getCurrentItem()+1);
					if (s.equals("31")) {
						wv_day.setCurrentItem(0);
					}
					
				} else {
					// 闰年
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0) || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						
						DecimalFormat df = new DecimalFormat("00");
						String s = df.format(wv_day.getCurrentItem()+1);
						// In a leap-year February, days 30 and 31 do not exist.
						if (s.equals("30") || s.equals("31")) {
							wv_day.setCurrentItem(0);
						}
						
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
						
						DecimalFormat df = new DecimalFormat("00");
						String s = df.format(wv_day.getCurrentItem()+1);
						// In a common-year February, days 29 to 31 do not exist.
						if (s.equals("29") || s.equals("30") || s.equals("31")) {
							wv_day.setCurrentItem(0);
						}
					}
				}
			}
		};
		
		// 添加"年"监听
		wv_year.addChangingListener(listener);
		// 添加"月"监听
		wv_month.addChangingListener(listener_month);

		// 根据屏幕宽度来指定选择器字体的大小(不同屏幕可能不同)
		int textSize = 45;
		WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		Display display = windowManager.getDefaultDisplay();
		// Widths up to 320 px use 13, widths below 1080 use 25, and wider screens keep 45.
		if (display.getWidth() <= 320) { // 240X320
			textSize = 13;
		} else if (display.getWidth() < 1080) {
			textSize = 25;
		}
		
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

		return v_datetimepicker;
	}

	// 返回日期字符串，格式 yyyy-MM-dd
	public String dateChange() {

		DecimalFormat df = new DecimalFormat("00");
		StringBuilder sb = new StringBuilder();
		// For example, month index 1 and day index 4 give "-02-05"; the year is not padded.
		sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append(df.format(wv_month.getCurrentItem() + 1)).append("-").append(df.format(wv_day.getCurrentItem() + 1));
		return sb.toString();
	}
	// 返回传入的原始日期字符串
	public String dateNotChange() {
		// Returns the string exactly as given to the constructor.
		return this.date;
	}

}
