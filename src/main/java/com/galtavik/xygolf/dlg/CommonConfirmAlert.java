/*
 * Static builders for the app's dialogs: a bottom-anchored item menu fed by AlertAdapter, a prompt
 * with up to three buttons, a single-button prompt, and full-width dialogs that wrap a caller's
 * layout. The many overloads fill in defaults and pass into showAlert, showThreeBtPromptAlert,
 * showPromptAlert, showAutomaticDialog or showExistDialog. Each of those inflates a layout, binds
 * texts and click handlers, sets window attributes, shows the dialog and returns it. Every builder
 * except showAutomaticDialog sets the window type to TYPE_SYSTEM_ALERT when the context is not a
 * BaseActivity. The prompt and wrapper dialogs start their entry animation from the show listener,
 * using the given Effectstype or the BaseEffects default when it is null.
 */
package com.galtavik.xygolf.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.anim.BaseEffects;
import com.galtavik.xygolf.anim.Effectstype;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.util.StringUtils;

/**
 * 确认提示窗口
 */
public class CommonConfirmAlert {
	/**
	 * Only the static builders are used, so no instance can be created.
	 */
	private CommonConfirmAlert() {
	}

	/**
	 * 一般提示
	 */
	public interface OnAlertSelectId {
		/**
		 * Receives the tapped list position, shifted down by one when a title is shown.
		 */
		void onClick(int whichButton);
	}

	public static Dialog showAlert(final Context context, final String title,
			final String[] items, final String cancelItem,
			final OnAlertSelectId alertDo) {
		// Same menu, but with no cancel listener.
		return showAlert(context, title, items, cancelItem, alertDo, null);
	}

	public static Dialog showAlert(final Context context, final String title,
			final String[] items, final String cancelItem,
			final OnAlertSelectId alertDo,
			DialogInterface.OnCancelListener onCancelListener) {

		// The localized cancel text goes to AlertAdapter together with cancelItem.
		String cancel = context.getString(R.string.cancel);
		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.alert_dialog_menu_layout, null);
		// A minimum width far beyond any screen size makes the menu stretch across the whole width
		// the dialog allows.
		layout.setMinimumWidth(10000);

