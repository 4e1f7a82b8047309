/*
 * Covers the current activity with a full-screen guide picture that slides in from the right and
 * sits under a close overlay. Closing slides the picture back out and then reports through
 * GuiderAfter. The three-argument constructor builds the content: an inflated guide_item layout
 * holding the picture, offset down by yMarginTop, and an empty RelativeLayout. show() creates a
 * second GuiderView with the same picture, places it in a MyGroup added to the window's decor
 * view, and animates it. MyGroup's constructor stores the display size in this view's width and
 * height, and both animations use that width.
 */
package cn.com.ixvelor.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.ixvelor.yxt.R;

public class GuiderView extends LinearLayout {
	private Activity activity;
	private int drawable;
	private View view;
	private int width;
	private int height;
	private MyGroup group;
	private ViewGroup window;
	private Context context;
	private int yMarginTop;
	private LayoutInflater inflater;
	/**
	 * Optional callback run once the slide-out ends and the group has been removed; when null,
	 * nothing runs.
	 */
	private GuiderView.GuiderAfter mGuiderAfter;
	
	public interface GuiderAfter {
		public abstract void doAfter();
	}
	
	public void setListener(GuiderView.GuiderAfter mGuiderAfter) {
		this.mGuiderAfter = mGuiderAfter;
	}
	
	/*
	 * 添加引导界面
	 * drawableId:所需添加的引导图片
	 * yMarginTop:引导图片如从未顶进行偏移一段距离
	 */
	public GuiderView(Context context, int drawableId, int yMarginTop) {
		super(context);
		this.context = context;
		this.drawable = drawableId;
		// The context must be an Activity: the cast fails otherwise, and show() needs it to reach
		// the window.
		activity = (Activity) context;
		this.yMarginTop = yMarginTop;
		inflater = LayoutInflater.from(context);
		initView();
	}

	
	/**
	 * Only the three-argument constructor sets the activity, inflater and picture that show() and
	 * initView rely on.
	 */
	public GuiderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * 显示出所需的引导界面
	 */
	public void show() {
		window = (ViewGroup) activity.getWindow().getDecorView();
		//创建一个引导界面
		final View view = new GuiderView(activity,drawable,yMarginTop);
		
		// MyGroup's constructor fills width, so it must run before the animations are built;
		// otherwise width is still 0 and nothing slides.
		group = new MyGroup(context);
		window.addView(group);
		group.addView(view);
		// MyGroup places its children at x = width, just past the right edge, and moving by -width
		// brings the picture to x = 0. With a 1080-pixel display the child is laid out at 1080 and
		// drawn at 0, and fill-after keeps it there.
		TranslateAnimation animation = new TranslateAnimation(0, -width, 0, 0);
		animation.setDuration(200);
		
		//动画结束后保持最终状态
		animation.setFillAfter(true);
		view.startAnimation(animation);

		//触发消毁当前界面,实现完整的动画效果
		//获取关闭按钮
		final View inflate = inflater.inflate(R.layout.guide_cancel, null);
		window.addView(inflate);
		
		//拦截点击，避免传到下一层界面
		inflate.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			}
		});
		
		Button bt = (Button) inflate.findViewById(R.id.guide_close);
		bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The close overlay goes first, then the picture slides from -width back to 0, off
				// to the right, over 300 ms. Only when that ends is the group removed and the
				// callback run.
				window.removeView(inflate);
				TranslateAnimation animation = new TranslateAnimation(
						-width, 0, 0, 0);
				animation.setDuration(300);
				animation.setFillAfter(true);
				view.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationEnd(Animation animation) {
						window.removeView(group);
						if(mGuiderAfter != null) {
							mGuiderAfter.doAfter();
						}
					}
				});
			}
		});
	}

	/**
	 * 初始化，将图片添加到当前界面
	 */
	private void initView() {
		this.view = inflater.inflate(R.layout.guide_item, null);
		LinearLayout parend = (LinearLayout) view.findViewById(R.id.linearLayout);
		// The cast below needs linearLayout to sit directly inside a LinearLayout in guide_item,
		// and its params are then edited in place.
		this.addView(view);
		//将整个界面设置为满屏显示
		LinearLayout.LayoutParams parendParams = (LinearLayout.LayoutParams) parend.getLayoutParams();
		parendParams.height = LinearLayout.LayoutParams.FILL_PARENT;
		parendParams.width = LinearLayout.LayoutParams.FILL_PARENT;

		//添加Img
		ImageView imgview = new ImageView(context);
		imgview.setBackgroundResource(drawable);
		// addView gives the image default LinearLayout params, so getLayoutParams below returns a
		// value only because the add comes first; the same holds for the RelativeLayout further
		// down.
		parend.addView(imgview);
		//设置满屏显示
		LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) imgview.getLayoutParams();
		imgParams.width = LinearLayout.LayoutParams.FILL_PARENT;
		imgParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		
		imgParams.topMargin = yMarginTop;
		imgview.setLayoutParams(imgParams);

    	//一个相对布局容器在满幅显示底下容器中引入
    	RelativeLayout view = new RelativeLayout(context);
		parend.addView(view);
		//此处参数的调整都是相对与当前的容器的设置的
		LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		viewParams.width = LinearLayout.LayoutParams.FILL_PARENT;
		viewParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Container that measures each child at the group's own exact size and places every visible
	 * child at x = width, y = 0, so all children start just off the right edge.
	 */
	class MyGroup extends ViewGroup {
		private Activity activity;

		public MyGroup(Context context) {
			super(context);

			activity = (Activity) context;	
			// These assignments write the enclosing GuiderView's width and height, not fields of
			// MyGroup.
			Display display = activity.getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
		}

		public MyGroup(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public MyGroup(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int left = width;

		
			int count = this.getChildCount();

			for (int i = 0; i < count; i++) {
				View child = this.getChildAt(i);

				if (child.getVisibility() != View.GONE) {
					int childw = child.getMeasuredWidth();
					child.getMeasuredHeight();
					child.layout(left, 0, left + childw, child
							.getMeasuredHeight());
				}
			}
		}

		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			MeasureSpec.getSize(widthMeasureSpec);
			int wMode = MeasureSpec.getMode(widthMeasureSpec);
			// Both specs must be EXACTLY or measuring throws; each child is then measured with the
			// same specs and so gets the group's full size.
			if (wMode != MeasureSpec.EXACTLY) {
				throw new IllegalStateException("only run at EXACTLY mode!");
			}
			int h = MeasureSpec.getMode(heightMeasureSpec);
			if (h != MeasureSpec.EXACTLY) {
				throw new IllegalStateException("only can run at EXACTLY mode!");
			}
			int count = this.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = this.getChildAt(i);
				child.measure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}
}
