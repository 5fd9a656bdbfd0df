/*
 * Checks rules behind the personal screens that need no server round trip. They cover the star
 * sign worked out from a month and day, which controls a NoticeAdapter row shows for each keytype
 * and looktype, and how PersonalSchoolListAdapter marks single and multiple choices. The last test
 * checks how the invite search filters contacts by number or name. Adapters get a plain Activity
 * built by Robolectric as their context.
 */
package com.raldeno.xysg.vtwoactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.activity.FriendInviteSearchActivity;
import com.raldeno.xysg.adapter.NoticeAdapter;
import com.raldeno.xysg.model.College;
import com.raldeno.xysg.model.MobileClient;
import com.raldeno.xysg.model.Notice;
import com.raldeno.xysg.vtwoadapt.PersonalSchoolListAdapter;

/** The rules the "me" screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class PersonalRulesTest {

	@Test
	public void theBirthdayGivesTheHoroscope() {
		// The pairs sit on boundaries: 3/21 and 4/19 are both 白羊座 while 4/20 is already 金牛座, and
		// 摩羯座 spans the year end from 12/22 to 1/19.
		assertEquals("白羊座", PersonalModifyActivity.getStarSeat(3, 21));
		assertEquals("白羊座", PersonalModifyActivity.getStarSeat(4, 19));
		assertEquals("金牛座", PersonalModifyActivity.getStarSeat(4, 20));
		assertEquals("摩羯座", PersonalModifyActivity.getStarSeat(12, 22));
		assertEquals("摩羯座", PersonalModifyActivity.getStarSeat(1, 19));
		assertEquals("双鱼座", PersonalModifyActivity.getStarSeat(2, 19));
	}

	@Test
	public void aNoticeRowOffersAgreeAndRefuseOnlyWhileARequestIsOpen() throws Exception {
		Activity screen = Robolectric.setupActivity(Activity.class);
		ArrayList<Notice> notices = new ArrayList<Notice>();
		// Each pair is a keytype followed by a looktype. Every notice gets the same id "1", since
		// only these two fields decide what the row shows.
		String[][] rows = { { "1", "1" }, { "3", "1" }, { "4", "2" }, { "5", "3" }, { "6", "4" } };
		for (String[] row : rows) {
			notices.add(new Notice(new JSONObject().put("id", "1").put("keytype", row[0]).put("looktype", row[1])));
		}
		NoticeAdapter adapter = new NoticeAdapter(screen, notices, null, null);
		// For keytype 1 with looktype 1, only the unread dot shows. Keytype 3 with looktype 1 adds
		// agree and refuse. Looktype 2 drops the dot but keeps the buttons. Looktypes 3 and 4 show
		// only the state text.
		String[] expected = { "unread", "unread agree refuse", "agree refuse", "已同意", "已拒绝" };
		for (int i = 0; i < rows.length; i++) {
			// Each row is built without a recycled view, so no visibility carries over from the
			// previous row.
			View row = adapter.getView(i, null, new ListView(screen));
			StringBuilder shown = new StringBuilder();
			for (int id : new int[] { R.id.unread, R.id.agree, R.id.refuse, R.id.state }) {
				View v = row.findViewById(id);
				if (v.getVisibility() == View.VISIBLE) {
					// Buttons are named by their resource entry name and the state view by its
					// text, so one row reads for example "unread agree refuse".
					shown.append(id == R.id.state ? ((TextView) v).getText() : screen.getResources().getResourceEntryName(id))
							.append(' ');
				}
			}
			assertEquals(expected[i], shown.toString().trim());
		}
	}

	@Test
	public void theSchoolListChoosesOneOrTogglesSeveral() {
		ArrayList<College> list = new ArrayList<College>();
		for (String id : new String[] { "1", "2", "3" }) {
			list.add(new College(id, "1", "学校" + id, "0", "0"));
		}
		PersonalSchoolListAdapter adapter = new PersonalSchoolListAdapter(Robolectric.setupActivity(Activity.class), list);
		// Two single choices leave only the last position checked.
		adapter.setChosedPos(1);
		adapter.setChosedPos(2);
		assertEquals("[false, false, true]", checked(list));
		// setChosedMorePos toggles. Position 0 clicked once becomes checked, position 1 clicked
		// twice returns to unchecked, and position 2 keeps its earlier single choice.
		adapter.setChosedMorePos(0, 5);
		adapter.setChosedMorePos(1, 5);
		adapter.setChosedMorePos(1, 5);
		assertEquals("[true, false, true]", checked(list));
	}

	/**
	 * Collects isChecked for every college in list order, so a whole state compares as one string
	 * such as "[false, false, true]".
	 */
	private static String checked(ArrayList<College> list) {
		Boolean[] checked = new Boolean[list.size()];
		for (int i = 0; i < checked.length; i++) {
			checked[i] = list.get(i).isChecked();
		}
		return Arrays.toString(checked);
	}

	@Test
	public void theInviteSearchMatchesANameOrANumber() throws Exception {
		TestLogin.as("student1");
		ArrayList<MobileClient> contacts = new ArrayList<MobileClient>();
		contacts.add(new MobileClient(new JSONObject().put("name", "陈雨").put("username", "13900000002")));
		contacts.add(new MobileClient(new JSONObject().put("name", "王五").put("username", "13800000000")));
		// The contacts reach the search screen as the "mobileClients" extra, with keytype "1".
		Intent intent = new Intent().putExtra("keytype", "1").putExtra("mobileClients", contacts);
		Activity search = Robolectric.buildActivity(FriendInviteSearchActivity.class, intent).setup().get();
		EditText edit = (EditText) search.findViewById(R.id.search_edit);
		ListView list = (ListView) search.findViewById(R.id.listview);
		// The digits "1380" match only the number 13800000000. Phone.run(200) after each edit
		// comes before the list is read.
		edit.setText("1380");
		Phone.run(200);
		assertTrue(Phone.texts(list).contains("王五") && !Phone.texts(list).contains("陈雨"));
		edit.setText("雨");
		Phone.run(200);
		assertTrue(Phone.texts(list).contains("陈雨") && !Phone.texts(list).contains("王五"));
		edit.setText("李");
		Phone.run(200);
		// A character that matches neither contact must bring up the empty-result text; the list's
		// texts serve as the failure message.
		assertTrue(Phone.texts(list), Phone.texts(list).contains("没有符合条件的联系人"));
	}
}
