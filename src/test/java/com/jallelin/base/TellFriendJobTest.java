/*
 * Drives "Tell a friend" from a logged-in tab screen through each of its three choices and checks
 * what comes out: the toast and the server's outbox for e-mail, the sms intent for a text message,
 * and the feed dialog's toasts for Facebook. tell opens the menu and picks a choice; email builds
 * on it by filling the address dialog, sending, and waiting for the toast. The Facebook device
 * user that a test sets is cleared after every test, so it never carries into the next.
 */
package com.jallelin.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.Session;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: "Tell a friend" from the menu, by e-mail, text message and Facebook. */
public class TellFriendJobTest extends AppTestBase {
	@After
	public void noFacebookUser() {
		Session.setDeviceUser(null, null, null, null);
	}

	/** Opens "Tell a friend" from the menu and picks the choice. */
	static void tell(MainTabActivity tabs, int choice) throws InterruptedException {
		// Kept so that newDialog can wait for a dialog other than this one, which is the menu's
		// choices list.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(tabs).clickMenuItem(2);
		AlertDialog options = TabSteps.newDialog(before);
		// The order checked here fixes the choice indexes the tests pass: 0 is E-mail, 1 Facebook,
		// 2 Text Message.
		assertArrayEquals(new CharSequence[] {"E-mail", "Facebook", "Text Message"}, shadowOf(options).getItems());
		shadowOf(options).clickOnItem(choice);
	}

	static void email(MainTabActivity tabs, String to) throws InterruptedException {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Counting toasts first lets the wait below end on the new toast, whether it says thanks
		// or sorry.
		int toasts = ShadowToast.shownToastCount();
		tell(tabs, 0);
		AlertDialog dialog = TabSteps.newDialog(before);
		((EditText) dialog.findViewById(ViewIds.email_share_edittext)).setText(to);
		TabSteps.press(dialog, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void tellingAFriendByEmailSendsTheInviteAndThanks() throws Exception {
		email(logIn("ann@example.com", "secret1"), "eve@example.com");
		assertEquals("Thank you for sharing!", ShadowToast.getTextOfLatestToast());
		assertEquals("[eve@example.com|Ann invites you to Surveys|Sign up with invite code 1.]", server.outbox.toString());
	}

	@Test
	public void anAddressTheServerRefusesSaysSorry() throws Exception {
		email(logIn("ann@example.com", "secret1"), "dan at example");
		assertEquals("Sorry, couldn't send email. Please try again later.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.outbox.size());
	}

	@Test
	public void tellingAFriendByTextPutsTheServersMessageInAnSms() throws Exception {
		MainTabActivity tabs = logIn("ann@example.com", "secret1");
		tell(tabs, 2);
		// The text choice sends nothing itself; it starts an sms: intent that carries the server's
		// message as sms_body.
		Intent sms = next(tabs);
		assertEquals("sms:", sms.getDataString());
		assertEquals("Ann invites you to Surveys: get paid for your opinions. Sign up with invite code 1.", sms.getStringExtra("sms_body"));
	}

	@Test
	public void tellingAFriendOnFacebookPostsOrIsCancelled() throws Exception {
		MainTabActivity tabs = logIn("ann@example.com", "secret1");
		Session.setDeviceUser("1000300", "Ann", "Lee", "token-ann");
		// The first time signs in to Facebook, then the stand-in's feed dialog shows.
		tell(tabs, 1);
		TabSteps.feedDialog("Share");
		assertEquals("Facebook message posted", ShadowToast.getTextOfLatestToast());
		// Then the open session is used.
		tell(tabs, 1);
		TabSteps.feedDialog("Cancel");
		assertEquals("Publish cancelled", ShadowToast.getTextOfLatestToast());
	}
}
