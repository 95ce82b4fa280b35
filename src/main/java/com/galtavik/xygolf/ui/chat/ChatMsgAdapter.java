/*
 * Renders a shared list of ChatMsg into recycled rows held by ViewHolder, choosing the layout for
 * each message type in getView. Side and send-state marks depend on isMine, bubble widths on
 * setItemWidth, and the voice play glyph on setCurPlayPosition. Neither setter nor changeMsg
 * redraws, so their changes show only after notifyDataSetChanged. Text bubbles go through
 * withFaces, time headers through formatTime, and long presses through showMenu, which hands the
 * tapped menu view, the message and its copy text to ChatMsgLongClick.
 */
package com.galtavik.xygolf.ui.chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.ChatMsg;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rows of a chat: own messages on the right, others on the left, notices centred. Text shows its
 * "[face]" keys as the face pictures, voice shows its length (tapping it reaches the click
 * listener with the row position as the tag), images are loaded from the local file or the URL.
 * A long press opens the menu copy (id 1), resend (id 2, own failed messages) and delete (id 3),
 * answered through ChatMsgLongClick.
 */
public class ChatMsgAdapter extends BaseAdapter {

	/**
	 * Matches one bracketed run without inner brackets. For example, it finds "[smile]" in "hi
	 * [smile]!", and in "[[a]" it matches only from the second bracket.
	 */
	private static final Pattern FACE_KEY = Pattern.compile("\\[[^\\[\\]]+\\]");

	private final Context mContext;
	private final LayoutInflater mInflater;
	private final List<ChatMsg> mList;
	private final View.OnClickListener mMsgClick;
	private final ChatMsgLongClick mLongClick;
	private int mItemWidth;
	/**
	 * Starts at -1 so that no row shows the pause glyph until a voice is playing.
	 */
	private int mCurPlayPosition = -1;

