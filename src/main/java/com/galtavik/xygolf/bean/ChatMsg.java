/*
 * Holds one chat message and builds it from the server's JSON. parse reads one object's short keys
 * into fields, works out which conversation the message belongs to, and marks it sent but unread,
 * while parseList runs parse over each element of a JSON array. Messages move between Android
 * components through writeToParcel and CREATOR, which must handle the same fields in the same
 * order. getShowMsg turns a message into a one-line preview that starts with the sender's name.
 */
package com.galtavik.xygolf.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天的消息
 */
public class ChatMsg implements Parcelable {

	/**
	 * Values for isRead and isAudioRead; parse sets both to MSG_UNREAD, while a newly constructed
	 * message starts as MSG_READ.
	 */
	public static final int MSG_READ 		= 0;	//已读
	public static final int MSG_UNREAD 		= 1;	//未读

	/**
	 * Values for msgState; the field starts as SEND_STATE_SUCCESS and parse sets it again, so
	 * SENDING and FAILURE are reached only through setMsgState.
	 */
	public static final int SEND_STATE_SUCCESS = 1;
	public static final int SEND_STATE_FAILURE = -1;
	public static final int SEND_STATE_SENDING = 0;

	/**
	 * chatType values: EVENT when the message has a non-empty event code, which then becomes
	 * chatId; OTHER when the conversation is keyed by the other party's id.
	 */
	public static final int CHAT_TYPE_EVENT = 1;
	public static final int CHAT_TYPE_OTHER = 2;

	/**
	 * msgType values as read from the instyp key; getShowMsg replaces the content with a label for
	 * IMAGE and VOICE, and isNotice tests for NOTICE.
	 */
	public static final int MSG_TYPE_TEXT 	= 1;
	public static final int MSG_TYPE_VOICE 	= 2;
	public static final int MSG_TYPE_IMAGE 	= 3;
	public static final int MSG_TYPE_NOTICE = 4;


	private String msgId;
	/**
	 * Conversation key set by parse: the event code for event chats, otherwise the id of whichever
	 * party is not the logged-in user.
	 */
	private String chatId;
	private int msgType;
	private int msgState = SEND_STATE_SUCCESS;
	private int audioDur;		//语音长度
	private int isRead = MSG_READ;
	private int isAudioRead = MSG_READ;//语音是否已播放的标识，用来处理语音的未读显示
	private String time;

	private String sendId;
	private String sendLogo;
	private String sendName;
	private String sendJob;
	private String receiveId;

	/**
	 * For voice messages parse stores ApiClient.Custom_URL joined to the server's path here, so
	 * the value is a complete address rather than the raw insval.
	 */
	private String content;
	private String contentNative;
	/**
	 * Login code of the current user at parse time, taken from AppApplication.
	 */
	private String userCode;
	/**
	 * The download flags are held in memory only; writeToParcel does not write them, nor userCode,
	 * sendJob or isAudioRead, so an unparceled copy has these at their field defaults.
	 */
	private boolean isDownloading = false;
	private boolean isDownLoadFailure = false;

	/**
	 * 语音消息的下载状态
	 * @return
	 */
	public boolean isDownLoadFailure() {
		return isDownLoadFailure;
	}

	public void setDownLoadFailure(boolean isDownLoadFailure) {
		this.isDownLoadFailure = isDownLoadFailure;
	}

	/**
	 * 语音消息是否正在下载
	 * @return
	 */
	public boolean isDownloading() {
		return isDownloading;
	}

	public void setDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getSendJob() {
		return sendJob;
	}

	public void setSendJob(String sendJob) {
		this.sendJob = sendJob;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public int getAudioRead() {
		return isAudioRead;
	}

	public void setAudioRead(int isAudioRead) {
		this.isAudioRead = isAudioRead;
	}

	/**
	 * Starts as CHAT_TYPE_EVENT until parse or setChatType sets it.
	 */
	private int chatType = CHAT_TYPE_EVENT;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}
	
	public int getMsgState() {
		return msgState;
	}

	public void setMsgState(int msgState) {
		this.msgState = msgState;
	}

	public int getAudioDur() {
		return audioDur;
	}

