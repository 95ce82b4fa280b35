/*
 * Shows a small dialog for one GroupHole and runs the chosen server action asynchronously.
 * onCreate labels the title with the hole number and the complete button by the hole's current
 * status. onClick starts CompleteHole or ChangeStartHoleAsy with the hole code. On success, done
 * toasts any server text, sends the refresh message to the caller's Handler and closes the dialog.
 * On failure the dialog only toasts and stays open, so the action can be tried again.
 */
package com.galtavik.xygolf.popujar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.ChangeStartHoleAsy;
import com.galtavik.xygolf.asy.CompleteHole;
import com.galtavik.xygolf.bean.GroupHole;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.util.OnHandleObjListener;

/**
 * Actions on one hole of the group, opened from the play-progress grid: mark it finished (or
 * unfinished again) through CompleteHole, or make it the group's start hole through
 * ChangeStartHoleAsy. After a change the grid is told to redraw with message 100.
 */
public class MyCustomDialog extends Dialog implements View.OnClickListener {

	private static final int MSG_REFRESH = 100;

	private final Context mContext;
	private final GroupHole mGroupHole;
	private final Handler mHandler;

	public MyCustomDialog(Context context, String title, int theme, GroupHole groupHole, Handler handler) {
		super(context, theme);
		mContext = context;
		mGroupHole = groupHole;
		mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_custom_dialog_layout);
		((TextView) findViewById(R.id.custom_dialog_title)).setText(mGroupHole.getHolnum() + "号洞");
		Button complete = (Button) findViewById(R.id.custom_dialog_complete);
		// The label mirrors the status: a finished hole offers to undo it, and any other status
		// offers to finish it.
		complete.setText(mGroupHole.getGhsta() == GroupHole.GROUPHOLESTATUS_FINISH ? "设为未完成" : "完成球洞");
		complete.setOnClickListener(this);
		findViewById(R.id.custom_dialog_start_hole).setOnClickListener(this);
		findViewById(R.id.custom_dialog_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.custom_dialog_complete:
			new CompleteHole(mContext, true, new OnHandleObjListener() {
				@Override
				public void onHandle(Object object) {
					// the server switches the hole between finished and not finished
					mGroupHole.setGhsta(mGroupHole.getGhsta() == GroupHole.GROUPHOLESTATUS_FINISH
							? GroupHole.GROUPHOLESTATUS_NORMAL : GroupHole.GROUPHOLESTATUS_FINISH);
					// The local status is flipped before done, so a redraw triggered by the
					// refresh message already sees the new state.
					done(object);
				}
			}, failure()).executeAsy(mGroupHole.getHolcod());
			break;
		case R.id.custom_dialog_start_hole:
			new ChangeStartHoleAsy(mContext, true, new OnHandleObjListener() {
				@Override
				public void onHandle(Object object) {
					// A start-hole change alters no local field, so only the toast, the refresh
					// and the dismiss follow.
					done(object);
				}
			}, failure()).executeAsy(mGroupHole.getHolcod());
			break;
		case R.id.custom_dialog_cancel:
			dismiss();
			break;
		}
	}

	private void done(Object msg) {
		// A null or empty result skips the toast but still refreshes the grid and closes the
		// dialog.
		if (msg != null && !"".equals(msg.toString())) {
			Toast.makeText(mContext, msg.toString(), Toast.LENGTH_SHORT).show();
		}
		mHandler.sendEmptyMessage(MSG_REFRESH);
		dismiss();
	}

	private OnHandleObjListener failure() {
		return new OnHandleObjListener() {
			@Override
			public void onHandle(Object object) {
				String msg = "操作失败";
				// Only an HttpResult carrying a message replaces the generic text; any other
				// object, including null, shows 操作失败.
				if (object instanceof HttpResult && ((HttpResult) object).getMsg() != null) {
					msg = ((HttpResult) object).getMsg();
				}
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		};
	}
}
