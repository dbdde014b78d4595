package com.jallelin.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Steps shared by the earnings, tell-a-friend and profile job tests. */
final class TabSteps {
	static final Map<Activity, ActivityController<? extends Activity>> SCREENS = new WeakHashMap<>();

	/**
	 * Shows the tab and returns its screen, as TabHost does: the screen it replaces is paused, a
	 * screen shown before is resumed, a new one starts as a child of the tabs and becomes their
	 * activity manager's current one. (Robolectric's TabHost starts no tab content.)
	 */
	static Activity tab(MainTabActivity tabs, String tag) throws Exception {
		tabs.getTabHost().setCurrentTabByTag(tag);
		LocalActivityManager manager = tabs.getLocalActivityManager();
		Map<String, Object> records = ReflectionHelpers.getField(manager, "mActivities");
		Activity shown = manager.getCurrentActivity(), screen = manager.getActivity(tag);
		if (shown != null) {
			SCREENS.get(shown).pause();
		}
		if (screen != null) {
			SCREENS.get(screen).resume();
		} else {
			Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(tabs.getTabHost()).getSpecByTag(tag))).getContentAsIntent();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content);
			screen = controller.get();
			shadowOf(screen).setParent(tabs);
			SCREENS.put(screen, controller.setup());
			Object record = ReflectionHelpers.callConstructor(Class.forName("android.app.LocalActivityManager$LocalActivityRecord"),
					ClassParameter.from(String.class, tag), ClassParameter.from(Intent.class, content));
			ReflectionHelpers.setField(record, "activity", screen);
			records.put(tag, record);
		}
		ReflectionHelpers.setField(manager, "mResumed", records.get(tag));
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Waits for an alert dialog other than the given one and returns it. */
	static AlertDialog newDialog(Dialog old) throws InterruptedException {
		AppTestBase.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != old && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The latest alert dialog shown with the title. */
	static AlertDialog titled(String title) {
		AlertDialog found = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle()))) {
				found = (AlertDialog) shown;
			}
		}
		return found;
	}

	static String message(AlertDialog dialog) {
		CharSequence title = shadowOf(dialog).getTitle();
		return (title == null || title.length() == 0 ? "" : title + ": ") + shadowOf(dialog).getMessage();
	}

	/** Presses the Facebook stand-in's feed dialog button ("Share" or "Cancel") once it shows. */
	static void feedDialog(String button) throws InterruptedException {
		AppTestBase.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.facebook.widget.WebDialog && ShadowDialog.getLatestDialog().isShowing());
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View withText(View view, String text) {
		View found = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? view : null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = withText(((ViewGroup) view).getChildAt(i), text);
		}
		return found;
	}

	/** The rows of a list, as the user reads them. */
	static String rows(ListView list) {
		String out = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out += AppTestBase.text(list.getAdapter().getView(i, null, list));
		}
		return out;
	}

	static void press(AlertDialog dialog, int which) {
		Button button = dialog.getButton(which);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
