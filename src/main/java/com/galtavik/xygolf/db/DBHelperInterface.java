/*
 * Declares the local storage contract for chat messages, conversation entries, events, Cleck
 * records, accounts, customers, carts, caddies, parameter types and dictionaries, scores and
 * slow-ball reminds, together with nested classes of string constants naming each record's fields.
 * Only signatures appear here, so an implementing class decides how save, insert and update differ
 * and what each boolean result reports. The nested classes are implicitly public and static, so
 * callers reach them as DBHelperInterface.ChatFiled._ID without any implementing instance.
 */
package com.galtavik.xygolf.db;

import com.galtavik.xygolf.bean.Account;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.MsgObj;
import com.galtavik.xygolf.bean.Paramdict;
import com.galtavik.xygolf.bean.Paramtype;
import com.galtavik.xygolf.bean.Scoring;
import com.galtavik.xygolf.bean.SlowBallRemind;

import java.util.List;

/**
 * SQLiteDB操作接口
 */
public interface DBHelperInterface {
	/**
	 * Each bean gets separate save, insert and update entry points, plus batch forms that take a
	 * List; every batch form returns void, so success per item is not reported back.
	 */
	boolean saveChatMsg(ChatMsg chatMsg);
	void saveChatMsgs(List<ChatMsg> msgs);
	boolean updateChatMsg(ChatMsg chatMsg);
	/**
	 * Messages are selected by chat id together with a user code, matching the user_code value
	 * kept in ChatFiled, and start and count are handed to the implementation with them.
	 */
	List<ChatMsg> getChatMsgs(String chatId,String userCode,int start,int count);
	ChatMsg getChatMsg(String msgCode);
	ChatMsg getLastChatMsg(String chatId,String userCode);
	/**
	 * Takes the same msgCode key that getChatMsg reads by.
	 */
	boolean deleteChatMst(String msgCode);
	boolean insertChatMsg(ChatMsg chatMsg);
	
    boolean saveMsgObj(MsgObj msgObj);
    void saveMsgObjs(List<MsgObj> objs);
	boolean updateMsgObj(MsgObj msgObj);
	/**
	 * Looked up by the pair of object code and user code, in line with the user_code value kept in
	 * MsgObjFiled.
	 */
	MsgObj getMsgObj(String ojbCode,String userCode);
	List<MsgObj> getMsgObjs(String userCode);
	boolean insertMsgObj(MsgObj msgObj);
	
	/**
	 * Takes the same chatId and userCode pair as getUnreadCount, so both can be called for one
	 * conversation.
	 */
	void clearUnread(String chatId, String userCode);
	void clearOutTimeMsgObjs();
	void clearOutTimeMsgs();
	/**
	 * public is implicit on interface methods, and final on a parameter of an abstract declaration
	 * binds no implementation, so these three declare the same kind of method as their neighbours.
	 */
	public int getUnreadCount(final String chatId, final String userCode);
	public int getAllOtherUnreadCount(final String userCode);
	/**
	 * Narrows the count by typeCode as well as by user.
	 */
	public int getAllEventUnreadCount(final String userCode,final String typeCode);
	
	List<EventBean> getEvents(final String userCode);
	boolean saveEvent(EventBean event);
	void saveEvents(List<EventBean> events);
	boolean updateEvent(EventBean event);
	EventBean getEvent(final String eventCode);
	boolean insertEvent(EventBean event);
	
	/**
	 * Here the chat id is the "_id" value, while ChatFiled keeps its chat id under "chat_id" and
	 * uses "_id" for the message itself, so the constant name _CHAT_ID carries a different string
	 * in each class.
	 */
	class MsgObjFiled{
		  public static final String _CHAT_ID = "_id";              //会话ID
		  public static final String _CHAT_NAME = "chat_name";      //会话名称
		  public static final String _CHAT_TYPE = "chat_type";      //会话类型
		  public static final String _CREATE_TIME = "create_time";  //创建时间
		  public static final String _LOGO = "logo";                //头像
		  public static final String _REMIND = "remind";            //提醒
		  public static final String _STATE = "state";              //状态
		  public static final String _UNREAD_NUM = "unread_num";    //未读数
		  public static final String _USER_CODE = "user_code";      //用户代码
	}
	
	/**
	 * These are compile-time constant strings, so Java copies their values into every class that
	 * uses them; changing a value means recompiling those users too.
	 */
	class ChatFiled{
		  public static final String _ID = "_id";                        //消息ID
		  public static final String _CHAT_ID = "chat_id";               //会话ID
		  public static final String _CHAT_TYPE = "chat_type";           //会话类型
		  public static final String _CONTENT = "msg_content";           //消息内容
		  public static final String _CONTENT_NATIVE = "content_native"; //本地内容
		  public static final String _AUDIO_DUR = "autio_time";          //语音时长
		  public static final String _IS_AUDIO_READ = "audio_read";      //语音是否已读
		  /**
		   * The only value here written in upper case; compare against this constant rather than a
		   * hand-typed string.
		   */
		  public static final String _IS_READ = "READ";                  //是否已读
		  public static final String _MSG_STATE = "send_state";          //发送状态
		  public static final String _MSG_TYPE = "msg_type";             //消息类型
		  public static final String _RECEIVE_ID = "receive_id";         //接收者ID
		  public static final String _SEND_ID = "send_id";               //发送者ID
		  public static final String _SEND_JOB = "send_job";             //发送者职务
		  public static final String _SEND_LOGO = "send_logo";           //发送者头像
		  public static final String _SEND_NAME = "send_name";           //发送者名称
		  public static final String _TIME = "time";                     //时间
		  public static final String _USER_CODE = "user_code";           //用户代码
	}
	
