/*
 * Shows a dialog holding one image decoded from the file path given to the three-argument
 * constructor, and tapping the image cancels the dialog.
 */
package cn.com.ixvelor.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.ixvelor.yxt.R;

public class ImageDialog extends Dialog {

	Context context;
	private String filename;

	public ImageDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * @param context
	 * @param theme
	 * @param filename
	 */
	public ImageDialog(Context context, int theme,String filename) {
		super(context, theme);

		this.context = context;
		this.filename = filename;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_img);
		ImageView img = (ImageView)findViewById(R.id.iv_dialog);
		// BitmapFactory.decodeFile returns null when the file cannot be decoded, so a missing or
		// unreadable file leaves the view without a bitmap.
		img.setImageBitmap(BitmapFactory.decodeFile(filename,null));
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageDialog.this.cancel();
			}
		});
	}
}
