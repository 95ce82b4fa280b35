/*
 * Keeps the app-wide session state on the Application object: the logged-in staff member, the
 * caddie's own group, the groups a patroller sees, the course holes with the group's hole plan,
 * the chat emoji and extras maps, and a registry of voice downloads. Hole queries combine mHoles
 * with the group fields: getCurHole and resetHolePlayGroups resolve a group's current hole code
 * through getHole, and getPlayHoles filters mHoles by the plan. Downloads use a url-keyed map of
 * downloaders plus a FIFO wait list, with at most MAX_DOWNLOAD_COUNT running: startDownload queues
 * a url when the limit is reached and startNextDownload drains the queue. The download methods
 * lock on this instance; the other fields are plain and unguarded.
 */
package com.galtavik.xygolf;

import android.app.Application;
import android.content.Context;

import com.galtavik.xygolf.bean.Account;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.GroupHole;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.Pad;
import com.galtavik.xygolf.service.DownLoaderManager;
import com.galtavik.xygolf.service.DownloadTask;
import com.galtavik.xygolf.service.Downloader;
import com.galtavik.xygolf.service.OnPlayerUpdateListener;
import com.galtavik.xygolf.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用的会话数据：登录职员、客户组、球洞、聊天表情与语音下载
 */
public class AppData extends Application {

	/** 每页表情数，第NUM格为删除键 */
	public static int NUM = 20;

	/** 同时进行的语音下载数 */
	private static final int MAX_DOWNLOAD_COUNT = 3;

	/** 最后定位的经纬度（WGS-84），0为尚未定位 */
	public static double longitude;
	public static double latitude;
	/** 最后定位的时间 ms */
	public static long lastLocTime;

	/** 登录职员 */
	protected Cleck mLoginCleck;
	/** 登录账号 */
	private Account mAccount;
	/** 球童所在客户组 */
	private GolfGroup mGolfGroup;
	/** 巡场看到的所有客户组 */
	private List<GolfGroup> mGolfGroups;
	/** 组的球洞计划 */
	private List<GroupHole> mGroupHoles;
	/** 球场的球洞，按洞次排序 */
	private List<Hole> mHoles;
	/** 职员 */
	private List<Cleck> mClecks;
	/** 平板 */
	private List<Pad> mPads;
	/** 最后一次的下场状态 */
	private int mLastGroupState = -1;

	/** 表情：文字 -> 图片，按插入顺序 */
	private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();
	/** 更多面板：标题 -> 图片，按插入顺序 */
	private Map<String, Integer> mOtherMap = new LinkedHashMap<String, Integer>();

	/**
	 * Only stored and handed back here; getPlayerUpdateListener returns null until a listener is
	 * set.
	 */
	private OnPlayerUpdateListener mPlayerUpdateListener;

	/** 下载器，以url为键 */
	private Map<String, Downloader> mDownloaders = new HashMap<String, Downloader>();
	/** 等待下载的url */
	private LinkedList<String> mWaitDownloads = new LinkedList<String>();

	/* ---------------- 登录 ---------------- */

	public boolean isLogin() {
		// Login state is only whether a staff object is held, so setLoginCleck(null) counts as
		// logged out for every check below.
		return mLoginCleck != null;
	}

	public boolean isCaddieLogin() {
		// The constant goes first in equals, so a staff member with a null job is neither caddie
		// nor patrol and nothing throws.
		return mLoginCleck != null && Cleck.EMPJOB_CADDY.equals(mLoginCleck.getEmpjob());
	}

	public boolean isPatrolLogin() {
		return mLoginCleck != null && Cleck.EMPJOB_PATROL.equals(mLoginCleck.getEmpjob());
	}

	public Cleck getLoginCleck() {
		return mLoginCleck;
	}

	public void setLoginCleck(Cleck cleck) {
		mLoginCleck = cleck;
	}

	/**
	 * These getters, like the one below, return null before login instead of throwing.
	 */
	public String getLoginCleckCode() {
		return mLoginCleck == null ? null : mLoginCleck.getEmpcod();
	}

	public String getLoginCleckJob() {
		return mLoginCleck == null ? null : mLoginCleck.getEmpjob();
	}

