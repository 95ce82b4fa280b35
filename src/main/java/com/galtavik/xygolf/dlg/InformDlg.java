/*
 * A small status dialog with a spinner, a result image and a result text, created only through
 * showDlg because every constructor is private. showProgressDlg switches it to the busy state and
 * showInform to the result state, each by setting the visibility of pb_bar, result_img and
 * result_tv. Both do nothing unless the dialog is showing. showInform can post a dismiss on the
 * application handler after a delay.
 */
package com.galtavik.xygolf.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;

public class InformDlg extends Dialog {
	/**
	 * The auto-close delay in milliseconds, used when showInform is asked to close by itself.
	 */
	private static long DEFAULT_TIME_DISMISS = 3000;
	private InformDlg(Context context, int theme) {
		super(context, theme);
	}

	private InformDlg(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	private InformDlg(Context context) {
		super(context);
	}
	
	
	public static InformDlg showDlg(final Context context) {
		final InformDlg dlg = new InformDlg(context,R.style.AudioDialogStyle);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dlg.setContentView(R.layout.operation_process_results_dlg);
		LayoutParams params = dlg.getWindow().getAttributes();
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		dlg.getWindow().setAttributes(params);
		// Failures from setType or show are swallowed and the dialog is still returned. It may not
		// be showing, and then later show calls leave it untouched.
		try {
			dlg.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dlg.show();
		} catch (Exception e) {
			
		}
		return dlg;
	}
	
	public void showProgressDlg(){
		if(isShowing()){
			findViewById(R.id.pb_bar).setVisibility(View.VISIBLE);
			findViewById(R.id.result_img).setVisibility(View.INVISIBLE);
			findViewById(R.id.result_tv).setVisibility(View.INVISIBLE);
		}
	}
	
	public void showProgressDlg(String message){
		if(isShowing()){
			findViewById(R.id.pb_bar).setVisibility(View.VISIBLE);
			findViewById(R.id.result_img).setVisibility(View.INVISIBLE);
			findViewById(R.id.result_tv).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.result_tv)).setText(message);
		}
	}
	
	public void showInform(String message,int iconRes,boolean isAutoClose){
		if(isAutoClose) {
			showInform(message, iconRes, DEFAULT_TIME_DISMISS);
		}else{
			// -1 disables the timer, since only a positive delay schedules a dismiss.
			showInform(message, iconRes, -1);
		}
	}

	public void showInform(String message, int iconRes,long delayMillis) {
		if (isShowing()) {
			findViewById(R.id.pb_bar).setVisibility(View.INVISIBLE);
			ImageView imageView = ((ImageView) findViewById(R.id.result_img));
			imageView.setVisibility(View.VISIBLE);
			TextView tv = ((TextView) findViewById(R.id.result_tv));
			tv.setVisibility(View.VISIBLE);
			tv.setText(message);
			imageView.setImageResource(iconRes);
			Handler handle = AppApplication.context().getAppHandle();
			// No timer is set when the app handler is null or the delay is 0 or less. For example,
			// isAutoClose true dismisses after 3000 ms.
			if (handle != null && delayMillis>0){
				handle.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Checked again when the timer fires, so a dialog already closed is not
						// dismissed a second time.
						if (isShowing()) {
							dismiss();
						}
					}
				}, delayMillis);
			}
	}
	}
}
