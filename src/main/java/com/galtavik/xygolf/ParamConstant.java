/*
 * Defines, as compile-time constants, the string key of each parameter category, such as caddie
 * state, hole flags, or event type and reason.
 */
package com.galtavik.xygolf;

/**
 * 参数列表参数
 *
 */
public class ParamConstant {
	/**
	 * Java names and key strings do not always match; for example, CADDIE_STATE is "caddy_status"
	 * and CLECK_STATE is "emp_status", so search by the string when tracing a key.
	 */
	public final static String CADDIE_STATE = "caddy_status";//球童状态
	/**
	 * This key is separate from CART_STATE, whose key is "cart_status".
	 */
	public final static String GROUP_STATUS = "group_status";//球车状态
	public final static String HOLE_STATE = "hole_status";//球洞状态
	public final static String CUSTOMER_LEVEL = "customer_level";//会员等级
	public final static String PAD_ONLINE_STATE = "online_status";//pad在线状态
	public final static String PAD_LOC_STATE = "loc_status";//pad定位状态
	public final static String DATA_DELETE_STATE = "isdel";//删除状态
	public final static String DATA_DISABLED_STATE = "isdisabled";//禁用状态
	/**
	 * MEMBER_LEVEL ("memb_level"), CUSTOMER_LEVEL ("customer_level") and VISITOR_LEVEL
	 * ("visitor_level") are three distinct keys.
	 */
	public final static String MEMBER_LEVEL = "memb_level";//会员级别
	public final static String CADDIE_LEVEL = "caddie_level";//球童级别
	public final static String IS_START_HOLE = "isstart_hole";//是否是始发洞 
	public final static String CLECK_POSTION="emp_post";// 塞车员位置
	public final static String VISITOR_LEVEL="visitor_level";// 游客级别
	public final static String REPLACE_CADDIE_REASON="changecaddy_reason";// 更换球童原因
	public final static String REPLACE_CART_REASON="changecart_reason";// 球车存放原因
	public final static String CLECK_STATE="emp_status";// 塞车员状态
	public final static String HOLE_GROUP="hole_group";//球洞分组 
	public final static String DEPART_STATUS="depart_status";//球场状态
	public final static String GROUP_LEVEL="group_level";//球组级别
	public final static String CUSBAND_STATUS="cusband_status";//预约状态
	/**
	 * The key is "isadmin", which shares the "is" prefix with the "isdel" and "isdisabled" flag
	 * keys above.
	 */
	public final static String CLECK_IS_ADMIN="isadmin";//是否为超级管理员
	public static final String CART_TYPE = "cart_type";//球车类型
	public static final String CART_STATE = "cart_status";//球车状态
	public final static String PAD_TYPE = "pad_type";//pad类型 
	public final static String PAD_STATE = "pad_status";//pad状态 
	public final static String PARAM_OPERAT_LEVEL = "param_level";//参数等级
	/**
	 * One key covers three markers: start hole, end hole, and whether going back is allowed.
	 */
	public final static String HOLE_FLAG_BIT = "flag_bit";//球洞起始洞和终点洞和可走回头路标识
	public final static String EVENT_TYPE = "event_type";//事件类型
	public final static String EVENT_STATE = "event_state";//事件状态
	public final static String EVENT_REASON = "event_reason";//事件原因
	public final static String EVENT_RESULT = "event_result";//事件结果
	public final static String SEX= "sex";//性别
}
