/*
 * Shows a golf course map in an ArcGIS MapView built from local geodatabases and a tile package,
 * tracks the device's GPS position on it and measures distances. On view creation, initData posts
 * WHAT_INIT_DATA_SUCCEESS at once when the map folder exists, or first downloads a map archive and
 * posts the message from the download callback. The handler builds the layers, and once the map is
 * initialized onMapViewInitIalized creates the CurrentInfo and starts a self-repeating blink
 * message for the GPS marker. GPS updates enter through gpsChange and CurrentInfo.setGpsMapPoint,
 * which finds the hole under the point, shows its details and redraws. Taps either label the
 * element under the finger or, in range mode, extend a measured line, and all drawings share one
 * GraphicsLayer whose graphic ids are kept in fields for later removal or update.
 */
package com.galtavik.xygolf.ui.caddie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.esri.android.map.Callout;
import com.esri.android.map.FeatureLayer;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISLocalTiledLayer;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.runtime.ArcGISRuntime;
import com.esri.core.geodatabase.Geodatabase;
import com.esri.core.geodatabase.GeodatabaseFeatureTable;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Line;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.Proximity2DResult;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.Feature;
import com.esri.core.map.FeatureResult;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.esri.core.symbol.Symbol;
import com.esri.core.tasks.query.QueryParameters;
import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.ParamConstant;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.GetMapPath;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.MarkDistance;
import com.galtavik.xygolf.bean.Paramdict;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.oss.Callback;
import com.galtavik.xygolf.oss.DownCallback;
import com.galtavik.xygolf.oss.OssService;
import com.galtavik.xygolf.service.GpsService;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HoleIntroductionFragment extends BaseFragment implements View.OnClickListener,
		OnSingleTapListener {

	/**
	 * Factor applied to map lengths before they are shown with the "码" suffix, for example 100 ×
	 * 1.0936133 = 109.36, which showUi truncates to 109.
	 */
	private static final double MI2MA = 1.0936133;
	private static final int MAX_QUERY_FEATURE = 10;
	/**
	 * Padding passed to each setExtent call that zooms to a query result, the distance lines or
	 * the GPS point.
	 */
	private static final int EXTENT_PADDING = 120;
	private SensorManager sensorManager;
	/**
	 * Created in the constructor with a callback, so it runs on the looper of the thread that
	 * constructs the fragment and handles both the map build and the blink loop.
	 */
	private Handler handler;
	private static final int GIS_DESTINATION = R.drawable.gis_destination60;
	protected static final int WHAT_INIT_DATA_SUCCEESS = 0;
	private final int WHAT_GPS_FLASH = 2;
	/**
	 * Delay between blink toggles; the marker swaps symbol every second, so one normal/flash cycle
	 * takes two seconds.
	 */
	private static final int GPS_FLASH_DELAY_MILLIS = 1000;
	private AppApplication appApplication;
	/**
	 * Layer from range.geodatabase whose features carry a "numserial" attribute; hit-tested to
	 * find which hole a screen point lies in.
	 */
	protected FeatureLayer hole_featureLayer;
	/**
	 * Both blink symbols are null until onMapViewInitIalized builds them, which happens before the
	 * first WHAT_GPS_FLASH is sent.
	 */
	private PictureMarkerSymbol gis_gps_normal;
	private PictureMarkerSymbol gis_gps_flash;
	/**
	 * Added last in the handler, so it draws above the tiles and both feature layers; every
	 * graphic id stored in this class refers to this layer.
	 */
	private GraphicsLayer graphicsLayer;
	/**
	 * Element layer from hole_elements.geodatabase with "numserial" and "element" attributes; its
	 * default spatial reference is the target of every GPS projection.
	 */
	private FeatureLayer featureLayer;

	/**
	 * Ids of graphics added with needClearOnTap set; the list is created lazily on the first such
	 * add and can hold -1 when no graphics layer existed yet.
	 */
	private Collection<Integer> tap_need_clear;

	/**
	 * Origin and hole used by showBranch; topObjectID and bottomObjectID record the feature ids of
	 * the first and last mark from the latest query result.
	 */
	class Branch {
		public Point point;
		public String holeNumber;
		public long topObjectID = 0;
		public long bottomObjectID = 0;
		public int nowPage = 0;
		public int allPage;

		/**
		 * Returns the origin to the GPS point and hole held by info, so info must already exist;
		 * clearAllGraphic calls this on every clear.
		 */
		private void reset() {
			nowPage = 0;
			topObjectID = 0;
			bottomObjectID = 0;
			point = info.gpsMapPoint;
			holeNumber = info.holeNumber;
		}
	}

	/**
	 * Created only in onMapViewInitIalized; its initial symbol is loaded from resources at
	 * construction, so the fragment must be attached when it is built.
	 */
	class CurrentInfo {

		/**
		 * 地图坐标
		 */
		private Point gpsMapPoint;

		/**
		 * 屏幕坐标
		 */
		public Point gpsScreenPoint;
		/**
		 * -1 means no marker yet; drawGpsPoint adds a new marker when the lookup by this id finds
		 * nothing, and clearAllGraphic sets it back to -1 after removeAll.
		 */
		private int graphicID_gps = -1;
		/**
		 * Tells which of the two blink symbols is current; the WHAT_GPS_FLASH case flips it after
		 * each redraw.
		 */
		public boolean gps_isFlashing = false;
		public Symbol gps_symbol = new PictureMarkerSymbol(
				getResources().getDrawableForDensity(R.drawable.gis_gps_normal,
						DisplayMetrics.DENSITY_DEFAULT));

		/**
		 * Set from the hole layer hit test, or by selectHole and showCurLoc; a GPS update that
		 * hits no hole keeps the previous value.
		 */
		public String holeNumber;

		/**
		 * Filled only when the user is logged in and the app's hole list has an entry whose number
		 * equals holeNumber.
		 */
		public Hole hole;

		public CurrentInfo() {
		}

		/**
		 * A null point is ignored, so the last known position and marker stay as they were.
		 */
		public void setGpsMapPoint(Point gpsMapPoint) {
			if (gpsMapPoint == null) {
				return;
			}
			this.gpsMapPoint = gpsMapPoint;

			updateCurrentInfo();

		}

		/**
		 * Converts the map point to screen pixels, hit-tests the hole layer at that pixel
		 * (tolerance 0, at most one id), reads its numserial, then shows the matching Hole,
		 * redraws the marker and, when distances are on, rebuilds them. Any exception is only
		 * printed, so later steps are skipped for that update.
		 */
		private void updateCurrentInfo() {
			try {
				gpsScreenPoint = mapView.toScreenPoint(getGpsMapPoint());
				if (hole_featureLayer != null && gpsScreenPoint != null) {
					long[] ids = hole_featureLayer.getFeatureIDs(
							(float) gpsScreenPoint.getX(),
							(float) gpsScreenPoint.getY(), 0, 1);
					if (ids != null && ids.length > 0) {
						Feature feature = hole_featureLayer
								.getFeature(ids[0]);
						this.holeNumber = (String) feature
								.getAttributeValue("numserial");
					}
					// When logged in but either the hole list or holeNumber is null, the early
					// return below also skips the marker redraw and the distance refresh.
					if (appApplication.isLogin()) {
						List<Hole> holes = AppApplication.context().getHoles();
						if (holes == null || holeNumber == null) {
							return;
						}
						for (int i = 0; i < holes.size(); i++) {
							Hole hole = holes.get(i);
							if (holeNumber.equals(hole.getHolnum())) {
								HoleIntroductionFragment.this.info.hole = hole;
								cuurent_info_holder.show(hole);
								break;
							}
						}
					}
					// Redrawn here so the marker follows the new position even when no hole
					// matched in the list.
					drawGpsPoint();
					// Set by a non-manual showBranch that found features; distance() clears it
					// through clearAllGraphic and its callback sets it again, so marks keep
					// following the GPS point.
					if (isShowDistance) {
						distance();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public Point getGpsMapPoint() {
			return gpsMapPoint;
		}
	}

	/**
	 * The six text views are bound in initViews before any show call.
	 */
	class Holder {
		public TextView hole_group;
		public TextView hole_length;
		public TextView hole_name;
		public TextView hole_number;
		public TextView hole_place_name;
		public TextView par_count;

		/** 场地 is the name the parameter dictionary holds for the hole's group, blank without one. */
		private void show(Hole hole) {
			hole_number.setText(hole.getHolnum());
			hole_name.setText(hole.getHolnam());
			par_count.setText(String.valueOf(hole.getHolcue()));
			hole_length.setText(hole.getHollen());
			hole_group.setText(hole.getHolgro());
			Paramdict pd = DBHelper.getInstance(getActivity()).getParamdict(ParamConstant.HOLE_GROUP, hole.getHolgro());
			hole_place_name.setText(pd == null ? "" : pd.getPdnam());
		}
	}

	/**
	 * State of the manual measuring line: its polyline, end points and the ids of its three
	 * graphics in graphicsLayer.
	 */
	class Range {
		public Polyline polyline;
		public Point startPoint;
		public Point endPoint;
		public int id_graphic;
		public int id_startPoint;
		public int id_endPoint;

		/**
		 * Truncates toward zero after scaling, so 0.9 × 1.0936133 = 0.98 shows as "0码".
		 */
		private void showUi(double meter) {
			manual_distance_text.setText(((int) (meter * MI2MA)) + "码");
		}

		public Point getStartPoint() {
			return startPoint;
		}

		public void setStartPoint(Point startPoint) {
			this.startPoint = startPoint;
		}

		public Point getEndPoint() {
			return endPoint;
		}

		public void setEndPoint(Point endPoint) {
			this.endPoint = endPoint;
		}

		public int getId_startPoint() {
			return id_startPoint;
		}

		public void setId_startPoint(int id_startPoint) {
			this.id_startPoint = id_startPoint;
		}

		public int getId_endPoint() {
			return id_endPoint;
		}

		public void setId_endPoint(int id_endPoint) {
			this.id_endPoint = id_endPoint;
		}

		/**
		 * Drops the polyline and zeroes the three ids, while startPoint and endPoint keep their
		 * last values; the label reads "0码" afterwards.
		 */
		public void clear() {
			polyline = null;
			id_startPoint = id_endPoint = id_graphic = 0;
			showUi(0);
		}

	}

	private Range range = new Range();

	private Branch branch = new Branch();

	/**
	 * True while the automatic distance marks from the GPS point are on screen; clearMarks resets
	 * it.
	 */
	private boolean isShowDistance = false;

	private Holder cuurent_info_holder = new Holder();

	/**
	 * Null until the map has initialized, which is why the click handlers and gpsChange test it
	 * first.
	 */
	private CurrentInfo info;

	/**
	 * Indexed by the feature's "element" value in onSingleTap; only 0–6 fit, and 100 is labelled
	 * separately.
	 */
	private String[] element = { "道路", "发球台", "球道", "果岭", "沙坑", "水", "长草" };

	/**
	 * -1 before any distance line is drawn; clearMarks removes it only when the id is positive.
	 */
	protected int id_graphic_distance_polyline = -1;

	private MapView mapView = null;
	private TextView manual_distance_text;
	private View layout_manual_distance_indicator;
	private View layout_menu;
	/**
	 * Synchronized list of marks on screen; showBranch appends a query result's marks in one
	 * addAll and clearMarks removes them through the iterator.
	 */
	private List<MarkDistance> marks = new Vector<MarkDistance>();
	/**
	 * Set in onDestroyView and cleared in onCreateView; a map initialization arriving after the
	 * view is gone does nothing.
	 */
	private boolean isDestryView;
	/**
	 * normal shows a callout for the tapped element; range adds points to the measuring line.
	 */
	private TapType tapType = TapType.normal;
	/**
	 * Guards against running initialization twice, since both the isLoaded check and the
	 * INITIALIZED status can call it for the same view.
	 */
	private boolean isMapInitHandle = false;

	/**
	 * Only sets up the handler; the map itself is built later, when initData sends
	 * WHAT_INIT_DATA_SUCCEESS.
	 */
	public HoleIntroductionFragment() {
		super();
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// Opens both geodatabases and the tile package from GIS_MAP_PATH; a missing
				// geodatabase returns before any layer is added, so the map stays empty. Layers
				// are added bottom to top: tiles, holes, elements, graphics.
				case WHAT_INIT_DATA_SUCCEESS:
					graphicsLayer = new GraphicsLayer();
					Geodatabase ele_geodatabase = null;
					try {
						ele_geodatabase = new Geodatabase(
								AppConfig.GIS_MAP_PATH
										+ "hole_elements.geodatabase");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return false;
					}
					// Only the first table of each geodatabase is used.
					GeodatabaseFeatureTable ele_featuTable = (GeodatabaseFeatureTable) ele_geodatabase
							.getGeodatabaseTables().get(0);
					featureLayer = new FeatureLayer(ele_featuTable);
					featureLayer.setOpacity(255);

					// 球洞
					Geodatabase hole_geodatabase = null;
					try {
						hole_geodatabase = new Geodatabase(
								AppConfig.GIS_MAP_PATH + "range.geodatabase");
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
						return false;
					}
					GeodatabaseFeatureTable hole_featuTable = (GeodatabaseFeatureTable) hole_geodatabase
							.getGeodatabaseTables().get(0);
					hole_featureLayer = new FeatureLayer(hole_featuTable);

					ArcGISLocalTiledLayer mapTyled = new ArcGISLocalTiledLayer(
							AppConfig.GIS_MAP_PATH + "map.tpk");

					mapView.setAllowRotationByPinch(true);
					mapView.addLayer(mapTyled);
					mapView.addLayer(hole_featureLayer);
					mapView.addLayer(featureLayer);
					mapView.addLayer(graphicsLayer);

					// ReadTxtFile ends each line with "/", so one line "a/b/c/d" or four lines
					// give the same fields after split, which drops the trailing empty string; the
					// four values feed Envelope as xmin, ymin, xmax, ymax, and fewer than four
					// would throw.
					File range_file = new File(AppConfig.GIS_MAP_PATH
							+ "map_range.txt");
					if (range_file.exists()) {
						String rangeLocs = ReadTxtFile(range_file);
						if (rangeLocs != null) {
							String[] rangeLoc = rangeLocs.split("/");
							Envelope envelope = new Envelope(
									Double.valueOf(rangeLoc[0]),
									Double.valueOf(rangeLoc[1]),
									Double.valueOf(rangeLoc[2]),
									Double.valueOf(rangeLoc[3]));
							mapView.setExtent(envelope);
						}
					}

					// Covers a map that is already loaded; the listener below covers later
					// initialization, and the isMapInitHandle guard keeps the two from both
					// running.
					if (mapView.isLoaded()) {
						onMapViewInitIalized();
					}

					mapView.setOnStatusChangedListener(new OnStatusChangedListener() {
						@Override
						public void onStatusChanged(Object arg0, STATUS status) {
							switch (status) {
							case INITIALIZED:
								System.out.println("INITIALIZED");
								onMapViewInitIalized();
								break;
							case LAYER_LOADED:
								System.out.println("LAYER_LOADED");
								break;
							case INITIALIZATION_FAILED:
								System.out.println("INITIALIZATION_FAILED");
								break;
							case LAYER_LOADING_FAILED:
								System.out.println("LAYER_LOADING_FAILED");
								break;
							default:
								break;
							}
						}
					});
					break;
				// Each message redraws the marker and schedules the next one, so the loop runs
				// until onDestroyView removes WHAT_GPS_FLASH. It reads info, which is why it is
				// first sent only after info exists; with gps_isFlashing false at start, the first
				// toggle shows the flash symbol.
				case WHAT_GPS_FLASH:
					if (info.gps_isFlashing) {
						info.gps_symbol = gis_gps_normal;
					} else {
						info.gps_symbol = gis_gps_flash;
					}
					drawGpsPoint();
					info.gps_isFlashing = !info.gps_isFlashing;
					HoleIntroductionFragment.this.handler.sendEmptyMessageDelayed(
							WHAT_GPS_FLASH, GPS_FLASH_DELAY_MILLIS);
					break;
				default:
					break;
				}
				// Returning false hands the message on to Handler.handleMessage, which does
				// nothing for a plain Handler.
				return false;
			}
		});
	}

	/** 读取文本文件中的内容 */
	public static String ReadTxtFile(File file) {
		// Joins every line with a trailing "/", so lines "1" and "2" give "1/2/"; a directory, a
		// missing file or a read error yields what was read so far, possibly "", never null.
		StringBuffer strb = new StringBuffer();
		if (file.isDirectory()) {
			Log.d("TestFile", "The File doesn't not exist.");
		} else {
			try {
				InputStream instream = new FileInputStream(file);
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";

					while ((line = buffreader.readLine()) != null) {

						strb.append(line).append("/");
					}
					instream.close();
				}
			} catch (java.io.FileNotFoundException e) {
				Log.d("TestFile", "The File doesn't not exist.");
			} catch (IOException e) {
				Log.d("TestFile", e.getMessage());
			}
		}
		Log.e("TextFile", strb.toString());
		return strb.toString();
	}

	/**
	 * 地图已经初始化完成的处理
	 */
	private void onMapViewInitIalized() {
		// Runs at most once per view and never after the view is destroyed.
		if (!isDestryView && !isMapInitHandle) {
			isMapInitHandle = true;
		} else {
			return;
		}
		// The main menu lives in the activity's layout and stays hidden until the map is usable.
		getActivity().findViewById(R.id.layout_main_menu).setVisibility(
				View.VISIBLE);
		mapView.setOnSingleTapListener(HoleIntroductionFragment.this);
		info = new CurrentInfo();
		// 0.0 on both axes means no fix yet; otherwise the longitude/latitude pair in WGS84 (EPSG
		// 4326) is projected into the element layer's reference before use.
		if ((AppApplication.latitude != 0.0)
				&& (AppApplication.longitude != 0.0)) {
			Point gpsMapPoint = (Point) GeometryEngine.project(
					new Point(AppApplication.longitude, AppApplication.latitude),
					SpatialReference.create(4326),
					featureLayer.getDefaultSpatialReference());
			info.setGpsMapPoint(gpsMapPoint);
		}
		Drawable drawable = getResources().getDrawableForDensity(
				R.drawable.gis_gps_normal, DisplayMetrics.DENSITY_DEFAULT);
		gis_gps_normal = new PictureMarkerSymbol(drawable);
		drawable = getResources().getDrawableForDensity(R.drawable.gis_gps_flash,
				DisplayMetrics.DENSITY_DEFAULT);
		gis_gps_flash = new PictureMarkerSymbol(drawable);
		// Starts the blink loop only after both symbols exist, since the first toggle assigns one
		// of them.
		handler.sendEmptyMessage(WHAT_GPS_FLASH);
	}

	/**
	 * Removes every graphic on the layer, including any manual range and the GPS marker, then
	 * resets the branch origin and redraws the marker; needs info to be non-null.
	 */
	private void clearAllGraphic() {
		clearMarks();
		if (graphicsLayer != null) {
			graphicsLayer.removeAll();
		}
		info.graphicID_gps = -1;
		branch.reset();
		drawGpsPoint();
	}

	/**
	 * Removes the line and both end icons by their stored ids, then zeroes the ids and the label
	 * through Range.clear.
	 */
	private void clearManualRange() {
		if (graphicsLayer != null) {
			graphicsLayer.removeGraphic(range.id_graphic);
			graphicsLayer.removeGraphic(range.id_startPoint);
			graphicsLayer.removeGraphic(range.id_endPoint);
		}
		range.clear();
	}

	/**
	 * Also turns off isShowDistance, so GPS updates stop rebuilding marks until distance() is run
	 * again.
	 */
	private void clearMarks() {
		isShowDistance = false;
		if (marks == null) {
			return;
		}
		Iterator<MarkDistance> iterator = marks.iterator();
		if (iterator == null) {
			return;
		}
		while (iterator.hasNext()) {
			MarkDistance mark = iterator.next();
			if (graphicsLayer != null) {
				graphicsLayer.removeGraphic(mark.id);
			}
			iterator.remove();
		}
		if (id_graphic_distance_polyline > 0) {
			if (graphicsLayer != null) {
				graphicsLayer.removeGraphic(id_graphic_distance_polyline);
			}
		}
	}

	/**
	 * Keeps one GPS marker: it is added when no graphic exists for graphicID_gps and replaced in
	 * place otherwise, which is how the blink swaps symbols without adding graphics.
	 */
	private void drawGpsPoint() {
		if (graphicsLayer != null) {
			Graphic graphic = graphicsLayer.getGraphic(info.graphicID_gps);
			if (graphic == null) {
				graphic = new Graphic(info.getGpsMapPoint(), info.gps_symbol);
				info.graphicID_gps = addGraphic(graphic, false);
			} else {
				graphicsLayer.updateGraphic(info.graphicID_gps, new Graphic(
						info.getGpsMapPoint(), info.gps_symbol));
			}
			SimpleMarkerSymbol simpleMarkerSymbol = new SimpleMarkerSymbol(
					Color.BLUE, 5, SimpleMarkerSymbol.STYLE.CIRCLE);
		}
	}

	/**
	 * 初始数据
	 */
	private void initData() {
		// The presence of the GIS_MAP_PATH folder decides between building the map now and
		// downloading it first; the download's success callback posts the same build message.
		File file = new File(AppConfig.GIS_MAP_PATH);
		if(!file.exists()){
			ossDownMap(ApiClient.MAP_CODE);
		}else{
			handler.sendEmptyMessage(WHAT_INIT_DATA_SUCCEESS);
		}
	}

	/**
	 * GetMapPath fetches storage settings for mapNum asynchronously; on success OssService
	 * downloads into arcMap.zip under MAP_PATH and posts the build message when done. Both failure
	 * callbacks are empty, so a failed fetch or download leaves the map unbuilt without notice.
	 */
	public void ossDownMap(String mapNum) {
		new GetMapPath(getContext(), new Callback() {
			@Override
			public void onSuccess(String result) {

			}

			@Override
			public void onSuccess(String bucketName, String endPointAliYun,
								  String KeyId, String KeySecret) {
				OssService ossService = new OssService(endPointAliYun, KeyId,
						KeySecret, new DownCallback(){
					@Override
					public void onSuccess() {
						handler.sendEmptyMessage(WHAT_INIT_DATA_SUCCEESS);
					}

					@Override
					public void onFailure(String msg) {
					}
				});
				File file = FileUtils.createFile(AppConfig.MAP_PATH, "arcMap.zip");
				ossService.ossDownMap(getContext(), file);
			}

			@Override
			public void onFailure(String msg) {
			}
		}).executeAsy(mapNum);
	}

	/**
	 * 是否需要复制地图文件到sd
	 */
	private boolean isNeedCopyMapToSd() {
		// Returns true when MAP_PATH is missing, unlistable or has fewer than three entries (those
		// are deleted first). Otherwise each asset under "gis" must have a same-named file there
		// of equal size: a size mismatch or a missing name deletes the folder and returns true,
		// and only a full match for every asset gives false.
		File sd_root = new File(AppConfig.MAP_PATH);
		if (!sd_root.exists()) {
			return true;
		}
		if (sd_root.listFiles() == null) {
			return true;
		}
		if (sd_root.listFiles().length < 3) {
			for (File child : sd_root.listFiles()) {
				child.delete();
			}
			return true;
		}
		AssetManager assetManager = getResources().getAssets();
		File[] list = sd_root.listFiles();
		try {
			String[] assets = assetManager.list("gis");
			for (String assetsFile : assets) {
				InputStream stream = assetManager.open("gis/" + assetsFile);
				// The stream's available() count is taken as the asset size compared with the
				// copy's file size.
				long available = stream.available();
				one: {
					// Labels: a matching name with equal size breaks out of "one" to the next
					// asset; a mismatched size breaks "two" and reaches return true; a different
					// name continues with the next file.
					for (File child : list) {
						two: {
							if (child.getName().equals(assetsFile)) {
								long fileSize = FileUtils.getFileSize(child
										.getAbsolutePath());
								if (fileSize != available) {
									FileUtils.deleFile(sd_root.getAbsolutePath());
									break two;
								}
								break one;
							}
							continue;
						}
						return true;
					}
					// no copy of this asset on the sd card
					FileUtils.deleFile(sd_root.getAbsolutePath());
					return true;
				}
				stream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		return false;
	}

	/**
	 * 将地图文件复制到sdk
	 */
	private void copyMapToSDK() {
		// Copies each asset under "gis" into MAP_PATH in 1 KB chunks, creating the folder when
		// needed; an error on one file is printed and the loop goes on, and both streams are
		// closed in finally.
		AssetManager assetManager = getResources().getAssets();
		String[] list = null;
		try {
			list = assetManager.list("gis");

		} catch (IOException e) {
			e.printStackTrace();
		}
		if (list == null) {
			return;
		}
		byte[] buffer = new byte[1024];
		for (String string : list) {
			String assetsFileName = "gis/" + string;
			InputStream in = null;
			FileOutputStream out = null;
			try {
				in = assetManager.open(assetsFileName);
				File file_map = new File(AppConfig.MAP_PATH, string);
				File parentFile = file_map.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				out = new FileOutputStream(file_map);
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 选择指定的球洞
	 */
	private void selectHole(String holeNumber) {
		// Clears all graphics, queries the hole layer for numserial equal to the given number
		// (quoted in the where clause), outlines the first result in blue and zooms to it.
		clearAllGraphic();
		branch.point = info.gpsMapPoint;
		QueryParameters parameters = new QueryParameters();
		info.holeNumber = holeNumber;
		String num = "numserial ='" + info.holeNumber + "'";
		parameters.setWhere("" + num);
		hole_featureLayer.getFeatureTable().queryFeatures(parameters,
				new CallbackListener<FeatureResult>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onCallback(FeatureResult objects) {
						if (objects != null && objects.featureCount() > 0) {
							Iterator<Object> iterat = objects.iterator();
							if (iterat.hasNext()) {
								Feature feature = (Feature) iterat.next();
								if (feature == null)
									return;
								Geometry geometry = feature.getGeometry();
								SimpleLineSymbol simMarSym = new SimpleLineSymbol(
										Color.BLUE, 1,
										SimpleLineSymbol.STYLE.SOLID);
								Graphic graphic = new Graphic(geometry,
										simMarSym);
								// Added with needClearOnTap set, so its id is also recorded in
								// tap_need_clear.
								addGraphic(graphic, true);
								if (geometry == null) {
									return;
								}
								mapView.setExtent(geometry, EXTENT_PADDING, true);
							}
						}
					}

				});
	}

	/**
	 * 显示当前位置
	 */
	private void showCurLoc() {
		// Does nothing until a GPS update has matched a Hole; then queries that hole like
		// selectHole, outlines it with a transparent line, zooms to it and then calls setExtent
		// again with the GPS point.
		if (info == null || info.hole == null) {
			return;
		}
		clearAllGraphic();
		branch.point = info.gpsMapPoint;
		QueryParameters parameters = new QueryParameters();
		info.holeNumber = info.hole.getHolnum();
		String num = "numserial = '" + info.holeNumber + "'";
		parameters.setWhere("" + num);
		hole_featureLayer.getFeatureTable().queryFeatures(parameters,
				new CallbackListener<FeatureResult>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onCallback(FeatureResult objects) {
						if (objects != null && objects.featureCount() > 0) {
							Iterator<Object> iterat = objects.iterator();
							if (iterat.hasNext()) {
								Feature feature = (Feature) iterat.next();
								if (feature == null)
									return;
								Geometry geometry = feature.getGeometry();
								SimpleLineSymbol simMarSym = new SimpleLineSymbol(
										Color.TRANSPARENT, 1,
										SimpleLineSymbol.STYLE.SOLID);
								Graphic graphic = new Graphic(geometry,
										simMarSym);
								addGraphic(graphic, true);
								if (geometry == null) {
									return;
								}
								mapView.setExtent(geometry, EXTENT_PADDING, true);
								mapView.setExtent(info.gpsMapPoint
										, EXTENT_PADDING, true);
							}
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		// cur_loc and cur_hole need a loaded map, button_distance needs a GPS fix, and
		// manual_distance_clear leaves range mode, removing marks and the measuring line and
		// restoring the menu.
		switch (v.getId()) {
		case R.id.cur_loc:
			if (mapView.isLoaded()) {
				showCurLoc();
			}
			break;
		case R.id.button_distance:
			if (info != null && info.getGpsMapPoint() != null) {
				distance();
			}
			break;
		case R.id.button_manual_distance:
			if (info == null) {
				break;
			}
			// Clears earlier marks and drawings before range mode starts, so the first tap begins
			// a new line.
			clearAllGraphic();
			tapType = TapType.range;
			layout_manual_distance_indicator.setVisibility(View.VISIBLE);
			layout_menu.setVisibility(View.GONE);
			break;
		case R.id.select_hole:
			if (appApplication.isLogin() && info != null) {
				// Each hole number becomes a dialog item in list order, so the clicked position
				// indexes the same list.
				final List<Hole> holes = AppApplication.context().getHoles();
				if (holes == null) {
					return;
				}
				String[] name = new String[holes.size()];
				for (int i = 0; i < holes.size(); i++) {
					name[i] = holes.get(i).getHolnum();
				}
				AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.setTitle("选择球洞")
						.setItems(name, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.e("holenum", holes.get(which).getHolnum());
								// The number is trimmed before it is quoted into the query's where
								// clause.
								selectHole(holes.get(which).getHolnum().trim());

							}
						}).create();
				dialog.show();

			}
			break;
		case R.id.cur_hole:
			if (mapView.isLoaded() && info != null && info.hole != null) {
				selectHole(info.hole.getHolnum());
			}
			break;
		case R.id.manual_distance_clear:
			tapType = TapType.normal;
			clearMarks();
			clearManualRange();
			layout_manual_distance_indicator.setVisibility(View.GONE);
			layout_menu.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Restarts distance marks from the GPS point; false keeps them in automatic mode so
	 * isShowDistance is set when results arrive.
	 */
	private void distance() {
		clearAllGraphic();
		branch.point = info.gpsMapPoint;
		showBranch(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered under the class name; onDestroyView removes it with the same key.
		MsgManager.getInstance().addMsgListener(
				HoleIntroductionFragment.class.getName(), this);

		isDestryView = false;
		// Reset so a recreated view initializes its map again.
		isMapInitHandle = false;
		sensorManager = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE);
		// The client id is set before initData can create any ArcGIS layer.
		ArcGISRuntime.setClientId(getString(R.string.gis_id));
		appApplication = (AppApplication) getActivity().getApplication();
		View view = inflater.inflate(R.layout.hole_introducation, container,
				false);
		initViews(inflater, view);
		initData();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Set before removing the blink messages so a late INITIALIZED status does not restart the
		// loop.
		isDestryView = true;
		handler.removeMessages(WHAT_GPS_FLASH);
		MsgManager.getInstance().removeMsgListener(
				HoleIntroductionFragment.class.getName());
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds the map, the measuring label, the two menu panels and the hole info views, and routes
	 * all buttons to onClick.
	 */
	private void initViews(LayoutInflater inflater, View view) {
		mapView = (MapView) view.findViewById(R.id.map);
		manual_distance_text = (TextView) view
				.findViewById(R.id.manual_distance_text);
		view.findViewById(R.id.manual_distance_back).setOnClickListener(this);
		view.findViewById(R.id.button_distance).setOnClickListener(this);
		view.findViewById(R.id.select_hole).setOnClickListener(this);
		view.findViewById(R.id.button_manual_distance).setOnClickListener(this);
		layout_menu = view.findViewById(R.id.layout_menu);
		layout_manual_distance_indicator = view
				.findViewById(R.id.layout_manual_distance_indicator);
		view.findViewById(R.id.manual_distance_clear).setOnClickListener(this);
		View current_info_layout = view
				.findViewById(R.id.current_hole_info_layout);
		cuurent_info_holder.hole_group = (TextView) current_info_layout
				.findViewById(R.id.hole_group);
		cuurent_info_holder.hole_length = (TextView) current_info_layout
				.findViewById(R.id.hole_length);
		cuurent_info_holder.hole_name = (TextView) current_info_layout
				.findViewById(R.id.hole_name);
		cuurent_info_holder.hole_number = (TextView) current_info_layout
				.findViewById(R.id.hole_number);
		cuurent_info_holder.hole_place_name = (TextView) current_info_layout
				.findViewById(R.id.hole_place_name);
		cuurent_info_holder.par_count = (TextView) current_info_layout
				.findViewById(R.id.par_count);
		view.findViewById(R.id.cur_loc).setOnClickListener(this);
		view.findViewById(R.id.cur_hole).setOnClickListener(this);

	}

	/**
	 * Returns -1 when no graphics layer exists; with needClearOnTap the id, including -1, is also
	 * appended to tap_need_clear.
	 */
	private int addGraphic(Graphic graphic, boolean needClearOnTap) {
		int addGraphic = -1;
		if (graphicsLayer != null) {
			addGraphic = graphicsLayer.addGraphic(graphic);
		}
		if (needClearOnTap) {
			if (tap_need_clear == null) {
				tap_need_clear = new ArrayList<Integer>();
			}
			tap_need_clear.add(addGraphic);
		}
		return addGraphic;
	}

	/**
	 * 屏幕被点击
	 */
	@Override
	public void onSingleTap(float x, float y) {
		// A tap inside a mark's icon box, widened by 10 px on each side, is handled as a mark
		// selection and nothing else; for a 40×40 icon at (200, 300) the box spans x 170–230 and y
		// 270–330.
		if (marks != null && marks.size() > 0) {
			for (MarkDistance mark : marks) {
				Point screenPoint = mapView.toScreenPoint(mark.point);
				float half_icon_width = mark.getPictureMarkerSymbol()
						.getWidth() / 2F;
				float half_icon_Height = mark.getPictureMarkerSymbol()
						.getHeight() / 2F;
				Rect rect = new Rect((int) (screenPoint.getX() - half_icon_width
						- 10), (int) (screenPoint.getY() - half_icon_Height - 10),
						(int) (screenPoint.getX() + half_icon_width + 10),
						(int) (screenPoint.getY() + half_icon_Height + 10));
				if (rect.contains((int) x, (int) y)) {
					// 选中了此点
					cancelLastMarkSelect();
					selectMark(mark);

					return;
				}
			}
		}
		// In range mode the first tap creates the line graphic and start icon, and each later tap
		// moves the end icon and extends the line.
		if (tapType == TapType.range) {
			Point mapPoint = mapView.toMapPoint(x, y);
			Graphic axisGraphic = graphicsLayer
					.getGraphic(range.id_graphic);
			if (axisGraphic == null) {
				range.polyline = new Polyline();
				SimpleLineSymbol simpleLineSymbol = new SimpleLineSymbol(
						Color.BLACK, 2, SimpleLineSymbol.STYLE.SOLID);
				axisGraphic = new Graphic(range.polyline,
						simpleLineSymbol);
				range.id_graphic = addGraphic(axisGraphic, false);
			}
			Polyline polyline = (Polyline) axisGraphic.getGeometry();
			// On the first point the path is started and closed on the same point, marks are shown
			// from it in manual mode, so isShowDistance stays false, and the start icon is shifted
			// by half its height on Y.
			if (polyline.getPointCount() <= 0) {
				polyline.startPath(mapPoint);
				polyline.lineTo(mapPoint);
				range.setStartPoint(mapPoint);
				branch.reset();
				branch.point = mapPoint;
				showBranch(true);
				PictureMarkerSymbol startPointSymbol = new PictureMarkerSymbol(
						getResources().getDrawable(
								R.drawable.ic_nav_route_start));
				startPointSymbol.setOffsetY(startPointSymbol.getHeight() / 2F);
				Graphic poinGraphic = new Graphic(mapPoint, startPointSymbol);
				int addGraphic = addGraphic(poinGraphic, false);
				range.setId_startPoint(addGraphic);
			} else {
				range.setEndPoint(mapPoint);
				PictureMarkerSymbol endPointSymbol = new PictureMarkerSymbol(
						getResources()
								.getDrawable(R.drawable.ic_nav_route_end));
				endPointSymbol.setOffsetY(endPointSymbol.getHeight() / 2F);
				Graphic poinGraphic = new Graphic(mapPoint, endPointSymbol);
				if (graphicsLayer.getGraphic(range.getId_endPoint()) != null) {
					graphicsLayer.updateGraphic(range.getId_endPoint(),
							poinGraphic);
				} else {
					int addGraphic = addGraphic(poinGraphic, false);
					range.setId_endPoint(addGraphic);
				}
				clearMarks();
			}
			// Each tap adds one vertex, so the shown length covers the whole tapped path: taps at
			// (0,0), (30,40), (30,100) give 0, then 50, then 110 map units, shown as 0码, 54码 and
			// 120码.
			polyline.lineTo(mapPoint);
			double calculateLength2D = polyline.calculateLength2D();
			range.showUi(calculateLength2D);
			// Pushes the changed geometry back to the layer so the line redraws.
			graphicsLayer.updateGraphic(range.id_graphic, axisGraphic);
		} else {
			// Normal mode: clears drawings, hit-tests the element layer at the tap (tolerance 0,
			// at most one feature), labels it in a callout and highlights it in white.
			Callout mCallout = mapView.getCallout();
			mCallout.hide();
			android.view.LayoutInflater layoutInflater = getActivity()
					.getLayoutInflater();
			View calloutContent = layoutInflater.inflate(R.layout.gis_callout,
					null);

			Point mapPoint = mapView.toMapPoint(x, y);
			clearAllGraphic();

			long[] featureIDs = featureLayer.getFeatureIDs(x, y, 0, 1);
			for (int i = 0; i < featureIDs.length; i++) {
				long featureid = featureIDs[i];
				Feature feature = featureLayer.getFeature(featureid);
				StringBuilder location = new StringBuilder();
				String holeNumber = (String) feature.getAttributes().get(
						"numserial");

				// The hole number "0" is left out, so numserial "5" with element 3 reads "5号"
				// followed by element[3].
				if (!holeNumber.equals("0")) {
					location.append(holeNumber).append("号");
				}
				// The element attribute is read as a Short and unboxed before indexing the label
				// array.
				short ele = (Short) feature.getAttributes().get("element");

				if (ele != 100) {
					location.append(element[ele]);
				} else {
					location.append("会所");
				}
				Log.e("测距", "" + location.toString());
				TextView calloutLocation = (TextView) calloutContent
						.findViewById(R.id.calloutBeginsAt);

				calloutLocation.setText(location.toString());
				calloutLocation.setEnabled(true);
				mCallout.setContent(calloutContent);

				mCallout.setOffset(0, 0);
				mCallout.setCoordinates(mapPoint);
				mCallout.setStyle(R.xml.gis_calloutstyle);
				mCallout.setMaxHeight(100000);
				mCallout.setMaxWidth(100000);

				mCallout.refresh();
				mCallout.show();

				Graphic graphic = null;
				int color = Color.rgb(255, 255, 255);
				Geometry geometry = feature.getGeometry();
				String type = geometry.getType().name();
				if (type.equalsIgnoreCase("point")) {
					SimpleMarkerSymbol sms = new SimpleMarkerSymbol(color, 20,
							SimpleMarkerSymbol.STYLE.SQUARE);
					graphic = new Graphic(geometry, sms);
				} else if (type.equalsIgnoreCase("polyline")) {
					SimpleLineSymbol sls = new SimpleLineSymbol(color, 5);
					graphic = new Graphic(geometry, sls);
				} else if (type.equalsIgnoreCase("polygon")) {
					// Polygons get a white fill with alpha 50, so the area stays readable under
					// the highlight.
					SimpleFillSymbol sf = new SimpleFillSymbol(color);
					sf.setAlpha(50);
					graphic = new Graphic(geometry, sf);

				}
				addGraphic(graphic, false);
			}
		}
	}

	/**
	 * Finds the hole under branch.point, then queries that hole's element features, excluding
	 * element values 1 and 3 and the features found under the point itself. Each polygon gets a
	 * mark at its nearest point with the scaled distance, plus a red segment from the origin; the
	 * view then zooms to all segments. Nothing happens when no hole lies under the point.
	 */
	private void showBranch(final boolean isManualDistance) {
		Point screenPoint = mapView.toScreenPoint(branch.point);
		long[] featureIDs = featureLayer.getFeatureIDs((float) screenPoint.getX(),
				(float) screenPoint.getY(), 0);
		long[] ids = hole_featureLayer.getFeatureIDs(
				(float) screenPoint.getX(), (float) screenPoint.getY(), 0);
		if (ids != null && ids.length > 0) {
			Feature feature = hole_featureLayer.getFeature(ids[0]);
			new HashMap<String, Object>();
			Map<String, Object> attributes = feature.getAttributes();
			attributes.get("numserial");
			branch.holeNumber = attributes.get("numserial").toString();
			QueryParameters parameters = new QueryParameters();
			String[] outFields = { "*" };
			parameters.setOutFields(outFields);
			final StringBuilder where = new StringBuilder();
			where.append("numserial = '" + branch.holeNumber
					+ "' and element Not In ('1','3') ");
			// For features 12 and 15 under the point the where clause ends with " and OBJECTID <>
			// 12 and OBJECTID <> 15".
			for (long id : featureIDs) {
				where.append(" and OBJECTID" + " <> " + id);
			}
			parameters.setWhere(where.toString());
			featureLayer.getFeatureTable().queryFeatures(parameters,
					new CallbackListener<FeatureResult>() {
						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}

						@Override
						public void onCallback(FeatureResult objects) {
							// An empty result draws nothing and leaves isShowDistance unchanged.
							if (objects.featureCount() <= 0) {
								return;
							}
							Iterator<Object> iterator = objects.iterator();
							Polyline polyline = new Polyline();
							List<MarkDistance> addTmps = new ArrayList<MarkDistance>();
							if (!isManualDistance) {
								isShowDistance = true;
							}
							while (iterator.hasNext()) {
								Object next = iterator.next();
								if (next == null)
									continue;
								if (next instanceof Feature) {
									Feature feature = (Feature) next;
									Geometry geometry = feature.getGeometry();
									Geometry.Type geometry_type = geometry.getType();
									switch (geometry_type) {
									case POLYGON:
										Polygon polygon = (Polygon) feature
												.getGeometry();
										// With the interior test on, a polygon containing the
										// origin would give distance 0.
										Proximity2DResult shortestDistance = GeometryEngine
												.getNearestCoordinate(polygon,
														branch.point, true);
										Point coordinate = shortestDistance
												.getCoordinate();
										if (coordinate == null) {
											continue;
										}
										Line line = new Line();
										line.setStart(branch.point);
										line.setEnd(coordinate);
										polyline.addSegment(line, true);
										MarkDistance mark = new MarkDistance(
												mContext,
												feature,
												coordinate,
												line,
												shortestDistance.getDistance()
														* MI2MA);
										int addGraphic = addGraphic(
												new Graphic(coordinate, mark
														.getPictureMarkerSymbol()),
												false);
										mark.setId(addGraphic);
										addTmps.add(mark);
										break;
									// Polyline features get no mark or segment.
									case POLYLINE:
										break;

									}
								}
							}
							// topObjectID and bottomObjectID come from the first and last marks in
							// query order; they keep older values when no polygon produced a mark.
							if (addTmps.size() > 0) {
								marks.addAll(addTmps);
								MarkDistance markDistance = addTmps.get(addTmps
										.size() - 1);
								if (markDistance != null
										&& markDistance.feature != null) {
									branch.bottomObjectID = markDistance.feature
											.getId();
								}
								MarkDistance markDistance2 = addTmps.get(0);
								if (markDistance2 != null
										&& markDistance2.feature != null) {
									branch.topObjectID = markDistance2.feature
											.getId();
								}
							}

							System.out.println("top = "
									+ branch.topObjectID
									+ " bottom = "
									+ branch.bottomObjectID
									);
							SimpleLineSymbol simMarSym = new SimpleLineSymbol(
									Color.RED, 1, SimpleLineSymbol.STYLE.SOLID);
							Graphic graphic = new Graphic(polyline, simMarSym);
							id_graphic_distance_polyline = addGraphic(graphic,
									false);
							mapView.setExtent(polyline, EXTENT_PADDING, true);
						}

					});

		}
	}

	/**
	 * gps坐标变化
	 * */
	@Override
	public void gpsChange() {
		// Only positive longitude and latitude are accepted; updates before info exists are
		// dropped.
		if (AppApplication.longitude <= 0.0 || AppApplication.latitude <= 0.0) {
			return;
		}
		Point mapPoint = new Point(AppApplication.longitude, AppApplication.latitude);
		if (info != null) {
			featureLayer.getDefaultSpatialReference();
			Point mapPointProject = (Point) GeometryEngine.project(mapPoint,
					SpatialReference.create(4326),
					featureLayer.getDefaultSpatialReference());
			info.setGpsMapPoint(mapPointProject);
		}
	}

	private void cancelLastMarkSelect() {
	}

	private void selectMark(MarkDistance mark) {
	}

	@Override
	public void gpsStatusChange(GpsService.Status status) {

	}

	/**
	 * Rotates about the bitmap's centre; createBitmap fits the rotated image, so a 100×50 bitmap
	 * turned 90° comes back 50×100. Null input or an OutOfMemoryError gives null.
	 */
	private Bitmap adjustPhotoRotation(Bitmap bm, final float orientationDegree) {
		if (bm == null) {
			return null;
		}
		Matrix m = new Matrix();
		m.setRotate(orientationDegree, (float) bm.getWidth() / 2,
				(float) bm.getHeight() / 2);
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
					m, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	@Override
	public boolean needFinishWarning() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Selects how onSingleTap treats a tap outside any mark.
	 */
	public enum TapType {
		normal, range
	}

	public static BitmapDrawable getBitmapDrawable(Context context,
			int resourceId, int width) {
		// Draws the resource into a width×width square, stretching without keeping the aspect
		// ratio: a 60×40 icon with width 48 becomes 48×48.
		Bitmap b = BitmapFactory.decodeResource(context.getResources(),
				resourceId);
		System.out.println("图标-Bitmap-------宽="
				+ b.getWidth() + "  高=" + b.getHeight());
		// 创建指定宽高的bitmap
		Bitmap outBitmap = Bitmap.createBitmap(width, width,
				Bitmap.Config.ARGB_8888);

		// 创建canvas
		Canvas canvas = new Canvas(outBitmap);
		// 得到源bitmap的宽高
		int orgWidth = b.getWidth();
		int orgHeight = b.getHeight();

		canvas.drawBitmap(b, new Rect(0, 0, orgWidth, orgHeight), new Rect(0, 0,
				outBitmap.getWidth(), outBitmap.getHeight()), new Paint());

		BitmapDrawable drawable = new BitmapDrawable(outBitmap);
		return drawable;
	}
}
