/*
 * Tests the quiz screen, which the countdown tab's quiz button opens once a member is logged in.
 * The screen shows the questions and takes an answer once, then locks. It refuses a second answer
 * or a closed quiz, and leaves the answer open after a failed submit. Replies are read from the
 * latest alert dialog.
 */
package com.dalsatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalsatec.android.api.AndroidServerFactory;
import com.dalsatec.android.entity.Members;
import com.dalsatec.android.ui.QuizActivity;
import com.dalsatec.android.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

public class QuizTest extends AppTestCase {

	private Activity tapQuizButton() {
		AppDriver.tab(0).findViewById(R.id.txtQuiz).performClick();
		return AppDriver.follow();
	}

	/** A member with a mobile logs in from the quiz button, which then opens the quiz. */
	private QuizActivity logInToQuiz() throws Exception {
		Members member = new Members();
		member.setEmail("fan@example.com");
		member.setPassword("secret1");
		member.setMobile("13800000000");
		// The member is created through the server object first, so the login below can succeed.
		AndroidServerFactory.getServer().getMembers(member, 0);
		Activity login = tapQuizButton();
		((TextView) login.findViewById(R.id.txtUser)).setText("fan@example.com");
		((TextView) login.findViewById(R.id.txtPsw)).setText("secret1");
		login.findViewById(R.id.btnLogin).performClick();
		AppDriver.settle();
		// After the login the quiz screen opens, and follow takes it.
		return AppDriver.follow();
	}

	private static String submit(Activity quiz) {
		quiz.findViewById(R.id.btnAnswer).performClick();
		AppDriver.settle();
		// This is the latest dialog of any tap, so a submit that shows none returns an earlier
		// message.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void quizShowsQuestionsTakesAnswersAndOpensRules() throws Exception {
		QuizActivity quiz = logInToQuiz();
		// Everything from "\n倒计时" to the end is cut, with (?s) letting . cross lines, so only the
		// quiz page down to its submit button is compared.
		assertEquals("返回\n精彩竞猜\n竞猜规则\n每日竞猜:今天中国代表团能获得几枚金牌？\n0-2枚\n3-5枚\n6枚及以上\n"
				+ "金牌竞猜：本届奥运会中国代表团共能获得多少枚金牌？\n提交\n",
				AppDriver.texts(quiz.findViewById(R.id.txtTitle).getRootView()).replaceAll("(?s)\n倒计时.*", "\n"));
		RadioGroup choices = (RadioGroup) quiz.findViewById(R.id.radioGroup);
		// Child 1 is the middle choice, 3-5枚.
		choices.getChildAt(1).performClick();
		TextView answer = (TextView) quiz.findViewById(R.id.txtAnswer);
		answer.setText("38");
		assertEquals("答题成功", submit(quiz));
		// An accepted answer disables both the field and the button.
		assertFalse(answer.isEnabled());
		assertFalse(quiz.findViewById(R.id.btnAnswer).isEnabled());

		// On the quiz screen, btnSport opens the rules page.
		quiz.findViewById(R.id.btnSport).performClick();
		Intent rules = AppDriver.nextStarted();
		assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals("竞猜规则", rules.getStringExtra("title"));
		assertEquals(BackendServer.BASE + "quiz/rules", rules.getStringExtra("url"));
	}

	@Test
	public void repliesForAnsweredAndClosedQuiz() throws Exception {
		QuizActivity quiz = logInToQuiz();
		((TextView) quiz.findViewById(R.id.txtAnswer)).setText("38");
		submit(quiz);

		// Reopening shows the stored answer, locked and with the notice, and a further submit is
		// refused.
		quiz = (QuizActivity) tapQuizButton();
		TextView answer = (TextView) quiz.findViewById(R.id.txtAnswer);
		assertEquals("38", answer.getText().toString());
		assertFalse(answer.isEnabled());
		assertTrue(AppDriver.texts(quiz.findViewById(R.id.layout)).contains("*您已答过该题"));
		assertEquals("您已参与每日竞猜答题", submit(quiz));

		quiz = (QuizActivity) tapQuizButton();
		// The quiz is closed after the screen is already open, so the refusal comes at submit.
		backend.setQuizOpen(false);
		assertEquals("竞猜未开始或者已结束", submit(quiz));
	}

	@Test
	public void failedSubmitIsToldAndTheAnswerCanBeGivenAgain() throws Exception {
		QuizActivity quiz = logInToQuiz();
		((TextView) quiz.findViewById(R.id.txtAnswer)).setText("38");
		backend.setFailing(true);
		assertEquals("提交失败,请稍后再试", submit(quiz));
		backend.setFailing(false);
		// The failed answer was not kept: the reopened field is empty and enabled.
		TextView answer = (TextView) ((QuizActivity) tapQuizButton()).findViewById(R.id.txtAnswer);
		assertEquals("", answer.getText().toString());
		assertTrue(answer.isEnabled());
	}
}
