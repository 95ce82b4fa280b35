/*
 * Logs an employee in and loads the course data the app works from. executeAsy stores the Account
 * and posts the device id, credentials and a "pamnull" flag, running only when online. On a
 * positive code, doStuffWithResult sets the account, reads each optional JSON section into
 * AppApplication state and DBHelper tables, saves login values to AppConfig and calls the success
 * listener. Chat messages and events are handled by helper methods that also notify MsgManager.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Account;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.EventResult;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.GroupHole;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.bean.MsgObj;
import com.galtavik.xygolf.bean.Paramdict;
import com.galtavik.xygolf.bean.Paramtype;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.ui.chat.ChatManager;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.NetStateManager;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGolfDataAsy extends
		LoadingAsy<Map<String, Object>, String> {

	/**
	 * Set only by executeAsy(Account); the success path dereferences it, so the task must be
	 * started through that method rather than execute.
	 */
	private Account mAccount;
	private String failureStr = null;
	private OnHandleObjListener successOnHandle;
    private OnHandleObjListener failureOnHandle;
    
	public GetGolfDataAsy(Context context,Boolean showDilaog,
			OnHandleObjListener successOnHandle, OnHandleObjListener failureOnHandle) {
		super(context, showDilaog);
		this.successOnHandle = successOnHandle;
		this.failureOnHandle = failureOnHandle;
	}
	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	public String doInBackground(Map<String, Object>... params) {
		String result = null;
		try {
			
			result = ApiClient
					._post(mContext, ApiClient.URL_GET_EMP_LOGIN_APP, params[0]);
		} catch (AppException e) {
			sendError(e);
			e.printStackTrace();
		}
		System.out.println("获取球洞职员列表等信息----》" + result);
		return result;
	}
	/**
	 * Static and shared by all instances; updated at the start of every result, including a null
	 * one.
	 */
	public static long lastLoginTime ;
	@Override
	public void doStuffWithResult(HttpResult result) {
		lastLoginTime = System.currentTimeMillis();
		System.out.println("获取球洞职员列表等信息111111111111----》"+result);
		if (result != null) {
			if (result.getCode() > 0) {
				try {
					// The account is stored before any section is parsed, so it stays set even if
					// a later section fails to parse.
					AppApplication.context().setAccount(mAccount);
					DBHelper.getInstance(mContext).saveAccount(mAccount);
					
					JSONObject jsonObj = new JSONObject(result.getMsg());
					// Each section is optional: a missing key or empty value skips it, and the
					// has() check keeps getString from throwing.
					if (jsonObj.has("holes") && !StringUtils.isEmpty(jsonObj.getString("holes"))) {
						System.out.println("获取球洞职员列表等信息 。。。。球洞信息--》"+jsonObj.getString("holes"));
						List<Hole> holes = Hole.parseList(jsonObj.getString("holes"));
						AppApplication.context().setHoles(holes);
					}
					
					if (jsonObj.has("emps") && !StringUtils.isEmpty(jsonObj.getString("emps"))) {
						System.out.println("获取球洞职员列表等信息 。。职员列表&&&&&&&&&&》"+jsonObj.getString("emps"));
						List<Cleck> clecks = Cleck.parseList(jsonObj.getString("emps"));
						// An empty or null clerk list leaves the stored clerks untouched; only a
						// non-empty list deletes and then replaces them.
						if (clecks != null && clecks.size() > 0) {
							AppApplication.context().setClecks(clecks);
							DBHelper.getInstance(mContext).deleteAllCleck();
							DBHelper.getInstance(mContext).saveClecks(clecks);
						}
					}
					
					// Events are processed only when the logged-in user is a caddie.
					if (jsonObj.has("eves") && AppApplication.context().isCaddieLogin() && !StringUtils.isEmpty(jsonObj.getString("eves"))) {
						System.out.println("获取球洞职员列表等信息 。。。。事件信息--》"+jsonObj.getString("eves"));
						
						JSONArray jsonArr = new JSONArray(jsonObj.getString("eves"));
						// This loop only prints each event; parsing happens on the next line.
						for (int i = 0; i < jsonArr.length(); i++) {
							System.out.println(jsonArr.get(i).toString());
						}
						List<EventBean> eventBeans = EventBean.parseList(jsonObj.getString("eves"));
						handleEvents(eventBeans);
					}
					
					if (jsonObj.has("inss") && !StringUtils.isEmpty(jsonObj.getString("inss"))) {
						System.out.println("获取球洞职员列表等信息 。。。。通讯信息--》"+jsonObj.getString("inss"));
						List<ChatMsg> chatMsgs = ChatMsg.parseList(jsonObj.getString("inss"));
						handleChatMsgs(chatMsgs);
					}
					
					if (jsonObj.has("partyps") && !StringUtils.isEmpty(jsonObj.getString("partyps"))) {
						System.out.println("获取球洞职员列表等信息 。。。。字典类别信息--》"+jsonObj.getString("partyps"));
						List<Paramtype> types = Paramtype.parseList(jsonObj.getString("partyps"));
						// Parameter types and dictionaries are saved only when non-empty;
						// executeAsy uses their stored counts to set "pamnull".
						if (types != null && types.size() > 0) {
							DBHelper.getInstance(mContext).saveParamtypes(types);
						}
					}
					
					if (jsonObj.has("pardics") && !StringUtils.isEmpty(jsonObj.getString("pardics"))) {
						System.out.println("获取球洞职员列表等信息 。。。。数据字典信息--》"+jsonObj.getString("pardics"));
						List<Paramdict> dicts = Paramdict.parseList(jsonObj.getString("pardics"));
						if (dicts != null && dicts.size() > 0) {
							DBHelper.getInstance(mContext).saveParamdicts(dicts);
						}
					}
					
					// Customer groups and group holes are loaded only for non-caddie logins, the
					// reverse of the events check.
					if (AppApplication.context().isCaddieLogin() == false) {
						if (jsonObj.has("groups") && !StringUtils.isEmpty(jsonObj.getString("groups"))) {
							System.out.println("客户组信息列表&&&&&&&&&&》"+jsonObj.getString("groups"));
							List<GolfGroup> mGolfGroups = GolfGroup.parseList(jsonObj.getString("groups"));
							AppApplication.context().setGolfGroups(mGolfGroups);
						}
						
						if (jsonObj.has("ghs") && !StringUtils.isEmpty(jsonObj.getString("ghs"))) {
							List<GroupHole> holes = GroupHole.parseList(jsonObj.getString("ghs"));
							AppApplication.context().setGroupHoles(holes);
						}
					}
					
					// These values come from AppApplication after the sections are applied; a
					// parse exception above skips all of them.
					AppConfig.setAppParams(mContext, "login_job", AppApplication.context().getLoginCleckJob());
					AppConfig.setAppParams(mContext, "groupcode", AppApplication.context().getGroupCode());
					AppConfig.setAppParams(mContext, "empcode", AppApplication.context().getLoginCleckCode());
					AppConfig.setAppParams(mContext, "account", mAccount.getAccount());
					AppConfig.setAppParams(mContext, "password", mAccount.getPassword());
					AppConfig.setAppParams(mContext, "cadcode", AppApplication.context().getLoginCleckCadCode());
				} catch (JSONException e) {
					e.printStackTrace();
					sendError(AppException.xml(e));
				} catch (AppException appe) {
					appe.printStackTrace();
					sendError(AppException.xml(appe));
				}
				
				if (successOnHandle != null) {
					// The listener receives the whole HttpResult, not the parsed sections.
					successOnHandle.onHandle(result);
				}
				
				DBHelper.getInstance(mContext).setLastLogin(mAccount.getAccount());
			} else {
				if (failureOnHandle != null)
					failureOnHandle.onHandle(result);
			}
		} else {
			Toast.makeText(mContext, "请求失败！",
					Toast.LENGTH_LONG).show();
			if (failureOnHandle != null)
				failureOnHandle.onHandle(result);
		}
	}
	/**
	 * Finds or creates a conversation for each message, downloads its audio, notifies MsgManager,
	 * then saves the whole list. The clerk lookup wins over the golf group when both exist. A
	 * message that matches neither still gets notified and saved.
	 */
	private void handleChatMsgs(List<ChatMsg> chatMsgs) {
		if (chatMsgs != null && chatMsgs.size() > 0) {
			
			for(ChatMsg chatMsg : chatMsgs) {
				
				MsgObj msgObj = DBHelper.getInstance(mContext).getMsgObj(chatMsg.getChatId(), chatMsg.getUserCode());
				Cleck cleck = DBHelper.getInstance(mContext).getCleck(chatMsg.getChatId());
				GolfGroup golfGroup = AppApplication.context().getGolfGroup(chatMsg.getChatId());
				if (msgObj == null && cleck != null) {
					msgObj = new MsgObj(chatMsg.getChatId(), null, MsgObj.getChatType(cleck.getEmpjob()), cleck.getEmpnam(), 0, 1, chatMsg.getUserCode(), chatMsg);
					DBHelper.getInstance(mContext).saveMsgObj(msgObj);
				} else if (msgObj == null && golfGroup != null) {
					// Group conversations use chat type 9 and the group number as their name.
					msgObj = new MsgObj(chatMsg.getChatId(), null, 9, golfGroup.getGronum(), 0, 1, chatMsg.getUserCode(), chatMsg);
					DBHelper.getInstance(mContext).saveMsgObj(msgObj);
				}
				
				AppApplication.context().downloadAudioFile(mContext, chatMsg);
				
				if (ChatManager.getInstance().isCanNtfChatUi(chatMsg.getChatId()) == true) {
					// The flag is changed before the batch save, so the saved copy keeps the value
					// set here.
					chatMsg.setIsRead(0);
				}
				
				MsgManager.getInstance().ntfReceiveChatMsg(chatMsg);
			}
			DBHelper.getInstance(mContext).saveChatMsgs(chatMsgs);
		}
	}
	
	/**
	 * Saves all events first, then applies car and caddie swaps for events with a nonzero result.
	 * Every event is passed to MsgManager, whatever its result or type.
	 */
	private void handleEvents(List<EventBean> events) {
		if (events != null && events.size() > 0) {
			DBHelper.getInstance(mContext).saveEvents(events);
			
			for (EventBean event : events) {
				if (event.getResult() != 0) {
					switch (event.getEventType()) {
					case 1: {
						EventResult result = event.getEventResult();
						if (result != null) {
							Cart oldCart = result.getOldcar();
							Cart newCart = result.getNewcar();
							if (oldCart != null && newCart != null) {
								// Type 1 rebinds by the old car's code; both cars must be present
								// or nothing changes.
								AppApplication.context().setBindNewCar(oldCart.getCarcode(), newCart);
							}
						}
					}
						break;
					case 2: {
						EventResult result = event.getEventResult();
						if (result != null) {
							Caddie oldceddie = result.getOldcad();
							Caddie newCaddie = result.getNewcad();
							if (oldceddie != null && newCaddie != null) {
								// Type 2 replaces the caddie by the old caddie's code; other event
								// types get no state change.
								AppApplication.context().changeCaddie(oldceddie.getCadcod(), newCaddie);
							}
						}
					}
						break;
					}
				}
				
				MsgManager.getInstance().ntfUpdateEvent(event);
			}
		}
	}
	
	@Override
	protected void failMsg() {
		// Passes null, not an HttpResult, to the failure listener.
		if (failureOnHandle != null)
			failureOnHandle.onHandle(null);
		else
			super.failMsg();
		
	}
	public void executeAsy(Account account) {
		this.mAccount = account;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mid",Machine.getUniqueId(mContext));
		params.put("username", account.getAccount());
		params.put("pwd", account.getPassword());
		// Example: 3 stored types and 0 dictionaries give pamnull 1; both counts above zero give
		// 0.
		int typesCount = DBHelper.getInstance(mContext).getParamtypesCount();
		int dictionCount = DBHelper.getInstance(mContext).getParamdictsCount();
		if (dictionCount > 0 && typesCount > 0) {
			params.put("pamnull", 0);
		} else {
			params.put("pamnull", 1);
		}
		
		if (!NetStateManager.isNetworkConnected(mContext)) {
			// Offline, the task never runs, so mAccount is set but doStuffWithResult is not
			// reached.
			failMsg();
			Toast.makeText(mContext, mContext.getString(R.string.the_network_is_not_to_force), Toast.LENGTH_LONG).show();
		} else {	
			// log the request without the password
			Map<String, Object> logParams = new HashMap<String, Object>(params);
			logParams.remove("pwd");
			System.out.println("获取球洞职员列表等信息-------------》"+logParams.toString());
			// The logged copy lacks the password, but params still carries it to the request.
			execute(params);
		}
	}

}
