/*
 * Runs the chat screen for one event, keyed by the event's code. It loads stored messages from
 * DBHelper in pages of 20 into mmsgList, which ChatMsgAdapter shows in MsgListView. The user can
 * send text with emoticon spans, a hold-to-record MP3 clip, or a gallery or camera picture. Every
 * outgoing message is built and stored by createChatMsg, added to the list and handed to
 * SendMsgAsy. Send-state updates return through the ChatListener registered with ChatManager.
 * MP3Recorder reports through mHandler codes that drive a progress dialog and, on stop, send the
 * clip. Boolean flags keep the face panel, the other panel and the keyboard mutually exclusive.
 */
package com.galtavik.xygolf.ui.chat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.SendMsgAsy;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.mp3.MP3Recorder;
import com.galtavik.xygolf.service.OnPlayerUpdateListener;
import com.galtavik.xygolf.service.PlayService;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.util.FileUtils;
import com.galtavik.xygolf.util.HomeWatcher;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.TDevice;
import com.galtavik.xygolf.util.TimeUtil;
import com.galtavik.xygolf.util.Utils;
import com.galtavik.xygolf.view.chat.CirclePageIndicator;
import com.galtavik.xygolf.view.chat.JazzyViewPager;
import com.galtavik.xygolf.view.chat.MsgListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatUi extends BaseActivity implements ChatListener, OnItemClickListener, OnTouchListener,
		MsgListView.IXListViewListener, OnClickListener, OnPlayerUpdateListener {

	/**
	 * Transition effects for the pagers; the face pager picks one by the index
	 * AppConfig.getFaceEffect returns, so that index must fall within these 12 entries (0 to 11).
	 */
	private JazzyViewPager.TransitionEffect mEffects[] = {
			JazzyViewPager.TransitionEffect.Standard,
			JazzyViewPager.TransitionEffect.Tablet,
			JazzyViewPager.TransitionEffect.CubeIn,
			JazzyViewPager.TransitionEffect.CubeOut,
			JazzyViewPager.TransitionEffect.FlipVertical,
			JazzyViewPager.TransitionEffect.FlipHorizontal,
			JazzyViewPager.TransitionEffect.Stack,
			JazzyViewPager.TransitionEffect.ZoomIn,
			JazzyViewPager.TransitionEffect.ZoomOut,
			JazzyViewPager.TransitionEffect.RotateUp,
			JazzyViewPager.TransitionEffect.RotateDown,
			JazzyViewPager.TransitionEffect.Accordion };

	private WindowManager.LayoutParams params;
	/**
	 * 功能Item的当前页
	 */
	private int currentPage = 0;
	/**
	 * Page currently shown in the other-functions pager; kept by its indicator listener and used
	 * to turn a grid position into an action number.
	 */
	private int currentOtherPage = 0;
	/**
	 * True while the emoticon panel is visible; the back-key handler and face_btn read it to
	 * decide whether to hide or show the panel.
	 */
	private boolean isFaceShow = false;
	private boolean isOtherShow = false;
	/**
	 * True while the text field is shown and false while the hold-to-record button replaces it;
	 * audio_btn flips it after each switch.
	 */
	private boolean CuVoiceFlag = true;

	public static final String INTENT_DATA_EVENT = "chat_event";

	private EventBean mEvent;

	/**
	 * Starts this screen for an event; onCreate reads the bean back with getParcelableExtra, so
	 * the screen cannot open without this extra.
	 */
	public static void Launcher(Context context, EventBean bean) {
		Intent intent = new Intent(new Intent(context, ChatUi.class));
		intent.putExtra(INTENT_DATA_EVENT, bean);
		context.startActivity(intent);
	}

	private InputMethodManager imm;

	private HomeWatcher mHomeWatcher;// Home健监听

	// 初始界面
	private ImageButton audioBtn; // 录音
	private Button voiceBtn; // 录音
	private Button sendBtn; // 发送信息
	private ImageButton sendOrAddBtn; // 发送信息
	private ImageButton faceBtn; // 表情选择开关
	private EditText msgEt; // 信息输入框
	private LinearLayout faceLinearLayout; // 录音 表情选择 选项界面
	private LinearLayout otherLinearLayout; //
	private JazzyViewPager faceViewPager;
	private JazzyViewPager otherViewPager;
	
	private DBHelper mDbHelper;
	// 消息列表
	private MsgListView mMsgListView; 
	private TextView mTitle;
	private ImageView mTitleLeftBtn;
	private ImageView mBgIv;

	public static final int CHATMSG_PAGER_SIZE = 20;

	private List<ChatMsg> mmsgList = new ArrayList<ChatMsg>(); // 信息列表数据源
	/**
	 * Number of history pages loaded so far; page 1 is loaded at start and onRefresh increments it
	 * only when an older page actually returned rows.
	 */
	private int currentIndex = 1;

	private ChatMsgAdapter adapter;
	private List<String> keys;
	private ChatMsgLongClick mChatMsgLongClick;

	private Dialog mAudioDlg;
	private File mAudioPath;
	private File mCurrentPhotoFile;
	private MP3Recorder recorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The event must be read before initData, whose history query uses its code. initData must
		// run before initView, which binds the adapter it creates. initView must run before
		// initFacePage, which fills the pagers and panels that initView looks up.
		super.onCreate(savedInstanceState);

		mDbHelper = DBHelper.getInstance(this);
		
		setContentView(R.layout.chat_ui);
		mBgIv=(ImageView) findViewById(R.id.bg_iv);
		mEvent = getIntent().getParcelableExtra(INTENT_DATA_EVENT);
		ChatManager.getInstance().addChatListener(mEvent.getEvecod(), this);
		initTitle();
		initData();
		initView();
		initFacePage();
		AppApplication.context().setPlayerUpdateListener(this);
	}

	private void initTitle() {
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText("更换球童");
	}

	private void initData() {
		// Emoticon keys are copied from the same map whose values() supply the drawables, so the
		// face grid relies on keys.get(n) and values().toArray()[n] naming the same emoticon.
		Map<String, Integer> tempFaceMap = AppApplication.context().getFaceMap();
		Set<String> faceKeys = tempFaceMap.keySet();
		keys = new ArrayList<String>();
		keys.addAll(faceKeys);
		initMsgData();
		mChatMsgLongClick = new ChatMsgLongClick() {

			@Override
			public void LongClick(View v, final ChatMsg msg, String text) {
				// The long-click menu passes its action in the view id: 1 copies the text, 2
				// resends, 3 deletes from the database and the list.
				switch (v.getId()) {
				case 1:
					// 拷贝
					ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(text);
					break;
				case 2:
					// 重发
					switch (msg.getMsgType()) {
					case 1:
						msg.setMsgState(0);
						msg.setTime(TimeUtil.getChatTimeDate(System.currentTimeMillis()));
						adapter.notifyDataSetChanged();
						mMsgListView.smoothScrollToPosition(adapter.getCount());
						sendMsg(msg, null);
						break;
					case 2:
						if (!StringUtils.isEmpty(msg.getMsgContentNative())) {
							File voiceFile = new File(msg.getMsgContentNative());
							if (voiceFile.exists()) {
								msg.setMsgState(0);
								msg.setTime(TimeUtil.getChatTimeDate(System.currentTimeMillis()));
								adapter.notifyDataSetChanged();
								mMsgListView.smoothScrollToPosition(adapter.getCount());
								sendMsg(msg, voiceFile);
							}
						}
						break;
					}
					break;
				case 3:
					// 删除
					DBHelper.getInstance(ChatUi.this).deleteChatMst(msg.getMsgId());
					mmsgList.remove(msg);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
		adapter = new ChatMsgAdapter(this, mmsgList, msgClickListener, mChatMsgLongClick);
	}

	@SuppressLint("ResourceAsColor")
	private void initFacePage() {
		List<View> lv = new ArrayList<View>();
		// Builds 6 emoticon pages, one GridView per page; the page index goes to FaceAdapter, and
		// the click handler works out which emoticon was hit from currentPage.
		for (int i = 0; i < 6; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter pagerAdapter = new FacePageAdeapter(lv, faceViewPager);
		faceViewPager.setAdapter(pagerAdapter);
		faceViewPager.setCurrentItem(currentPage);
		faceViewPager.setTransitionEffect(mEffects[AppConfig.getFaceEffect(this)]);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(faceViewPager);
		pagerAdapter.notifyDataSetChanged();
		// The panels start hidden and are shown only by face_btn or send_add_btn.
		faceLinearLayout.setVisibility(View.GONE);

		indicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Kept so the face grid click can offset the position by the page number.
				currentPage = index;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 其他功能
		List<View> ll = new ArrayList<View>();
		for (int i = 0; i < 2; i++) {
			ll.add(getOtherGridView(i));
		}
		FacePageAdeapter otherPageAdapter = new FacePageAdeapter(ll, otherViewPager);
		otherViewPager.setAdapter(otherPageAdapter);
		otherViewPager.setCurrentItem(currentOtherPage);
		// The other-functions pager always uses mEffects[9], RotateUp, regardless of the
		// configured face effect.
		otherViewPager.setTransitionEffect(mEffects[9]);
		
		
		CirclePageIndicator otherIndicator = (CirclePageIndicator) findViewById(R.id.other_indicator);
		otherIndicator.setViewPager(otherViewPager);
		otherPageAdapter.notifyDataSetChanged();
		otherLinearLayout.setVisibility(View.GONE);
		otherIndicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				currentOtherPage = index;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}

	private GridView getOtherGridView(final int i) {
		GridView gv = new GridView(this);
		gv.setNumColumns(4);// 设置每行列数
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));// 屏蔽GridView默认点击效果
		gv.setBackgroundColor(Color.TRANSPARENT);// 背景透明
		gv.setCacheColorHint(0);// 屏蔽点击时默认背景
		gv.setHorizontalSpacing(5); // 水平间隔
		gv.setVerticalSpacing(5); // 竖直间隔
		gv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, //
				LayoutParams.MATCH_PARENT)); // 设置
		gv.setGravity(Gravity.CENTER);// 位置居中

		gv.setAdapter(new OtherAdpter(this, i));
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// Flattens page and cell into one action number, with 8 cells per page: page 0
				// cell 1 gives 1, page 1 cell 0 would give 8. Only 0 (pick from gallery) and 1
				// (take a photo) start anything; other numbers are ignored.
				int pos = currentOtherPage * 8 + position;

				switch (pos) {
				case 0:
					upLoadingByPictures();
					break;
				case 1:
					uploadingByTakePicture();
					break;
				}
			}
		});

		return gv;
	}

	private void upLoadingByPictures() {
		// Request code 2 marks a gallery pick; onActivityResult passes it to
		// FileUtils.pictureResult to turn the result into a file.
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

	public void uploadingByTakePicture() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The photo path is kept in a field because the camera writes to it and returns no data,
		// so onActivityResult hands it to FileUtils.pictureResult under request code 1.
		mCurrentPhotoFile = new File("mnt/sdcard/DCIM/Camera/", FileUtils.getPhotoFileName());
		Uri uri = Uri.fromFile(mCurrentPhotoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1 拍照(mCurrentPhotoFile)、2 图库：图片与语音一样作为文件发送
		File file = FileUtils.pictureResult(this, requestCode, resultCode, data, mCurrentPhotoFile);
		if (file == null) {
			return;
		}
		ChatMsg chatMsg = createChatMsg(3, file.getAbsolutePath(), file.getAbsolutePath(), 0);
		mmsgList.add(chatMsg);
		adapter.notifyDataSetChanged();
		sendMsg(chatMsg, file);
	}

	private void initMsgData() {
		// Loads the newest page, page 1, which getChatMsgs turns into database page 0.
		List<ChatMsg> fmsgList = getChatMsgs(mEvent.getEvecod(), currentIndex);
		if (fmsgList != null && fmsgList.size() > 0) {
			mmsgList.addAll(fmsgList);
		} 
	}

	/**
	 * 获取聊天纪律数据
	 * 
	 * @param chatId
	 * @param pageIndex
	 */
	protected List<ChatMsg> getChatMsgs(String chatId, int pageIndex) {
		// The database paging is zero-based, so pageIndex 1 asks for offset page 0 and pageIndex 2
		// for the next 20 older rows. Rows are filtered by the logged-in user's code and the
		// event's code, not by the chatId argument.
		return DBHelper.getInstance(this).getChatMsgs(AppApplication.context().getLoginCleckCode()
				, mEvent.getEvecod(), pageIndex - 1, CHATMSG_PAGER_SIZE);
	}

	private GridView getGridView(final int i) {
		GridView gv = new GridView(this);
		gv.setNumColumns(7);// 设置每行列数
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));// 屏蔽GridView默认点击效果
		gv.setBackgroundColor(Color.TRANSPARENT);// 背景透明
		gv.setCacheColorHint(0);// 屏蔽点击时默认背景
		gv.setHorizontalSpacing(1); // 水平间隔
		gv.setVerticalSpacing(1); // 竖直间隔
		gv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, //
				LayoutParams.MATCH_PARENT)); // 设置
		gv.setGravity(Gravity.CENTER);// 位置居中

		gv.setAdapter(new FaceAdapter(this, i));
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// The cell at AppApplication.NUM is the delete key. It removes a whole [key] token
				// when the cursor sits at the end right after ']': for "hi[smile]" with the cursor
				// at 9, substring(8) is "]" and the text from the last '[' (index 2) to 9 is
				// deleted, leaving "hi". In any other position one character is removed.
				if (position == AppApplication.NUM) {// 删除键的位置
					int selection = msgEt.getSelectionStart();
					String text = msgEt.getText().toString();
					if (selection > 0) {

						String text2 = text.substring(selection - 1);
						if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
							int end = text.lastIndexOf("[");
							msgEt.getText().delete(end, selection);
						} else {
							msgEt.getText().delete(selection - 1, selection);
						}
					}
				} else {
					// Absolute emoticon index: page times NUM plus position, so with NUM 20, page
					// 1 cell 3 gives 23. Indexes past the map's size are empty cells and are
					// ignored.
					int count = currentPage * AppApplication.NUM + position;

					if (count >= AppApplication.context().getFaceMap().values().toArray().length) {
						return;
					}
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) AppApplication.context().getFaceMap().values().toArray()[count]);
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						int newHeight = 40;
						int newWidth = 40;
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 压缩后图片的宽和高以及kB大小均会变化
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(ChatUi.this, bitmap);
						String key = keys.get(count);
						SpannableString spannableString = new SpannableString(key);
						// The image span covers the key from '[' to ']' inclusive, so the field
						// shows the picture while its text still holds the key for sending and for
						// the delete key's token match.
						spannableString.setSpan(imageSpan, key.indexOf('['), key.indexOf(']') + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						msgEt.append(spannableString);
					} else {
						// Without a bitmap, the plain key text is inserted at the cursor and the
						// cursor is moved past it.
						String str = msgEt.getText().toString();
						int index = msgEt.getSelectionStart();
						StringBuilder buffer = new StringBuilder(str);
						buffer.insert(index, keys.get(count));
						msgEt.setText(buffer.toString());
						msgEt.setSelection(index + keys.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	/**
	 * Swallows drag moves on a grid so the grid itself does not scroll; taps (down and up) still
	 * pass through to item clicks.
	 */
	private OnTouchListener forbidenScroll() {
		return new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	private void initView() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		params = getWindow().getAttributes();
		mMsgListView = (MsgListView) findViewById(R.id.msg_listView);

		mMsgListView.setOnTouchListener(this);
		// Only pull-down refresh for older history is enabled; onLoadMore is never needed.
		mMsgListView.setPullLoadEnable(false); // 全部加载完毕
		mMsgListView.setXListViewListener(this);
		// Message bubbles get the list's usable width: the screen width minus the list's left and
		// right padding.
		int itemWidth = (int) TDevice.getScreenWidth() - mMsgListView.getPaddingLeft() - mMsgListView.getPaddingRight();
		adapter.setItemWidth(itemWidth);
		mMsgListView.setAdapter(adapter);
		// Starts the list on the newest message.
		mMsgListView.setSelection(adapter.getCount() - 1);
		mMsgListView.setOnItemClickListener(this);

		audioBtn = (ImageButton) findViewById(R.id.audio_btn);
		voiceBtn = (Button) findViewById(R.id.voice_btn);
		sendBtn = (Button) findViewById(R.id.send_btn);
		sendOrAddBtn = (ImageButton) findViewById(R.id.send_add_btn);
		faceBtn = (ImageButton) findViewById(R.id.face_btn);
		msgEt = (EditText) findViewById(R.id.msg_et);
		faceLinearLayout = (LinearLayout) findViewById(R.id.face_ll);
		otherLinearLayout = (LinearLayout) findViewById(R.id.other_ll);
		faceViewPager = (JazzyViewPager) findViewById(R.id.face_pager);
		otherViewPager = (JazzyViewPager) findViewById(R.id.other_pager);

		msgEt.setOnTouchListener(this);
		voiceBtn.setOnTouchListener(this);
		msgEt.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				// Back hides both panels and is consumed only when the window's soft input mode is
				// SOFT_INPUT_STATE_VISIBLE or the face panel is open; otherwise back falls through
				// to normal handling.
				if (arg1 == KeyEvent.KEYCODE_BACK
						&& (params.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE || isFaceShow)) {
					faceLinearLayout.setVisibility(View.GONE);
					otherLinearLayout.setVisibility(View.GONE);
					isFaceShow = false;
					isOtherShow = false;
					return true;
				}
				return false;
			}
		});
		msgEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

				// Swaps the send button for the add button by text length, so an empty field can
				// never be sent from here and typing brings the send button back.
				if (arg0.length() > 0) {
					sendBtn.setVisibility(View.VISIBLE);
					sendOrAddBtn.setVisibility(View.GONE);
					sendBtn.setEnabled(true);
				} else {
					sendOrAddBtn.setVisibility(View.VISIBLE);
					sendBtn.setVisibility(View.GONE);
					sendBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
		});
		faceBtn.setOnClickListener(this);
		audioBtn.setOnClickListener(this);
		sendOrAddBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		int height = (int) getResources().getDimensionPixelSize(R.dimen.dimen_100_dip);
		voiceBtn.setOnTouchListener(this);
	}

	/**
	 * Always returns false, so the touched view still handles the event itself: the text field
	 * takes focus and the voice button receives its press, move and release.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		switch (arg0.getId()) {
		case R.id.voice_btn:
			voiceOnTouch(arg0, arg1);
			break;
		case R.id.msg_et:
			imm.showSoftInput(msgEt, 0);
			faceLinearLayout.setVisibility(View.GONE);
			otherLinearLayout.setVisibility(View.GONE);
			isFaceShow = false;
			isOtherShow = false;
			break;
		case R.id.msg_listView:
			imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0); // 隐藏软键盘
			faceLinearLayout.setVisibility(View.GONE);
			otherLinearLayout.setVisibility(View.GONE);
			isFaceShow = false;
			isOtherShow = false;
			break;
		}

		return false;
	}
	
	private void voiceOnTouch(View arg0, MotionEvent arg1) {
		// y is relative to the voice button, so negative means the finger is above it. While
		// recording, dragging more than dimen_100_dip above the button sets cancel, for example y
		// = -350 with a height of 300.
		int y = (int) arg1.getY();
		int height = (int) getResources().getDimensionPixelSize(R.dimen.dimen_100_dip);
		if (recorder != null && recorder.isRecording()) {
			if (y < 0 && y < -height) {
				recorder.setCancel(true);
			} else {
				recorder.setCancel(false);
			}
		}
		if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("====>MotionEvent.ACTION_DOWN");
			// A second press is ignored while the recorder is still preparing or already
			// recording, so only one recorder exists per press.
			if (recorder != null && (recorder.isPreParing() || recorder.isRecording())) {
				return;
			}
			((Button) arg0).setText("松开停止");
			record();
		} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
			System.out.println("====>MotionEvent.ACTION_UP");
			// 松开事件发生后执行代码的区域
			((Button) arg0).setText("按住录音");
			if (recorder == null) {
				Toast.makeText(getApplicationContext(), "请长按录音", Toast.LENGTH_SHORT).show();
			} else if (!recorder.isPreParing() && recorder.isRecording()) {
				recorder.stop();
				System.out.println("====>recorder.stop()");
			} else {
				recorder.setCancelRecorder(true);
			}
		} else if (arg1.getAction() == MotionEvent.ACTION_CANCEL) {
			((Button) arg0).setText("按住录音");
			if (recorder != null) {
				recorder.cancel();
			}
		}
	}
	
	public void record() {
		
		// The audio cache folder is found again if it was never set or has since been deleted.
		if (mAudioPath == null || !mAudioPath.exists()) {
			mAudioPath = FileUtils.getDiskCacheDir(this, "audio_voice");
		}
		// Each clip gets a millisecond-timestamped name so successive recordings don't overwrite
		// each other; it is recorded at 44100 Hz and reports progress to mHandler.
		File voiceFile = new File(mAudioPath, "audio_" + System.currentTimeMillis() + ".mp3");
		if (voiceFile != null) {
			recorder = new MP3Recorder(voiceFile.getAbsolutePath(), 44100);
			recorder.setHandle(mHandler);
			recorder.start();
		}
	}

	private Handler mHandler = new Handler() {
		private String warning = "";

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Recorder codes: 1 and 4 show the recording prompt, 2 means finished and sends the
			// file, negative codes show the matching error text, 5 carries a volume level in arg1,
			// 6 closes the dialog, and 7 carries a Boolean cancel state in obj.
			switch (msg.what) {
			case 1:
			case 4:
				msgMp3StartRecorder(msg);
				break;
			case 2:
				msgMp3StopRecorder(msg);
				break;
			case -1:
				warning = "缓冲区挂了,采样率手机不支持";
				msgMp3Error(warning, msg);
				break;
			case -2:
				warning = "创建文件时出错了";
				msgMp3Error(warning, msg);
				break;
			case -3:
				warning = "初始化录音器时出错了";
				msgMp3Error(warning, msg);
				break;
			case -4:
				warning = "录紧音的时候出错";
				msgMp3Error(warning, msg);
				break;
			case -5:
				warning = "编码时出错了";
				msgMp3Error(warning, msg);
				break;
			case -6:
				warning = "写文件时出错了";
				msgMp3Error(warning, msg);
				break;
			case -7:
				warning = "没法关闭文件流";
				msgMp3Error(warning, msg);
				break;
			case -8:
				warning = "录音时间太短";
				msgMp3Error(warning, msg);
				break;
			case 5:
				// Volume changes only update the image while recording and not in cancel mode, so
				// the cancel icon set by code 7 is not overwritten.
				if (recorder != null && recorder.isRecording()) {
					if (!recorder.isCancel()) {
						setVoiceSize(msg.arg1);
					}
				}
				break;
			case 6:
				if (mAudioDlg != null && mAudioDlg.isShowing()) {
					mAudioDlg.dismiss();
				}
				break;
			case 7:
				if (mAudioDlg != null && mAudioDlg.isShowing()) {
					boolean isCancel = (Boolean) msg.obj;
					msgMp3Canceling(isCancel);
				}
				break;
			}
		}
	};

	private void msgMp3StartRecorder(Message msg) {
		// The dialog may not exist yet, since showVoiceDialog creates it on demand, so it is made
		// before the progress bar is swapped for the image and the slide-up hint.
		if (mAudioDlg == null || !mAudioDlg.isShowing()) {
			showVoiceDialog();
		}
		mAudioDlg.findViewById(R.id.pb_bar).setVisibility(View.GONE);
		((ImageView) mAudioDlg.findViewById(R.id.result_img)).setVisibility(View.VISIBLE);
		TextView text = (TextView) mAudioDlg.findViewById(R.id.result_tv);
		text.setText("手指向上滑，取消发送");
		text.setVisibility(View.VISIBLE);
	}

	private Dialog showVoiceDialog() {
		// Creates a new dialog each time, showing only the progress bar until a recorder message
		// replaces it with the result image and text.
		mAudioDlg = new Dialog(this, R.style.AudioDialogStyle);
		mAudioDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mAudioDlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mAudioDlg.setContentView(R.layout.operation_process_results_dlg);
		mAudioDlg.findViewById(R.id.result_img).setVisibility(View.GONE);
		mAudioDlg.findViewById(R.id.result_tv).setVisibility(View.GONE);
		mAudioDlg.findViewById(R.id.pb_bar).setVisibility(View.VISIBLE);
		mAudioDlg.show();
		return mAudioDlg;
	}

	private void msgMp3Canceling(boolean isCancel) {
		if (mAudioDlg == null || !mAudioDlg.isShowing()) {
			showVoiceDialog();
		}
		mAudioDlg.findViewById(R.id.pb_bar).setVisibility(View.GONE);
		ImageView imgs = (ImageView) mAudioDlg.findViewById(R.id.result_img);
		imgs.setVisibility(View.VISIBLE);
		TextView result = (TextView) mAudioDlg.findViewById(R.id.result_tv);
		result.setVisibility(View.VISIBLE);
		// In cancel mode the hint and icon warn that releasing discards the clip; otherwise the
		// normal hint and the lowest volume frame are restored.
		if (isCancel) {
			result.setText("松开手指，取消发送");
			result.setBackgroundResource(R.drawable.audio_cancel_bg);
			imgs.setImageResource(R.drawable.audio_cancel_icon);
		} else {
			result.setText("手指向上滑，取消发送");
			result.setBackgroundDrawable(null);
			imgs.setImageResource(R.drawable.record_animate_01);
		}
	}

	private void msgMp3StopRecorder(Message msg) {
		if (mAudioDlg != null && mAudioDlg.isShowing())
			mAudioDlg.dismiss();
		if (recorder != null) {
			// arg1 holds the recording time, which becomes the message's audio duration. A missing
			// file aborts before any message is created or stored.
			int recordTime = msg.arg1;
			String filePath = recorder.getFilePath(); // 获取文件路径
			final File mFile = new File(filePath);
			if (!mFile.exists()) {
				return;
			}
			final ChatMsg message = createChatMsg(2, mFile.getAbsolutePath(),
					mFile.getAbsolutePath(), recordTime);
			sendMsg(message, mFile);
			mmsgList.add(message);
			adapter.notifyDataSetChanged();
		}
	}

	private void msgMp3Error(String warning, Message msg) {
		voiceBtn.setText(R.string.hold_down_the_to_speak);
		if (mAudioDlg == null || !mAudioDlg.isShowing()) {
			showVoiceDialog();
		}
		if (mAudioDlg != null) {
			mAudioDlg.findViewById(R.id.pb_bar).setVisibility(View.GONE);
			ImageView imgs = (ImageView) mAudioDlg.findViewById(R.id.result_img);
			imgs.setVisibility(View.VISIBLE);
			imgs.setImageResource(R.drawable.voice_to_short);
			TextView result = (TextView) mAudioDlg.findViewById(R.id.result_tv);
			result.setText(warning);
			result.setVisibility(View.VISIBLE);
			// The error text stays for one second and is then dismissed through the same handler,
			// so onDestroy's removeCallbacksAndMessages also drops a pending dismiss.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mAudioDlg.dismiss();
				}
			}, 1000);
		}
	}

	private void setVoiceSize(int msg) {
		if (mAudioDlg != null && mAudioDlg.isShowing()) {
			int resId = R.drawable.record_animate_01;
			// Maps the reported level to one of nine frames with thresholds 45, 55, 60, 63, 66,
			// 69, 71 and 74: 58 gives frame 03, and anything 74 or above gives frame 09.
			if (msg < 45) {
				resId = R.drawable.record_animate_01;
			} else if (msg < 55) {
				resId = R.drawable.record_animate_02;
			} else if (msg < 60) {
				resId = R.drawable.record_animate_03;
			} else if (msg < 63) {
				resId = R.drawable.record_animate_04;
			} else if (msg < 66) {
				resId = R.drawable.record_animate_05;
			} else if (msg < 69) {
				resId = R.drawable.record_animate_06;
			} else if (msg < 71) {
				resId = R.drawable.record_animate_07;
			} else if (msg < 74) {
				resId = R.drawable.record_animate_08;
			} else {
				resId = R.drawable.record_animate_09;
			}
			ImageView imgs = (ImageView) mAudioDlg.findViewById(R.id.result_img);
			imgs.setImageResource(resId);
		}

	}
	
	/**
	 * Type 1 is text, 2 voice and 3 picture, as used by the send button, the recorder and
	 * onActivityResult. The message starts in state 0, unread, with a fresh UUID, and is written
	 * to the database before it is returned, so every created message is stored even if sending
	 * later fails.
	 */
	public ChatMsg createChatMsg(int type, String msgContent, String msgContentNative, int recordTime) {
		ChatMsg msg = new ChatMsg();
		msg.setMsgId(Utils.getUUID());
		msg.setChatId(mEvent.getEvecod());
		msg.setMsgType(type);
		msg.setMsgState(0);
		msg.setAudioDur(recordTime);
		msg.setIsRead(0);
		msg.setTime(TimeUtil.getChatTimeDate(System.currentTimeMillis()));
		msg.setSendId(AppApplication.context().getGroupCode());
		msg.setSendLogo("");
		msg.setSendName(AppApplication.context().getLoginCleckName());
		msg.setReceiveId("789456123");
		msg.setAudioRead(0);// 默认未读
		msg.setMsgContent(msgContent);
		msg.setMsgContentNative(msgContentNative);
		// 当前登录用户
		msg.setUserCode(AppApplication.context().getLoginCleckCode());
		DBHelper.getInstance(ChatUi.this).insertChatMsg(msg);
		return msg;
	}
	
	@Override
	public void onRefresh() {
		// Asks for the next older page. Rows are put at the front, and the selection moves to new
		// count minus old count so the same message stays on screen: 20 shown plus 20 loaded
		// selects item 20. currentIndex advances only when rows came back.
		List<ChatMsg> fmsgList = getChatMsgs(mEvent.getEvecod(), currentIndex + 1);
		if (fmsgList != null && fmsgList.size() > 0) {
			currentIndex++;
			int max = adapter.getCount();
			mmsgList.addAll(0, fmsgList);
			adapter.notifyDataSetChanged();
			mMsgListView.setSelection(adapter.getCount() - max);
		} else {
			Toast.makeText(this, "已经没有数据", Toast.LENGTH_LONG).show();
		}
		// The refresh indicator is stopped whether or not rows were found.
		mMsgListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.send_btn:
			String msgStr = msgEt.getText().toString();
			if (!StringUtils.isEmpty(msgStr)) {
				// Clearing the field triggers the TextWatcher, which hides the send button again
				// before the message is created and sent.
				msgEt.setText("");
				ChatMsg messagetxt = createChatMsg(1, msgStr, null, 0);
				mmsgList.add(messagetxt);
				adapter.notifyDataSetChanged();
				mMsgListView.smoothScrollToPosition(adapter.getCount());
				sendMsg(messagetxt, null);
			}
			break;
		case R.id.audio_btn:
			// Toggles between text and voice input. Both branches close both panels and clear
			// their flags, and the keyboard is hidden for voice and shown for text.
			if (CuVoiceFlag) {
				voiceBtn.setVisibility(View.VISIBLE);
				msgEt.setVisibility(View.GONE);
				audioBtn.setImageResource(R.drawable.keyborad_icon_seletor);
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0); // 隐藏软键盘
				faceLinearLayout.setVisibility(View.GONE);
				otherLinearLayout.setVisibility(View.GONE);
				isFaceShow = false;
				isOtherShow = false;
			} else {
				msgEt.setVisibility(View.VISIBLE);
				voiceBtn.setVisibility(View.GONE);
				audioBtn.setImageResource(R.drawable.audio_icon_seletor);
				// 弹出软键盘
				imm.showSoftInput(msgEt, 0); // 弹出软键盘
				faceLinearLayout.setVisibility(View.GONE);
				otherLinearLayout.setVisibility(View.GONE);
				isFaceShow = false;
				isOtherShow = false;
			}
			CuVoiceFlag = !CuVoiceFlag;
			break;
		case R.id.face_btn:
			// Opening the face panel hides the keyboard and the other panel and keeps the text
			// field visible, since emoticons are appended to it; a second press closes it.
			if (!isFaceShow) {
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0); // 隐藏软键盘
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				faceLinearLayout.setVisibility(View.VISIBLE);
				otherLinearLayout.setVisibility(View.GONE);
				isFaceShow = true;
				isOtherShow = false;
				msgEt.setVisibility(View.VISIBLE);
			} else {
				faceLinearLayout.setVisibility(View.GONE);
				otherLinearLayout.setVisibility(View.GONE);
				isFaceShow = false;
				isOtherShow = false;
			}
			break;
		case R.id.send_add_btn:
			// Opening the other panel hides the keyboard and the face panel; a second press closes
			// both.
			if (!isOtherShow) {
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0); // 隐藏软键盘
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				otherLinearLayout.setVisibility(View.VISIBLE);
				faceLinearLayout.setVisibility(View.GONE);
				isOtherShow = true;
				isFaceShow = false;
			} else {
				otherLinearLayout.setVisibility(View.GONE);
				faceLinearLayout.setVisibility(View.GONE);
				isOtherShow = false;
				isFaceShow = false;
			}
			break;
		}
	}
	
	/**
	 * 发送消息
	 * 
	 * @param message
	 */
	private void sendMsg(ChatMsg message, File voiceFile) {

		// The file is null for text and carries the clip or picture for media; the list then
		// scrolls to its last row.
		new SendMsgAsy(ChatUi.this, null, null, null).executeEventChat(message, voiceFile);
		mMsgListView.smoothScrollToPosition(mMsgListView.getCount());
	}

	@Override
	public void sendStateChage(ChatMsg msg, int state) {
		// Updates arriving for other events' chats are ignored. Matching ones set the state on the
		// message and pass it to the adapter before redrawing.
		if (msg.getChatId().equals(mEvent.getEvecod())) {
			msg.setMsgState(state);
			adapter.changeMsg(msg);
			adapter.notifyDataSetChanged();
		} 
	}

	@Override
	public void receiveMsg(ChatMsg msg, boolean isRecent) {
		if (msg.getChatId().equals(mEvent.getEvecod())) {
		} 
	}

	@Override
	public void beRemovedChat(String chatId, String reason) {
		if (chatId.equals(mEvent.getEvecod())) {	
		} 
	}

	@Override
	public void onDestroy() {
		// Unregisters under the same event code used in onCreate, cancels any recording, drops
		// pending handler work such as the delayed dismiss, and detaches the player listener, all
		// before the activity itself is destroyed.
		ChatManager.getInstance().removeChatListener(mEvent.getEvecod());
		if (recorder != null) {
			recorder.cancel();
		}
		mHandler.removeCallbacksAndMessages(null);
		AppApplication.context().setPlayerUpdateListener(null);
		super.onDestroy();
	}

	/**
	 * List position of the clip last sent to PlayService; playerUpdate uses it to mark the playing
	 * row, and -1 means none.
	 */
	private int curPlayAudio = -1;
	OnClickListener msgClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Each bubble's tag holds its list position as a String. Only voice messages react:
			// the local file plays if it exists, otherwise the stored content path is used, and a
			// message with neither does nothing.
			int position = Integer.parseInt((String) arg0.getTag());
			ChatMsg message = mmsgList.get(position);
			if (message.getMsgType() == 2) {
				String audioUrl = message.getMsgContentNative();
				String audioUrlSe = message.getMsgContent();
				if (audioUrl == null && audioUrlSe == null) {
					return;
				}
				if (FileUtils.isFileExists(audioUrl)) {
					playVoice(audioUrl, position);
				} else {
					playVoice(audioUrlSe, position);
				}
			}
		}
	};
	
	/**
	 * The position is recorded before the service starts so playerUpdate can mark the row when
	 * playback reports change 10.
	 */
	private void playVoice(String url, int position) {
		curPlayAudio = position;
		Intent intent = new Intent(this, PlayService.class);
		intent.putExtra("url", url);
		intent.putExtra("MSG", 10);
		startService(intent);
	}

	@Override
	public void playerUpdate(int changeId) {
		// Change 10 marks curPlayAudio as playing and change 19 clears the mark; any other change
		// leaves the list untouched.
		switch (changeId) {
		case 10:
			adapter.setCurPlayPosition(curPlayAudio);
			adapter.notifyDataSetChanged();
			break;
		case 19:
			adapter.setCurPlayPosition(-1);
			adapter.notifyDataSetChanged();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
}