	public ChatMsgAdapter(Context context, List<ChatMsg> list, View.OnClickListener msgClick, ChatMsgLongClick longClick) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
		mMsgClick = msgClick;
		mLongClick = longClick;
	}

	/** the width a row may use; bubbles take at most two thirds of it */
	public void setItemWidth(int itemWidth) {
		mItemWidth = itemWidth;
	}

	/** the row whose voice is playing, -1 for none */
	public void setCurPlayPosition(int position) {
		mCurPlayPosition = position;
	}

	/**
	 * Linear search by message id; a null id or no match gives null.
	 */
	public ChatMsg getChatMsg(String msgId) {
		if (msgId == null) {
			return null;
		}
		for (ChatMsg msg : mList) {
			if (msgId.equals(msg.getMsgId())) {
				return msg;
			}
		}
		return null;
	}

	/** Takes the state, time and content of msg into the row holding the same message. */
	public void changeMsg(ChatMsg msg) {
		ChatMsg row = getChatMsg(msg.getMsgId());
		// Only a different object with the same id is copied into the row; when msg already is the
		// row, there is nothing to copy.
		if (row != null && row != msg) {
			row.setMsgState(msg.getMsgState());
			row.setTime(msg.getTime());
			row.setMsgContent(msg.getMsgContent());
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private boolean isMine(ChatMsg msg) {
		String sendId = msg.getSendId();
		if (sendId == null) {
			return false;
		}
		// A message counts as one's own when its sender is the logged-in code or the group code; a
		// null sender always counts as someone else.
		return sendId.equals(AppApplication.context().getLoginCleckCode())
				|| sendId.equals(AppApplication.context().getGroupCode());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in its tag, so reused rows skip the
		// lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_msg_item, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.chat_msg_time);
			holder.notice = (TextView) convertView.findViewById(R.id.chat_msg_notice);
			holder.name = (TextView) convertView.findViewById(R.id.chat_msg_name);
			holder.body = (LinearLayout) convertView.findViewById(R.id.chat_msg_body);
			holder.sending = convertView.findViewById(R.id.chat_msg_sending);
			holder.failed = convertView.findViewById(R.id.chat_msg_failed);
			holder.content = (TextView) convertView.findViewById(R.id.chat_msg_content);
			holder.image = (ImageView) convertView.findViewById(R.id.chat_msg_image);
			holder.unread = convertView.findViewById(R.id.chat_msg_unread);
			holder.downloading = convertView.findViewById(R.id.chat_msg_downloading);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChatMsg msg = mList.get(position);

		String time = formatTime(msg.getTime());
		// A time header appears only when the minute text differs from the previous row's. Rows at
		// 10:05:12 and 10:05:40 both format to 10:05, so only the first shows it; an empty time
		// never shows.
		boolean showTime = time.length() > 0
				&& (position == 0 || !time.equals(formatTime(mList.get(position - 1).getTime())));
		holder.time.setVisibility(showTime ? View.VISIBLE : View.GONE);
		holder.time.setText(time);

		// Notices return early with the name and body hidden, so the bubble fields below keep
		// whatever the recycled row had.
		if (msg.isNotice()) {
			holder.notice.setVisibility(View.VISIBLE);
			holder.notice.setText(msg.getMsgContent());
			holder.name.setVisibility(View.GONE);
			holder.body.setVisibility(View.GONE);
			return convertView;
		}
		holder.notice.setVisibility(View.GONE);
		holder.name.setVisibility(View.VISIBLE);
		holder.body.setVisibility(View.VISIBLE);

		boolean mine = isMine(msg);
		int gravity = mine ? Gravity.RIGHT : Gravity.LEFT;
		holder.name.setGravity(gravity);
		holder.name.setText(msg.getSendName());
		holder.body.setGravity(gravity | Gravity.CENTER_VERTICAL);
		holder.sending.setVisibility(mine && msg.getMsgState() == ChatMsg.SEND_STATE_SENDING ? View.VISIBLE : View.GONE);
		// The failed mark also shows for a download failure, on either side of the chat.
		holder.failed.setVisibility((mine && msg.getMsgState() == ChatMsg.SEND_STATE_FAILURE)
				|| msg.isDownLoadFailure() ? View.VISIBLE : View.GONE);
		holder.downloading.setVisibility(msg.isDownloading() ? View.VISIBLE : View.GONE);
		// The unread dot appears only on other people's voice messages that are still marked
		// unread.
		holder.unread.setVisibility(!mine && msg.getMsgType() == ChatMsg.MSG_TYPE_VOICE
				&& msg.getAudioRead() == ChatMsg.MSG_UNREAD ? View.VISIBLE : View.GONE);

		// Bubbles may use two thirds of the row, so 900 px gives 600. Before setItemWidth is
		// called, the screen width is used instead.
		int maxWidth = mItemWidth > 0 ? mItemWidth * 2 / 3 : mContext.getResources().getDisplayMetrics().widthPixels * 2 / 3;
		holder.content.setMaxWidth(maxWidth);
		// Min width and click handling are reset on every row; otherwise a reused voice row would
		// keep its longer bubble and its play listener.
		holder.content.setMinWidth(0);
		holder.content.setBackgroundColor(mine ? Color.rgb(0x9E, 0xEA, 0x6A) : Color.WHITE);
		holder.content.setOnClickListener(null);
		holder.content.setClickable(false);

		String copyText = null;
		switch (msg.getMsgType()) {
		case ChatMsg.MSG_TYPE_VOICE:
			holder.content.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.GONE);
			String length = msg.getAudioDur() + "\"";
			holder.content.setText(position == mCurPlayPosition ? "❚❚ " + length : "▶ " + length);
			// longer voices get a longer bubble
			holder.content.setMinWidth(maxWidth * (3 + 7 * Math.min(msg.getAudioDur(), 60) / 60) / 10);
			// The tag carries the row position as text for the shared click listener.
			holder.content.setTag(String.valueOf(position));
			holder.content.setOnClickListener(mMsgClick);
			break;
		case ChatMsg.MSG_TYPE_IMAGE:
			holder.content.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
			// Images are capped at half the bubble width in both directions.
			holder.image.setMaxWidth(maxWidth / 2);
			holder.image.setMaxHeight(maxWidth / 2);
			String nativePath = msg.getMsgContentNative();
			// A local copy is preferred while its file still exists; otherwise the message content
			// is used as the image address.
			String uri = nativePath != null && new File(nativePath).exists() ? "file://" + nativePath : msg.getMsgContent();
			// The placeholder is set first so a recycled row never shows the previous picture; it
			// also stays when there is no address.
			holder.image.setImageResource(R.drawable.loadimage_failure_icon);
			if (uri != null && uri.length() > 0) {
				ImageLoader.getInstance().displayImage(uri, holder.image);
			}
			break;
		default:
			holder.content.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.GONE);
			// Only text rows set copyText, so the menus for voice and image rows offer no copy
			// item.
			copyText = msg.getMsgContent() == null ? "" : msg.getMsgContent();
			holder.content.setText(withFaces(copyText, holder.content.getTextSize()));
			break;
		}

		final String text = copyText;
		// Resend is offered only for one's own messages whose send failed.
		final boolean resend = mine && msg.getMsgState() == ChatMsg.SEND_STATE_FAILURE;
		View.OnLongClickListener longClick = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showMenu(msg, text, resend);
				return true;
			}
		};
		// Both views get the listener, because only one of them is visible for any message type.
		holder.content.setOnLongClickListener(longClick);
		holder.image.setOnLongClickListener(longClick);
		return convertView;
	}

	private void showMenu(final ChatMsg msg, final String text, boolean resend) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout menu = new LinearLayout(mContext);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.WHITE);
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu closes before the callback receives the tapped item, whose id tells
				// which choice was made.
				dialog.dismiss();
				mLongClick.LongClick(v, msg, text);
			}
		};
		if (text != null) {
			menu.addView(menuItem(1, "复制", onClick));
		}
		if (resend) {
			menu.addView(menuItem(2, "重发", onClick));
		}
		// Delete is always listed; copy and resend depend on the row.
		menu.addView(menuItem(3, "删除", onClick));
		dialog.setContentView(menu);
		dialog.show();
	}

	private TextView menuItem(int id, String title, View.OnClickListener onClick) {
		TextView item = new TextView(mContext);
		item.setId(id);
		item.setText(title);
		item.setTextSize(18);
		item.setTextColor(Color.BLACK);
		// Converts 16 dp to pixels, for example 32 px at density 2, with four times that on the
		// right to widen the menu.
		int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
		item.setPadding(padding, padding, padding * 4, padding);
		item.setOnClickListener(onClick);
		return item;
	}

	/** the text with each known "[face]" key drawn as its face, sized to the text */
	private CharSequence withFaces(String text, float textSize) {
		Map<String, Integer> faces = AppApplication.context().getFaceMap();
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = FACE_KEY.matcher(text);
		// Faces are drawn at 1.3 times the text size, so 20 px text gives 26 px squares.
		int size = (int) (textSize * 1.3f);
		while (matcher.find()) {
			Integer resId = faces.get(matcher.group());
			// Bracketed text that is not a known face key stays as plain text.
			if (resId == null) {
				continue;
			}
			Drawable drawable = mContext.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/** "yyyy-MM-dd HH:mm" of a message time, which is a date text or, after a resend, milliseconds */
	private static String formatTime(String time) {
		if (time == null) {
			return "";
		}
		// A digits-only time is read as epoch milliseconds and formatted in the device's default
		// time zone. Any other text is cut to its first 16 characters, which for a "yyyy-MM-dd
		// HH:mm:ss" text keeps up to the minute.
		if (time.matches("\\d+")) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time)));
		}
		return time.length() >= 16 ? time.substring(0, 16) : time;
	}

	static class ViewHolder {
		TextView time;
		TextView notice;
		TextView name;
		LinearLayout body;
		View sending;
		View failed;
		TextView content;
		ImageView image;
		View unread;
		View downloading;
	}
}
