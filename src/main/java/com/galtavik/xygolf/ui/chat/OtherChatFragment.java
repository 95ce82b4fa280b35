/*
 * Shows one conversation with another party, identified by the MsgObj passed to newInstance. It
 * loads history page by page from the local DB, or from the network when the sync box is checked,
 * and lets the user send text with faces, MP3 voice clips and photos. Every outgoing message takes
 * the same path: createChatMsg inserts it into the DB, it is added to mmsgList (the adapter's own
 * list) and the adapter is notified, and then sendMsg hands it to SendMsgAsy and reports it to the
 * IM fragment. Incoming messages, send-state changes, download progress, recorder events and
 * playback state arrive through ChatManager, MsgManager, mHandler and playerUpdate. onCreate must
 * run before onCreateView, and onCreateView must call initData, initView and initFacePage in that
 * order.
 */
package com.galtavik.xygolf.ui.chat;

import android.app.Activity;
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
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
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
import com.galtavik.xygolf.MsgListenerImp;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.GetMsgHistoryAsy;
import com.galtavik.xygolf.asy.SendMsgAsy;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.MsgObj;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.mp3.MP3Recorder;
import com.galtavik.xygolf.service.DownloadTask;
import com.galtavik.xygolf.service.OnPlayerUpdateListener;
import com.galtavik.xygolf.service.PlayService;
import com.galtavik.xygolf.ui.FragmentHandleInterface;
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