	public void setAudioDur(int audioDur) {
		this.audioDur = audioDur;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getSendLogo() {
		return sendLogo;
	}

	public void setSendLogo(String sendLogo) {
		this.sendLogo = sendLogo;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}

	public String getMsgContent() {
		return content;
	}

	public void setMsgContent(String content) {
		this.content = content;
	}

	public String getMsgContentNative() {
		return contentNative;
	}

	public void setMsgContentNative(String contentNative) {
		this.contentNative = contentNative;
	}

	/**
	 * 是否为通知类的消息
	 * @return
	 */
	public boolean isNotice() {
		return this.msgType == MSG_TYPE_NOTICE;
	}

	/**
	 * Builds the preview as sendName, a colon, then "[图片]" for images, "[语音]" for voice, or the
	 * raw content for any other type. For example, sendName S with msgType 3 gives "S:[图片]", and a
	 * text message with content ok gives "S:ok".
	 */
	public String getShowMsg(){
		String type ="";
		switch (msgType) {
		case MSG_TYPE_IMAGE:
			type = "[图片]";
			break;
		case MSG_TYPE_VOICE:
			type = "[语音]";
			break;
		case MSG_TYPE_TEXT:
			type = content;
		break;
		default:
			type = content;
		}
		return sendName+":"+type;
	}
	@Override
	public String toString() {
		return "ChatMsg [msgId=" + msgId + ", chatId=" + chatId
				+ ", chatType=" + chatType + ", msgType=" + msgType
				+ ", msgState=" + msgState + ", audioDur=" + audioDur
				+ ", isRead=" + isRead + ", isAudioRead=" + isAudioRead
				+ ", time=" + time + ", sendId=" + sendId + ", sendLogo="
				+ sendLogo + ", sendName=" + sendName + ", sendJob=" + sendJob
				+ ", receiveId=" + receiveId + ", content=" + content
				+ ", contentNative=" + contentNative + ", userCode=" + userCode
				+ ", isDownloading=" + isDownloading + ", isDownLoadFailure="
				+ isDownLoadFailure + "]";
	}

	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read order in createFromParcel. Adding or moving a field
		// means changing both, or every later field is read into the wrong slot.
		dest.writeString(msgId);
		dest.writeString(chatId);
		dest.writeInt(msgType);
		dest.writeInt(msgState);
		dest.writeInt(audioDur);
		dest.writeInt(isRead);
		dest.writeString(time);
		dest.writeString(sendId);
		dest.writeString(sendLogo);
		dest.writeString(sendName);
		dest.writeString(receiveId);
		dest.writeString(content);
		dest.writeString(contentNative);
		dest.writeInt(chatType);
	}
	
	////Parcelable const begin
	public static final Parcelable.Creator<ChatMsg> CREATOR = new Creator<ChatMsg>() {

		@Override
		public ChatMsg[] newArray(int size) {
			return new ChatMsg[size];
		}

		@Override
		public ChatMsg createFromParcel(Parcel source) {
			// Reads the fields back in exactly the order writeToParcel wrote them; fields it does
			// not read keep their initial values.
			ChatMsg chatMsg = new ChatMsg();
			
			chatMsg.setMsgId(source.readString());
			chatMsg.setChatId(source.readString());
			chatMsg.setMsgType(source.readInt());
			chatMsg.setMsgState(source.readInt());
			chatMsg.setAudioDur(source.readInt());
			chatMsg.setIsRead(source.readInt());
			chatMsg.setTime(source.readString());
			chatMsg.setSendId(source.readString());
			chatMsg.setSendLogo(source.readString());
			chatMsg.setSendName(source.readString());
			chatMsg.setReceiveId(source.readString());
			chatMsg.setMsgContent(source.readString());
			chatMsg.setMsgContentNative(source.readString());
			chatMsg.setChatType(source.readInt());
			
			return chatMsg;
		}
	};
	////Parcelable const end
	
