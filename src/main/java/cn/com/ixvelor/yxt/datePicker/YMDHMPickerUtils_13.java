/*
 * Builds a five-wheel year, month, day, hour and minute picker that opens on a given or current
 * time, and reads the selection back as text. The constructor only stores a "yyyy-MM-dd HH:mm:ss"
 * string. crateDateTimePicker parses it, works out a window of months starting at today's date
 * from the current calendar, and fills the wheels. It also attaches year and month listeners that
 * rebuild the month and day adapters. The START_ and END_ fields are state shared by these steps:
 * dateChange adds each wheel's item index to START_YEAR, START_MONTH or START_DAY, so it must run
 * after crateDateTimePicker and reflects whatever bases the listeners last set.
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
 *  年月日时分的滚轮选择
 */
public class YMDHMPickerUtils_13 {
	
	/**
	 * The wheels are assigned only in crateDateTimePicker, and the listeners and dateChange
	 * dereference them, so that method must run first.
	 */
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/**
	 * These initial values are always overwritten in crateDateTimePicker; START_YEAR is the base
	 * that turns a year-wheel index into a year.
	 */
	private int START_YEAR = 1990, END_YEAR = 2100;
	private int START_MONTH = 1,START_DAY=1;
	private int END_MONTH,END_DAY;
	/**
	 * The _LOCAL fields hold the window derived from today; the _LOCAL1 fields hold the part of
	 * that window lying in the following year (months 1 to END_MONTH_LOCAL1).
	 */
	private int START_MONTH_LOCAL;
	private int END_MONTH_LOCAL;
	private int START_YEAR_LOCAL;
	private int END_YEAR_LOCAL;
	private int START_DAY_LOCAL;
	private int END_DAY_LOCAL;
	private int END_DAY_LOCAL1;
	private int START_MONTH_LOCAL1;
	private int END_MONTH_LOCAL1;
	
	
	/**
	 * The hour wheel runs 0–23 and the minute wheel 0–59, so these values double as item indexes.
	 */
	private int START_HOUR = 0;
	private int START_MINUTE = 0;
	
	private String date;
	private Context context;
	
	public YMDHMPickerUtils_13(Context context,String date) {
		//这个date无论是那种情况的，请注意：格式必须满足YYYY-MM-DD HH:MM:SS  2016-11-14 10:24:16 
		this.context = context;
		this.date = date;
	}
	
	/**
	 * Both strings must include seconds to parse; the result is Calendar.compareTo's sign, and on
	 * a ParseException the stack trace is printed and -1 is returned.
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
	 * "2016-11-14 10:24:16" splits on the space, then on '-' and ':', giving [2016, 11, 14, 10,
	 * 24, 16] with a 1-based month. A string without a space throws ArrayIndexOutOfBoundsException
	 * at strs[1], and a non-numeric part throws NumberFormatException.
	 */
	private static int[] string2IntArray(String string) {
		int[] date=new int[6];
		String[] strs=string.split(" ");
		String[] str1=strs[0].split("-");
		for(int i=0;i<str1.length;i++){
			date[i]=Integer.valueOf(str1[i]);
		}
		String[] str2=strs[1].split(":");
		for(int j=0;j<str2.length;j++){
			date[j+3]=Integer.valueOf(str2[j]);
		}
		return date;
	}


