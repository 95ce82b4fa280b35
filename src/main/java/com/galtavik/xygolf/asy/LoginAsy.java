/*
 * Logs an employee in and loads the session data the server returns with the login. executeAsy
 * stores the account, builds the request map and starts the task, and doInBackground posts it to
 * the login URL. On a positive result code, doStuffWithResult saves the account and then reads the
 * JSON msg section by section into AppApplication state and the database. Caddie and non-caddie
 * logins load different group data. The success listener then runs, and the last login is
 * recorded. Failures, including offline starts, reach the failure listener through the overridden
 * failMsg.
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
 * 登录
 */
public class LoginAsy extends LoadingAsy<Map<String, Object>, String> {
	/**
	 * Static, so it is shared by every login task; it is set whenever a result is handled, before
	 * the code is checked.
	 */
	public static long lastLoginTime = 0;
	/**
	 * Set only by executeAsy, and doStuffWithResult dereferences it, so the task must be started
	 * through executeAsy rather than execute.
	 */
	private Account mAccount;
	private String failureStr = null;

	/**
	 * Either listener may be null.
	 */
	private OnHandleObjListener successOnHandle, failureOnHandle;

	public LoginAsy(Context cxt, Boolean isNeedDialog,
			OnHandleObjListener successOnHandle,
			OnHandleObjListener failureOnHandle) {
		super(cxt, isNeedDialog);
		this.successOnHandle = successOnHandle;
		this.failureOnHandle = failureOnHandle;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public String doInBackground(Map<String, Object>... arg0) {
		String json = null;
		try {
			// arg0[0] is the map built by executeAsy; on an AppException the error goes to the
			// handler and null is returned, which leads to failMsg and so to the failure listener
			// with null.
			json = ApiClient._post(this.mContext, ApiClient.URL_LOGIN, arg0[0]);
		} catch (AppException e) {
			sendError(e);
			e.printStackTrace();
		}
		System.out.println("职员登录----》" + json);
		return json;
	}

	/**
	 * 处理返回数据
	 */
	@SuppressWarnings("unused")
	@Override
	public void doStuffWithResult(HttpResult result) {
		lastLoginTime = System.currentTimeMillis();
		System.out.println("职员登录111111111111----》" + result.toString());
		if (result != null) {
			// Only a code above zero counts as success; zero or a negative code goes to the
			// failure listener with the parsed result.
			if (result.getCode() > 0) {
				try {
					// 用户信息
					AppApplication.context().setAccount(mAccount);
					// The account is saved in memory and the database before msg is parsed, so it
					// remains saved even if msg is malformed.
					DBHelper.getInstance(mContext).saveAccount(mAccount);
					// msg holds JSON text whose keys are each optional; a section is processed
					// only when its key is present and its string is non-empty.
					JSONObject js = new JSONObject(result.getMsg());
					System.out
							.println("球童登录 。。。。  登录人信息--》" + js.optString("logemp"));

					if (js.has("logemp")) {
						Cleck cleck = Cleck.parse(js.getString("logemp"));
						AppApplication.context().setLoginCleck(cleck);
					}
					// A caddie login loads only its own group here, while the groups and ghs lists
					// below load only for non-caddie logins.
					if (AppApplication.context().isCaddieLogin()) {
						// 客户组
						if (js.has("group")
								&& !StringUtils.isEmpty(js.getString("group"))) {
							System.out.println("球童登录 。。。。  客户组信息--》"
									+ js.getString("group"));
							GolfGroup g = GolfGroup.parse(js.getString("group"));
							AppApplication.context().setGolfGroup(g);
							// The returned instance is discarded.
							ECaddyManager.getInstance();
						}

					}

					if (js.has("holes")
							&& !StringUtils.isEmpty(js.getString("holes"))) {
						// 球洞信息
						System.out.println("球童登录 。。。。球洞信息--》"
								+ js.getString("holes"));
						List<Hole> hs = Hole.parseList(js.getString("holes"));
						AppApplication.context().setHoles(hs);

					}
					if (js.has("emps")
							&& !StringUtils.isEmpty(js.getString("emps"))) {
						// 职员列表
						System.out.println("球童登录 。。职员列表&&&&&&&&&&》"
								+ js.getString("emps"));
						List<Cleck> clecks = Cleck.parseList(js
								.getString("emps"));
						// The stored employee list is replaced only when the parsed list has
						// entries: every row is deleted, then the new ones are written, so an
						// empty list keeps the old rows.
						if (clecks != null && clecks.size() > 0) {
							// 添加到内存
							AppApplication.context().setClecks(clecks);
							// 写入数据库
							DBHelper.getInstance(mContext).deleteAllCleck();
							DBHelper.getInstance(mContext).saveClecks(clecks);
						}
					}
					// Events are loaded only for a caddie login.
					if (js.has("eves") && AppApplication.context().isCaddieLogin()
							&& !StringUtils.isEmpty(js.getString("eves"))) {
						// 事件信息
						System.out.println("球童登录 。。。。事件信息--》"
								+ js.getString("eves"));
						JSONArray jsa = new JSONArray(js.getString("eves"));
						// This loop only prints the raw elements; the events that are used come
						// from EventBean.parseList.
						for(int i=0;i<jsa.length();i++){
							System.out.println(jsa.get(i).toString());
						}
						List<EventBean> event = EventBean.parseList(js
								.getString("eves"));
						// 处理事件
						handleEvents(event);
					}
					if (js.has("inss")
							&& !StringUtils.isEmpty(js.getString("inss"))) {
						// 通讯信息
						System.out.println("球童登录 。。。。通讯信息--》"
								+ js.getString("inss"));
						List<ChatMsg> chatMsgs = ChatMsg.parseList(js
								.getString("inss"));
						handleChatMsgs(chatMsgs);
					}
					if (js.has("partyps")
							&& !StringUtils.isEmpty(js.getString("partyps"))) {
						// 字典类别信息
						System.out.println("球童登录 。。。。字典类别信息--》"
								+ js.getString("partyps"));
						List<Paramtype> ptes = Paramtype.parseList(js
								.getString("partyps"));
						// Unlike employees, dictionary types and entries are saved without
						// deleting existing rows first.
						if (ptes != null && ptes.size() > 0) {
							// 添加数据库
							DBHelper.getInstance(mContext).saveParamtypes(ptes);
						}
					}
					if (js.has("pardics")
							&& !StringUtils.isEmpty(js.getString("pardics"))) {
						// 数据字典信息
						System.out.println("球童登录 。。。。数据字典信息--》"
								+ js.getString("pardics"));
						List<Paramdict> dics = Paramdict.parseList(js
								.getString("pardics"));
						if (dics != null && dics.size() > 0) {
							// 写入数据库
							DBHelper.getInstance(mContext).saveParamdicts(dics);
						}
					}
					if (!AppApplication.context().isCaddieLogin()
							&& js.has("groups")
							&& !StringUtils.isEmpty(js.getString("groups"))) {
						// 客户组信息--》
						System.out.println("客户组信息列表&&&&&&&&&&》"
								+ js.getString("groups"));
						List<GolfGroup> gps = GolfGroup.parseList(js
								.getString("groups"));
						AppApplication.context().setGolfGroups(gps);
					}
					if (!AppApplication.context().isCaddieLogin()
							&& js.has("ghs")
							&& !StringUtils.isEmpty(js.getString("ghs"))) {

						List<GroupHole> gps = GroupHole.parseList(js
								.getString("ghs"));
						AppApplication.context().setGroupHoles(gps);
					}
					// These saved parameters are written only when every section above parsed; an
					// exception skips them.
					AppConfig.setAppParams(mContext, "login_job",
							AppApplication.context().getLoginCleckJob());
					AppConfig.setAppParams(mContext, "groupcode",
							AppApplication.context().getGroupCode());
					AppConfig.setAppParams(mContext, "empcode",
							AppApplication.context().getLoginCleckCode());
					AppConfig.setAppParams(mContext, "account",
							mAccount.getAccount());
					AppConfig.setAppParams(mContext, "password",
							mAccount.getPassword());
					AppConfig.setAppParams(mContext, "cadcode",
							AppApplication.context().getLoginCleckCadCode());
				} catch (JSONException e) {
					e.printStackTrace();
					sendError(AppException.xml(e));
				} catch (AppException e) {
					e.printStackTrace();
					sendError(AppException.xml(e));
				}
				// Called even when parsing above threw, so the listener cannot assume every
				// section was loaded.
				if (successOnHandle != null) {
					successOnHandle.onHandle(result);
				}
				DBHelper.getInstance(mContext).setLastLogin(
						mAccount.getAccount());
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

	/**
	 * 处理通讯消息
	 * 
	 * @param chatMsgs
	 */
	private void handleChatMsgs(List<ChatMsg> chatMsgs) {
		// For each message, a conversation entry is created when none exists for its chat id and
		// user code. A matching stored employee gets priority over a matching group, and when
		// neither matches, no entry is made. The audio is then downloaded, and the read flag is
		// set when the chat screen can show the message. All messages are saved in one batch after
		// the loop.
		if (chatMsgs != null && chatMsgs.size() > 0) {
			for (ChatMsg msg : chatMsgs) {
				// 将消息存入消息展示数据库
				MsgObj chatMo = DBHelper.getInstance(mContext).getMsgObj(
						msg.getChatId(), msg.getUserCode());
				Cleck cleck = DBHelper.getInstance(mContext).getCleck(
						msg.getChatId());
				GolfGroup group = AppApplication.context().getGolfGroup(
						msg.getChatId());
				if (chatMo == null && cleck != null) {
					MsgObj cleckmo = new MsgObj(msg.getChatId(), null,
							MsgObj.getChatType(cleck.getEmpjob()),
							cleck.getEmpnam(), 0, 1, msg.getUserCode(),
							msg);
					DBHelper.getInstance(mContext)
							.saveMsgObj(cleckmo);
				} else if (chatMo == null && group != null) {
					// Uses the fixed value 9 in the position where the employee case passes
					// MsgObj.getChatType, and the group number as the display name.
					MsgObj groupmo = new MsgObj(msg.getChatId(), null,
							9, group.getGronum(), 0,
							1, msg.getUserCode(), msg);
					DBHelper.getInstance(mContext)
							.saveMsgObj(groupmo);
				}

				// 下载音频文件
				AppApplication.context()
						.downloadAudioFile(mContext, msg);
				// 通知展示在界面
				if (ChatManager.getInstance().isCanNtfChatUi(
						msg.getChatId())) {
					// 设置为已读消息
					msg.setIsRead(0);
				}
				// Listeners are notified before the batch below is written to the database.
				MsgManager.getInstance().ntfReceiveChatMsg(msg);
			}
			// 写入数据库
			DBHelper.getInstance(mContext).saveChatMsgs(chatMsgs);
		}
	}

	/**
	 * 处理事件
	 * 
	 * @param events
	 */
	private void handleEvents(List<EventBean> events) {

		// Events are saved first. Only events with a non-zero result change app state: type 1
		// rebinds the cart found by the old cart code, and type 2 replaces the caddie found by the
		// old caddie code. Every event is passed to ntfUpdateEvent whatever its result or type.
		if (events != null && events.size() > 0) {
			// 写入数据库
			DBHelper.getInstance(mContext).saveEvents(events);
			for (EventBean event : events) {
				if (event.getResult() != 0) {
					switch (event.getEventType()) {

					case 1:
						// 绑定球车
						EventResult ecr = event.getEventResult();
						if (ecr != null) {
							Cart oldcar = ecr.getOldcar();
							Cart newcar = ecr.getNewcar();
							// A cart change is applied only when both old and new carts are
							// present.
							if (oldcar != null && newcar != null) {
								AppApplication
										.context()
										.setBindNewCar(oldcar.getCarcode(),
												newcar);
							}
						}

						break;
					case 2:
						// 更换球童
						EventResult cer = event.getEventResult();
						if (cer != null) {
							Caddie oldCad = cer.getOldcad();
							Caddie newCad = cer.getNewcad();
							if (oldCad != null && newCad != null) {
								AppApplication
										.context()
										.changeCaddie(oldCad.getCadcod(),
												newCad);
							}
						}
						break;
					default:
						break;
					}
				}
				// 调用通知刷新事件页面数据
				MsgManager.getInstance().ntfUpdateEvent(event);
			}
		}

	}

	/**
	 * With a failure listener set, failures call it with null instead of showing the toast. This
	 * covers cancellation, a null or unparsable response and an offline start.
	 */
	@Override
	protected void failMsg() {
		if (failureOnHandle != null)
			failureOnHandle.onHandle(null);
		else
			super.failMsg();

	}

	/**
	 * forceLogin is sent unchanged.
	 */
	public void executeAsy(Account account, int forceLogin) {
		mAccount = account;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mid", Machine.getUniqueId(mContext));
		map.put("username", account.getAccount());
		map.put("pwd", account.getPassword());
		map.put("forceLogin", forceLogin);
		int ptcount = DBHelper.getInstance(mContext).getParamtypesCount();
		int pdcount = DBHelper.getInstance(mContext).getParamdictsCount();
		// pamnull is 0 only when both dictionary tables already hold rows; for example, 5 type
		// rows and 0 entry rows give 1.
		if (pdcount > 0 && ptcount > 0)
			map.put("pamnull", 0);
		else
			map.put("pamnull", 1);
		// Offline, failMsg runs and the network toast also shows, so with no failure listener the
		// user sees two toasts; the task is not executed.
		if (!NetStateManager.isNetworkConnected(mContext)) {
			failMsg();
			Toast.makeText(mContext,
					mContext.getString(R.string.the_network_is_not_to_force),
					Toast.LENGTH_LONG).show();
		} else {
			// 日志中不输出密码
			Map<String, Object> logMap = new HashMap<String, Object>(map);
			logMap.remove("pwd");
			System.out.println("登录参数-------------》" + logMap.toString());
			this.execute(map);
		}
	}
}
