/*
 * Sends one heartbeat request to the server and applies its reply to shared app state. executeAsy
 * builds the request map from the login identity in AppApplication (falling back to stored
 * AppConfig parameters), the current coordinates and the group timestamps, then starts the task.
 * doInBackground posts that map to ApiClient.URL_PING. doStuffWithResult parses the reply into a
 * PongInfo and, by its make value, runs a fixed chain of handlers, logs out, or logs in again. The
 * handlers update AppApplication fields and the DBHelper database and notify listeners through
 * MsgManager.
 */
package com.galtavik.xygolf.ping;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.LoadingAsy;
import com.galtavik.xygolf.asy.LoginAsy;
import com.galtavik.xygolf.bean.Account;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.EventResult;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.GroupHole;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.bean.MsgObj;
import com.galtavik.xygolf.bean.PongInfo;
import com.galtavik.xygolf.bean.Scoring;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.ui.chat.ChatManager;
import com.galtavik.xygolf.ui.home.MainUi;
import com.galtavik.xygolf.ui.home.WaitingPlayUi;
import com.galtavik.xygolf.ui.more.LoginMenuUi;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendPingAsy extends LoadingAsy<Map<String, Object>, String> {
	private Context mContext;
	private OnHandleObjListener successHandle;
	private OnHandleObjListener failureHandleListener;
	/**
	 * Kept so failMsg can hand the latest result to the failure listener; it is null when the
	 * request produced no result.
	 */
	private HttpResult httpResult;

	public SendPingAsy(Context context,OnHandleObjListener successHandle, OnHandleObjListener failureHandleListener) {
		super(context, false);
		mContext = context;
		this.successHandle = successHandle;
		this.failureHandleListener = failureHandleListener;
	}

	@Override
	public String doInBackground(Map<String, Object>... params) {
		// Only the first map is used; a null map sends nothing and yields a null result.
		if (params[0] == null)
			return null;
		String jsonStr = null;
		try {
			// When the post throws AppException, sendError is called and jsonStr stays null, which
			// is still logged and returned.
			jsonStr = ApiClient._post(mContext, ApiClient.URL_PING,
					params[0], null);
		} catch (AppException e) {
			sendError(e);
			e.printStackTrace();
		}
		Log.i("wan", "心跳包----" + jsonStr);
		return jsonStr;
	}

	@Override
	public void doStuffWithResult(HttpResult result) {
		// Stored before any check, because failMsg is called from both failure branches below and
		// passes this field on.
		this.httpResult = result;
		if (result != null) {
			// A positive code counts as success; zero or a negative code goes to the failure
			// listener instead of being parsed.
			if (result.getCode() > 0) {
				try {
					PongInfo pongInfo = PongInfo.parse(result.getMsg());
					if (pongInfo != null) {
						// make 0 is the normal update; -1 and -2 show the getMakeV text and log
						// out through logoutLogMenu; -3 logs in again with the last account. Any
						// other value changes nothing, though the success listener still runs.
						switch (pongInfo.getMake()) {
							case 0:
								GolfGroup loginGroup = AppApplication.context()
										.getGolfGroup();
								// The current hole code is copied into the logged-in group only
								// when both the hole and the group exist.
								if (pongInfo.getLochole() != null
										&& loginGroup != null) {
									loginGroup.setCurholcod(pongInfo.getLochole()
											.getHolcod());
									// 推送当前洞变更
									MsgManager.getInstance().ntfChangeCurHole(
											pongInfo.getLochole());
								}
								// The order matters: group and hole state is applied before
								// updateEvent, and everything after updateEvent is skipped when it
								// returns true.
								handleGroupState(pongInfo);// 球队开始打洞事件
								handleUpdateGroups(pongInfo);
								groupsLocChange(pongInfo);// 球队位置变更
								handleUpdateGroupHoles(pongInfo);// 球洞状态序列
								// True only when the logged-in caddie was replaced and logged out.
								// The return still runs the finally block, so the success listener
								// fires.
								if (updateEvent(pongInfo))
									return;
								handleScoring(pongInfo); // 刷洞器数据
								handleCleckOnLine(pongInfo); // 球童在线状态改变事件
								handleGroupInfo(pongInfo); // 球队信息改变事件
								pongChatMsgs(pongInfo); // 聊天记录
								handleGroup(pongInfo); //球队变更数据
								updatePadsForPatrol(pongInfo);//更新pad数据，用于变更状态
								updatePadsForCaddie(pongInfo); //移动端球童，是否可以更换平板
								break;
							case -1:
								CommonConfirmAlert.showOkPromptAlert(
										mContext,
										mContext.getString(R.string.prompt),
										pongInfo.getMakeV());
								AppApplication.context().logoutLogMenu(
										mContext);
								break;
							case -2:
								CommonConfirmAlert.showOkPromptAlert(
										mContext,
										mContext.getString(R.string.prompt),
										pongInfo.getMakeV());
								AppApplication.context().logoutLogMenu(
										mContext);
								break;
							case -3:
								forceLogin();
								break;

						}
					}
				} catch (AppException e) {
					// Parse errors end in a toast, and the finally block still calls the success
					// listener with null.
					e.makeToast(mContext);
				} finally {
					if (successHandle != null)
						successHandle.onHandle(null);
				}
			} else {
				// The failure listener receives the stored non-successful result.
				this.failMsg();
				System.out.println("心跳异常结果--》" + result.toString());
			}
		}else{
			// Here httpResult is null, so the failure listener receives null.
			this.failMsg();
			Toast.makeText(mContext, "请求失败！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 处理球童球队状态
	 * @param pongInfo
	 */
	private void handleGroupState(PongInfo pongInfo){
		// Only a caddie login reacts. A departstatus of 1 sends the start-play notification on
		// every reply carrying 1, because nothing compares it with the last stored state.
		if(AppApplication.context().isCaddieLogin()){
			switch (pongInfo.getDepartstatus()) {
			case 1:
				//推送开始打洞事件
				MsgManager.getInstance().nftStartPlay();
				break;
			default:
				break;
			}
			// The status is recorded whatever its value, including values that triggered nothing.
			AppApplication.context().setLastGroupState(pongInfo.getDepartstatus());
		}
	}
	
	/**
	 * 处理刷洞器球队更换平板操作
	 * @param pongInfo
	 */
	private void updatePadsForCaddie(PongInfo pongInfo){
		if(AppApplication.context().isCaddieLogin()){
			// A null or empty pad list leaves the group's current pads as they are.
			if(pongInfo.getPadinfo()!=null && pongInfo.getPadinfo().size()>0){
				AppApplication.context().getGolfGroup().setPads(pongInfo.getPadinfo());
			}
		}
	}
	
	/**
	 * 处理删除了平板
	 * @param pongInfo
	 */
	private void updatePadsForPatrol(PongInfo pongInfo){
		if(AppApplication.context().isPatrolLogin()){
			// As with the caddie variant, an empty list keeps the stored pads.
			if(pongInfo.getPads()!=null && pongInfo.getPads().size()>0){
				AppApplication.context().setPads(pongInfo.getPads());
			}
		}
	}
	
	private void handleUpdateGroupHoles(PongInfo pongInfo){
		// This runs for any logged-in role, unlike the patrol-only group handlers.
		if(AppApplication.context().isLogin()){
			if(pongInfo.getGhs()!=null && pongInfo.getGhs().size()>0){
				List<GroupHole> groupHoles = pongInfo.getGhs();
				List<GroupHole> oldGps = AppApplication.context().getGroupHoles();
				// With nothing stored yet, the incoming list is adopted as a whole, with no
				// merging.
				if(oldGps==null || oldGps.size()==0){
					AppApplication.context().setGroupHoles(groupHoles);
				}else{
					if(groupHoles!=null && groupHoles.size()>0){
						// Entries are matched by ghcod: a matching entry is replaced, an unknown one
						// appended.
						for(GroupHole gh: groupHoles){
							// Example: stored [A, B] and incoming [B', C] give [A, B', C].
							boolean isNew = true;
							for(int i = 0; i < oldGps.size(); i++){
								if(oldGps.get(i).getGhcod().equals(gh.getGhcod())){
									oldGps.set(i, gh);
									isNew = false;
									break;
								}
							}
							if(isNew)
								oldGps.add(gh);
						}
					}
				}

				// Listeners are notified whenever a non-empty list arrived, whether entries were
				// replaced, appended or adopted.
				MsgManager.getInstance().nftUpdateGroupHoles();
			}
		}
	}
	
	/**
	 * 添加更新分组信息
	 * @param pongInfo
	 */
	private void handleUpdateGroups(PongInfo pongInfo){
		// Patrol logins only.
		if(AppApplication.context().isPatrolLogin()){
			if(pongInfo.getGroups()!=null && pongInfo.getGroups().size()>0){
				List<GolfGroup> addGroups = pongInfo.getGroups();
				List<GolfGroup> oldGps = AppApplication.context().getGolfGroups();
				if(addGroups!=null && addGroups.size()>0 && oldGps!=null && oldGps.size()>0){
					for(GolfGroup g: addGroups){
						for(GolfGroup o: oldGps){
							// A known group is removed and the new one appended, then the inner
							// loop breaks at once, so oldGps is not iterated further after being
							// changed.
							if(o.getGrocod().equals(g.getGrocod())){
								oldGps.remove(o);
								oldGps.add(g);
								// One notification per incoming group that was already known; new
								// groups get none here.
								MsgManager.getInstance().ntfGroupUpdateForPatrol(g);
								break;
							}
						}
					}
				}
				// After the per-group notifications, the stored group list is set to the incoming
				// list.
				AppApplication.context().setGolfGroups(addGroups);
				
				// Position fields from grolocs are copied onto stored groups with the same grocod.
				// groupsLocChange, called next, repeats this copy on the same list.
				if(pongInfo.getGrolocs()!=null && pongInfo.getGrolocs().size()>0){
					List<GolfGroup> groups = pongInfo.getGrolocs();
					for(GolfGroup group: groups){
						for(GolfGroup golfGroup: AppApplication.context().getGolfGroups()){
							if(group.getGrocod().equals(golfGroup.getGrocod()) ){
								golfGroup.setRevx(group.getRevx());
								golfGroup.setRevy(group.getRevy());
								golfGroup.setNowholcod(group.getNowholcod());
								golfGroup.setNowholnum(group.getNowholnum());
								golfGroup.setLoctim(group.getLoctim());
								golfGroup.setPladur(group.getPladur());
							}
						}
					}
				}
				
				// Hole play groups are rebuilt from the updated positions before patrol listeners
				// are told.
				AppApplication.context().resetHolePlayGroups();
				MsgManager.getInstance().ntfGroupsChangedForPatrol();
			}
		}
	}

	/**
	 * 球队位置信息变更
	 * @param pongInfo
	 */
	private void groupsLocChange(PongInfo pongInfo){
		// Patrol logins only; it applies positions even when no group list arrived in this reply.
		if(AppApplication.context().isPatrolLogin() ) {
			if(pongInfo.getGrolocs() != null && pongInfo.getGrolocs().size()>0) {
				List<GolfGroup> groups = AppApplication.context().getGolfGroups();
				// With no stored groups, the positions are dropped and no notification is sent.
				if(groups!=null && groups.size()>0){
					for(GolfGroup golfGroup1: groups){
						for(GolfGroup group : pongInfo.getGrolocs())
						{
							if(group.getGrocod().equals(golfGroup1.getGrocod()))
							{
								golfGroup1.setRevx(group.getRevx());
								golfGroup1.setRevy(group.getRevy());
								golfGroup1.setNowholcod(group.getNowholcod());
								golfGroup1.setNowholnum(group.getNowholnum());
								golfGroup1.setLoctim(group.getLoctim());
								golfGroup1.setPladur(group.getPladur());
							}
						}
					}
					AppApplication.context().resetHolePlayGroups();
					MsgManager.getInstance().ntfGroupsChangedForPatrol();
				}
			}
		}
	}
	
	private void handleScoring(PongInfo pongInfo){
		// Scorings are written to the database first, then each one is announced on its own.
		if(pongInfo.getScorings()!=null && pongInfo.getScorings().size()>0){
			DBHelper.getInstance(mContext).updateScoring(pongInfo.getScorings());
			for(Scoring score: pongInfo.getScorings()){
				MsgManager.getInstance().ntfReceiveScoring(score);
			}
		}
	}
	
	/**
	 * 刷新事件
	 * @param pongInfo
	 */
	private boolean updateEvent(PongInfo pongInfo){
		// All events are saved before any is handled, so an early return below still leaves them
		// in the database.
		if(pongInfo.getEveinfo()!=null && pongInfo.getEveinfo().size()>0){
			DBHelper.getInstance(mContext).saveEvents(pongInfo.getEveinfo());
			for(EventBean eventBean: pongInfo.getEveinfo()){
				// A result of 0 skips the type handling, but the event is still announced.
				if(eventBean.getResult()!=0){
					switch (eventBean.getEventType()) {
					case 1: // 更换球车
						EventResult resultCar = eventBean.getEventResult();
						if(resultCar!=null){
							Cart oldCar = resultCar.getOldcar();
							Cart newCar = resultCar.getNewcar();
							if(oldCar!=null && newCar!=null){
								// The new cart is bound in place of the one carrying the old cart
								// code; both carts must be present.
								AppApplication.context().setBindNewCar(oldCar.getCarcode(), newCar);
							}
						}
						break;
					case 2: // 更换球童
						EventResult resultCaddie = eventBean.getEventResult();
						if(resultCaddie!=null){
							Caddie oldCaddie = resultCaddie.getOldcad();
							Caddie newCaddie = resultCaddie.getNewcad();
							if(oldCaddie!=null && newCaddie!=null){
								// If the replaced caddie is the one logged in on this device, the
								// user is told, logged out and the rest of the reply is abandoned.
								// Events after this one are not announced.
								if(AppApplication.context().isLoginCleckFromCaddieCode(oldCaddie.getCadcod())){
									CommonConfirmAlert.showOkPromptAlert(mContext, mContext.getString(R.string.prompt), "您已被该客户组更换球童.", "知道了", new OnHandleListener() {
										
										@Override
										public void onHandle() {
											
										}
									});
									AppApplication.context().logout(mContext);
									return true;
								}else{
									// Otherwise the caddie is only swapped in the shared state and
									// the loop goes on.
									AppApplication.context().changeCaddie(oldCaddie.getCadcod(), newCaddie);
								}
							}
						}
						break;
					default:
						break;
					}
				}
				MsgManager.getInstance().ntfUpdateEvent(eventBean);
			}
		}
		return false;
	}
	
	private void handleCleckOnLine(PongInfo pongInfo){
		if(pongInfo.getEmps()!=null && pongInfo.getEmps().size()>0){
			for(Cleck cleck: pongInfo.getEmps()){
				// A known employee keeps its stored record with only the online flag changed; an
				// unknown one is inserted whole.
				Cleck dbCleck = DBHelper.getInstance(mContext).getCleck(cleck.getEmpcod());
				if(dbCleck!=null){
					dbCleck.setOnline(cleck.getOnline());
					DBHelper.getInstance(mContext).updateCleck(dbCleck);
				}else{
					DBHelper.getInstance(mContext).insertCleck(cleck);
				}
			}
			// One notification carries the full incoming list after all database writes.
			MsgManager.getInstance().ntfCleckStateChanged(pongInfo.getEmps());
		}
	}
	
	private void handleGroupInfo(PongInfo pongInfo){
		if(pongInfo.getGroinfo()!=null && AppApplication.context().getGolfGroup()!=null){
			GolfGroup newGroup = pongInfo.getGroinfo();
			GolfGroup oldGroup = AppApplication.context().getGolfGroup();
			// Fields are copied only when the codes match and the incoming value is not empty, so
			// blanks never erase stored values.
			if(newGroup.getGrocod().equals(oldGroup.getGrocod())){
				if(!StringUtils.isEmpty(newGroup.getStddur())){
					oldGroup.setStddur(newGroup.getStddur());
				}
				if(!StringUtils.isEmpty(newGroup.getPladur())){
					oldGroup.setPladur(newGroup.getPladur());
				}
				// The status is turned into a string so the same emptiness check can be used.
				if(!StringUtils.isEmpty(newGroup.getGrosta()+"")){
					oldGroup.setGrosta(newGroup.getGrosta());
				}
				if(!StringUtils.isEmpty(newGroup.getStatim())){
					oldGroup.setStatim(newGroup.getStatim());
				}
				if(!StringUtils.isEmpty(newGroup.getStahol())){
					oldGroup.setStahol(newGroup.getStahol());
				}
				if(!StringUtils.isEmpty(newGroup.getNowholcod())){
					oldGroup.setNowholcod(newGroup.getNowholcod());
				}
				if(!StringUtils.isEmpty(newGroup.getNowblocks())){
					oldGroup.setNowblocks(newGroup.getNowblocks());
				}
			}
			// The caddie notification is sent even when the group codes differ and nothing was
			// copied.
			MsgManager.getInstance().ntfGroupChangeForCaddie();	
		}
	}
	
	private void handleGroup(PongInfo pongInfo){
		// Unlike handleGroupInfo, this replaces the whole current group object rather than merging
		// fields.
		if(pongInfo.getGroup()!=null){
			GolfGroup group = pongInfo.getGroup();
			AppApplication.context().setGolfGroup(group);
			MsgManager.getInstance().ntfGroupChangeForCaddie();
			
		}
	}
	
	private void pongChatMsgs(PongInfo pongInfo){
		if(pongInfo.getChatMsgs()!=null && pongInfo.getChatMsgs().size()>0){
			List<ChatMsg> errorMsgs = new ArrayList<ChatMsg>();
			for(ChatMsg msg: pongInfo.getChatMsgs()){
				// The chat id is looked up as a conversation, an employee, a group and, below, an
				// event, in that order.
				MsgObj msgObj = DBHelper.getInstance(mContext).getMsgObj(msg.getChatId(), msg.getUserCode());
				Cleck cleck = DBHelper.getInstance(mContext).getCleck(msg.getChatId());
				GolfGroup grp = AppApplication.context().getGolfGroup(msg.getChatId());
				
				// A missing conversation is created from the employee, with the chat type derived
				// from the employee's job.
				if(msgObj==null && cleck!=null){
					
					MsgObj obj = new MsgObj(msg.getChatId(), null, MsgObj.getChatType(cleck.getEmpjob()), cleck.getEmpnam(), 0, 1, msg.getUserCode(), msg);
					DBHelper.getInstance(mContext).saveMsgObj(obj);
				}else if(msgObj==null && grp!=null){
					// 9: 球队会话
					MsgObj obj = new MsgObj(msg.getChatId(), null, 9, grp.getGronum(), 0, 1, msg.getUserCode(), msg);
					DBHelper.getInstance(mContext).saveMsgObj(obj);
				}else{
					// A message whose chat id matches no conversation, employee, group or event is
					// skipped. It is neither downloaded, announced nor saved.
					if(msgObj==null){
						EventBean eb = DBHelper.getInstance(mContext).getEvent(msg.getChatId());
						if(eb==null){
							errorMsgs.add(msg);
							continue;
						}
					}
				}

				// Accepted messages have their audio downloaded and are announced before the batch
				// save below.
				AppApplication.context().downloadAudioFile(mContext, msg);
				if(ChatManager.getInstance().isCanNtfChatUi(msg.getChatId())){
					// isRead is set to 0 only when ChatManager reports that the chat view can be
					// notified for this chat.
					msg.setIsRead(0);
				}
				MsgManager.getInstance().ntfReceiveChatMsg(msg);
			}
			// The skipped messages are removed from the reply's list, so only accepted ones are
			// saved.
			pongInfo.getChatMsgs().removeAll(errorMsgs);
			DBHelper.getInstance(mContext).saveChatMsgs(pongInfo.getChatMsgs());
		}
	}

	public void executeAsy() {
		// Each value comes from the live login state first and falls back to the stored app
		// parameter when empty.
		String loginJob = AppApplication.context().getLoginCleckJob();
		String groupCode = AppApplication.context().getGroupCode();
		String empCode = AppApplication.context().getLoginCleckCode();
		String caddieCode = AppApplication.context().getLoginCleckCadCode();
		AppApplication.context().getLoginCleck();
		
		if(StringUtils.isEmpty(loginJob)){
			loginJob = AppConfig.getAppParamsStr(mContext, "login_job");
		}
		if(StringUtils.isEmpty(groupCode)){
			groupCode = AppConfig.getAppParamsStr(mContext, "groupcode");
		}
		if(StringUtils.isEmpty(empCode)){
			empCode = AppConfig.getAppParamsStr(mContext, "empcode");
		}
		if(StringUtils.isEmpty(caddieCode)){
			caddieCode = AppConfig.getAppParamsStr(mContext, "cadcode");
		}
		// Without a job or an employee code the ping service is stopped and no request is sent;
		// the caddy job also needs a group code.
		if( StringUtils.isEmpty(loginJob) || StringUtils.isEmpty(empCode)){
			AppApplication.stopPingService(mContext);
			return;
		}
		if(Cleck.EMPJOB_CADDY.equals(loginJob)){
			if(StringUtils.isEmpty(groupCode)){
				AppApplication.stopPingService(mContext);
				return;
			}
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mid", Machine.getUniqueId(mContext));
		map.put("job", loginJob);
		map.put("grocod", groupCode);
		map.put("cadcode", caddieCode);
		map.put("bandcode", empCode);
		
		//上次定位已超过1分钟时清除坐标
		if(System.currentTimeMillis()-AppApplication.context().lastLocTime>=60000){
			if(AppConfig.getLocateType(mContext)!=1){
				AppApplication.context().longitude = -1;
				AppApplication.context().latitude = -1;
			}else{
				if(System.currentTimeMillis()-AppApplication.context().lastLocTime>=600000){ //默认10分钟定位一次
					AppApplication.context().longitude = -1;
					AppApplication.context().latitude = -1;
				}
			}
		}
		
		map.put("locx", AppApplication.context().longitude);
		map.put("locy", AppApplication.context().latitude);
		map.put("gpsType", AppConfig.getLocateType(mContext));
		
		// timestamps is an empty string when there is no current group or it has no timestamps.
		if(AppApplication.context().getGolfGroup()!=null){
			if(AppApplication.context().getGolfGroup().getTimestamps()!=null){
				
				map.put("timestamps", AppApplication.context().getGolfGroup().getTimestamps());
			}else{
				map.put("timestamps", "");
			}
		}else{
			map.put("timestamps", "");
		}
		//展示定位数据
		if(AppConfig.getShowLocateData(mContext)){
			Toast.makeText(mContext, AppApplication.locateType+"  "+AppApplication.locateIndex+"\nlocx="+AppApplication.context().longitude+"\nlocy="+AppApplication.context().latitude, Toast.LENGTH_LONG).show();
		}
		// loct is formatted from lastLocTime even when the coordinates above were reset to -1.
		map.put("loct", Utils.getTimeFormat(AppApplication.context().lastLocTime, "yyyy-MM-dd HH:mm:ss"));
		System.out.println("params---->"+map.toString());
		
		this.execute(map);
	}
	
	/**
	 * 强制重新登录
	 */
	private void forceLogin(){
		// Without a stored account nothing happens, and the user stays logged in.
		Account account = DBHelper.getInstance(mContext).getLastLoginAccount();
		if(account!=null){
			OnHandleObjListener successListener = new OnHandleObjListener() {
				
				@Override
				public void onHandle(Object o) {
					// A caddie without a group goes to the login menu. With a group whose depsta
					// is 0, the ping service restarts and WaitingPlayUi opens; otherwise MainUi
					// opens. Other roles always restart the ping and open MainUi.
					if(AppApplication.context().isCaddieLogin()){
						if(AppApplication.context().getGolfGroup()==null){
							Intent intent = new Intent(mContext, LoginMenuUi.class);
							// FLAG_ACTIVITY_NEW_TASK lets the activity start when mContext is not
							// an Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}else{
							if(AppApplication.context().getGolfGroup()!=null && AppApplication.context().getGolfGroup().getDepsta()==0){
								AppApplication.startPingService(mContext);
								
								Intent intent = new Intent(mContext, WaitingPlayUi.class);
								intent.putExtra("data", AppApplication.context().getGolfGroup());
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							}else{
								AppApplication.startPingService(mContext);
								
								Intent intent = new Intent(mContext, MainUi.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							}
						}
					}else{
						AppApplication.startPingService(mContext);
						
						Intent intent = new Intent(mContext, MainUi.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				}
			};
			OnHandleObjListener failureListener = new OnHandleObjListener() {
				
				@Override
				public void onHandle(Object o) {
					// The failure result is cast to HttpResult; a null result shows nothing.
					if(o!=null){
						Toast.makeText(mContext, ((HttpResult)o).getMsg(), Toast.LENGTH_LONG).show();
					}
				}
			};
			LoginAsy loginAsy = new LoginAsy(mContext, true, successListener, failureListener);
			loginAsy.executeAsy(account, 1);
		}
	}
	
	@Override
	protected void failMsg() {
		if (failureHandleListener != null)
			failureHandleListener.onHandle(httpResult);
	}
}
