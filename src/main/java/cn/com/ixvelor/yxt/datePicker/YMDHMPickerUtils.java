/*
 * Builds a five-wheel year/month/day/hour/minute picker view and reads the chosen value back as a
 * string. crateDateTimePicker seeds the wheels from the constructor's "yyyy-MM-dd HH:mm:ss"
 * string, or from the current time if that string is null, empty or unparsable. It fixes the year
 * range around the current year and adds listeners that resize the day wheel when the year or
 * month changes. The wheel fields and START_YEAR are set only in crateDateTimePicker, so it must
 * run before dateChange, which maps wheel indexes back to values.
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

/**
 * 年月日时分选择控件
 * 
 */
public class YMDHMPickerUtils {

	private Context context;
	private String date;

	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;

	/**
	 * These initial values hold only until crateDateTimePicker replaces them with a range built
	 * from the current year.
	 */
	private int START_YEAR = 1990, END_YEAR = 2100;

	public YMDHMPickerUtils(Context context, String date) {
		super();
		this.context = context;
		this.date = date;
	}
	/**
	 * 
	 * @return curDate 晚于 inputDate 返回1，相同返回0，早于 inputDate 或解析失败返回-1
	 */
	public static int compareStrDate(String curDate, String inputDate) { 
		// Stays -1 when either string fails to parse, so a parse failure looks the same as curDate
		// being earlier.
		int i = -1;
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Calendar cal_curDate = Calendar.getInstance();
			Calendar cal_inputDate = Calendar.getInstance();
			cal_curDate.setTime(myFmt.parse(curDate));
			cal_inputDate.setTime(myFmt.parse(inputDate));
			i = cal_curDate.compareTo(cal_inputDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return i;
	}
	
	// 将"yyyy-MM-dd HH:mm:ss"格式的字符串拆分为年月日时分秒
		private static int[] string2IntArray(String data) {
			// Slot 5 receives seconds but no caller reads it; parts missing from a shorter string
			// stay 0.
			int[] dataArray = new int[6];
			String[] datas = data.split(" ");
			String[] ymds = datas[0].split("-");
			for (int i = 0; i < ymds.length; i++) {
				dataArray[i] = Integer.valueOf(ymds[i]);
			}
			// A string without a space makes datas[1] throw, and a non-numeric part makes
			// Integer.valueOf throw; crateDateTimePicker catches both and uses the current time
			// instead.
			String[] hms = datas[1].split(":");
			for (int j = 0; j < hms.length; j++) {
				dataArray[j + 3] = Integer.valueOf(hms[j]);
			}
			return dataArray;
		}

		public View crateDateTimePicker() {
		Calendar calendar = Calendar.getInstance();
		int year = 0, month = 0, day = 0,hours=0,mins=0;
		
		
		// Calendar.MONTH is already 0-based, matching the month wheel index, while the parsed
		// branch subtracts 1 from the 1-based month.
		if(date==null || "".equals(date)){
		   year = calendar.get(Calendar.YEAR);
		   month = calendar.get(Calendar.MONTH);
		   day = calendar.get(Calendar.DATE);
		   hours=calendar.get(Calendar.HOUR_OF_DAY);
		   mins=calendar.get(Calendar.MINUTE);
		}else{
			try{
				int[] date_Array=string2IntArray(date);
				year = date_Array[0];
				month = date_Array[1]-1;
				day = date_Array[2];
			    hours=date_Array[3];
				mins=date_Array[4];
			}catch(Exception e){
				Log.e("DateTimePicker", e.getMessage(), e);
				   year = calendar.get(Calendar.YEAR);
				   month = calendar.get(Calendar.MONTH);
				   day = calendar.get(Calendar.DATE);
				   hours=calendar.get(Calendar.HOUR_OF_DAY);
				   mins=calendar.get(Calendar.MINUTE);
			}
		}
		// 大月
		String[] month_big = Arrays.asList("1", "3", "5", "7", "8", "10", "12")
				.toArray(new String[] {});
		// 小月
		String[] month_little = Arrays.asList("4", "6", "9", "11").toArray(new String[] {});
		// Declared final so the anonymous listeners below can read them.
		final List<String> list_big = Arrays.asList(month_big);
		final List<String> list_little = Arrays.asList(month_little);
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.ymdhm_picker_layout, null);
		
		// 年
		END_YEAR = calendar.get(Calendar.YEAR)+1;
		// With current year Y, the wheel covers Y-100 to Y+1, and index 0 is year Y-100.
		START_YEAR = calendar.get(Calendar.YEAR)-100;
		wv_year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(START_YEAR, END_YEAR);
		wv_year.setAdapter(numericWheelAdapter1);// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字
		// Index is the year minus START_YEAR, so a year of START_YEAR+10 shows item 10.
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		// 月
		wv_month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1, 12);
		wv_month.setAdapter(numericWheelAdapter2);
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		// 日
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 31);
			wv_day.setAdapter(numericWheelAdapter3);
		} else if (list_little.contains(String.valueOf(month + 1))) {
			NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 30);
			wv_day.setAdapter(numericWheelAdapter3);
		} else {
			// Leap when divisible by 4 but not by 100, or when divisible by 400. A year divisible
			// by 100 but not 400 therefore gets 28 days.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 29);
				wv_day.setAdapter(numericWheelAdapter3);
			} else {
				NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 28);
				wv_day.setAdapter(numericWheelAdapter3);
			}
		}
		 
		wv_day.setLabel("日");
		// The day adapter starts at 1, so day 5 is item 4.
		wv_day.setCurrentItem(day - 1);
		
		//时
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(0, 23);
		wv_hours.setAdapter(numericWheelAdapter3);
		wv_hours.setCyclic(true);
		
		wv_hours.setCurrentItem(hours);
		
		//分
		wv_mins = (WheelView) view.findViewById(R.id.mins);
		// Hours and minutes start at 0, so their index equals their value; only minutes are
		// formatted to two digits.
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(0, 59,"%02d");
		wv_mins.setAdapter(numericWheelAdapter4);
		wv_mins.setCyclic(true);
		
		wv_mins.setCurrentItem(mins);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is a wheel index, turned back into a year by adding START_YEAR.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big
						.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(1, 31);
					wv_day.setAdapter(numericWheelAdapter4);
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(1, 30);
					wv_day.setAdapter(numericWheelAdapter4);
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0) {
						NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(1, 29);
						wv_day.setAdapter(numericWheelAdapter4);
					} else {
						NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(1, 28);
						wv_day.setAdapter(numericWheelAdapter4);
						// Index 28 formats as "29". When the day wheel shrinks to 28 days, a
						// selected 29th is reset to the first day.
						DecimalFormat df = new DecimalFormat("00");
						String days = df.format(wv_day.getCurrentItem() + 1);
						if (days.equals("29") ) {
							wv_day.setCurrentItem(0);
						}
					}
				}
			}
		};

		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Index 0 is January, so adding 1 gives the month number used in the lists.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(1, 31);
					wv_day.setAdapter(numericWheelAdapter5);
				} else if (list_little.contains(String.valueOf(month_num))) {
					NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(1, 30);
					wv_day.setAdapter(numericWheelAdapter5);
					DecimalFormat df = new DecimalFormat("00");
					String days = df.format(wv_day.getCurrentItem() + 1);
					// Moving to a 30-day month resets a selected 31st to the first day.
					if (days.equals("31") ) {
						wv_day.setCurrentItem(0);
					}
				} else {
					// The year comes from the year wheel's current index rather than a stored
					// value, so it matches what the user sees.
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0) {
						NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(1, 29);
						wv_day.setAdapter(numericWheelAdapter5);
						DecimalFormat df = new DecimalFormat("00");
						String days = df.format(wv_day.getCurrentItem() + 1);
						if (days.equals("30") || days.equals("31")) {
							wv_day.setCurrentItem(0);
						}
					} else {
						NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(1, 28);
						wv_day.setAdapter(numericWheelAdapter5);
						DecimalFormat df = new DecimalFormat("00");
						String days = df.format(wv_day.getCurrentItem() + 1);
						if (days.equals("29") || days.equals("30") || days.equals("31")) {
							wv_day.setCurrentItem(0);
						}
					}
				}
			}
		};

		// Only year and month have listeners; day, hour and minute changes need no recalculation
		// here.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		// 根据屏幕宽度来指定选择器字体的大小
		int textSize = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		int screenWidth = display.getWidth();
		// Width thresholds pick the font: 320 or less gives 13, for example 720 gives 25, and 1080
		// or more gives 45.
		if (screenWidth <= 320) {
			textSize = 13;
		} else if (screenWidth <1080) {
			textSize = 25;
		}else{
			textSize = 45;
		}

		// The same size is written straight into each wheel's TEXT_SIZE field.
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;

		return view;
	}
	
	/**
	 * Produces "yyyy-MM-dd HH:mm" without seconds; for example, month index 0, day index 4, hour 9
	 * and minute 5 give "-01-05 09:05" after the year. The year is not padded.
	 */
	public String dateChange() {
		StringBuilder sb = new StringBuilder();
		DecimalFormat dc = new DecimalFormat("00");
		sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-")
				.append(dc.format(wv_month.getCurrentItem() + 1)).append("-")
				.append(dc.format(wv_day.getCurrentItem() + 1)).append(" ").append(dc.format(wv_hours.getCurrentItem())).append(":")
				.append(dc.format(wv_mins.getCurrentItem()));

		return sb.toString();

	}

	public String dateNotChange() {
		// Returns the constructor's string untouched, which may be null, empty, or still include
		// seconds.
		return date;
	}

}
