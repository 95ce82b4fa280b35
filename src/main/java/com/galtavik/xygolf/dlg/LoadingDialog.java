/*
 * Builds and shows a loading dialog. It inflates loading_dialog, starts loading_animation on its
 * image and sets the tip text, then places dialog_view in a Dialog styled loading_dialog that
 * wraps its content.
 */
package com.galtavik.xygolf.dlg;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavik.xygolf.R;

/**
 * 系统加载中显示的动画
 */
public class LoadingDialog {

	/**
	 * @param tipMsg
	 *            tip信息
	 * @param cancelable
	 *            是否可返回取消对话框
	 * @param onCancelListener
	 *            返回取消对话框监听器
	 * @return Dialog
	 */
	public static Dialog createLoadingDialog(Context context, String tipMsg,
			boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(tipMsg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		// cancelable decides whether the back key can close it; onCancelListener is only attached
		// when given.
		loadingDialog.setCancelable(cancelable);// 是否可以用“返回键”取消
		if (null != onCancelListener) {
			loadingDialog.setOnCancelListener(onCancelListener);
		}
		loadingDialog.setContentView(layout);// 设置布局
		LayoutParams params = loadingDialog.getWindow().getAttributes();
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		loadingDialog.getWindow().setAttributes(params);
		try {
			// Only a Service context switches the window to the system alert type. Any failure
			// while showing is printed, and the dialog is still returned even though it is not on
			// screen.
			if (context instanceof Service) {
				loadingDialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return loadingDialog;

	}
}
