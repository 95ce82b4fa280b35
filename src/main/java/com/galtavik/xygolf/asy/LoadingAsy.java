/*
 * Runs one server request as a background task with progress feedback, then turns the returned
 * JSON text into an HttpResult for a subclass. The caller starts it through executeMap, which
 * checks the network before anything runs. onPreExecute shows either the supplied ProgressBar or a
 * cancelable loading dialog. The subclass's doInBackground returns the raw string, and
 * onPostExecute hides the progress, parses the string and passes it to doStuffWithResult. Failures
 * show a toast through failMsg, and parse errors also go to the application handler as a message
 * with what set to -1.
 */
package com.galtavik.xygolf.asy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.dlg.LoadingDialog;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.http.WSError;
import com.galtavik.xygolf.util.NetStateManager;
import com.galtavik.xygolf.util.StringUtils;

import java.util.Map;

/**
 * The class's own type parameters are not passed to AsyncTask, which always takes a Map, reports
 * WSError progress and returns a String.
 */
public abstract class LoadingAsy<input, Result> extends
		AsyncTask<Map<String, Object>, WSError, String> {
	/**
	 * Created only when there is no progress bar and a dialog is wanted, so it stays null
	 * otherwise.
	 */
	protected Dialog mProgressDialog;
	/**
	 * Can remain null when no AppApplication instance is reachable, and sendError then does
	 * nothing.
	 */
	protected Handler mHandler;
	protected Context mContext;
	protected int mLoadingMsg = R.string.server_communicating;
	protected String mFailMsg;
	protected ProgressBar mProgressPar;
	HttpResult httpResult = null;
	private boolean isNeedDialog = true;

	public LoadingAsy(Context cxt) {
		init(cxt, true, null);
	}

	/**
	 * Supplying a progress bar turns the dialog off.
	 */
	public LoadingAsy(Context cxt, ProgressBar progressPar) {
		init(cxt, false, progressPar);
	}

	public LoadingAsy(Context cxt, boolean isNeedDialog) {
		init(cxt, isNeedDialog, null);
	}

	private void init(Context cxt, boolean isNeedDialog,
			ProgressBar progressPar) {
		mContext = cxt;
		mFailMsg = mContext.getString(R.string.server_communicate_failure);
		this.mProgressPar = progressPar;
		this.isNeedDialog = isNeedDialog;
		if (cxt instanceof AppApplication) {
			mHandler = ((AppApplication) cxt).getAppHandle();
		} else if (cxt instanceof Activity) {
			// The activity's application must be an AppApplication, or this cast throws.
			mHandler = ((AppApplication) ((Activity) mContext).getApplication())
					.getAppHandle();
		} else {
			if (null != AppApplication.context()) {
				mHandler = AppApplication.context().getAppHandle();
			}
		}
	}

	/**
	 * Runs instead of onPostExecute after any cancel, including cancelling the dialog, so the user
	 * still gets the failure message.
	 */
	@Override
	public void onCancelled() {
		failMsg();
		super.onCancelled();
	}

	@Override
	public void onPreExecute() {
		String mess = mContext.getResources().getString(mLoadingMsg);
		if (mProgressPar != null) {
			mProgressPar.setVisibility(View.VISIBLE);
		} else {
			if (isNeedDialog) {
				mProgressDialog = LoadingDialog.createLoadingDialog(mContext,
						mess, true, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Interrupts the background work, and onCancelled then shows the
								// failure message.
								LoadingAsy.this.cancel(true);
							}
						});
				// Touches outside the dialog do not cancel the request.
				mProgressDialog.setCanceledOnTouchOutside(false);
			}

		}
		super.onPreExecute();
	}

	/**
	 * 继承后 必须在子类中super.onPostExecute(result);
	 */
	@Override
	public void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mProgressPar != null) {
			mProgressPar.setVisibility(View.GONE);
		} else {
			if (mProgressDialog != null) {
				// If dismiss throws IllegalArgumentException, the method returns at once and the
				// result is dropped with no parsing and no toast.
				try {
					mProgressDialog.dismiss();
				} catch (IllegalArgumentException ie) {
					return;
				}
			}
		}
		// do stuff with network request
		if (result != null) {
			try {
				// When parsing throws, httpResult stays null on a first run, so doStuffWithResult
				// is skipped.
				httpResult = HttpResult.parse(result);
			} catch (AppException e) {
				e.printStackTrace();
				sendError(e);
				failMsg();
			}
			if (httpResult != null) {
				doStuffWithResult(httpResult);
			}
		} else {
			// A null result is what subclasses return after a caught AppException.
			failMsg();
		}
		// Checks again after doStuffWithResult ran and hides only what is still showing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (mProgressPar != null && mProgressPar.getVisibility() == View.VISIBLE)
			mProgressPar.setVisibility(View.GONE);
	}

	/**
	 * 处理request得到的数据
	 * 
	 * @param result
	 */
	public abstract void doStuffWithResult(HttpResult result);

	public void sendError(AppException e) {
		if (null != mHandler) {
			Message msg = mHandler.obtainMessage();
			msg.what = -1;
			msg.obj = e;
			mHandler.sendMessage(msg);
		}
	}

	protected void failMsg() {
		// An empty fail message suppresses the toast, and subclasses may override this method
		// entirely.
		if (!StringUtils.isEmpty(mFailMsg))
			Toast.makeText(mContext, mFailMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 中途断网时调用
	 */
	@Override
	protected void onProgressUpdate(WSError... values) {
		// Expects at least one WSError from publishProgress, since only values[0] is read.
		Toast.makeText(mContext, values[0].getMessage(), Toast.LENGTH_LONG)
				.show();
		cancel(true);
		if (mProgressPar != null)
			mProgressPar.setVisibility(View.INVISIBLE);
		else if (null != mProgressDialog) {
			mProgressDialog.dismiss();
		}
		super.onProgressUpdate(values);
	}
	/**
	 * Hides only the dialog, not a progress bar.
	 */
	public void doCancel() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		cancel(true);
	}

	public void cancel() {
		cancel(true);
	}

	public void executeMap(Map<String, Object> param) {
		// Offline, the task is never executed, so no progress is shown and no callback fires.
		if (!NetStateManager.isNetworkConnected(mContext)) {
			Toast.makeText(mContext,
					mContext.getString(R.string.the_network_is_not_to_force),
					Toast.LENGTH_LONG).show();
		} else {
			this.execute(param);
		}
	}
}