	public String getLoginCleckName() {
		return mLoginCleck == null ? null : mLoginCleck.getEmpnam();
	}

	public String getLoginCleckCadCode() {
		return mLoginCleck == null ? null : mLoginCleck.getCadcode();
	}

	public String getLoginCleckCadShowNum() {
		return mLoginCleck == null ? null : mLoginCleck.getCadShowNum();
	}

	/** 登录职员是否为该球童编码 */
	public boolean isLoginCleckFromCaddieCode(String cadcod) {
		// False when either side is null, so a null code never matches a staff member who has no
		// caddie code.
		return mLoginCleck != null && cadcod != null && cadcod.equals(mLoginCleck.getCadcode());
	}

	/** 会话记录的所属人 */
	public String getOwnerCode() {
		// The same value as getLoginCleckCode, so records are owned by the staff code, and this is
		// null before login.
		return getLoginCleckCode();
	}

	public void setAccount(Account account) {
		mAccount = account;
	}

	public void setClecks(List<Cleck> clecks) {
		mClecks = clecks;
	}

	public void setPads(List<Pad> pads) {
		mPads = pads;
	}

	public void setLastGroupState(int state) {
		mLastGroupState = state;
	}

	/* ---------------- 客户组 ---------------- */

	public GolfGroup getGolfGroup() {
		return mGolfGroup;
	}

	public void setGolfGroup(GolfGroup golfGroup) {
		mGolfGroup = golfGroup;
	}

	/** 按分组编码查找客户组，没有时返回null */
	public GolfGroup getGolfGroup(String grocod) {
		// The caddie's own group is checked before the patrol list, so a group held in both is
		// returned as mGolfGroup; among duplicate codes in the list, the first one wins.
		if (grocod == null) {
			return null;
		}
		if (mGolfGroup != null && grocod.equals(mGolfGroup.getGrocod())) {
			return mGolfGroup;
		}
		if (mGolfGroups != null) {
			for (GolfGroup group : mGolfGroups) {
				if (grocod.equals(group.getGrocod())) {
					return group;
				}
			}
		}
		return null;
	}

	public List<GolfGroup> getGolfGroups() {
		return mGolfGroups;
	}

	public void setGolfGroups(List<GolfGroup> golfGroups) {
		mGolfGroups = golfGroups;
	}

	/** 当前客户组编码 */
	public String getGroupCode() {
		return mGolfGroup == null ? null : mGolfGroup.getGrocod();
	}

	public List<Caddie> getCaddies() {
		// Returns null rather than an empty list when there is no current group; the same holds
		// for getCustomers.
		return mGolfGroup == null ? null : mGolfGroup.getCads();
	}

	public List<Customer> getCustomers() {
		return mGolfGroup == null ? null : mGolfGroup.getCuss();
	}

	/** 更换球童 */
	public void changeCaddie(String oldCadcod, Caddie newCaddie) {
		// With no current group the change is dropped without notice; the same holds for
		// setBindNewCar.
		if (mGolfGroup != null) {
			mGolfGroup.changeCaddie(oldCadcod, newCaddie);
		}
	}

	/** 更换球车 */
	public void setBindNewCar(String oldCarcode, Cart newCart) {
		if (mGolfGroup != null) {
			mGolfGroup.setBindNewCar(oldCarcode, newCart);
		}
	}

	/* ---------------- 球洞 ---------------- */

	public List<GroupHole> getGroupHoles() {
		return mGroupHoles;
	}

	public void setGroupHoles(List<GroupHole> groupHoles) {
		mGroupHoles = groupHoles;
	}

	public GroupHole getGroupHole(List<GroupHole> groupHoles, String holcod) {
		// Searches the list it is given rather than mGroupHoles; the first entry with a matching
		// hole code is returned.
		if (groupHoles == null || holcod == null) {
			return null;
		}
		for (GroupHole groupHole : groupHoles) {
			if (holcod.equals(groupHole.getHolcod())) {
				return groupHole;
			}
		}
		return null;
	}

	public List<Hole> getHoles() {
		return mHoles;
	}

