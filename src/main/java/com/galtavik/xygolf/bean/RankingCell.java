/*
 * A Row-based Cell holding an optional TotalCell; the one-argument constructor leaves totalCell
 * null.
 */
package com.galtavik.xygolf.bean;

public class RankingCell extends Cell{
	public TotalCell totalCell;
	
	public RankingCell(TotalCell total, Row row){
		super(row);
		totalCell = total;
	}

	public RankingCell(Row row){
		super(row);
	}
}
