/*
 * Builds a row of wheel pickers for year, month, day and optionally hour, minute and second,
 * seeded from a date string or the current time, and reads the chosen values back as a formatted
 * string. The constructor creates the outer layout, and crateDateTimePicker then fills it, creates
 * the wheel fields and sets the year range. Only after that can dateChange or the two change
 * listeners run, since they read those fields. The year and month listeners keep the day wheel's
 * range matched to the month length and leap year. Static helpers compare date strings and convert
 * between dp and pixels.
 */
package cn.com.ixvelor.yxt.datePicker;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.com.ixvelor.yxt.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MyTimePickerUtils {
	/**
	 * Month numbers as one-based strings ("1" to "12") for months with 31 days; filled in
	 * crateDateTimePicker and read by both change listeners to size the day wheel.
	 */
	List list_big;
	List list_little;
	// 选择器控件
	private MyWheelLayout wv_day = null;
	private MyWheelLayout wv_month = null;
	private MyWheelLayout wv_year = null;
	private MyWheelLayout wv_hours = null;
	private MyWheelLayout wv_mins = null;
	/**
	 * Stays null unless crateDateTimePicker builds it: hours and minutes only for the two formats
	 * with time, seconds only for the full format.
	 */
	private MyWheelLayout wv_seconds = null;
	// 选择时间的日期格式
	public static String dateFormat_yMd_Hms = "yyyy-MM-dd HH:mm:ss";
	public static String dateFormat_yMd_Hm = "yyyy-MM-dd HH:mm";
	public static String dateFormat_yMd = "yyyy-MM-dd";
	// 选择时间的日期格式，默认为长格式
	private String dateFormat = dateFormat_yMd_Hms;
	private Context context;
	/**
	 * Seed value given to the constructor, parsed when the picker is built and returned unchanged
	 * by dateNotChange; null or empty means start from the current time.
	 */
	private String date;
	/**
	 * The outer layout is created here so that crateDateTimePicker has a container to add its
	 * picker row to and can return it.
	 */
	public MyTimePickerUtils(Context context,String date) {
		this.context=context;
		this.date = date;
		layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(R.drawable.layout_bg);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	/**
	 * 在指定的日期时间格式下比较时间大小
	 * 
	 * @param DATE1  格式："yyyy-MM-dd HH:mm:ss"
	 * @param DATE2  格式："yyyy-MM-dd HH:mm:ss"
	 * @return 1表示 DATE1 > DATE2
	 * 		   0 表示 DATE1 = DATE2
	 * 		  -1表示 DATE1 < DATE2 或解析失败
	 */
	public static int compareStrDate(String DATE1, String DATE2) {
		// Both strings must match this full pattern; a date-only string such as "2013-09-08" fails
		// to parse and the method returns -1, the same value as "earlier".
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();

			c1.setTime(df.parse(DATE1));
			c2.setTime(df.parse(DATE2));

			// Calendar.compareTo yields -1, 0 or 1, so equal instants give 0.
			return c1.compareTo(c2);

		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		}
	}
	/**
	 * 将字符串变为数字
	 * @param strDate 样式：2013-09-08 10:10:10
	 * @return
	 */
	private static int[] string2IntArray(String strDate) {
		// Slots are year, month (1-12), day, hour, minute, second; e.g. "2013-09-08 10:10" gives
		// [2013, 9, 8, 10, 10, 0]. More than three parts on either side overflows the array and
		// throws, which the caller also catches.
		int[] intArray = new int[6];
		
		// A string with no space leaves the time fields at 0, and a
		// non-numeric part throws NumberFormatException. The caller catches it and falls back to
		// the current time.
		String[] first = strDate.split(" ");
		String[] head = first[0].split("-");
		for (int i = 0; i < head.length; i++) {
			intArray[i] = Integer.valueOf(head[i]);
		}
		if (first.length > 1) {
			String[] tail = first[1].split(":");
			for (int i = 0; i < tail.length; i++) {
				intArray[i + 3] = Integer.valueOf(tail[i]);
			}
		}
		return intArray;
	}
	/**
	 * Defaults only; crateDateTimePicker overwrites both from the current year, and the listeners
	 * and dateChange add START_YEAR back to the year wheel's index.
	 */
	private int START_YEAR  = 1990, END_YEAR = 2100;
	/**
	 * Each call to crateDateTimePicker adds a new row to this same layout and returns it.
	 */
	LinearLayout layout = null;
	/**
	 * @param dateFormat
	 *            日期格式
	 * @param is_show_title
	 *            是否显示标题
	 * @param is_show_label
	 *            是否显示右侧标签
	 * @return
	 */
	public View crateDateTimePicker(String dateFormat, boolean is_show_title,
			boolean is_show_label) {
		LinearLayout pickerView = new LinearLayout(context);
		pickerView.setGravity(Gravity.CENTER_HORIZONTAL);
		pickerView.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		//控制界面距离
		int top_pix=(int) convertDpToPixel(10,context),
		 bottom_pix=(int) convertDpToPixel(4,context),
		left_pix=(int) convertDpToPixel(12,context),
		 right_pix=(int) convertDpToPixel(12,context);
		params.topMargin=top_pix;
		params.bottomMargin=bottom_pix;
		params.leftMargin=left_pix;
		params.rightMargin=right_pix;
		 layout.addView(pickerView,params);
		// Only the three known patterns replace the stored format; the rest of this method tests
		// the parameter, while dateChange reads the field.
		if (dateFormat.equals(dateFormat_yMd_Hms)
				|| dateFormat.equals(dateFormat_yMd_Hm)
				|| dateFormat.equals(dateFormat_yMd)) {
			this.dateFormat = dateFormat;
		}
		int year, month, day, hour, min;
		Calendar calendar = Calendar.getInstance();
		if (date == null || "".equals(date)) {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DATE);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			min = calendar.get(Calendar.MINUTE);
		} else {
			try {
				int[] iDate = string2IntArray(this.date);
				year = iDate[0];
				// Calendar months and the month wheel index are zero-based, so "09" becomes 8; the
				// day stays one-based and is shifted when the day wheel is positioned.
				month = iDate[1] - 1;
				day = iDate[2];
				hour = iDate[3];
				min = iDate[4];
			} catch (Exception e) {
				Log.e("DateTimePicker", e.getMessage(), e);
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DATE);
				hour = calendar.get(Calendar.HOUR_OF_DAY);
				min = calendar.get(Calendar.MINUTE);
			}
		}
		 //大月（31天）
		 String[] strId_big= { "1", "3", "5", "7", "8", "10", "12"};
		 //小月（30天）
		 String[] strId_little={"4","6","9","11"};
		   list_big = Arrays.asList(strId_big);
		   list_little = Arrays.asList(strId_little);
		// 选年
		END_YEAR = calendar.get(Calendar.YEAR)+1;
		 // The year wheel spans a hundred years back to one year ahead; with current year Y, a
		 // seed year of Y-100 sits at index 0 and Y at index 100.
		 START_YEAR =calendar.get(Calendar.YEAR)-100;
		wv_year = new MyWheelLayout(context);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setCurrentItem(year - START_YEAR);
		wv_year.addChangingListener(onwheelchangedlistener);

		// 选月
		wv_month = new MyWheelLayout(context);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		// Index 0 is January, matching the zero-based month.
		wv_month.setCurrentItem(month);
		wv_month.addChangingListener(onwheelchangedlistener1);
		// 选日期
		wv_day = new MyWheelLayout(context);
		wv_day.setCyclic(true);
		// February is the only month in neither list and gets 29 days in a leap year: 2000
		// (divisible by 400) gives 29, 1900 (divisible by 100 but not 400) gives 28.
		if (list_big.contains(String.valueOf(month+1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month+1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		// The day wheel index is the day minus one, so the 8th is index 7.
		wv_day.setCurrentItem(day - 1);
		//代表在不同的分辨率手机上具备相同的显示效果
		WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		// Raw pixel width; screens 320 pixels wide or less get text size 13 instead of 25.
		int width = wm.getDefaultDisplay().getWidth();
		int text_size=25;
		if (width<=320){
			text_size=13;
		}
		wv_year.setTextSize(text_size);
		wv_month.setTextSize(text_size);
		wv_day.setTextSize(text_size);
		if (dateFormat.equals(dateFormat_yMd_Hm)
				|| dateFormat.equals(dateFormat_yMd_Hms)) {
			// 选时
			wv_hours = new MyWheelLayout(context);
			wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
			wv_hours.setCyclic(true);
			wv_hours.setCurrentItem(hour);
			wv_hours.setTextSize(text_size);
			// 选分
			wv_mins = new MyWheelLayout(context);
			wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			wv_mins.setCyclic(true);
			wv_mins.setCurrentItem(min);
			wv_mins.setTextSize(text_size);
		}

		if (dateFormat.equals(dateFormat_yMd_Hms)) {
			// 选秒
			wv_seconds = new MyWheelLayout(context);
			wv_seconds.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			wv_seconds.setCyclic(true);
			wv_seconds.setCurrentItem(min);
			wv_seconds.setTextSize(text_size);
		}
		
		
		// Column widths in dp: w1 for year, w2 for month and day, w3 for each time column; the
		// date-only format has three columns and widens them to 120, 80 and 80.
		int w1 = (int) convertDpToPixel(80,context),w2 = (int) convertDpToPixel(50,context), w3 = (int) convertDpToPixel(40,context);
		
		if (dateFormat.equals(dateFormat_yMd)) {
			w1=(int) convertDpToPixel(120,context);
			w2=(int) convertDpToPixel(80,context);
			w3=(int) convertDpToPixel(80,context);
		}
		
		
		
		// Titles go in the text view above each wheel, while labels are drawn by the wheel itself;
		// the null checks skip time wheels not built for this format.
		if (is_show_title) {
			if (wv_year != null)
				wv_year.setTitle("年");
			if (wv_month != null)
				wv_month.setTitle("月");
			if (wv_day != null)
				wv_day.setTitle("日");
			if (wv_hours != null)
				wv_hours.setTitle("时");
			if (wv_mins != null)
				wv_mins.setTitle("分");
			if (wv_seconds != null)
				wv_seconds.setTitle("秒");
		}

		if (is_show_label) {
			if (wv_year != null)
				wv_year.setLabel("年");
			if (wv_month != null)
				wv_month.setLabel("月");
			if (wv_day != null)
				wv_day.setLabel("日");
			if (!dateFormat.equals(dateFormat_yMd) && !dateFormat.equals(dateFormat_yMd_Hm) && !dateFormat.equals(dateFormat_yMd_Hms)) {
				if (wv_hours != null)
					wv_hours.setLabel("时");
				if (wv_mins != null)
					wv_mins.setLabel("分");
				if (wv_seconds != null)
					wv_seconds.setLabel("秒");
			}

		}

		// Columns are added left to right in year, month, day, hour, minute, second order.
		if (wv_year != null)
			pickerView.addView(wv_year, new ViewGroup.LayoutParams(w1,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		if (wv_month != null)
			pickerView.addView(wv_month, new ViewGroup.LayoutParams(w2,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		if (wv_day != null)
			pickerView.addView(wv_day, new ViewGroup.LayoutParams(w2,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		if (wv_hours != null)
			pickerView.addView(wv_hours, new ViewGroup.LayoutParams(w3,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		if (wv_mins != null)
			pickerView.addView(wv_mins, new ViewGroup.LayoutParams(w3,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		if (wv_seconds != null)
			pickerView.addView(wv_seconds, new ViewGroup.LayoutParams(w3,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		// Returns the shared outer layout, which holds the picker row with its dp margins, not the
		// row itself.
		return layout;
	}

	/**
	 * Year listener: newValue is the year wheel index, so the real year is START_YEAR plus it;
	 * only February's length depends on the year, but the day adapter is replaced for every month.
	 */
	private OnWheelChangedListener onwheelchangedlistener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// 年份变化时按大小月及闰年重设日数
			int year = newValue + START_YEAR;
			if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(wv_month
					.getCurrentItem() + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				// 闰年
				if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
					wv_day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
	};	
	private OnWheelChangedListener onwheelchangedlistener1 = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// 月份变化时按大小月及闰年重设日数
			int month = newValue + 1;
			// Month listener: newValue is the zero-based index, so adding one gives the month
			// number used in the lists; for February the year comes from the year wheel's current
			// index plus START_YEAR.
			if (list_big.contains(String.valueOf(month))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(month))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				// 闰年
				if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
						.getCurrentItem() + START_YEAR) % 100 != 0)
						|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
					wv_day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
	};

	/**
	 * 返回日期字符串
	 * 
	 * @return
	 */
	public String dateChange() {
		StringBuilder sb = new StringBuilder();
		// The "00" pattern pads to two digits: month index 2 becomes "03" and minute 5 becomes
		// "05"; the year is appended unpadded.
		DecimalFormat df = new DecimalFormat("00");
		// The branch follows the stored format; anything other than the two shorter patterns takes
		// the full branch, which reads the hour, minute and second wheels.
		if (dateFormat.equals(dateFormat_yMd)) {
			sb.append(wv_year.getCurrentItem() + START_YEAR).append("-")
			.append(df.format(wv_month.getCurrentItem() + 1)).append("-")
			.append(df.format(wv_day.getCurrentItem() + 1));
		} else if (dateFormat.equals(dateFormat_yMd_Hm)) {
			sb.append(wv_year.getCurrentItem() + START_YEAR).append("-")
			.append(df.format(wv_month.getCurrentItem() + 1)).append("-")
			.append(df.format(wv_day.getCurrentItem() + 1)).append(" ")
			.append(df.format(wv_hours.getCurrentItem())).append(":")
			.append(df.format(wv_mins.getCurrentItem()));
		} else {
			sb.append(wv_year.getCurrentItem() + START_YEAR).append("-")
			.append(df.format(wv_month.getCurrentItem() + 1)).append("-")
			.append(df.format(wv_day.getCurrentItem() + 1)).append(" ")
			.append(df.format(wv_hours.getCurrentItem())).append(":")
			.append(df.format(wv_mins.getCurrentItem())).append(":")
			.append(df.format(wv_seconds.getCurrentItem()));
		}
		return sb.toString();
	}

	/**
	 * 返回未改变日期字符串
	 * 
	 * @return
	 */
	public String dateNotChange() {
		// The constructor's string exactly as given, even if it failed to parse.
		return date;
	}

	/**
	 * dp转换成px
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi / 160 is the scale factor: at 480 dpi, 10 dp becomes 30 px. Callers cast the
		// result to int, which truncates.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	/**
	 * px转换成dp
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Inverse of convertDpToPixel: at 480 dpi, 30 px becomes 10 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}
}
