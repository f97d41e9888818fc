/*
 * Plays a video handed over by another app's intent in a full-screen activity with themed
 * controls, touch gestures and sliders that change system volume and brightness. onCreate turns
 * the intent URI into a path with getPath and wires the views and listeners. It also starts a
 * background ticker that once a second refreshes the battery label, the time labels and the volume
 * and brightness bars on the UI thread. Once the video is prepared, onEverySecond keeps the
 * position bar moving. Touches on the video go to a gesture detector, where taps show or hide the
 * control panels and drags seek or change volume or brightness, and to a scale detector that
 * resizes the view. Playback starts in onResume, pauses in onPause, and the activity finishes when
 * the video completes.
 */
package com.syteto.hdvideoplayer;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syteto.util.Constant;
import com.syteto.util.Settings;
import com.syteto.util.comman;

import java.io.File;
import java.util.Date;

/**
 * Serves as the click listener for every control image, dispatching on view id in onClick, and as
 * the item listener for the settings popup menu.
 */
public class VideoPlayerExternal extends Activity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * The player view; its position and duration, in milliseconds, feed the position bar, the time
     * labels, the seek buttons and the swipe seeks.
     */
    customevideo videoview;
    TextView txt_video_current_time, txt_video_length, txt_batter_per,
            txt_video_name;
    /**
     * Flipped by single taps: true after a tap hid the panels, so the next tap shows them again
     * unless the player is locked.
     */
    boolean is_video_touch = false;
    /**
     * Brightness on the 0–255 system scale, shared by the ticker, the brightness bar and the
     * brightness gestures; the bar listener and BrightnessDown keep it at 20 or above.
     */
    int brightness;
    SeekBar seekbar_video_flow, seekbar_volume, seekbar_brightness;
    AudioManager audioManager;
    ImageView img_back, img_lock, img_full_screen, img_brightness,
            img_forward, img_backward, img_battery,
            img_sound, img_stop, img_seekbar_volume, img_seekbar_brightness,
            img_video_setting, img_unlock, img_audio;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    Thread ticker;
    /**
     * 1 means the view fills the display and 2 means a fixed 500 by 500 pixel view; it picks the
     * radio button checked when the size dialog reopens.
     */
    int zoom_index = 1;
    /**
     * Pinch scaling that would make the view narrower than this many pixels is rejected in
     * onScale.
     */
    static final int MIN_WIDTH = 100;
    RadioGroup radiogroup;
    RadioButton radio_original, radio_center;
    TextView txt_video_size_OK;
    /**
     * Keeps the position bar in step every 100 ms, paused or not, from onPrepared on.
     */
    private Runnable onEverySecond = new Runnable() {
        public void run() {
            if (seekbar_video_flow != null)
                seekbar_video_flow.setProgress(videoview
                        .getCurrentPosition());
            // Each run posts the next run, so every onPrepared call starts one chain of 100 ms
            // updates.
            seekbar_video_flow.postDelayed(onEverySecond, 100);
        }
    };
    int video_height, video_width;
    /**
     * Either a file-system path read from MediaStore or, when none is found, the intent URI string
     * itself; the name label, sharing and the properties dialog all use it.
     */
    String filepath;
    /**
     * 1 means sound on and 2 means every stream muted; it picks the radio button checked when the
     * audio dialog reopens.
     */
    int audio_index = 1;
    Settings settings;

    @Override
    protected void onCreate(Bundle Saved) {
        super.onCreate(Saved);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        settings = Settings.getInstance(VideoPlayerExternal.this);
        // The layout is chosen by the theme index from settings, so every themed layout must
        // contain all the view ids looked up below.
        setContentView(Constant.theme_layout[settings.getThemeNo()]);
        // Must run before setVideoURI and the name label, which both read filepath.
        filepath = getPath(getIntent().getData(), VideoPlayerExternal.this);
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
        setThemeBtns();
        // filepath holds either a plain path or the original URI string, so Uri.parse receives
        // either form.
        videoview.setVideoURI(Uri.parse(filepath));
        mScaleGestureDetector = new ScaleGestureDetector(this,
                new MyScaleGestureListener());
        mGestureDetector = new GestureDetector(this,
                new MySimpleOnGestureListener());
        // Every touch goes to both detectors; returning true consumes the touch so the view keeps
        // receiving the rest of the gesture.
        videoview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                mGestureDetector.onTouchEvent(ev);
                mScaleGestureDetector.onTouchEvent(ev);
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
        // Shows the text after the last slash, so "/sdcard/Movies/a.mp4" shows "a.mp4"; with no
        // slash lastIndexOf gives -1 and the whole string shows.
        txt_video_name.setText(filepath.substring(filepath.lastIndexOf("/") + 1));
        // Ticks every 1000 ms until onDestroy interrupts it. All view and setting work is posted to
        // the UI thread, because views may only be touched there.
        ticker = new Thread() {
            public void run() {

                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The battery broadcast is sticky, so each registration delivers
                                // the current level to batteryLevelReceiver, which updates the
                                // percentage label.
                                getBatteryPercentage();
                                setProgressText();
                                // The volume bar listener does not check fromUser, so this refresh
                                // also writes the same level back through setStreamVolume.
                                seekbar_volume.setProgress(audioManager
                                        .getStreamVolume(AudioManager.STREAM_MUSIC));
                                try {
                                    // The system setting is read every second so the bar follows
                                    // changes made elsewhere; if the setting is missing,
                                    // brightness keeps its last value.
                                    brightness = android.provider.Settings.System
                                            .getInt(getContentResolver(),
                                                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
                                } catch (android.provider.Settings.SettingNotFoundException e) {

                                    e.printStackTrace();
                                }
                                // The brightness bar listener ignores fromUser, so this call also
                                // stores the value into brightness, raising anything below 21 to
                                // 20.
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
                // The bar's units are milliseconds, so progress can be set straight from
                // getCurrentPosition; the first update comes one second after preparation.
                seekbar_video_flow.setMax(videoview.getDuration());
                seekbar_video_flow.postDelayed(onEverySecond, 1000);
            }
        });
        seekbar_video_flow
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // fromUser filters out the progress set by onEverySecond, so only drags
                        // seek; start then resumes playback even if the video was paused.
                        if (fromUser) {
                            videoview.seekTo(progress);
                            videoview.start();
                        }
                    }
                });
        seekbar_volume.setKeyProgressIncrement(1);

        if (seekbar_volume != null) {
            // The bar runs from 0 to the music stream's maximum index, so progress is passed to
            // setStreamVolume unchanged.
            seekbar_volume.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            seekbar_volume
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {

                            // Flags of 0 change the volume without showing the system volume
                            // panel.
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC, progress, 0);
                        }
                    });
        }
        // Matching the 0–255 SCREEN_BRIGHTNESS scale lets progress be stored without conversion.
        seekbar_brightness.setMax(255);
        seekbar_brightness.setKeyProgressIncrement(1);
        seekbar_brightness
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The value is written only when the drag ends, both to the system setting
                        // and to this window as a fraction of 255; 128 becomes about 0.50.
                        android.provider.Settings.System.putInt(
                                getContentResolver(),
                                android.provider.Settings.System.SCREEN_BRIGHTNESS,
                                brightness);

                        android.view.WindowManager.LayoutParams layoutpars = getWindow()
                                .getAttributes();
                        layoutpars.screenBrightness = brightness / (float) 255;
                        getWindow().setAttributes(layoutpars);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Values of 20 or less become 20, so the value saved on release is at
                        // least 20 even when the bar shows 5.
                        if (progress <= 20) {
                            brightness = 20;
                        } else {
                            brightness = progress;
                        }
                    }
                });
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the player stops and the activity closes; nothing loops or moves
                // to another video.
                mp.stop();
                VideoPlayerExternal.this.finish();
            }
        });
    }

    /**
     * Reads the DATA column for the URI. Without a provider, without that column (another app's
     * provider) or without a row, the URI itself is played.
     */
    public String getPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        if (cursor == null || cursor.getColumnIndex(MediaStore.MediaColumns.DATA) < 0 || !cursor.moveToFirst())
            return uri.toString();
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * A pressed or focused image shows the selected bitmap; the state set with no entries is added
     * last because StateListDrawable takes the first entry that matches, so it serves as the
     * default.
     */
    private void setBitmapAndSelector(ImageView img, Bitmap bit_deselected,
                                      Bitmap bit_selected) {
        Drawable deselected = new BitmapDrawable(getResources(), bit_deselected);
        Drawable selected = new BitmapDrawable(getResources(), bit_selected);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, selected);
        states.addState(new int[]{android.R.attr.state_focused}, selected);
        states.addState(new int[]{}, deselected);
        img.setImageDrawable(states);
    }

    /**
     * Every icon is decoded from base64 strings held in settings. The lock and unlock buttons
     * share the lock images, and the two slider icons reuse the deselected sound and brightness
     * images. The pause button gets a plain bitmap, because onClick swaps its image between
     * playing and paused.
     */
    private void setThemeBtns() {
        setBitmapAndSelector(img_audio,
                comman.decodeBase64(settings.getAudioDeselected()),
                comman.decodeBase64(settings.getAudioSelected()));
        setBitmapAndSelector(img_back,
                comman.decodeBase64(settings.getBackDeselected()),
                comman.decodeBase64(settings.getBackSelected()));
        setBitmapAndSelector(img_backward,
                comman.decodeBase64(settings.getBackwardDeselected()),
                comman.decodeBase64(settings.getBackwardSelected()));
        setBitmapAndSelector(img_brightness,
                comman.decodeBase64(settings.getBrightnessDeselected()),
                comman.decodeBase64(settings.getBrightnessSelected()));
        setBitmapAndSelector(img_forward,
                comman.decodeBase64(settings.getForwardDeselected()),
                comman.decodeBase64(settings.getForwardSelected()));
        setBitmapAndSelector(img_full_screen,
                comman.decodeBase64(settings.getFullScreenDeselected()),
                comman.decodeBase64(settings.getFullScreenSelected()));
        setBitmapAndSelector(img_lock,
                comman.decodeBase64(settings.getLockDeselected()),
                comman.decodeBase64(settings.getLockSelected()));
        setBitmapAndSelector(img_unlock,
                comman.decodeBase64(settings.getLockDeselected()),
                comman.decodeBase64(settings.getLockSelected()));
        setBitmapAndSelector(img_sound,
                comman.decodeBase64(settings.getSoundDeselected()),
                comman.decodeBase64(settings.getSoundSelected()));
        setBitmapAndSelector(img_video_setting,
                comman.decodeBase64(settings.getVideoSettingDeselected()),
                comman.decodeBase64(settings.getVideoSettingSelected()));
        img_battery.setImageBitmap(comman.decodeBase64(settings.getBattery()));
        img_seekbar_volume
                .setImageBitmap(comman.decodeBase64(settings.getSoundDeselected()));
        img_seekbar_brightness.setImageBitmap(comman.decodeBase64(settings
                .getBrightnessDeselected()));

        img_stop.setImageBitmap(comman.decodeBase64(settings.getStopDeselected()));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open brightness panel, then an open volume panel, and only then
        // leaves the activity.
        if (findViewById(R.id.ll_brightness).getVisibility() == View.VISIBLE) {
            findViewById(R.id.ll_brightness).setVisibility(View.GONE);
        } else if (findViewById(R.id.ll_volume).getVisibility() == View.VISIBLE) {
            findViewById(R.id.ll_volume).setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Milliseconds split into h:m:s without zero padding, so 3,725,000 ms shows as 1:2:5.
     */
    protected void setProgressText() {
        int durationHour, durationMint, durationSec;
        int currentHour, currentMint, currentSec;
        // Called once a second from the ticker; both values are in milliseconds.
        int durationInMillis = videoview.getDuration();
        int curPosition = videoview.getCurrentPosition();
        durationHour = (durationInMillis) / 3600000;
        durationMint = (durationInMillis % 3600000) / 60000;
        durationSec = (durationInMillis % 60000) / 1000;
        currentHour = (curPosition) / 3600000;
        currentMint = (curPosition % 3600000) / 60000;
        currentSec = (curPosition % 60000) / 1000;
        txt_video_length.setText(durationHour + ":" + durationMint + ":"
                + durationSec);
        txt_video_current_time.setText(currentHour + ":" + currentMint + ":"
                + currentSec);
    }

    /**
     * Returns nothing; the level arrives later in batteryLevelReceiver once the receiver is
     * registered.
     */
    private void getBatteryPercentage() {
        IntentFilter batteryLevelFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);

        registerReceiver(batteryLevelReceiver, batteryLevelFilter);

    }

    BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Percent is rawlevel * 100 / scale with integer division, so 45 of a 50 scale shows
            // 90%; a missing level or a scale of 0 or below shows -1%.
            int rawlevel = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            int level = -1;
            if (rawlevel >= 0 && scale > 0) {
                level = (rawlevel * 100) / scale;
            }
            txt_batter_per.setText(level + "%");
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker loop; the receiver registered by the ticker is then removed below.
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
            // Unlock: hides the unlock button and shows both control panels, the reverse of
            // btn_lock.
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
                popup.getMenuInflater().inflate(R.menu.popup_video_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(this);
                popup.show();
                break;
            case R.id.btn_brightness:
                // Each panel toggle hides the other panel first, so a toggle never leaves both
                // panels open.
                findViewById(R.id.ll_volume).setVisibility(View.GONE);
                if (findViewById(R.id.ll_brightness).getVisibility() == View.GONE) {
                    findViewById(R.id.ll_brightness).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_brightness).setVisibility(View.GONE);
                }
                break;
            case R.id.btn_lock:
                // Lock: only the unlock button stays visible; onScroll and onSingleTapConfirmed
                // check that button's visibility to ignore gestures while locked.
                findViewById(R.id.btn_when_lock).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                findViewById(R.id.ll_above).setVisibility(View.GONE);
                break;
            case R.id.btn_backward:
                // Seeks back 10 s only when more than 10 s have played, so a press at 8 s does
                // nothing instead of going to 0.
                if ((videoview.getCurrentPosition() - 10 * 1000) > 0) {
                    videoview.seekTo(videoview.getCurrentPosition() - 10 * 1000);
                }
                break;
            case R.id.btn_pause:
                // The selected stop image marks the paused state and the deselected one marks
                // playback.
                if (videoview.isPlaying()) {
                    videoview.pause();
                    img_stop.setImageBitmap(comman.decodeBase64(settings.getStopSelected()));
                } else {
                    videoview.start();
                    img_stop.setImageBitmap(comman.decodeBase64(settings.getStopDeselected()));
                }
                break;
            case R.id.btn_forward:
                // Seeks forward only when the target is before the end, so a press at 95 s of a
                // 100 s video does nothing.
                if ((videoview.getCurrentPosition() + 10 * 1000) < videoview
                        .getDuration()) {
                    videoview.seekTo(videoview.getCurrentPosition() + 10 * 1000);
                }
                break;
            case R.id.btn_sound:
                findViewById(R.id.ll_brightness).setVisibility(View.GONE);
                if (findViewById(R.id.ll_volume).getVisibility() == View.GONE) {
                    findViewById(R.id.ll_volume).setVisibility(View.VISIBLE);
                } else
                    findViewById(R.id.ll_volume).setVisibility(View.GONE);
                break;
            case R.id.btn_fullscreen:
                videosizeDialog();
                break;
        }
    }

    public void sharevideo() {
        // Sends the file at filepath as a video stream through the system app chooser.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "SUBJECT_NAME");
        sharingIntent.setType("video/*");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath)));
        startActivity(Intent.createChooser(sharingIntent, "Where you want to share?"));
    }

    Dialog dialog_audio_track;

    /**
     * A new dialog is built on each open. Choosing a radio button applies muting at once, and OK
     * only dismisses the dialog.
     */
    private void audiotrack() {
        dialog_audio_track = new Dialog(this);
        dialog_audio_track.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_audio_track.setContentView(R.layout.setting_audiotrack);
        RadioGroup radiogroup_audio = dialog_audio_track.findViewById(R.id.radiogroup);
        RadioButton radio_sound = dialog_audio_track.findViewById(R.id.radio_sound);
        RadioButton radio_disable = dialog_audio_track.findViewById(R.id.radio_disable);
        TextView txt_audio_track_OK = dialog_audio_track.findViewById(R.id.txt_audio_track_OK);
        txt_audio_track_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_audio_track.dismiss();
            }
        });
        // The previous choice is restored before the listener is attached, so restoring it does
        // not apply the muting again.
        if (audio_index == 2)
            radio_disable.setChecked(true);
        else
            radio_sound.setChecked(true);
        radiogroup_audio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Sound on sets the ringer to normal and unmutes the system, notification, alarm,
                // ring and music streams; disable silences the ringer and mutes the same five
                // streams. These are device-wide audio settings, not settings of this video alone.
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
     * Fills the properties dialog with the name, path, size and modification time of the file at
     * filepath.
     */
    private void properties() {
        dialog_detail = new Dialog(this);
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

        // Megabytes to two decimals: 5,767,168 bytes shows 5.5MB and 1,000,000 bytes shows 0.95MB.
        double filesize = Math.round(new File(filepath).length() * 100.0 / 1024 / 1024) / 100.0;
        String file_size = Double.toString(filesize) + "MB";
        if (file_size != null) {
            txt_size.setText(file_size);
        } else {
            txt_size.setText("<unknown>");
        }
        TextView date = dialog_detail.findViewById(R.id.txt_filedate);
        // Date.toString gives the locale-independent default format; a missing file gives
        // lastModified 0, just as its size shows 0.0MB.
        long longTime = (new File(filepath).lastModified());
        String string_date = String.valueOf(new Date(longTime));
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
    public boolean onMenuItemClick(MenuItem item) {
        // Only the share and properties items are handled; any other id does nothing.
        switch (item.getItemId()) {

            case R.id.menu_share:
                sharevideo();
                break;
            case R.id.menu_properties:
                properties();
                break;
        }
        return false;
    }

    Dialog dialog_video_size;

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void videosizeDialog() {
        dialog_video_size = new Dialog(this);
        dialog_video_size.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_video_size.setContentView(R.layout.video_size_dialog);

        radiogroup = dialog_video_size.findViewById(R.id.radiogroup);
        radio_original = dialog_video_size.findViewById(R.id.radio_original);

        radio_center = dialog_video_size.findViewById(R.id.radio_center);

        txt_video_size_OK = dialog_video_size.findViewById(R.id.txt_video_size_OK);
        // Captures the view's current size when the dialog opens.
        video_height = videoview.getHeight();
        video_width = videoview.getWidth();
        // zoom_index restores the checked radio button before the listener is attached, so
        // reopening the dialog does not resize the view.
        if (zoom_index == 1)
            radio_original.setChecked(true);
        else if (zoom_index == 2)
            radio_center.setChecked(true);

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radio_center.getId()) {
                    // The cast needs the video view's parent to be a RelativeLayout; any other
                    // parent type would throw ClassCastException here.
                    android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) videoview
                            .getLayoutParams();
                    // Center mode gives the view a fixed 500 by 500 pixels, whatever the display
                    // or the video.
                    params.width = 500;
                    params.height = 500;
                    videoview.setLayoutParams(params);
                    zoom_index = 2;
                } else if (checkedId == radio_original.getId()) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) videoview
                            .getLayoutParams();
                    // Original mode stretches the view to the full display size in pixels and
                    // clears the left margin.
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
        // Playback starts only here, since onCreate never calls start; after onPause it resumes
        // from the paused position.
        videoview.start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        videoview.pause();
        super.onPause();
    }

    /**
     * Pinch listener: onScaleBegin records the view's size, and each onScale multiplies it by the
     * factor since the previous event. Factors of 1.1 then 1.1 turn 1000x500 into 1100x550 and
     * then 1210x605, truncating to int at each step.
     */
    private class MyScaleGestureListener implements
            ScaleGestureDetector.OnScaleGestureListener {

        // we set a new size based on the received scale factor
        // afterwards we set our custom attribute 'fixedVideoSize'

        private int mW;
        private int mH;

        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mW = videoview.getWidth();
            mH = videoview.getHeight();
            return true;
        }

        public boolean onScale(ScaleGestureDetector detector) {
            mW = (int) (mW * detector.getScaleFactor());
            mH = (int) (mH * detector.getScaleFactor());

            // we check that the width is not lower than the minimum allowed
            // width

            if (mW < MIN_WIDTH) {
                // A width below 100 px is rejected by returning to the view's current size, so the
                // view cannot shrink further.
                mW = videoview.getWidth();
                mH = videoview.getHeight();
            }

            // we set the new dimensions
            videoview.setFixedVideoSize(mW, mH);
            // The new size goes to the video view and is written straight into its existing layout
            // params.
            videoview.getLayoutParams().width = mW;
            videoview.getLayoutParams().height = mH;
            return true;
        }

        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

    /**
     * Swipes seek 10 s with the same end bounds as the forward and back buttons.
     */
    public void onSwipeRight() {
        if (videoview.getCurrentPosition() + 10000 < videoview.getDuration()) {
            videoview.seekTo(videoview.getCurrentPosition() + 10000);
        }
    }

    public void onSwipeLeft() {
        if (videoview.getCurrentPosition() - 10000 > 0) {
            videoview.seekTo(videoview.getCurrentPosition() - 10000);
        }
    }

    /**
     * setProgress keeps the value within the bar's 0 to max range, and the bar listener then
     * applies it as the music stream volume.
     */
    public void volumeUp() {
        findViewById(R.id.ll_volume).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_brightness).setVisibility(View.GONE);
        int value = seekbar_volume.getProgress();

        seekbar_volume.setProgress(value + Constant.VOLUME_PROGRESS);

    }

    /**
     * Same as volumeUp, but lowers the volume; a value below 0 is raised to 0 by the bar.
     */
    public void volumeDown() {
        findViewById(R.id.ll_brightness).setVisibility(View.GONE);
        findViewById(R.id.ll_volume).setVisibility(View.VISIBLE);
        int value = seekbar_volume.getProgress();

        seekbar_volume.setProgress(value - Constant.VOLUME_PROGRESS);
    }

    public void BrightnessUP() {
        findViewById(R.id.ll_volume).setVisibility(View.GONE);
        findViewById(R.id.ll_brightness).setVisibility(View.VISIBLE);
        int value = seekbar_brightness.getProgress();
        // Each animation frame calls setProgress, so the bar listener updates brightness along the
        // way, and the last frame leaves the same value computed below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator animation = ObjectAnimator.ofInt(seekbar_brightness,
                    "progress", value + Constant.BRIGHTNESS_PROGRESS);
            animation.setDuration(500); // 0.5 second
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        } else {
            seekbar_brightness.setProgress(value + Constant.BRIGHTNESS_PROGRESS);
        }
        // The new value, at most 255, is stored and applied at once, without waiting for the 0.5 s
        // animation. Example: progress 100 becomes 150, and the window gets 150 / 255 ≈ 0.59.
        brightness = Math.min(255, value + Constant.BRIGHTNESS_PROGRESS);
        android.provider.Settings.System.putInt(getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS,
                brightness);

        android.view.WindowManager.LayoutParams layoutpars = getWindow()
                .getAttributes();
        layoutpars.screenBrightness = brightness / (float) 255;
        getWindow().setAttributes(layoutpars);

    }

    public void BrightnessDown() {
        findViewById(R.id.ll_volume).setVisibility(View.GONE);
        findViewById(R.id.ll_brightness).setVisibility(View.VISIBLE);
        int value = seekbar_brightness.getProgress();
        // Sets the bar at once without animation; the bar listener also stores the clamped value.
        seekbar_brightness.setProgress(value - Constant.BRIGHTNESS_PROGRESS);
        // Example: progress 120 becomes 70, and the window gets 70 / 255 ≈ 0.27. As on the bar, the
        // floor is 20.
        brightness = Math.max(20, value - Constant.BRIGHTNESS_PROGRESS);
        android.provider.Settings.System.putInt(getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS,
                brightness);
        android.view.WindowManager.LayoutParams layoutpars = getWindow()
                .getAttributes();
        layoutpars.screenBrightness = brightness / (float) 255;
        getWindow().setAttributes(layoutpars);
    }

    private class MySimpleOnGestureListener extends
            GestureDetector.SimpleOnGestureListener {
        /**
         * Distance and speed thresholds for swipes, in pixels and pixels per second.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;
        /**
         * Zero until the first scroll event, which only records the time and does nothing else; it
         * is never reset, so only the very first scroll of the activity's life is skipped.
         */
        long precurrentMili = 0;
        /**
         * Counts handled scroll events across all drags; an action fires only when cnt is a
         * multiple of 10, so a long drag acts on events 0, 10, 20 and so on. The count carries
         * over between drags, so where a new drag first acts depends on earlier ones.
         */
        int cnt = 0;

        public boolean onSingleTapConfirmed(MotionEvent e) {

            // A tap shows the panels only if they were hidden by a tap and the player is not
            // locked; otherwise it hides all four panels, so while locked every tap keeps only the
            // unlock button on screen.
            if (is_video_touch && img_unlock.getVisibility() == View.GONE) {
                is_video_touch = false;
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_above).setVisibility(View.VISIBLE);
            } else {
                is_video_touch = true;
                findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                findViewById(R.id.ll_above).setVisibility(View.GONE);
                findViewById(R.id.ll_brightness).setVisibility(View.GONE);
                findViewById(R.id.ll_volume).setVisibility(View.GONE);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // While locked (the unlock button is showing), swipes change nothing.
            if (img_unlock.getVisibility() == View.VISIBLE)
                return true;

            if (precurrentMili != 0) {

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The display width splits the screen into left and right halves.
                int width_screen = metrics.widthPixels;
                try {
                    // Both differences are measured from the drag's start point e1, so the
                    // direction is that of the whole drag rather than the last step. A mostly
                    // horizontal drag seeks; a mostly vertical one changes volume or brightness.
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    Log.e("diff", diffX + " : " + diffY + " : cnt" + cnt);
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (diffX > 0) {
                            if (cnt % 10 == 0)
                                onSwipeRight();
                        } else {
                            if (cnt % 10 == 0)
                                onSwipeLeft();
                        }
                    } else {
                        // Screen y grows downward, so a positive diffY is a downward drag that
                        // lowers the value. The side is chosen only when the start and current
                        // points lie in the same half: at width 1080, x going from 200 to 300 is
                        // the left half, while a drag that crosses x 540 changes nothing.
                        if (diffY > 0) {
                            // left half: volume down, right half: brightness down
                            if (0 < e2.getX()
                                    && e2.getX() < width_screen / 2
                                    && 0 < e1.getX()
                                    && e1.getX() < width_screen / 2) {
                                if (cnt % 10 == 0) {
                                    volumeDown();
                                }
                            } else if (width_screen / 2 < e2.getX()
                                    && e2.getX() < width_screen
                                    && width_screen / 2 < e1.getX()
                                    && e1.getX() < width_screen) {
                                if (cnt % 10 == 0) {
                                    BrightnessDown();
                                }
                            }

                        } else {
                            // left half: volume up, right half: brightness up
                            if (0 < e2.getX()
                                    && e2.getX() < width_screen / 2
                                    && 0 < e1.getX()
                                    && e1.getX() < width_screen / 2) {
                                if (cnt % 10 == 0) {
                                    volumeUp();
                                }
                            } else if (width_screen / 2 < e2.getX()
                                    && e2.getX() < width_screen
                                    && width_screen / 2 < e1.getX()
                                    && e1.getX() < width_screen) {
                                if (cnt % 10 == 0) {
                                    BrightnessUP();
                                }
                            }

                        }
                    }

                } catch (Exception e) {
                    // Errors inside are printed and the event still counts toward cnt.
                    e.printStackTrace();
                }
                cnt++;
            } else {
                precurrentMili = System.currentTimeMillis();
            }
            // Returns the base class result, so the scroll is reported the same way as in
            // SimpleOnGestureListener.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Flings are not handled; seeking happens only through onScroll.
            return false;
        }

    }

}
