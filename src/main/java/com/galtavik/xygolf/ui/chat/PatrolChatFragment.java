/*
 * Runs a chat screen for one patrol conversation, either with a single Cleck or with a GolfGroup.
 * History is read from the local DB in pages of CHATMSG_PAGER_SIZE, or from the server when the
 * sync checkbox is checked, and shown through a ChatMsgAdapter that shares the mmsgList instance.
 * The user can send text with inline face images, pictures and MP3 voice recordings: createChatMsg
 * builds and inserts each outgoing message, it is added to mmsgList, and sendMsg dispatches it
 * through SendMsgAsy and records it as the chat's last message. Incoming messages, send-state
 * changes, download progress and playback status arrive through ChatManager, MsgManager and the
 * application player listener, which onCreateView registers under the chat id and onDestroyView
 * removes. MP3Recorder reports its state to mHandler, which drives the recording dialog.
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
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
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
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.MsgObj;
import com.galtavik.xygolf.bean.Paramdict;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.mp3.MP3Recorder;
import com.galtavik.xygolf.service.DownloadTask;
import com.galtavik.xygolf.service.OnPlayerUpdateListener;
import com.galtavik.xygolf.service.PlayService;
import com.galtavik.xygolf.ui.FragmentHandleInterface;
import com.galtavik.xygolf.ui.im.GroupListDetailsActivity;
import com.galtavik.xygolf.util.FileUtils;
import com.galtavik.xygolf.util.HomeWatcher;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.TDevice;
import com.galtavik.xygolf.util.TimeUtil;
import com.galtavik.xygolf.view.chat.CirclePageIndicator;
import com.galtavik.xygolf.view.chat.JazzyViewPager;
import com.galtavik.xygolf.view.chat.MsgListView;

import im.fir.sdk.FIR;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The fragment is its own listener for list and button touches, pull-to-refresh, button clicks,
 * chat events and player status, and each callback picks its action from the view id or the status
 * code it receives.
 */
