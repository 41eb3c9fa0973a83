package com.bramevia.toddleralifbata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

/**
 * RefreshHandler is an inner class bound to this activity, and this annotation silences the lint
 * warning about that.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity {
	Button button1, button2, button0;
	// Animation
	Animation bAnimation, bAnimation2, imganime;
	// MediaPlayer object
	MediaPlayer music, musicd, letterSound;
	// boolean to toggle the music playing back on and off
	boolean musicOneToggled = false;
	boolean musicTwoToggled = false;

	ImageView img;
	/**
	 * All three indexes are 1-based and run from 1 to 28.
	 */
	int imageIndex = 1, soundIndex = 1, frameIndex = 1;

	RefreshHandler refreshHandler = new RefreshHandler();

	// Posts a delayed message that shows the next animation frame
	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			updateUI();
		}

		public void sleep(long delayMillis) {
			// Any pending tick is dropped first, so only one tick is ever queued and repeated
			// calls don't speed up the frames.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	public void updateUI() {
		// The next tick is queued before this frame is drawn, so its delay is how long the current
		// frame stays up.
		refreshHandler.sleep(frameDelays[frameIndex - 1]);
		int resId = getResources().getIdentifier(
				"a" + Integer.toString(frameIndex), "drawable",
				getPackageName());
		img.setImageResource(resId);
		frameIndex++;

		// After frame 28, the sequence wraps back to a1, which keeps frameDelays indexes in 0 to
		// 27.
		if (frameIndex == 29)
			frameIndex = 1;

	}

	/**
	 * One delay in milliseconds per drawable a1 to a28, so there are 28 entries. Entry frameIndex
	 * - 1 is how long frame frameIndex stays on screen; for example, frame 7 shows for 1463 ms.
	 */
	long[] frameDelays = { 618, 637, 648, 670, 706, 643, 1463, 588, 738, 621,
			665, 674, 645, 1436, 782, 671, 646, 496, 1309, 1484, 634, 699, 669,
			720, 278, 366, 493, 1202 };

	/**
	 * Only button0 or the settings menu item closes the screen.
	 */
	@Override
	public void onBackPressed() {
		// Back key is ignored
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		// Getting controls from XML file
		button0 = findViewById(R.id.button0);
		button1 = findViewById(R.id.button1);
		button2 = findViewById(R.id.button2);

		// Configuring MediaPlayer object

		music = MediaPlayer.create(this, R.raw.allnodrum);
		musicd = MediaPlayer.create(this, R.raw.alldrum2);

		img = findViewById(R.id.imageView1);

		// Loading Animation
		bAnimation = AnimationUtils.loadAnimation(this, R.anim.butanim);
		bAnimation2 = AnimationUtils.loadAnimation(this, R.anim.butanim2);
		imganime = AnimationUtils.loadAnimation(this, R.anim.imganim);
		img.startAnimation(imganime);

		img.setImageResource(R.drawable.a1);

		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Pending frame ticks are cancelled so a tap replaces any running frame sequence.
				refreshHandler.removeCallbacksAndMessages(null);
				// Load and start the animation for this view
				img.startAnimation(imganime);

				if (music.isPlaying()) {
					music.stop();
					button1.clearAnimation();
					musicOneToggled = !musicOneToggled;
				}
				if (musicd.isPlaying()) {
					musicd.stop();
					button2.clearAnimation();
					musicTwoToggled = !musicTwoToggled;

				}
				// Each tap pairs drawable aN with sound cN, and both indexes advance together.
				int resId = getResources().getIdentifier(
						"a" + Integer.toString(imageIndex), "drawable",
						getPackageName());
				img.setImageResource(resId);

				int resIdS = getResources().getIdentifier(
						"c" + Integer.toString(soundIndex), "raw",
						getPackageName());

				letterSound = MediaPlayer.create(MainActivity.this, resIdS);
				// Each letter's player frees itself once its sound ends.
				letterSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});

				letterSound.start();

				soundIndex++;
				imageIndex++;

				if (soundIndex == 29) {
					soundIndex = 1;
				}
				if (imageIndex == 29) {
					imageIndex = 1;
				}

			}
		});

		button0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				img.clearAnimation();// Remove Old Animation
				// Frames restart at a1 so the sequence lines up with the start of the track.
				frameIndex = 1;
				updateUI();// Update UI & Start

				// disable both buttons, so they cant click the other while
				// another one is playing
				button2.setEnabled(false);
				button1.setEnabled(false);
				// The image is disabled while a track plays, because a tap on it would cancel the
				// frame ticks.
				img.setEnabled(false);
				// Load and start the animation for this view
				button1.startAnimation(bAnimation);

				// Each click sets a new listener, replacing the previous one.
				music.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer music) {

						button2.setEnabled(true);
						button1.setEnabled(true);
						img.setEnabled(true);

						// When the track ends, frame ticks stop, a1 is shown, and the tap sequence
						// restarts at 1.
						refreshHandler.removeCallbacksAndMessages(null);
						button1.clearAnimation();
						img.startAnimation(imganime);
						img.setImageResource(R.drawable.a1);
						soundIndex = 1;
						imageIndex = 1;
					}
				});

				music.start();

			}
		});

		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				img.clearAnimation();// Remove Old Animation
				frameIndex = 1;
				updateUI();// Update UI & Start

				// Disable both buttons, so they cant click the other while
				// another one is playing
				button1.setEnabled(false);
				button2.setEnabled(false);
				img.setEnabled(false);
				// Load and start the animation for this view
				button2.startAnimation(bAnimation2);

				musicd.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer musicd) {
						button1.setEnabled(true);
						button2.setEnabled(true);
						img.setEnabled(true);

						refreshHandler.removeCallbacksAndMessages(null);
						button2.clearAnimation();
						img.startAnimation(imganime);
						img.setImageResource(R.drawable.a1);
						soundIndex = 1;
						imageIndex = 1;
					}
				});

				musicd.start();

			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (music.isPlaying())
			music.stop(); // If your music is playing, stop playback
		if (musicd.isPlaying())
			musicd.stop();
		music.release();
		musicd.release();

	}

	@Override
	public void onPause() {
		super.onPause();

		if (music.isPlaying()) {
			// Stop playback at the start, still prepared, so the button can play it again
			music.pause();
			music.seekTo(0);
			button1.clearAnimation();
			musicOneToggled = !musicOneToggled;
		}
		if (musicd.isPlaying()) {
			musicd.pause();
			musicd.seekTo(0);
			button2.clearAnimation();
			musicTwoToggled = !musicTwoToggled;

		}
		// A stopped track never completes, so what it disabled is enabled again here.
		button1.setEnabled(true);
		button2.setEnabled(true);
		img.setEnabled(true);

		// Queued ticks are dropped so updateUI does not run while the activity is paused.
		refreshHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch (item.getItemId()) {
		case R.id.action_settings:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