		final ListView list = (ListView) layout.findViewById(R.id.content_list);
		list.setAdapter(new AlertAdapter(context, title, items, cancelItem,
				cancel));
		list.setDividerHeight(0);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 有标题时，标题占第一行，选项下标需减一
				if ((title != null) && (!title.equals(""))) {
					if (position - 1 >= 0) {
						alertDo.onClick(position - 1);
						// The dialog is dismissed after the callback has run, so alertDo still
						// sees it showing.
						dlg.dismiss();
						list.requestFocus();
						return;
					}
				}
				// Without a title the list position is reported unchanged.
				alertDo.onClick(position);
				dlg.dismiss();
				list.requestFocus();
			}
		});

		// The window is anchored to the bottom edge, and the attributes are applied through
		// onWindowAttributesChanged.
		WindowManager.LayoutParams wl = dlg.getWindow().getAttributes();
		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;

		dlg.onWindowAttributesChanged(wl);
		// A tap outside cancels the dialog, which reaches onCancelListener (when one is given) and
		// never calls alertDo.
		dlg.setCanceledOnTouchOutside(true);
		if (onCancelListener != null) {
			dlg.setOnCancelListener(onCancelListener);
		}
		dlg.setContentView(layout);
		// With no BaseActivity to own the window, it is given the system alert type before show.
		if (!(context instanceof BaseActivity)) {
			dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dlg.show();
		return dlg;
	}
	
	public static Dialog showThreeBtPromptAlert(final Context context, final String title,
			final String msg, String okBt, String midBt,
			String cancelBt, Effectstype effectstype,
			final OnHandleListener okOnClick,final OnHandleListener midOnClick,
			final OnHandleListener cancelOnClick) {
		// iconRes 0 means no icon, because the icon is only added for ids above zero.
		return showThreeBtPromptAlert(context, title, msg, okBt, midBt, cancelBt,0, 
				effectstype,okOnClick,midOnClick, cancelOnClick);
	}

	/**
	 * 提示
	 */
	public static Dialog showThreeBtPromptAlert(final Context context, final String title,
			final String msg, String okBt, String midBt,
			String cancelBt,int iconRes, Effectstype effectstype,
			final OnHandleListener okOnClick,final OnHandleListener midOnClick,
			final OnHandleListener cancelOnClick) {

		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(
				R.layout.alert_dialog_prompt_layout, null);
		Button okButton = (Button) layout.findViewById(R.id.prompt_ok_bt);
		
		Button midButton = (Button)layout.findViewById(R.id.prompt_mid_bt);
		// The middle button appears only when midBt has text. Its listener is attached only when
		// midOnClick is non-null, so without a handler the button is visible but a tap neither
		// runs anything nor dismisses.
		if(!StringUtils.isEmpty(midBt)){
			midButton.setVisibility(View.VISIBLE);
			midButton.setText(midBt);
			if(midOnClick!=null){
				midButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Unlike the ok and cancel buttons, the middle button dismisses first and
                        // then runs its handler.
                        dlg.dismiss();
                        if (midOnClick != null) {
                            midOnClick.onHandle();
                        }
                    }
                });
			}
		
		}else{
			midButton.setVisibility(View.GONE);
		}
		// An empty okBt keeps the label the layout already gives the button.
		if (!StringUtils.isEmpty(okBt)) {
			okButton.setText(okBt);
		}

		TextView tv_title = (TextView) layout
				.findViewById(R.id.prompt_title_tv);
		// The title is set even when null or empty; this builder never hides the title view.
		tv_title.setText(title);

		TextView tv_msg = (TextView) layout
				.findViewById(R.id.prompt_content_tv);
		tv_msg.setText(msg);

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (okOnClick != null) {
					okOnClick.onHandle();
				}
				dlg.dismiss();
			}
		});
		Button cancelButton = (Button) layout
				.findViewById(R.id.prompt_cencel_bt);
		// An empty cancelBt keeps the layout's label, but the button is still shown and still
		// dismisses.
		if (!StringUtils.isEmpty(cancelBt)) {
			cancelButton.setText(cancelBt);
		}

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelOnClick != null) {
					cancelOnClick.onHandle();
				}
				dlg.dismiss();
			}
		});
		
		// The icon sits to the left of the message, sized to its minimum width and intrinsic
		// height, with a 5dip gap.
		if(iconRes>0){
			Drawable drawable= context.getResources().getDrawable(iconRes);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());  
			tv_msg.setCompoundDrawables(drawable, null, null, null);
			tv_msg.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.dimen_5_dip));
		}

		dlg.setCanceledOnTouchOutside(true);
		// The animation starts in onShow, so it runs on the layout once the dialog is on screen.
		dlg.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				if (effectstype == null) {
					BaseEffects.startDefault(layout);
				} else {
					effectstype.getAnimator().start(layout);
				}
			}
		});
		dlg.setContentView(layout);
		// The window wraps its content and is centered.
		LayoutParams params = dlg.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		dlg.getWindow().setAttributes(params);

		if (!(context instanceof BaseActivity)) {
			dlg.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dlg.show();
		return dlg;
	}
	
	/**
	 * 提示
	 */
	public static Dialog showOkCancletAlert(final Context context, final String title,
			final String msg, String okBt,Effectstype effectstype,
			final OnHandleListener okOnClick) {
		// A null midBt hides the middle button. A null cancelBt keeps the layout's cancel label,
		// so both ok and cancel buttons remain.
		return showThreeBtPromptAlert(context, title, msg, okBt, null, null, effectstype, okOnClick, null,null);
	}
	
	/**
	 * 提示
	 */
	public static Dialog showOkCancletAlert(final Context context, final String title,
			final String msg, String okBt,
			final OnHandleListener okOnClick) {
		// A null effectstype falls back to the default animation.
		return showThreeBtPromptAlert(context, title, msg, okBt, null, null, null, okOnClick, null,null);
	}
	
	/**
	 * 提示
	 */
	public static Dialog showOkCancletAlert(final Context context, final String title,
			final String msg, String okBt,
			final OnHandleListener okOnClick,final OnHandleListener cancelButton) {
		// cancelButton runs before the dialog is dismissed.
		return showThreeBtPromptAlert(context, title, msg, okBt, null, null, null, okOnClick, null,cancelButton);
	}
	
	/**
	 * 显示为屏幕宽度的对话框
	 */
	public static Dialog showAutomaticDialog(final Context context,int layoutId,
			Effectstype effectstype) {
		// Inflating with no parent means the root's layout_ attributes from the XML are not
		// applied; the window attributes below decide the size.
		return showAutomaticDialog(context,LayoutInflater.from(context).inflate(layoutId, null), effectstype);
	}
	
	public static Dialog showExistDialog(final Dialog dialog,final Context context,int layoutId,
			Effectstype effectstype) {
		// Inflates layoutId and hands the view and the given dialog to the private overload.
		return showExistDialog(dialog,context,LayoutInflater.from(context).inflate(layoutId, null), effectstype);
	}

	/**
	 * 显示为屏幕宽度的对话框
	 */
	private static Dialog showAutomaticDialog(final Context context,final View dlgView,
			final Effectstype effectstype) {
		// A new dialog, full screen width and wrapping height, centered. Its window type is left
		// unchanged whatever the context is.
		final Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				if (effectstype == null) {
					BaseEffects.startDefault(dlgView);
				} else {
					effectstype.getAnimator().start(dlgView);
				}
			}
		});
		dialog.setContentView(dlgView);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(params);
		dialog.show();
		return dialog;
	}
	
	private static Dialog showExistDialog(final Dialog dialog,final Context context,final View dlgView,
			final Effectstype effectstype) {
		// Each call creates and shows a new Dialog around dlgView, with the same sizing as
		// showAutomaticDialog.
		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		dlg.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				if (effectstype == null) {
					BaseEffects.startDefault(dlgView);
				} else {
					effectstype.getAnimator().start(dlgView);
				}
			}
		});
		dlg.setContentView(dlgView);
		LayoutParams params = dlg.getWindow().getAttributes();
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		// Unlike showAutomaticDialog, this one switches to the system alert type when there is no
		// BaseActivity.
		if (!(context instanceof BaseActivity)) {
			dlg.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dlg.getWindow().setAttributes(params);
		dlg.show();
		return dlg;
	}
	
	public static Dialog showOkCancletAlert(final Context context, final String title,
			final String msg, int iconRes,Effectstype effectstype, final OnHandleListener okOnClick) {
		// Uses the app's "sure" and "cancel" strings for the two buttons and forwards the icon id.
		return showThreeBtPromptAlert(context, title, msg, context.getString(R.string.sure), null,context.getString(R.string.cancel), 
				iconRes, effectstype, okOnClick, null,null);
	}
	
	/**
	 * 提示
	 */
	public static Dialog showOkCancletAlert(final Context context, final String title,
			final String msg, String okBt,String cancelBt ,Effectstype effectstype,
			final OnHandleListener okOnClick) {
		// The two-button form with custom labels; cancel only dismisses.
		return showThreeBtPromptAlert(context, title, msg, okBt, null,cancelBt, effectstype, okOnClick, null,null);
	}
	
	/**
	 * 提示
	 */
	public static Dialog showOkCancletAlert(final Context context, final String title,
			final String msg, String okBt,String cancelBt ,Effectstype effectstype,
			final OnHandleListener okOnClick,final OnHandleListener cancelButton) {
		return showThreeBtPromptAlert(context, title, msg, okBt, null,cancelBt, effectstype, okOnClick, null,cancelButton);
	}
	
	/**
	 * 提示
	 */
	public static Dialog showOkCancletAlert(final Context context, final String title,
			final String msg,Effectstype effectstype,
			final OnHandleListener okOnClick,final OnHandleListener cancelButton) {
		// Default labels, with separate handlers for ok and cancel.
		return showThreeBtPromptAlert(context, title, msg, context.getString(R.string.sure), null,context.getString(R.string.cancel), 
				effectstype, okOnClick, null,cancelButton);
	}

	public static Dialog showPromptAlert(final Context context,
			final String title, final String msg) {

		// A plain prompt with the default button label, no icon, no image, no listener and the
		// default animation.
		return showPromptAlert(context,title,msg,null,0,null,null);
	}

	public static Dialog showPromptAlert(final Context context,
			final String title, final String msg,String okBt,int iconRes,final OnHandleListener onclick,String imgUrl) {

		return showPromptAlert(context,title,msg,okBt,iconRes,onclick,imgUrl,null);
	}

	public static Dialog showPromptAlert(final Context context,
			final String title, final String msg,String okBt,int iconRes,final OnHandleListener clickListener,String imgUrl,Effectstype effectstype) {
		// Reuses the prompt layout as a single-button dialog. The cancel button is hidden below,
		// and the ok button runs clickListener and then dismisses.
		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View layout = inflater.inflate(
				R.layout.alert_dialog_prompt_layout, null);
		Button okBtBn=(Button) layout.findViewById(R.id.prompt_ok_bt);

		if (!StringUtils.isEmpty(okBt)) {
			okBtBn.setText(okBt);
		}
		
		// A non-null imgUrl only sizes image_iv to 250 by 250 pixels; the URL itself is not read
		// in this method.
		if(imgUrl!=null){
			ImageView img=(ImageView) layout.findViewById(R.id.image_iv);
			ViewGroup.LayoutParams params=img.getLayoutParams();
			params.width=250;
			params.height=250;
			img.setLayoutParams(params);
		}
		
		TextView titleTv=(TextView) layout.findViewById(R.id.prompt_title_tv);
		TextView tv_msg = (TextView) layout
				.findViewById(R.id.prompt_content_tv);
		tv_msg.setText(msg);
		// Any nonzero id adds the icon at the left of the message, with no extra padding.
		if(iconRes!=0){
			Drawable drawable= context.getResources().getDrawable(iconRes);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());  
			tv_msg.setCompoundDrawables(drawable, null, null, null);
		}
		// When the title is null or empty, the title view is hidden and the content area gets the
		// loading_bg background.
		if ((title != null) && (!title.equals(""))) {
			titleTv.setText(title);
		} else {
			titleTv.setVisibility(View.GONE);
			LinearLayout contenLayout=(LinearLayout) layout.findViewById(R.id.content_ll);
			contenLayout.setBackgroundResource(R.drawable.loading_bg);
		}

		okBtBn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(clickListener!=null){
					clickListener.onHandle();
				}
				dlg.dismiss();
			}
		});
		// The ok button's layout params are replaced with wrap-content LinearLayout params, and it
		// is kept at least 100dip wide.
		okBtBn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		okBtBn.setMinWidth(context.getResources().getDimensionPixelSize(R.dimen.dimen_100_dip));
		Button cancelBtBn=(Button) layout
				.findViewById(R.id.prompt_cencel_bt);
		cancelBtBn.setVisibility(View.GONE);

		dlg.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				if (effectstype == null) {
					BaseEffects.startDefault(layout);
				} else {
					effectstype.getAnimator().start(layout);
				}
			}
		});
		dlg.setContentView(layout);
		LayoutParams params = dlg.getWindow().getAttributes();
		// The window fills the screen, and the layout content is centered in it.
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		dlg.getWindow().setAttributes(params);

		if (!(context instanceof BaseActivity)) {
			dlg.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dlg.show();
		return dlg;
	}
	
	/**
	 * 带图片对话框
	 */
	public static Dialog showOkPromptAlert(final Context context,
			final String title, final String msg,String okBt,int iconRes,String imgUrl) {

		// These overloads map onto showPromptAlert, passing 0 for no icon and null for no
		// listener, image or animation.
		return showPromptAlert(context,title,msg,okBt,iconRes,null,imgUrl);
	}
	
	public static Dialog showOkPromptAlert(final Context context,
			final String title, final String msg,String okBt,final OnHandleListener clickListener) {

		return showPromptAlert(context,title,msg,okBt,0,clickListener,null);
	}
	
	
	public static Dialog showOkPromptAlert(final Context context,
			final String title, final String msg,String okBt,int iconRes,
			final OnHandleListener clickListener) {

		return showPromptAlert(context,title,msg,okBt,iconRes,clickListener,null);
	}
	
	public static Dialog showOkPromptAlert(final Context context,
			final String title, final String msg,String okBt,String imgUrl) {
		return showPromptAlert(context,title,msg,okBt,0,null,imgUrl);
	}
	
	public static Dialog showOkPromptAlert(final Context context,
			final String title, final String msg,final OnHandleListener clickListener) {
		return showPromptAlert(context,title,msg,null,0,clickListener,null);
	}
	
	public static Dialog showOkPromptAlert(final Context context,
			final String title, final String msg) {
		return showPromptAlert(context,title,msg,null,0,null,null,null);
	}
	
	public static Dialog showOkPromptAlert(final Context context,
			final String title, final String msg,String okBt) {
		return showPromptAlert(context,title,msg,okBt,0,null,null);
	}
}
