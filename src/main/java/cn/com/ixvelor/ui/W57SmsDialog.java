/*
 * Dialog offering four choices from dialog_w57. Each choice row has a click handler that sends its
 * SELECT constant to the registered listener, then cancels the dialog. The listener is read at
 * click time, so it may be set before or after the dialog is shown.
 */
package cn.com.ixvelor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.ixvelor.yxt.R;

public class W57SmsDialog extends Dialog {
	
	Context context;
	private OnSelectListener onSelectListener;
	
	/**
	 * Codes passed to OnSelectListener.doSelect, one for each choice row.
	 */
	public static final int SELECTFINISH = 1;
	public static final int SELECTDOING = 2;
	public static final int SELECTNEVER = 3;
	public static final int SELECTSELF = 4;

	public W57SmsDialog(Context context) {
		super(context);
		this.context = context;
	}

	public W57SmsDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_w57);
		LinearLayout btn_finish = (LinearLayout) findViewById(R.id.ll_dialog_w57_finish);
		LinearLayout btn_doing = (LinearLayout) findViewById(R.id.ll_dialog_w57_doing);
		LinearLayout btn_never = (LinearLayout) findViewById(R.id.ll_dialog_w57_never);
		LinearLayout btn_self = (LinearLayout) findViewById(R.id.ll_dialog_w57_self);
		
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice is reported before cancel, so the listener runs while the dialog is
				// still showing; cancel also invokes any cancel listener set on the dialog.
				doSelect(SELECTFINISH);
				cancel();
			}
		});
		
		btn_doing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSelect(SELECTDOING);
				cancel();
			}
		});
		
		btn_never.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSelect(SELECTNEVER);
				cancel();
			}
		});
		
		btn_self.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSelect(SELECTSELF);
				cancel();
			}
		});
	}
	
	/**
	 * Replaces any earlier listener; passing null makes choices only close the dialog.
	 */
	public void setSelectListener(OnSelectListener selectListener) {
		this.onSelectListener = selectListener;
	}

	public interface OnSelectListener {
		public void doSelect(int which);
	}

	/**
	 * With no listener set the choice is dropped, and the caller still cancels the dialog.
	 */
	private void doSelect(int which) {
		if (onSelectListener != null) {
			onSelectListener.doSelect(which);
		}
	}
}
