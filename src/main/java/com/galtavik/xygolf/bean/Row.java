/*
 * A scoring row whose type is one of the ROW_ constants 0 to 4 and whose cells may include
 * TotalCell sums.
 */
package com.galtavik.xygolf.bean;

import java.util.List;

/**记分行*/
public class Row {
	public int type = 0;
	
	public static final int ROW_INDEX = 0; //序号行
	public static final int ROW_GAN = 1; //数据杆数
	public static final int ROW_MARGIN_INDEX = 2; //边界列序号行
	public static final int ROW_MARGIN_PAGE = 3; //边界列当前页信息
	public static final int ROW_TUI = 4; //推杆数据行
	
	public Row(int _type, List<Cell> _cells){
		type = _type;
		cells = _cells;
	}

	public List<Cell> cells;

	/**
	 * A null list is a no-op; cells of other types are left alone.
	 */
	public void measureTotalCell() {
		if(cells == null) return;
		for (Cell cell : cells) {
			if(cell  instanceof TotalCell){
				((TotalCell)cell).measureTotal();
			}
		}
	}
}
