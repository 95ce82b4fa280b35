/*
 * Checks a staff login against URL_IS_OPERATION and, on success, loads the returned session data
 * into AppApplication, the local database and AppConfig. executeAsy must be the entry point,
 * because it stores the Account that doStuffWithResult later reads. A positive reply carries a
 * JSON object in Msg; each known key is applied only when present and non-empty, and some keys
 * apply only when isCaddieLogin is true or only when it is false. handleEvents and handleChatMsgs
 * apply the received events and chat messages, then notify MsgManager. lastLoginTime is static and
 * shared by all instances.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.ECaddyManager;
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

/**
 * 判断球童是否可操作
 */
public class IsOperationAsy extends LoadingAsy<Map<String, Object>, String> {

	private OnHandleObjListener successOnHandle;
	private OnHandleObjListener failureOnHandle;
	private String failureStr = null;
	/**
	 * Set only by executeAsy. doStuffWithResult calls mAccount.getAccount() on success, so
	 * starting the task through execute directly would fail there.
	 */
	private Account mAccount;
	/**
	 * Holds System.currentTimeMillis() from the most recent doStuffWithResult call, whether that
	 * call succeeded or failed.
	 */
	public static long lastLoginTime = 0;

	public IsOperationAsy(Context context, Boolean b,
			OnHandleObjListener successOnHandle,
			OnHandleObjListener failureOnHandle) {
		super(context, b);
		this.successOnHandle = successOnHandle;
		this.failureOnHandle = failureOnHandle;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public String doInBackground(Map<String, Object>... params) {
		String response = null;
		try {
			response = ApiClient._post(mContext, ApiClient.URL_IS_OPERATION,params[0]);
		} catch (AppException e) {
			sendError(e);
			e.printStackTrace();
		}
		System.out.println("判断职员是否可建组、是否可进入球场功能界面----》"+response);
		return response;
	}

	@Override
	public void doStuffWithResult(HttpResult result) {
		// Set before the result is checked, so null and failed results update it too.
		lastLoginTime = System.currentTimeMillis();
		System.out.println("判断职员是否可操作111111111111----》" + result);
		if (result != null) {
			if (result.getCode() > 0) {
				try {
					// The account is stored before Msg is parsed, so it is kept even if the JSON
					// turns out to be malformed.
					AppApplication.context().setAccount(mAccount);
					DBHelper.getInstance(mContext).saveAccount(mAccount);
					JSONObject jo = new JSONObject(result.getMsg());
					System.out.println("球童登录 。。。。  登录人信息--》"
							+ jo.optString("logemp"));
					// logemp is applied before the isCaddieLogin checks below and before the
					// AppConfig writes that read the login clerk's job and code.
					if (jo.has("logemp")) {
						Cleck cleck = Cleck.parse(jo.getString("logemp"));
						AppApplication.context().setLoginCleck(cleck);
					}
					if (AppApplication.context().isCaddieLogin()) {
						// The customer group and its caddies and carts are loaded only for a
						// caddie login.
						if (jo.has("group")&& !StringUtils.isEmpty(jo.getString("group"))) {
							System.out.println("球童登录 。。。。  客户组信息--》"+ jo.getString("group"));
							GolfGroup golfGroup = GolfGroup.parse(jo.getString("group"));
							AppApplication.context().setGolfGroup(golfGroup);
							DBHelper.getInstance(mContext).saveCaddies(golfGroup.getCads());
							DBHelper.getInstance(mContext).saveCarts(golfGroup.getCars());
							ECaddyManager.getInstance();
						}
					}
					if (jo.has("holes")&& !StringUtils.isEmpty(jo.getString("holes"))) {
						System.out.println("球童登录 。。。。球洞信息--》"+ jo.getString("holes"));
						List<Hole> holes = Hole.parseList(jo.getString("holes"));
						AppApplication.context().setHoles(holes);
					}
					if (jo.has("emps") && !StringUtils.isEmpty(jo.getString("emps"))) {
						System.out.println("球童登录 。。职员列表&&&&&&&&&&》"+ jo.getString("emps"));
						List<Cleck> cleckList = Cleck.parseList(jo.getString("emps"));
						// Existing clerk rows are deleted only when the new list is non-empty, so
						// an empty emps list keeps the stored clerks.
						if (cleckList != null&& cleckList.size() > 0) {
							AppApplication.context().setClecks(cleckList);
							DBHelper.getInstance(mContext).deleteAllCleck();
							DBHelper.getInstance(mContext).saveClecks(cleckList);
						}
					}
					if (jo.has("eves") && AppApplication.context().isCaddieLogin() && !StringUtils.isEmpty(jo.getString("eves"))){
						System.out.println("球童登录 。。。。事件信息--》"+ jo.getString("eves"));
						// This array is only logged. The events themselves are parsed again from
						// the same string by EventBean.parseList.
						JSONArray array = new JSONArray(jo.getString("eves"));
						for (int i=0;i<array.length();i++){
							System.out.println(array.get(i).toString());
						}
						List<EventBean> eves = EventBean.parseList(jo.getString("eves"));
						handleEvents(eves);
					}

					if (jo.has("inss") && !StringUtils.isEmpty(jo.getString("inss"))) {
						System.out.println("球童登录 。。。。通讯信息--》"+ jo.getString("inss"));
						List<ChatMsg> chatMsgs = ChatMsg.parseList(jo.getString("inss"));
						handleChatMsgs(chatMsgs);
					}

					if (jo.has("partyps") && !StringUtils.isEmpty(jo.getString("partyps"))){
						System.out.println("球童登录 。。。。字典类别信息--》"+ jo.getString("partyps"));
						List<Paramtype> paramtypeList = Paramtype.parseList(jo.getString("partyps"));
						if (paramtypeList != null && paramtypeList.size() > 0){
							DBHelper.getInstance(mContext).saveParamtypes(paramtypeList);
						}
					}
					if (jo.has("pardics") && !StringUtils.isEmpty(jo.getString("pardics"))){
						System.out.println("球童登录 。。。。数据字典信息--》"+ jo.getString("pardics"));
						List<Paramdict> paramdictList = Paramdict.parseList(jo.getString("pardics"));
						if (paramdictList != null && paramdictList.size() > 0){
							DBHelper.getInstance(mContext).saveParamdicts(paramdictList);
						}
					}
					// Lists of groups and group-hole records are applied only when isCaddieLogin
					// is false.
					if(!AppApplication.context().isCaddieLogin()){
						if (jo.has("groups")
								&& !StringUtils.isEmpty(jo.getString("groups"))) {
							System.out.println("客户组信息列表&&&&&&&&&&》"+ jo.getString("groups"));
							List<GolfGroup> groupList = GolfGroup.parseList(jo.getString("groups"));
							AppApplication.context().setGolfGroups(groupList);
						}
						if (jo.has("ghs")
								&& !StringUtils.isEmpty(jo.getString("ghs"))) {
							List<GroupHole> holeGroupList = GroupHole.parseList(jo.getString("ghs"));
							AppApplication.context().setGroupHoles(holeGroupList);
						}
					}
					// These writes run last, so a JSON or AppException thrown earlier skips them.
					AppConfig.setAppParams(mContext, "login_job",AppApplication.context().getLoginCleckJob());
					AppConfig.setAppParams(mContext, "groupcode",AppApplication.context().getGroupCode());
					AppConfig.setAppParams(mContext, "empcode",AppApplication.context().getLoginCleckCode());
					AppConfig.setAppParams(mContext, "account",mAccount.getAccount());
					AppConfig.setAppParams(mContext, "password",mAccount.getPassword());
				} catch (JSONException e) {
					e.printStackTrace();
					sendError(AppException.xml(e));
				} catch (AppException e) {
					e.printStackTrace();
					sendError(AppException.xml(e));
				}
				if (successOnHandle != null) {
					successOnHandle.onHandle(result);
				}
				// Runs after the success listener, using the account stored by executeAsy.
				DBHelper.getInstance(mContext).setLastLogin(mAccount.getAccount());
			} else {
				if (failureOnHandle != null) {
					failureOnHandle.onHandle(result);
				}
			}
		} else {
			Toast.makeText(mContext, "请求失败！", Toast.LENGTH_LONG).show();
			if (failureOnHandle != null) {
				failureOnHandle.onHandle(result);
			}
		}
	}

	private void handleChatMsgs(List<ChatMsg> chatMsgs) {
		if(chatMsgs != null && chatMsgs.size() > 0) {
			for (ChatMsg chatMsg : chatMsgs) {
				// For each message, the existing conversation is looked up by chat id and user
				// code, and the clerk and group are looked up by chat id.
				MsgObj msgObj = DBHelper.getInstance(mContext).getMsgObj(chatMsg.getChatId(), chatMsg.getUserCode());
				Cleck cleck = DBHelper.getInstance(mContext).getCleck(chatMsg.getChatId());
				GolfGroup golfGroup = AppApplication.context().getGolfGroup(chatMsg.getChatId());
				// The clerk match is tried first. If both a clerk and a group match, a clerk
				// conversation is created. If neither matches, no MsgObj is created, but the
				// message is still saved and notified.
				if(msgObj == null && cleck != null) {
					MsgObj msgObj1 = new MsgObj(chatMsg.getChatId(), null
							, MsgObj.getChatType(cleck.getEmpjob()), cleck.getEmpnam()
							, 0, 1, chatMsg.getUserCode(), chatMsg);
					DBHelper.getInstance(mContext).saveMsgObj(msgObj1);
				}else if(msgObj == null && golfGroup != null) {
					MsgObj msgObj1 = new MsgObj(chatMsg.getChatId(), null , 9
							, golfGroup.getGronum(), 0, 1, chatMsg.getUserCode(), chatMsg);
					DBHelper.getInstance(mContext).saveMsgObj(msgObj1);
				}
				AppApplication.context().downloadAudioFile(mContext, chatMsg);
				// isRead is set to 0 only when ChatManager reports that the chat UI can be
				// notified for this chat id.
				if(ChatManager.getInstance().isCanNtfChatUi(chatMsg.getChatId())) {
					chatMsg.setIsRead(0);
				}
				MsgManager.getInstance().ntfReceiveChatMsg(chatMsg);
			}
			// Saved once after the loop, so the isRead changes made above are included.
			DBHelper.getInstance(mContext).saveChatMsgs(chatMsgs);//保存消息
		}
	}

	private void handleEvents(List<EventBean> eves) {
		// Events are stored before they are applied. Only events with a non-zero result change the
		// car or caddie binding, yet every event is passed to ntfUpdateEvent.
		if(eves != null && eves.size() > 0) {
			//保存事件
			DBHelper.getInstance(mContext).saveEvents(eves);
			//调用UI更新     eve_type=1更换球车 eve_type=2更换球童
			for(EventBean ev : eves) {
				if(ev.getResult() != 0) {
					switch (ev.getEventType()) {
						case 1:
							EventResult eventResult = ev.getEventResult();
							if (eventResult != null) {
								Cart oldCar = eventResult.getOldcar();
								Cart newcart = eventResult.getNewcar();
								// Rebinding needs both the old and the new car; if either is
								// missing, the event is skipped silently.
								if (oldCar != null && newcart != null) {
									AppApplication.context().setBindNewCar(oldCar.getCarcode(), newcart);
								}
							}
							break;
						case 2:
							EventResult eventResult2 = ev.getEventResult();
							if (eventResult2 != null) {
								Caddie oldCad = eventResult2.getOldcad();
								Caddie newCad = eventResult2.getNewcad();
								if (oldCad != null && newCad != null) {
									AppApplication.context().changeCaddie(oldCad.getCadcod(), newCad);
								}
							}
							break;
						default:
							break;
					}
				}
				MsgManager.getInstance().ntfUpdateEvent(ev);
			}
		}
	}

	@Override
	protected void failMsg() {
		// Called from executeAsy when offline. The failure listener receives null; without a
		// listener, the base failMsg runs instead.
		if (failureOnHandle != null) {
			failureOnHandle.onHandle(null);
		} else {
			super.failMsg();
		}
	}

	public void executeAsy(Account mAccount, int forceLogin) {
		this.mAccount = mAccount;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mid", Machine.getUniqueId(mContext));
		params.put("username", mAccount.getAccount());
		params.put("pwd", mAccount.getPassword());
		params.put("forceLogin", forceLogin);
		// Offline, the task never starts, so lastLoginTime and the stored account are left
		// unchanged.
		if (!NetStateManager.isNetworkConnected(mContext)) {
			failMsg();
			Toast.makeText(mContext, mContext.getString(R.string.the_network_is_not_to_force), Toast.LENGTH_LONG).show();
		} else {
			// 日志中不输出密码
			Map<String, Object> logParams = new HashMap<String, Object>(params);
			logParams.remove("pwd");
			System.out.println("判断职员是否可建组、是否可进入球场功能界面-------------》"+logParams.toString());
			execute(params);
		}
	}

}
