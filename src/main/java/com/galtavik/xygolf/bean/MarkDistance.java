/*
 * Builds a map marker for a measured distance: the constructor stores the feature, point, line and
 * distance, then renders the distance as whole-number text on a two-part background image and
 * wraps that in a PictureMarkerSymbol that callers fetch with getPictureMarkerSymbol. Rendering
 * happens once in the constructor, so a later change to the public distance field does not redraw
 * the symbol.
 */
package com.galtavik.xygolf.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import com.esri.core.geometry.Line;
import com.esri.core.geometry.Point;
import com.esri.core.map.Feature;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.galtavik.xygolf.R;

import java.io.Serializable;

public class MarkDistance  extends Mark implements Serializable{
	private Context mContext;
	
	public int id;
	public Feature feature;
	public Point point;
	public Line line;
	private PictureMarkerSymbol pictureMarkerSymbol;
	public double distance;
	public boolean isSelect=false;
	
	public MarkDistance(Context mContext,Feature feature, Point point,Line line, double distance){
		this.mContext=mContext;
		this.feature=feature;
		this.point=point;
		this.line=line;
		this.isSelect=this.isSelect;
		this.distance=distance;
		// The cast drops the fraction, so a distance of 152.8 is drawn as 152.
		Bitmap bm=getDistanceBitmap(this.mContext,(int) this.distance);
		pictureMarkerSymbol=new PictureMarkerSymbol(new BitmapDrawable(bm));
		// Offsets the symbol along y by half of its own height.
		pictureMarkerSymbol.setOffsetY(pictureMarkerSymbol.getHeight()/2.0f);
	}
	


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}



	public PictureMarkerSymbol getPictureMarkerSymbol() {
		return pictureMarkerSymbol;
	}



	/**
	 * The canvas is as wide as the top image and as tall as both images stacked; the bottom piece
	 * is centered under the top one, and the text is centered horizontally in the top piece, with
	 * its baseline at half that height plus half the text's bounding height.
	 */
	private static Bitmap getDistanceBitmap(Context context, int distance) {

		Bitmap src1 = BitmapFactory.decodeResource(context.getResources(),R.drawable.distance_wihte_bg_top);
		Bitmap src2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.distance_wihte_bg_bottom);

		int width = src1.getWidth();
		int height = src1.getHeight()+ src2.getHeight();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(src1, 0, 0, null);
		canvas.drawBitmap(src2, width / 2 - src2.getWidth() / 2,src1.getHeight(), null);

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		int textsize = 60;
		paint.setTextSize(textsize);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(10);
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		// The limit leaves 20 pixels of margin: with a 100-pixel-wide image it is 80, so text
		// measuring about 96 at size 60 shrinks to about 88 at size 55 and about 80 at size 50,
		// where the loop stops.
		int maxWidth = width - 20;;
		String text =distance+ "";
		float strwidth = paint.measureText(text);
		// shrink the text until it fits inside the background
		while (strwidth > maxWidth) {
			textsize -= 5;
			paint.setTextSize(textsize);
			strwidth = paint.measureText(text);
		}

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		canvas.drawText(text, (int) (width / 2 - strwidth / 2), src1.getHeight() / 2+ bounds.height() / 2, paint);
		return bitmap;
	}
}