	boolean saveCleck(Cleck cleck);
	void saveClecks(List<Cleck> clecks);
	boolean updateCleck(Cleck cleck);
	/**
	 * Overloaded with the no-argument form below; which rows each returns is left to the
	 * implementation.
	 */
	List<Cleck> getClecks(String searchKey);
	List<Cleck> getClecks();
	Cleck getCleck(String cleckCode);
	boolean deleteAllCleck();
	boolean insertCleck(Cleck cleck);
	
	
	
	/**
	 * Pairs with setLastLogin below, and AccountFiled._LAST_LOGIN names the flag those two
	 * concern.
	 */
	Account getLastLoginAccount();
	boolean saveAccount(Account acc);
    //保存最后登录的账号
	void setLastLogin(final String acc);
	boolean updateAccount(Account acc);
	List<Account> getAccounts(int userType);
	Account getAccount(String account);
	//删除登录帐号
	boolean deleteAccount(String account);
	boolean insertAccount(Account acc);
	
	/**
	 * The account string is stored under "_id", the same kind of string that getAccount,
	 * deleteAccount and setLastLogin take.
	 */
	class AccountFiled{
		  public static final String _ACCOUNT ="_id";    //账号
		  public static final String _PASSWORD = "password";  //密码
		  public static final String _LAST_LOGIN ="isLastLogin"; //最后登录的用户
		  public static final String _REMEMBER_PD ="isRememberPd"; //是否记住密码
		  public static final String _AUTO_LOGIN ="isAutoLogin"; //自动登录
		  public static final String _TIME ="updeTime";         //时间
	}	
	/**
	 * _CODE here and CaddieFiled.EMP_CODE share the value "emp_code".
	 */
	class CleckFiled{
		  public static final String _CODE="emp_code";  //员工代码
		  public static final String _NAME="emp_name";  //员工名称
		  public static final String _SEX ="sex";       //性别
		  public static final String _JOP="emp_jop";    //职务
		  public static final String _NUM="emp_num";    //员工编号
		  public static final String _ONLINE="online";  //是否在线
	}
	
	boolean saveCustomer(Customer customer);
	boolean updateCustomer(Customer customer);
	Customer getCustomer(String cusCode);
	boolean insertCustomer(Customer customer);
	
	void saveCarts(List<Cart> list);
	boolean saveCart(Cart cart);
	boolean updateCart(Cart cart);
	Cart getCart(String carCode);
	boolean insertCart(Cart cart);
	
	boolean saveCaddie(Caddie caddie);
    boolean updateCaddie(Caddie caddie);
	void saveCaddies(List<Caddie> list);
	Caddie getCaddie(String cadCode);
	boolean insertCaddie(Caddie caddie);
	
	 /**
	  * Customer, cart and caddie codes each sit under "_id" in their own class, while this class
	  * refers to the cart and caddie through the separate values "carcod" and "cadcod".
	  */
	 class CustomerFiled{
		 public static final String CUS_CODE="_id";      //客户代码
		 public static final String CUS_NAME="cusnam";   //客户名称
		 public static final String CUS_LEV="cuslev";    //客户级别
		 public static final String CUS_NUM="cusnum";    //用户编号
		 public static final String MEMNUM="memnum";     //会员编号
		 public static final String CAR_CODE="carcod";   //球车代码
		 public static final String CAD_CODE="cadcod";   //球童代码
	}
	 
	 class CartFiled{
		 public static final String CAR_CODE = "_id";     //球车代码
		 public static final String CAR_NUM  = "carnum";  //球车编号
	 }
	 
	 class CaddieFiled{
		 public static final String CAD_CODE = "_id";     //球童代码
		 public static final String CAD_NAME = "cadnam";  //球童名称
		 public static final String CAD_NUM  = "cadnum";  //球童编号
		 public static final String EMP_CODE= "emp_code"; //员工代码
		 public static final String CAD_SEX = "cad_sex";  //球童性别
	 }
	
