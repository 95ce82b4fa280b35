/*
 * Shows and runs the chat for one event: the event comes from the fragment arguments, its messages
 * are paged from the local database (or fetched from the server while the sync checkbox is
 * checked), and new text, picture and recorded MP3 voice messages are created, stored and sent.
 * All messages live in mmsgList, which the ChatMsgAdapter renders; callbacks from ChatManager,
 * MsgManager, the play service and downloads change that list or its items. Those listeners are
 * keyed by the event code, added in onCreateView and removed in onDestroyView. Recording is
 * started and stopped by touches on the voice button, and MP3Recorder reports its progress back
 * through mHandler as numeric message codes. A per-type info fragment fills the left panel.
 */
package com.galtavik.xygolf.ui.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.GetMsgHistoryAsy;
import com.galtavik.xygolf.asy.SendMsgAsy;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.mp3.MP3Recorder;
import com.galtavik.xygolf.service.DownloadTask;
import com.galtavik.xygolf.service.OnPlayerUpdateListener;
import com.galtavik.xygolf.service.PlayService;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.ui.FragmentHandleInterface;
import com.galtavik.xygolf.ui.event.CaddieReplaceInfoFragment;
import com.galtavik.xygolf.ui.event.CartReplaceInfoFragment;
import com.galtavik.xygolf.ui.event.EventInfoFragment;
import com.galtavik.xygolf.ui.event.FillHoleInfoFragment;
import com.galtavik.xygolf.ui.event.OffHoleInfoFragment;
import com.galtavik.xygolf.ui.event.SkipHoleInfoFragment;
import com.galtavik.xygolf.ui.home.MainUi;
import com.galtavik.xygolf.util.FileUtils;
import com.galtavik.xygolf.util.HomeWatcher;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.TDevice;
import com.galtavik.xygolf.util.TimeUtil;
import com.galtavik.xygolf.view.chat.CirclePageIndicator;
import com.galtavik.xygolf.view.chat.JazzyViewPager;
import com.galtavik.xygolf.view.chat.MsgListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 事件聊天Fragment
 * 
 */