	/** 球洞按洞次排序，第n洞在n-1位 */
	public void setHoles(List<Hole> holes) {
		if (holes != null) {
			// The list is sorted in place and then kept, so the caller's own list is reordered as
			// well.
			Collections.sort(holes, new Comparator<Hole>() {
				@Override
				public int compare(Hole h1, Hole h2) {
					// holnum is trimmed and parsed as an integer, so "10" sorts after "9" rather
					// than before it as text order would. A null or non-numeric holnum throws
					// here.
					return Integer.parseInt(h1.getHolnum().trim()) - Integer.parseInt(h2.getHolnum().trim());
				}
			});
		}
		mHoles = holes;
	}

	public Hole getHole(String holcod) {
		if (mHoles == null || holcod == null) {
			return null;
		}
		// A linear scan over the sorted holes; the first hole with an equal code is returned, and
		// a null code returns null.
		for (Hole hole : mHoles) {
			if (holcod.equals(hole.getHolcod())) {
				return hole;
			}
		}
		return null;
	}

	/** 客户组所在球洞 */
	public Hole getCurHole() {
		// A group whose current hole code is null or unknown gives null.
		return mGolfGroup == null ? null : getHole(mGolfGroup.getCurholcod());
	}

	/** 客户组要打的球洞：组球洞计划里有的洞，没有计划时为所有球洞 */
	public List<Hole> getPlayHoles() {
		// With no holes, or with no plan or an empty plan, every hole is returned unfiltered.
		if (mHoles == null || mGroupHoles == null || mGroupHoles.size() == 0) {
			return mHoles;
		}
		// With no current group, grocod is null and any plan row matches on hole code alone.
		String grocod = getGroupCode();
		List<Hole> playHoles = new ArrayList<Hole>();
		// The outer loop runs over mHoles, so the result keeps hole order. The break stops a hole
		// being added twice when several plan rows name it. Example: 18 sorted holes and plan rows
		// for holes 10 to 18 under this group's code give holes 10..18 in order.
		for (Hole hole : mHoles) {
			for (GroupHole groupHole : mGroupHoles) {
				if (hole.getHolcod() != null && hole.getHolcod().equals(groupHole.getHolcod())
						&& (grocod == null || grocod.equals(groupHole.getGrocod()))) {
					playHoles.add(hole);
					break;
				}
			}
		}
		// If no row matched, for example because every plan row belongs to another group, all
		// holes are returned instead of an empty list.
		return playHoles.size() > 0 ? playHoles : mHoles;
	}

	/** 重新统计各球洞上的客户组数 */
	public void resetHolePlayGroups() {
		// Both lists are needed; otherwise the existing counts are left untouched.
		if (mHoles == null || mGolfGroups == null) {
			return;
		}
		// Counts are zeroed first, so calling this again recounts from scratch instead of adding
		// on.
		for (Hole hole : mHoles) {
			hole.nowGroupCount = 0;
		}
		for (GolfGroup group : mGolfGroups) {
			// A group whose current hole code is null or unknown is not counted. Example: three
			// groups on hole A and one with no hole leave A at 3 and every other hole at 0.
			Hole hole = getHole(group.getCurholcod());
			if (hole != null) {
				hole.nowGroupCount++;
			}
		}
	}

	/* ---------------- 聊天 ---------------- */

	public void initFaceMap() {
		// Insertion order sets the order the faces are listed in. The 20 entries fill one page of
		// NUM, and calling this twice only re-puts the same keys.
		mFaceMap.put("[微笑]", R.drawable.face_1);
		mFaceMap.put("[撇嘴]", R.drawable.face_2);
		mFaceMap.put("[色]", R.drawable.face_3);
		mFaceMap.put("[发呆]", R.drawable.face_4);
		mFaceMap.put("[得意]", R.drawable.face_5);
		mFaceMap.put("[流泪]", R.drawable.face_6);
		mFaceMap.put("[害羞]", R.drawable.face_7);
		mFaceMap.put("[闭嘴]", R.drawable.face_8);
		mFaceMap.put("[睡]", R.drawable.face_9);
		mFaceMap.put("[大哭]", R.drawable.face_10);
		mFaceMap.put("[尴尬]", R.drawable.face_11);
		mFaceMap.put("[发怒]", R.drawable.face_12);
		mFaceMap.put("[调皮]", R.drawable.face_13);
		mFaceMap.put("[呲牙]", R.drawable.face_14);
		mFaceMap.put("[惊讶]", R.drawable.face_15);
		mFaceMap.put("[难过]", R.drawable.face_16);
		mFaceMap.put("[酷]", R.drawable.face_17);
		mFaceMap.put("[冷汗]", R.drawable.face_18);
		mFaceMap.put("[抓狂]", R.drawable.face_19);
		mFaceMap.put("[吐]", R.drawable.face_20);
	}