	 class EventFiled{
		 public static final String _CODE = "_id";                    //代码
		 public static final String _GROUP_CODE ="group_code";        //群组ID
		 public static final String _PROPOSER_CODE = "proposer_code"; //申请者ID
		 public static final String _EVENT_TYPE = "event_type";      //事件类型
		 public static final String _STATE = "evesta";               //状态
		 public static final String _APPLAY_TIME = "applay_time";    //申请时间
		 public static final String _RESULT ="result";               //结果
		 public static final String _HANDLE_TIME ="hantim";          //处理时间
		 public static final String _REASON = "reason";              //理由
		 public static final String _NEWOBJ = "newobj";              //最新的
	 }
	 /**
	  * Parameter types get a count and a delete-all but no single-row getter, unlike the
	  * dictionary methods further down.
	  */
	 void saveParamtypes(List<Paramtype> ls);
	 boolean saveParamtype(Paramtype paramtype);
	 void deleteAllParamType();
	 boolean updateParamtype(Paramtype pt);
	 int getParamtypesCount();
	 boolean insertParamtype(Paramtype pt);
	 
	 /**
	  * _CODE here is "_pdtcod" while ParamDicFiled._TYPE_CODE is "pdtcod"; the two strings differ
	  * by the leading underscore, so one cannot stand in for the other.
	  */
	 class ParamTypeFiled{
		  public static final String _CODE="_pdtcod";  //代码
		  public static final String _NAME="pdtnam";   //名称
		  public static final String _INDEX="_pdtind"; //排序号
		  public static final String _SUMMARY="pdtsum";//摘要
		  public static final String _TAG = "_pdttag"; //命令
	}
	 
	 void saveParamdicts(List<Paramdict> ls);
	 boolean saveParamdict(Paramdict dict);
	 List<Paramdict> getParamdicts(String typeCode);
	 /**
	  * Overloaded: this form takes a type code plus a code, the next one the single pdcod value
	  * that ParamDicFiled._CODE names.
	  */
	 Paramdict getParamdict(String typeCode,String code);
	 Paramdict getParamdict(String pdcod);
	 boolean updateParamdict(Paramdict dict);
	 void deleteAllParamdict();
	 int getParamdictsCount();
	 boolean insertParamdict(Paramdict dict);
	 class ParamDicFiled{
		 public static final String _CODE ="pdcod";   //代码
		 public static final String _TYPE_CODE="pdtcod"; //项目代码
		 public static final String _NAME = "pdnam";  //项目名称
		 public static final String _PDP_CODE = "pdpcod"; //父项目
		 public static final String _INDEX = "pdind"; //排序号
		 public static final String _TAG = "pdtag";  //命令
	 }
	 
	 /**
	  * Overloaded on a List versus a single Scoring; the List form returns void and the single
	  * form a boolean, and a bare null argument fails to compile because neither overload is more
	  * specific, so a cast is needed.
	  */
	 void updateScoring(List<Scoring> scorings);
	 boolean updateScoring(Scoring scoring);
	 List<Scoring> getScorings(String groupCode);
	 /**
	  * A score is picked out by the pair of group code and customer code, both also listed in
	  * ScoringFiled.
	  */
	 Scoring getScoring(String groupCode,String customerCode);
	 
	 List<SlowBallRemind> getSlowBallReminds(String groupCode);
	 boolean saveSlowBallRemind(SlowBallRemind ball);
	 void clearOutTimeSlowBall();
	 /**
	  * A remind is identified by its group code and hole code pair, the same pair
	  * deleteSlowBallRemind takes.
	  */
	 SlowBallRemind getSlowBallRemind(String groupCode,String holeCode);
	 boolean updateSlowBallRemind(SlowBallRemind ball);
	 boolean insertSlowBallRemind(SlowBallRemind ball);
	 boolean deleteSlowBallRemind(String groupCode,String holeCode);
	 
	 /**
	  * Unlike the other constant classes this one has no "_id" value; the group and hole codes are
	  * the fields the getter and delete methods above key on.
	  */
	 class SlowBallFiled{
		 public static final String _GROUP_CODE = "group_code";
		 public static final String _HOLE_CODE = "hole_code";
		 public static final String _REMIND_TIME = "remind_time";
		 public static final String _GROUP_STATE = "grosta";
		 public static final String _HOLE_NUM ="hole_num";
	 }
	 
	 /**
	  * SCORING_CODE is the "_id" value, while getScorings and getScoring select by the group and
	  * customer codes also named here.
	  */
	 class ScoringFiled{
		 //代码
		 public static final String SCORING_CODE = "_id";
		 //球洞代码
		 public static final String HOLE_CODE= "holecode";
		 //分组代码
		 public static final String GROUP_CODE = "groupcode";
		 //会员代码
		 public static final String CUSTOMER_CODE = "customercode";
		 //原始杆数
		 public static final String HOLE_CUES = "holecues";
		 //实际杆数
		 public static final String REALITYCUES = "realitycues";
		 //推送杆数
		 public static final String PUSHCUES = "pushcues";
		 //是否更新
		 public static final String IS_UPDATE = "isupdate";
		 //序号
		 public static final String SCORING_INDEX ="scoringindex";
		 //录入时间
		 public static final String FOUND_TIME = "foundtime";
		 //是否禁用
		 public static final String IS_DISABLED = "isdisabled";
		 //球员代码
		 public static final String MEMBER_CODE = "membercode";
		
		 
	 }
	}
