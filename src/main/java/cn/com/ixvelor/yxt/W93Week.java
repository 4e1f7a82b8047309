/*
 * Shows a whole week of a course timetable as a grid of TextViews: one index column with period
 * numbers 1 to 10, followed by seven day columns. onCreateView builds the grid in initLayout and
 * then fills it with notifyList. notifyList writes each cell from the teacher table when there is
 * one, and otherwise from the class table.
 */
package cn.com.ixvelor.yxt;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evdevan.android.coursetable.model.AndroidBeanClassCourseTable;
import cn.com.evdevan.android.coursetable.model.AndroidBeanTeacherCourseTable;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class W93Week extends Fragment
{
	private View w93View;
	private AndroidBeanClassCourseTable ct = null;
	private AndroidBeanTeacherCourseTable tt = null;
	private List<LinearLayout> layouts = new ArrayList<LinearLayout>();
	/**
	 * Indexed [period][column]: periods 0 to 9, and columns 0 to 7 matching the entries of
	 * layouts.
	 */
	private TextView[][] tv = new TextView[10][9];

	public W93Week()
	{

	}

	/**
	 * Keeps both tables; notifyList gives the teacher table precedence.
	 */
	public W93Week(AndroidBeanClassCourseTable ct,
			AndroidBeanTeacherCourseTable tt)
	{
		this.ct = ct;
		this.tt = tt;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		w93View = inflater.inflate(R.layout.fragment_w93_week, container, false);
		initLayout();
		notifyList(ct, tt);
		return w93View;
	}

	private void initLayout()
	{
		LinearLayout Layout0 = (LinearLayout) w93View
				.findViewById(R.id.daily_index);
		LinearLayout Layout1 = (LinearLayout) w93View
				.findViewById(R.id.daily1);
		LinearLayout Layout2 = (LinearLayout) w93View
				.findViewById(R.id.daily2);
		LinearLayout Layout3 = (LinearLayout) w93View
				.findViewById(R.id.daily3);
		LinearLayout Layout4 = (LinearLayout) w93View
				.findViewById(R.id.daily4);
		LinearLayout Layout5 = (LinearLayout) w93View
				.findViewById(R.id.daily5);
		LinearLayout Layout6 = (LinearLayout) w93View
				.findViewById(R.id.daily6);
		LinearLayout Layout7 = (LinearLayout) w93View
				.findViewById(R.id.daily7);

		// Cleared so that the list holds exactly the index column followed by the seven day
		// columns, in that order.
		layouts.clear();
		layouts.add(Layout0);
		layouts.add(Layout1);
		layouts.add(Layout2);
		layouts.add(Layout3);
		layouts.add(Layout4);
		layouts.add(Layout5);
		layouts.add(Layout6);
		layouts.add(Layout7);
		for (int i = 0; i < layouts.size(); i++)
		{
			for (int j = 0; j < 10; j++)
			{
				TextView tv1 = new TextView(getActivity());
				// Alternating backgrounds by period parity stripe the rows.
				if (j % 2 == 1)
					tv1.setBackgroundResource(R.drawable.hg_bg_week);
				else
					tv1.setBackgroundResource(R.drawable.hg_bg_week2);
				tv1.setTextColor(Color.parseColor("#ff5a5e5f"));
				tv1.setHeight(90);
				tv1.setTextSize(10);
				tv1.setGravity(Gravity.CENTER);
				// Only the index column gets text here, the period numbers 1 to 10; day cells stay
				// empty until notifyList fills them.
				if (i == 0)
					tv1.setText("" + (j + 1));
				layouts.get(i).addView(tv1);
				tv[j][i] = tv1;
			}
		}

	}

	/**
	 * Writes courses into day columns 1 to 7, reading the tables as [day][period] with index 0
	 * unused, so tv[j][i] takes slot [i][j+1]. A cell shows the course, a line break, and then the
	 * class or teacher name when there is one. A null course blanks the cell, and slots outside
	 * the table's bounds keep their old text. Before initLayout has run, layouts is empty and
	 * nothing is written.
	 */
	public void notifyList(AndroidBeanClassCourseTable ct,
			AndroidBeanTeacherCourseTable tt)
	{
		if (tt != null)
		{
			for (int i = 1; i < layouts.size(); i++)
			{
				for (int j = 0; j < 10; j++)
				{
					TextView textView = tv[j][i];
					if (i < tt.getCourseNames().length&&j+1<tt.getCourseNames()[i].length)
					{
						String c = tt.getCourseNames()[i][j + 1];
						if (c != null)
						{
							String name = tt.getClsNames()[i][j + 1];
							if (name != null)
							{
								c += "\n" + name;
							}
							textView.setText(c + "");
						}
						else
						{
							textView.setText("");
						}

					}
				}
			}

		}
		else if (ct != null)
		{
			for (int i = 1; i < layouts.size(); i++)
			{
				for (int j = 0; j < 10; j++)
				{
					TextView textView = tv[j][i];
					if (i < ct.getCourseNames().length&&j+1<ct.getCourseNames()[i].length)
					{
						String c = ct.getCourseNames()[i][j + 1];
						if (c != null)
						{
							String name = ct.getTeacherNames()[i][j + 1];
							if (name != null)
							{
								c += "\n" + name;
							}
							textView.setText(c + "");
						}
						else
						{
							textView.setText("");
						}

					}
				}
			}

		}
	}

	/**
	 * Handles no view ids; every click falls to the default branch.
	 */
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{

		default:
			break;
		}
	}
}
