/*
 * Base for the event detail fragments; each subclass must let a container fold or unfold its
 * details through closeDetail and openDetail.
 */
package com.galtavik.xygolf.ui.event;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class EventInfoFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * 关闭事件详情
	 */
	public abstract void closeDetail();

	/**
	 * 展开事件详情
	 */
	public abstract void openDetail();

}
