/*
 * A Cell whose text is the sum of the integer texts of the cells in data; the sum is recomputed on
 * construction and after every append.
 */
package com.galtavik.xygolf.bean;

import com.galtavik.xygolf.util.StringUtils;

public class TotalCell extends Cell{
	public int total; //总和
	
	public Cell [] data;
	
	/**
	 * data must already be non-null, since the default constructor leaves it null; the array is
	 * copied into one a slot longer and then summed again.
	 */
	public void AddCell(Cell cell){
		Cell [] newdata = new Cell[data.length + 1];
		System.arraycopy(data, 0, newdata, 0, data.length);
		newdata[newdata.length - 1] = cell;
		data = null;
		data = newdata;
		measureTotal();
	}
	
	public void AddCells(Cell[] cells){
		Cell [] newdata = new Cell[data.length + cells.length];
		System.arraycopy(data, 0, newdata, 0, data.length);
		System.arraycopy(cells, 0, newdata, data.length, cells.length);
		
		data = null;
		data = newdata;
		measureTotal();
	}
	
	public TotalCell(){
		
	}
	
	public TotalCell(Cell[] _data, Row row){
		data = _data;
		measureTotal();
		editable = false;
	}
	
	public TotalCell(Cell[] data){
		this.data = data;
		measureTotal();
		editable = false;
	}
	
	public TotalCell(Cell cell, Row row){
		data = new Cell[1];
		data[0] = cell;
		measureTotal();
		editable = false;
	}
	
	public TotalCell(Cell cell){
		data = new Cell[1];
		data[0] = cell;
		measureTotal();
		editable = false;
	}

	/**
	 * Null cells and empty texts add 0, and text Integer.valueOf cannot parse is printed and
	 * skipped, so texts "4", "" and "x" give total 4 and text "4".
	 */
	public void measureTotal() {
		total = 0;
		
		for (int i = 0; i < data.length; i++) {
			Cell cell = data[i];
			if(cell != null){
				try{
					int t = StringUtils.isEmpty(cell.text) ? 0 : Integer.valueOf(cell.text);					
					total += t;
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		}

		text = "" + total;
	}

	
}
