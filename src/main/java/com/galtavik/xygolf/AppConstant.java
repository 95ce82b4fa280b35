/*
 * Collects the app's fixed codes into nested holders: a network-type enum, picture request codes,
 * chat text sizes, voice-player message codes, the voice folder name, location source types and
 * menu operation codes. The two reason holders each build, once when the class loads, a list that
 * pairs every reason code with a string resource, and getReasons hands out that same list. The int
 * and String fields are compile-time constants, so code that uses them gets the value copied in.
 */
package com.galtavik.xygolf;

import com.galtavik.xygolf.bean.EventReason;

import java.util.ArrayList;
import java.util.List;

public class AppConstant {
	public final static int MESSAGE_ERROR_CODE = -1;
	public final static int FORCE_LOGIN_TRUE = 1;
	public final static int FORCE_LOGIN_FALSE = 0;
	public enum NetType{
		NETWORKTYPE_INVALID,
		NETWORKTYPE_WAP,
		NETWORKTYPE_WIFI,
		NETWORKTYPE_NET
	}
	//图片相关参数
	public class Picture {
		/**
		 * Picture is a non-static inner class, but its fields are compile-time constants, so they
		 * can be reached as AppConstant.Picture.TAKE_PICTURE without any instance.
		 */
		public final static int TAKE_PICTURE = 1;
		public final static int CHOOSE_PICTURE = 2;
		public final static int CHOOSE_PICTURE_CROP = 3;
		public final static int TAKE_PICTURE_CROP = 4;
		/**
		 * The crop request codes 102 and 103 do not collide with the action codes 1 to 4.
		 */
		public final static int REQ_CODE_PHOTO_CROP = 102;
		public final static int REQ_CODE_PHOTO_CROP_CROP = 103;
		
		public final static int RESPONSE_SUCCESS = 1;
	}
	//聊天字体大小
	public class ChatTextSize{
		/**
		 * Sizes rise in steps of 2, from 14 for small to 22 for jumbo.
		 */
		public final static int SIZE_small = 14;
		public final static int SIZE_middle = 16;
		public final static int SIZE_big = 18;
		public final static int SIZE_large = 20;
		public final static int SIZE_jumbo = 22;
	}
	//语音播放消息
	public class PlayerMsg{
		/**
		 * Values are unique but not in declared order: STOP_MSG is 19, which falls between
		 * PAUSE_MSG at 18 and CONTINUE_MSG at 20.
		 */
		public final static int PLAY_MSG = 10;
		public final static int PAUSE_MSG = 18;
		public final static int CONTINUE_MSG = 20;
		public final static int PRIVIOUS_MSG = 21;
		public final static int NEXT_MSG = 22;
		public final static int STOP_MSG = 19;
		public final static int PROGRESS_CHANGE = 23;
		public final static int PLAYING_MSG = 24;
		public final static int STOP_LAST_MSG = 25;
		public final static int PLAY_FAILURE = 32;
	}
	public class FilePath{
		//录音存放的路径
		public static final String FILE_VOICE_PATH = "audio_voice";
	}
	public class LocateType{
		public final static int GPS = 1;//gps
		public final static int DEFAULT = 2;//固定位置
		public final static int BAIDU = 3;//百度
		public final static int Tencent = 4;//腾讯
	}
	/**
	 * 菜单列表code
	 */
	public static class MenuOperationCode{
		/**
		 * Codes are unique within this class but are neither contiguous nor in declared order; for
		 * example, 6 and 7 are absent, and SETTING is 21 while PERSONAL_CENTER is 25.
		 */
		public final static int BALL_CAR_BINDING = 1;//球车绑定
		public final static int HOLE_INTRODUCED = 2;//球洞介绍
		public final static int MEASURING_DISTANCE = 3;//测距
		public final static int PLAY_BALL_PROGRESS = 4;//打球进度
		public final static int SLOW_BALL_ALERT = 5;//慢球告警
		public final static int PERSONAL_ACHIEVEMENT = 8;//个人成绩
		public final static int RACE_RESULTS = 9;//比赛成绩
		public final static int PERSONAL_CENTER = 25;//个人中心
		
		public final static int SETTING = 21;//设置
		public final static int LOGOUT = 22;//退出
		
		
		public final static int PATROL_COMMUNICATIONS = 23;//巡们交流
		public final static int TRANSACTION_LIST = 17;//待办列表
		public final static int OTHER_COMMUNICATIONS = 16;//其它交流
		public final static int CUSTOMER_GROUP_INFO = 20;//球包信息
		public final static int CRUISE_MANAGE = 18;//巡航管理
		
		public final static int GROUP_LIST = 24;//球包列表
		
	}
	/**
	 * 车存放原因
	 *
	 */
	public static class RepCartReason {
		/**
		 * Cart reason codes run from 11 to 13 and caddie reason codes from 21 to 23, so the two
		 * lists never share a code.
		 */
		public static final int POWER_SHORTAGE = 11; // 动力不足
		public static final int  BREAKDOWN = 12; // 故障
		public static final int OTHER = 13;//其他
		/**
		 * The static block below fills this list once, in declaration order. getReasons returns
		 * the list itself, so any change a caller makes is seen by every later caller.
		 */
		private static List<EventReason> reasons = new ArrayList<EventReason>();
		static{
			reasons.add(new EventReason(POWER_SHORTAGE, R.string.power_shortage));
			reasons.add(new EventReason(BREAKDOWN, R.string.breakdown));
			reasons.add(new EventReason(OTHER, R.string.other));
		}
		public static List<EventReason> getReasons(){
			return reasons;
		}
	}
	/**
	 * 球童更换原因
	 *
	 */
	public static class RepCaddieReason{
		public static final int CADDIE_PRESENT = 21; // 球童到场
		public static final int  CUSTOMER_PRESENT = 22; // 客人到场
		public static final int OTHER = 23;//其他
		/**
		 * OTHER here uses the same R.string.other label as RepCartReason.OTHER but carries code
		 * 23, not 13.
		 */
		private static List<EventReason> reasons = new ArrayList<EventReason>();
		static{
			reasons.add(new EventReason(CADDIE_PRESENT, R.string.caddie_present));
			reasons.add(new EventReason(CUSTOMER_PRESENT, R.string.customer_present));
			reasons.add(new EventReason(OTHER, R.string.other));
		}
		public static List<EventReason> getReasons(){
			return reasons;
		}
	}
}
