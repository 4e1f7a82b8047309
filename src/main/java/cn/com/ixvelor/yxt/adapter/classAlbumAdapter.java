/*
 * Builds a single list row holding a pin icon, a pop-up with two tips, and a block of image rows
 * laid out in code. getCount always reports one row, and getView inflates a fresh row on each
 * call. The pop-up is created on the first getView and reused afterwards; tapping the pin shows it
 * beside the icon. initLinearLayouts returns the image rows as LinearLayouts, which getView adds
 * to the row's container, hiding the container when it gets null.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class classAlbumAdapter extends BaseAdapter {
	protected Activity mactivity;
	protected LayoutInflater inflater;
	private Context context;
	private ArrayList<HashMap<String, Object>> myarrayList;
	/**
	 * Width in pixels given by the caller; image sizes are fractions of it, such as a fifth per
	 * grid image.
	 */
	private int width;

	public classAlbumAdapter(Activity activity,
			ArrayList<HashMap<String, Object>> arrayList, int width) {
		this.mactivity = activity;
		this.context = activity.getBaseContext();
		inflater = LayoutInflater.from(this.context);
		myarrayList = arrayList;
		this.width = width;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * PopupWindow
	 */
	private PopupWindow mPopupWindow;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Created once per adapter; later calls only reset its two labels.
		if (mPopupWindow == null) {
			View popupView = inflater.inflate(R.layout.tips, null);
			mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setTouchable(true); // 设置PopupWindow可触摸
			mPopupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
			mPopupWindow.setFocusable(true);
		}
		TextView left_tips = (TextView) mPopupWindow.getContentView()
				.findViewById(R.id.left_tips);
		TextView right_tips = (TextView) mPopupWindow.getContentView()
				.findViewById(R.id.right_tips);
		left_tips.setText("赞");
		right_tips.setText("评论");
		// A new row view is inflated on each call; convertView is not used.
		View view = inflater.inflate(R.layout.item_classalbum, null);
		ImageView iv_tuding = (ImageView) view.findViewById(R.id.iv_tuding);
		iv_tuding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 第一个参数表示点击该控件PopWin的位置 第二个,第三个参数：偏移量
				 */
				int xoff = v.getLeft();
				int yoff = v.getTop();
				int imw = v.getWidth();
				int imb = v.getBottom();
				System.out.println(imw + "imw");
				// Offsets are relative to the icon's lower left corner: yoff - imb is minus the
				// icon's height, lifting the pop-up level with the icon's top (top 20, bottom 80
				// gives -60), and the x offset is a third of the icon's left edge, so left 90
				// shifts it 30 right.
				mPopupWindow.showAsDropDown(v, xoff / 3, yoff - imb);
			}
		});
		LinearLayout ll;
		// Passes an empty list, so the image count comes from initLinearLayouts alone.
		ArrayList<LinearLayout> lls = initLinearLayouts(new ArrayList<String>());
		ll = (LinearLayout) view.findViewById(R.id.ll_classalbum_add);
		if (lls != null) {
			ll.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each returned row is appended in order at wrap-content size; its images keep the
			// sizes set when they were built.
			int size = lls.size();
			for (int i = 0; i < size; i++) {// 添加LinearLayout
				LinearLayout l = lls.get(i);
				ll.addView(l, layoutParams);

			}
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("点到我了");
				}
			});
		} else {
			ll.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * 动态添加LinearLayout
	 * 
	 * @param iamgeurls
	 */
	private ArrayList<LinearLayout> initLinearLayouts(
			ArrayList<String> iamgeurls) {
		// Null means no images and makes getView hide the container.
		ArrayList<LinearLayout> lls = null;
		int size = iamgeurls.size();
		// The count is fixed at 7 whatever list is passed.
		size = 7;
		if (size == 0) {
			return lls;
		} else {
			lls = new ArrayList<LinearLayout>();
			// A single image gets one row at half the width with its natural height.
			if (size == 1) {
				LinearLayout ll = new LinearLayout(context);
				ImageView iv = new ImageView(context);
				iv.setBackgroundResource(R.drawable.test_xnb);
				LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(width / 2,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams0.setMargins(1, 1, 1, 1);
				ll.addView(iv, layoutParams0);
				ll.setBackgroundColor(Color.parseColor("#f0f0f0"));
				lls.add(ll);
			} else {
				// A remainder of 1 or 2 gives three rows, otherwise two; with 7 images mo is 1, so
				// rows 0 and 1 each get three images and the last row stops after one, 3 + 3 + 1 =
				// 7.
				int mo = size % 3;
				int row = 0;
				if (mo > 0) {
					row = 3;
				} else {
					row = 2;
				}
				for (int i = 0; i < row; i++) {
					LinearLayout ll = new LinearLayout(context);
					for (int j = 1; j < 4; j++) {
						// On the last row only the first image, j == 1, is added before the loop
						// breaks.
						if (i == row - 1 && j == 2) {
							break;
						} else {
							ImageView iv = new ImageView(context);
							iv.setBackgroundResource(R.drawable.test_xnb);
							// Grid images are square, a fifth of the width on each side, with a 1
							// px margin all round.
							LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(
									width / 5, width / 5);
							layoutParams0.setMargins(1, 1, 1, 1);
							ll.addView(iv, layoutParams0);
							ll.setBackgroundColor(Color.parseColor("#f0f0f0"));
						}
					}
					lls.add(ll);
				}
			}

		}
		return lls;
	}

}
