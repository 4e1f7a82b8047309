/*
 * Dialog that shows a layout given by resource id, or no content when the one-argument constructor
 * leaves the id unset.
 */
package cn.com.ixvelor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class VersionDialog extends Dialog {

	Context context;
	private int drawableId;

	public VersionDialog(Context context) {
		super(context);
		this.context = context;
	}

	public VersionDialog(Context context, int resLayout, int theme) {
		super(context, theme);
		this.context = context;
		this.drawableId = resLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0 means no layout was given, so setContentView is skipped.
		if (drawableId != 0) {
			setContentView(drawableId);
		}
	}
}