	public View crateDateTimePicker() {
		Calendar calendar = Calendar.getInstance();
		
		int year;
		int month;
		int day;
		int hours;
		int minutes;
		
		if (date != null && !"".equals(date)) {
			
			try {
				
				// The month is stored 0-based like Calendar.MONTH so both branches share one
				// convention; later code adds 1 to get the shown month.
				int[] date = string2IntArray(this.date);
				year = date[0];
				month = date[1] - 1;
				day = date[2];
				hours = date[3];
				minutes = date[4];
				
			} catch (Exception e) {
				// Any parse failure falls back to the current time, exactly as an empty date does.
				Log.e("DateTimePicker", e.getMessage(), e);
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DATE);
				hours = calendar.get(Calendar.HOUR_OF_DAY);
				minutes = calendar.get(Calendar.MINUTE);
			}
			
		} else {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DATE);
			hours = calendar.get(Calendar.HOUR_OF_DAY);
			minutes = calendar.get(Calendar.MINUTE);
		}
		
		String[] strBig = { "1", "3", "5", "7", "8", "10", "12" };
		String[] strLittle = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(strBig);
		final List<String> list_little = Arrays.asList(strLittle);
		
		View v_datetimepicker = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ymdhm_picker_layout, null);
		
		// The window always begins at today, independent of the date passed in.
		START_YEAR_LOCAL = calendar.get(Calendar.YEAR)+0;
		START_DAY_LOCAL = calendar.get(Calendar.DATE)+0;
		
		// Calendar.MONTH is 0-based, so more than 5 means July or later. From there, six
		// months ahead runs into next year.
		if(calendar.get(Calendar.MONTH)>5){
			
			//如果当前月份大于6月，则结束的年份需加1
			END_YEAR_LOCAL = START_YEAR_LOCAL+1;
			
			// Converts to the 1-based month shown on the wheel; e.g. August gives 8, this year
			// offers 8–12, and END_MONTH_LOCAL1 becomes 8 + 6 − 12 = 2.
			START_MONTH_LOCAL = calendar.get(Calendar.MONTH) + 1;
			END_MONTH_LOCAL = 12;
			
			START_MONTH_LOCAL1 = 1;
			
			//当开始月份大于6月，则下一年从1月开始，如9+6-12只需要三个月
			END_MONTH_LOCAL1= START_MONTH_LOCAL + 6 - END_MONTH_LOCAL;
			
		}else{
			
			END_YEAR_LOCAL = START_YEAR_LOCAL;
			
			START_MONTH_LOCAL = calendar.get(Calendar.MONTH) + 1;
			// Here the current month is at most June, so this gives at most 6 + 6 = 12.
			END_MONTH_LOCAL = START_MONTH_LOCAL+6;
			
		}
		
		wv_year = (WheelView) v_datetimepicker.findViewById(R.id.year);
		
		wv_day = (WheelView) v_datetimepicker.findViewById(R.id.day);
		
		wv_day.setCyclic(false);
		
		// With a date given, END_DAY is the length of that date's month, while the start bounds
		// depend on whether its year is the current one.
		if(this.date!=null&&!"".equals(this.date)){
			
			if (list_big.contains(String.valueOf(month + 1))) {
				
				END_DAY_LOCAL1 = 31;
				
			} else if (list_little.contains(String.valueOf(month + 1))) {
				
				END_DAY_LOCAL1 = 30;
				
			} else {
				// 闰年
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
					END_DAY_LOCAL1 = 29;
				else
					END_DAY_LOCAL1 = 28;
			}
			
			// A year other than the current one offers months 1..END_MONTH_LOCAL1 and days from 1.
			if(year!=START_YEAR_LOCAL){
				
				START_YEAR = START_YEAR_LOCAL;
				END_YEAR = END_YEAR_LOCAL;
				
				START_MONTH = START_MONTH_LOCAL1;
				END_MONTH = END_MONTH_LOCAL1;
				
				START_DAY = 1;
			}else{
				
				START_YEAR = START_YEAR_LOCAL;
				END_YEAR = END_YEAR_LOCAL;
				
				START_MONTH = START_MONTH_LOCAL;
				END_MONTH = END_MONTH_LOCAL;
				
				// START_DAY keeps its initial 1 unless the given date is in the current month,
				// when days before today are left out.
				if(month+1==START_MONTH_LOCAL){
					
					START_DAY = START_DAY_LOCAL;
				}
			}
			END_DAY = END_DAY_LOCAL1;
		}else{	
			
			// With no date, the picker opens on today with months from the current one and days
			// from today to the month's end.
			START_YEAR = START_YEAR_LOCAL;
			END_YEAR = END_YEAR_LOCAL;
			
			START_MONTH = START_MONTH_LOCAL;
			END_MONTH = END_MONTH_LOCAL;
			
			if (list_big.contains(String.valueOf(month + 1))) {
				
				END_DAY_LOCAL = 31;
				
			} else if (list_little.contains(String.valueOf(month + 1))) {
				
				END_DAY_LOCAL = 30;
				
			} else {
				
				// 闰年
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
					END_DAY_LOCAL = 29;
				else
					END_DAY_LOCAL = 28;
			}
			
			START_DAY = START_DAY_LOCAL;
			END_DAY = END_DAY_LOCAL;			
		}
		
		// A wheel's item index is the value minus its start, hence the subtractions in the
		// setCurrentItem calls below.
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setCyclic(false);// 不可循环滚动
		wv_year.setLabel("年");// 添加文字
		
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		wv_month = (WheelView) v_datetimepicker.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(START_MONTH, END_MONTH));
		wv_month.setCyclic(false);// 不可循环滚动
		wv_month.setLabel("月");
		// For example, month 11 with START_MONTH 9 selects index 2.
		wv_month.setCurrentItem(month + 1 - START_MONTH);
		
		wv_day.setAdapter(new NumericWheelAdapter(START_DAY, END_DAY));
		wv_day.setLabel("日");
		wv_day.setCurrentItem(day - START_DAY);
		
		this.START_HOUR = hours;
		wv_hours = (WheelView) v_datetimepicker.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(START_HOUR);
		
		this.START_MINUTE = minutes;
		wv_mins = (WheelView) v_datetimepicker.findViewById(R.id.mins);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));  //这样分钟在不超过10的情况下，前面就会有0
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(START_MINUTE);

		// A year other than the current one resets months to 1..END_MONTH_LOCAL1 and days to
		// 1..31; the current year restores months from today's month and days from today. Both
		// branches select the first item and update START_MONTH and START_DAY so dateChange adds
		// indexes to the right base.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				//年是变更的，月日默认应该就在从第一个月，第一天开始
				int n_year = newValue + START_YEAR;
				
				if(START_YEAR_LOCAL!=n_year){
					
					START_MONTH = 1;
					
					// END_MONTH_LOCAL1 is set only when the current month is after June;
					// otherwise it is 0.
					wv_month.setAdapter(new NumericWheelAdapter(START_MONTH, END_MONTH_LOCAL1));
					wv_month.setCurrentItem(0);
					START_DAY = 1;
					wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 31));
					wv_day.setCurrentItem(0);
				}else{
					
					START_MONTH = START_MONTH_LOCAL;
					
					wv_month.setAdapter(new NumericWheelAdapter(START_MONTH_LOCAL, END_MONTH_LOCAL));
					wv_month.setCurrentItem(0);
					// The day range runs from today to the end of the current month, with February
					// decided by the leap-year rule.
					if (list_big.contains(String.valueOf(START_MONTH_LOCAL))) {
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY_LOCAL, 31));
					} else if (list_little.contains(String.valueOf(START_MONTH_LOCAL))) {
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY_LOCAL, 30));
					} else {
						if (n_year % 4 == 0 && n_year % 100 != 0 || n_year % 400 == 0) {
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY_LOCAL, 29));
						} else {
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY_LOCAL, 28));
						}
					}
					
					START_DAY = START_DAY_LOCAL;
					
						wv_day.setCurrentItem(0);
				}

			}

		};
		
		OnWheelChangedListener listener_month = new OnWheelChangedListener() {
			
			//变更月的时候，日期应该调整到从第一天开始
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				// START_YEAR equals START_YEAR_LOCAL after crateDateTimePicker, so this is the
				// selected year.
				int n_year = wv_year.getCurrentItem() + START_YEAR_LOCAL;
				
				// Days start at 1 unless the selection is today's month in the current year, where
				// they start at today.
				START_DAY = 1;
				
				int n_month = 0;
				
				if(n_year==START_YEAR_LOCAL){
					// In the current year the month wheel starts at today's month, so the month is
					// index plus that; in the following year it starts at 1.
					n_month = newValue + START_MONTH_LOCAL;
					if(n_month ==START_MONTH_LOCAL){
						
						START_DAY = START_DAY_LOCAL;
					}
				}else{
					n_month = newValue + 1;
				}
				
				if (list_big.contains(String.valueOf(n_month))) {
					wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 31));
					// The old index is kept unless it lands past day 31; e.g. START_DAY 20 with
					// index 15 gives 35, so the selection goes back to index 0.
					if (START_DAY + wv_day.getCurrentItem() > 31) {
						wv_day.setCurrentItem(0);
					}
				} else if (list_little.contains(String.valueOf(n_month))) {
					wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 30));
					
					DecimalFormat df = new DecimalFormat("00");
					// The day is START_DAY plus the item index. The index goes back to the
					// first item when it would land past the new month's end.
					String s = df.format(START_DAY + wv_day.getCurrentItem());
					if (Integer.parseInt(s) > 30) {
						wv_day.setCurrentItem(0);
					}
					
				} else {
					
					// 闰年
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0) || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0) {
						// February gets 29 days in a leap year and 28 otherwise, with the same
						// reset when the kept index lands past the end.
						wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 29));
						
						DecimalFormat df = new DecimalFormat("00");
						String s = df.format(START_DAY + wv_day.getCurrentItem());
						if (Integer.parseInt(s) > 29) {
							wv_day.setCurrentItem(0);
						}
						
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 28));
						
						DecimalFormat df = new DecimalFormat("00");
						String s = df.format(START_DAY + wv_day.getCurrentItem());
						if (Integer.parseInt(s) > 28) {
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
		// Widths up to 320 px use 13, widths below 1080 use 25, and 1080 or wider keep 45.
		if (display.getWidth() <= 320) { // 240X320
			textSize = 13;
		} else if (display.getWidth() < 1080) {
			textSize = 25;
		}
		
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;

		// The layout was inflated with no parent, so the caller attaches the returned view.
		return v_datetimepicker;
	}

	// 返回日期字符串，格式 yyyy-MM-dd HH:mm
	public String dateChange() {

		DecimalFormat df = new DecimalFormat("00");
		
		StringBuilder sb = new StringBuilder();
		// Each part is its start bound plus the item index, padded to two digits; e.g. START_MONTH
		// 9 with index 2 gives "11". Seconds are not included.
		sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append(df.format(START_MONTH + wv_month.getCurrentItem())).append("-").append(df.format(START_DAY+wv_day.getCurrentItem())).append(" ")
				.append(df.format(wv_hours.getCurrentItem()))
				.append(":")
				.append(df.format(wv_mins.getCurrentItem()));

		return sb.toString();
	}
	// 返回传入的原始日期字符串
	public String dateNotChange() {
		// Returns the string exactly as given to the constructor, including null or empty.
		return this.date;
	
	}

}
