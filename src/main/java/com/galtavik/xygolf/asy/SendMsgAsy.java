/*
 * Sends one chat message to the server as a background upload and keeps the local copy of that
 * message in step with the outcome. One of the three public execute methods picks the receiver
 * type and code. executeAsy then stores the message in mChatMsg, builds the form parameters, and
 * either runs the task or fails at once when offline. doInBackground posts the parameters.
 * doStuffWithResult then marks the message sent (state 1) or hands off to failMsg (state -1). Both
 * paths push the new state to ChatManager, write the message through DBHelper and call the
 * matching listener.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.ui.chat.ChatManager;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.NetStateManager;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.TimeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 发送聊天消息异步任务
 * 
 */
public class SendMsgAsy extends LoadingAsy<Map<String, Object>, String> {
	
	/**
	 * 群聊接收端类型
	 */
	public static final int END_TYPE_GROUP = 1;
	/**
	 * 非群聊接收端类型
	 */
	public static final int END_TYPE_NO_GROUP = 2;

	private OnHandleListener startOnHandle;
	private OnHandleObjListener successOnHandle;
	private OnHandleListener failureOnHandle;
	/**
	 * Message being sent. It is set by executeAsy before execute and read later on the UI thread
	 * by doStuffWithResult and failMsg, so one task instance carries one message.
	 */
	private ChatMsg mChatMsg;

	public SendMsgAsy(Context context, OnHandleListener startOnHandle,
			OnHandleObjListener successOnHandle,
			OnHandleListener failureOnHandle) {
		super(context, false);
		this.startOnHandle = startOnHandle;
		this.successOnHandle = successOnHandle;
		this.failureOnHandle = failureOnHandle;
	}

	@Override
	public void onPreExecute() {
		// The caller's start listener runs before the base class's pre-execute work; it never
		// fires on the offline path, because execute is not reached there.
		if (startOnHandle != null)
			startOnHandle.onHandle();
		
		super.onPreExecute();
	}

	@Override
	public String doInBackground(Map<String, Object>... params) {
		String result = null;
		try {
			// Chat messages are posted to the same upload URL as plain files; on AppException the
			// error goes to sendError and null is returned.
			result = ApiClient._post(mContext, ApiClient.URL_UPLOAD_FILE,
					params[0]);
		} catch (AppException e) {
			sendError(e);
			e.printStackTrace();
		}
		System.out.println("发送消息----》" + result);
		return result;
	}

	@Override
	public void doStuffWithResult(HttpResult result) {
		// A positive code counts as success; zero or a negative code goes to failMsg.
		if(result.getCode()>0){	//成功
			try {
				// The message text holds JSON, e.g. {"systim":"...","inspath":"a.jpg"} sets the
				// server time and the content Custom_URL + "a.jpg"; absent keys leave the local
				// values as they were.
				JSONObject json = new JSONObject(result.getMsg());
				String iid = "";
				if (json.has("iid")) 
					iid = json.getString("iid");
				
				String time = "";
				if (json.has("systim")){
					time = json.getString("systim");
					mChatMsg.setTime(time);
				}
				
				String url = "";
				if (json.has("inspath")){
					url = json.getString("inspath");
					
					mChatMsg.setMsgContent(ApiClient.Custom_URL + url);
				}
				
				// State 1 marks the message as sent and is pushed to ChatManager before the
				// database update.
				mChatMsg.setMsgState(1);
				ChatManager.getInstance().notifiSendStateChante(mChatMsg,1);
				
				//将消息ID和时间修改到本地数据库
				DBHelper.getInstance(mContext).updateChatMsg(mChatMsg);
				
				if (successOnHandle != null)
					successOnHandle.onHandle(mChatMsg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{ //失败
			failMsg();
		}
	}
	
	@Override
	protected void failMsg() {
		super.failMsg();
		
		// State -1 is written both in memory and to the database, so the failure survives a reload
		// of the chat.
		mChatMsg.setMsgState(-1);	//设置消息状态为发送失败
		ChatManager.getInstance().notifiSendStateChante(mChatMsg, -1);
		
		//将消息修改到本地数据库
		DBHelper.getInstance(mContext).updateChatMsg(mChatMsg);
		
		if (failureOnHandle != null)
			failureOnHandle.onHandle();
	}
	
	private void executeAsy(String eventcode, int endType,String endcode,ChatMsg chatMsg,File file) {
		mChatMsg = chatMsg;
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mid", Machine.getUniqueId(mContext));
		params.put("empcode", AppApplication.context().getLoginCleckCode());
		params.put("iid",mChatMsg.getMsgId());
		params.put("instyp", mChatMsg.getMsgType());
		params.put("evecod", eventcode);
		params.put("creat",mChatMsg.getSendId());
		// Creation time is taken when the request is built, not when the server receives it.
		params.put("cretim",TimeUtil.getChatTimeDate(System.currentTimeMillis()));
		params.put("endcod",endcode);
		params.put("insval", mChatMsg.getMsgContent());
		params.put("insdur", mChatMsg.getAudioDur());
		params.put("endtyp", endType);
		// The file part is added only for a non-null file; otherwise the content travels only in
		// insval.
		if(file!= null)
			params.put("ins", file);
		System.out.println("发送消息参数。。。。。。。。。。。。。》"+params.toString());
		// When offline, failMsg marks the message failed and notifies listeners before the toast,
		// and the task is never executed.
		if (!NetStateManager.isNetworkConnected(mContext)) {
			failMsg();
			Toast.makeText(
					mContext,
					mContext.getString(R.string.the_network_is_not_to_force),
					Toast.LENGTH_LONG).show();
		} else
			execute(params);
	}
	
	/**
	 * 发送活动聊天消息
	 * @param chatMsg
	 * @param file
	 */
	public void executeEventChat(ChatMsg chatMsg,File file) {
		// Event chat uses the chat id as the event code and the receiver id as the end code, with
		// the non-group end type.
		executeAsy(chatMsg.getChatId(), END_TYPE_NO_GROUP,chatMsg.getReceiveId(),chatMsg,file);
	}
	
	/**
	 * 发送非群聊消息
	 * @param chatMsg
	 * @param file
	 */
	public void executeOtherChat(String sendId,ChatMsg chatMsg,File file) {
		// The given id becomes the end code; the event code is empty.
		executeAsy("", END_TYPE_NO_GROUP,sendId,chatMsg,file);
	}
	
	/**
	 * 发送群聊消息
	 * @param chatMsg
	 */
	public void executeGroupChat(String GroupCode,ChatMsg chatMsg,File file) {
		// Group chat sends the group code as the end code with end type 1.
		executeAsy("", END_TYPE_GROUP,GroupCode,chatMsg,file);
	}
	
}