public class PatrolChatFragment extends Fragment implements ChatListener, AdapterView.OnItemClickListener, View.OnTouchListener,
		MsgListView.IXListViewListener, View.OnClickListener, OnPlayerUpdateListener {

    /**
     * The host activity is cast in onCreate, so the host must implement FragmentHandleInterface or
     * the cast throws ClassCastException; it handles the back button and the unread refresh.
     */
    private FragmentHandleInterface mFragmentHandle;

    /**
     * Live window attributes of the host activity; the back-key handler in initView reads
     * softInputMode from this object.
     */
    private WindowManager.LayoutParams params;
    private InputMethodManager imm;
    /**
     * Null until the first press of the voice button; record() replaces it with a new MP3Recorder
     * on every press, and its preparing, recording and cancel flags steer voiceOnTouch and
     * mHandler.
     */
    private MP3Recorder recorder;
    private DBHelper mDbHelper;
    //录音dialog
    private Dialog mAudioDlg;

    private LinearLayout faceLinearLayout;
    private LinearLayout otherLinearLayout;
    private MsgListView mMsgListView;
    private EditText msgEt;
    private ImageButton sendOrAddBtn;
    private Button voiceBtn;
    private ImageButton faceBtn;
    private ImageButton audioBtn;
    private TextView mTitle;
    private Button sendBtn;
    private CheckBox synMsgCB;

    private View mChatObjView;

    private ImageView mTitleLeftBtn;

    private JazzyViewPager faceViewPager;
    private JazzyViewPager otherViewPager;
    /**
     * Rows per history page in the local DB query; getChatMsgs turns the 1-based page number into
     * the 0-based index the DB method takes.
     */
    public static final int CHATMSG_PAGER_SIZE = 20;
    /**
     * Face keys copied in the face map's iteration order; position n here must describe the same
     * face as position n of the map's values array, which holds the drawable ids.
     */
    private List<String> keys;
    /**
     * Transition effects chosen by index: the face pager uses the saved AppConfig setting, which
     * must fall in 0..11, and the other pager uses 9, RotateUp.
     */
    private JazzyViewPager.TransitionEffect[] mEffects = {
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
            JazzyViewPager.TransitionEffect.Accordion,};
    /**
     * Pages currently shown in the face and other pagers, kept up to date by their indicators and
     * used to turn a grid cell position into an absolute index.
     */
    private int currentPage = 0;
    private int currentOtherPage = 0;
    /**
     * Panel flags; every path that shows one panel hides the other and clears its flag, so at most
     * one of the two is true at a time.
     */
    private boolean isFaceShow = false;
    private boolean isOtherShow = false;
    /**
     * True while the text field is shown; the audio_btn click swaps the field for the hold-to-talk
     * button, or back, and then flips this flag.
     */
    private boolean CuVoiceFlag = true;
    /**
     * Shared with ChatMsgAdapter by reference, so every add, insert, remove or clear must be
     * followed by notifyDataSetChanged; older history goes in at index 0 and new messages are
     * appended at the end.
     */
    private List<ChatMsg> mmsgList = new ArrayList<ChatMsg>();
    private ChatMsgAdapter adapter;
    /**
     * 1-based number of local history pages loaded; onRefresh raises it only when the next page
     * returns rows, and unchecking sync resets it to 1.
     */
    private int currentIndex = 1;

    private ImageView mBgIv;

    /**
     * Set in onCreate only when the fragment tagged patro_im implements ChatObjChangeListener;
     * while null, every notification to it is skipped.
     */
    private ChatObjChangeListener chatObjChangeListener;

    private TextView remindTv;

    /**
     * 处理录音器发来的状态消息
     */
    private Handler mHandler = new Handler() {
        // Holds the text for the current error case; each negative code assigns it just before
        // passing it to msgMp3Error.
        String warning = "";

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
                case 5:
                    // Level updates apply only to a live, uncancelled recording, so the cancel
                    // icon set by case 7 isn't replaced by a level frame.
                    if (recorder != null && recorder.isRecording()) {
                        if (!recorder.isCancel()) {
                            //播放动画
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
                    // Updates only a dialog that is already open, because msgMp3Canceling would
                    // otherwise create a new one.
                    if (mAudioDlg != null && mAudioDlg.isShowing()) {
                        msgMp3Canceling((Boolean) msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * List position of the voice message last sent to PlayService; playerUpdate copies it into the
     * adapter when playback reports status 10, and -1 means none has been played yet.
     */
    private int curPlayAudio = -1;
    private TextView backTV;

    /**
     * Taps on message views carry the list position in their tag, and only voice messages (type 2)
     * respond. Playback first tries msgContentNative, then the cached file
     * audio_voice/<msgId>.mp3; only when both are missing is the net URL downloaded, and only if
     * the message state is 1.
     */
    View.OnClickListener msgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            // Throws NumberFormatException unless the adapter tags each clickable view with its
            // position as a decimal string, and the position must still be valid in mmsgList.
            int position = Integer.parseInt(tag);
            ChatMsg msg = mmsgList.get(position);
            if (msg.getMsgType() == 2) {//语音
                String nativePath = msg.getMsgContentNative();
                String netPath = msg.getMsgContent();
                System.out.println("语音地址-----》" + netPath);
                //播放本地语音
                if (!StringUtils.isEmpty(nativePath) && FileUtils.isFileExists(nativePath)) {
                    // Sets audioRead to 0, saves the message and redraws before returning, so the
                    // played marker persists across visits.
                    msg.setAudioRead(0);
                    playVoice(nativePath, position);
                    DBHelper.getInstance(mActivity).saveChatMsg(msg);
                    adapter.notifyDataSetChanged();
                    return;
                } else {
                    if (mAudioPath == null) {
                        // Resolves the cache folder on first use; record() and the download below
                        // use the same audio_voice folder.
                        mAudioPath = FileUtils.getDiskCacheDir(mActivity, "audio_voice");
                    }
                    // Uses the name the download below writes, so a finished download is found
                    // here on the next tap. Example: msgId 1234 looks for audio_voice/1234.mp3.
                    File tmp = new File(mAudioPath, msg.getMsgId() + ".mp3");
                    if(tmp != null && tmp.exists()){
                        msg.setAudioRead(0);
                        playVoice(tmp.getAbsolutePath(), position);
                        DBHelper.getInstance(mActivity).saveChatMsg(msg);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                //下载网络语音
                if (!StringUtils.isEmpty(netPath) && msg.getMsgState() == 1) {
                    // A tap while the message is already downloading does nothing;
                    // downloadProgress clears this flag on code -11 or 12.
                    if(msg.isDownloading()){
                        return;
                    }
                    DownloadTask downloadTask = new DownloadTask(mActivity, netPath);
                    // Saves the file as <msgId>.mp3 in audio_voice to match the lookup above;
                    // progress comes back to msgListenerImp.downloadProgress, which matches it by
                    // this URL.
                    downloadTask.executeAsy(netPath, msg.getMsgId()+".mp3", "1", "audio_voice");
                    msg.setDownloading(true);
                    msg.setDownLoadFailure(false);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private ChatMsgLongClick mChatMsgLongClick;
    private MsgObj mOtherMsgItem;
    /**
     * Either a Cleck or a GolfGroup; onCreate fills it from the arguments, the DB or the
     * application group cache, and groupUpdateForPatrol replaces it with a newer group that has
     * the same code.
     */
    private Parcelable mChatObj;
    private Activity mActivity;
    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    public static final String INTENT_DATA_MSG = "chat_msg";
    public static final String INTENT_DATA_PEOPLE = "chat_obj";
    private HomeWatcher mHomeWatcher;
    /**
     * Unread count across other chats plus group events, shown on the back button; receiveMsg adds
     * one for each message that belongs to another chat.
     */
    private int unReadNum;

    /**
     * Stores both objects as fragment arguments so they survive the fragment being recreated;
     * msgObj must not be null, because onCreateView and the later callbacks call getChatId on it
     * without a check.
     */
    public static PatrolChatFragment newInstance(MsgObj msgObj, Parcelable people) {
        PatrolChatFragment fragment = new PatrolChatFragment();
        Bundle args = new Bundle();
        args.putParcelable(INTENT_DATA_MSG, msgObj);
        args.putParcelable(INTENT_DATA_PEOPLE, people);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mFragmentHandle = (FragmentHandleInterface) mActivity;
        mDbHelper = DBHelper.getInstance(mActivity);

        // Each value falls back to null when no arguments were set.
        mOtherMsgItem = (MsgObj) (getArguments() != null ? getArguments().getParcelable(INTENT_DATA_MSG) : null);
        mChatObj = getArguments() != null ? getArguments().getParcelable(INTENT_DATA_PEOPLE) : null;

        if(mOtherMsgItem != null){
            // Opening the chat clears its unread count for the logged-in user before the host is
            // asked to refresh its own unread badge.
            mDbHelper.clearUnread(AppApplication.context().getLoginCleckCode(), mOtherMsgItem.getChatId());
            if(mChatObj == null){
                // Lookup order for the chat object: the passed argument first, then a Cleck with
                // this chat id from the DB, then a GolfGroup from the application cache.
                mChatObj = DBHelper.getInstance(mActivity).getCleck(mOtherMsgItem.getChatId());
                if(mChatObj == null){
                    mChatObj = AppApplication.context().getGolfGroup(mOtherMsgItem.getChatId());
                }
            }
        }
        ((FragmentHandleInterface) mActivity).otherImUnreadChanged();

        // The chat list fragment is found by tag; if it implements the listener, it is kept for
        // later updates and told right away that this chat's unread count changed.
        Fragment fm = getFragmentManager().findFragmentByTag("patro_im");
        if(fm instanceof ChatObjChangeListener){
            chatObjChangeListener = (ChatObjChangeListener) fm;
            chatObjChangeListener.otherImUnreadChanged(mOtherMsgItem.getChatId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData must run first because initView hands the adapter it builds to the list view,
        // and initView must run before initFacePage because the pagers and panels that
        // initFacePage configures are looked up in initView.
        View view = inflater.inflate(R.layout.patrol_chat_ui, container, false);
        mBgIv = (ImageView) view.findViewById(R.id.bg_iv);
        initData();
        initView(view);
        initFacePage(view);

        // Every registration is keyed by chat id, and onDestroyView removes the listeners under
        // the same id.
        AppApplication.context().setPlayerUpdateListener(this);
        ChatManager.getInstance().addChatListener(mOtherMsgItem.getChatId(), this);
        MsgManager.getInstance().addMsgListener(mOtherMsgItem.getChatId(), msgListenerImp);
        return view;
    }

    @Override
    public void onDestroyView() {
        ChatManager.getInstance().removeChatListener(mOtherMsgItem.getChatId());
        MsgManager.getInstance().removeMsgListener(mOtherMsgItem.getChatId());
        AppApplication.context().setPlayerUpdateListener(null);
        // Cancels a recording still running when the views go away, so the recorder does not keep
        // working for a dialog and list that no longer exist.
        if (recorder != null) {
            recorder.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Callbacks to the chat list fragment: which chat is open now, the last message sent in it,
     * and that its unread count changed.
     */
    public interface ChatObjChangeListener{

        void setCurChatId(String chatId);

        void updteLastMsg(MsgObj msgObj, ChatMsg msg);

        void otherImUnreadChanged(String chatId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this chat as the current one each time the fragment resumes; any exception
        // thrown in the block is caught and logged under the tag chat.
        if(chatObjChangeListener != null) {
            try {
                chatObjChangeListener.setCurChatId(mOtherMsgItem.getChatId());
                FIR.sendCrashManually(new Exception("Non-fatal"));
            }catch (Exception ex){
                Log.i("chat", "参数错误");
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public MsgObj getMsgObj() {
        return mOtherMsgItem;
    }

    public Parcelable getChatObj() {
        return mChatObj;
    }

    /**
     * Per-chat listener registered with MsgManager in onCreateView; it receives voice download
     * progress and group updates.
     */
    MsgListenerImp msgListenerImp = new MsgListenerImp(){

        @Override
        public void downloadProgress(String url, int what, int progress) {
            if(!StringUtils.isEmpty(url)) {
                for (ChatMsg cm : mmsgList) {
                    if (cm.getMsgType() == 2) {
                        if (url.equals(cm.getMsgContent())) {
                            ChatMsg item = adapter.getChatMsg(cm.getMsgId());
                            if(item == null){
                                return;
                            }
                            switch (what){
                                case -11:
                                    item.setDownloading(false);
                                    item.setDownLoadFailure(true);
                                    break;
                                case 11:
                                    item.setDownloading(true);
                                    item.setDownLoadFailure(false);
                                    break;
                                case 12:
                                    item.setDownloading(false);
                                    item.setDownLoadFailure(false);
                                    break;
                            }
                             adapter.notifyDataSetChanged();
                             return;
                        }
                    }
                }
            }
        }

        @Override
        public void groupUpdateForPatrol(GolfGroup golfGroup) {
            if(mChatObj instanceof GolfGroup){
                if(((GolfGroup) mChatObj).getGroupcode().equals(golfGroup.getGroupcode())){
                    mChatObj = golfGroup;
                    if(golfGroup.getDepsta() == 2){
                        mOtherMsgItem.setState(-1);
                        mOtherMsgItem.setRemind("当前客户已经回场，不能再进行通讯！");
                        showRemind();
                    }else {
                        mOtherMsgItem.setState(1);
                    }
                    DBHelper.getInstance(mActivity).saveMsgObj(mOtherMsgItem);
                }
            }
        }

    };

    private void initData() {
        // Copies the face map keys once; an emoji pick reads the key list and the map's values
        // array at the same index, so both depend on the map returning its entries in a stable
        // order.
        Set<String> set = AppApplication.context().getFaceMap().keySet();
        keys = new ArrayList<String>();
        keys.addAll(set);
        initMsgData();
        // Long-press action chosen by the id of the view passed in: 1 copies the text, 2 resends,
        // 3 deletes.
        mChatMsgLongClick = new ChatMsgLongClick() {
            @Override
            public void LongClick(View v, ChatMsg msg, String msgStr) {
                switch (v.getId()) {
                    case 1://复制
                        ClipboardManager ClipMsgsboardStr = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // setText replaces the clipboard content with msgStr, the text the adapter
                        // passed for this message.
                        ClipMsgsboardStr.setText(msgStr);
                        break;
                    case 2://重发
                        // Resend resets the state to 0 and the time to now, then calls sendMsg
                        // again: text goes without a file, voice goes only if its local file still
                        // exists, and any other type does nothing.
                        switch (msg.getMsgType()){
                            case 1:
                                msg.setMsgState(0);
                                msg.setTime(TimeUtil.getChatTimeDate(System.currentTimeMillis()));
                                adapter.notifyDataSetChanged();
                                mMsgListView.smoothScrollToPosition(adapter.getCount());
                                sendMsg(msg, null);
                                break;
                            case 2:
                                String AudioUrl = msg.getMsgContentNative();
                                if(!StringUtils.isEmpty(AudioUrl)){
                                    File file = new File(AudioUrl);
                                    if(file.exists()){
                                        msg.setMsgState(0);
                                        msg.setTime(TimeUtil.getChatTimeDate(System.currentTimeMillis()));
                                        adapter.notifyDataSetChanged();
                                        mMsgListView.smoothScrollToPosition(adapter.getCount());
                                        sendMsg(msg, file);
                                    }
                                }
                                break;
                        }
                        break;
                    case 3://删除
                    {
                        // Deletes the row from the DB by msgId, then drops the same object from
                        // the list and redraws.
                        DBHelper.getInstance(mActivity).deleteChatMst(msg.getMsgId());
                    }
                    mmsgList.remove(msg);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        };
        // The adapter keeps this very list instance, so later changes to mmsgList appear after
        // notifyDataSetChanged without passing the list again.
        adapter = new ChatMsgAdapter(mActivity, mmsgList, msgClickListener, mChatMsgLongClick);
    }

    private void initFacePage(View v) {
        final List<View> facePager = new ArrayList<View>();

        // Builds six face grid pages, passing each page index to FaceAdapter.
        for (int i = 0; i < 6; i++) {
            facePager.add(getGridView(i));
        }

        final FacePageAdeapter adeapter = new FacePageAdeapter(facePager, faceViewPager);
        faceViewPager.setAdapter(adeapter);
        faceViewPager.setCurrentItem(currentPage);
        // The effect index comes from the saved setting and must fall in 0..11 to index mEffects.
        faceViewPager.setTransitionEffect(mEffects[AppConfig.getFaceEffect(mActivity)]);

        CirclePageIndicator mCirclePageIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        mCirclePageIndicator.setViewPager(faceViewPager);
        adeapter.notifyDataSetChanged();
        // The face panel starts hidden; face_btn shows it.
        faceLinearLayout.setVisibility(View.GONE);
        mCirclePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });

        final List<View> otherPager = new ArrayList<View>();

        // Two pages of extra actions; getOtherGridView assumes 8 cells per page when it maps a tap
        // to an action.
        for (int i = 0; i < 2; i++) {
            otherPager.add(getOtherGridView(i));
        }

        final FacePageAdeapter otherAdapter = new FacePageAdeapter(otherPager, otherViewPager);
        otherViewPager.setAdapter(otherAdapter);
        otherViewPager.setCurrentItem(currentOtherPage);
        otherViewPager.setTransitionEffect(mEffects[9]);//9是翻页效果
        CirclePageIndicator mOtherCirclePageIndicator = (CirclePageIndicator) v.findViewById(R.id.other_indicator);
        mOtherCirclePageIndicator.setViewPager(otherViewPager);
        otherAdapter.notifyDataSetChanged();
        otherLinearLayout.setVisibility(View.GONE);
        mOtherCirclePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                currentOtherPage = position;
            }
        });

    }

    private GridView getOtherGridView(final int i) {
        // Four-column grid of extra actions. A tap's absolute index is
        // currentOtherPage*8+position, and only 0 (gallery) and 1 (camera) have an action.
        // Example: position 0 on page 1 gives 8, which does nothing.
        GridView gv = new GridView(mActivity);
        gv.setNumColumns(4);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv.setBackgroundColor(Color.TRANSPARENT);
        gv.setCacheColorHint(Color.TRANSPARENT);
        gv.setHorizontalSpacing(5);
        gv.setVerticalSpacing(5);
        gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        gv.setGravity(Gravity.CENTER);
        gv.setAdapter(new OtherAdpter(mActivity, i));
        // The listener consumes ACTION_MOVE events, so the grid does not scroll when dragged.
        gv.setOnTouchListener(forbidenScroll());
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int curPosition = currentOtherPage * 8 + position;
                switch (curPosition) {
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
        // FileUtils.pictureResult.
        Intent getAllPictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getAllPictureIntent.setType("image/*");
        startActivityForResult(getAllPictureIntent, 2);
    }

    public void uploadingByTakePicture() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The target file is chosen before the camera starts and kept in mCurrentPhotoFile,
        // because the camera writes to EXTRA_OUTPUT and onActivityResult needs this path to find
        // the photo; request code 1.
        mCurrentPhotoFile = new File("mnt/sdcard/DCIM/Camera/", FileUtils.getPhotoFileName());
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
        startActivityForResult(imageCaptureIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 拍照(mCurrentPhotoFile)、2 图库：图片与语音一样作为文件发送
        File file = FileUtils.pictureResult(mActivity, requestCode, resultCode, data, mCurrentPhotoFile);
        if (file == null) {
            return;
        }
        // Type 3 message with the absolute path as both content and native path; createChatMsg has
        // already inserted it into the DB before it is shown and sent.
        ChatMsg chatMsg = createChatMsg(null, 3, file.getAbsolutePath(), file.getAbsolutePath(), 0);
        mmsgList.add(chatMsg);
        adapter.notifyDataSetChanged();
        sendMsg(chatMsg, file);
    }

    private void initMsgData() {
        // Loads page currentIndex from the DB. A voice message is marked downloading when the
        // application still holds a downloader for its URL, so a download started on an earlier
        // visit still shows as running.
        List<ChatMsg> tempChatMsgs = getChatMsgs(mOtherMsgItem.getChatId(), currentIndex);
        if (tempChatMsgs != null && tempChatMsgs.size() > 0) {
            for (ChatMsg chatMsg : tempChatMsgs) {
                if (chatMsg.getMsgType() == 2) {
                    if(AppApplication.context().getDownloader(chatMsg.getMsgContent()) != null){
                        chatMsg.setDownloading(true);
                    }else {
                        chatMsg.setDownloading(false);
                    }
                }else {
                    chatMsg.setDownloading(false);
                }
            }
            mmsgList.addAll(tempChatMsgs);
        }
    }

    protected List<ChatMsg> getChatMsgs(String otherCode, int index) {
        // Turns the 1-based page into the 0-based index the DB expects: page 1 asks for index 0
        // with 20 rows, page 2 for index 1.
        return DBHelper.getInstance(mActivity).getChatMsgs(AppApplication.context().getLoginCleckCode(), otherCode, index - 1, CHATMSG_PAGER_SIZE);
    }


    /**
     * Seven-column face grid. The cell at AppApplication.NUM is the delete key, and every other
     * cell maps to face index currentPage*NUM+position.
     */
    private GridView getGridView(final int i) {
        GridView gv = new GridView(mActivity);
        gv.setNumColumns(7);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv.setBackgroundColor(Color.TRANSPARENT);
        gv.setCacheColorHint(Color.TRANSPARENT);
        gv.setHorizontalSpacing(1);
        gv.setVerticalSpacing(1);
        gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        gv.setGravity(Gravity.CENTER);
        gv.setAdapter(new FaceAdapter(mActivity, i));
        gv.setOnTouchListener(forbidenScroll());
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // substring runs to the end of the text, so a whole bracketed token is removed
                // only when the cursor is at the end and the last character is ]; in that case
                // everything from the last [ is deleted. Otherwise one character before the cursor
                // goes. Example: "ab[smile]" with the cursor at the end leaves "ab".
                if (position == AppApplication.NUM) {// 删除键的作用
                    int selection = msgEt.getSelectionStart();
                    String text = msgEt.getText().toString();
                    if (selection > 0) {
                        String text2 = text.substring(selection - 1);
                        if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
                            int start = text.lastIndexOf("[");
                            int end = selection;
                            msgEt.getText().delete(start, end);
                            return;
                        }
                        msgEt.getText().delete(selection - 1, selection);
                    }
                } else {
                    // Example: position 3 on page 1 gives index NUM+3; an index past the number of
                    // faces returns without changing the field.
                    int count = currentPage * AppApplication.NUM + position;
                    if (count >= AppApplication.context().getFaceMap().values().toArray().length) {
                        return;
                    }
                    // 表情图片
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                            (Integer) AppApplication.context().getFaceMap().values().toArray()[count]);
                    if (bmp != null) {
                        int bitWidth = bmp.getWidth();
                        int bitHeight = bmp.getHeight();
                        // Scales the face to 40x40 pixels, one factor per axis. Example: a 60x60
                        // source gets 0.667 on both axes.
                        int newWidth = 40;
                        int newHeight = 40;
                        float scaleWidth = ((float) newWidth) / bitWidth;
                        float scaleHeight = ((float) newHeight) / bitHeight;
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);
                        Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bitWidth, bitHeight, matrix, true);
                        ImageSpan imageSpan = new ImageSpan(mActivity, resizeBmp);
                        String tempText = keys.get(count);
                        SpannableString spannableString = new SpannableString(tempText);
                        // The span covers the key from its first [ through its first ], so that
                        // bracketed text is drawn as the image while the key itself stays in the
                        // field and is what gets sent.
                        int start = tempText.indexOf('[');
                        int end = tempText.indexOf(']');
                        spannableString.setSpan(imageSpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // append always adds at the end of the text, whatever the cursor position;
                        // the fallback below inserts at the cursor instead.
                        msgEt.append(spannableString);
                    } else {
                        // When the bitmap cannot be decoded, the key is inserted as plain text at
                        // the cursor and the cursor is moved to just past it.
                        String ori = msgEt.getText().toString();
                        int index = msgEt.getSelectionStart();
                        StringBuilder stringBuilder = new StringBuilder(ori);
                        stringBuilder.insert(index, keys.get(count));
                        msgEt.setText(stringBuilder.toString());
                        msgEt.setSelection(index + keys.get(count).length());
                    }
                }

            }
        });
        return gv;
    }

    /**
     * Each call returns a new listener that consumes only ACTION_MOVE; down and up events return
     * false, so item clicks still fire.
     */
    private View.OnTouchListener forbidenScroll() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        };
    }

    private void initView(View view) {
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the window attributes object itself, and the back handler reads softInputMode from
        // it.
        params = mActivity.getWindow().getAttributes();

        remindTv = (TextView) view.findViewById(R.id.remind_tv);
        mMsgListView = (MsgListView) view.findViewById(R.id.msg_listView);
        mMsgListView.setOnTouchListener(this);
        // Pull-to-load at the bottom is off; only pull-to-refresh at the top is used, and it loads
        // older messages through onRefresh.
        mMsgListView.setPullLoadEnable(false);
        mMsgListView.setXListViewListener(this);
        // Item width is the screen width minus the list's left and right padding, and it is handed
        // to the adapter.
        int showWidth = (int) TDevice.getScreenWidth() - mMsgListView.getPaddingLeft() - mMsgListView.getPaddingRight();
        adapter.setItemWidth(showWidth);
        mMsgListView.setAdapter(adapter);
        // Starts at the last row, which holds the newest message.
        mMsgListView.setSelection(adapter.getCount() - 1);
        mMsgListView.setOnItemClickListener(this);

        audioBtn = (ImageButton) view.findViewById(R.id.audio_btn);
        voiceBtn = (Button) view.findViewById(R.id.voice_btn);
        sendBtn = (Button) view.findViewById(R.id.send_btn);
        sendOrAddBtn = (ImageButton) view.findViewById(R.id.send_add_btn);
        faceBtn = (ImageButton) view.findViewById(R.id.face_btn);
        msgEt = (EditText) view.findViewById(R.id.msg_et);
        faceLinearLayout = (LinearLayout) view.findViewById(R.id.face_ll);
        otherLinearLayout = (LinearLayout) view.findViewById(R.id.other_ll);
        faceViewPager = (JazzyViewPager) view.findViewById(R.id.face_pager);
        otherViewPager = (JazzyViewPager) view.findViewById(R.id.other_pager);

        // The field and the voice button both report to onTouch, which routes each event by view
        // id.
        msgEt.setOnTouchListener(this);
        voiceBtn.setOnTouchListener(this);
        msgEt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back while the face panel is open, or while softInputMode equals
                // SOFT_INPUT_STATE_VISIBLE, closes both panels and consumes the key; otherwise the
                // key passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the send button in place of the + button whenever the field has any text,
                // and swaps back once it is empty.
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

        int minVoiceBtn = getResources().getDimensionPixelSize(R.dimen.dimen_100_dip);
        voiceBtn.setOnTouchListener(this);

        mChatObjView = view.findViewById(R.id.chat_title);
        mChatObjView.setOnClickListener(this);

        ImageView chatIcon = (ImageView) view.findViewById(R.id.chat_icon);
        TextView chatNameTv = (TextView) view.findViewById(R.id.chat_name);
        chatNameTv.setOnClickListener(this);
        String post = "";
        // Title prefix: for a Cleck, the name found in param dict emp_post under its job code, or
        // empty if none; for a GolfGroup, a fixed customer-group label.
        if(mChatObj != null){
            if(mChatObj instanceof Cleck){
                Paramdict pd = DBHelper.getInstance(mActivity).getParamdict("emp_post", ((Cleck) mChatObj).getEmpjob());
                post = pd != null ? pd.getPdnam() : "";
            }else if(mChatObj instanceof GolfGroup){
                post = "客户组";
            }
        }
        chatNameTv.setText(post+"   "+mOtherMsgItem.getChatName());

        showRemind();

        synMsgCB = (CheckBox) view.findViewById(R.id.syn_msg);
        // Checking the box clears the list and loads the latest messages from the server;
        // unchecking it reloads page 1 from the local DB.
        synMsgCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mmsgList.clear();
                if (isChecked) {
                    adapter.notifyDataSetChanged();
                    getMsgsByNet(true, "");
                } else {
                    currentIndex = 1;
                    initMsgData();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        backTV = (TextView) view.findViewById(R.id.back);
        backTV.setOnClickListener(this);
        // The back-button badge adds unread counts from all other chats to those from group events
        // for the logged-in user.
        unReadNum = DBHelper.getInstance(mActivity).getAllOtherUnreadCount(AppApplication.context().getLoginCleckCode());
        unReadNum += DBHelper.getInstance(mActivity).getAllEventUnreadCount(AppApplication.context().getGroupCode(), AppApplication.context().getLoginCleckCode());
        showUnread();
    }

    /**
     * Shows at most 99+, and nothing at all when the count is zero or less. Example: 150 becomes
     * 消息(99+), and 7 becomes 消息(7).
     */
    private void showUnread() {
        if(unReadNum > 0){
            if(unReadNum > 99){
                backTV.setText("消息("+99+"+)");
            }else {
                backTV.setText("消息(" + unReadNum + ")");
            }
        }else {
            backTV.setText("");
        }
    }

    /**
     * isLast is true for the first load after checking sync, and false with the oldest shown time
     * when paging back. Results get isRead 0, go in at the front of the list, are saved to the DB,
     * and then the refresh header stops; errors show a toast. Nothing is requested unless patrol
     * login is active.
     */
    public void getMsgsByNet(final boolean isLast, String lastTime) {
        OnHandleObjListener onSuccess = new OnHandleObjListener() {
            @Override
            public void onHandle(Object obj) {
                List<ChatMsg> newResumes = (List<ChatMsg>) obj;
                if (newResumes != null && newResumes.size() > 0) {
                    for (ChatMsg cm : newResumes) {
                        cm.setIsRead(0);
                    }
                    if (mmsgList != null && mmsgList.size() > 0) {
                        mmsgList.addAll(0, newResumes);
                    } else {
                        mmsgList.addAll(newResumes);
                    }
                    adapter.notifyDataSetChanged();
                    if (newResumes.size() < 2) {
                        // Scrolls toward the row whose index equals the number inserted, which is
                        // the first message shown before, bounded by the last inserted row.
                        mMsgListView.smoothScrollToPosition(newResumes.size(), newResumes.size() - 1);
                    } else {
                        mMsgListView.smoothScrollToPosition(newResumes.size(), newResumes.size() - 1);
                    }
                    System.out.println(mMsgListView.getCount() + "   " + newResumes.size());
                    DBHelper.getInstance(mActivity).saveChatMsgs(newResumes);
                }
                mMsgListView.stopRefresh();
            }
        };

        OnHandleObjListener onError = new OnHandleObjListener() {
            @Override
            public void onHandle(Object obj) {
                Toast.makeText(mActivity, (String) obj, Toast.LENGTH_LONG).show();
                mMsgListView.stopRefresh();
            }
        };
        if (AppApplication.context().isPatrolLogin()) {
            new GetMsgHistoryAsy(mActivity, isLast, onSuccess, onError).executePatrolAsy(mOtherMsgItem.getChatId(), lastTime);
        }
    }

    /**
     * The banner appears only when the chat state is -1 and a remind text is set; otherwise it is
     * cleared and hidden.
     */
    private void showRemind() {
        if(mOtherMsgItem != null && mOtherMsgItem.getState() == -1 && !StringUtils.isEmpty(mOtherMsgItem.getRemind())){
            remindTv.setVisibility(View.VISIBLE);
            remindTv.setText(mOtherMsgItem.getRemind());
        }else {
            remindTv.setText("");
            remindTv.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.msg_et:
                imm.showSoftInput(msgEt, 0);
                faceLinearLayout.setVisibility(View.GONE);
                otherLinearLayout.setVisibility(View.GONE);
                isFaceShow = false;
                isOtherShow = false;
                break;
            case R.id.msg_listView:
                imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0);
                faceLinearLayout.setVisibility(View.GONE);
                otherLinearLayout.setVisibility(View.GONE);
                isFaceShow = false;
                isOtherShow = false;
                break;
            case R.id.voice_btn:
                voiceOnTouch(v, event);
                break;
            default:
                break;
        }

        return false;
    }


    private void voiceOnTouch(View v, MotionEvent event) {
        // Sliding more than dimen_100_dip above the button's top marks a live recording cancelled,
        // and sliding back clears the mark. Example with 100 px: y = -150 cancels, y = -50 does
        // not.
        int y = (int) event.getY();
        int minVoiceBtn = getResources().getDimensionPixelSize(R.dimen.dimen_100_dip);
        if (recorder != null && recorder.isRecording()) {
            if ((y < 0 && y < -minVoiceBtn)) {
                //向上滑动超过一定距离，取消录音
                recorder.setCancel(true);
            } else {
                recorder.setCancel(false);
            }
        }
        // A new press is ignored while a recorder is preparing or recording, so a second recording
        // can't start alongside the first.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            System.out.println("====>MotionEvent.ACTION_DOWN");
            if (recorder != null && (recorder.isPreParing() || recorder.isRecording())) {
                return;
            }
            ((Button) v).setText("松开停止");
            record();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            System.out.println("====>MotionEvent.ACTION_UP");
            ((Button) v).setText("按住录音");
            // On release: a null recorder means no recording was ever started, a live recording is
            // stopped, and a recorder still preparing is flagged to cancel.
            if (recorder == null) {
                Toast.makeText(mActivity, "请长按录音", Toast.LENGTH_SHORT).show();
            } else if (!recorder.isPreParing() && recorder.isRecording()) {
                recorder.stop();
                System.out.println("====>recorder.stop()");
            } else {
                recorder.setCancelRecorder(true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            ((Button) v).setText("按住录音");
            if (recorder != null) {
                recorder.cancel();
            }
        }
    }

    private File mAudioPath;
    private File mCurrentPhotoFile;

    /**
     * Each press gets a new file named with a fresh msg id in audio_voice; msgMp3StopRecorder
     * later reuses the file name without .mp3 as the message id, so the message and its file share
     * one id.
     */
    public void record() {
        if (mAudioPath == null || !mAudioPath.exists()) {
            mAudioPath = FileUtils.getDiskCacheDir(mActivity, "audio_voice");
        }
        String fileName = "";
        fileName = AppApplication.getMsgId() + "";
        File file = new File(mAudioPath, fileName + ".mp3");
        if (file != null) {
            //采样率
            recorder = new MP3Recorder(file.getAbsolutePath(), 44100);
            recorder.setHandle(mHandler);
            recorder.start();
        }
    }

    /**
     * Opens the dialog if it isn't showing, then hides the progress bar and shows the image and
     * the slide-up hint.
     */
    private void msgMp3StartRecorder(Message msg) {
        if (mAudioDlg == null || !mAudioDlg.isShowing()) {
            showVoiceDialog();
        }
        mAudioDlg.findViewById(R.id.pb_bar).setVisibility(View.GONE);
        mAudioDlg.findViewById(R.id.result_img).setVisibility(View.VISIBLE);
        final TextView result_tip = ((TextView) mAudioDlg.findViewById(R.id.result_tv));
        result_tip.setText("手指向上滑，取消发送");
        result_tip.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new fullscreen dialog without a title on each call, starting with only the progress
     * bar visible, and stores it in mAudioDlg for the other recorder handlers.
     */
    private Dialog showVoiceDialog() {
        mAudioDlg = new Dialog(mActivity, R.style.AudioDialogStyle);
        mAudioDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAudioDlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mAudioDlg.setContentView(R.layout.operation_process_results_dlg);
        mAudioDlg.findViewById(R.id.result_img).setVisibility(View.GONE);
        mAudioDlg.findViewById(R.id.result_tv).setVisibility(View.GONE);
        mAudioDlg.findViewById(R.id.pb_bar).setVisibility(View.VISIBLE);
        mAudioDlg.show();
        return mAudioDlg;
    }

    /**
     * true shows the release-to-cancel text and icon on the cancel background; false restores the
     * slide-up hint, clears the background and shows the first level frame.
     */
    private void msgMp3Canceling(boolean flag) {
        if (mAudioDlg == null || !mAudioDlg.isShowing()) {
            showVoiceDialog();
        }
        mAudioDlg.findViewById(R.id.pb_bar).setVisibility(View.GONE);
        ImageView result_img = (ImageView) mAudioDlg.findViewById(R.id.result_img);
        result_img.setVisibility(View.VISIBLE);
        TextView result_tip = ((TextView) mAudioDlg.findViewById(R.id.result_tv));
        result_tip.setVisibility(View.VISIBLE);
        if (flag) {
            result_tip.setText("松开手指，取消发送");
            result_tip.setBackgroundResource(R.drawable.audio_cancel_bg);
            result_img.setImageResource(R.drawable.audio_cancel_icon);
        } else {
            result_tip.setText("手指向上滑，取消发送");
            result_tip.setBackgroundDrawable(null);
            result_img.setImageResource(R.drawable.record_animate_01);
        }
    }

    /**
     * arg1 is the recording length, and the file name without its extension becomes the msgId.
     * Example: 1234.mp3 yields id 1234. Nothing is sent if the file is missing.
     */
    private void msgMp3StopRecorder(Message msg) {
        if (mAudioDlg != null && mAudioDlg.isShowing()) {
            mAudioDlg.dismiss();
        }
        if (recorder != null) {
            int audioTime = msg.arg1;
            String path = recorder.getFilePath();
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            ChatMsg chatMsg = createChatMsg(file.getName().substring(0, file.getName().lastIndexOf(".")), 2, file.getAbsolutePath(), file.getAbsolutePath(), audioTime);
            sendMsg(chatMsg, file);
            mmsgList.add(chatMsg);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the button label, shows the warning with the too-short image in the dialog, and
     * closes the dialog after 1000 ms through mHandler.
     */
    private void msgMp3Error(String warning, Message msg) {
        voiceBtn.setText(R.string.hold_down_the_to_speak);
        if (mAudioDlg == null || !mAudioDlg.isShowing()) {
            showVoiceDialog();
        }
        if (mAudioDlg != null) {
            mAudioDlg.findViewById(R.id.pb_bar).setVisibility(View.GONE);
            ImageView result_img = (ImageView) mAudioDlg.findViewById(R.id.result_img);
            result_img.setVisibility(View.VISIBLE);
            result_img.setImageResource(R.drawable.voice_to_short);
            TextView tv = (TextView) mAudioDlg.findViewById(R.id.result_tv);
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
     * Picks one of nine frames with upper bounds 45, 55, 60, 63, 66, 69, 71 and 74. Example: 64 is
     * not below 63 but is below 66, so frame 05 is shown.
     */
    private void setVoiceSize(int size) {
        if (mAudioDlg != null && mAudioDlg.isShowing()) {
            ImageView result_img = (ImageView) mAudioDlg.findViewById(R.id.result_img);
            if (size < 45) {
                result_img.setImageResource(R.drawable.record_animate_01);
            } else if (size < 55) {
                result_img.setImageResource(R.drawable.record_animate_02);
            } else if (size < 60) {
                result_img.setImageResource(R.drawable.record_animate_03);
            } else if (size < 63) {
                result_img.setImageResource(R.drawable.record_animate_04);
            } else if (size < 66) {
                result_img.setImageResource(R.drawable.record_animate_05);
            } else if (size < 69) {
                result_img.setImageResource(R.drawable.record_animate_06);
            } else if (size < 71) {
                result_img.setImageResource(R.drawable.record_animate_07);
            } else if (size < 74) {
                result_img.setImageResource(R.drawable.record_animate_08);
            } else {
                result_img.setImageResource(R.drawable.record_animate_09);
            }
        }
    }

    /**
     * Builds an outgoing message from the logged-in user to this chat, with state 0, chat type 2
     * and the current time, and inserts it into the DB before returning, so callers only add it to
     * the list and send it. A null or empty msgId gets a fresh one from AppApplication.
     */
    public ChatMsg createChatMsg(String msgId, int msgType, String msg, String nativeMsg, int audioTime) {
        ChatMsg chatMsg = new ChatMsg();
        if (!StringUtils.isEmpty(msgId)) {
            chatMsg.setMsgId(msgId);
        } else {
            chatMsg.setMsgId(AppApplication.getMsgId());
        }
        chatMsg.setChatId(mOtherMsgItem.getChatId());
        chatMsg.setMsgType(msgType);
        chatMsg.setMsgState(0);
        chatMsg.setAudioDur(audioTime);
        chatMsg.setIsRead(0);
        chatMsg.setTime(TimeUtil.getChatTimeDate(System.currentTimeMillis()));
        chatMsg.setSendId(AppApplication.context().getLoginCleckCode());
        chatMsg.setSendLogo("");
        chatMsg.setSendName(AppApplication.context().getLoginCleckName());
        chatMsg.setReceiveId(mOtherMsgItem.getChatId());
        chatMsg.setAudioRead(0);
        chatMsg.setMsgContent(msg);
        chatMsg.setMsgContentNative(nativeMsg);
        chatMsg.setUserCode(AppApplication.context().getLoginCleckCode());
        chatMsg.setChatType(2);
        DBHelper.getInstance(mActivity).insertChatMsg(chatMsg);
        return chatMsg;
    }

    @Override
    public void onRefresh() {
        // With sync on, older messages come from the server before the oldest shown time, or with
        // an empty time when the list is empty. Otherwise the next DB page goes in at the front.
        if (synMsgCB.isChecked()) {
            getMsgsByNet(false, (mmsgList != null && mmsgList.size() > 0) ? mmsgList.get(0).getTime() : "");
        } else {
            List<ChatMsg> tempChatMsgs = getChatMsgs(mOtherMsgItem.getChatId(), currentIndex + 1);
            if (tempChatMsgs != null && tempChatMsgs.size() > 0) {
                for (ChatMsg chatMsg : tempChatMsgs) {
                    if (chatMsg.getMsgType() == 2) {
                        if(AppApplication.context().getDownloader(chatMsg.getMsgContent()) != null){
                            chatMsg.setDownloading(true);
                        }else {
                            chatMsg.setDownloading(false);
                        }
                    }else {
                        chatMsg.setDownloading(false);
                    }
                }
                currentIndex++;
                int count = adapter.getCount();
                mmsgList.addAll(0, tempChatMsgs);
                adapter.notifyDataSetChanged();
                // Selecting the new count minus the old count keeps the previously first message
                // at the top. Example: 20 shown and 20 loaded gives position 20.
                mMsgListView.setSelection(adapter.getCount() - count);
            } else {
                // An empty page leaves currentIndex unchanged and shows a toast saying there is no
                // more data.
                Toast.makeText(mActivity, "已经没有数据", Toast.LENGTH_LONG).show();
            }
            mMsgListView.stopRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The host decides how to go back from this fragment.
                mFragmentHandle.doBackPressed(this);
                break;
            case R.id.audio_btn:
                if (CuVoiceFlag) {
                    // 切换为语音条
                    voiceBtn.setVisibility(View.VISIBLE);
                    msgEt.setVisibility(View.GONE);
                    audioBtn.setImageResource(R.drawable.keyborad_icon_seletor);
                    imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0);
                    faceLinearLayout.setVisibility(View.GONE);
                    otherLinearLayout.setVisibility(View.GONE);
                    isFaceShow = false;
                    isOtherShow = false;
                } else {
                    // 切换为键盘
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
            case R.id.face_btn:
                if (!isFaceShow) {
                    imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0);
                    try {
                        // Waits 80 ms on the calling thread after asking the keyboard to hide,
                        // before showing the panel.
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
                String msg = msgEt.getText().toString();
                if (!StringUtils.isEmpty(msg)) {
                    // Clears the field before sending, so the text watcher brings the + button
                    // back.
                    msgEt.setText("");
                    ChatMsg chatMsg = createChatMsg(null, 1, msg, null, 0);
                    mmsgList.add(chatMsg);
                    adapter.notifyDataSetChanged();
                    mMsgListView.smoothScrollToPosition(adapter.getCount());
                    sendMsg(chatMsg, null);
                }
                break;
            case R.id.chat_name:
                // Only a group chat opens its details screen; a Cleck chat does nothing here.
                Intent intent = null;
                if(mChatObj != null) {
                    if(mChatObj instanceof GolfGroup) {
                        intent = new Intent(getActivity(), GroupListDetailsActivity.class);
                        intent.putExtra("group", (GolfGroup) mChatObj);
                        startActivity(intent);
                    }
                }

                break;
        }
    }

    /**
     * While the chat state is -1, the message is marked -1, ChatManager is notified and the DB row
     * updated, and nothing is sent. Otherwise chat type 9 goes through the group path and other
     * types through the one-to-one path, both with the end code; then the last message is set, the
     * list fragment is told and the MsgObj is saved.
     */
    private void sendMsg(ChatMsg msg, File nativeFile) {
        if(mOtherMsgItem.getState() == -1){
            msg.setMsgState(-1);
            ChatManager.getInstance().notifiSendStateChante(msg, -1);
            DBHelper.getInstance(mActivity).updateChatMsg(msg);
            return;
        }
        if(mOtherMsgItem.getChatType() == 9){
            new SendMsgAsy(mActivity, null, null, null).executeGroupChat(mOtherMsgItem.getEndCode(), msg, nativeFile);
        }else {
            new SendMsgAsy(mActivity, null, null, null).executeOtherChat(mOtherMsgItem.getEndCode(), msg, nativeFile);
        }
        mMsgListView.smoothScrollToPosition(mMsgListView.getCount());
        mOtherMsgItem.setLastMsg(msg);
        if(chatObjChangeListener != null) {
            chatObjChangeListener.updteLastMsg(mOtherMsgItem, msg);
        }
        mOtherMsgItem.setLastMsg(msg);
        DBHelper.getInstance(mActivity).saveMsgObj(mOtherMsgItem);
    }

    @Override
    public void sendStateChage(ChatMsg chatMsg, int msgState) {
        String chatId = mOtherMsgItem.getChatId();
        if(chatMsg.getChatId().equals(chatId)) {
            chatMsg.setMsgState(msgState);
            adapter.changeMsg(chatMsg);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void receiveMsg(final ChatMsg chatMsg, boolean isHistory) {
        String chatId = mOtherMsgItem.getChatId();
        if(chatMsg.getChatId().equals(chatId)) {
            mmsgList.add(chatMsg);
            adapter.notifyDataSetChanged();
            int count = adapter.getCount();
            mMsgListView.smoothScrollToPosition(count - 1);
        }else {
            unReadNum += 1;
            showUnread();
        }
    }

    @Override
    public void beRemovedChat(String chatId, String chatName) {
        if(chatId.equals(mOtherMsgItem.getChatId())){
        }
    }

    /**
     * 播放语音
     *
     * @param play_path
     * @param position
     */
    private void playVoice(String play_path, int position) {
        // Records the position, then starts PlayService with the path and command 10; the adapter
        // highlights the row only when playerUpdate reports status 10.
        curPlayAudio = position;
        Intent intent = new Intent(mActivity, PlayService.class);
        intent.putExtra("url", play_path);
        intent.putExtra("MSG", 10);
        mActivity.startService(intent);
    }

    @Override
    public void playerUpdate(int status) {
        switch (status) {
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onLoadMore() {
    }
}
