package com.jallelin.base;

import static com.jallelin.base.QuestionFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

/** Job: a seeded survey is taken from its intro, every question type answered through Continue, and submitted. */
public class QuestionTypesTest extends AppTestBase {
	static LocationManager places() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	@Test
	public void everyTypeIsAnsweredAndTheAnswersAndPlaceReachTheServer() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(40.75);
		here.setLongitude(-73.99);
		shadowOf(places()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(places()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		QuestionActivity q = start("101");
		// Section: valid once its agree box is ticked.
		refused(q);
		((SectionQuestion) page(q)).agreeCheckBox.performClick();
		cont(q);
		refused(q);
		((ShortAnswerQuestion) page(q)).answerEdit.setText("Ann");
		cont(q);
		// The name is piped into the next question's text.
		assertEquals("How often do you shop online, Ann?\nEvery week\nEvery month\nA few times a year\nNever\n", shown(q));
		refused(q);
		((MultipleChoiceQuestionView) page(q)).radioButtons.get(0).performClick();
		cont(q);
		MultipleSelectionQuestion bought = (MultipleSelectionQuestion) page(q);
		refused(q);
		bought.checkBoxes.get(0).performClick();
		bought.checkBoxes.get(1).performClick();
		cont(q);
		// Rank order offers only what was bought; the order of the taps is the rank.
		assertEquals("Rank them by what you spend most on\nGroceries\nClothes\n", shown(q));
		refused(q);
		((RankOrderQuestion) page(q)).rankBoxes.get(1).performClick();
		((RankOrderQuestion) page(q)).rankBoxes.get(0).performClick();
		cont(q);
		// Several boxes, all required.
		List<EditText> stores = ((MultiShortAnswerQuestion) page(q)).editTexts;
		stores.get(0).setText("Shopit");
		stores.get(1).setText("Mart");
		refused(q);
		stores.get(2).setText("Chic");
		cont(q);
		// Constant sum: the points must add up to 100.
		Map<String, EditText> points = ((MultiWayQuestionView) page(q)).inputs;
		points.get("1").setText("60");
		points.get("2").setText("60");
		assertTrue(shown(q).contains("Remove 20pts below:"));
		refused(q);
		points.get("2").setText("30");
		assertTrue(shown(q).contains("Distribute 10pts below:"));
		points.get("3").setText("10");
		assertTrue(shown(q).contains("Complete"));
		cont(q);
		// Intensity slider: its start value is no answer until it is moved.
		IntensityScaleView trust = (IntensityScaleView) page(q);
		refused(q);
		trust.seekBar.setProgress(70);
		assertEquals("7 ", trust.valueText.getText().toString());
		cont(q);
		refused(q);
		((IntensityScaleView) page(q)).radioButtons.get(3).performClick();
		cont(q);
		// Two answered questions of group "rate" skip its third (Q10).
		assertEquals("Q11", qid(q));
		rate(q, 0, 2);
		refused(q);
		rate(q, 1, 1);
		assertTrue(shown(q).contains("Store A\nGood\nStore B\nFair\n"));
		cont(q);
		// The rated rows, grouped under the columns they got.
		assertEquals("[{\"header\":\"Fair\",\"index\":0},{\"header\":\"Good\",\"index\":1}]", q.getGroupHeaders("Q11").toString());
		refused(q);
		((QuestionDate) page(q)).datePicker.updateDate(2026, 10, 20);
		cont(q);
		// The collapsed Q13 answers itself from Q3; Q14's short answer gets the server's follow-up.
		assertEquals("Q14", qid(q));
		((ShortAnswerQuestion) page(q)).answerEdit.setText("Faster delivery");
		cont(q);
		assertTrue(shown(q).startsWith("Could you tell us a little more about that?\n"));
		((ShortAnswerQuestion) page(q)).answerEdit.setText("Free returns on everything");
		cont(q);
		// Plain text, in its alternate wording for weekly shoppers.
		assertEquals("Thanks Ann, weekly shopper! You buy Groceries and Clothes online.\n", shown(q));
		cont(q);

		SubmitSurveyActivity end = ending(q);
		assertEquals("Thank You!|$1.50 was added to your earnings.", screen(end));
		JSONObject taken = taken(server);
		assertEquals("{Q11=1_3:2_2, Q12=2026-11-20, Q13=heavy, Q14=Faster delivery|Free returns on everything, Q2=Ann, Q3=1, Q4=1:2, Q5=2:1, "
				+ "Q6=Shopit|Mart|Chic, Q8=7, Q9=4}", answers(taken).toString().replaceAll(", Q7=[^,]*", ""));
		assertEquals("[1_60, 2_30, 3_10]", new java.util.TreeSet<String>(List.of(answers(taken).get("Q7").split(":"))).toString());
		assertEquals("0", taken.getString("kicked"));
		assertEquals("40.75", taken.getString("lat"));
		assertEquals("-73.99", taken.getString("long"));
		end.doneButton.performClick();
		assertTrue(end.isFinishing());
	}

	@Test
	public void optionImagesAPictureShownFullScreenAndAPictureGridThenTheSurveyIsQuit() throws Exception {
		QuestionActivity q = start("102");
		assertEquals(View.GONE, q.backButton.getVisibility());
		List<UrlImageView> options = all(page(q), UrlImageView.class);
		assertEquals(2, options.size());
		waitFor(() -> options.get(0).getDrawable() != null && options.get(1).getDrawable() != null);
		((MultipleChoiceQuestionView) page(q)).radioButtons.get(1).performClick();
		cont(q);
		// The picture must be opened full screen and closed with its button.
		QuestionImage picture = (QuestionImage) page(q);
		refused(q);
		waitFor(() -> picture.imageView.hasOnClickListeners());
		picture.imageView.performClick();
		assertTrue(picture.fullscreenDialog.isShowing());
		picture.fullscreenDialog.findViewById(ViewIds.image_view_button).performClick();
		assertFalse(picture.fullscreenDialog.isShowing());
		cont(q);
		// The grid over the picture: a cell is tapped, typed into and saved.
		InteractiveImageView grid = (InteractiveImageView) page(q);
		refused(q);
		waitFor(() -> grid.imageView.hasOnClickListeners());
		grid.imageView.performClick();
		waitFor(() -> ((android.widget.GridView) grid.fullscreenDialog.findViewById(ViewIds.image_view_grid)).getChildCount() > 10);
		((android.widget.GridView) grid.fullscreenDialog.findViewById(ViewIds.image_view_grid)).getChildAt(10).performClick();
		AlertDialog cell = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("(C, 2)", shadowOf(cell).getTitle().toString());
		grid.cellEditText.setText("Logo");
		cell.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The grid hands the cell's view back for another cell, as it does when it scrolls or lays out again.
		android.widget.GridView cells = (android.widget.GridView) grid.fullscreenDialog.findViewById(ViewIds.image_view_grid);
		android.widget.TextView reused = (android.widget.TextView) cells.getAdapter().getView(11, cells.getChildAt(10), cells);
		assertEquals("11:", reused.getId() + ":" + reused.getText());
		grid.fullscreenDialog.findViewById(ViewIds.image_view_button).performClick();
		cont(q);
		assertEquals("C,2,Logo", q.questionManager.history.get(2).getSubmitAnswer().getString("a"));

		// Quit: back asks first; No stays, Yes leaves and nothing is submitted.
		q.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to stop taking this survey? Your progress will be lost.", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(q.isFinishing());
		q.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(q.isFinishing());
		assertFalse(taken(server).getString("survey").equals("102"));
	}

	@Test
	public void aShortAnswerKeepsItsPrefixFormatLengthAndKeypad() throws Exception {
		seeded(server, "101", "Q2").put("ptxt", "$").put("fmt", "^\\$[0-9]+$").put("mchar", 4).put("numbersOnly", 1);
		QuestionActivity q = start("101");
		walkTo(q, "Q2");
		EditText box = ((ShortAnswerQuestion) page(q)).answerEdit;
		assertEquals("$", box.getText().toString());
		assertEquals(InputType.TYPE_CLASS_PHONE, box.getInputType());
		refused(q);
		box.setText("12$");
		assertEquals("$12", box.getText().toString());
		box.setText("$12345");
		assertEquals("$123", box.getText().toString());
		// All of it typed over, prefix and all.
		box.setText("12");
		assertEquals("$12", box.getText().toString());
		box.setText("$1a");
		refused(q);
		box.setText("$12");
		cont(q);
		assertTrue(shown(q).startsWith("How often do you shop online, $12?\n"));
	}

	@Test
	public void settingsLeftOutTakeTheirDefaultsAndChoicesUnderAHeaderAskNoMoreThanTheirBoxes() throws Exception {
		seeded(server, "101", "Q2").remove("fmt");
		seeded(server, "101", "Q2").remove("ptxt");
		// A header over the choices, and a minimum of all of them.
		for (String qid : new String[] {"Q4", "Q5"}) {
			JSONObject choices = seeded(server, "101", qid).put("limmin", "4");
			choices.put("o", new JSONArray("[{\"id\": \"HEADER\", \"on\": \"Online\"}, " + choices.getJSONArray("o").toString().substring(1)));
		}
		seeded(server, "101", "Q4").getJSONArray("o").remove(4);
		seeded(server, "101", "Q8").remove("u");
		QuestionActivity q = start("101");
		walkTo(q, "Q4");
		for (int i = 0; i < 3; i++) {
			((MultipleSelectionQuestion) page(q)).checkBoxes.get(i).performClick();
		}
		cont(q);
		assertEquals("Rank them by what you spend most on\nOnline\nGroceries\nClothes\nBooks\n", shown(q));
		for (int i : new int[] {1, 0, 2}) {
			((RankOrderQuestion) page(q)).rankBoxes.get(i).performClick();
		}
		cont(q);
		assertEquals("Q6", qid(q));
		walkTo(q, "Q8");
		((IntensityScaleView) page(q)).seekBar.setProgress(30);
		assertEquals("3 ", ((IntensityScaleView) page(q)).valueText.getText().toString());
		cont(q);
		walkTo(q, "Q16");
		cont(q);
		ending(q);
		Map<String, String> answers = answers(taken(server));
		assertEquals("Ann 1:2:3 2:1:3 3", answers.get("Q2") + " " + answers.get("Q4") + " " + answers.get("Q5") + " " + answers.get("Q8"));
	}

	/** A page whose question cannot be built whole stays, and Continue refuses it. */
	static void standing(QuestionActivity q, Class<?> type) throws Exception {
		assertTrue(type.isInstance(page(q)));
		refused(q);
	}

	@Test
	public void aChoiceWithoutAnOptionsTextLeavesItsPageStanding() throws Exception {
		seeded(server, "101", "Q3").getJSONArray("o").getJSONObject(3).remove("on");
		QuestionActivity q = start("101");
		walkTo(q, "Q3");
		standing(q, MultipleChoiceQuestionView.class);
	}

	@Test
	public void aPictureGridWithoutItsPictureLeavesItsPageStanding() throws Exception {
		MediaSteps.keep(server, "M3").getJSONObject(0).remove("f");
		standing(start("102"), InteractiveImageView.class);
	}

	@Test
	public void aPictureThatDoesNotDecodeCannotBeOpened() throws Exception {
		JSONObject picture = MediaSteps.keep(server, "M2").getJSONObject(0);
		picture.put("f", picture.getString("f").replace("store.jpg", "broken.jpg"));
		// As on a device, bytes that are no image decode to no bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		QuestionActivity q = start("102");
		QuestionImage image = (QuestionImage) page(q);
		waitFor(() -> image.progressBar.getVisibility() == View.INVISIBLE);
		image.imageView.performClick();
		assertEquals(null, image.fullscreenDialog);
		standing(q, QuestionImage.class);
	}

	@Test
	public void choicesKeepTheirGpsOptInOptionLimitSelectionLimitsAndRanks() throws Exception {
		seeded(server, "101", "Q3").put("gps", "1").put("limit", 3);
		seeded(server, "101", "Q4").put("lim", "2");
		seeded(server, "101", "Q5").put("lim", "1");
		shadowOf(places()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		QuestionActivity q = start("101");
		// Location alerts were turned off on this device.
		SharedPreferences settings = q.getSharedPreferences("settings", 0);
		settings.edit().putBoolean("geofencing", false).commit();
		walkTo(q, "Q3");
		// Only the first three options are offered.
		assertEquals("How often do you shop online, Ann?\nEvery week\nEvery month\nA few times a year\n", shown(q));
		// The gps option needs location turned on.
		List<android.widget.RadioButton> often = ((MultipleChoiceQuestionView) page(q)).radioButtons;
		often.get(0).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Location surveys need GPS and network location. Turn them on in Settings.", shadowOf(alert).getMessage().toString());
		assertFalse(often.get(0).isChecked());
		refused(q);
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(places()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(places()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		often.get(0).performClick();
		assertFalse(settings.getBoolean("geofencing", true));
		cont(q);
		assertTrue(settings.getBoolean("geofencing", false));
		// At least one, at most two, and "None of these" alone.
		List<android.widget.CheckBox> bought = ((MultipleSelectionQuestion) page(q)).checkBoxes;
		refused(q);
		for (int i = 0; i < 3; i++) {
			bought.get(i).performClick();
		}
		assertFalse(bought.get(2).isChecked());
		bought.get(3).performClick();
		assertEquals("4", page(q).getAnswer());
		bought.get(2).performClick();
		bought.get(1).performClick();
		assertFalse(bought.get(3).isChecked());
		cont(q);
		// At the rank limit a further tap is refused; untapping frees the rank.
		List<android.widget.CheckBox> ranks = ((RankOrderQuestion) page(q)).rankBoxes;
		ranks.get(0).performClick();
		ranks.get(1).performClick();
		assertFalse(ranks.get(1).isChecked());
		ranks.get(0).performClick();
		ranks.get(1).performClick();
		cont(q);
		walkTo(q, "Q16");
		cont(q);
		ending(q);
		Map<String, String> answers = answers(taken(server));
		assertEquals("1", answers.get("Q3"));
		assertEquals("2:3", answers.get("Q4"));
		assertEquals("3", answers.get("Q5"));
	}
}
