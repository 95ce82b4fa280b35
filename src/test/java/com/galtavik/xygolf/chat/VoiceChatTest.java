/*
 * Checks voice messages on caddie pad 101 in its chat with patrol 301. It covers recording by
 * holding the voice button and uploading the take, dropping a take on cancel or slide-up, refusing
 * a take that is too short, and downloading and playing the patrol's voice. The microphone is
 * replaced by a source that yields a 440 Hz tone in real time, so recording lengths follow
 * wall-clock time. The hold helper sends the touch events and waits on the recording dialog. After
 * each step, count(rows) shows how many messages the list holds.
 */
package com.galtavik.xygolf.chat;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.service.PlayService;
import com.galtavik.xygolf.ui.home.MainUi;
import com.galtavik.xygolf.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.galtavik.xygolf.chat.Pads.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The caddie pad (101) records, sends, receives and plays voice; the patrol pad (301) through requests. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChatTest {

	@Test
	public void voiceGoesBothWays() throws Exception {
		// the microphone hears a tone, in real time
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// n counts samples across reads, so the sine wave continues smoothly from one buffer
			// to the next.
			long n;

			@Override
			public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
				// Writes 16-bit little-endian samples two bytes at a time. If size is odd, the
				// bound leaves the last byte unwritten.
				for (int i = off; i + 1 < off + size; i += 2, n++) {
					// Sample n of a 440 Hz sine at a 44100 Hz rate with amplitude 8000, which fits
					// well inside the range of a short.
					short s = (short) (8000 * Math.sin(n * 2 * Math.PI * 440 / 44100));
					b[i] = (byte) s;
					b[i + 1] = (byte) (s >> 8);
				}
				try {
					// 88200 bytes a second is 44100 two-byte samples. For example, 8820 bytes
					// sleep 100 ms, so a hold of a given length records about that much sound.
					Thread.sleep(size * 1000L / 88200);
				} catch (InterruptedException e) {
					// An interrupted read returns 0 bytes instead of throwing.
					return 0;
				}
				return size;
			}
		});
		AppRun run = new AppRun();
		// Leaves the chat with E301 on top. The first wait expects exactly one row after one send.
		MainUi main = caddieOpensPatrolChat(run);
		View chat = top(main).getView();
		ListView rows = chat.findViewById(R.id.msg_listView);
		chat.findViewById(R.id.audio_btn).performClick();
		View voice = chat.findViewById(R.id.voice_btn);

		// hold about 2 s (the recorder rounds the time it took) and release: the file is uploaded
		// and its server path becomes the content
		hold(run, voice, 1700, false);
		run.until("the voice row", () -> count(rows) == 1);
		ChatMsg sent = lastRow(top(main));
		run.until("sent", () -> sent.getMsgState() == 1);
		assertEquals(2, sent.getAudioDur());
		// getMsgContentNative gives the local recording. getMsgContent gives the server path,
		// which is named after the message id.
		File local = new File(sent.getMsgContentNative());
		assertTrue(sent.getMsgContent(), sent.getMsgContent().endsWith("/demo-course/files/" + sent.getMsgId() + ".mp3"));
		byte[] mp3 = Files.readAllBytes(local.toPath());
		assertTrue(mp3.length > 1000);
		assertArrayEquals(mp3, new java.net.URL(sent.getMsgContent()).openStream().readAllBytes());

		// the system takes the touch back while recording (ACTION_CANCEL): the take is dropped, nothing is sent
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The cancel is sent only once the dialog shows a visible result_tv, so it hits a running
		// recording.
		run.until("recording", () -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.result_tv).getVisibility() == View.VISIBLE);
		Dialog rec = ShadowDialog.getLatestDialog();
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		// The button's text resets as soon as the cancel arrives, while the dialog closes later,
		// so the test waits for that.
		assertEquals("按住录音", ((TextView) voice).getText().toString());
		run.until("the dialog closed", () -> !rec.isShowing());
		assertEquals(1, count(rows));

		// slid up, released: cancelled; too short: refused with the code's text
		hold(run, voice, 1500, true);
		assertEquals(1, count(rows));
		// A 0 ms hold releases at once. hold then skips waiting for the close, and the test waits
		// for the warning text instead.
		hold(run, voice, 0, false);
		run.until("the warning", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.result_tv) != null
				&& "录音时间太短".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_tv)).getText().toString()));
		assertEquals(1, count(rows));

		// the patrol's voice arrives, is downloaded, and plays on a tap
		String r = postVoice("padP", "E301", "E101", mp3);
		String id = com.google.gson.JsonParser.parseString(r).getAsJsonObject().getAsJsonObject("Msg").get("iid").getAsString();
		run.until("the patrol's voice", () -> count(rows) == 2);
		File cached = new File(FileUtils.getDiskCacheDir(run.app, "audio_voice"), id + ".mp3");
		// The download is finished when the cached file has the full length and the app holds no
		// downloader for the row's content URL.
		run.until("the download", () -> cached.length() == mp3.length && run.app.getDownloader(lastRow(top(main)).getMsgContent()) == null);
		rowView(run, rows, 1).findViewById(R.id.chat_msg_content).performClick();
		// The tap only records a PlayService intent with the cached path in url, so the test
		// builds and starts the service itself with flags 0 and start id 2.
		Intent play = shadowOf(run.app).getNextStartedService();
		assertEquals(cached.getAbsolutePath(), play.getStringExtra("url"));
		Robolectric.buildService(PlayService.class, play).create().startCommand(0, 2);
		run.until("the playing mark", () -> ((TextView) rowView(run, rows, 1).findViewById(R.id.chat_msg_content)).getText().toString().startsWith("❚❚"));
	}

	/** Presses the voice button for ms milliseconds (slid far up when cancel), then releases it. */
	static void hold(AppRun run, View voice, long ms, boolean cancel) {
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Null checks are needed because right after the press there may be no dialog yet, or an
		// older dialog without the view.
		run.until("recording", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.result_tv) != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.result_tv).getVisibility() == View.VISIBLE);
		// The hold is timed from when recording shows, not from the press.
		long end = System.currentTimeMillis() + ms;
		// A move to y -2000 lies far above the button, which switches the dialog to its cancel
		// hint.
		if (cancel) voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, -2000, 0));
		if (cancel) run.until("the cancel hint", () -> "松开手指，取消发送".equals(
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_tv)).getText().toString()));
		run.until("the hold", () -> System.currentTimeMillis() >= end);
		// The release happens where the finger last was, so a slid-up hold ends as a cancel.
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, cancel ? -2000 : 10, 0));
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a hold longer than 0 ms waits for the dialog to close.
		if (ms > 0) run.until("the dialog closed", () -> !d.isShowing());
	}
}
