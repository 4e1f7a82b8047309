/*
 * Shows a course timetable one weekday at a time: seven list pages in a ViewPager, one per day,
 * with an image cursor that slides under the day tabs. onCreateView builds the cursor and the
 * pages. Then, while W91Schedule.isOk is false, it calls notifyList, which turns a class table or
 * a teacher table into per-day lists of maps and refreshes all seven adapters on the UI thread.
 * Swipes reach cursorMove through onPageSelected, and day-tab clicks reach it through onClick.
 * notifyList depends on InitViewPager having created the lists and adapters first.
 */
package cn.com.ixvelor.yxt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.evdevan.android.coursetable.model.AndroidBeanClassCourseTable;
import cn.com.evdevan.android.coursetable.model.AndroidBeanTeacherCourseTable;
import cn.com.ixvelor.yxt.adapter.OnedayAdapter;

import com.talsabex.android.topssdk.utils.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class W92Oneday extends Fragment implements ViewPager.OnPageChangeListener
{
	private View w92View;
	/**
	 * Only one table is shown: notifyList uses ct when it is non-null and falls back to tt
	 * otherwise.
	 */
	private AndroidBeanClassCourseTable ct = null;
	private AndroidBeanTeacherCourseTable tt = null;
	private ViewPager mPager;
	private LayoutInflater inflater;
	/**
	 * Width in pixels of the cursor bitmap, read in InitImageView; cursorMove combines it with
	 * offset to get the column width.
	 */
	private int bmpW;
	private ArrayList<View> lvList;
	/**
	 * Left margin that centres the cursor in the first of seven equal screen columns; see
	 * InitImageView for a worked value.
	 */
	private float offset = 0;
	private ImageView cursor;
	/**
	 * Day page the cursor currently sits under, 0 to 6; cursorMove reads it to choose the
	 * animation start and then overwrites it.
	 */
	private int currIndex = 0;
	/**
	 * Vertical offset passed to the animations; nothing here changes it from 0, so the cursor
	 * moves only horizontally.
	 */
	private int offsetY = 0;
	/**
	 * listViews, adapters and arrayLists run in parallel, one slot per day: arrayLists.get(i) is
	 * the list object handed to adapters[i], and notifyList refills it in place.
	 */
	private ListView[] listViews = new ListView[7];
	private OnedayAdapter[] adapters = new OnedayAdapter[7];
	private ArrayList<ArrayList<HashMap<String, Object>>> arrayLists = new ArrayList<ArrayList<HashMap<String, Object>>>(
			7);
	private Context context;

	public W92Oneday()
	{

	}

	/**
	 * Stores the context that notifyList casts to Activity to post its refresh, and the tables
	 * that onCreateView shows.
	 */
	public W92Oneday(Context context,
			AndroidBeanClassCourseTable ct,
			AndroidBeanTeacherCourseTable tt)
	{
		this.context = context;
		this.ct = ct;
		this.tt = tt;
	}

	public void onResume()
	{
		super.onResume();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		w92View = inflater.inflate(R.layout.fragment_w92_oneday, container,
				false);
		SDKLog.debug("cre");

		// InitViewPager must run before notifyList, since it creates the seven day lists and
		// adapters that notifyList fills and refreshes.
		InitImageView();
		InitViewPager();
		// The lists are filled here only while W91Schedule.isOk is false; notifyList sets it to
		// true once it has refreshed the adapters.
		if (!W91Schedule.isOk)
		{
			SDKLog.debug("cre");
			notifyList(ct, tt);
		}
		return w92View;
	}

	/**
	 * Rebuilds each day's list from the class table ct, or from the teacher table tt when ct is
	 * null, then refreshes every adapter on the UI thread. Both tables are read as [day][period]
	 * with index 0 unused. Day i (1 to 7) fills list i-1, and period j+1 (1 to 10) becomes one map
	 * with keys sequence, time, course and name. Slots outside the table's bounds add no entry, so
	 * a day row of length 9 yields periods 1 to 8 only. When both tables are null, the lists keep
	 * their contents but the refresh still runs.
	 */
	public void notifyList(AndroidBeanClassCourseTable ct,
			AndroidBeanTeacherCourseTable tt)
	{
		if (ct != null)
		{
			SDKLog.debug("ct");
			for (int i = 1; i < 8; i++)
			{
				arrayLists.get(i - 1).clear();
				for (int j = 0; j < 10; j++)
				{
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Bounds check: skips a day that the table lacks and any period past the end
					// of that day's row.
					if (i < ct.getCourseNames().length&&j+1<ct.getCourseNames()[i].length)
					{
						map.put("sequence", (j + 1) + "");
						map.put("time", "时间：第" + (j + 1) + "节");
						String c = ct.getCourseNames()[i][j + 1];
						if(c!=null)
						{
						// A class-table entry is read as "course/teacher"; the table keeps the
						// teacher apart, and a row without one shows no teacher.
						String[] xx = c.split("/");
						// The teacher table value is only the fallback; a part after the slash
						// replaces it, so "Math/T1" gives course "Math" and teacher "T1".
						String name = ct.getTeacherNames()[i][j + 1];
						if (xx.length > 1)
						{
							name = xx[1];
						}
						c = xx[0];
						map.put("course", c);
						if (name != null)
						{
							map.put("name", "老师：" + name);
						}
						else
						{
							map.put("name", "");
						}
						}
						else
						{
							// An empty slot gets an empty course and no name key, but it still
							// adds an entry carrying its sequence and time.
							map.put("course", "");
						}

						arrayLists.get(i - 1).add(map);
					}
				}
			}
		}
		else if (tt != null)
		{
			SDKLog.debug("tt");
			// This branch only runs once InitViewPager has created the lists.
			if (arrayLists != null && arrayLists.size() > 0)
			{
				for (int i = 1; i < 8; i++)
				{
					arrayLists.get(i - 1).clear();
					for (int j = 0; j < 10; j++)
					{
						HashMap<String, Object> map = new HashMap<String, Object>();
						if (i < tt.getCourseNames().length&&j+1<tt.getCourseNames()[i].length)
						{
							map.put("sequence", (j + 1) + "");
							map.put("time", "时间：第" + (j + 1) + "节");

							String c = tt.getCourseNames()[i][j + 1];
							if (c != null)
							{
								map.put("course", c);
								// For a teacher, the name line shows the class, read from the
								// class-name table at the same [day][period] slot.
								String name = tt.getClsNames()[i][j + 1];
								if (name != null)
								{
									map.put("name", "班级：" + name);
								}
								else
								{
									map.put("name", "");
								}
							}
							else
							{
								map.put("course", "");
							}

							arrayLists.get(i - 1).add(map);
						}
					}
				}
			}
		}
		((Activity) context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				W91Schedule.isOk = true;
				for (int i = 0; i < 7; i++)
					adapters[i].notifyDataSetChanged();
			}
		});

	}

	/**
	 * 初始化viewpage
	 */
	private void InitViewPager()
	{
		// Builds seven pages from include_list, each with its own ListView, empty list and
		// OnedayAdapter, and hands the page views to MyPagerAdapter.
		inflater = getActivity().getLayoutInflater();
		mPager = (ViewPager) w92View.findViewById(R.id.vPager);
		lvList = new ArrayList<View>();

		for (int i = 0; i < 7; i++)
		{
			// Inflated without a parent so that MyPagerAdapter can attach each page to the pager
			// itself.
			View itemView = inflater.inflate(R.layout.include_list, null);

			listViews[i] = (ListView) itemView.findViewById(R.id.lv);

			ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
			// 添加数据与适配器
			adapters[i] = new OnedayAdapter(getActivity(), arrayList);
			// Lists are added in day order, so arrayLists.get(i) matches adapters[i] and
			// listViews[i].
			arrayLists.add(arrayList);
			listViews[i].setAdapter(adapters[i]);

			lvList.add(itemView);
		}
		mPager.setAdapter(new MyPagerAdapter(lvList));
		mPager.setCurrentItem(0);
		// Registers this fragment so that swipes call onPageSelected and move the cursor.
		mPager.setOnPageChangeListener(this);

	}

	private void InitImageView()
	{
		// Centres the cursor under the first of seven equal columns across the screen width. With
		// a 1080 px screen and a 100 px bitmap, each column is about 154.29 px wide, and offset is
		// (154.29 - 100) / 2 ≈ 27.14 px.
		cursor = (ImageView) w92View.findViewById(R.id.iv_day_selected);
		cursor.setVisibility(View.VISIBLE);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.curriculum_day_selected)
				.getWidth();

		System.out.println(bmpW);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		System.out.println(screenW);
		offset = (float) (((screenW * 1.0) / 7 - (bmpW * 1.0)) / 2);
		System.out.println(offset);
		Matrix matrix = new Matrix();
		// The offset lives in the image matrix, so the translate animations in cursorMove add
		// column multiples on top of it.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	/**
	 * Serves the seven prebuilt day pages. Each page's view is also its key object, which
	 * isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter
	{
		List<View> list = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> list)
		{
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2)
		{
			ViewPager pViewPager = ((ViewPager) arg0);
			// Detaches the page view but keeps it in the list, so that instantiateItem can add the
			// same view again later.
			pViewPager.removeView(list.get(arg1));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1)
		{
			ViewPager pViewPager = ((ViewPager) arg0);
			// Adds the view only when it has no parent, since ViewGroup.addView throws for a child
			// that is already attached.
			if (list.get(arg1).getParent() == null)
			{
				pViewPager.addView(list.get(arg1));
			}
			return list.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
		}

		@Override
		public Parcelable saveState()
		{
			// Returning null saves no adapter state, and restoreState above ignores whatever it is
			// given.
			return null;
		}

		@Override
		public void startUpdate(View arg0)
		{
		}

	}

	/**
	 * Each day tab first moves the cursor, then switches the pager page.
	 */
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
		case R.id.tv_day1:
			cursorMove(0);
			mPager.setCurrentItem(0);
			break;
		case R.id.tv_day2:
			cursorMove(1);
			mPager.setCurrentItem(1);
			break;
		case R.id.tv_day3:
			cursorMove(2);
			mPager.setCurrentItem(2);
			break;
		case R.id.tv_day4:
			cursorMove(3);
			mPager.setCurrentItem(3);
			break;
		case R.id.tv_day5:
			cursorMove(4);
			mPager.setCurrentItem(4);
			break;
		case R.id.tv_day6:
			cursorMove(5);
			mPager.setCurrentItem(5);
			break;
		case R.id.tv_day7:
			cursorMove(6);
			mPager.setCurrentItem(7);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		// Keeps the cursor under the page reached by swiping.
		cursorMove(position);
	}

	/**
	 * Animates the cursor over 300 ms from the column of currIndex to the column of position, then
	 * records position as the new currIndex; nothing happens when the two are equal.
	 */
	public void cursorMove(int position)
	{
		if (position != currIndex)
		{
			Animation animation = null;
			/** one至six为游标移到第二页至第七页时的位置 */
			final float one = offset * 2 + bmpW;
			final float two = one * 2;
			final float three = one * 3;
			final float four = one * 4;
			final float five = one * 5;
			final float six = one * 6;
			// Each case picks the start X from currIndex; the end X is the target page's position,
			// which is 0 for the first page.
			switch (position)
			{
			case 0:
				if (currIndex == 1)
				// 从第二页移动到第一页
				{
					animation = new TranslateAnimation(one, 0, offsetY, offsetY);
				}
				else if (currIndex == 2)
				{
					animation = new TranslateAnimation(two, 0, offsetY, offsetY);
				}
				else if (currIndex == 3)
				{
					animation = new TranslateAnimation(three, 0, offsetY,
							offsetY);
				}
				else if (currIndex == 4)
				{
					animation = new TranslateAnimation(four, 0, offsetY,
							offsetY);
				}
				else if (currIndex == 5)
				{
					animation = new TranslateAnimation(five, 0, offsetY,
							offsetY);
				}
				else if (currIndex == 6)
				{
					animation = new TranslateAnimation(six, 0, offsetY, offsetY);
				}
				break;
			case 1:
				if (currIndex == 0)
				// 从第一页移动到第二页
				{
					animation = new TranslateAnimation(offset, one, offsetY,
							offsetY);
				}
				else if (currIndex == 2)
				{
					animation = new TranslateAnimation(two, one, offsetY,
							offsetY);
				}
				else if (currIndex == 3)
				{
					animation = new TranslateAnimation(three, one, offsetY,
							offsetY);
				}
				else if (currIndex == 4)
				{
					animation = new TranslateAnimation(four, one, offsetY,
							offsetY);
				}
				else if (currIndex == 5)
				{
					animation = new TranslateAnimation(five, one, offsetY,
							offsetY);
				}
				else if (currIndex == 6)
				{
					animation = new TranslateAnimation(six, one, offsetY,
							offsetY);
				}
				break;
			case 2:
				if (currIndex == 0)
				{
					animation = new TranslateAnimation(offset, two, offsetY,
							offsetY);
				}
				else if (currIndex == 1)
				{
					animation = new TranslateAnimation(one, two, offsetY,
							offsetY);
				}
				else if (currIndex == 3)
				{
					animation = new TranslateAnimation(three, two, offsetY,
							offsetY);
				}
				else if (currIndex == 4)
				{
					animation = new TranslateAnimation(four, two, offsetY,
							offsetY);
				}
				else if (currIndex == 5)
				{
					animation = new TranslateAnimation(five, two, offsetY,
							offsetY);
				}
				else if (currIndex == 6)
				{
					animation = new TranslateAnimation(six, two, offsetY,
							offsetY);
				}
				break;
			case 3:
				if (currIndex == 0)
				{
					animation = new TranslateAnimation(offset, three, 0, 0);
				}
				else if (currIndex == 1)
				{
					animation = new TranslateAnimation(one, three, 0, 0);
				}
				else if (currIndex == 2)
				{
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				else if (currIndex == 4)
				{
					animation = new TranslateAnimation(four, three, 0, 0);
				}
				else if (currIndex == 5)
				{
					animation = new TranslateAnimation(five, three, 0, 0);
				}
				else if (currIndex == 6)
				{
					animation = new TranslateAnimation(six, three, 0, 0);
				}
				break;
			case 4:
				if (currIndex == 0)
				{
					animation = new TranslateAnimation(offset, four, 0, 0);
				}
				else if (currIndex == 1)
				{
					animation = new TranslateAnimation(one, four, 0, 0);
				}
				else if (currIndex == 2)
				{
					animation = new TranslateAnimation(two, four, 0, 0);
				}
				else if (currIndex == 3)
				{
					animation = new TranslateAnimation(three, four, 0, 0);
				}
				else if (currIndex == 5)
				{
					animation = new TranslateAnimation(five, four, 0, 0);
				}
				else if (currIndex == 6)
				{
					animation = new TranslateAnimation(six, four, 0, 0);
				}
				break;
			case 5:
				if (currIndex == 0)
				{
					animation = new TranslateAnimation(offset, five, 0, 0);
				}
				else if (currIndex == 1)
				{
					animation = new TranslateAnimation(one, five, 0, 0);
				}
				else if (currIndex == 2)
				{
					animation = new TranslateAnimation(two, five, 0, 0);
				}
				else if (currIndex == 3)
				{
					animation = new TranslateAnimation(three, five, 0, 0);
				}
				else if (currIndex == 4)
				{
					animation = new TranslateAnimation(four, five, 0, 0);
				}
				else if (currIndex == 6)
				{
					animation = new TranslateAnimation(six, five, 0, 0);
				}
				break;
			case 6:
				if (currIndex == 0)
				{
					animation = new TranslateAnimation(offset, six, 0, 0);
				}
				else if (currIndex == 1)
				{
					animation = new TranslateAnimation(one, six, 0, 0);
				}
				else if (currIndex == 2)
				{
					animation = new TranslateAnimation(two, six, 0, 0);
				}
				else if (currIndex == 3)
				{
					animation = new TranslateAnimation(three, six, 0, 0);
				}
				else if (currIndex == 4)
				{
					animation = new TranslateAnimation(four, six, 0, 0);
				}
				else if (currIndex == 5)
				{
					animation = new TranslateAnimation(five, six, 0, 0);
				}
				break;

			}
			// Updated before the animation runs, so an onPageSelected that follows a tab click for
			// the same page returns at the check above.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}
}
