/*
 * Runs the screen where a clerk assembles a playing group from customer cards, caddies, carts, a
 * tracking device, a hole count and a start hole, then submits it. onCreate fetches the setup
 * lists, then customer cards and devices; the typed-in caddie, cart and device numbers are matched
 * against those lists, and the resulting selections are drawn into grids through the shared
 * handler. A press on Set_up runs createGroup, which validates the inputs, joins codes with "_"
 * and passes them to createGroupAsy. The isCreate flag blocks a second submission while a request
 * is pending, and the radio and spinner listeners keep holeGroupCod, loctype and starHole current
 * for that request.
 */
package com.galtavik.xygolf.ui.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.CreateGroupAsy;
import com.galtavik.xygolf.asy.GetCreateGroupInfoAsy;
import com.galtavik.xygolf.asy.GetCustomerCardsAsy;
import com.galtavik.xygolf.asy.GetDeviceData;
import com.galtavik.xygolf.asy.GetGroupData;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.DeviceData;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.HoleGroup;
import com.galtavik.xygolf.bean.Holemun;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.bean.Paramdict;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.dlg.InformDlg;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.oss.Callback;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.ui.more.LoginMenuUi;
import com.galtavik.xygolf.util.KeyBoardUtils;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.RequestFailedListener;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.Utils;
import com.galtavik.xygolf.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupUII extends BaseActivity implements View.OnClickListener{
	
	private EditText editNumber,carEditText,deviceEdit;
	private TextView Set_up,deviceNum;
	private List<Caddie> mCaddies; 
	private List<Cart> mCarts; 
	private List<Paramdict> mHoleTypes;
	private List<Caddie> mShowCaddies=new ArrayList<Caddie>();
	private List<Cart> mShowCarts=new ArrayList<Cart>();
	private GridLayout mCaddieGL,mCarGL;
	private ImageButton mAddCaddieIB,mAddCarIB,mAddDevice;
	private RadioGroup mCustomrRG,mGpsSetting;
	private LinearLayout rootView,mDeviceLayout;
	private TextView cancel_Tv;
	/**
	 * MAX_CADDIE_NUM and MAX_CART_NUM are checked by the handler and the delete buttons. When a
	 * list reaches 4 entries its input field and add button are hidden, and they come back when
	 * the list drops below 4.
	 */
	public static final int MAX_CUSTOMS_NUM=4,MAX_CADDIE_NUM=4,MAX_CART_NUM=4;
	/**
	 * Filled by splitting the customer-card reply on ";", so "a;b;c" gives three entries. It stays
	 * null until that reply arrives, and createGroup uses only the first cusNum entries.
	 */
	private String[] customerCards;
	/**
	 * Handler codes for the parsed hole-group and start-hole lists; the handler also takes the
	 * literal codes 1111 (caddie added) and 2222 (cart added).
	 */
	private static final int MSG_GROUPS_OK = 3301;
	private static final int MSG_HOLS_OK = 3333;
	/**
	 * Starts at "18" to match radioBtn_SHIBA, which initView checks before it attaches the
	 * listener, so the listener never sets this value for the default.
	 */
	private String holeGroupCod="18";
	private String tclnum;
	/**
	 * Holds the start hole sent with the request; it is replaced by the spinner's selection once
	 * the start-hole list loads.
	 */
	private String starHole = "A1";
	/**
	 * "1" means the three_device option is chosen and a device is required; "0" means phone mode.
	 * It is kept in step with the stored create_loctype parameter.
	 */
	private String loctype = "1";
	private List<Holemun>holesnum;
	private Spinner starHoleSpinner;
	private RadioGroup mHoleTypeRG;
	private List<HoleGroup>holegroups;
	/**
	 * Time of the last back press counted by exit(); a second press within 2000 ms ends the
	 * process.
	 */
	private long clickTime=0;
	@Override
	public void onCruiseLoginSuccess() {
		super.onCruiseLoginSuccess();
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		super.addContentView(view, params);
	}
	
	/**
	 * Results from any started activity are ignored, and super is not called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_group1);
		// initView must run before the fetch below, because the async callbacks use the views it
		// binds.
		initView();
		initSpinner();
		// Resets the stored location type to "1" so it matches the default radio selection made in
		// initView.
		AppConfig.setAppParams(this, "create_loctype", "1");
		// Only the first listener does any work; the second one does nothing, so on failure every
		// list stays null and getDeviceData is never called.
		new GetCreateGroupInfoAsy(this, true, new OnHandleObjListener() {
			
			@Override
			public void onHandle(Object response) {
				try {
					// The reply is taken to be a JSON string. Each key is optional, and a missing
					// key leaves its list unchanged.
					JSONObject jo = new JSONObject((String)response);
					CreateGroupUII.E("jo", jo.toString());
					if(jo.has("carts")) {
						mCarts = Cart.parseList(jo.getString("carts"));                        	
					}
					if(jo.has("caddys")) {
						mCaddies = Caddie.parseList(jo.getString("caddys"));
					}
					if(jo.has("holes")) {
						mHoleTypes = Paramdict.parseList(jo.getString("holes"));
						for (int i = 0; i < mHoleTypes.size(); i++) {
							Log.i("wan", "Paramdict"+mHoleTypes.get(i).getPdnam());
						}
					}
					if(jo.has("holeLists")) {
						holesnum= Holemun.parseList(jo.getString("holeLists"));
						// The spinner adapter is built on the handler, after this parse returns.
						handler.sendEmptyMessage(CreateGroupUII.MSG_HOLS_OK);
						
					}
					if(jo.has("holegroups")) {
						// The handler hides the hole-count buttons the course cannot support.
						holegroups= HoleGroup.parseList(jo.getString("holegroups"));
						handler.sendEmptyMessage(MSG_GROUPS_OK);
						
					}
					if (mCarts != null && mCarts.size() > 0 && mCaddies != null && mCaddies.size() > 0 && mHoleTypes != null && mHoleTypes.size() > 0) {
						
					} 
					
					// Pre-check the caddie that belongs to the logged-in clerk
					if (mCaddies != null) {
						for (Caddie caddie : mCaddies) {
							if (caddie.getEmpcod().equals(AppApplication.context().getLoginCleckCode())) {
								caddie.setChecked(true);
								break;
							}
						}
					}
					
					// Customer cards are requested only if the parse above finished. Until the
					// reply arrives, customerCards stays null and createGroup shows its prompt
					// and creates no group.
					new GetCustomerCardsAsy(CreateGroupUII.this, true, new OnHandleObjListener() {
						
						@Override
						public void onHandle(Object response) {
							String result = (String) response;
							if (!StringUtils.isEmpty(result)) {
								customerCards = result.split(";");
							}
						}

					}, null).executeAsy();
										
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (AppException e) {
					e.printStackTrace();
				}
				// The device list is requested only after the setup reply has been handled,
				// whether or not parsing succeeded.
				getDeviceData();
			}
		}, new OnHandleObjListener() {
			
			@Override
			public void onHandle(Object response) {
			}
		}).executeAsy();
		
	}


	/**
	 * Filled by getDeviceData and searched by addDevice. While it is null or empty, addDevice only
	 * shows a prompt.
	 */
	private List<DeviceData> mDevices;
	
	
	
	// Logs long text in chunks that fit logcat's line limit
	public static void E(String tag,String msg){  
		  // The chunk size shrinks with the tag length. With the tag "jo", logLimit is 1999, so a
		  // 5000-character message is logged as 1999, 1999 and 1002 characters.
		  int logLimit = 2001 - tag.length();  
		  while(msg.length() > logLimit) {  
			  String logContent = msg.substring(0, logLimit);  
			  msg = msg.substring(logLimit);  
			  Log.e(tag, logContent); 
		  }  
		  Log.e(tag, msg); 
		} 
	
	
	/**
	 * Only the single-argument success callback parses anything. An empty result, a missing
	 * "device" key, a parse error or a failure leaves mDevices as it was.
	 */
	private void getDeviceData() {
		new GetDeviceData(this,new Callback() {
			
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						if(jsonObj.has("device")) {
							mDevices = DeviceData.parseList(jsonObj.getString("device"));                        	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (AppException e) {
						e.printStackTrace();
					}
					
				}
			}
			
			@Override
			public void onSuccess(String result, String newVersion, String description, String url) {
				
			}
			
			@Override
			public void onFailure(String result) {
				
			}
		}).executeAsy();
	}

	/**
	 * Binds the views and wires the click, radio and editor listeners. The default radio
	 * selections are made before their listeners are attached, so the matching field defaults are
	 * set in the field initializers instead.
	 */
	private void initView() {
		rootView = (LinearLayout) findViewById(R.id.RootView);
		carEditText=(EditText) findViewById(R.id.car_number);
		editNumber = (EditText) findViewById(R.id.caddie_number);
		cancel_Tv = (TextView) findViewById(R.id.cancel_Tv);
		cancel_Tv.setOnClickListener(this);
		Set_up = (TextView) findViewById(R.id.Set_up);
		Set_up.setOnClickListener(this);
		TextView titleTV = (TextView) findViewById(R.id.title_tv);
		titleTV.setText("组建客户组");
		ImageButton titleLeftOnClick = (ImageButton) findViewById(R.id.title_left);
		titleLeftOnClick.setVisibility(View.VISIBLE);
		titleLeftOnClick.setOnClickListener(this);
		titleLeftOnClick.setImageResource(R.drawable.all_imageview_back_selecter);
		mHoleTypeRG = (RadioGroup) findViewById(R.id.hole_type_rg);
		mCustomrRG = (RadioGroup) findViewById(R.id.cus_num);
		mGpsSetting = (RadioGroup) findViewById(R.id.gps_setting);
		mDeviceLayout = (LinearLayout) findViewById(R.id.device_layout);
		mAddCaddieIB = (ImageButton) findViewById(R.id.add_caddie);
		mAddCarIB = (ImageButton) findViewById(R.id.add_car);
		mAddCaddieIB.setOnClickListener(this);
		mAddCarIB.setOnClickListener(this);
		mCaddieGL = (GridLayout) findViewById(R.id.caddie_grid);
		mCarGL = (GridLayout) findViewById(R.id.car_grid);
		mAddDevice = (ImageButton) findViewById(R.id.add_device);
		mAddDevice.setOnClickListener(this);
		deviceEdit = (EditText) findViewById(R.id.device_edit);
		mHoleTypeRG.check( R.id.radioBtn_SHIBA);
		
		mGpsSetting.check(R.id.three_device);
		deviceNum = (TextView) findViewById(R.id.device_num);
		mGpsSetting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Selecting the phone option hides the device row, and createGroup then skips its
				// device check. Any id other than these two changes nothing.
				switch (checkedId) {
				case R.id.three_device:
					loctype="1";
					AppConfig.setAppParams(CreateGroupUII.this, "create_loctype", "1");
					mDeviceLayout.setVisibility(View.VISIBLE);
					break;
				case R.id.phone:
					loctype="0";
					AppConfig.setAppParams(CreateGroupUII.this, "create_loctype", "0");
					mDeviceLayout.setVisibility(View.GONE);
					break;
				}
			}
		});
		mHoleTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				// Three buttons map to "9", and the others map to "18", "27" and "36". An id that
				// is not listed leaves the previous value in place.
				switch (id) {
				case R.id.radioBtn_HOUJIU:
					holeGroupCod="9";
					Log.i("wan", "hole:"+holeGroupCod);
					
					break;
				case R.id.radioBtn_QIANJIU:
					holeGroupCod="9";
					Log.i("wan", "hole:"+holeGroupCod);
					break;
				case R.id.radioBtn_SHIBA:
					holeGroupCod="18";
					Log.i("wan", "hole:"+holeGroupCod);
					break;
				case R.id.radioBtn_erqi:
					holeGroupCod="27";
					Log.i("wan", "hole:"+holeGroupCod);
					break;
				case	R.id.radioBtn_sanliu:
					holeGroupCod="36";
					Log.i("wan", "hole:"+holeGroupCod);
					break;
				case	R.id.radioBtn_zhongjiu:
					holeGroupCod="9";
					Log.i("wan", "hole:"+holeGroupCod);
					break;
				default:
					break;
				}
			}
		});
		carEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
				// Both the keyboard's Done action and a hardware Enter key add the typed cart.
				// Returning true consumes the event.
				if(actionId == EditorInfo.IME_ACTION_DONE || (arg2!=null && arg2.getKeyCode()==KeyEvent.KEYCODE_ENTER)){
					addCar();
					return true;  
				}  
				return false;
			}
		});
		editNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
				if(actionId == EditorInfo.IME_ACTION_DONE || (arg2!=null && arg2.getKeyCode()==KeyEvent.KEYCODE_ENTER)){
					addCaddie();
					return true;  
				}  
				return false;
			}
		});
		deviceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
				if(actionId == EditorInfo.IME_ACTION_DONE || (arg2!=null && arg2.getKeyCode()==KeyEvent.KEYCODE_ENTER)){
					addDevice();
					return true;  
				}  
				return false;
			}
		});
		
		// A tap on the background is routed to onClick, whose RootView case closes the keyboard
		// for the caddie and cart fields.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreateGroupUII.this.onClick(v);
			}
		});
	}
	/**
	 * The selected position indexes holesnum directly, because the adapter is built from holesnum
	 * in the same order. The adapter is only set once holesnum is non-empty.
	 */
	private void initSpinner() {
		starHoleSpinner = (Spinner) findViewById(R.id.start_holes);
		starHoleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				
				if (!holesnum.isEmpty()) {
					starHole = holesnum.get(arg2).getHolnum();
				}

				
				   
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	private void initHoletypsView() {
		if (mHoleTypes != null && mHoleTypes.size() > 0) {
			for (Paramdict holetype : mHoleTypes) {
				RadioButton holeRBtn = new RadioButton(this);
				RadioGroup.LayoutParams holeRLP = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.dimen_35_dip));
				if (!holetype.equals(mHoleTypes.get(mHoleTypes.size() - 1))) {
					holeRLP.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);
				}
				holeRLP.gravity = Gravity.CENTER_VERTICAL;
				holeRLP.weight = 1;
				holeRBtn.setGravity(Gravity.CENTER);
				holeRBtn.setLayoutParams(holeRLP);
				Drawable drawable1 = getResources().getDrawable(R.drawable.transparency);
				drawable1.setBounds(1, 1, 1, 1);
				holeRBtn.setButtonDrawable(R.color.transparent);
				holeRBtn.setPadding(0, 0, 0, 0);
				holeRBtn.setButtonDrawable(R.drawable.transparency);
				holeRBtn.setBackgroundResource(R.drawable.hole_type_selector);
				holeRBtn.setText(holetype.getPdnam());
				
				
				holeRBtn.setTextColor(getResources().getColorStateList(R.color.hole_type_textcolor));
				ViewUtil.setTextBaseStyle(this, holeRBtn);
				mHoleTypeRG.addView(holeRBtn, holeRLP);
				
				if (holetype.getPdind() == 3) {
					holeRBtn.setChecked(true);
				}
				holeRBtn.setTag(holetype);
			}
		}
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {

		super.onPanelClosed(featureId, menu);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {

		super.onCreate(savedInstanceState, persistentState);
	}


	/**
	 * The handler is created with the activity, so every message runs on the main thread,
	 * including those sent from the async callbacks. Returning false marks a message as not fully
	 * handled.
	 */
	final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1111:
				// For example, when the fourth caddie is added the size reaches 4, so the input is
				// hidden; addCaddie then returns true at once because its button is gone.
				if (mShowCaddies.size() >= MAX_CADDIE_NUM) {
					editNumber.setVisibility(View.GONE);
					mAddCaddieIB.setVisibility(View.GONE);
				}
				updateCaddie();
				break;
			case 2222:
				if (mShowCarts.size() >= MAX_CART_NUM) {
					carEditText.setVisibility(View.GONE);
					mAddCarIB.setVisibility(View.GONE);
				}
				updateCart();
				break;

			case MSG_HOLS_OK:
				// Each spinner label is the hole number at the same index. setCentered centers the
				// text in both the closed view and the drop-down rows, and setSelection(0) makes
				// the first hole the start hole through the item listener.
				if( !holesnum.isEmpty() && holesnum != null) {
					List<String> strHoles = new ArrayList<String>();
					for(int i= 0;i < holesnum.size();i++) {
						strHoles.add(holesnum.get(i).getHolnum());
					}
					
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(CreateGroupUII.this, android.R.layout.simple_spinner_item, strHoles) {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							return setCentered(super.getView(position, convertView, parent));
						}
						@Override
						public View getDropDownView(int position, View convertView, ViewGroup parent) {
							return setCentered(super.getDropDownView(position, convertView, parent));
						}
						private View setCentered(View view) {
							TextView textView = (TextView)view.findViewById(android.R.id.text1);
							textView.setGravity(Gravity.CENTER);
							return view;
						}
					};
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					starHoleSpinner.setAdapter(adapter);
					starHoleSpinner.setSelection(0);
					
				}
				break;
			case MSG_GROUPS_OK:
				// Two hole groups hide the 27- and 36-hole options, and three groups hide only 36.
				// One group, or four or more, leaves every option visible.
				if((holegroups == null || holegroups.isEmpty())) {
					break;
				}
				// Hide the hole counts the course does not have enough hole groups for
				if( holegroups.size() == 2) {
					findViewById(R.id.radioBtn_erqi).setVisibility(View.GONE);
					findViewById(R.id.radioBtn_sanliu).setVisibility(View.GONE);
				}
				if( holegroups.size() == 3) {
					findViewById(R.id.radioBtn_sanliu).setVisibility(View.GONE);
				}


				break;
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Set_up:
			// If createGroup stops during validation, isCreate stays true and the label is
			// restored at once. If a request was sent, isCreate is false and the label keeps its
			// in-progress text until a callback resets it.
			if (isCreate) {
				Set_up.setText("建组中");
				createGroup();
				if (isCreate) {
					Set_up.setText("建组并下场");
				}
			} else {
				Toast.makeText(this, "建组中，请等待...", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.cancel_Tv:
			finish();
			break;
		// The title back button opens the login menu and closes this screen, while cancel only
		// closes it.
		case R.id.title_left:
			Intent intent = new Intent(this, LoginMenuUi.class);
			startActivity(intent);
			finish();
			break;
		case R.id.add_caddie:
			addCaddie();
			break;
		case R.id.add_car:
			addCar();
			break;
		case R.id.add_device:
			addDevice();
			break;
		case R.id.RootView:
			KeyBoardUtils.closeKeybord(carEditText, CreateGroupUII.this);
			KeyBoardUtils.closeKeybord(editNumber, CreateGroupUII.this);
			break;
		case R.id.title_right:
			createGroup();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when the caddie was added, or when the cap has already hidden the add button,
	 * so createGroup can continue. The typed code is matched against cadnum in the fetched list. A
	 * code already in the group, an unknown code, or a list that has not loaded yet returns false
	 * with a toast.
	 */
	private boolean addCaddie() {
		if (mAddCaddieIB.getVisibility() == View.GONE) {
			return true;
		}
		String caddieCode = editNumber.getText().toString().trim();
		
		
		if (StringUtils.isEmpty(caddieCode)) {
			Toast.makeText(this, "请输入要添加的球童编号", Toast.LENGTH_LONG).show();
			return false;
		}
		
		if (caddieCode != null && !caddieCode.equals("")) {
			if (mCaddies != null && mCaddies.size() > 0) {
				for (Caddie caddie : mCaddies) {
					if (caddie.getCadnum().equals(caddieCode)) {
						// contains relies on Caddie equality, so the same fetched object cannot be
						// added twice.
						if (!mShowCaddies.contains(caddie)) {
							mShowCaddies.add(caddie);
							handler.sendEmptyMessage(1111);
							editNumber.setText("");
							return true;
						}
						Utils.showToast(this, "该组中已有该球童");
						editNumber.setText("");
						return false;
					}
				}
				Utils.showToast(this, "系统中没有" + caddieCode + "球童或者此球童不是可用状态");
				editNumber.setText("");
				return false;
			}
			Utils.showToast(this, "没有获取到有效的球童信息");
			return false;
		}
		Utils.showToast(this, "输入不合法请重新输入");
		return false;

	}

    /**
     * True when no create request is pending; createGroupAsy sets it to false, and each of its
     * callbacks sets it back to true.
     */
    boolean isCreate = true;

    /**
     * Follows the same rules as addCaddie, but for carts matched by carnum. Empty input reaches
     * the final prompt instead of an early check.
     */
    private boolean addCar() {
		if (mAddCarIB.getVisibility() == View.GONE) {
			return true;
		}
		String carCode = carEditText.getText().toString().trim();
		
		if (carCode != null && !carCode.equals("")) {
			if (mCarts != null && mCarts.size() > 0) {
				for (Cart cart : mCarts) {
					if (cart.getCarnum().equals(carCode)) {
						if (!mShowCarts.contains(cart)) {
							mShowCarts.add(cart);
							handler.sendEmptyMessage(2222);
							carEditText.setText("");
							return true;
						}
						Utils.showToast(this, "该组中已有该球车");
						carEditText.setText("");
						return false;
					}
				}
				Utils.showToast(this, "系统中没有" + carCode + "球车或者此球车不是可用状态");
				carEditText.setText("");
				return false;
			}
			Utils.showToast(this, "没有获取到有效的球车信息");
			return false;
		}
		Utils.showToast(this, "请输入要添加的球车编号");
		return false;

	}
    
	/**
	 * The match is shown by putting the device's tag into deviceNum, which createGroup later
	 * reads. Every path past the visibility check returns false.
	 */
	private boolean addDevice() {
    	if (mAddDevice.getVisibility() == View.GONE) {
			return true;
		}
		String deviceCode = deviceEdit.getText().toString().trim();
		
		if (!TextUtils.isEmpty(deviceCode)) {
			if (mDevices != null && mDevices.size() > 0) {
				boolean hasDevice = false;
				// The loop does not stop at the first match, so when numbers repeat the last
				// matching device's tag is the one kept.
				for (DeviceData device : mDevices) {
					if (device.getPadshownum().equals(deviceCode)) {
						deviceNum.setText(device.getPadtag());
						deviceEdit.setText("");
						int elec = Integer.valueOf(device.getElecquantity());
						// The charge is parsed from a string; a value such as "8" is at or below
						// 10 and triggers the charge prompt, but the device is still selected.
						if(elec <= 10){
							CommonConfirmAlert.showOkPromptAlert(this, getString(R.string.prompt), "该设备电量为" + elec + "%,请充电");
						}
						hasDevice = true;
					}   
				}
				if (!hasDevice) {
					Utils.showToast(this, "系统中没有" + deviceCode + "设备或者此设备不是可用状态");
					deviceEdit.setText("");
					return false;
				}
			}
			else {
				Utils.showToast(this, "没有获取到有效的设备信息");
			}
			
			return false;
		}
		else {
			Utils.showToast(this, "请输入要添加的设备编号");
		}
		
		
		return false;

	}

	@Override
	public void onBackPressed() {
		// Back closes the screen directly, without the double-press exit.
		finish();
	}
	
	private void editCart() {
		if (mCarts != null && mCarts.size() > 0) {
			ShowSelectCaddieCart.showCarts(this, mCarts, new OnHandleObjListener() {

				@Override
				public void onHandle(Object response) {					
					updateCart();	
				}
			});
		}
		else {
			Toast.makeText(this, "没有可用的球车！", Toast.LENGTH_LONG).show();
		}
	}
	
	private void editCaddie() {
		if (mCaddies != null && mCaddies.size() > 0) {
			ShowSelectCaddieCart.showCaddies(this, mCaddies, new OnHandleObjListener() {
				
				@Override
				public void onHandle(Object response) {
					updateCaddie();
				}
			});
		}
		else {
			Toast.makeText(this, "没有可用的球童！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Rebuilds the whole cart grid from mShowCarts, with each tile showing the cart number and
	 * seat count. A tile's delete button unchecks the cart, removes the tile and the list entry,
	 * and shows the input again once the list is under the cap.
	 */
	private void updateCart() {
		mCarGL.removeAllViews();
		for(final Cart cart : mShowCarts) {
			final View cartView = View.inflate(CreateGroupUII.this, R.layout.caddie_cart_checked, null);
			TextView cartnumTV = (TextView) cartView.findViewById(R.id.text);
			ImageButton image = (ImageButton) cartView.findViewById(R.id.delete);
			cartnumTV.setText(cart.getCarnum() + "    " + cart.getCarsea() + "座");
			image.setVisibility(View.VISIBLE);
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					cart.setChecked(false);
					mCarGL.removeView(cartView);
					mShowCarts.remove(cart);
					if (mShowCarts.size() < MAX_CART_NUM) {
						carEditText.setVisibility(View.VISIBLE);
						mAddCarIB.setVisibility(View.VISIBLE);
					}
				}
			});
			cartView.setTag(cart);
			mCarGL.addView(cartView);
		}
	}
		
	/**
	 * Rebuilds the caddie grid the same way, with each tile showing the caddie's number and name.
	 */
	private void updateCaddie() {
		mCaddieGL.removeAllViews();
		for(final Caddie caddie : mShowCaddies) {
			final View caddieView = View.inflate(CreateGroupUII.this, R.layout.caddie_cart_checked, null);
			TextView cadnumTV = (TextView) caddieView.findViewById(R.id.text);
			ImageButton image = (ImageButton) caddieView.findViewById(R.id.delete);
			cadnumTV.setText(caddie.getCadnum() + "    " + caddie.getCadnam());
			image.setVisibility(View.VISIBLE);
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					caddie.setChecked(false);
					mCaddieGL.removeView(caddieView);
					mShowCaddies.remove(caddie);
					if (mShowCaddies.size() < MAX_CADDIE_NUM) {
						editNumber.setVisibility(View.VISIBLE);
						mAddCaddieIB.setVisibility(View.VISIBLE);
					}
				}
			});
			caddieView.setTag(caddie);
			mCaddieGL.addView(caddieView);
		}
	}
	
	/**
	 * Checks the inputs in order: customer count, hole type, caddies, carts, and then the device
	 * in device mode. Any failure shows a prompt and returns before isCreate changes. Text still
	 * sitting in the caddie or cart field is added first, so a typed but unconfirmed number
	 * counts.
	 */
	private void createGroup() {		
		String customers = "";
		int cusNum = 0;
		switch (mCustomrRG.getCheckedRadioButtonId()) {
		case R.id.one:
			cusNum = 1;
			break;
		case R.id.two:
			cusNum = 2;
			break;
		case R.id.three:
			cusNum = 3;
			break;
		case R.id.four:
			cusNum = 4;
			break;
		}
		// For example, the cards "c1;c2;c3" with two customers chosen give "c1_c2". Choosing more
		// customers than there are cards stops with a prompt.
		if (customerCards != null && customerCards.length > 0) {
			if (customerCards.length < cusNum) {
				Toast.makeText(this, "请选择客户人数", Toast.LENGTH_LONG).show();
				return;
			}
			if (cusNum == 4) {
				customers = customerCards[0] + "_" + customerCards[1] + "_" + customerCards[2] + "_" + customerCards[3];
			}
			else if (cusNum == 3) {
				customers = customerCards[0] + "_" + customerCards[1] + "_" + customerCards[2];
			}
			else if (cusNum == 2) {
				customers = customerCards[0] + "_" + customerCards[1];
			}
			else if (cusNum == 1) {
				customers = customerCards[0]; 
			}
		}
		else {
			Toast.makeText(this, "请选择客户人数", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(holeGroupCod == null){
			Toast.makeText(this, "请选择球洞类型",Toast.LENGTH_LONG).show();
			return;
		}
		
		if (!StringUtils.isEmpty(editNumber.getText().toString())) {
			if (!addCaddie()) {
				return;
			}
		}
		
		// For example, caddies C1 and C2 build "C1_C2_", and the trailing "_" is then removed to
		// give "C1_C2".
		String caddies = "";
		for(Caddie caddie : mShowCaddies) {
			caddies += caddie.getCadnum() + "_";
		}
		if (caddies.equals("")) {
			Toast.makeText(this, "请输入要添加的球童编号", Toast.LENGTH_LONG).show();
			return;
		}
		else {
			caddies = caddies.substring(0, caddies.length() - 1);
		}
		
		if (!StringUtils.isEmpty(carEditText.getText().toString())) {
			if (!addCar()) {
				return;
			}
		}
		
		String carts = "";
		for(Cart cart : mShowCarts) {
			carts += cart.getCarnum() + "_";
		}
		if (carts.length() > 1) {
			carts = carts.substring(0, carts.length() - 1);
		}
		
		
		// A group needs at least one cart; the alert's button does nothing, and no request is
		// sent.
		if (StringUtils.isEmpty(carts)) {
			CommonConfirmAlert.showOkCancletAlert(this, "没有球车", "请添加球车信息", "确定", new OnHandleListener() {
				
				@Override
				public void onHandle() {
					
				}
			});
			
			return;
		}
		
		// The device tag is prefixed, so "07" becomes "TCL_07". In phone mode the tclnum field
		// keeps its previous value, which is null at first.
		if(loctype.equals("1")){
			String tclnum = deviceNum.getText().toString();
			if(TextUtils.isEmpty(tclnum)){
				Toast.makeText(this, "设备信息为空,请重新输入", Toast.LENGTH_LONG).show();
				return;
			}
			 this.tclnum = "TCL_"+tclnum;
		}
		createGroupAsy(customers, caddies, carts, starHole, loctype, this.tclnum);
	}
	
	/**
	 * Clears isCreate before sending, and each listener sets it back. On success, phone mode opens
	 * the waiting screen with the returned GolfGroup, and other modes open the main screen; either
	 * way this screen finishes. The hole-group code comes from the field rather than from a
	 * parameter.
	 */
	private void createGroupAsy(String customers, String caddies, String carts, String starHole, final String loctype, String tclNum) {
		isCreate = false;
		new CreateGroupAsy(this, true, new OnHandleObjListener() {

			@Override
			public void onHandle(Object response) {
				isCreate = true;
				if(loctype.equals("0")){
					Intent intent = new Intent(CreateGroupUII.this,WaitingPlayUi.class);
					intent.putExtra("data", (GolfGroup)response);
					startActivity(intent);
				}else{
					Intent intent = new Intent(CreateGroupUII.this,MainUi.class);
					startActivity(intent);
				}
				finish();
			}
		}, new OnHandleObjListener() {
				@Override
				public void onHandle(final Object response) {
					isCreate = true;
					Set_up.setText("建组并下场");
					if(response != null) {
						final HttpResult result = (HttpResult) response;
						switch (result.getCode()) {
						// Code -3 shows the server message. After 1 s it shows a progress message,
						// and after another 1 s it fetches the group data. All of this runs on the
						// application's handler, and if that handler is null nothing follows the
						// message.
						case -3:{
							// Show the message, then fetch the existing group and continue with it
							final InformDlg dlg = InformDlg.showDlg(CreateGroupUII.this);
							dlg.showInform(result.getMsg(),R.drawable.f090, false);
							final Handler handler = AppApplication.context().getAppHandle();
							if(handler != null) {
								handler.postDelayed(new Runnable() {
								
									@Override
									public void run() {
										dlg.showProgressDlg("将为你获取客户组信息");handler.postDelayed(new Runnable() {
										
									@Override
									public void run() {
										new GetGroupData(CreateGroupUII.this,false, new OnHandleObjListener() {
											
											@Override
											public void onHandle(Object response) {
												if(dlg != null && dlg.isShowing()) {
													dlg.dismiss();
												}
												GolfGroup golfGroup2= (GolfGroup)response;
												// The ping service starts before navigation. A
												// depsta of 0 opens the waiting screen with the
												// application's stored group rather than golfGroup2.
												AppApplication.startPingService(CreateGroupUII.this);
												if(golfGroup2.getDepsta()== 0){
													Intent intent = new Intent(CreateGroupUII.this,WaitingPlayUi.class);
													intent.putExtra("data", AppApplication.context().getGolfGroup());
													startActivity(intent);
												}else{
													Intent intent = new Intent(CreateGroupUII.this,MainUi.class);
													startActivity(intent);
												}
												
												finish();
											}
										}, new OnHandleObjListener() {
											
											@Override
											public void onHandle(Object response) {
												// If the group fetch fails, only the dialog is
												// dismissed, and the user stays on this screen.
												if(dlg != null && dlg.isShowing()) {
													dlg.dismiss();
												}
											}
										}).executeAsy();
									}
								},1000);
								}
								},1000);
							}
							break;
						}
						case -4:{
							Toast.makeText(CreateGroupUII.this, result.getMsg(), Toast.LENGTH_LONG).show();
							break;
						}
						default:
							Toast.makeText(CreateGroupUII.this, result.getMsg(), Toast.LENGTH_LONG).show();
							break;
						}
					}
				}
			}, new RequestFailedListener() {
				@Override
				public void requestFailed(Boolean isSuc) {
					// A failed request only re-enables submission and restores the button label.
					isCreate = true;
					Set_up.setText("建组并下场");
				}
			}).executeAsy("", customers, holeGroupCod, caddies, carts, starHole, loctype,tclNum);
	}

	private void exit() {
		if ((System.currentTimeMillis() - clickTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
			clickTime = System.currentTimeMillis();
		} else {
			System.exit(0);
		}
	}
	
	@Override
	protected void onStop() {		
		System.out.println("-----CreateGroupUII-------onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {		
		System.out.println("-----CreateGroupUII-------onDestroy");
		super.onDestroy();
	}

	private void setGridView(GridView gridview) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int size = (int) (80 * density);
		int totalSize = (int) (840 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalSize, LinearLayout.LayoutParams.FILL_PARENT);
		gridview.setLayoutParams(params);
		gridview.setColumnWidth((int) (size));
		gridview.setHorizontalSpacing(10);
		gridview.setStretchMode(GridView.NO_STRETCH);
		gridview.setNumColumns(10);
	}
}
