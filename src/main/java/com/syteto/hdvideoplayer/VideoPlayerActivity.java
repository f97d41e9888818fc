/*
 * Plays the video whose path comes in the "filepath" intent extra, inside a themed player screen,
 * and links touches, buttons and system volume and brightness to it. Touches on the video view go
 * to a gesture detector and a scale detector. A tap toggles the control bars, a horizontal drag
 * seeks, and a vertical drag changes volume on the left half or brightness on the right half. A
 * background thread posts a refresh of the time, battery, volume and brightness widgets each
 * second, and a Runnable started once the media is prepared keeps the progress bar moving. Locking
 * hides the bars behind a single unlock button, and the gesture listener checks that button's
 * visibility to ignore swipes.
 */
package com.syteto.hdvideoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syteto.util.Constant;
import com.syteto.util.Settings;
import com.syteto.util.comman;

import java.io.File;
import java.util.Date;

public class VideoPlayerActivity extends Activity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

	customevideo videoview;
	Settings settings;
	ImageView img_audio, img_back, img_backward, img_battery, img_brightness, img_forward, img_full_screen, img_lock, img_unlock,
			img_sound, img_stop, img_video_setting, img_seekbar_volume, img_seekbar_brightness;
	/**
	 * True after a tap has hidden the control bars, so the next tap shows them again. While
	 * locked, taps keep hiding them instead.
	 */
	boolean is_video_touch = false;
	SeekBar seekbar_video_flow, seekbar_volume, seekbar_brightness;
	TextView txt_batter_per, txt_video_current_time, txt_video_length, txt_video_name;
	AudioManager audioManager;
	InterstitialAd mInterstitialAd;
	AdRequest.Builder adRequestBuilder;

	private ScaleGestureDetector mScaleGestureDetector;
	/**
	 * Screen brightness on the 0–255 setting scale. The ticker, the brightness bar listener and
	 * the swipe methods all write it, and it is what gets written to the system setting and the
	 * window.
	 */
	int brightness;
	private GestureDetector mGestureDetector;
	Thread ticker;

	/**
	 * Pinch resizing. mW and mH are seeded with the view's size when a pinch starts, then
	 * multiplied by each event's scale factor and applied to the view at once.
	 */
	private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
		private int mW;
		private int mH;

		public boolean onScale(ScaleGestureDetector detector) {
			// The compound assignment narrows the float product back to int, so fractions are
			// dropped on each event. For example, width 1000 with factor 0.95 becomes 950.
			mW *= detector.getScaleFactor();
			mH *= detector.getScaleFactor();
			// Too small: fall back to the view's current size
			if (mW < MIN_WIDTH) {
				mW = videoview.getWidth();
				mH = videoview.getHeight();
			}
			// Both the fixed video size and the layout params get the new size, so the surface and
			// the view's box stay the same.
			videoview.setFixedVideoSize(mW, mH);
			videoview.getLayoutParams().width = mW;
			videoview.getLayoutParams().height = mH;
			return true;
		}

		/**
		 * Starting from the current on-screen size means each pinch continues from whatever size
		 * the last pinch or the size dialog left.
		 */
		public boolean onScaleBegin(ScaleGestureDetector detector) {

			mW = videoview.getWidth();
			mH = videoview.getHeight();
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {

		}
	}

	private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;
		/**
		 * Set on the first scroll event this listener ever sees and never reset, so only that one
		 * event is skipped. After it, every scroll is handled.
		 */
		long precurrentMili = 0;
		/**
		 * Counts handled scroll events across all gestures without resetting. Only events where it
		 * is a multiple of 10 act, which throttles seeking and volume or brightness steps.
		 */
		int cnt = 0;

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			// When the unlock button is showing, the else branch runs even if the bars were
			// hidden, so taps while locked never bring the bars back.
			if (is_video_touch && img_unlock.getVisibility() == View.GONE) {
				is_video_touch = false;
				findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_above).setVisibility(View.VISIBLE);
			} else {
				is_video_touch = true;
				findViewById(R.id.ll_bottom).setVisibility(View.GONE);
				findViewById(R.id.ll_above).setVisibility(View.GONE);
				// Hiding the bars also closes whichever slider panel was open.
				findViewById(R.id.ll_brightness).setVisibility(View.GONE);
				findViewById(R.id.ll_volume).setVisibility(View.GONE);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// While locked (the unlock button is showing), swipes change nothing.
			if (img_unlock.getVisibility() == View.VISIBLE) {
				return true;
			}
			// The very first scroll only sets precurrentMili; real handling starts with the next
			// event.
			if (precurrentMili != 0) {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int width_screen = metrics.widthPixels;

				try {
					// Distances are measured from the gesture's first touch, not from the previous
					// move event, so direction reflects the whole drag so far.
					float diffY = e2.getY() - e1.getY();
					float diffX = e2.getX() - e1.getX();
					Log.e("diff", diffX + " : " + diffY + " : cnt" + cnt);
					// Horizontal drags seek; vertical drags change volume (left half) or brightness (right half)
					if (Math.abs(diffX) > Math.abs(diffY)) {
						if (diffX > 0) {
							// With cnt at 0, 10, 20 and so on, a long drag seeks 10 s about every
							// tenth move event instead of on every event.
							if (cnt % 10 == 0) {
								onSwipeRight();
							}
						} else {
							if (cnt % 10 == 0) {
								onSwipeLeft();
							}
						}
					} else {
						// Screen Y grows downward, so a positive diffY is a downward drag, which
						// lowers volume or brightness.
						if (diffY > 0) {
							// Both the start and the current X must be strictly inside the same
							// half. A drag that crosses the middle, or starts exactly at x 0 or at
							// half the width, changes nothing.
							if (0.0f < e2.getX() && e2.getX() < width_screen / 2 && 0.0f < e1.getX() && e1.getX() < width_screen / 2) {
								if (cnt % 10 == 0) {

									volumeDown();
								}
							} else if (width_screen / 2 < e2.getX() && e2.getX() < width_screen && width_screen / 2 < e1.getX()
									&& e1.getX() < width_screen) {
								if (cnt % 10 == 0) {
									BrightnessDown();
								}
							}

						} else {
							if (0.0f < e2.getX() && e2.getX() < width_screen / 2 && 0.0f < e1.getX() && e1.getX() < width_screen / 2) {
								if (cnt % 10 == 0) {
									volumeUp();
								}
							} else if (width_screen / 2 < e2.getX() && e2.getX() < width_screen && width_screen / 2 < e1.getX()
									&& e1.getX() < width_screen) {
								if (cnt % 10 == 0) {
									BrightnessUP();
								}

							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Counted whether or not this event acted, so the every-tenth rhythm follows raw
				// event count.
				cnt++;
			} else {
				precurrentMili = System.currentTimeMillis();
			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Flings are reported as not consumed; all swipe handling happens in onScroll.
			return false;
		}
	}

	int video_height, video_width;
	/**
	 * openNextActivity pauses only when this is 0; the pause button sets it to 0 before showing
	 * the ad.
	 */
	int selectActivity = 0;
	String filepath;

	static final int MIN_WIDTH = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the no-title request is rejected. The layout itself
		// is picked by indexing Constant.theme_layout with the saved theme number.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		settings = Settings.getInstance(VideoPlayerActivity.this);
		setContentView(Constant.theme_layout[settings.getThemeNo()]);
		// Everything below, including the title text, the properties dialog and sharing, depends
		// on this extra being a path string.
		filepath = getIntent().getStringExtra("filepath");
		videoview = findViewById(R.id.videoView);
		img_audio = findViewById(R.id.bnt_audio);
		img_back = findViewById(R.id.btn_back);
		img_backward = findViewById(R.id.btn_backward);
		img_battery = findViewById(R.id.img_battery);
		img_brightness = findViewById(R.id.btn_brightness);
		img_forward = findViewById(R.id.btn_forward);
		img_full_screen = findViewById(R.id.btn_fullscreen);
		img_lock = findViewById(R.id.btn_lock);
		img_unlock = findViewById(R.id.btn_when_lock);
		img_sound = findViewById(R.id.btn_sound);
		img_stop = findViewById(R.id.btn_pause);

		img_seekbar_volume = findViewById(R.id.img_seekbar_volume);
		img_seekbar_brightness = findViewById(R.id.img_seekbar_brightness);

		img_video_setting = findViewById(R.id.btn_setting);

		img_back.setOnClickListener(this);
		img_lock.setOnClickListener(this);
		img_video_setting.setOnClickListener(this);

		img_sound.setOnClickListener(this);
		img_brightness.setOnClickListener(this);
		img_full_screen.setOnClickListener(this);
		img_audio.setOnClickListener(this);
		img_forward.setOnClickListener(this);
		img_backward.setOnClickListener(this);
		img_stop.setOnClickListener(this);
		img_unlock.setOnClickListener(this);
		// Must run after all the ImageViews above are found, since it sets images on each of them.
		setThemeBtns();
		videoview.setVideoURI(Uri.parse(filepath));
		mScaleGestureDetector = new ScaleGestureDetector(VideoPlayerActivity.this, new MyScaleGestureListener());
		mGestureDetector = new GestureDetector(VideoPlayerActivity.this, new MySimpleOnGestureListener());
		videoview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event goes to both detectors, and returning true makes the video view
				// consume every touch.
				mGestureDetector.onTouchEvent(event);
				mScaleGestureDetector.onTouchEvent(event);
				return true;
			}
		});

		txt_video_name = findViewById(R.id.txt_video_name);
		txt_batter_per = findViewById(R.id.txt_battery_per);
		txt_video_current_time = findViewById(R.id.txt_video_current_time);
		txt_video_length = findViewById(R.id.txt_video_length);
		seekbar_video_flow = findViewById(R.id.seekbar_video_flow);
		seekbar_volume = findViewById(R.id.seekbar_volume);
		seekbar_brightness = findViewById(R.id.seekbar_brightness);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Text after the last '/'. With no slash, lastIndexOf gives -1 and the whole path is
		// shown.
		txt_video_name.setText(filepath.substring(filepath.lastIndexOf("/") + 1));

		// This runs once a second until onDestroy interrupts it. All UI work is posted to the main
		// thread, because views must not be touched from this thread. Each tick refreshes the time
		// text, the battery text, and both panels from the current system volume and brightness.
		ticker = new Thread() {
			public void run() {
				try {
					while (!isInterrupted()) {
						// The sleep throws InterruptedException when onDestroy interrupts this
						// thread, which ends the loop through the outer catch.
						Thread.sleep(1000);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Update UI text here
								getBatteryPercentage();
								setProgressText();
								// The volume bar's max is the stream's max volume, so the raw
								// stream level fits it directly. setProgress also fires the volume
								// bar listener, which writes the same level back.
								seekbar_volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
								try {
									// If the setting is missing, brightness keeps its previous
									// value and the bar shows that.
									brightness = android.provider.Settings.System.getInt(getContentResolver(),
											android.provider.Settings.System.SCREEN_BRIGHTNESS);

								} catch (android.provider.Settings.SettingNotFoundException e) {
									e.printStackTrace();
								}
								// This fires the brightness bar listener, which copies the value
								// into brightness with a floor of 20.
								seekbar_brightness.setProgress(brightness);
							}
						});
					}
				} catch (InterruptedException e) {
				}
			}
		};

		ticker.start();

		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The bar runs in milliseconds, so its progress can go straight to seekTo and come
				// from getCurrentPosition.
				seekbar_video_flow.setMax(videoview.getDuration());
				// The progress updater starts only once the media is prepared, when the duration
				// above has been read.
				seekbar_video_flow.postDelayed(onEverySecond, 1000);
			}
		});
		seekbar_video_flow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek. Without this check, the 100 ms progress updates would call
				// seekTo on the current position each time.
				if (fromUser) {
					videoview.seekTo(progress);
					// Dragging the bar resumes playback even when the video was paused.
					videoview.start();
				}
			}
		});

		seekbar_volume.setKeyProgressIncrement(1);
		if (seekbar_volume != null) {
			// One bar step equals one system volume step on the music stream.
			seekbar_volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			seekbar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// There is no fromUser check here, so programmatic setProgress calls from the
					// ticker and from volumeUp or volumeDown also set the stream volume. Flag 0
					// shows no system volume panel.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}
			});
		}
		// 255 matches the scale of the SCREEN_BRIGHTNESS setting, so progress values can be stored
		// as is.
		seekbar_brightness.setMax(255);
		seekbar_brightness.setKeyProgressIncrement(1);
		seekbar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Brightness is applied only when the finger lifts, using the floored value saved by
			// onProgressChanged. For example, releasing at 128 writes 128 and sets the window to
			// 128/255, about 0.50.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Change brightness of screen
				android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
				// getting screen attributes
				WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
				// changing brightness
				layoutpars.screenBrightness = brightness / (float) 255;
				// Setting attributes
				getWindow().setAttributes(layoutpars);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Remember the chosen value, with a lower bound of 20; applied when tracking stops
				if (progress <= 20) {
					brightness = 20;
				} else {
					brightness = progress;
				}
			}
		});

		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				// When playback ends, the player is stopped and the screen closes.
				mp.stop();
				finish();
			}
		});

		loadAds();

	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Callers must check comman.isStoreVersion first, because mInterstitialAd is only created in
	 * loadAds under that condition. If the ad is shown, the pause waits for onAdClosed; otherwise
	 * it happens at once.
	 */
	private void showInterstital() {
		if (mInterstitialAd.isLoaded() && comman.isStoreVersion(VideoPlayerActivity.this)) {
			mInterstitialAd.show();
		} else {
			openNextActivity();
		}
	}

	private void openNextActivity() {
		// Pausing also swaps the pause button to the "selected" stop image; the play branch in
		// onClick swaps it back.
		if (selectActivity == 0) {
			videoview.pause();
			img_stop.setImageBitmap(comman.decodeBase64(settings.getStopSelected()));
		}
	}

	/**
	 * The ad is created and preloaded only for the store check. When an ad closes, the next one is
	 * requested and the pause that was waiting on it runs.
	 */
	private void loadAds() {
		if (comman.isStoreVersion(VideoPlayerActivity.this)) {
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					requestNewInterstitial();
					openNextActivity();
				}

			});
			requestNewInterstitial();
		}
	}

	/**
	 * Builds a press/focus selector from two bitmaps. State lists match the first entry that fits,
	 * so the empty-state default must be added last or it would hide the other two.
	 */
	private void setBitmapAndSelector(ImageView img, Bitmap bit_deselected, Bitmap bit_selected) {

		Drawable deselected = new BitmapDrawable(getResources(), bit_deselected);
		Drawable selected = new BitmapDrawable(getResources(), bit_selected);

		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, selected);
		states.addState(new int[] { android.R.attr.state_focused }, selected);
		states.addState(new int[] {}, deselected);

		img.setImageDrawable(states);

	}

	/**
	 * Each button gets its themed normal and selected images from Settings through
	 * comman.decodeBase64. The unlock button reuses the lock images, and the stop button gets a
	 * plain bitmap because onClick swaps its image on pause and play.
	 */
	private void setThemeBtns() {
		setBitmapAndSelector(img_audio, comman.decodeBase64(settings.getAudioDeselected()), comman.decodeBase64(settings.getAudioSelected()));
		setBitmapAndSelector(img_back, comman.decodeBase64(settings.getBackDeselected()), comman.decodeBase64(settings.getBackSelected()));
		setBitmapAndSelector(img_backward, comman.decodeBase64(settings.getBackwardDeselected()), comman.decodeBase64(settings.getBackwardSelected()));
		setBitmapAndSelector(img_brightness, comman.decodeBase64(settings.getBrightnessDeselected()), comman.decodeBase64(settings.getBrightnessSelected()));
		setBitmapAndSelector(img_forward, comman.decodeBase64(settings.getForwardDeselected()), comman.decodeBase64(settings.getForwardSelected()));
		setBitmapAndSelector(img_full_screen, comman.decodeBase64(settings.getFullScreenDeselected()),
				comman.decodeBase64(settings.getFullScreenSelected()));
		setBitmapAndSelector(img_lock, comman.decodeBase64(settings.getLockDeselected()), comman.decodeBase64(settings.getLockSelected()));
		setBitmapAndSelector(img_unlock, comman.decodeBase64(settings.getLockDeselected()), comman.decodeBase64(settings.getLockSelected()));
		setBitmapAndSelector(img_sound, comman.decodeBase64(settings.getSoundDeselected()), comman.decodeBase64(settings.getSoundSelected()));
		setBitmapAndSelector(img_video_setting, comman.decodeBase64(settings.getVideoSettingDeselected()),
				comman.decodeBase64(settings.getVideoSettingSelected()));
		img_battery.setImageBitmap(comman.decodeBase64(settings.getBattery()));
		img_seekbar_volume.setImageBitmap(comman.decodeBase64(settings.getSoundDeselected()));
		img_seekbar_brightness.setImageBitmap(comman.decodeBase64(settings.getBrightnessDeselected()));
		img_stop.setImageBitmap(comman.decodeBase64(settings.getStopDeselected()));
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open brightness panel, then an open volume panel. Only when neither
		// is showing does it leave the screen.
		if (findViewById(R.id.ll_brightness).getVisibility() == View.VISIBLE) {
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);
		} else if (findViewById(R.id.ll_volume).getVisibility() == View.VISIBLE) {
			findViewById(R.id.ll_volume).setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Formats times in milliseconds as h:m:s without zero padding. For example, 3,725,000 ms gives
	 * 1 hour, 125,000 % 3,600,000 / 60,000 = 2 minutes, and 5,000 / 1,000 = 5 seconds, so "1:2:5".
	 */
	protected void setProgressText() {
		int durationInMillis = videoview.getDuration();

		int curPosition = videoview.getCurrentPosition();

		int durationHour, durationMint, durationSec;

		durationHour = (durationInMillis / (60 * 60 * 1000));
		durationMint = (durationInMillis % (60 * 60 * 1000)) / (60 * 1000);
		durationSec = (durationInMillis % (60 * 1000)) / 1000;

		int currentHour, currentMint, currentSec;
		currentHour = curPosition / (60 * 60 * 1000);
		currentMint = (curPosition % (60 * 60 * 1000)) / (60 * 1000);
		currentSec = (curPosition % (60 * 1000)) / 1000;

		txt_video_length.setText(durationHour + ":" + durationMint + ":" + durationSec);
		txt_video_current_time.setText(currentHour + ":" + currentMint + ":" + currentSec);
	}

	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery
	 * intent to batteryLevelReceiver, which updates the text.
	 */
	private void getBatteryPercentage() {
		IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryLevelReceiver, batteryLevelFilter);
	}

	BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to -1 and leave batteryLevel at -1, so "-1%" is shown. For
			// example, level 45 and scale 50 give 90%.
			int level = intent.getIntExtra("level", -1);
			int scale = intent.getIntExtra("scale", -1);

			int batteryLevel = -1;
			if (level >= 0 && scale > 0) {
				batteryLevel = (level * 100) / scale;
			}

			txt_batter_per.setText(batteryLevel + "%");
		}
	};

	private Runnable onEverySecond = new Runnable() {

		// This reschedules itself every 100 ms, paused or not, so the bar follows playback
		// again whenever it starts again.
		public void run() {

			if (seekbar_video_flow != null) {
				// Position is in milliseconds, matching the max set from the duration in
				// onPrepared.
				seekbar_video_flow.setProgress(videoview.getCurrentPosition());

			}
			seekbar_video_flow.postDelayed(onEverySecond, 100);

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting ends the once-a-second refresh loop, so no more UI updates are posted after
		// the screen is gone.
		ticker.interrupt();
		if (batteryLevelReceiver != null) {
			try {
				unregisterReceiver(batteryLevelReceiver);
			} catch (IllegalArgumentException e) {
				// Receiver was never registered
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unlocking hides the unlock button and restores both bars; btn_lock below does the
		// reverse.
		case R.id.btn_when_lock:
			findViewById(R.id.btn_when_lock).setVisibility(View.GONE);
			findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_above).setVisibility(View.VISIBLE);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.bnt_audio:
			audiotrack();
			break;
		case R.id.btn_setting:
			PopupMenu popup = new PopupMenu(this, v);

			// Inflate the menu from xml
			popup.getMenuInflater().inflate(R.menu.popup_video_menu, popup.getMenu());

			// Setup menu item selection
			popup.setOnMenuItemClickListener(this);

			// Show the menu
			popup.show();
			break;
		// Brightness and volume panels are exclusive. Opening one hides the other, and pressing
		// the same button again closes it.
		case R.id.btn_brightness:
			findViewById(R.id.ll_volume).setVisibility(View.GONE);
			if (findViewById(R.id.ll_brightness).getVisibility() == View.GONE) {
				findViewById(R.id.ll_brightness).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.ll_brightness).setVisibility(View.GONE);
			}

			break;
		case R.id.btn_lock:
			findViewById(R.id.btn_when_lock).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_bottom).setVisibility(View.GONE);
			findViewById(R.id.ll_above).setVisibility(View.GONE);
			break;
		case R.id.btn_backward:
			// Seeks back 10 s only when the result stays above 0. At 7 s, for example, nothing
			// happens.
			if (videoview.getCurrentPosition() - 10000 > 0) {
				videoview.seekTo(videoview.getCurrentPosition() - 10000);
			}
			break;
		case R.id.btn_pause:
			// In the store check case, the pause goes through the interstitial path so an ad may
			// appear before the video stops.
			if (videoview.isPlaying()) {
				selectActivity = 0;
				if (comman.isStoreVersion(VideoPlayerActivity.this)) {
					showInterstital();
				} else {
					videoview.pause();
					img_stop.setImageBitmap(comman.decodeBase64(settings.getStopSelected()));
				}

			} else {
				videoview.start();
				img_stop.setImageBitmap(comman.decodeBase64(settings.getStopDeselected()));
			}
			break;
		case R.id.btn_forward:
			// Seeks forward 10 s only if that stays before the end. With 5 s left, nothing
			// happens.
			if (videoview.getCurrentPosition() + 10000 < videoview.getDuration()) {
				videoview.seekTo(videoview.getCurrentPosition() + 10000);
			}
			break;
		case R.id.btn_sound:
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);
			if (findViewById(R.id.ll_volume).getVisibility() == View.GONE) {
				findViewById(R.id.ll_volume).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.ll_volume).setVisibility(View.GONE);
			}
			break;
		case R.id.btn_fullscreen:
			videosizeDialog();
			break;
		}
	}

	/**
	 * Offers the file through ACTION_SEND with a file URI built from filepath, using the system
	 * chooser.
	 */
	public void sharevideo() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "SUBJECT_NAME");
		sharingIntent.setType("video/*");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath)));
		startActivity(Intent.createChooser(sharingIntent, "Where you want to share?"));

	}

	/**
	 * 1 means sound on and 2 means muted. The dialog uses it to pre-check the matching radio
	 * button on the next opening.
	 */
	int audio_index = 1;
	Dialog dialog_audio_track;

	/**
	 * The choice changes the device's ringer mode and mutes or unmutes the system, notification,
	 * alarm, ring and music streams, not just this player.
	 */
	private void audiotrack() {

		dialog_audio_track = new Dialog(this);
		/** Removing the title bar of the dialog */
		dialog_audio_track.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_audio_track.setContentView(R.layout.setting_audiotrack);

		final RadioGroup radiogroup_audio = dialog_audio_track.findViewById(R.id.radiogroup);
		final RadioButton radio_sound = dialog_audio_track.findViewById(R.id.radio_sound);
		final RadioButton radio_disable = dialog_audio_track.findViewById(R.id.radio_disable);

		TextView txt_audio_track_OK = dialog_audio_track.findViewById(R.id.txt_audio_track_OK);

		txt_audio_track_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog_audio_track.dismiss();

			}
		});
		// The radio is checked before the listener is attached, so restoring the saved choice does
		// not re-apply the mute settings.
		if (audio_index == 2) {
			radio_disable.setChecked(true);

		} else {
			radio_sound.setChecked(true);
		}
		radiogroup_audio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (radio_sound.isChecked()) {
					audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
					audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
					audioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
					audioManager.setStreamMute(AudioManager.STREAM_RING, false);
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
					audio_index = 1;
				} else if (radio_disable.isChecked()) {
					audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
					audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
					audioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
					audioManager.setStreamMute(AudioManager.STREAM_RING, true);
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
					audio_index = 2;
				}

			}
		});
		dialog_audio_track.show();
	}

	Dialog dialog_detail;

	/**
	 * Shows name, full path, size in MB and last-modified time of the file at filepath, read from
	 * the file system when the dialog opens.
	 */
	private void properties() {

		dialog_detail = new Dialog(this);
		/** Removing the title bar of the dialog */
		dialog_detail.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_detail.setContentView(R.layout.setting_properties);

		TextView name = dialog_detail.findViewById(R.id.txt_filename);
		String title = filepath.substring(filepath.lastIndexOf("/") + 1);
		if (title != null) {
			name.setText(title);
		} else {
			name.setText("<unknown>");
		}

		TextView txt_location = dialog_detail.findViewById(R.id.txt_filelocation);
		if (filepath != null) {
			txt_location.setText(filepath);
		} else {
			txt_location.setText("<unknown>");
		}
		TextView txt_size = dialog_detail.findViewById(R.id.txt_filesize);
		// Megabytes to two decimals. For example, 5,767,168 bytes shows as "5.5MB".
		double filesize = Math.round(new File(filepath).length() * 100.0 / 1024 / 1024) / 100.0;
		String file_size = Double.toString(filesize) + "MB";
		if (file_size != null) {
			txt_size.setText(file_size);
		} else {
			txt_size.setText("<unknown>");
		}

		TextView date = dialog_detail.findViewById(R.id.txt_filedate);
		// Uses Date's default toString format. A missing file reports lastModified 0, which shows
		// as the epoch.
		String string_date = String.valueOf(new Date(new File(filepath).lastModified()));
		if (string_date != null) {
			date.setText(string_date);
		} else {
			date.setText("<unknown>");
		}

		TextView txt_detail_track_OK = dialog_detail.findViewById(R.id.txt_detail_track_OK);

		txt_detail_track_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_detail.dismiss();
			}
		});

		dialog_detail.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.menu_share:
			sharevideo();
			break;
		case R.id.menu_properties:
			properties();
			break;
		}
		// Returning false reports the item as not consumed, after the action above has already
		// run.
		return false;
	}

	Dialog dialog_video_size;
	/**
	 * 1 is full-display size and 2 is the fixed 500 px box. It pre-checks the matching radio
	 * button each time the size dialog opens.
	 */
	int zoom_index = 1;
	RadioGroup radiogroup;
	TextView txt_video_size_OK;
	RadioButton radio_original, radio_center;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void videosizeDialog() {
		dialog_video_size = new Dialog(this);
		/** Removing the title bar of the dialog */
		dialog_video_size.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_video_size.setContentView(R.layout.video_size_dialog);

		radiogroup = dialog_video_size.findViewById(R.id.radiogroup);
		radio_original = dialog_video_size.findViewById(R.id.radio_original);
		radio_center = dialog_video_size.findViewById(R.id.radio_center);
		txt_video_size_OK = dialog_video_size.findViewById(R.id.txt_video_size_OK);

		video_height = videoview.getHeight();
		video_width = videoview.getWidth();

		// Set before the listener is attached, so opening the dialog does not re-apply a size.
		if (zoom_index == 1) {
			radio_original.setChecked(true);
		} else if (zoom_index == 2) {
			radio_center.setChecked(true);
		}

		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (checkedId == radio_center.getId()) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoview.getLayoutParams();
					// These are raw pixels, not density-scaled, so the box looks different in size
					// across screens.
					params.width = 500;
					params.height = 500;
					videoview.setLayoutParams(params);
					zoom_index = 2;
				} else if (checkedId == radio_original.getId()) {
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoview.getLayoutParams();
					// Full display size in pixels, with the left margin cleared so the view starts
					// at the edge.
					params.width = metrics.widthPixels;
					params.height = metrics.heightPixels;
					params.leftMargin = 0;
					videoview.setLayoutParams(params);
					zoom_index = 1;
				}
			}
		});
		txt_video_size_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog_video_size.dismiss();
			}
		});

		dialog_video_size.show();
	}

	@Override
	protected void onResume() {
		// Playback starts on every resume, including the first one right after onCreate set the
		// URI.
		videoview.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Pausing here pairs with the start in onResume, so leaving the screen stops playback.
		videoview.pause();
		super.onPause();
	}

	public void onSwipeRight() {
		// Same 10 s step and end bound as the forward button.
		if (videoview.getCurrentPosition() + 10000 < videoview.getDuration()) {
			videoview.seekTo(videoview.getCurrentPosition() + 10000);
		}
	}

	public void onSwipeLeft() {
		// Same 10 s step and start bound as the backward button.
		if (videoview.getCurrentPosition() - 10000 > 0) {
			videoview.seekTo(videoview.getCurrentPosition() - 10000);
		}
	}

	public void volumeUp() {
		// Shows the volume panel and nudges the bar. SeekBar keeps progress within 0 to max, and
		// the bar's listener then writes the new stream volume.
		findViewById(R.id.ll_volume).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_brightness).setVisibility(View.GONE);
		int value = seekbar_volume.getProgress();
		seekbar_volume.setProgress(value + Constant.VOLUME_PROGRESS);

	}

	public void volumeDown() {
		// Mirror of volumeUp; progress below 0 is held at 0 by the SeekBar.
		findViewById(R.id.ll_brightness).setVisibility(View.GONE);
		findViewById(R.id.ll_volume).setVisibility(View.VISIBLE);
		int value = seekbar_volume.getProgress();
		seekbar_volume.setProgress(value - Constant.VOLUME_PROGRESS);

	}

	/**
	 * Each step moves the bar by 50 on its 0–255 scale. The value written to the setting and the
	 * window is the old progress plus 50, at most 255, for example 100 gives 150, or about 0.59 of
	 * full.
	 */
	public void BrightnessUP() {
		findViewById(R.id.ll_volume).setVisibility(View.GONE);
		findViewById(R.id.ll_brightness).setVisibility(View.VISIBLE);
		int value = seekbar_brightness.getProgress();
		// setProgress fires the bar listener, which sets brightness. The next line then overwrites
		// it with the capped value actually applied.
		seekbar_brightness.setProgress(value + Constant.BRIGHTNESS_PROGRESS);
		brightness = Math.min(255, value + Constant.BRIGHTNESS_PROGRESS);
		android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
		// getting screen attributes
		WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
		// changing brightness
		layoutpars.screenBrightness = brightness / (float) 255;
		// Setting attributes
		getWindow().setAttributes(layoutpars);
	}

	/**
	 * This mirrors BrightnessUP with a step of −50 and the bar's floor of 20. For example, old
	 * progress 200 gives 150, and 30 gives 20.
	 */
	public void BrightnessDown() {
		findViewById(R.id.ll_volume).setVisibility(View.GONE);
		findViewById(R.id.ll_brightness).setVisibility(View.VISIBLE);
		int value = seekbar_brightness.getProgress();
		// As in BrightnessUP, the bar listener runs first, and the next line sets the floored
		// value that gets applied.
		seekbar_brightness.setProgress(value - Constant.BRIGHTNESS_PROGRESS);
		brightness = Math.max(20, value - Constant.BRIGHTNESS_PROGRESS);
		android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
		WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
		// changing brightness
		layoutpars.screenBrightness = brightness / (float) 255;
		// Setting attributes
		getWindow().setAttributes(layoutpars);

	}
}