public class EventChatFragment extends BaseFragment implements ChatListener, AdapterView.OnItemClickListener,
		View.OnTouchListener, MsgListView.IXListViewListener, View.OnClickListener, OnPlayerUpdateListener {
	/**
	 * Bundle key under which newInstance stores the event and onCreate reads it back.
	 */
	public static final String INTENT_DATA_EVENT = "chat_event";
	/**
	 * Number of messages asked for per local page in getChatMsgs.
	 */
	public static final int CHATMSG_PAGER_SIZE = 20;
	private DBHelper mDbHelper;

	private EventBean mEvent;
	private HomeWatcher mHomeWatcher;
	/**
	 * 视图
	 */
	private Activity mActivity;
	private CheckBox synMsgCB;
	private EventInfoFragment mInfoFragment;
	private ImageView mTitleLeftBtn;
	private TextView mTitle;
	private ImageView mBgIv;

	private MsgListView mMsgListView;
	private ChatMsgAdapter adapter;
	private ChatMsgLongClick mChatMsgLongClick;

	private ImageButton audioBtn;
	private Button voiceBtn;
	private ImageButton sendOrAddBtn;
	private ImageButton faceBtn;
	private EditText msgEt;

	private LinearLayout otherLinearLayout; // 其他功能布局
	private JazzyViewPager otherViewPager; // 其他功能view
	private LinearLayout faceLinearLayout; // 表情布局
	private JazzyViewPager faceViewPager; // 表情view

	private View sendView;

	private WindowManager.LayoutParams params;
	private InputMethodManager imm;
	/**
	 * Indexed by AppConfig.getFaceEffect for the face pager; the other-functions pager always uses
	 * index 9, which is RotateUp.
	 */
	private JazzyViewPager.TransitionEffect mEffects[] = { JazzyViewPager.TransitionEffect.Standard,
			JazzyViewPager.TransitionEffect.Tablet, JazzyViewPager.TransitionEffect.CubeIn,
			JazzyViewPager.TransitionEffect.CubeOut, JazzyViewPager.TransitionEffect.FlipVertical,
			JazzyViewPager.TransitionEffect.FlipHorizontal, JazzyViewPager.TransitionEffect.Stack,
			JazzyViewPager.TransitionEffect.ZoomIn, JazzyViewPager.TransitionEffect.ZoomOut,
			JazzyViewPager.TransitionEffect.RotateUp, JazzyViewPager.TransitionEffect.RotateDown,
			JazzyViewPager.TransitionEffect.Accordion };
	/**
	 * Kept in step by the face indicator listener; the face grid click uses it to turn a cell
	 * position into a face index.
	 */
	private int currentPage = 0; // 表情当前页
	/**
	 * Kept in step by the other indicator listener; used as currentOtherPage * 8 + position to
	 * pick the action.
	 */
	private int currentOtherPage = 0; // 其他功能当前页
	/**
	 * Both flags are cleared together whenever the panels are hidden, so at most one of them is
	 * true at a time.
	 */
	private boolean isFaceShow = false;
	private boolean isOtherShow = false;

	/**
	 * 控制
	 */
	private boolean CuVoiceFlag = true;

	/**
	 * 数据
	 */
	private List<String> keys;
	/**
	 * Ordered oldest first: older pages and history are inserted at index 0, and new or received
	 * messages are appended. The same list object is handed to the adapter, so every change must
	 * be followed by notifyDataSetChanged.
	 */
	private List<ChatMsg> mmsgList = new ArrayList<ChatMsg>(); // 消息集合
	/**
	 * One-based count of the local pages loaded so far. onRefresh raises it, and unchecking sync
	 * resets it to 1.
	 */
	private int currentIndex = 1; // 当前分页

	/**
	 * Cache folder "audio_voice", shared by recordings and downloaded voice files. It is created
	 * lazily.
	 */
	private File mAudioPath;
	/**
	 * Kept between uploadingByTakePicture and onActivityResult, because the camera writes to this
	 * path and returns no file.
	 */
	private File mCurrentPhotoFile; // 照相机拍照得到的图片
	/**
	 * Replaced with a new instance on each record() call; the touch handler and the handler codes
	 * query its state.
	 */
	private MP3Recorder recorder;
	/**
	 * Recording status dialog. It is rebuilt by showVoiceDialog whenever it is missing or hidden.
	 */
	private Dialog mAudioDlg;

	/**
	 * 录音状态处理
	 */
	private Handler mHandler = new Handler() {
		private String warning = "";

		// Negative codes are recorder errors, each shown with its own text. Codes 1 and 4 mean
		// recording started, 2 means stopped with the duration in arg1, 5 carries the volume in
		// arg1, 6 closes the dialog, and 7 carries a Boolean cancel state in obj.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -8:
				warning = "录音时间太短";
				msgMp3Error(warning, msg);
				break;
			case -7:
				warning = "没法关闭文件流";
				msgMp3Error(warning, msg);
				break;
			case -6:
				warning = "写文件时出错了";
				msgMp3Error(warning, msg);
				break;
			case -5:
				warning = "编码时出错了";
				msgMp3Error(warning, msg);
				break;
			case -4:
				warning = "录紧音的时候出错";
				msgMp3Error(warning, msg);
				break;
			case -3:
				warning = "初始化录音器时出错了";
				msgMp3Error(warning, msg);
				break;
			case -2:
				warning = "创建文件时出错了";
				msgMp3Error(warning, msg);
				break;
			case -1:
				warning = "缓冲区挂了,采样率手机不支持";
				msgMp3Error(warning, msg);
				break;
			case 1:
			case 4:
				msgMp3StartRecorder(msg);
				break;
			case 2:
				msgMp3StopRecorder(msg);
				break;
			// Volume updates are ignored once recording has ended or is marked for cancel, so the
			// cancel icon is not overwritten.
			case 5:
				// 音量变化
				if (recorder != null && recorder.isRecording() && !recorder.isCancel()) {
					setVoiceSize(msg.arg1);
				}
				break;
			case 6:
				if (mAudioDlg != null && mAudioDlg.isShowing()) {
					mAudioDlg.dismiss();
				}
				break;
			case 7:
				if (mAudioDlg != null && mAudioDlg.isShowing()) {
					msgMp3Canceling((Boolean) msg.obj);
				}
				break;
			}
		}
	};

	/**
	 * Row position of the last voice message handed to playVoice. It is applied to the adapter
	 * only when the player reports code 10.
	 */
	private int curPlayAudio = -1;

	/**
	 * Row tags hold the list position as a String. Only voice messages (type 2) react. The code
	 * first tries the file recorded on this device, then a cached download named msgId.mp3, and
	 * otherwise starts a download when a URL exists and the message state is 1.
	 */
	View.OnClickListener msgOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = Integer.parseInt((String) v.getTag());

			ChatMsg chatMsg = mmsgList.get(position);
			if (chatMsg.getMsgType() == 2) {
				// 音频
				String voicePath = chatMsg.getMsgContentNative();
				String audioUrl = chatMsg.getMsgContent();
				System.out.println("语音地址-----》" + audioUrl);
				// 本地录制
				if (!StringUtils.isEmpty(voicePath) && FileUtils.isFileExists(voicePath)) {
					// 更新声音已经被播放
					chatMsg.setAudioRead(0);
					playVoice(voicePath, position);
					// Persists the played flag so it survives a reload of the page from the
					// database.
					DBHelper.getInstance(mActivity).saveChatMsg(chatMsg);
					adapter.notifyDataSetChanged();

				} else {
					// 远程下载
					if (mAudioPath == null) {
						// Lazy init is needed here because a voice row can be tapped before
						// anything has been recorded.
						mAudioPath = FileUtils.getDiskCacheDir(mActivity, "audio_voice");
					}

					// This name matches the file name passed to DownloadTask below, so a finished
					// download is found here on the next tap.
					File file = new File(mAudioPath, chatMsg.getMsgId() + ".mp3");
					if (file != null && file.exists()) {
						// 更新声音已经被播放
						chatMsg.setAudioRead(0);
						playVoice(file.getAbsolutePath(), position);
						DBHelper.getInstance(mActivity).saveChatMsg(chatMsg);
						adapter.notifyDataSetChanged();
					} else {
						// Messages without a URL or not in state 1 are left alone, so the tap does
						// nothing for them.
						if (!StringUtils.isEmpty(audioUrl) && chatMsg.getMsgState() == 1) {
							// 正在下载
							if (chatMsg.isDownloading()) {
								// Guards against starting a second download of the same file. The
								// flag is cleared again by downloadProgress.
								return;
							}

							DownloadTask downTask = new DownloadTask(mActivity, audioUrl);

							// 下载
							downTask.executeAsy(audioUrl, chatMsg.getMsgId() + ".mp3", "1", "audio_voice");

							// Set right after the task starts so the row shows the downloading
							// state immediately.
							chatMsg.setDownloading(true);
							chatMsg.setDownLoadFailure(false);

							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};

	/**
	 * Puts the event into the arguments so onCreate can rebuild it after the fragment is
	 * recreated.
	 */
	public static EventChatFragment newInstance(EventBean event) {
		final EventChatFragment f = new EventChatFragment();

		final Bundle args = new Bundle();
		args.putParcelable(INTENT_DATA_EVENT, event);
		f.setArguments(args);

		return f;

	}

	/**
	 * Clears the unread count for this event and the logged-in clerk, then tells the host to
	 * refresh its unread display. The host activity must implement FragmentHandleInterface,
	 * otherwise the cast throws ClassCastException.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = getActivity();
		mDbHelper = DBHelper.getInstance(mActivity);

		Bundle bundle = getArguments();
		mEvent = bundle != null ? (EventBean) bundle.getParcelable(INTENT_DATA_EVENT) : null;
		if (mEvent != null) { // 清除事件未读消息
			mDbHelper.clearUnread(AppApplication.context().getLoginCleckCode(), mEvent.getEvecod());
		}
		((FragmentHandleInterface) mActivity).eventUnreadChanged();
	}

	/**
	 * The order matters. initData builds the adapter before initView attaches it to the list, and
	 * initView finds the pagers and panels before initFacePage configures them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		System.out.println("EventChatFragment----------onCreateView");
		View view = inflater.inflate(R.layout.chat_ui, container, false);

		mBgIv = (ImageView) view.findViewById(R.id.bg_iv);

		initTitle(view);
		initData();
		initView(view);
		initFacePage(view);
		initLeft(view);

		// Routes play start and stop notifications to playerUpdate; onDestroyView sets it back to
		// null.
		AppApplication.context().setPlayerUpdateListener(this);

		// Both managers key this listener by event code, so callbacks arrive only while the view
		// exists.
		ChatManager.getInstance().addChatListener(mEvent.getEvecod(), this);
		MsgManager.getInstance().addMsgListener(mEvent.getEvecod(), this);

		return view;
	}

	/**
	 * Unregisters by the same event code used in onCreateView and cancels any recording in
	 * progress, so the recorder stops posting to the handler.
	 */
	@Override
	public void onDestroyView() {
		MsgManager.getInstance().removeMsgListener(mEvent.getEvecod());
		ChatManager.getInstance().removeChatListener(mEvent.getEvecod());

		AppApplication.context().setPlayerUpdateListener(null);
		if (recorder != null) {
			recorder.cancel();
		}
		super.onDestroyView();

	}

	/**
	 * Places the event's info fragment in left_ll under the tag "<evecod>_info". Type 5 and
	 * unknown types get no fragment, so mInfoFragment stays null.
	 */
	public void initLeft(View view) {

		ViewGroup leftLayout = (ViewGroup) view.findViewById(R.id.left_ll);

		switch (mEvent.getEventType()) {
		case 1:
			mInfoFragment = CartReplaceInfoFragment.newInstance(mEvent);
			mFragmentHandledInterface.chaildRelpaceFragment(mInfoFragment, mEvent.getEvecod() + "_info", R.id.left_ll,
					false);
			break;
		case 2: // 换球童
			mInfoFragment = CaddieReplaceInfoFragment.newInstance(mEvent);
			mFragmentHandledInterface.chaildRelpaceFragment(mInfoFragment, mEvent.getEvecod() + "_info", R.id.left_ll,
					false);
			break;
		case 3:
			mInfoFragment = SkipHoleInfoFragment.newInstance(mEvent);
			mFragmentHandledInterface.chaildRelpaceFragment(mInfoFragment, mEvent.getEvecod() + "_info", R.id.left_ll,
					false);
			break;
		case 4:
			mInfoFragment = FillHoleInfoFragment.newInstance(mEvent);
			mFragmentHandledInterface.chaildRelpaceFragment(mInfoFragment, mEvent.getEvecod() + "_info", R.id.left_ll,
					false);
			break;
		case 6:
			mInfoFragment = OffHoleInfoFragment.newInstance(mEvent);
			mFragmentHandledInterface.chaildRelpaceFragment(mInfoFragment, mEvent.getEvecod() + "_info", R.id.left_ll,
					false);
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Sets the title text by event type. An unknown type leaves the layout's default text.
	 */
	private void initTitle(View view) {
		// 返回
		View leftBtn = view.findViewById(R.id.title_left);
		leftBtn.setOnClickListener(this);
		TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
		switch (mEvent.getEventType()) {
		case 2: // 换球童
			titleTv.setText("更换球童详情");
			break;
		case 1:
			titleTv.setText("更换球车详情");
			break;
		case 4:
			titleTv.setText("补洞详情");
			break;
		case 5: // 订餐活动
			titleTv.setText("订餐详情");
			break;
		case 3:
			titleTv.setText("跳洞详情");
			break;
		case 6: // 离场休息
			titleTv.setText("离场休息详情");
			break;
		}
	}

	/**
	 * Copies the face keys in the face map's key order. The face click indexes both keys and
	 * getFaceMap().values().toArray() with the same number, which relies on a map's key and value
	 * views iterating in the same order.
	 */
	private void initData() {
		// 表情
		Set<String> set = AppApplication.context().getFaceMap().keySet();
		keys = new ArrayList<String>();
		keys.addAll(set);
		// 数据
		initMsgData();

		// The view id selects the action: 1 copies the given text, 2 resends the message, and 3
		// deletes it from the database and the list.
		mChatMsgLongClick = new ChatMsgLongClick() {

			@Override
			public void LongClick(View view, ChatMsg chatMsg, String description) {
				switch (view.getId()) {
				case 1:
					// 复制
					ClipboardManager cbm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
					cbm.setText(description);

					break;
				case 2:
					// 发送
					switch (chatMsg.getMsgType()) {
					case 1:
						// 文本
						chatMsg.setMsgState(0);
						chatMsg.setTime(TimeUtil.getChatTimeDate(System.currentTimeMillis()));
						adapter.notifyDataSetChanged();
						mMsgListView.smoothScrollToPosition(adapter.getCount());
						sendMsg(chatMsg, null);
						break;
					case 2:
						String filePath = chatMsg.getMsgContentNative();
						// A voice message is resent only when its recorded file still exists
						// locally; otherwise nothing happens.
						if (!StringUtils.isEmpty(filePath)) {
							File file = new File(filePath);
							if (file.exists()) {
								chatMsg.setMsgState(0);
								chatMsg.setTime(TimeUtil.getChatTimeDate(System.currentTimeMillis()));
								adapter.notifyDataSetChanged();
								mMsgListView.smoothScrollToPosition(adapter.getCount());
								sendMsg(chatMsg, file);
							}
						}
						break;
					}
					break;

				case 3:
					// 删除
					DBHelper.getInstance(mActivity).deleteChatMst(chatMsg.getMsgId());
					mmsgList.remove(chatMsg);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
		// 适配器
		adapter = new ChatMsgAdapter(mActivity, mmsgList, msgOnClickListener, mChatMsgLongClick);

	}

	/**
	 * Builds six face pages and two other-function pages. Both panels start hidden and are shown
	 * from onClick.
	 */
	private void initFacePage(View view) {
		// 表情
		List<View> faceviews = new ArrayList<View>();
		for (int i = 0; i < 6; i++)
			faceviews.add(getGridView(i));
		FacePageAdeapter faceAdapter = new FacePageAdeapter(faceviews, faceViewPager);
		faceViewPager.setAdapter(faceAdapter);
		faceViewPager.setCurrentItem(currentPage);
		// The stored effect setting must be within 0 to 11, or the array access throws.
		faceViewPager.setTransitionEffect(mEffects[AppConfig.getFaceEffect(mActivity)]);
		final CirclePageIndicator findViewById = (CirclePageIndicator) view.findViewById(R.id.indicator);
		findViewById.setViewPager(faceViewPager);
		faceAdapter.notifyDataSetChanged();
		faceLinearLayout.setVisibility(View.GONE);

		findViewById.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}
		});

		// 其他
		List<View> otherPageViews = new ArrayList<View>();
		for (int i = 0; i < 2; i++)
			otherPageViews.add(getOtherGridView(i));
		FacePageAdeapter otherAdapter = new FacePageAdeapter(otherPageViews, otherViewPager);
		otherViewPager.setAdapter(otherAdapter);
		otherViewPager.setCurrentItem(currentOtherPage);
		otherViewPager.setTransitionEffect(mEffects[9]);
		final CirclePageIndicator otherIndicator = (CirclePageIndicator) view.findViewById(R.id.other_indicator);
		otherIndicator.setViewPager(otherViewPager);
		otherAdapter.notifyDataSetChanged();

		otherLinearLayout.setVisibility(View.GONE);

		otherIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentOtherPage = position;
			}
		});
	}

	/**
	 * Grid of four columns of extra actions. Index = currentOtherPage * 8 + position, so page 0
	 * cell 0 opens the gallery, page 0 cell 1 opens the camera, and every index from 2 up does
	 * nothing.
	 */
	private GridView getOtherGridView(int position) {
		GridView gv = new GridView(mActivity);
		gv.setNumColumns(4);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(5);
		gv.setVerticalSpacing(5);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new OtherAdpter(mActivity, position));
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = currentOtherPage * 8 + position;
				switch (index) {
				case 0:
					// 相册
					upLoadingByPictures();
					break;
				case 1:
					// 拍照
					uploadingByTakePicture();
					break;
				}
			}
		});
		return gv;
	}

	/**
	 * Request code 2 tells onActivityResult and FileUtils.pictureResult that the picture came from
	 * the gallery.
	 */
	private void upLoadingByPictures() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i, 2);
	}

	/**
	 * Request code 1 marks a camera capture. The output path is kept in mCurrentPhotoFile because
	 * the result intent is not used to find the file.
	 */
	public void uploadingByTakePicture() {// 拍照
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		final String path = "mnt/sdcard/DCIM/Camera/";
		mCurrentPhotoFile = new File(path, FileUtils.getPhotoFileName());

		it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		startActivityForResult(it, 1);
	}

	/**
	 * FileUtils.pictureResult turns either request into a File, or null when there is nothing to
	 * send. The picture becomes a type 3 message whose remote and local content both start as the
	 * local path.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1 拍照(mCurrentPhotoFile)、2 图库：图片与语音一样作为文件发送
		File file = FileUtils.pictureResult(mActivity, requestCode, resultCode, data, mCurrentPhotoFile);
		if (file == null) {
			return;
		}
		ChatMsg chatMsg = createChatMsg(null, 3, file.getAbsolutePath(), file.getAbsolutePath(), 0);
		// createChatMsg returns null when the event is already handled. The message is then not
		// listed, and sendMsg returns at once.
		if (chatMsg != null) {
			mmsgList.add(chatMsg);
			adapter.notifyDataSetChanged();
		}
		sendMsg(chatMsg, file);
	}

	/**
	 * 数据
	 */
	private void initMsgData() {
		// currentIndex 1 is read as database page 0.
		List<ChatMsg> cms = getChatMsgs(mEvent.getEvecod(), currentIndex);
		if (cms != null && cms.size() > 0) {
			// A voice message whose URL still has an active downloader keeps its downloading flag;
			// every other message is reset to false.
			for (ChatMsg chatMsg : cms) {
				// 语音
				if (chatMsg.getMsgType() == 2) {
					// 正在下载
					if (AppApplication.context().getDownloader(chatMsg.getMsgContent()) != null) {
						chatMsg.setDownloading(true);
						continue;
					}
				}
				chatMsg.setDownloading(false);
			}
			mmsgList.addAll(cms);
		}
	}

	/**
	 * 获取缓存的聊天消息
	 * 
	 * @param chatId
	 * @param pageIndex
	 * @return
	 */
	protected List<ChatMsg> getChatMsgs(String chatId, int pageIndex) {
		// Converts the one-based page to the zero-based page passed to DBHelper, scoped to the
		// login clerk and this event.
		return DBHelper.getInstance(mActivity).getChatMsgs(AppApplication.context().getLoginCleckCode(),
				mEvent.getEvecod(), pageIndex - 1, CHATMSG_PAGER_SIZE);
	}

	/**
	 * Grid of seven columns of faces. The cell at position AppApplication.NUM is the delete key;
	 * any other cell maps to face index currentPage * NUM + position.
	 */
	private GridView getGridView(int position) {
		GridView gv = new GridView(mActivity);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(mActivity, position));
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 删除键的时候
				if (position == AppApplication.NUM) {
					int selection = msgEt.getSelectionStart();
					String text = msgEt.getText().toString();
					if (selection > 0) {
						// Takes the text from one char before the cursor to the end, so this
						// equals "]" only when the cursor sits right after a closing bracket at
						// the end. For example, "hi[smile]" with the cursor at 9 deletes from 2 to
						// 9, leaving "hi".
						String text2 = text.substring(selection - 1);
						if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
							int start = text.lastIndexOf("[");
							int end = selection;
							msgEt.getText().delete(start, end);
							return;
						}
						// In every other case a single character before the cursor is removed.
						msgEt.getText().delete(selection - 1, selection);
					}
				} else {
					// 点击某个表情
					int count = currentPage * AppApplication.NUM + position;
					// 列表少于点击位置，不处理
					if (count >= AppApplication.context().getFaceMap().values().toArray().length)
						return;

					// 转换资源图片为Bitmap
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) AppApplication.context()
							.getFaceMap().values().toArray()[count]);
					// Scales the face to 40 by 40 pixels. For a 60 by 60 source, both factors are
					// 40/60, about 0.67.
					if (bitmap != null) {
						// 表情图片宽度
						int rawHeigh = bitmap.getHeight();
						int rawWidht = bitmap.getWidth();
						int newHeight = 40;
						int newWidth = 40;
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidht;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 设置图片缩放比列
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidht, rawHeigh, matrix, true);

						// 取得图片
						ImageSpan imageSpan = new ImageSpan(mActivity, newBitmap);
						// 根据图片对应key取出文字
						String emojiStr = keys.get(count);
						// 返回SpannableString对象
						SpannableString spannableString = new SpannableString(emojiStr);
						// 图片替换[]之间的文字
						spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// 插入SpannableString对象即可
						msgEt.append(spannableString);
					} else {
						// Used when the resource cannot be decoded: the plain key is inserted at
						// the cursor, and the cursor is moved to just after it.
						String text2 = msgEt.getText().toString();
						int selection = msgEt.getSelectionStart();
						StringBuilder sb = new StringBuilder(text2);
						sb.insert(selection, keys.get(count));
						// 转换换成string
						text2 = sb.toString();
						msgEt.setText(text2);
						Spannable spannable = msgEt.getText();
						selection = selection + keys.get(count).length();
						Selection.setSelection(spannable, selection);
					}
				}
			}

		});
		return gv;
	}

	/**
	 * Consumes ACTION_MOVE so a grid inside the pager does not scroll; taps still pass through to
	 * the item click.
	 */
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * Wires the list, the input bar and the sync checkbox. It needs the adapter from initData, and
	 * the pagers it looks up are later configured by initFacePage.
	 */
	private void initView(View view) {

		params = mActivity.getWindow().getAttributes();

		imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		mMsgListView = (MsgListView) view.findViewById(R.id.msg_listView);
		mMsgListView.setOnTouchListener(this);
		mMsgListView.setPullLoadEnable(false);
		mMsgListView.setXListViewListener(this);

		// Rows are sized to the screen width minus the list's horizontal padding.
		int maxWidth = (int) TDevice.getScreenWidth() - mMsgListView.getPaddingLeft() - mMsgListView.getPaddingRight();
		adapter.setItemWidth(maxWidth);

		mMsgListView.setAdapter(adapter);
		// Opens on the newest message.
		mMsgListView.setSelection(adapter.getCount() - 1);
		mMsgListView.setOnItemClickListener(this);

		audioBtn = (ImageButton) view.findViewById(R.id.audio_btn);
		voiceBtn = (Button) view.findViewById(R.id.voice_btn); // 语音输入
		sendView = view.findViewById(R.id.send_view);
		sendOrAddBtn = (ImageButton) view.findViewById(R.id.send_add_btn);
		faceBtn = (ImageButton) view.findViewById(R.id.face_btn);

		msgEt = (EditText) view.findViewById(R.id.msg_et);
		faceLinearLayout = (LinearLayout) view.findViewById(R.id.face_ll);
		otherLinearLayout = (LinearLayout) view.findViewById(R.id.other_ll);
		faceViewPager = (JazzyViewPager) view.findViewById(R.id.face_pager);
		otherViewPager = (JazzyViewPager) view.findViewById(R.id.other_pager);

		msgEt.setOnTouchListener(this);
		voiceBtn.setOnTouchListener(this);
		// back键的监听
		msgEt.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (params.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
							|| isFaceShow) {
						faceLinearLayout.setVisibility(View.GONE);
						otherLinearLayout.setVisibility(View.GONE);
						isFaceShow = false;
						isOtherShow = false;
						return true;
					}
				}
				return false;
			}
		});
		// Shows the send button only while the box has text; otherwise the add button is shown
		// instead.
		msgEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					sendView.setVisibility(View.VISIBLE);
					sendOrAddBtn.setVisibility(View.GONE);
					sendView.setEnabled(true);
				} else {
					sendOrAddBtn.setVisibility(View.VISIBLE);
					sendView.setVisibility(View.GONE);
					sendView.setEnabled(false);
				}
			}
		});
		faceBtn.setOnClickListener(this);
		audioBtn.setOnClickListener(this);
		sendOrAddBtn.setOnClickListener(this);
		sendView.setOnClickListener(this);

		Resources res = getResources();
		int canelsize = res.getDimensionPixelSize(R.dimen.dimen_100_dip);

		voiceBtn.setOnTouchListener(this);
		synMsgCB = (CheckBox) view.findViewById(R.id.syn_msg);
		// Checking the box empties the list and fetches history from the server. Unchecking it
		// resets paging and reloads local page 1.
		synMsgCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				mmsgList.clear();
				if (checked) {
					adapter.notifyDataSetChanged();
					getMsgsByNet(true, "");
				} else {
					currentIndex = 1;
					initMsgData();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 同步数据
	 * 
	 * @param isInitial
	 *            是否是第一页
	 * @param begTime
	 *            开始的时间
	 */
	public void getMsgsByNet(boolean isInitial, String begTime) {
		OnHandleObjListener oSuccess = new OnHandleObjListener() {
			@Override
			public void onHandle(Object obj) {
				// Fetched history is older than what is shown, so it is put in front, marked with
				// isRead 0, and also saved to the local database.
				List<ChatMsg> msgs = (List<ChatMsg>) obj;
				if (msgs != null && msgs.size() > 0) {
					for (ChatMsg msg : msgs) {
						msg.setIsRead(0);
					}
					if (mmsgList != null && mmsgList.size() > 0) {
						mmsgList.addAll(0, msgs);
					} else {
						mmsgList.addAll(msgs);
					}
					adapter.notifyDataSetChanged();

					if (msgs.size() < 2) {
						mMsgListView.smoothScrollToPosition(msgs.size(), msgs.size() - 1);
					} else {
						mMsgListView.smoothScrollToPosition(msgs.size(), msgs.size() - 1);
					}
					System.out.println(mMsgListView.getCount() + "   " + msgs.size());
					DBHelper.getInstance(mActivity).saveChatMsgs(msgs);
				}
				mMsgListView.stopRefresh();
			}
		};

		OnHandleObjListener oFailure = new OnHandleObjListener() {
			@Override
			public void onHandle(Object obj) {
				String msg = (String) obj;
				Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
				mMsgListView.stopRefresh();
			}
		};

		// 从网络获取消息
		if (AppApplication.context().isCaddieLogin()) {
			GetMsgHistoryAsy task = new GetMsgHistoryAsy(mActivity, isInitial, oSuccess, oFailure);
			task.executeEventAsy(mEvent.getEvecod(), begTime);
		} else {
			mMsgListView.stopRefresh();
		}
	}

	/**
	 * Always returns false, so the list, the edit box and the voice button still do their own
	 * touch handling after this one.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.msg_listView:
			imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0); // 隐藏软件盘
			faceLinearLayout.setVisibility(View.GONE); // 隐藏表情
			otherLinearLayout.setVisibility(View.GONE);
			isFaceShow = false;
			isOtherShow = false;
			break;
		case R.id.msg_et:
			showSoftInput(msgEt, 0);
			faceLinearLayout.setVisibility(View.GONE); // 隐藏表情
			otherLinearLayout.setVisibility(View.GONE);
			isFaceShow = false;
			isOtherShow = false;
			break;
		case R.id.voice_btn:
			voiceOnTouch(v, event);
			break;

		}

		return false;
	}

	/**
	 * 弹起软件盘
	 * 
	 * @param view
	 * @param flags
	 *            0
	 */
	private void showSoftInput(View view, int flags) {
		// Opening the keyboard also collapses the detail of the left info fragment, if one exists.
		imm.showSoftInput(view, flags);
		if (mInfoFragment != null) {
			mInfoFragment.closeDetail();
		}
	}

	/**
	 * 录音
	 * 
	 * @param view
	 * @param event
	 */
	private void voiceOnTouch(View view, MotionEvent event) {
		int y = (int) event.getY();
		int canelsize = getResources().getDimensionPixelSize(R.dimen.dimen_100_dip);

		if (recorder != null && recorder.isRecording()) {
			if (y < 0 && y < -canelsize) {
				recorder.setCancel(true);
			} else {
				recorder.setCancel(false);
			}
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("====>MotionEvent.ACTION_DOWN");
			// Ignores a new press while a recorder is still preparing or recording, so no second
			// recorder is started.
			if (recorder != null && (recorder.isPreParing() || recorder.isRecording()))
				return;

			((Button) view).setText("松开停止");
			record();
		}
		// 手松了的时候
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			System.out.println("====>MotionEvent.ACTION_UP");
			((Button) view).setText("按住录音");
			if (recorder == null) {
				Toast.makeText(mActivity, "请长按录音", Toast.LENGTH_SHORT).show();
			} else {
				// A release while still preparing cancels the pending recording instead of
				// stopping it.
				if (!recorder.isPreParing() && recorder.isRecording()) {
					// 要录音
					recorder.stop();
					System.out.println("====>recorder.stop()");
				} else {
					recorder.setCancelRecorder(true);
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			((Button) view).setText("按住录音");
			// 取消
			if (recorder != null) {
				recorder.cancel();
			}
		}

	}

	/**
	 * Handles the mode toggle, the face and other panels, sending text, and going back.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.audio_btn:
			// CuVoiceFlag true means text input is showing, so the tap switches to the
			// hold-to-talk button; the flag is flipped after either branch.
			if (CuVoiceFlag) {
				voiceBtn.setVisibility(View.VISIBLE);
				msgEt.setVisibility(View.GONE);
				audioBtn.setImageResource(R.drawable.keyborad_icon_seletor);
				imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0);
				faceLinearLayout.setVisibility(View.GONE);
				otherLinearLayout.setVisibility(View.GONE);
				isFaceShow = false;
				isOtherShow = false;

			} else {
				msgEt.setVisibility(View.VISIBLE);
				voiceBtn.setVisibility(View.GONE);
				audioBtn.setImageResource(R.drawable.audio_icon_seletor);
				showSoftInput(msgEt, 0);
				faceLinearLayout.setVisibility(View.GONE);
				otherLinearLayout.setVisibility(View.GONE);
				isFaceShow = false;
				isOtherShow = false;

			}
			CuVoiceFlag = !CuVoiceFlag;
			break;
		case R.id.face_btn:
			if (!isFaceShow) {
				imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0);
				try {
					// Pauses the UI thread for 80 ms between hiding the keyboard and showing the
					// panel.
					Thread.sleep(80);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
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
			// 展示其他的布局
			if (!isOtherShow) {
				imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0);
				try {
					Thread.sleep(80);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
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
		case R.id.send_view:
			// Text goes through StringUtils.isEmpty; the box is cleared only when createChatMsg
			// accepts the message.
			String text = msgEt.getText().toString();

			if (!StringUtils.isEmpty(text)) {
				ChatMsg chatMsg = createChatMsg(null, 1, text, null, 0);
				if (chatMsg != null) {
					msgEt.setText("");
					mmsgList.add(chatMsg);
					adapter.notifyDataSetChanged();
					mMsgListView.setSelection(adapter.getCount() - 1);
					sendMsg(chatMsg, null);
				}
			}
			break;
		case R.id.title_left:
			// 返回
			if (mFragmentHandledInterface != null) {
				// Hands the back action to the host activity.
				mFragmentHandledInterface.doBackPressed(this);
			}
			Intent intent = new Intent(mActivity, MainUi.class);
			intent.setAction("com.galtavik.cn");
			break;
		}
	}

	/*************************录音处理******************************/
	public void record() {

		// Recreates the cache folder if it was removed since the last recording.
		if (mAudioPath == null || !mAudioPath.exists())
			mAudioPath = FileUtils.getDiskCacheDir(mActivity, "audio_voice");

		// The file is named after a new message id. msgMp3StopRecorder later reads that id back
		// from the file name.
		String fileName = AppApplication.getMsgId();
		File file = new File(mAudioPath, fileName + ".mp3");
		if (file != null) {
			// Records at 44100 Hz, and status codes are posted to mHandler.
			recorder = new MP3Recorder(file.getAbsolutePath(), 44100);
			recorder.setHandle(mHandler);
			recorder.start();
		}
	}

	/**
	 * 开始录音
	 */
	private void msgMp3StartRecorder(Message msg) {
		// Shows the dialog if needed, then swaps its progress bar for the icon and the
		// slide-up-to-cancel hint.
		if (mAudioDlg == null || !mAudioDlg.isShowing()) {
			showVoiceDialog();
		}

		mAudioDlg.findViewById(R.id.pb_bar).setVisibility(View.GONE);
		ImageView resultImg = (ImageView) mAudioDlg.findViewById(R.id.result_img);
		resultImg.setVisibility(View.VISIBLE);

		TextView resultTv = (TextView) mAudioDlg.findViewById(R.id.result_tv);
		resultTv.setText("手指向上滑，取消发送");
		resultTv.setVisibility(View.VISIBLE);
	}

	private Dialog showVoiceDialog() {
		// A new dialog is built on every call, starting with only the progress bar visible.
		mAudioDlg = new Dialog(mActivity, R.style.AudioDialogStyle);
		mAudioDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mAudioDlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mAudioDlg.setContentView(R.layout.operation_process_results_dlg);
		mAudioDlg.findViewById(R.id.result_img).setVisibility(View.GONE);
		mAudioDlg.findViewById(R.id.result_tv).setVisibility(View.GONE);
		mAudioDlg.findViewById(R.id.pb_bar).setVisibility(View.VISIBLE);

		mAudioDlg.show();
		return mAudioDlg;
	}

	/**
	 * 取消提示
	 */
	private void msgMp3Canceling(boolean isCancel) {
		// Switches the dialog between the cancel warning and the normal recording hint, depending
		// on whether the finger is past the cancel line.
		if (mAudioDlg == null || !mAudioDlg.isShowing()) {
			showVoiceDialog();
		}

		mAudioDlg.findViewById(R.id.pb_bar).setVisibility(View.GONE);
		ImageView resultImg = (ImageView) mAudioDlg.findViewById(R.id.result_img);
		resultImg.setVisibility(View.VISIBLE);

		TextView resultTv = (TextView) mAudioDlg.findViewById(R.id.result_tv);
		resultTv.setVisibility(View.VISIBLE);

		if (isCancel) {
			resultTv.setText("松开手指，取消发送");
			resultTv.setBackgroundResource(R.drawable.audio_cancel_bg);
			resultImg.setImageResource(R.drawable.audio_cancel_icon);
		} else {
			resultTv.setText("手指向上滑，取消发送");
			resultTv.setBackgroundDrawable(null);
			resultImg.setImageResource(R.drawable.record_animate_01);
		}
	}

	/**
	 * 结束录音
	 * 
	 * @param msg
	 */
	private void msgMp3StopRecorder(Message msg) {
		// arg1 holds the recorded duration. The message id is the file name without its extension,
		// so "abc.mp3" gives the id "abc".
		if (mAudioDlg != null && mAudioDlg.isShowing()) {
			mAudioDlg.dismiss();
		}
		if (recorder != null) {
			// 录制时长
			int audioDur = msg.arg1;
			String filePath = recorder.getFilePath();

			File file = new File(filePath);
			// Nothing is sent when the recorder left no file.
			if (!file.exists()) {
				return;
			}

			ChatMsg chatMsg = createChatMsg(file.getName().substring(0, file.getName().lastIndexOf(".")),
					2, file.getAbsolutePath(), file.getAbsolutePath(), audioDur);

			if (chatMsg != null) {
				sendMsg(chatMsg, file);
				mmsgList.add(chatMsg);
				adapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * 录音异常
	 */
	private void msgMp3Error(String warning, Message msg) {
		// Resets the button label, shows the warning in the dialog, and closes the dialog after
		// 1000 ms through the same handler.
		voiceBtn.setText(R.string.hold_down_the_to_speak);
		if (mAudioDlg == null || !mAudioDlg.isShowing()) {
			showVoiceDialog();
		}

		if (mAudioDlg == null) {
			return;
		}

		mAudioDlg.findViewById(R.id.pb_bar).setVisibility(View.GONE);
		ImageView resultImg = (ImageView) mAudioDlg.findViewById(R.id.result_img);
		resultImg.setVisibility(View.VISIBLE);
		resultImg.setImageResource(R.drawable.voice_to_short);

		TextView resultTv = (TextView) mAudioDlg.findViewById(R.id.result_tv);
		resultTv.setText(warning);
		resultTv.setVisibility(View.VISIBLE);

		mHandler.postDelayed(new Runnable() {
			public void run() {
				mAudioDlg.dismiss();
			}
		}, 1000);

	}

	/**
	 * Maps the level to one of nine frames. For example, 58 is at least 55 and below 60, so it
	 * shows record_animate_03.
	 */
	private void setVoiceSize(int db) {
		if (mAudioDlg == null || !mAudioDlg.isShowing()) {
			return;
		}

		ImageView resultImg = (ImageView) mAudioDlg.findViewById(R.id.result_img);
		int id = R.drawable.record_animate_01;
		if (db < 45) {
			id = R.drawable.record_animate_01;
		} else if (db < 55) {
			id = R.drawable.record_animate_02;
		} else if (db < 60) {
			id = R.drawable.record_animate_03;
		} else if (db < 63) {
			id = R.drawable.record_animate_04;
		} else if (db < 66) {
			id = R.drawable.record_animate_05;
		} else if (db < 69) {
			id = R.drawable.record_animate_06;
		} else if (db < 71) {
			id = R.drawable.record_animate_07;
		} else if (db < 74) {
			id = R.drawable.record_animate_08;
		} else {
			id = R.drawable.record_animate_09;
		}
		resultImg.setImageResource(id);
	}

	/**
	 * Returns null with a toast once the event's result is non-zero. Otherwise it builds a group
	 * message in state 0 (sending) and inserts it into the database before returning, so callers
	 * only send and display it.
	 */
	public ChatMsg createChatMsg(String msgId, int msgType, String msgContent, String msgContentNative, int audioDur) {

		if (mEvent.getResult() != 0) {
			Toast.makeText(mActivity, "事件已被处理，不允许再发消息！！！", Toast.LENGTH_LONG).show();
			return null;
		}
		ChatMsg chatMsg = new ChatMsg();
		if (!StringUtils.isEmpty(msgId)) {
			chatMsg.setMsgId(msgId);
		} else {
			// An empty id gets a new one from AppApplication.getMsgId.
			chatMsg.setMsgId(AppApplication.getMsgId());
		}
		chatMsg.setChatId(mEvent.getEvecod());
		chatMsg.setMsgType(msgType);// 消息类型
		chatMsg.setMsgState(0);// 消息正在发送中
		chatMsg.setAudioDur(audioDur);
		chatMsg.setIsRead(0);
		chatMsg.setTime(TimeUtil.getChatTimeDate(System.currentTimeMillis()));
		chatMsg.setSendId(AppApplication.context().getLoginCleckCode());
		chatMsg.setSendLogo("");
		chatMsg.setSendName(AppApplication.context().getLoginCleckName());
		chatMsg.setAudioRead(0);
		chatMsg.setMsgContent(msgContent);
		chatMsg.setMsgContentNative(msgContentNative);
		chatMsg.setUserCode(AppApplication.context().getLoginCleckCode());
		// 群聊消息
		chatMsg.setChatType(1);
		// Event types 1 to 4 go to the Cleck.EMPJOB_CONTROL receiver; every other type goes to
		// Cleck.EMPJOB_ALL.
		switch (mEvent.getEventType()) {
		case 1: // 换球车
		case 2: // 换球童
		case 3: // 跳洞
		case 4: // 补洞
			chatMsg.setReceiveId(Cleck.EMPJOB_CONTROL);
			break;
		default:
			chatMsg.setReceiveId(Cleck.EMPJOB_ALL);
			break;
		}

		DBHelper.getInstance(mActivity).insertChatMsg(chatMsg);

		return chatMsg;
	}

	/**
	 * Pull-to-refresh loads older messages. In sync mode it asks the server for messages before
	 * the oldest shown time; in local mode it reads the next database page.
	 */
	@Override
	public void onRefresh() {
		if (synMsgCB.isChecked()) {
			String begTime = "";
			if (mmsgList != null && mmsgList.size() > 0) {
				begTime = mmsgList.get(0).getTime();
			}
			// 网络获取更多消息
			getMsgsByNet(false, begTime);
		} else {
			// 本地读取消息
			List<ChatMsg> cms = getChatMsgs(mEvent.getEvecod(), currentIndex + 1);

			if (cms != null && cms.size() > 0) {
				for (ChatMsg chatMsg : cms) {
					// 语音
					if (chatMsg.getMsgType() == 2) {
						// 正在下载
						if (AppApplication.context().getDownloader(chatMsg.getMsgContent()) != null) {
							chatMsg.setDownloading(true);
							continue;
						}
					}
					chatMsg.setDownloading(false);
				}
				currentIndex++;
				int personSize = adapter.getCount();
				// Older messages go in front. The selection becomes the new count minus the old
				// count, so 20 rows growing to 40 selects row 20, the row that was first before.
				mmsgList.addAll(0, cms);
				adapter.notifyDataSetChanged();
				mMsgListView.setSelection(adapter.getCount() - personSize);
			} else {
				// An empty page leaves currentIndex unchanged, so the next pull asks for the same
				// page again.
				Toast.makeText(mActivity, "已经没有数据", Toast.LENGTH_LONG).show();
			}

			mMsgListView.stopRefresh();
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param chatMsg
	 * @param audioFile
	 */
	private void sendMsg(ChatMsg chatMsg, File audioFile) {
		if (chatMsg == null) {
			return;
		}
		new SendMsgAsy(mActivity, null, null, null).executeEventChat(chatMsg, audioFile);

		mMsgListView.smoothScrollToPosition(mMsgListView.getCount());
	}

	@Override
	public void sendStateChage(ChatMsg msg, int state) {
		if (msg.getChatId().equals(mEvent.getEvecod())) {
			msg.setMsgState(state);
			adapter.changeMsg(msg);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void receiveMsg(ChatMsg msg, boolean isOff) {
		if (msg.getChatId().equals(mEvent.getEvecod())) {

			System.out.println("接收到数据--ChatFragment--》" + msg.toString());
			// 刷新视图
			mmsgList.add(msg);
			adapter.notifyDataSetChanged();
			int size = adapter.getCount();
			mMsgListView.smoothScrollToPosition(size - 1);
		}
	}

	@Override
	public void beRemovedChat(String chatId, String name) {
		if (chatId.equals(mEvent.getEvecod())) {

		}
	}

	/**
	 * 播放语音文件
	 * 
	 * @param filePath
	 * @param position
	 */
	private void playVoice(String filePath, int position) {
		this.curPlayAudio = position;
		Intent serIntent = new Intent(mActivity, PlayService.class);
		serIntent.putExtra("url", filePath);
		serIntent.putExtra("MSG", 10);
		mActivity.startService(serIntent);
	}

	@Override
	public void playerUpdate(int msg) {
		switch (msg) {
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
	public void onAttach(Activity ac) {
		super.onAttach(ac);

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void updateEvent(EventBean event) {
		if (event != null && mEvent != null) {
			if (event.getEvecod().equals(mEvent.getEvecod())) {
				mEvent = event;
			}
		}
	}

	@Override
	public void downloadProgress(String url, int state, int progress) {
		if (StringUtils.isEmpty(url))
			return;

		for (ChatMsg chatMsg : mmsgList) {

			if (chatMsg.getMsgType() == 2 && url.equals(chatMsg.getMsgContent())) {
				// 获取聊天信息
				ChatMsg c = adapter.getChatMsg(chatMsg.getMsgId());
				if (c == null) {
					return;
				}

				switch (state) {
				case -11:
					c.setDownloading(false);
					c.setDownLoadFailure(true);
					break;
				case 11:
					c.setDownloading(true);
					c.setDownLoadFailure(false);
					break;
				case 12:
					c.setDownloading(false);
					c.setDownLoadFailure(false);
					break;
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public boolean needFinishWarning() {
		return false;
	}

	@Override
	public void onLoadMore() {

	}
}
