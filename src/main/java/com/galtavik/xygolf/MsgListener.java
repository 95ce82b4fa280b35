package com.galtavik.xygolf;

import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.Scoring;
import com.galtavik.xygolf.service.GpsService;

/**
 * 管理类消息监听接口
 *
 */
public interface MsgListener {
	/**
	 * 
	 *@Title: changeCurHole 
	 *@Description: 改变当前球洞 
	 *@param hole   
	 */
	void changeCurHole(Hole hole);
	/**
	 * 
	 *@Title: updateEvent 
	 *@Description: 待办更新
	 */
	void updateEvent(EventBean event);
	/**
	 * 
	 *@Title: receiveScoring 
	 *@Description: 收到成绩录入更新
	 */
	void receiveScoring(Scoring scoring);
	/**
	 * 
	 *@Title: cleckStateChanged 
	 *@Description: 球童状态修改 
	 *@param cleck   
	 */
	void cleckStateChanged(Cleck cleck);
	/**
	 * 
	 *@Title: groupesUpdateForPatrol 
	 *@Description: 巡航列表更新
	 */
	void groupesUpdateForPatrol();
	/**
	 * 
	 *@Title: groupUpdateForPatrol 
	 *@Description: 巡航列表更新 
	 *@param group   
	 */
	void groupUpdateForPatrol(GolfGroup group);
	/**
	 * 
	 *@Title: groupChangeForCaddie 
	 *@Description: 球车变换 
	 */
	void groupChangeForCaddie();
	/**
	 * 
	 *@Title: groupStateChange 
	 *@Description: 组状态变换 
	 *@param groupcode
	 *@param groupState   
	 */
	void groupStateChange(int groupcode ,int groupState);
	/**
	 * 
	 *@Title: downloadProgress 
	 *@Description: 文件下载进度 
	 *@param percent   
	 */
	void downloadProgress(String filename,int percent,int totalSize);
	/**
	 * 
	 *@Title: updateGroupHoles 
	 *@Description: 更新待打球洞
	 */
	void updateGroupHoles();
	/**
	 * 
	 *@Title: startPlay 
	 *@Description: 开始打球 
	 */
	void startPlay();
	/**
	 * 
	 *@Title: gpsChange 
	 *@Description: gps位置变化
	 */
	void gpsChange();
	/**
	 * 
	 *@Title: gpsStatusChange 
	 *@Description: gps状态变化 
	 *@param status   
	 */
	void gpsStatusChange(GpsService.Status status);
	/**
	 * 
	 *@Title: onCruiseLoginSuccess 
	 *@Description: 巡航端登录成功
	 */
	void onCruiseLoginSuccess();
	/**
	 * 
	 *@Title: padinfoChanged 
	 *@Description: pad信息更新 
	 */
	void padinfoChanged();
	/**
	 * 
	 *@Title: netChange 
	 *@Description: 网络变换
	 *@param netAvailable   
	 */
	void netChange(boolean netAvailable);
}
