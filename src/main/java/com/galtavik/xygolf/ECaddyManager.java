/*
 * Singleton on the caddie side that raises a slow-play reminder for the caddie's own group. On
 * construction, and each time MsgManager calls groupChangeForCaddie, updateGroup reads the current
 * group and hole from the application and looks in the database for an earlier reminder. If none
 * matches, it saves a new SlowBallRemind, shows a centered alert dialog and calls every
 * OnSlowBallRemindListener. The stored record is what keeps the same state at the same hole from
 * being announced twice.
 */
package com.galtavik.xygolf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtavik.xygolf.anim.BaseEffects;
import com.galtavik.xygolf.anim.Effectstype;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.SlowBallRemind;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 球童端管理类
 *
 */
public class ECaddyManager {
	public static ECaddyManager manager;
	private Context context;
	private Dialog dlg_slow_ball_remind;
	/**
	 * Created on the first add, so it stays null until then; both remove and the notify loop check
	 * for null.
	 */
	private List<OnSlowBallRemindListener> slowBallRemindListenereres;

	public static ECaddyManager getInstance() {
		if (manager == null) {
			synchronized (MsgManager.class) {
				if (manager == null) {
					manager = new ECaddyManager();
				}
			}
		}
		return manager;
	}
	
	public void addOnSlowBallRemindListener(OnSlowBallRemindListener onSlowBallRemindListener){
		if (slowBallRemindListenereres == null){
			slowBallRemindListenereres = new ArrayList<ECaddyManager.OnSlowBallRemindListener>();
		}
		if (!slowBallRemindListenereres.contains(onSlowBallRemindListener)){
			slowBallRemindListenereres.add(onSlowBallRemindListener);
		}
	}
	
	public void removeOnSlowBallRemindListener(OnSlowBallRemindListener onSlowBallRemindListener){
		if (slowBallRemindListenereres == null){
			return;
		}
		slowBallRemindListenereres.remove(onSlowBallRemindListener);
	}

	/**
	 * updateGroup runs at once, so a reminder dialog can appear while getInstance is still
	 * building the manager.
	 */
	public ECaddyManager() {
		MsgManager.getInstance().addMsgListener(ECaddyManager.class.toString(), new MsgListener());
		context = AppApplication.context();
		updateGroup();
	}

	private void updateGroup() {
		GolfGroup group = AppApplication.context().getGolfGroup();
		if (group == null || group.getCurholcod() == null|| group.getCurholcod().length()<=0) {
			return;
		}
		// Only group states 1 and 2 go on; the switch below labels state 1 as 较慢球 and state 2 as
		// 慢球.
		if(group.getGrosta()!=2&&group.getGrosta()!=1){
			return;
		} 
		Hole hole = AppApplication.context().getHole(
				group.getCurholcod());
		if(hole==null){
			return;
		}
		SlowBallRemind slowBallRemind = DBHelper.getInstance(AppApplication.context()).getSlowBallRemind(group.getGroupcode(), hole.getHolcod());
		// A stored record for this group and hole with the same state stops the reminder here; a
		// record with a different state does not. Example: a record with state 1 at hole H and a
		// group now in state 2 at H give a new record and a dialog, while state 1 again gives
		// nothing.
		if(slowBallRemind!=null&&slowBallRemind.getGrosta()== group.getGrosta()){
			return;
		}
		// 保存一个慢球记录
		slowBallRemind = new SlowBallRemind();
		slowBallRemind.setGroupCode(group.getGrocod());
		slowBallRemind.setGrosta(group.getGrosta());
		slowBallRemind.setHoleCode(hole.getHolcod());
		slowBallRemind.setHoleNum(hole.getHolnum());
		slowBallRemind.setTime(TimeUtil.getTimeFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		DBHelper.getInstance(AppApplication.context()).saveSlowBallRemind(slowBallRemind);
		// 显示慢球提醒
		final Dialog dialog = showSlowBallRemindDialog(context, R.layout.alert_dialog_slow_boll_layout, Effectstype.Fliph);
		dialog.findViewById(R.id.prompt_ok_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView info = (TextView) dialog.findViewById(R.id.info);
		String type = null;
		switch (group.getGrosta()) {
		case 1:
			type = "较慢球";
			break;
		case 2:
			type = "慢球";
			break;
		default:
			break;
		}
		info.setText(type);
		dialog.show();
		// Listeners hear of the reminder after the dialog is shown.
		if (slowBallRemindListenereres != null){
			for(OnSlowBallRemindListener onSlowBallRemindListener : slowBallRemindListenereres){
				onSlowBallRemindListener.onSlowBallRemind();
			}
		}
	}
	/**
	 * A fresh view is inflated on every call but is used only when a new dialog is built;
	 * otherwise the dialog already showing is returned unchanged. The show listener plays
	 * effectType's animation on the view, or the default animation when effectType is null.
	 */
	private Dialog showSlowBallRemindDialog(Context context, int layoutId, final Effectstype effectType) {
		final View view = LayoutInflater.from(context).inflate(layoutId, null);
		if(dlg_slow_ball_remind!=null&&dlg_slow_ball_remind.isShowing()){
			dlg_slow_ball_remind.show();
			return dlg_slow_ball_remind;
		}
		dlg_slow_ball_remind = new Dialog(context, R.style.MMTheme_DataSheet);
		dlg_slow_ball_remind.setCanceledOnTouchOutside(false);
		dlg_slow_ball_remind.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (effectType == null) {
					BaseEffects.startDefault(view);
				} else {
					effectType.getAnimator().start(view);
				}
			}
		});
		dlg_slow_ball_remind.setContentView(view);
		WindowManager.LayoutParams lay_params = dlg_slow_ball_remind.getWindow().getAttributes();
		lay_params.gravity = Gravity.CENTER;
		lay_params.width = WindowManager.LayoutParams.MATCH_PARENT;
		lay_params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// TYPE_SYSTEM_ALERT lets a dialog built on the application context appear without an
		// activity window; Android allows it only with the overlay permission.
		dlg_slow_ball_remind.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dlg_slow_ball_remind.getWindow().setAttributes(lay_params);
		dlg_slow_ball_remind.show();
		return dlg_slow_ball_remind;
	}

	class MsgListener extends MsgListenerImp {

		@Override
		public void groupChangeForCaddie() {
			// The super call does nothing, since MsgListenerImp's method is empty.
			super.groupChangeForCaddie();
			updateGroup();
		}

	}
	public static interface OnSlowBallRemindListener{
		void onSlowBallRemind();
	}
}
