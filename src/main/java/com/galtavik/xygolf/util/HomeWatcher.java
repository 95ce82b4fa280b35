package com.galtavik.xygolf.util;

/**
 * Home 键监听器；聊天界面只声明了该类型的字段，没有使用任何成员
 */
public class HomeWatcher {
}
