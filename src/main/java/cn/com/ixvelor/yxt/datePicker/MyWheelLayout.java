/*
 * Wraps a WheelView in a vertical LinearLayout with an optional title TextView above it, so each
 * picker column can carry a heading. Every method except setTitle forwards to the wheel; when no
 * wheel is present the getters return -1, an empty string, null or false instead.
 */
package cn.com.ixvelor.yxt.datePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyWheelLayout extends LinearLayout
{
	

    /**
     * Created in the constructor and added below the title; every delegating method goes through
     * it.
     */
    private WheelView wheelView = null;
	
    
    TextView titleView=null;
    
    
	public MyWheelLayout(Context context)
	{
		this(context,null);
	}
	
	public MyWheelLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		//水平居中
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		// The title is added first so it sits above the wheel in the vertical layout, and it
		// starts GONE so an untitled column takes no space.
		wheelView = new WheelView(getContext());
		//init titleview
		titleView=new TextView(getContext());
		LayoutParams para1 = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(titleView,para1);
		//init wheelview
		LayoutParams para2 = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		addView(wheelView,para2);
		titleView.setVisibility(View.GONE);
		
	}
	public void setTitle(String title){
		titleView.setText(title);
		// The title becomes visible only on first use, so only columns given a title reserve room
		// for it.
		if (titleView.getVisibility()!=View.VISIBLE) {
			titleView.setVisibility(View.VISIBLE);
		}
	}
	public WheelAdapter getAdapter()
	{
		if (wheelView!=null) {
			return wheelView.getAdapter();
		}
		return null;
	}

	public void setAdapter(WheelAdapter adapter)
	{
		if (wheelView!=null) {
			wheelView.setAdapter(adapter);
		}
	}

	public void setInterpolator(Interpolator interpolator)
	{
		if (wheelView!=null) {
			wheelView.setInterpolator(interpolator);
		}
	}

	public int getVisibleItems()
	{
		if (wheelView!=null) {
			return wheelView.getVisibleItems();
		}
		// -1 marks "no wheel", which is not a valid count or index.
		return -1;
	}
	public void setVisibleItems(int count)
	{
		if (wheelView!=null) {
			wheelView.setVisibleItems(count);
		}
	}

	public String getLabel()
	{
		if (wheelView!=null) {
			return wheelView.getLabel();
		}
		return "";
	}
	public void setLabel(String newLabel)
	{
		if (wheelView!=null) {
			wheelView.setLabel(newLabel);
		}
	}

	public int getTextSize()
	{
		if (wheelView!=null) {
			return wheelView.getTextSize();
		}
		return -1;
	}
	public void setTextSize(int textSize)
	{
		if (wheelView!=null) {
			wheelView.setTextSize(textSize);
		}
	}
	public void addChangingListener(OnWheelChangedListener listener)
	{
		if (wheelView!=null) {
			wheelView.addChangingListener(listener);
		}
	}
	public void removeChangingListener(OnWheelChangedListener listener)
	{
		if (wheelView!=null) {
			wheelView.removeChangingListener(listener);
		}
	}
	public void addScrollingListener(OnWheelScrollListener listener)
	{
		if (wheelView!=null) {
			wheelView.addScrollingListener(listener);
		}
	}
	public void removeScrollingListener(OnWheelScrollListener listener)
	{
		if (wheelView!=null) {
			wheelView.removeScrollingListener(listener);
		}
	}

	public int getCurrentItem()
	{
		if (wheelView!=null) {
			return wheelView.getCurrentItem();
		}
		return -1;
	}

	public void setCurrentItem(int index, boolean animated)
	{
		if (wheelView!=null) {
			wheelView.setCurrentItem(index, animated);
		}
	}
	public void setCurrentItem(int index ){
		if (wheelView!=null) {
			// Passes false for animated, so the wheel is positioned directly, as when the picker
			// is first set up.
			setCurrentItem(index, false);
		}
	}
	public boolean isCyclic()
	{
		if (wheelView!=null) {
			return wheelView.isCyclic();
		}
		return false;
	}
	public void setCyclic(boolean isCyclic) {
		if (wheelView!=null) {
			wheelView.setCyclic(isCyclic);
		}
	}
	

}