public class OtherChatFragment extends Fragment implements ChatListener,
		AdapterView.OnItemClickListener, View.OnTouchListener, MsgListView.IXListViewListener,
		View.OnClickListener,OnPlayerUpdateListener {
	/**
	 * Bundle key under which newInstance stores the conversation and onCreate reads it back.
	 */
	public static final String INTENT_DATA_MSG="chat_msg";
	/**
	 * Rows per history page. getChatMsgs turns the 1-based page number into a zero-based index and
	 * asks the DB for this many rows.
	 */
	public static final int CHATMSG_PAGER_SIZE=20;
	/**
	 * The MsgObj travels in the argument bundle, so it is still there when the system recreates
	 * the fragment.
	 */
	public static OtherChatFragment newInstance(MsgObj obj) {
		OtherChatFragment fragment = new OtherChatFragment();
		Bundle bundle=new Bundle();
		bundle.putParcelable(INTENT_DATA_MSG, obj);
		fragment.setArguments(bundle);
		return fragment;
	}
	private DBHelper mDbHelper;
	/**
	 * Chat id of this conversation keys the DB queries, the listener registrations and the
	 * filtering of incoming events. Most methods dereference it with no null check, so a MsgObj
	 * argument is required.
	 */
	private MsgObj mOtherMsgItem;
	private TextView backTV;
	private Button voiceBtn;
	private Button sendBtn;
	private EditText msgEt;
	private ImageButton audioBtn;
	private ImageButton sendOrAddBtn;
	private ImageButton faceBtn;// 表情按钮
	private LinearLayout faceLinearLayout;// 表情布局
	private LinearLayout otherLinearLayout;
	private JazzyViewPager faceViewPager; // 表情
	private JazzyViewPager otherViewPager;// 其他布局
	/**
	 * Face keys in keySet order. getGridView indexes this list and getFaceMap().values().toArray()
	 * with the same facePosition, so a key and its drawable are paired by iteration order over the
	 * one map.
	 */
	private List<String> keys;// 表情列表
	/**
	 * Window attributes of the activity; the back-key handler on msgEt reads softInputMode from
	 * them.
	 */
	private WindowManager.LayoutParams params;

	private InputMethodManager imm;
	
	private TextView mTitle;
	
	
	private ImageView mTitleLeftBtn;
	
	private Activity mActivity;
	private FragmentHandleInterface mFragmentHandle;
	
	// 其余的表情翻页效果懂的同学自己修改吧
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
			JazzyViewPager.TransitionEffect.Accordion, };
	/**
	 * Page shown by the face pager, kept up to date by its indicator; face clicks use it to turn a
	 * grid cell into an absolute face index.
	 */
	private int currentPage = 0;
	/**
	 * Page shown by the extra-actions pager; getOtherGridView multiplies it by 8 to get the action
	 * number.
	 */
	private int currentOtherPage = 0;
	/**
	 * isFaceShow and isOtherShow mirror the visibility of the two panels, and every path that
	 * hides a panel resets its flag.
	 */
	private boolean isFaceShow = false;
	private boolean isOtherShow = false;
	/**
	 * True while the text field is the input mode. The audio_btn click switches the mode and then
	 * flips this flag.
	 */
	private boolean CuVoiceFlag = true;
	

	private ChatMsgAdapter adapter;

	/**
	 * The same list instance is handed to ChatMsgAdapter, so each change must be followed by
	 * notifyDataSetChanged. It is ordered oldest first: history pages are inserted at index 0 and
	 * new messages are appended.
	 */
	private List<ChatMsg> mmsgList = new ArrayList<ChatMsg>();

	private MsgListView mMsgListView;

	/**
	 * 1-based number of the deepest local history page loaded so far. onRefresh raises it only
	 * when a page returns rows, and unchecking sync resets it to 1.
	 */
	private int currentIndex=1;
	
	private HomeWatcher mHomeWatcher;
	/**
	 * record() gives this handler to MP3Recorder, which reports through msg.what: 1 and 4 mean
	 * recording started, 2 means stopped (arg1 is the duration), 5 carries a volume in arg1, 6
	 * dismisses the dialog, 7 carries a Boolean cancel state, and negative values are errors.
	 */
	private Handler mHandler = new Handler() {
		// Holds the text of the last error; each negative case overwrites it before calling
		// msgMp3Error.
		private String warning="";
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				msgMp3StartRecorder(msg);
				break;
			case 2:
				msgMp3StopRecorder(msg);
				break;
			case 4:
				msgMp3StartRecorder(msg);
				break;
			case 5:
				// Volume frames are applied only while recording and not cancelling, so the cancel
				// artwork from case 7 stays while the finger is above the limit.
				if (recorder != null && recorder.isRecording()&&!recorder.isCancel()) {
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
					// msg.obj is unboxed here, so the recorder must post a Boolean for what 7.
					msgMp3Canceling((Boolean) msg.obj);
				}
				break;
			case -1:
				warning="缓冲区挂了,采样率手机不支持";
				msgMp3Error(warning,msg);
				break;
			case -2:
				warning="创建文件时出错了";
				msgMp3Error(warning,msg);
				break;
			case -3:
				warning="初始化录音器时出错了";
				msgMp3Error(warning,msg);
				break;
			case -4:
				warning="录紧音的时候出错";
				msgMp3Error(warning,msg);
				break;
			case -5:
				warning="编码时出错了";
				msgMp3Error(warning,msg);
				break;
			case -6:
				warning="写文件时出错了";
				msgMp3Error(warning,msg);
				break;
			case -7:
				warning="没法关闭文件流";
				msgMp3Error(warning,msg);
				break;
			case -8:
				warning="录音时间太短";
				msgMp3Error(warning,msg);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Unread count of other chats plus events, shown on the back label. receiveMsg adds one for
	 * each message that belongs to a different chat.
	 */
	private int unReadNum;
	/**
	 * Recording dialog. showVoiceDialog builds a new one on every call and replaces this
	 * reference.
	 */
	private Dialog mAudioDlg;
	private CheckBox synMsgCB;
	

	/**
	 * Set only when a fragment tagged "IM" exists at onCreate; onResume and sendMsg call it
	 * unconditionally.
	 */
	private ChatObjChangeListener chatObjChangeListener;
	/**
	 * File the camera writes into. It is passed back to FileUtils.pictureResult because a capture
	 * that uses the "output" extra returns the image in that file.
	 */
	private File mCurrentPhotoFile;

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity must implement FragmentHandleInterface, or this cast throws.
		mActivity = getActivity();
		mFragmentHandle=(FragmentHandleInterface)mActivity;
		mDbHelper = DBHelper.getInstance(mActivity);

		Bundle bundle = getArguments();
		mOtherMsgItem = bundle != null ? (MsgObj) bundle
				.getParcelable(INTENT_DATA_MSG) : null;
		
		if(mOtherMsgItem!=null){
			// Unread state is cleared in the DB first, so the activity and the IM fragment recount
			// from the cleared state when they are notified just below.
			mDbHelper.clearUnread(AppApplication.context().getLoginCleckCode(), mOtherMsgItem.getChatId());
		}


		((FragmentHandleInterface) mActivity).otherImUnreadChanged();
		// The cast below requires the fragment tagged "IM" to implement ChatObjChangeListener.
		Fragment f = getFragmentManager().findFragmentByTag("IM");
		if (f != null) {
			chatObjChangeListener = (ChatObjChangeListener) f;
			chatObjChangeListener.otherImUnreadChanged(mOtherMsgItem.getChatId());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.other_chat_ui1, container,
				false);
		mBgIv= (ImageView) contentView.findViewById(R.id.bg_iv);
		// initData creates the adapter that initView sizes and attaches, and initView looks up the
		// pagers and panels that initFacePage fills.
		initData();
		initView(contentView);
		initFacePage(contentView);
		// Only one player listener is held app-wide; onDestroyView sets it back to null.
		AppApplication.context().setPlayerUpdateListener(this);
		// Both registrations are keyed by chat id, and onDestroyView removes them with the same
		// key.
		ChatManager.getInstance().addChatListener(mOtherMsgItem.getChatId(),	this);
		MsgManager.getInstance().addMsgListener(mOtherMsgItem.getChatId(), msgListenerImp);
		return contentView;
	}



	@Override
	public void onDestroyView() {
		// Listeners are removed before an active recording is cancelled, so a late recorder
		// callback cannot add a message after the view is gone.
		ChatManager.getInstance().removeChatListener(
				mOtherMsgItem.getChatId());
		MsgManager.getInstance().removeMsgListener(mOtherMsgItem.getChatId());
		AppApplication.context().setPlayerUpdateListener(null);
		if (recorder != null) {
			recorder.cancel();
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tells the IM fragment, on every resume, which chat is now in the foreground.
		chatObjChangeListener.setCurChatId(mOtherMsgItem.getChatId());
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/* 赋值 */
	private void initData() {
		// Copies the face keys into a list so they can be reached by position.
		Set<String> keySet = AppApplication.context().getFaceMap().keySet();
		keys = new ArrayList<String>();
		keys.addAll(keySet);
		initMsgData();
		// The view id picks the long-click action: 1 copies the text, 2 resends, 3 deletes. A
		// resend sets the state back to 0 and the time to now. A text message (type 1) is resent
		// as is; a voice message (type 2) only if its local file still exists; other types are
		// ignored.
		mChatMsgLongClick=new ChatMsgLongClick() {
			
			@Override
			public void LongClick(View v, ChatMsg msg,String textContent) {
				switch(v.getId()){
				case 1:
				{
					// Uses the legacy android.text.ClipboardManager, which copies plain text only.
					ClipboardManager	cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE); 
					cmb.setText(textContent);
					break;
				}
				case 2:
					switch(msg.getMsgType()){
					case 1:
						msg.setMsgState(0);
						msg.setTime(TimeUtil.getChatTimeDate(System.currentTimeMillis()));
						adapter.notifyDataSetChanged();
						mMsgListView.smoothScrollToPosition(adapter.getCount());
						sendMsg(msg,null);
						break;
					case 2:
						if(!StringUtils.isEmpty(msg.getMsgContentNative())){
							File f=new File(msg.getMsgContentNative());
							if(f.exists()){
								msg.setMsgState(0);
								msg.setTime(TimeUtil.getChatTimeDate(System.currentTimeMillis()));
								adapter.notifyDataSetChanged();
								mMsgListView.smoothScrollToPosition(adapter.getCount());
								sendMsg(msg,f);
							}
						}
						break;
					}
					break;
				case 3:
					// Deletes the row by message id first, then removes the same object from the
					// shared list.
					DBHelper.getInstance(mActivity).deleteChatMst(msg.getMsgId());
					mmsgList.remove(msg);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
		// The adapter receives mmsgList itself, plus the click and long-click handlers for message
		// rows.
		adapter = new ChatMsgAdapter(mActivity, mmsgList, msgClickListener,mChatMsgLongClick);
	}
	
	/**
	 * List position of the clip last passed to playVoice; playerUpdate gives it to the adapter
	 * when PlayService reports state 10.
	 */
	private int curPlayAudio=-1;
	private ChatMsgLongClick mChatMsgLongClick;
	/**
	 * The row tag holds the position as a String. Only voice messages (type 2) respond. They are
	 * tried in order: the native path, then the cached download audio_voice/<msgId>.mp3, then a
	 * download, which starts only when the state is 1 and a remote URL exists.
	 */
	View.OnClickListener msgClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			int position=Integer.parseInt((String) view.getTag());
			ChatMsg msg=mmsgList.get(position);
			if(msg.getMsgType()==2){
				String fileName = msg.getMsgContentNative();
				String msgcontent=msg.getMsgContent();
				System.out.println("语音地址-----》"+msgcontent);
				
				if (!StringUtils.isEmpty(fileName)&& FileUtils.isFileExists(fileName)) {
					// Playing a clip marks it with audioRead 0 and saves that to the DB, so the
					// mark survives a reload.
					msg.setAudioRead(0);
					playVoice(fileName,position);
					DBHelper.getInstance(mActivity).saveChatMsg(msg);
					adapter.notifyDataSetChanged();
					return;
				} 
				// Resolved lazily; record() uses the same cache folder.
				if(mAudioPath==null){
					mAudioPath = FileUtils.getDiskCacheDir(mActivity, "audio_voice");
				}
				File file=new File(mAudioPath,msg.getMsgId()+".mp3");
				if (file != null&& file.exists()) {
					msg.setAudioRead(0);
					playVoice(file.getAbsolutePath(),position);
					DBHelper.getInstance(mActivity).saveChatMsg(msg);
					adapter.notifyDataSetChanged();
					return;
				}
				if(!StringUtils.isEmpty(msgcontent)&&msg.getMsgState()==1){
					// The downloading flag stops repeated taps from starting a second task for the
					// same message.
					if(msg.isDownloading()){
						return;
					}
					DownloadTask t=new DownloadTask(mActivity, msgcontent);
					// Saved as <msgId>.mp3 in audio_voice, the same name the cache check above
					// looks for, so the next tap plays the cached file.
					t.executeAsy(msgcontent,msg.getMsgId()+".mp3","1","audio_voice");
					msg.setDownloading(true);
					msg.setDownLoadFailure(false);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	/**
	 * Matches a download URL against the msgContent of voice messages and updates only the first
	 * match, through the adapter's copy found by message id. State 11 means started, 12 finished
	 * and -11 failed; any other state changes no flag but still refreshes the list.
	 */
	MsgListenerImp msgListenerImp=new MsgListenerImp() {
		@Override
		public void downloadProgress(String url,int state, int progress) {
			if(!StringUtils.isEmpty(url)){
				for(ChatMsg msg:mmsgList){
					if(msg.getMsgType()==2){
						if(url.equals(msg.getMsgContent())){
							ChatMsg cm=adapter.getChatMsg(msg.getMsgId());
							if(cm==null){
								return;
							}
							switch(state){
							case 11:
								cm.setDownloading(true);
								cm.setDownLoadFailure(false);
								break;
							case 12:
								cm.setDownloading(false);
								cm.setDownLoadFailure(false);
								break;
							case -11:
								cm.setDownloading(false);
								cm.setDownLoadFailure(true);
								break;
							}
							adapter.notifyDataSetChanged();
							return;
						}
					}
				}
			}
		}
	};

	/* 设置表情 */
	private void initFacePage(View contentView) {
		// Six face pages, each a GridView whose FaceAdapter receives its page index.
		List<View> faceAllPages = new ArrayList<View>();
		for (int i = 0; i < 6; i++) {
			faceAllPages.add(getGridView(i));
		}
		FacePageAdeapter facePagerAdapter = new FacePageAdeapter(faceAllPages,
				faceViewPager);
		faceViewPager.setAdapter(facePagerAdapter);
		faceViewPager.setCurrentItem(currentPage);
		// The face effect stored in AppConfig is used as an index into mEffects, so it must lie
		// between 0 and 11.
		faceViewPager.setTransitionEffect(mEffects[AppConfig
				.getFaceEffect(mActivity)]);

		CirclePageIndicator circlePageIndicator = (CirclePageIndicator) contentView
				.findViewById(R.id.indicator);
		circlePageIndicator.setViewPager(faceViewPager);
		facePagerAdapter.notifyDataSetChanged();
		// The panel starts hidden; the face_btn click shows it.
		faceLinearLayout.setVisibility(View.GONE);
		circlePageIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// Keeps the page number current so that grid clicks map to the right face.
						currentPage = position;
					}
				});

		List<View> otherAllPages = new ArrayList<View>();
		// Two pages of extra actions.
		for (int i = 0; i < 2; i++) {
			otherAllPages.add(getOtherGridView(i));
		}
		FacePageAdeapter otherPagerAdapter = new FacePageAdeapter(otherAllPages,
				otherViewPager);
		otherViewPager.setAdapter(otherPagerAdapter);
		otherViewPager.setCurrentItem(currentOtherPage);
		// The extra-actions pager always uses mEffects[9], the RotateUp effect.
		otherViewPager.setTransitionEffect(mEffects[9]);

		CirclePageIndicator otherIndicator = (CirclePageIndicator) contentView
				.findViewById(R.id.other_indicator);
		otherIndicator.setViewPager(otherViewPager);
		otherPagerAdapter.notifyDataSetChanged();
		otherLinearLayout.setVisibility(View.GONE);
		otherIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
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

	private GridView getOtherGridView(int i) {
		// Four columns. The action number is currentOtherPage*8 + position: page 0 cell 1 gives 1
		// (take a picture), page 1 cell 0 gives 8, which does nothing. Only 0 and 1 start an
		// action.
		GridView gv = new GridView(mActivity);
		gv.setNumColumns(4);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		// 00000000 is the octal literal 0, so the cache colour hint is fully transparent.
		gv.setCacheColorHint(00000000);
		gv.setHorizontalSpacing(5);
		gv.setVerticalSpacing(5);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		OtherAdpter pictureAdapter = new OtherAdpter(mActivity, i);
		gv.setAdapter(pictureAdapter);
		// Move events are consumed, so the grid does not scroll and horizontal swipes reach the
		// pager.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int pos = ((currentOtherPage * 8) + position);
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
		// Request code 2 asks the system picker for any image; onActivityResult passes the code on
		// to FileUtils.pictureResult.
		Intent i = new Intent("android.intent.action.GET_CONTENT");  
		i.setType("image/*");
		startActivityForResult(i, 2);  
	}

	public void uploadingByTakePicture() {
		Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
		// Request code 1 is the camera. mCurrentPhotoFile is set before launch because the result
		// Intent does not carry this file.
		mCurrentPhotoFile = new File("mnt/sdcard/DCIM/Camera/", FileUtils.getPhotoFileName());
		i.putExtra("output", Uri.fromFile(mCurrentPhotoFile));
		startActivityForResult(i, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1 拍照(mCurrentPhotoFile)、2 图库：图片与语音一样作为文件发送
		File file = FileUtils.pictureResult(mActivity, requestCode, resultCode, data, mCurrentPhotoFile);
		// No file means nothing is sent and nothing is added to the list.
		if (file == null) {
			return;
		}
		// Sent as type 3, with the local path as both the content and the native content. Unlike
		// the text path, it is sent before it is added to the list.
		ChatMsg chatMsg = createChatMsg(null, 3, file.getAbsolutePath(), file.getAbsolutePath(), 0);
		sendMsg(chatMsg, file);
		mmsgList.add(chatMsg);
		adapter.notifyDataSetChanged();
	}

	private void initMsgData() {

		// Appends page currentIndex from the DB without clearing, so a caller that reloads must
		// clear mmsgList first, as the sync checkbox does.
		List<ChatMsg> msgs=getChatMsgs(mOtherMsgItem.getChatId(),currentIndex);
		if(msgs!=null&&msgs.size()>0){
			for(ChatMsg msg:msgs){
				if(msg.getMsgType()==2){
					// A voice message shows as downloading only when the application still holds a
					// downloader for its URL, so a download started earlier stays visible after
					// the view is rebuilt.
					if(AppApplication.context().getDownloader(msg.getMsgContent())!=null){
						msg.setDownloading(true);
					}else{
						msg.setDownloading(false);
					}
				}else{
					msg.setDownloading(false);
				}
			}
			mmsgList.addAll(msgs);
		}
	}
	protected List<ChatMsg> getChatMsgs(String chatid,int currentPage) {
		// The parameter hides the field of the same name. Page 1 becomes DB page 0, page 2 becomes
		// 1, and so on.
		return DBHelper.getInstance(mActivity).getChatMsgs(
				AppApplication.context().getLoginCleckCode(),chatid,
				(currentPage - 1), CHATMSG_PAGER_SIZE);
	}

	private GridView getGridView(int i) {
		// Seven columns. The cell at AppApplication.NUM is the delete key; any other cell maps to
		// face currentPage*NUM + position. For example, with NUM 20, page 2 cell 3 is face 43.
		GridView gv = new GridView(mActivity);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(00000000);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		FaceAdapter faceAdapter = new FaceAdapter(mActivity, i);
		gv.setAdapter(faceAdapter);
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings({ "deprecation" })
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position == AppApplication.NUM) {// 如果点击了最后一个回退按钮,则调用删除键事件
					int selection = msgEt.getSelectionStart();
					String text = msgEt.getText().toString();
					// text2 is all text from one before the cursor to the end, so a whole face is
					// removed only when the cursor is at the end and the text ends in ']'.
					// Example: "ab[smile]" with the cursor at 9 deletes 2..9 and leaves "ab";
					// otherwise one character is removed.
					if (selection > 0) {
						String text2 = text.substring(selection - 1);
						if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {// 光标前是表情时删除整个表情
							int start = text.lastIndexOf("[");
							msgEt.getText().delete(start, selection);
						} else {
							msgEt.getText().delete(selection - 1, selection);
						}
					}
					return;
				}
				int facePosition = currentPage * AppApplication.NUM + position;
				// Cells past the last face on the final page are ignored.
				if (facePosition >= AppApplication.context().getFaceMap().values().toArray().length){
					return;
				}
				// The drawable is taken at the same index as keys.get(facePosition).
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),(Integer) AppApplication.context().getFaceMap().values().toArray()[facePosition]);
				if (bitmap != null) {
					int rawHeigh = bitmap.getHeight();
					int rawWidth = bitmap.getWidth();
					// Faces are scaled to 40x40 px. An 80x60 source gets a width scale of 0.5 and
					// a height scale of about 0.667.
					int newHeight = 40;
					int newWidth = 40;
					// 计算缩放因子
					float heightScale = ((float) newHeight) / rawHeigh;
					float widthScale = ((float) newWidth) / rawWidth;
					// 新建立矩阵
					Matrix matrix = new Matrix();
					matrix.postScale(widthScale, heightScale);
					// 压缩后图片的宽和高以及kB大小均会变化
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,
							rawHeigh, matrix, true);
					ImageSpan imageSpan = new ImageSpan(mActivity, bitmap);
					String str = keys.get(facePosition);
					String tempText = str;
					SpannableString spannableString = new SpannableString(
							tempText);
					// The span covers the key from its first '[' to its first ']', so every key
					// needs both brackets. The face is always appended at the end, not at the
					// cursor.
					spannableString.setSpan(imageSpan, tempText.indexOf('['),
							tempText.indexOf(']') + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					msgEt.append(spannableString);
				} else {
					// If the bitmap cannot be decoded, the key text is inserted at the cursor and
					// the cursor is placed after it.
					String str = (String) msgEt.getText().toString();
					int index = msgEt.getSelectionStart();
					StringBuilder stringBuilder = new StringBuilder(str);
					stringBuilder.insert(index, keys.get(facePosition));
					msgEt.setText(stringBuilder.toString());
					msgEt.setSelection(index
							+ ((String) keys.get(facePosition)).length());
				}
			}
		});
		return gv;
	}

	/**
	 * 禁止GridView滚动
	 */
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_MOVE is swallowed; down and up still reach the grid, so taps still
				// select items.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	/*
	 * 初始化控件
	 */
	private void initView(View contentView) {
		// Input manager used to show and hide the soft keyboard from the touch and click handlers.
		imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		params = mActivity.getWindow().getAttributes();
		mMsgListView = (MsgListView) contentView.findViewById(R.id.msg_listView);
		 // Touching the list hides the keyboard and both panels (see onTouch).
		 mMsgListView.setOnTouchListener(this);
		// Load-more is off; older history comes only from pull-to-refresh, which calls onRefresh.
		mMsgListView.setPullLoadEnable(false);
		mMsgListView.setXListViewListener(this);
		
		// Row width is the screen width minus the list's horizontal padding. It is set before the
		// adapter is attached.
		int width=(int)TDevice.getScreenWidth()-mMsgListView.getPaddingLeft()-mMsgListView.getPaddingRight();
		adapter.setItemWidth(width);
		mMsgListView.setAdapter(adapter);
		// Opens at the newest message, which is last in the list.
		mMsgListView.setSelection(adapter.getCount() - 1);
		mMsgListView.setOnItemClickListener(this);
		
		audioBtn = (ImageButton) contentView.findViewById(R.id.audio_btn);
		voiceBtn = (Button) contentView.findViewById(R.id.voice_btn);

		sendBtn = (Button) contentView.findViewById(R.id.send_btn);
		sendOrAddBtn = (ImageButton) contentView.findViewById(R.id.send_add_btn);
		faceBtn = (ImageButton) contentView.findViewById(R.id.face_btn);
		msgEt = (EditText) contentView.findViewById(R.id.msg_et);
		faceLinearLayout = (LinearLayout) contentView.findViewById(R.id.face_ll);
		otherLinearLayout = (LinearLayout) contentView.findViewById(R.id.other_ll);
		faceViewPager = (JazzyViewPager) contentView.findViewById(R.id.face_pager);
		otherViewPager = (JazzyViewPager) contentView.findViewById(R.id.other_pager);

		msgEt.setOnTouchListener(this);
		voiceBtn.setOnTouchListener(this);

		msgEt.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only when the soft input state is visible or the face panel is
				// open; it hides both panels and clears both flags.
				if (KeyEvent.KEYCODE_BACK == keyCode
						&& (params.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE || isFaceShow)) {
					faceLinearLayout.setVisibility(View.GONE);
					otherLinearLayout.setVisibility(View.GONE);
					isFaceShow = false;
					isOtherShow = false;
					return true;
				} else {
					return false;
				}
			}

		});

		msgEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A non-empty field shows the send button; an empty one shows the add button,
				// which opens the extra-actions panel.
				if (s.length() > 0) {
					sendBtn.setVisibility(View.VISIBLE);
					sendOrAddBtn.setVisibility(View.GONE);
					sendBtn.setEnabled(true);
				} else {
					sendOrAddBtn.setVisibility(View.VISIBLE);
					sendBtn.setVisibility(View.GONE);
					sendBtn.setEnabled(false);
				}
			}

		});
		faceBtn.setOnClickListener(this);
		audioBtn.setOnClickListener(this);
		sendOrAddBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		
		getResources().getDimensionPixelSize(R.dimen.dimen_100_dip);
		voiceBtn.setOnTouchListener(this);
		
		
		ImageView chatIcon=(ImageView)contentView.findViewById(R.id.chat_icon);
		TextView chatName=(TextView)contentView.findViewById(R.id.chat_name);
		chatName.setText(mOtherMsgItem.getChatName());
		
		synMsgCB=(CheckBox)contentView.findViewById(R.id.syn_msg);
		// Either way the list is cleared first. Checked, it fetches the first network page with an
		// empty lastTime; unchecked, it reloads local page 1.
		synMsgCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mmsgList.clear();
				if(isChecked){
					adapter.notifyDataSetChanged();
					getMsgsByNet(true,"");
				}else{
					currentIndex=1;
					initMsgData();
					adapter.notifyDataSetChanged();
				}
			}
		});

		backTV=(TextView)contentView.findViewById(R.id.back);
		backTV.setOnClickListener(this);
		
		
		// Sums the unread counts of other chats and of events for the logged-in user.
		unReadNum=DBHelper.getInstance(mActivity).getAllOtherUnreadCount(AppApplication.context().getLoginCleckCode());
		unReadNum+=DBHelper.getInstance(mActivity).getAllEventUnreadCount(AppApplication.context().getGroupCode(),AppApplication.context().getLoginCleckCode());
		showUnread();
	}
	private void showUnread(){
		// Above 99 the label shows "消息(99+)", from 1 to 99 the exact count, and at 0 or below no
		// text.
		if(unReadNum>0){
			if(unReadNum>99){
				backTV.setText("消息(99+)");
			}else{
				backTV.setText("消息(" + unReadNum + ")");
			}
		}else{
			backTV.setText("");
		}
	}
	
	/**
	 * Sends a request only when isCaddieLogin is true; for any other login neither listener runs.
	 */
	public void getMsgsByNet(boolean initPage, String lastTime){
		OnHandleObjListener successListener=new OnHandleObjListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onHandle(Object result) {
				List<ChatMsg> ums=(List<ChatMsg>)result;
				if (ums != null && ums.size() > 0) {
					for(ChatMsg msg:ums){
						// Fetched messages are marked read, put before the existing ones as older
						// history, and then saved to the DB.
						msg.setIsRead(0);
					}
					if(mmsgList!=null&&mmsgList.size()>0){
						mmsgList.addAll(0, ums);
					}else{
						mmsgList.addAll(ums);
					}
					adapter.notifyDataSetChanged();
					DBHelper.getInstance(mActivity).saveChatMsgs(ums);
				}
				mMsgListView.stopRefresh();
			}
		};
		OnHandleObjListener failureListener=new OnHandleObjListener() {
			
			@Override
			public void onHandle(Object result) {
				String msg = (String)result;
				Toast.makeText(mActivity, msg,Toast.LENGTH_LONG).show();
				mMsgListView.stopRefresh();
			}
		};
			// lastTime is the time of the oldest shown message, or empty for the first page.
			if(AppApplication.context().isCaddieLogin()){
				new GetMsgHistoryAsy(mActivity, initPage, successListener, failureListener).executeCaddieAsy(mOtherMsgItem.getChatId(), lastTime);
			}
	}

	/* 控件点击效果 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns false, so each view still handles the event: the field takes focus and
		// the voice button gets its press.
		switch (v.getId()) {
		case R.id.voice_btn:
			voiceOnTouch(v, event);
			break;
		case R.id.msg_listView:
			imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0);
			faceLinearLayout.setVisibility(View.GONE);
			otherLinearLayout.setVisibility(View.GONE);
			isFaceShow = false;
			isOtherShow = false;
			break;
		case R.id.msg_et:
			imm.showSoftInput(msgEt, 0);
			faceLinearLayout.setVisibility(View.GONE);
			otherLinearLayout.setVisibility(View.GONE);
			isFaceShow = false;
			isOtherShow = false;
			break;
		default:
			break;
		}
		return false;
	}

	private void voiceOnTouch(View v, MotionEvent event) {
		// y is relative to the voice button. The recording is marked cancelled when the finger
		// moves more than dimen_100_dip above it: with cy 300, y -350 cancels and y -200 does not.
		int y = (int) event.getY();
		int cy=getResources().getDimensionPixelSize(R.dimen.dimen_100_dip);
        if (recorder != null && recorder.isRecording()) {
       	 if (y < 0&&y<-cy) {
       		recorder.setCancel(true);
       	 } else {
       		 recorder.setCancel(false);
       	 }
        }
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("====>MotionEvent.ACTION_DOWN");
			// A new recording starts only when none is preparing or running, so a repeated down
			// event cannot start a second one.
			if((recorder==null)||(!recorder.isPreParing()&&!recorder.isRecording())){
				((Button) v).setText("松开停止");
				record();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			System.out.println("====>MotionEvent.ACTION_UP");
			((Button) v).setText("按住录音");
			if(recorder==null){
				Toast.makeText(mActivity, "请长按录音", Toast.LENGTH_SHORT).show();
			}else if(recorder.isPreParing()||!recorder.isRecording()){
				recorder.setCancelRecorder(true);
			} else{
				recorder.stop();
				System.out.println("====>recorder.stop()");
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			((Button) v).setText("按住录音");
			// A cancelled gesture discards the take.
			if (recorder != null) {
				recorder.cancel();
			}
		}
	}
	private File mAudioPath;
	private MP3Recorder recorder;
	private ImageView mBgIv;
	public void record() {
		// Checks that the cache folder still exists and resolves it again if not.
		if(mAudioPath==null|| ! mAudioPath.exists()){
			mAudioPath = FileUtils.getDiskCacheDir(mActivity, "audio_voice");
		}
		// The new id becomes the file name; msgMp3StopRecorder reads the name back as the message
		// id, which links the file to its message.
		String msgId=AppApplication.getMsgId();
		File file = new File(mAudioPath, msgId+".mp3");
		if (file != null) {
			// Records at 44100 Hz and reports to mHandler.
			recorder = new MP3Recorder(file.getAbsolutePath(), 44100);
			recorder.setHandle(mHandler);
			recorder.start();
		}
	}

	private void msgMp3StartRecorder(Message msg) {
		// Opens the dialog if needed, then swaps its progress bar for the prompt text and image.
		if (mAudioDlg == null|| !mAudioDlg.isShowing()) {
			showVoiceDialog();
		} 
		mAudioDlg.findViewById(R.id.pb_bar).setVisibility(View.GONE);
		ImageView img=(ImageView) mAudioDlg.findViewById(R.id.result_img);
		img.setVisibility(View.VISIBLE);
		TextView tv=(TextView) mAudioDlg.findViewById(R.id.result_tv);
		tv.setText("手指向上滑，取消发送");
		tv.setVisibility(View.VISIBLE);
	}
	private Dialog showVoiceDialog(){
		// Every call makes a fresh full-screen dialog that opens on its progress bar.
		mAudioDlg = new Dialog(mActivity,R.style.AudioDialogStyle);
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
	private void msgMp3Canceling(boolean canceling) {
		// true shows the cancel text and icon; false restores the prompt and the first volume
		// frame.
		if(mAudioDlg==null||!mAudioDlg.isShowing()){
			showVoiceDialog();
		}
		mAudioDlg.findViewById(R.id.pb_bar).setVisibility(View.GONE);
		ImageView img =(ImageView)mAudioDlg.findViewById(R.id.result_img);
		img.setVisibility(View.VISIBLE);
		TextView tv =(TextView)mAudioDlg.findViewById(R.id.result_tv);
		tv.setVisibility(View.VISIBLE);
		if (canceling) {
			tv.setText("松开手指，取消发送");
			tv.setBackgroundResource(R.drawable.audio_cancel_bg);
			img.setImageResource(R.drawable.audio_cancel_icon);
		} else {
			tv.setText("手指向上滑，取消发送");
			tv.setBackgroundDrawable(null);
			img.setImageResource(R.drawable.record_animate_01);
		}
	}

	private void msgMp3StopRecorder(Message msg) {
		// arg1 is the duration. "abc.mp3" gives the id "abc", and the message is sent as type 2
		// with the file.
		if (mAudioDlg != null && mAudioDlg.isShowing()) {
			mAudioDlg.dismiss();
		}
		if (recorder != null) {
			int audioDur=msg.arg1;
			String path=recorder.getFilePath();
			File f=new File(path);
			// If the recorder left no file, no message is created.
			if (!f.exists()) {
				return;
			}
			ChatMsg chatMsg=createChatMsg(f.getName().substring(0,f.getName().lastIndexOf(".")), 2, f.getAbsolutePath(), f.getAbsolutePath(),audioDur);
			sendMsg(chatMsg, f);
			mmsgList.add(chatMsg);
			adapter.notifyDataSetChanged();
		}
	}

	private void msgMp3Error(String warning, Message msg) {
		// Resets the button label, shows the warning with the too-short icon, and dismisses the
		// dialog after 1000 ms through the same handler.
		voiceBtn.setText(R.string.hold_down_the_to_speak);
		 if(mAudioDlg==null||!mAudioDlg.isShowing()){
			 showVoiceDialog();
		 }
		if(mAudioDlg!=null){
			mAudioDlg.findViewById(R.id.pb_bar).setVisibility(View.GONE);
			ImageView img =(ImageView)mAudioDlg.findViewById(R.id.result_img);
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.voice_to_short);
			TextView tv =(TextView)mAudioDlg.findViewById(R.id.result_tv);
			tv.setText(warning);
			tv.setVisibility(View.VISIBLE);
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mAudioDlg.dismiss();
				}
			}, 1000);
		}
	}

	/**
	 * 根据分贝值设置录音时的音量动画
	 * 
	 * @param db
	 *            分贝
	 */
	private void setVoiceSize(int db) {
		// A level of 58 falls in the 55-59 band and shows frame 03; 74 or more shows frame 09.
		if (mAudioDlg != null && mAudioDlg.isShowing()) {
			ImageView img=(ImageView) mAudioDlg.findViewById(R.id.result_img);
			    img.setImageResource(
										db < 45 ? R.drawable.record_animate_01
										: db < 55 ? R.drawable.record_animate_02
										: db < 60 ? R.drawable.record_animate_03
										: db < 63 ? R.drawable.record_animate_04
										: db < 66 ? R.drawable.record_animate_05
										: db < 69 ? R.drawable.record_animate_06
										: db < 71 ? R.drawable.record_animate_07
										: db < 74 ? R.drawable.record_animate_08
										: R.drawable.record_animate_09);
		}
	}
	/*创建消息并存入数据库*/
	public ChatMsg createChatMsg(String msgId,int msgType,String content,String contentNative,int audioDur){
		// A given id is kept, otherwise a new one is made. The message starts in state 0 with chat
		// type 2 and is inserted into the DB before it is returned, so resend and delete can find
		// it by id.
		ChatMsg chatMsg=new ChatMsg();
		if(!StringUtils.isEmpty(msgId)){
			chatMsg.setMsgId(msgId);
		}else{
			chatMsg.setMsgId(AppApplication.getMsgId());
		}
		chatMsg.setChatId(mOtherMsgItem.getChatId());
		chatMsg.setMsgType(msgType);
		chatMsg.setMsgState(0);
		chatMsg.setAudioDur(audioDur);
		chatMsg.setIsRead(0);
		chatMsg.setTime(TimeUtil.getChatTimeDate(System.currentTimeMillis()));
		chatMsg.setSendId(AppApplication.context().getLoginCleckCode());
		chatMsg.setSendLogo("");
		chatMsg.setSendName(AppApplication.context().getLoginCleckName());
		chatMsg.setReceiveId(AppApplication.getMsgId());
		chatMsg.setAudioRead(0);
		chatMsg.setMsgContent(content);
		chatMsg.setMsgContentNative(contentNative);
		chatMsg.setUserCode(AppApplication.context().getLoginCleckCode());
		chatMsg.setChatType(2);
		DBHelper.getInstance(mActivity).insertChatMsg(chatMsg);
		return chatMsg;
	}
	

	@Override
	public void onRefresh() {
		// With sync on, it asks the network for messages older than the first one shown. Otherwise
		// it reads the next DB page.
		boolean isSyn=synMsgCB.isChecked();
		if(isSyn){
			String time = mmsgList != null&& mmsgList.size() > 0 ? mmsgList.get(0).getTime(): "";
				getMsgsByNet(false,time);
		}else{
		List<ChatMsg> msgs=getChatMsgs(mOtherMsgItem.getChatId(),currentIndex+1);
		if(msgs!=null&&msgs.size()>0){
			// Advances only when the page had rows, so an empty page can be retried later.
			currentIndex=currentIndex+1;
			int count=adapter.getCount();
			for(ChatMsg msg:msgs){
				if(msg.getMsgType()==2){
					if(AppApplication.context().getDownloader(msg.getMsgContent())!=null){
						msg.setDownloading(true);
					}else{
						msg.setDownloading(false);
					}
				}else{
					msg.setDownloading(false);
				}
			}
			mmsgList.addAll(0,msgs);
			adapter.notifyDataSetChanged();
			// Restores the position: 20 rows shown plus 20 inserted before them gives
			// setSelection(20), which keeps the same message at the top.
			mMsgListView.setSelection(adapter.getCount()-count);
		}else{
			// No more local rows; currentIndex stays where it was.
			Toast.makeText(mActivity, "已经没有数据", Toast.LENGTH_LONG).show();
		}
			mMsgListView.stopRefresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.audio_btn:
			// Switches between the voice button and the text field, hiding both panels either way.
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
				imm.showSoftInput(msgEt, 0);
				faceLinearLayout.setVisibility(View.GONE);
				otherLinearLayout.setVisibility(View.GONE);
				isFaceShow = false;
				isOtherShow = false;
			}
			CuVoiceFlag = !CuVoiceFlag;
			break;
		case R.id.back:
			 mFragmentHandle.doBackPressed(this);
			break;
		case R.id.face_btn:
			if (!isFaceShow) {
				imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0);
				try {
					// Blocks the UI thread for 80 ms between hiding the keyboard and showing the
					// panel.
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
			if (!isOtherShow) {
				imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0);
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
		case R.id.send_btn:
			// Empty text returns at once. The field is cleared before the message is built as type
			// 1.
			String msg = msgEt.getText().toString();
			if (!StringUtils.isEmpty(msg)) {
				msgEt.setText("");
			}else{
				return;
			}
			ChatMsg cmsg=createChatMsg(null,1,msg,null,0);
			mmsgList.add(cmsg);
			mMsgListView.setSelection(adapter.getCount() - 1);
			adapter.notifyDataSetChanged();
			sendMsg(cmsg,null);			
			break;
		default:
			break;
		}
	}
	private void sendMsg(ChatMsg chatMsg,File voiceFile){
		// The message goes to the MsgObj's end code; voiceFile is null for text. The result comes
		// back through sendStateChage.
		new SendMsgAsy(mActivity, null, null, null).executeOtherChat(mOtherMsgItem.getEndCode(),chatMsg,voiceFile);
		
		mMsgListView.smoothScrollToPosition(mMsgListView.getCount());
		// Records the message as this chat's latest and tells the IM fragment.
		mOtherMsgItem.setLastMsg(chatMsg);
		chatObjChangeListener.updteLastMsg(mOtherMsgItem, chatMsg);
	}

	@Override
	public void sendStateChage(ChatMsg cm,int sendState) {
		// Events for other chats are ignored. changeMsg updates the adapter's matching message.
		if(cm.getChatId().equals(mOtherMsgItem.getChatId())){
			cm.setMsgState(sendState);
			adapter.changeMsg(cm);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void receiveMsg(ChatMsg cm, boolean isBroadcast) {
		// A message for this chat is shown and scrolled to; one for any other chat only raises the
		// unread label.
		if(cm.getChatId().equals(mOtherMsgItem.getChatId())){
			if(cm.getMsgType()==2){
				if(AppApplication.context().getDownloader(cm.getMsgContent())!=null){
					cm.setDownloading(true);
				}
			}
			mmsgList.add(cm);
			adapter.notifyDataSetChanged();
			int po=adapter.getCount()-1;
			mMsgListView.smoothScrollToPosition(po);
		}else{
			unReadNum++;
			showUnread();
		}
	}
	@Override
	public void beRemovedChat(String chatId,String  noticeContent) {
		if(chatId.equals(mOtherMsgItem.getChatId())){
		}
	}

	/**
	 * 播放音频
	 * 
	 * @param filePath
	 *            文件路径
	 */
	private void playVoice(String filePath,int posiont) {
		curPlayAudio=posiont;
		// Asks PlayService to play the file at "url" with command 10.
		Intent intent = new Intent(mActivity, PlayService.class);
		intent.putExtra("url", filePath);
		intent.putExtra("MSG", 10);
		mActivity.startService(intent);
	}

	@Override
	public void playerUpdate(int state) {
				// State 10 highlights the row in curPlayAudio; state 19 clears the highlight.
				switch (state) {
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
	public void onLoadMore() {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroy() {
		// Sends PlayService command 19, the same state playerUpdate treats as playback ended.
		Intent intent = new Intent(mActivity, PlayService.class);
		intent.putExtra("MSG", 19);
		mActivity.startService(intent);
		super.onDestroy();
	}

	/**
	 * Implemented by the fragment tagged "IM", which keeps the chat list's foreground chat, unread
	 * counts and last messages current.
	 */
	public interface ChatObjChangeListener {

		public void setCurChatId(String chatId);

		public void otherImUnreadChanged(String chatId);

		public void updteLastMsg(MsgObj obj,ChatMsg msg);


	}

}
