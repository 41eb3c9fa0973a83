/*
 * Robolectric tests that launch the app's launcher activity with a fixed media length, then drive
 * taps on the picture, the two song buttons, the close button, the menu, the back key and
 * pause/resume. They check which letter drawable is shown, which raw sound is loaded and playing,
 * and which controls are enabled. Each test starts from launch(), and the helpers read the shown
 * drawable, look up resources by name, and advance the paused main looper so posted frame changes
 * and completions run.
 */
package com.bramevia.toddleralifbata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts MainActivity from the manifest's launcher entry, as a launcher does, and tries its jobs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** The host's MediaPlayer gives every sound this length; longer than a whole round of frames. */
	static final int SONG_MILLIS = 30000;

	ActivityController<? extends Activity> controller;
	MainActivity activity;

	@Before
	public void launch() throws Exception {
		// Every MediaPlayer source reports a SONG_MILLIS duration, so a sound completes once the
		// looper is idled that long.
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new ShadowMediaPlayer.MediaInfo(SONG_MILLIS, 0));
		Context context = RuntimeEnvironment.getApplication();
		// Resolving the manifest's launcher intent means the cast below fails unless the launcher
		// entry points at MainActivity.
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launched = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume to a visible state.
		controller = Robolectric.buildActivity(launched, intent).setup();
		activity = (MainActivity) controller.get();
	}

	int shownResId() {
		// The shadow records which resource id the drawable was built from, so tests compare ids
		// rather than bitmaps.
		return shadowOf(activity.img.getDrawable()).getCreatedFromResId();
	}

	int res(String name, String type) {
		// getIdentifier returns 0 for a name with no resource, so an out-of-range letter makes the
		// equality checks fail.
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	static void idle(long millis) {
		// Runs every main-looper task due within the window and advances the clock by that much.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void startsOnFirstLetterWithButtonsEnabled() {
		assertEquals(R.drawable.a1, shownResId());
		for (Button button : new Button[] { activity.button0, activity.button1, activity.button2 }) {
			assertTrue(button.isEnabled());
		}
	}

	@Test
	public void eachTapShowsAndPlaysNextLetterAndWrapsAfter28() {
		for (int tap = 1; tap <= 29; tap++) {
			// Taps 1 to 28 show a1 to a28 in turn, and the 29th tap wraps back to a1 and c1.
			int letter = tap == 29 ? 1 : tap;
			assertTrue(activity.img.performClick());
			assertEquals(res("a" + letter, "drawable"), shownResId());
			assertEquals(res("c" + letter, "raw"), shadowOf(activity.letterSound).getSourceResId());
			assertTrue(activity.letterSound.isPlaying());
		}
		MediaPlayer last = activity.letterSound;
		idle(SONG_MILLIS);
		// Once its length has passed, the last letter player has reached the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
	}

	/** Plays a song from its button and checks everything that holds while it plays and after. */
	void playSong(Button button, MediaPlayer song, int songRes, Animation buttonAnimation) {
		// Two taps move the picture to a2, so the check after the button click shows that a song
		// resets the frames to a1.
		activity.img.performClick();
		activity.img.performClick();
		button.performClick();

		assertEquals(songRes, shadowOf(song).getSourceResId());
		assertTrue(song.isPlaying());
		assertFalse(activity.button1.isEnabled());
		assertFalse(activity.button2.isEnabled());
		assertFalse(activity.img.isEnabled());
		assertSame(buttonAnimation, button.getAnimation());
		assertEquals(R.drawable.a1, shownResId());
		// Within one second the first frame has given way to a2.
		idle(1000);
		assertEquals(R.drawable.a2, shownResId());

		idle(SONG_MILLIS);
		assertFalse(song.isPlaying());
		assertTrue(activity.button1.isEnabled());
		assertTrue(activity.button2.isEnabled());
		assertTrue(activity.img.isEnabled());
		assertNull(button.getAnimation());
		assertEquals(R.drawable.a1, shownResId());
		// Five more seconds with no change show that no frame is still scheduled after the song
		// ends.
		idle(5000);
		assertEquals(R.drawable.a1, shownResId());

		// After a song, letter taps start again from the first letter and its sound.
		activity.img.performClick();
		assertEquals(R.drawable.a1, shownResId());
		assertEquals(R.raw.c1, shadowOf(activity.letterSound).getSourceResId());
	}

	@Test
	public void songButtonPlaysSongWithFramesThenEnablesAll() {
		playSong(activity.button1, activity.music, R.raw.allnodrum, activity.bAnimation);
	}

	@Test
	public void drumsButtonPlaysDrumSongWithFramesThenEnablesAll() {
		playSong(activity.button2, activity.musicd, R.raw.alldrum2, activity.bAnimation2);
	}

	@Test
	public void framesFollowTheirDelaysAndWrapAfter28() {
		// next holds the absolute uptime at which the current frame is due to change, starting
		// from the click.
		long next = SystemClock.uptimeMillis();
		activity.button1.performClick();
		for (int frame = 1; frame <= 29; frame++) {
			int shown = frame == 29 ? 1 : frame;
			long delay = activity.frameDelays[shown - 1];
			assertEquals("frame " + frame, res("a" + shown, "drawable"), shownResId());
			next += delay;
			// Idles to one millisecond before the change and checks the frame is unchanged;
			// idle(1) then crosses it. If frameDelays[6] is 1463, frame 7 holds for 1462 ms and
			// changes at 1463.
			idle(next - 1 - SystemClock.uptimeMillis());
			assertEquals("frame " + frame, res("a" + shown, "drawable"), shownResId());
			idle(1);
		}
		assertEquals(1463, activity.frameDelays[6]);
	}

	@Test
	public void closeButtonFinishes() {
		activity.button0.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuItemFinishes() {
		assertNotNull(activity.getActionBar());
		// Selects the options item as the menu would; true means it was handled.
		assertTrue(activity.getWindow().performPanelIdentifierAction(
				Window.FEATURE_OPTIONS_PANEL, R.id.action_settings, 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyIsIgnored() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void leavingDuringSongStopsItAndReturnCanPlayAgain() {
		activity.button1.performClick();
		idle(1000);
		// Pausing one second into the song must stop it and its animation, and idling a full song
		// length must leave the frame unchanged.
		controller.pause();
		assertFalse(activity.music.isPlaying());
		assertNull(activity.button1.getAnimation());
		int shown = shownResId();
		idle(SONG_MILLIS);
		assertEquals(shown, shownResId());

		// After resuming, every control is usable again and the song can play through to
		// completion.
		controller.resume();
		assertTrue(activity.button2.isEnabled());
		assertTrue(activity.img.isEnabled());
		activity.button1.performClick();
		assertTrue(activity.music.isPlaying());
		idle(SONG_MILLIS);
		assertTrue(activity.button1.isEnabled());
	}
}
