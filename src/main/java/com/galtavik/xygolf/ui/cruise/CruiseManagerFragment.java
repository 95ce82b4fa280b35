/*
 * Shows a golf-course map for patrol staff, with the live GPS position, every playing group and
 * crowded holes drawn on it. On view creation, initData copies the "gis" assets to
 * AppConfig.MAP_PATH if they are missing or differ in size, then posts WHAT_INIT_DATA_SUCCEESS;
 * the handler then builds a tiled basemap, two geodatabase feature layers and one shared graphics
 * layer. When the MapView is initialized, onMapViewInitIalized creates CurrentInfo, starts a
 * one-second flashing GPS marker loop on the same handler and registers with CruiseManager. Group
 * and hole marks keep their graphic ids so later updates replace graphics in place; graphics drawn
 * by a tap are listed in tap_need_clear and removed on the next tap or button press.
 */
package com.galtavik.xygolf.ui.cruise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.Feature;
import com.esri.core.map.FeatureResult;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.CompositeSymbol;
import com.esri.core.symbol.MarkerSymbol;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.esri.core.symbol.Symbol;
import com.esri.core.symbol.TextSymbol;
import com.esri.core.tasks.query.QueryParameters;
import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.CruiseManager;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.Mark;
import com.galtavik.xygolf.bean.MarkDistance;
import com.galtavik.xygolf.bean.MsgObj;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.dlg.LoadingDialog;
import com.galtavik.xygolf.service.GpsService;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.ui.chat.PatrolChatFragment;
import com.galtavik.xygolf.ui.more.PatrolGroupInfoFragment;
import com.galtavik.xygolf.util.FileUtils;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.TimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * Listens to clicks on three buttons, to single taps on the map, and to CruiseManager callbacks
 * for GPS fixes, GPS status and group updates.
 */
