/*
 * Displays a yes/no confirmation whose single text, the msg argument, is placed in the title view
 * of R.layout.dialog_confirm. Text and handlers are applied in onCreate, so the message must come
 * through the three-argument constructor. The context-only constructor leaves it null. Either
 * button invokes its optional listener and then cancels the dialog.
 */
package cn.com.ixvelor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

public class ConfirmDialog extends Dialog {
	Context context;
	private String msg;
	public ConfirmDialog(Context context) {
		super(context);
		
		this.context = context;
	}

	public ConfirmDialog(Context context, int theme,String msg) {
		super(context, theme);
		this.context = context;
		this.msg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		
		TextView txtTitle = (TextView) findViewById(R.id.tv_title);
		Button btnNo = (Button) findViewById(R.id.btn_no);
		Button btnYes = (Button) findViewById(R.id.btn_yes);
		txtTitle.setText(msg);
		
		
		
		btnNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback runs first and cancel() closes the dialog after it. With no
				// listener set, the button only dismisses the dialog.
				doNo();
				cancel();
			}
		});
		btnYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				doYes();
				cancel();
			}
		});
	}
	
	private OnYesListener onYesListener;
	public interface OnYesListener{
		public void doYes();
	}
	
	public void setonYesListener(OnYesListener yesListener){
		this.onYesListener = yesListener;
	}
	private OnNoListener onNoListener;
	public interface OnNoListener{
		public void doNo();
	}
	/**
	 * Can be called before or after show(), because the click handler reads this field only at the
	 * moment of the press.
	 */
	public void setonNoListener(OnNoListener onNoListener){
		this.onNoListener = onNoListener;
	}
    private void doYes(){
		
		if(null != onYesListener){
			onYesListener.doYes();
		}
	}
    private void doNo(){
		if(null != onNoListener){
			onNoListener.doNo();
		}
	}
}