	 public static ChatMsg parse(String responseString) throws AppException{
		 // Builds one message from a JSON object string. Each key is optional, and a missing key
		 // leaves its field at the default. Any JSONException, including text that is not a JSON
		 // object, is rethrown as AppException.xml.
		 System.out.println("消息--------------&&&----"+responseString);
		 ChatMsg msg = new ChatMsg();
		 try {
			JSONObject  json = new JSONObject(responseString);
			 
			// Stored on every parsed message, and compared with the sender below to decide the
			// chat id.
			msg.setUserCode(AppApplication.context().getLoginCleckCode());
			if (json.has("padiid")) {//消息编号
				msg.setMsgId(json.getString("padiid"));
			} 
			
			// Falls back to inscod only when padiid is missing or empty; for example, padiid ""
			// with inscod "7" gives msgId "7".
			if (StringUtils.isEmpty(msg.getMsgId())) {
				
				if (json.has("inscod")) {//消息编号
					msg.setMsgId(json.getString("inscod"));
				}
			}
			if (json.has("instyp")) {//消息类型
				// Integer.parseInt rejects a non-numeric value with NumberFormatException, which
				// is not a JSONException and so leaves the method unwrapped; insdur below behaves
				// the same way.
				msg.setMsgType(Integer.parseInt(json.getString("instyp")));
			}
			
			if (json.has("cretor")) {//发送者 编号
				msg.setSendId(json.getString("cretor"));
			}
			if (json.has("crenam")) {//发送者 姓名
				msg.setSendName(json.getString("crenam"));
			}
			if (json.has("jobstr")) {//发送者 职务
				msg.setSendJob(json.getString("jobstr"));
			}
			if (json.has("endcod")) {//接收者编号
				msg.setReceiveId(json.getString("endcod"));
			}
			// A non-empty evecod makes an event chat keyed by that code. Otherwise it is a direct
			// chat keyed by the other side: receiveId when the logged-in user sent it, sendId when
			// they received it. For example, cretor U1, endcod U2, logged in as U1 and no evecod
			// gives chatId U2. This step reads sendId and receiveId, so it must come after those
			// keys are parsed.
			if (json.has("evecod")){//事件编码
				if (!StringUtils.isEmpty(json.getString("evecod"))) {
					msg.setChatId(json.getString("evecod"));
					msg.setChatType(CHAT_TYPE_EVENT);
				}else {
					msg.setChatType(CHAT_TYPE_OTHER);
					if (msg.getSendId().equals(AppApplication.context().getLoginCleckCode())) {
						msg.setChatId(msg.getReceiveId());
					}else{
						msg.setChatId(msg.getSendId());
					}
				}
			}else{
				msg.setChatType(CHAT_TYPE_OTHER);
				if (msg.getSendId().equals(AppApplication.context().getLoginCleckCode())) {
					msg.setChatId(msg.getReceiveId());
				}else{
					msg.setChatId(msg.getSendId());
				}
			}
			if (json.has("cretim")) {//提示时间
				msg.setTime(json.getString("cretim"));
			}
			if (json.has("insval")) {//内容
				msg.setMsgContent(json.getString("insval"));
				// Runs after instyp has been read, so the type is known; only voice content is
				// treated as a relative path and prefixed.
				if (msg.getMsgType()==MSG_TYPE_VOICE) {//语音则补全路径
					msg.setMsgContent(ApiClient.Custom_URL+msg.getMsgContent());
				}
			}
			if (json.has("insdur")) {//声音时长
				msg.setAudioDur(Integer.parseInt(json.getString("insdur")));
			}
			
			// A parsed message is always marked sent, unread and with audio not yet played,
			// whatever the JSON holds.
			msg.setMsgState(SEND_STATE_SUCCESS);
			msg.setIsRead(MSG_UNREAD);
			msg.setAudioRead(MSG_UNREAD);
		} catch (JSONException e) {
			e.printStackTrace();
			throw AppException.xml(e);
		}
		return msg;
	 }
	 
	 /**
	  * Passes each array element to parse as text, and parse re-reads it as an object. An empty
	  * array returns null rather than an empty list, and one bad element fails the whole call.
	  */
	 public static List<ChatMsg> parseList(String responseString) throws AppException{
		 try {
			JSONArray array = new JSONArray(responseString);
			if (array!=null&&array.length()>0) {
				List<ChatMsg> list = new ArrayList<ChatMsg>();
				for (int i = 0; i < array.length(); i++) {
					list.add(parse(array.getString(i)));
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw AppException.xml(e);
		}
		
		return null;
	 }
}