public class CruiseManagerFragment extends BaseFragment implements View.OnClickListener, OnSingleTapListener,
		CruiseManager.OnCruiseManagerListner {

	private TextView tv_start_gps;
	/**
	 * Source of the latest latitude/longitude, holes and golf groups; assigned in onCreateView, so
	 * it is only usable after the view is created.
	 */
	private AppApplication appApplication;
	/**
	 * 地图文件就绪，开始加载图层
	 */
	protected static final int WHAT_INIT_DATA_SUCCEESS = 0;
	/**
	 * Built from xunying.geodatabase and queried by its "numserial" attribute to find hole areas
	 * for fills, for the hole picker and for the hole under the GPS point.
	 */
	protected FeatureLayer hole_featureLayer;
	/**
	 * Built from xunying_hole.geodatabase; its default spatial reference is the target when GPS
	 * coordinates are projected, and single taps hit-test it.
	 */
	private FeatureLayer featureLayer;
	/**
	 * Added last, so it draws above the other layers; it is null until the init message runs,
	 * which addGraphic, drawGpsPoint and updateGroupesToUi check for.
	 */
	private GraphicsLayer graphicsLayer;
	private CurrentInfo info;
	private final int WHAT_GPS_FLASH = 0x121f;
	private static final int GPS_FLASH_DELAY_MILLIS = 1 * 1000;

	/**
	 * Set in onDestroyView and reset in onCreateView so that a map status callback arriving after
	 * the view is gone does not start initialization.
	 */
	private boolean isDestryView = false;
	private PictureMarkerSymbol gis_gps_normal;
	private PictureMarkerSymbol gis_gps_flash;
	Timer timer;
	private View containerView;
	/**
	 * Handler(Callback) binds to the looper of the thread constructing the fragment, so map setup
	 * and the flash loop run there even when the copy thread sends the init message; returning
	 * false lets Handler's own handleMessage run afterwards.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case WHAT_INIT_DATA_SUCCEESS :

					graphicsLayer = new GraphicsLayer();
					// If either geodatabase file is missing, the handler returns before any layer
					// is added, leaving the map empty.
					String geodatabasePath = AppConfig.MAP_PATH + "xunying_hole.geodatabase";
					Geodatabase geodatabase = null;
					try {
						geodatabase = new Geodatabase(geodatabasePath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return false;
					}
					// Only the first table of each geodatabase becomes a layer.
					GeodatabaseFeatureTable geodatabaseFeatureTable = geodatabase.getGeodatabaseTables().get(0);
					featureLayer = new FeatureLayer(geodatabaseFeatureTable);
					featureLayer.setOpacity(255);

					geodatabasePath = AppConfig.MAP_PATH + "xunying.geodatabase";
					try {
						geodatabase = new Geodatabase(geodatabasePath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return false;
					}
					geodatabaseFeatureTable = geodatabase.getGeodatabaseTables().get(0);
					hole_featureLayer = new FeatureLayer(geodatabaseFeatureTable);

					String path = AppConfig.MAP_PATH + "xunying.tpk";
					ArcGISLocalTiledLayer arcgisLocalTiledLayer = new ArcGISLocalTiledLayer(path);

					// The order of addLayer calls sets the drawing order: basemap at the bottom,
					// then hole areas, then features, with graphics on top.
					mapView.setAllowRotationByPinch(true);
					mapView.addLayer(arcgisLocalTiledLayer);
					mapView.addLayer(hole_featureLayer);
					mapView.addLayer(featureLayer);
					mapView.addLayer(graphicsLayer);

					// When the map is already loaded, INITIALIZED may not be delivered again, so
					// initialization runs directly; isMapInitHandle stops the later event from
					// running it a second time.
					if (mapView.isLoaded()) {
						onMapViewInitIalized();
					}
					mapView.setOnStatusChangedListener(new OnStatusChangedListener() {

						@Override
						public void onStatusChanged(Object source, STATUS status) {

							switch (status) {
								case INITIALIZATION_FAILED :
									System.out.println("INITIALIZATION_FAILED");

									break;
								case INITIALIZED :
									System.out.println("INITIALIZED");
									onMapViewInitIalized();
									break;

								case LAYER_LOADED :
									System.out.println("LAYER_LOADED");
									break;
								case LAYER_LOADING_FAILED :
									System.out.println("LAYER_LOADING_FAILED");
									break;
								default :
									// We don't care about other events here
									break;
							}
						}
					});

					break;
				case WHAT_GPS_FLASH :
					// gps_isFlashing true means the flash frame is showing, so the normal frame is
					// swapped in, and the reverse; the message re-posts itself every second until
					// onDestroyView removes it.
					if (info.gps_isFlashing) {
						info.gps_symbol = gis_gps_normal;

					} else {
						info.gps_symbol = gis_gps_flash;
					}
					drawGpsPoint();
					info.gps_isFlashing = !info.gps_isFlashing;
					handler.sendEmptyMessageDelayed(WHAT_GPS_FLASH, GPS_FLASH_DELAY_MILLIS);
					break;
			}

			return false;
		}
	});
	private MapView mapView = null;
	private boolean isMapInitHandle = false;
	private Object isMapInItLock = new Object();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Runs once per view: the first call sets isMapInitHandle, and later calls from the direct
	 * isLoaded path or the INITIALIZED event return early.
	 */
	private void onMapViewInitIalized() {

		if (isDestryView)
			return;
		if (isMapInitHandle)
			return;

		synchronized (isMapInItLock) {
			isMapInitHandle = true;
		}
		mapView.setOnSingleTapListener(this);
		updateGPSStatus();

		// info is created before the first projection; until then gpsChange ignores fixes because
		// it checks for null.
		info = new CurrentInfo();
		// A zero latitude or longitude is treated as no fix; otherwise the WGS84 point (wkid 4326)
		// is projected into the feature layer's reference and becomes the first GPS position.
		if (appApplication.latitude != 0.0 && appApplication.longitude != 0) {
			Point mapPoint = (Point) GeometryEngine.project(new Point(appApplication.longitude, appApplication.latitude),
				SpatialReference.create(4326), featureLayer.getDefaultSpatialReference());
			info.setGpsMapPoint(mapPoint);
		}
		// Both flash frames are loaded at the same density, so swapping them does not change the
		// marker size.
		Drawable drawable = getResources().getDrawableForDensity(R.drawable.gis_gps_normal, DisplayMetrics.DENSITY_MEDIUM);
		gis_gps_normal = new PictureMarkerSymbol(drawable);
		drawable = getResources().getDrawableForDensity(R.drawable.gis_gps_flash, DisplayMetrics.DENSITY_MEDIUM);
		gis_gps_flash = new PictureMarkerSymbol(drawable);
		// The first message shows the flash frame, because gps_isFlashing starts as false.
		handler.sendEmptyMessage(WHAT_GPS_FLASH);

		CruiseManager.getInstance().registerCruiseMnagerListner(this);

		// Groups and hole fills are drawn at start only for a patrol login that is not a caddie
		// login; later groupsUpdate calls draw them without this check.
		if (!AppApplication.context().isCaddieLogin() && AppApplication.context().isPatrolLogin()) {
			updateGroupesToUi();
			onHolePilingUpdate();
		}

	}

	/**
	 * 球洞上的打点
	 */
	private void onHolePilingUpdate() {
		// Queries every hole-layer feature (empty where clause) and matches each feature's
		// "numserial" to a hole's numeric holnum. A hole with more groups than its gronum gets a
		// red fill; otherwise any fill it has is removed. Example: nowGroupCount 3 with gronum 2
		// gives a red fill, and once the count falls to 2 the fill graphic and its HoleHaveMark
		// are dropped.
		final List<Hole> holes = appApplication.getHoles();
		if (holes == null || holes.size() <= 0)
			return;
		QueryParameters queryParameters = new QueryParameters();
		String where = "";

		queryParameters.setWhere(where);
		CallbackListener<FeatureResult> callbackListener = new CallbackListener<FeatureResult>() {
			public void onCallback(FeatureResult results) {
				if (results == null || results.featureCount() <= 0)
					return;
				for (Object element : results) {

					Feature feature = (Feature) element;
					if (feature == null)
						return;
					short value = (Short) feature.getAttributes().get("numserial");
					// The query result arrives through a callback, so mark_holes is only read and
					// changed while holding holeHavaGroupLock.
					synchronized (holeHavaGroupLock) {
						for (Hole hole : holes) {
							if (value == Integer.parseInt(hole.getHolnum())) {
								if (hole.nowGroupCount > hole.gronum) {
									setColor(mark_holes.iterator(), feature, hole, getResources().getColor(R.color.cruise_hole_red));
								} else {
									Iterator<HoleHaveMark> iterator = mark_holes.iterator();
									HoleHaveMark mark = new HoleHaveMark();
									mark.hole = hole;

									while (iterator.hasNext()) {
										HoleHaveMark holeHavaMark = iterator.next();
										// Marks are equal when their holes share a holcod, so this
										// finds the fill for this hole; ids of 0 or less mean no
										// graphic was drawn.
										if (holeHavaMark.equals(mark) && holeHavaMark.graphic_id > 0) {
											graphicsLayer.removeGraphic(holeHavaMark.graphic_id);
											iterator.remove();
											break;

										}

									}

								}

							}
						}
					}
				}

			}

			public void onError(Throwable e) {
				e.printStackTrace();

			}
		};
		hole_featureLayer.getFeatureTable().queryFeatures(queryParameters, callbackListener);

	}

	/**
	 * 用指定颜色填充球洞区域，已有图形时更新，否则新建
	 */
	private void setColor(Iterator<HoleHaveMark> iterator, Feature feature, Hole hole, int color) {
		// Reuses the hole's existing mark when it has a graphic id above 0: that graphic is
		// updated, or re-added if the layer no longer holds it. Otherwise a new fill is added,
		// sent to the back so GPS and group markers stay visible above it, and recorded in
		// mark_holes.
		boolean flag = false;

		HoleHaveMark mark = new HoleHaveMark();
		mark.hole = hole;

		while (iterator.hasNext()) {
			HoleHaveMark holeMark = iterator.next();
			if (holeMark.equals(mark)) {
				if (holeMark.graphic_id > 0) {
					flag = true;
					Geometry geometry = feature.getGeometry();
					SimpleFillSymbol fillSymbol = new SimpleFillSymbol(color);
					// A transparent outline of width 0 leaves only the fill color visible.
					fillSymbol.setOutline(new SimpleLineSymbol(getResources().getColor(R.color.transparent), 0));
					Graphic graphic1 = new Graphic(geometry, fillSymbol);
					if (graphicsLayer.getGraphic(holeMark.graphic_id) != null) {
						graphicsLayer.updateGraphic(holeMark.graphic_id, graphic1);
					} else {
						holeMark.graphic_id = graphicsLayer.addGraphic(graphic1);
					}
					break;

				}
			}

		}
		if (!flag) {
			Geometry geometry = feature.getGeometry();
			SimpleFillSymbol fillSymbol = new SimpleFillSymbol(color);
			fillSymbol.setOutline(new SimpleLineSymbol(getResources().getColor(R.color.transparent), 0));
			Graphic graphic1 = new Graphic(geometry, fillSymbol);

			int id = addGraphic(graphic1, false);
			graphicsLayer.sendToBack(id);
			mark.graphic_id = id;

			mark_holes.add(mark);

		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels the timer, if one is set, when the fragment stops.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;

	}

	/**
	 * Removes only graphics recorded with isClearOnTap, then empties the list; GPS, group and
	 * hole-fill graphics are never recorded there, so they stay.
	 */
	private void clearAllGraphic() {
		if (tap_need_clear != null) {
			Iterator<Integer> iterator = tap_need_clear.iterator();
			while (iterator.hasNext()) {
				Integer graphic_id = iterator.next();
				graphicsLayer.removeGraphic(graphic_id);
				iterator.remove();
			}
		}

	}

	/**
	 * Updates the GPS graphic in place while the layer still holds its id; otherwise it adds a new
	 * one and stores the id in info. Both the flash loop and updateCurrentInfo call it.
	 */
	private void drawGpsPoint() {
		if (graphicsLayer != null) {
			if (info.graphicID_gps != -1 && graphicsLayer.getGraphic(info.graphicID_gps) != null) {
				Graphic gpsGraphic = new Graphic(info.getGpsMapPoint(), info.gps_symbol);
				graphicsLayer.updateGraphic(info.graphicID_gps, gpsGraphic);
			} else {
				Graphic gpsGraphic = new Graphic(info.getGpsMapPoint(), info.gps_symbol);
				info.graphicID_gps = addGraphic(gpsGraphic, false);
			}

		}
	}

	/**
	 * mainHandler binds to the calling (main) thread so the loading dialog is dismissed there,
	 * while the file copy runs on a background thread. Copy errors are only logged, so the init
	 * message is still sent.
	 */
	private void initData() {
		final Handler mainHandler = new Handler();
		if (isNeedCopyMapToSd()) {
			final Dialog dialog = LoadingDialog.createLoadingDialog(getActivity(), "正在加载", true, null);
			new Thread() {
				public void run() {
					copyMapToSDK();
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
					handler.sendEmptyMessage(WHAT_INIT_DATA_SUCCEESS);
				}

			}.start();

		} else {
			handler.sendEmptyMessage(WHAT_INIT_DATA_SUCCEESS);
		}

	}

	/**
	 * 判断是否需要拷贝地图文件
	 */
	private boolean isNeedCopyMapToSd() {
		// Returns false only when every asset under "gis" has a file of the same name and size in
		// MAP_PATH. A missing or unlistable directory, any exception, a missing file or a size
		// mismatch returns true. The asset length comes from in.available().
		File rootDir = new File(AppConfig.MAP_PATH);
		if (!rootDir.exists()) {
			return true;
		}
		if (rootDir.listFiles() == null) {
			return true;
		}
		
		
		
		// With fewer than three files present, the files are deleted and a fresh copy is
		// requested.
		if(rootDir.listFiles().length < 3){
			for (File file : rootDir.listFiles()) {
				file.delete();
			}
			return true;
		}
		AssetManager assetManager = getResources().getAssets();

		InputStream in = null;

		try {

			String[] fileNames = assetManager.list("gis");

			for (String fileName : fileNames) {

				in = assetManager.open("gis/" + fileName);

				long assetLength = in.available();
				boolean isEquals = false;
				for (File file : rootDir.listFiles()) {
					if (file.getName().equals(fileName)) {
						if (FileUtils.getFileSize(file.getAbsolutePath()) != assetLength) {
							// 文件不同，删除该地图文件
							FileUtils.deleFile(rootDir.getAbsolutePath());
							return true;
						} else {
							isEquals = true;
							break;
						}
					}
				}
				if (!isEquals) {
					// 没有找到
					FileUtils.deleFile(rootDir.getAbsolutePath());
					return true;
				}
				in.close();
				in = null;
			}

			return false;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(in);
		}
		// 如果失败，文件请重新拷贝
		return true;
	}

	/**
	 * Copies every asset under "gis" into MAP_PATH through a 1 KB buffer, creating the directory
	 * first and overwriting existing files. An IOException on one file is logged and the loop
	 * moves on to the next file.
	 */
	private void copyMapToSDK() {

		AssetManager assetManager = getResources().getAssets();

		String[] filelist = null;

		try {

			filelist = assetManager.list("gis");

		} catch (IOException e) {
			e.printStackTrace();
		}

		if (filelist == null)
			return;

		byte[] buffer = new byte[1024];

		for (String fileName : filelist) {
			InputStream in = null;
			FileOutputStream out = null;

			File mapFile = null;
			try {

				in = assetManager.open("gis/" + fileName);

				mapFile = new File(AppConfig.MAP_PATH, fileName);
				File parentDirs = mapFile.getParentFile();
				if (!parentDirs.exists()) {
					parentDirs.mkdirs();
				}
				out = new FileOutputStream(mapFile);

				int length;

				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both distance buttons only clear the graphics left by the last tap or hole
			// selection.
			case R.id.button_distance :

				clearAllGraphic();

				break;
			case R.id.button_manual_distance :

				clearAllGraphic();

				break;
			case R.id.select_hole :// 球洞
				// 1.创建Builder
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// 2.使用Builder创建对话框
				String[] holeTitles = new String[18];
				// Dialog items are 0-based while "numserial" starts at 1, so picking the third
				// item queries numserial = 3.
				for (int i = 1; i <= 18; i++) {
					holeTitles[i - 1] = i + "球洞";
				}
				builder.setTitle("选择球洞").setItems(holeTitles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearAllGraphic();
						QueryParameters queryParameters = new QueryParameters();
						String where = "numserial = " + (which + 1);
						queryParameters.setWhere(where);
						hole_featureLayer.getFeatureTable().queryFeatures(queryParameters, new CallbackListener<FeatureResult>() {

							@Override
							public void onError(Throwable e) {
								e.printStackTrace();
							}

							@Override
							public void onCallback(FeatureResult featureSet) {
								if (featureSet == null || featureSet.featureCount() <= 0)
									return;

								for (Object element : featureSet) {

									Feature feature = (Feature) element;
									if (feature == null)
										return;

									Geometry geometry = feature.getGeometry();

									SimpleLineSymbol simpleLineSymbol1 = new SimpleLineSymbol(Color.BLUE, 1, SimpleLineSymbol.STYLE.SOLID);
									Graphic graphic1 = new Graphic(geometry, simpleLineSymbol1);
									// The blue outline is recorded for clearing, then the map
									// zooms to the hole with 50 px padding, animated; break keeps
									// only the first matching feature.
									addGraphic(graphic1, true);
									if (geometry == null)
										return;
									mapView.setExtent(geometry, 50, true);
									break;
								}

							}

						});

					}
				});
				// 3.对话框的显示,相当于show();

				builder.create().show();

				break;

		}

	}

	private static final int EXTENT_PADDING = 50;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The listener is registered under the class name and removed with the same key in
		// onDestroyView. Both flags are reset so a re-created view runs map initialization again,
		// and the client id is set before the map is used.
		MsgManager.getInstance().addMsgListener(CruiseManagerFragment.class.getName(), this);
		isDestryView = false;
		isMapInitHandle = false;
		ArcGISRuntime.setClientId(getString(R.string.gis_id));
		appApplication = (AppApplication) getActivity().getApplication();
		containerView = inflater.inflate(R.layout.cruise_manager_layout, container, false);
		initViews(inflater, containerView);
		initData();
		return containerView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		MsgManager.getInstance().removeMsgListener(CruiseManagerFragment.class.getName());
		isDestryView = true;
		// Stops the flash loop. mark_groups is dropped because its graphic ids belong to this
		// view's graphics layer, and the CruiseManager listener is removed so callbacks stop
		// reaching a destroyed view.
		handler.removeMessages(WHAT_GPS_FLASH);
		if (mark_groups != null) {
			mark_groups.clear();
			mark_groups = null;
		}
		CruiseManager.getInstance().removeCruiseMnagerListner(this);
		super.onDestroyView();
	}

	private void initViews(LayoutInflater inflater, View containerView) {
		tv_start_gps = (TextView) containerView.findViewById(R.id.tv_gps_status);

		mapView = (MapView) containerView.findViewById(R.id.map);
		containerView.findViewById(R.id.select_hole).setOnClickListener(this);
		containerView.findViewById(R.id.button_distance).setOnClickListener(this);
		containerView.findViewById(R.id.button_manual_distance).setOnClickListener(this);

	}

	/**
	 * Ids of graphics to remove on the next tap or button press; created by addGraphic on first
	 * use, so it may be null.
	 */
	private List<Integer> tap_need_clear;

	@Override
	public void onSingleTap(float x, float y) {
		mapView.getCallout().hide();
		clearAllGraphic();
		if (mark_groups != null && mark_groups.size() > 0) {
			for (MarkGroup groupMark : mark_groups) {
				Point screenPoint = mapView.toScreenPoint((Point) groupMark.geometry);
				float width = 0;
				float height = 0;
				if (groupMark.symbol instanceof MarkerSymbol) {
					// The hit box is half the marker size plus a 10 px margin. Example: a 40×40
					// marker gives width 30 and height 30, so the box spans (x-30, y-60) to (x+30,
					// y). It reaches 2×height above the point because the icon is drawn shifted
					// upward.
					width = ((MarkerSymbol) groupMark.symbol).getWidth() / 2 + 10;
					height = ((MarkerSymbol) groupMark.symbol).getHeight() / 2 + 10;
				} else if (groupMark.symbol instanceof CompositeSymbol) {
					List<Symbol> symbols = ((CompositeSymbol) groupMark.symbol).getSymbols();
					Iterator<Symbol> iterator = symbols.iterator();
					// In updateGroupesToUi the picture marker is added to the CompositeSymbol
					// first, so the first symbol is a MarkerSymbol for marks built there.
					if (iterator.hasNext()) {
						MarkerSymbol mark = (MarkerSymbol) iterator.next();
						width = mark.getWidth() / 2 + 10;
						height = mark.getHeight() / 2 + 10;
					}
				}

				Rect rect = new Rect((int) (screenPoint.getX() - width), (int) (screenPoint.getY() - 2 * height), (int) (screenPoint.getX()
					+ width), (int) (screenPoint.getY()));

				if (rect.contains((int) x, (int) y)) {
					if (groupMark.golfGroup != null) {
						Callout callout = mapView.getCallout();
						callout.hide();
						LayoutInflater layoutInflater = getActivity().getLayoutInflater();
						View inflate = layoutInflater.inflate(R.layout.gis_callout_group, null);
						TextView gis_cruise_show_cus = (TextView) inflate.findViewById(R.id.gis_cruise_show_cus);
						TextView gis_cruise_show_cur_hole = (TextView) inflate.findViewById(R.id.gis_cruise_show_cur_hole);
						TextView gis_cruise_show_cad = (TextView) inflate.findViewById(R.id.gis_cruise_show_cad);
						TextView gis_cruise_show_cur = (TextView) inflate.findViewById(R.id.gis_cruise_show_cur);
						TextView gis_cruise_show_play_time = (TextView) inflate.findViewById(R.id.gis_cruise_show_play_time);
						View cruise_group_msg_bt = inflate.findViewById(R.id.cruise_group_msg_bt);
						// The message button and the whole callout both carry the GolfGroup as
						// their view tag; the click listeners read it back from the tag.
						cruise_group_msg_bt.setOnClickListener(groupMsgClickListener);
						cruise_group_msg_bt.setTag(groupMark.golfGroup);
						inflate.setTag(groupMark.golfGroup);
						inflate.setOnClickListener(groupInfoClickListener);
						List<Cart> cars = groupMark.golfGroup.getCars();
						if (cars != null) {
							StringBuilder stringBuilder = new StringBuilder();
							for (int i = 0; i < cars.size(); i++) {
								stringBuilder.append(cars.get(i).getCarnum());
								if (i < cars.size() - 1) {
									stringBuilder.append(",");
								}
							}
							gis_cruise_show_cur.setText(stringBuilder.toString());
						}
						List<Customer> cuss = groupMark.golfGroup.getCuss();
						if (cuss != null) {
							StringBuilder stringBuilder = new StringBuilder();
							for (int i = 0; i < cuss.size(); i++) {
								Customer customer = cuss.get(i);
								// An empty customer number is shown as the fixed placeholder text.
								stringBuilder.append(StringUtils.isEmpty(customer.getCusnum()) ? "未知" : customer.getCusnum());
								if (i < cuss.size() - 1) {
									stringBuilder.append(",");
								}
							}
							gis_cruise_show_cus.setText(stringBuilder.toString());
						}

						Hole hole = AppApplication.context().getHole(groupMark.golfGroup.getCurholcod());
						if (hole != null) {
							gis_cruise_show_cur_hole.setText(hole.getHolnum());
						} else {
							gis_cruise_show_cur_hole.setText("");
						}
						List<Caddie> cads = groupMark.golfGroup.getCads();
						if (cads != null) {
							StringBuilder stringBuilder = new StringBuilder();
							for (int i = 0; i < cads.size(); i++) {
								stringBuilder.append(cads.get(i).getCadnum());
								if (i < cads.size() - 1) {
									stringBuilder.append(",");
								}
							}
							gis_cruise_show_cad.setText(stringBuilder.toString());
						}
						try {
							// pladur is parsed as a long duration; if parsing throws, the error is
							// logged and the play-time field keeps its layout text.
							gis_cruise_show_play_time.setText(TimeUtil.formatDuration(Long.parseLong(groupMark.golfGroup.getPladur())));
						} catch (Exception e) {
							e.printStackTrace();
						}

						callout.setContent(inflate);
						callout.setOffset(0, 0);
						callout.setCoordinates((Point) groupMark.geometry);
						callout.setStyle(R.xml.gis_calloutstyle);
						// Large maximum sizes let the callout take the size of its inflated
						// content.
						callout.setMaxHeight(100000);
						callout.setMaxWidth(100000);
						callout.refresh();
						callout.show();

					}
					// The first marker whose box contains the tap ends the handling, even if its
					// golfGroup is null, so no feature callout is shown.
					return;
				}

			}
		}
		Callout callout = mapView.getCallout();
		callout.hide();
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View inflate = layoutInflater.inflate(R.layout.gis_callout, null);
		Point calloutLocation = mapView.toMapPoint(x, y);
		// 获取数据列表的id
		long[] featuresIDs = featureLayer.getFeatureIDs(x, y, 0, 1);
		for (int i = 0; i < featuresIDs.length; i++) {
			long featuresID = featuresIDs[i];
			Feature thisFeature = featureLayer.getFeature(featuresID);
			short value = (Short) thisFeature.getAttributes().get("numserial");
			short value_element = (Short) thisFeature.getAttributes().get("element");
			// The "element" attribute indexes the six-name element array; for example, value 3
			// selects its fourth name.
			String element_text = element[value_element];
			TextView t = (TextView) inflate.findViewById(R.id.calloutBeginsAt);
			t.setText(value + "号" + element_text);
			t.setEnabled(true);
			callout.setContent(inflate);
			callout.setOffset(0, 0);
			callout.setCoordinates(calloutLocation);
			callout.setStyle(R.xml.gis_calloutstyle);
			callout.setMaxHeight(100000);
			callout.setMaxWidth(100000);
			callout.refresh();
			callout.show();

			// Points get a 20 px white square, polylines a 5 px white line and polygons a white
			// fill with alpha 50; other geometry types leave graphic null.
			int color = Color.rgb(255, 255, 255);

			Geometry geom = null;
			Graphic graphic = null;
			geom = thisFeature.getGeometry();
			String geometryType = geom.getType().name();
			graphic = null;
			if (geometryType.equalsIgnoreCase("point")) {
				SimpleMarkerSymbol markerSymbol = new SimpleMarkerSymbol(color, 20, SimpleMarkerSymbol.STYLE.SQUARE);
				graphic = new Graphic(geom, markerSymbol);
			} else if (geometryType.equalsIgnoreCase("polyline")) {
				SimpleLineSymbol lineSymbol = new SimpleLineSymbol(color, 5);
				graphic = new Graphic(geom, lineSymbol);
			} else if (geometryType.equalsIgnoreCase("polygon")) {
				SimpleFillSymbol fillSymbol = new SimpleFillSymbol(color);
				fillSymbol.setAlpha(50);
				graphic = new Graphic(geom, fillSymbol);
			}

			addGraphic(graphic, true);

		}

	}

	/**
	 * Returns -1 when the graphics layer does not exist yet; with isClearOnTap the returned id is
	 * recorded even then.
	 */
	private int addGraphic(Graphic graphic, boolean isClearOnTap) {
		int graphic_id = -1;
		if (graphicsLayer != null) {
			graphic_id = graphicsLayer.addGraphic(graphic);
		}

		// remember graphics that the next tap clears
		if (isClearOnTap) {
			if (tap_need_clear == null) {
				tap_need_clear = new ArrayList<>();
			}
			tap_need_clear.add(graphic_id);
		}
		return graphic_id;
	}

	/**
	 * Holds the latest projected GPS point, the hole derived from it and the id of the GPS
	 * graphic, which stays -1 until the first draw.
	 */
	class CurrentInfo {

		private Point gpsMapPoint;
		public Point gpsScreenPoint;
		public Hole hole;
		public long holeNumber;
		private int graphicID_gps = -1;
		public boolean gps_isFlashing = false;
		public Symbol gps_symbol = new PictureMarkerSymbol(getResources().getDrawableForDensity(R.drawable.gis_gps_normal,
			DisplayMetrics.DENSITY_MEDIUM));

		public Point getGpsMapPoint() {
			return gpsMapPoint;
		}

		/**
		 * A null point is ignored, so the last known position stays drawn.
		 */
		public void setGpsMapPoint(Point gpsMapPoint) {
			if (gpsMapPoint == null)
				return;
			this.gpsMapPoint = gpsMapPoint;
			updateCurrentInfo();
		}

		/**
		 * Converts the GPS point to screen pixels and hit-tests the hole layer to get "numserial"
		 * as holeNumber; when logged in, holeNumber 7 selects holes.get(6). When no hole is hit,
		 * holeNumber keeps its previous value. The GPS graphic is redrawn at the end.
		 */
		private void updateCurrentInfo() {
			updateGPSStatus();
			gpsScreenPoint = mapView.toScreenPoint(getGpsMapPoint());
			if (gpsScreenPoint == null)
				return;
			long[] featuresStatesID = hole_featureLayer.getFeatureIDs((float) gpsScreenPoint.getX(), (float) gpsScreenPoint.getY(), 0, 1);
			if (featuresStatesID != null && featuresStatesID.length > 0) {
				holeNumber = ((Short) hole_featureLayer.getFeature(featuresStatesID[0]).getAttributeValue("numserial")).shortValue();
			}
			if (appApplication.isLogin()) {
				List<Hole> holes = AppApplication.context().getHoles();

				if ((int) (info.holeNumber - 1) >= 0 && (int) (info.holeNumber - 1) < holes.size()) {
					info.hole = holes.get((int) (info.holeNumber - 1));
				}
			}
			drawGpsPoint();

		}

	}

	@Override
	public void gpsChange() {
		Point point = new Point(appApplication.longitude, appApplication.latitude);
		if (info != null) {
			Point mapPoint = (Point) GeometryEngine.project(point, SpatialReference.create(4326),
				featureLayer.getDefaultSpatialReference());
			info.setGpsMapPoint(mapPoint);
		}

	}

	@Override
	public void gpsStatusChange(GpsService.Status gpsStatus) {
		updateGPSStatus();
	}

	/**
	 * A disabled GPS shows the off text and returns. Otherwise the label shows the on text, then
	 * GpsService status refines it: 1 searching, 2 stopped, 3 hides the label. Values below -1 or
	 * not listed leave the on text.
	 */
	private void updateGPSStatus() {
		if (!AppApplication.isGpsEnable(getActivity())) {
			tv_start_gps.setText("GPS已关闭");
			tv_start_gps.setVisibility(View.VISIBLE);
			return;
		} else {
			tv_start_gps.setText("GPS已打开");
			tv_start_gps.setVisibility(View.VISIBLE);

		}
		if (GpsService.getGpsStatus() < -1)
			return;

		switch (GpsService.getGpsStatus()) {
			case 1 :// 打开
				tv_start_gps.setText("正在搜索GPS..");
				tv_start_gps.setVisibility(View.VISIBLE);
				break;
			case 2 :// 停止
				tv_start_gps.setText("GPS已停止");
				tv_start_gps.setVisibility(View.VISIBLE);
				break;
			case 3 :// 定位成功
				tv_start_gps.setText("正在定位...");
				tv_start_gps.setVisibility(View.GONE);
				break;

		}

	}

	/**
	 * Lock for mark_holes, which the hole-layer query callback reads and changes.
	 */
	private Object holeHavaGroupLock = new Object();
	/**
	 * 球洞上的标记
	 */
	private List<HoleHaveMark> mark_holes = new ArrayList<>();
	/**
	 * Marks a hole fill; two marks are equal when their holes have the same holcod, and graphic_id
	 * comes from Mark.
	 */
	class HoleHaveMark extends Mark {

		public Hole hole;

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o instanceof HoleHaveMark) {
				if ((((HoleHaveMark) o).hole.getHolcod()).equals(hole.getHolcod()))
					return true;
				else
					return false;
			}
			return false;
		}

	}

	private List<MarkGroup> mark_groups;

	/**
	 * Marks a group on the map; equality is by group code, and geometry and symbol are kept for
	 * hit-testing taps.
	 */
	class MarkGroup extends Mark {

		public Geometry geometry;
		public Symbol symbol;
		public GolfGroup golfGroup;

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o instanceof MarkGroup) {
				if ((((MarkGroup) o).golfGroup.getGrocod()).equals(golfGroup.getGrocod()))
					return true;
				else
					return false;
			}
			return false;
		}

	}

	@Override
	public void groupsUpdate() {
		updateGroupesToUi();
		onHolePilingUpdate();

	}

	/**
	 * 在地图上绘制或更新各球组的位置标记
	 */
	private void updateGroupesToUi() {
		// Skips null groups and groups whose revx or revy is not positive, and uses revx/revy
		// directly as map coordinates. The icon depends on getOnLine, is shifted up by half its
		// height and carries the group number as white text. A mark with the same code and an id
		// above 0 is updated in place; otherwise a new graphic and mark are added.
		List<GolfGroup> list = appApplication.getGolfGroups();
		if (list == null || list.size() <= 0 || graphicsLayer == null)
			return;
		if (mark_groups == null) {
			mark_groups = new ArrayList<>();
		}
		for (GolfGroup info : list) {
			if (info == null)
				continue;
			if (info.getRevx() <= 0)
				continue;
			if (info.getRevy() <= 0)
				continue;

			Drawable symbol_gis_group = info.getOnLine() == 1 ? getResources().getDrawable(R.drawable.gis_group_icon) : getResources()
				.getDrawable(R.drawable.gis_group_icon_offline);

			PictureMarkerSymbol ssMarkerSymbol = new PictureMarkerSymbol(symbol_gis_group);
			ssMarkerSymbol.setOffsetY(ssMarkerSymbol.getHeight() / 2);
			CompositeSymbol compositeSymbol = new CompositeSymbol();
			compositeSymbol.add(ssMarkerSymbol);
			TextSymbol textSymbol = new TextSymbol(20, info.getGronum(), Color.WHITE);
			compositeSymbol.add(textSymbol);

			Point point = new Point(info.getRevx(), info.getRevy());

			MarkGroup markGroup = new MarkGroup();
			markGroup.golfGroup = info;
			markGroup.geometry = point;
			markGroup.symbol = compositeSymbol;

			Iterator<MarkGroup> iterator = mark_groups.iterator();
			boolean isF_group = false;
			while (iterator.hasNext()) {
				MarkGroup group = iterator.next();

				if (group.equals(markGroup) && group.graphic_id > 0) {
					isF_group = true;
					group.golfGroup = info;
					group.geometry = point;
					group.symbol = compositeSymbol;
					graphicsLayer.updateGraphic(group.graphic_id, new Graphic(point, compositeSymbol));
					break;

				}
			}
			if (!isF_group) {
				markGroup.graphic_id = addGraphic(new Graphic(point, compositeSymbol), false);
				mark_groups.add(markGroup);
			}

		}

	}

	/**
	 * Element names indexed by a feature's "element" attribute in the tap callout.
	 */
	private String[] element = { "道路", "发球台", "球道", "果岭", "沙坑", "会所" };
	private View.OnClickListener groupInfoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens group details for the GolfGroup stored in the callout's tag.
			mFragmentHandledInterface.chaildAttachFragment(PatrolGroupInfoFragment.newInstance((GolfGroup) v.getTag()),
				PatrolGroupInfoFragment.class.getName(), true);
		}
	};
	private View.OnClickListener groupMsgClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag == null)
				return;
			if (tag instanceof GolfGroup) {
				GolfGroup gplBean = (GolfGroup) tag;
				if (gplBean == null)
					return;
				if (mFragmentHandledInterface != null) {
					// Reuses the stored chat record for this group and owner code, or builds a new
					// one. A group with depsta 2 gets state -1 and a notice, so chat is blocked;
					// any other depsta gets state 1. The chat fragment is attached using the chat
					// id as its tag.
					MsgObj msgObj = DBHelper.getInstance(CruiseManagerFragment.this.mContext).getMsgObj(gplBean.getGrocod(), AppApplication.context().getOwnerCode());
					if (msgObj == null) {
						msgObj = new MsgObj(gplBean.getGrocod(), null, 9, gplBean.getGronum(), 0, 1, AppApplication
							.context().getLoginCleckCode(), null);
					}
					if (gplBean.getDepsta() == 2) {
						msgObj.setState(-1);
						msgObj.setRemind("当前客户已经回场，不能再进行通讯！");
					} else {
						msgObj.setState(1);
					}

					mFragmentHandledInterface.chaildAttachFragment(PatrolChatFragment.newInstance(msgObj, gplBean), msgObj.getChatId(), false);
				}
			}
		}
	};

	@Override
	public boolean needFinishWarning() {
		// Leaving this screen never asks for confirmation.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void selectMark(MarkDistance markDistance) {

	}

	class Holder {
		public TextView hole_number;
		public TextView hole_name;
		public TextView hole_length;
		public TextView par_count;
		public TextView hole_group;
		public TextView hole_place_name;
	}

	@Override
	public void cruiseLoginSucesss() {

	}

}
