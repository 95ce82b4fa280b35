/*
 * Drives patrol pad 301 through its chat tab from start to end, while caddie pad padB (102) and
 * its group act only through server requests. The single test runs its steps in a fixed order: it
 * waits for the group's row, sends a text to E201, sends a camera photo and a gallery picture,
 * receives a caddie message by heartbeat, finds the returned group's chat locked, and then
 * relaunches the app to check what was stored. Later steps reuse the list view and the first chat
 * fragment from earlier steps. The final count of 3 also depends on every send before it, so no
 * step can be dropped or moved safely.
 */
package com.galtavik.xygolf.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.MsgObj;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.ui.chat.PatrolChatFragment;
import com.galtavik.xygolf.ui.home.MainUi;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.galtavik.xygolf.chat.Pads.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The patrol pad in the app; a caddie pad (102) and its group driven through the stand-in's requests. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatrolChatTest {

	@Test
	public void patrolTalksWithStaffAndGroups() throws Exception {
		// The group code returned here keys both the group's row in the list and the later return
		// request.
		String grocod = otherCaddieGroup("padB", "102", "102");
		AppRun run = new AppRun().savedAccount("301");
		run.launch();
		run.until("the main screen", run.opened(MainUi.class));
		MainUi main = run.last(MainUi.class);
		// The services start before the tab opens because the caddie's message later in the test
		// reaches this pad only through the heartbeat.
		startServices(run);
		clickText(main, "巡场交流");
		// The tab fragment is added by tag after the click, so the test waits for it instead of
		// looking it up at once.
		run.until("the tab", () -> main.getSupportFragmentManager().findFragmentByTag("patro_im") != null);
		Fragment im = main.getSupportFragmentManager().findFragmentByTag("patro_im");
		run.until("the group in the list", () -> row(im, grocod) >= 0);

		// a text to the control desk: sending, then sent, and stored by the server
		ListView list = im.getView().findViewById(R.id.im_listview);
		// E201 is the conversation with the desk, and clicking it puts a PatrolChatFragment into
		// main_content, where top finds it.
		list.performItemClick(null, row(im, "E201"), 0);
		run.until("the chat", () -> top(main) instanceof PatrolChatFragment);
		Fragment chat = top(main);
		((EditText) chat.getView().findViewById(R.id.msg_et)).setText("巡场收到");
		chat.getView().findViewById(R.id.send_btn).performClick();
		// lastRow is read right after the click, so the new message must already be in the adapter
		// in state 0. The test then polls that same object until it reaches 1.
		ChatMsg sent = lastRow(chat);
		assertEquals(0, sent.getMsgState());
		run.until("sent", () -> sent.getMsgState() == 1);
		// /admin/state shows what the server stored, and the text must be there with insdur 0 and
		// endtyp 2.
		assertTrue(AppRun.request("/admin/state").contains("\"insval\":\"巡场收到\",\"insdur\":\"0\",\"endtyp\":\"2\""));

		// pictures: taken with the camera, then picked from the gallery; both sent as files and shown
		chat.getView().findViewById(R.id.send_add_btn).performClick();
		// The add button fills other_pager later, not at once. Its first child is the grid of
		// actions, where position 1 starts the camera and position 0 starts the gallery.
		run.until("the panel", () -> ((ViewGroup) chat.getView().findViewById(R.id.other_pager)).getChildCount() > 0);
		GridView cells = (GridView) ((ViewGroup) chat.getView().findViewById(R.id.other_pager)).getChildAt(0);
		cells.performItemClick(null, 1, 1);
		// Robolectric records the intent instead of opening a camera. So the test writes the image
		// at the EXTRA_OUTPUT path itself, then returns RESULT_OK with no data.
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture(photo);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		ChatMsg taken = lastRow(chat);
		assertEquals(ChatMsg.MSG_TYPE_IMAGE, taken.getMsgType());
		run.until("the photo sent", () -> taken.getMsgState() == 1);
		// Once sent, the content is a server URL, and fetching it must return the local file byte
		// for byte.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), new URL(taken.getMsgContent()).openStream().readAllBytes());
		// Deletes the photo and then each parent folder in turn, stopping at the first one that
		// cannot be deleted because it is not empty.
		for (File d = photo; d != null && d.delete(); d = d.getParentFile()) ;
		cells.performItemClick(null, 0, 0);
		Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picked = new File(run.app.getFilesDir(), "picked.png");
		picture(picked);
		// Unlike the camera result, the gallery result carries the picked file as the data Uri of
		// the returned intent.
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ChatMsg chosen = lastRow(chat);
		run.until("the picture sent", () -> chosen.getMsgState() == 1);
		assertArrayEquals(Files.readAllBytes(picked.toPath()), new URL(chosen.getMsgContent()).openStream().readAllBytes());
		AppRun.screenshot(main, "patrol_pictures");

		// the caddie pad writes: it arrives with the heartbeat and raises the back button's badge
		send("padB", "E102", "E301", "球童呼叫巡场");
		// The back button of the open desk chat counts the message that is unread in another
		// conversation.
		run.until("the badge", () -> "消息(1)".equals(((TextView) chat.getView().findViewById(R.id.back)).getText().toString()));
		// Finds the tab by its label, steps up to its parent, and reads the tab_badge inside it.
		assertEquals("1", ((TextView) ((View) find(main.findViewById(R.id.main_tabs), "巡场交流").getParent()).findViewById(R.id.tab_badge)).getText().toString());
		chat.getView().findViewById(R.id.back).performClick();
		run.until("the list", () -> top(main) == im);
		MsgObj caddie = (MsgObj) list.getItemAtPosition(row(im, "E102"));
		assertEquals(1, caddie.getUnReadNum());
		assertEquals("球童呼叫巡场", caddie.getLastMsg().getMsgContent());
		AppRun.screenshot(main, "patrol_list");

		// the group has returned: its chat is locked with the notice and sends nothing
		AppRun.request("/demo-course/gotoBack.htm?grocod=" + grocod);
		// getGolfGroup can give null before the app knows the group, so the null check comes
		// before the depsta 2 check.
		run.until("the group's return", () -> run.app.getGolfGroup(grocod) != null && run.app.getGolfGroup(grocod).getDepsta() == 2);
		list.performItemClick(null, row(im, grocod), 0);
		// The second condition tells the group chat apart from the desk chat, which is also a
		// PatrolChatFragment.
		run.until("the group chat", () -> top(main) instanceof PatrolChatFragment && top(main) != chat);
		Fragment group = top(main);
		TextView remind = group.getView().findViewById(R.id.remind_tv);
		assertEquals("当前客户已经回场，不能再进行通讯！", remind.getText().toString());
		((EditText) group.getView().findViewById(R.id.msg_et)).setText("还在吗");
		group.getView().findViewById(R.id.send_btn).performClick();
		// In a locked chat the row is still added, but in state -1, and nothing reaches state 1.
		assertEquals(-1, lastRow(group).getMsgState());
		AppRun.screenshot(main, "patrol_group_locked");

		// today's conversation with the desk and its messages (the text, two pictures) outlast the app's next start
		String me = run.app.getLoginCleckCode();
		run.launch();
		assertNotNull(DBHelper.getInstance(main).getMsgObj("E201", me));
		// Three rows are expected: the text and the two pictures, fetched from offset 0 with a
		// limit of 20.
		assertEquals(3, DBHelper.getInstance(main).getChatMsgs(me, "E201", 0, 20).size());
	}

	/**
	 * Writes a 64 by 48 PNG of one solid color to f, creating its folders first. The picture steps
	 * compare the server copy against these bytes.
	 */
	static void picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(40, 120, 200));
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
