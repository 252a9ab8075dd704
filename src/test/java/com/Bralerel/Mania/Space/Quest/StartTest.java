/*
 * Launches the game's activity and checks that the player's view is the content's first child. It
 * then checks that resume, focus, a configuration change, a key event, pause and destroy each
 * reach the player, in that order, as read back from the player's log tag. The log helper is
 * shared with the other tests.
 */
package com.Bralerel.Mania.Space.Quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Android launches the game's activity, and the player follows its life. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Returns the messages logged under that tag, oldest first, without their levels.
	 */
	public static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	@Test
	public void launchShowsThePlayerAndForwardsItsLife() {
		ActivityController<UnityPlayerNativeActivity> controller = Robolectric
				.buildActivity(UnityPlayerNativeActivity.class).setup().windowFocusChanged(true);
		UnityPlayerNativeActivity activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.mUnityPlayer.getView(), content.getChildAt(0));

		// Orientation 2 in the expected log is the value of the landscape constant.
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		// This constructor builds a multiple-characters event, so it reaches the player as
		// onKeyMultiple.
		activity.dispatchKeyEvent(new KeyEvent(0, "x", 0, 0));
		controller.pause().stop().destroy();

		// Setup yields init and resume, destroy yields quit, and stop adds no line of its own.
		assertEquals(List.of("init gles_mode=1", "resume", "windowFocusChanged true",
				"configurationChanged 2", "onKeyMultiple 0 x0", "pause", "quit"), log("Unity"));
	}
}
