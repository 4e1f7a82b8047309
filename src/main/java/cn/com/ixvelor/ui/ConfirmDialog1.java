/*
 * Shows the same yes/no confirmation layout as the plain dialog, but the caller supplies the
 * labels for both buttons, and the message goes into the title view. The five-argument constructor
 * captures all values and onCreate applies them. Each button calls its optional listener before
 * cancelling the dialog.
 */
package cn.com.ixvelor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

public class ConfirmDialog1 extends Dialog {
	Context context;
	private String msg;
	private String yesstr;
	private String nostr;
	public ConfirmDialog1(Context context) {
		super(context);
		
		this.context = context;
	}

	public ConfirmDialog1(Context context, int theme,String msg,String yesstr,String nostr) {
		super(context, theme);
		this.yesstr = yesstr;
		this.nostr = nostr;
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
		// Labels are set unconditionally. With the context-only constructor, both buttons
		// therefore get empty text instead of the layout defaults.
		btnYes.setText(yesstr);
		btnNo.setText(nostr);
		txtTitle.setText(msg);
		btnNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
	public void setonNoListener(OnNoListener onNoListener){
		this.onNoListener = onNoListener;
	}
    /**
     * Skipped when no listener was registered, which leaves cancel() as the only effect of the
     * click.
     */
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