	public void initOtherMap() {
		mOtherMap.put("图片", R.drawable.other_picture);
		mOtherMap.put("拍照", R.drawable.other_camera);
	}

	public Map<String, Integer> getFaceMap() {
		return mFaceMap;
	}

	public Map<String, Integer> getOtherMap() {
		return mOtherMap;
	}

	public OnPlayerUpdateListener getPlayerUpdateListener() {
		return mPlayerUpdateListener;
	}

	public void setPlayerUpdateListener(OnPlayerUpdateListener listener) {
		mPlayerUpdateListener = listener;
	}

	/** 下载没有缓存的语音消息 */
	public void downloadAudioFile(Context context, ChatMsg msg) {
		// Only voice messages are handled; for them the message content holds the download url.
		if (msg == null || msg.getMsgType() != ChatMsg.MSG_TYPE_VOICE) {
			return;
		}
		String url = msg.getMsgContent();
		// Stops for an empty url, for a url that already has a registered downloader, and for a
		// message whose audio file already exists.
		if (StringUtils.isEmpty(url) || getDownloader(url) != null
				|| AppApplication.existsChatAudioFile(context, msg.getMsgId(), url, null)) {
			return;
		}
		// The file is named after the message id with ".mp3"; the other arguments are passed to
		// DownloadTask as they stand.
		new DownloadTask(context, url).executeAsy(url, msg.getMsgId() + ".mp3", "1", "audio_voice");
	}

	/* ---------------- 下载 ---------------- */

	public synchronized Downloader getDownloader(String url) {
		return mDownloaders.get(url);
	}

	public synchronized void addDownloader(String url, Downloader downloader) {
		// A second add under the same url replaces the earlier downloader.
		mDownloaders.put(url, downloader);
	}

	/** 移除下载器并删除它的下载记录 */
	public synchronized void removeDownloader(String url) {
		// The url is taken off the wait list first, so startNextDownload cannot pick it up after
		// removal. The downloader's delete is given the url.
		mWaitDownloads.remove(url);
		Downloader downloader = mDownloaders.remove(url);
		if (downloader != null) {
			downloader.delete(url);
		}
	}

	/** 开始下载，下载数已满时排队等待 */
	public synchronized void startDownload(String url) {
		// Unknown urls are ignored, so addDownloader must have been called first.
		Downloader downloader = mDownloaders.get(url);
		if (downloader == null) {
			return;
		}
		// The running count is recomputed on every call instead of being kept. Example: with 3
		// downloaders already downloading, a fourth url is queued and DownLoaderManager is told it
		// is waiting. A url that is already waiting is not queued twice.
		if (getDownloadingCount() < MAX_DOWNLOAD_COUNT) {
			downloader.download();
		} else if (!mWaitDownloads.contains(url)) {
			mWaitDownloads.add(url);
			DownLoaderManager.getInstance().waitDownload(url);
		}
	}

	/** 开始下一个等待的下载 */
	public synchronized void startNextDownload() {
		// Polls urls in FIFO order until the queue is empty or the limit is reached. A polled url
		// whose downloader is gone is dropped.
		while (mWaitDownloads.size() > 0 && getDownloadingCount() < MAX_DOWNLOAD_COUNT) {
			Downloader downloader = mDownloaders.get(mWaitDownloads.poll());
			if (downloader != null) {
				downloader.download();
			}
		}
	}

	/**
	 * Called only from synchronized methods, so the map cannot change while it is iterated. Only
	 * downloaders whose isdownloading is true are counted.
	 */
	private int getDownloadingCount() {
		int count = 0;
		for (Downloader downloader : mDownloaders.values()) {
			if (downloader.isdownloading()) {
				count++;
			}
		}
		return count;
	}
}
