/*
 * Grid cell holding its text, colour, bounds, editing state and optional links to its Row, Hole
 * and Scoring. The newInstanse factories set the text and, optionally, the colour and row. Every
 * cell they create starts non-editable and in STATE_NORMAL, and is white unless a colour is
 * passed.
 */
package com.galtavik.xygolf.bean;

import android.graphics.Color;

/**
 * 
 * 
 * grid格子内容对象
 */
public class Cell {
	public String id;		//格子ID
	public Row row; 		//所属行
	public int left,top,right,bottom;
	public int textHeight,textWidth;
	public String text="";
	public int color = Color.WHITE;
	public static final int STATE_NORMAL = 0;
    public static final int STATE_EDITING = 1;
    /**
     * Holds STATE_NORMAL (0) or STATE_EDITING (1); it starts at 0 by Java default.
     */
    public int state; //normal editing
    public boolean editable=false;
    public Hole hole;
    public Scoring scoring;

    public Cell(Row row) {
        this.row = row;
        this.editable = false;
    }

    public Cell() {
        editable = false;
    }

    public static Cell newInstanse(String text){
    	Cell cell = new Cell();
    	cell.text = text;
    	
    	return cell;
    }
    
    /**
     * The given colour replaces the white default.
     */
    public static Cell newInstanse(String text,int color){
    	Cell cell = new Cell();
    	cell.text = text;
    	cell.color = color;
    	
    	return cell;
    }
    
    public static Cell newInstanse(String text,Row row){
    	Cell cell = new Cell(row);
    	cell.text = text;
    	
    	return cell;
    }
    
    public static Cell newInstanse(String text,int color,Row row){
    	Cell cell = new Cell(row);
    	cell.text = text;
    	cell.color = color;
    	
    	return cell;
    }
    
}
