/*
 * Holds public string fields for a swiped card and member details, with no methods; implements
 * Serializable.
 */
package com.galtavik.xygolf.bean;

import java.io.Serializable;

// 用于保存刷卡的消费卡号
public class User  implements Serializable {
	public String consumptionCard; // 当次刷卡所用 消费卡号  每次刷卡都会覆盖消费卡号
	public String name; // 会员名字 
	public String groupID; // 所在商场id 
	public String level;
	public String caddy;
	public String tablet;
	public String boll_car;
}
