/*
 * Robolectric tests for the video player screen and for the player that takes view intents from
 * other apps. They cover playback, the seek buttons, the one-second ticker, locking, taps, swipes,
 * pinch zoom, back handling, the menu actions and the audio and size dialogs. setUp adds one media
 * row for Camera/clip.mp4, saves theme 4 and starts VideoPlayerActivity with that file's path in
 * the "filepath" extra. It gives the video view's shadow a 60-second duration, which bounds every
 * seek below. Each player is started through start(), so closePlayers can destroy every one still
 * alive and end its ticker thread. Three static checks are shared by both player classes.
 */
package com.syteto.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.syteto.util.Settings;
import com.syteto.util.comman;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * One byte short of 6 × 1024 × 1024 = 6291456, about 5.999999 MiB; the properties test expects
     * this size to read "6.0MB".
     */
    private static final int SIX_MB = 6 * 1024 * 1024 - 1;
    /**
     * The content URI returned for the added row; the first external-player test opens it.
     */
    private Uri row;
    /**
     * Built from the same folder and name given to Media.add, so it is the path the row points at.
     */
    private File file;
    private final List<ActivityController<? extends Activity>> players = new ArrayList<>();
    private ActivityController<VideoPlayerActivity> controller;
    private VideoPlayerActivity player;
    private customevideo video;

    @Before
    public void setUp() throws Exception {
        Media.install();
        Media.grantStorage();
        // Adds the one media row that both players in this class find: folder Camera, name
        // clip.mp4, size SIX_MB.
        row = Media.add("Camera", "clip.mp4", 1000, 60000, SIX_MB);
        file = new File(new File(Environment.getExternalStorageDirectory(), "Camera"), "clip.mp4");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Saved before the player starts, so the icons it loads are the ones the Settings getters
        // return in the tests.
        Settings.getInstance(RuntimeEnvironment.getApplication()).setThemeNo(4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("filepath", file.getPath());
        controller = start(VideoPlayerActivity.class, intent);
        player = controller.get();
        video = player.findViewById(R.id.videoView);
        // The seek tests depend on this 60000 ms bound, for example when a forward step from 55000
        // must be refused.
        shadowOf(video).setDuration(60000);
    }

    /** Starts a player; each is closed after the test, which ends its one-second ticker. */
    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before the test touches it.
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        players.add(started);
        return started;
    }

    @After
    public void closePlayers() {
        for (ActivityController<? extends Activity> started : players) {
            // A test that ends a player itself leaves it destroyed, so that player is skipped
            // here.
            if (!started.get().isDestroyed()) {
                started.pause().stop().destroy();
            }
        }
    }

    private static boolean same(ImageView view, String base64) {
        // Compares pixels of the view's current bitmap with the decoded setting. The cast requires
        // the view to hold a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(comman.decodeBase64(base64));
    }

    private int visibility(int id) {
        return player.findViewById(id).getVisibility();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Runs the work the event posted to the main looper, so gesture effects are in place
        // before the next event or assertion.
        ShadowLooper.idleMainLooper();
    }

    /** A drag from (x, y) in two steps of (dx, dy). */
    private static void drag(View view, float x, float y, float dx, float dy) {
        // Two moves follow the down, so the finger ends 2·dx and 2·dy away; drag(view, 50, 200,
        // 50, 0) ends at x 150.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_MOVE, x + 2 * dx, y + 2 * dy);
    }

    /** Locked, a rightward swipe does not seek. */
    private static void lockedSwipeDoesNotSeek(Activity activity) {
        customevideo view = activity.findViewById(R.id.videoView);
        shadowOf(view).setDuration(60000);
        // The same rightward drag that seeks to 10000 in rightwardSwipeSeeksForward must leave the
        // position at 0 once the screen is locked.
        activity.findViewById(R.id.btn_lock).performClick();
        drag(view, 50, 200, 50, 0);
        assertEquals(0, view.getCurrentPosition());
    }

    /** The one-second ticker ends with the screen. */
    private static void tickerStopsOnDestroy(Thread ticker) throws InterruptedException {
        // Waits up to two seconds, longer than one tick, for the thread to end after the screen is
        // destroyed.
        ticker.join(2000);
        assertFalse(ticker.isAlive());
    }

    /** Pause, then play: the position bar follows the video again. */
    private static void barFollowsAfterPauseAndPlay(Activity activity) {
        customevideo view = activity.findViewById(R.id.videoView);
        shadowOf(view).setDuration(60000);
        // onPrepared is called by hand with a null player, so the activity's prepared handling
        // runs before the pause.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        View pause = activity.findViewById(R.id.btn_pause);
        pause.performClick();
        // Two seconds of main-looper time pass while paused, then the second click resumes
        // playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pause.performClick();
        view.seekTo(20000);
        // One more second lets the next tick copy the 20000 ms position into the bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(20000, ((SeekBar) activity.findViewById(R.id.seekbar_video_flow)).getProgress());
    }

    @Test
    public void playsTheFileWithTheSavedIconsAndPauseSwapsTheIcon() {
        Settings settings = Settings.getInstance(player);
        assertEquals(Uri.parse(file.getPath()).toString(), shadowOf(video).getVideoURIString());
        assertEquals("clip.mp4", Media.text(player.getWindow().getDecorView(), R.id.txt_video_name));
        ImageView pause = player.findViewById(R.id.btn_pause);
        assertTrue(video.isPlaying());
        // While playing, the pause button shows the stop-deselected icon. While paused it shows
        // stop-selected, as checked below.
        assertTrue(same(pause, settings.getStopDeselected()));
        assertTrue(same((ImageView) player.findViewById(R.id.img_battery), settings.getBattery()));

        pause.performClick();
        assertFalse(video.isPlaying());
        assertTrue(same(pause, settings.getStopSelected()));
        pause.performClick();
        assertTrue(video.isPlaying());
        assertTrue(same(pause, settings.getStopDeselected()));
        barFollowsAfterPauseAndPlay(player);
    }

    @Test
    public void forwardAndBackwardMoveTenSecondsOnlyInsideTheVideo() {
        View forward = player.findViewById(R.id.btn_forward);
        View backward = player.findViewById(R.id.btn_backward);
        // Trace: backward at 0 stays 0; two forwards give 20000; one backward gives 10000. From
        // 55000, forward would reach 65000, past the 60000 duration, so the position stays put.
        backward.performClick();
        assertEquals(0, video.getCurrentPosition());
        forward.performClick();
        forward.performClick();
        assertEquals(20000, video.getCurrentPosition());
        backward.performClick();
        assertEquals(10000, video.getCurrentPosition());
        video.seekTo(55000);
        forward.performClick();
        assertEquals(55000, video.getCurrentPosition());
    }

    @Test
    public void secondTickShowsBatteryAndTimes() throws Exception {
        // Sticky broadcast with level 45 of scale 50: 45 / 50 = 90%, the text expected below.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        // 65000 ms is past the 60000 ms duration; the times are expected as hours:minutes:seconds
        // without padding, "0:1:0" for 60 s and "0:1:5" for 65 s.
        video.seekTo(75000 - 10000);
        View root = player.getWindow().getDecorView();
        // The ticker runs on its own thread in real time. The loop therefore sleeps 100 ms and
        // runs posted UI work, for at most five seconds, until the battery text appears.
        for (long end = System.currentTimeMillis() + 5000; Media.text(root, R.id.txt_battery_per).isEmpty()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("90%", Media.text(root, R.id.txt_battery_per));
        assertEquals("0:1:0", Media.text(root, R.id.txt_video_length));
        assertEquals("0:1:5", Media.text(root, R.id.txt_video_current_time));
    }

    @Test
    public void lockHidesTheBarsUntilUnlock() {
        player.findViewById(R.id.btn_lock).performClick();
        assertEquals(View.GONE, visibility(R.id.ll_bottom));
        assertEquals(View.GONE, visibility(R.id.ll_above));
        assertEquals(View.VISIBLE, visibility(R.id.btn_when_lock));

        // The lock button is hidden while locked, so btn_when_lock is what unlocks.
        player.findViewById(R.id.btn_when_lock).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.ll_bottom));
        assertEquals(View.VISIBLE, visibility(R.id.ll_above));
        assertEquals(View.GONE, visibility(R.id.btn_when_lock));
        // Runs after unlock, so it also checks that locking again still blocks a swipe seek.
        lockedSwipeDoesNotSeek(player);
    }

    private void tap() {
        touch(video, MotionEvent.ACTION_DOWN, 100, 100);
        touch(video, MotionEvent.ACTION_UP, 100, 100);
        // One second of main-looper time lets any delayed tap handling run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tapHidesAndShowsTheBars() {
        // The first tap hides both bars and the second shows them again.
        tap();
        assertEquals(View.GONE, visibility(R.id.ll_bottom));
        assertEquals(View.GONE, visibility(R.id.ll_above));
        tap();
        assertEquals(View.VISIBLE, visibility(R.id.ll_bottom));
        assertEquals(View.VISIBLE, visibility(R.id.ll_above));
    }

    @Test
    public void upwardSwipeOnTheLeftRaisesTheVolume() {
        // Starts at x 50, the left side, and moves 100 px up, which must open the volume panel and
        // leave STREAM_MUSIC at 2.
        drag(video, 50, 300, 0, -50);
        assertEquals(View.VISIBLE, visibility(R.id.ll_volume));
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void rightwardSwipeSeeksForward() {
        // Moves 100 px right from x 50, which must seek by 10000 ms.
        drag(video, 50, 200, 50, 0);
        assertEquals(10000, video.getCurrentPosition());
    }

    @Test
    public void downwardSwipeOnTheRightDimsNoLowerThanTwenty() throws Exception {
        ((SeekBar) player.findViewById(R.id.seekbar_brightness)).setProgress(30);
        // Starts at x 250, the right side, and moves 100 px down from brightness 30. The result
        // stops at 20 and is written to the system setting and to the window as 20 / 255 ≈ 0.078.
        drag(video, 250, 200, 0, 50);
        assertEquals(View.VISIBLE, visibility(R.id.ll_brightness));
        assertEquals(20, android.provider.Settings.System.getInt(player.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(20 / 255f, player.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void pinchZoomsTheVideo() {
        int width = video.getWidth();
        long down = SystemClock.uptimeMillis();
        // Two pointers with ids 0 and 1.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // The two fingers' x values, moving from 100 px apart to 200 and then 300.
        float[][] steps = {{110, 210}, {60, 260}, {10, 310}};
        // First finger down, second finger down with pointer index 1 packed into the action, then
        // two moves.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < actions.length; i++) {
            // Events 0 and 1 both use the first step because i - 1 is clamped at 0. Events 2 and 3
            // use the wider steps.
            float[] xs = steps[Math.max(0, i - 1)];
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = xs[0];
            at[1].x = xs[1];
            at[0].y = at[1].y = 200;
            // One pointer on the first event and two after that, 20 ms apart, all at y 200.
            video.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, actions[i], i == 0 ? 1 : 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Spreading the fingers must widen the view's layout width.
        int zoomed = video.getLayoutParams().width;
        assertTrue(zoomed > width);
        // With zero specs, which are UNSPECIFIED, the measured width must equal the zoomed layout
        // width.
        video.measure(0, 0);
        assertEquals(zoomed, video.getMeasuredWidth());

        player.findViewById(R.id.btn_fullscreen).performClick();
        // After Center is chosen in the size dialog, an exact 500 × 500 spec must measure to
        // exactly that size.
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_center).performClick();
        int exactly500 = MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY);
        video.measure(exactly500, exactly500);
        assertEquals(500, video.getMeasuredWidth());
        assertEquals(500, video.getMeasuredHeight());
    }

    @Test
    public void backClosesAnOpenPanelBeforeLeaving() {
        player.findViewById(R.id.btn_sound).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.ll_volume));
        // Opening the brightness panel must close the volume panel, so only one panel is open at a
        // time.
        player.findViewById(R.id.btn_brightness).performClick();
        assertEquals(View.GONE, visibility(R.id.ll_volume));
        assertEquals(View.VISIBLE, visibility(R.id.ll_brightness));

        // The first back press only closes the open panel; the second finishes the screen.
        player.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.ll_brightness));
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void endOfTheVideoClosesThePlayer() throws Exception {
        // Completing playback must finish the player. Destroying it must then end its ticker
        // thread.
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();
        tickerStopsOnDestroy(player.ticker);
    }

    /**
     * Opens the popup from the settings button and triggers the given item as if it were tapped.
     */
    private void menu(int item) {
        player.findViewById(R.id.btn_setting).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void propertiesShowNameLocationMegabytesAndDate() {
        menu(R.id.menu_properties);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("clip.mp4", Media.text(dialog, R.id.txt_filename));
        assertEquals(file.getPath(), Media.text(dialog, R.id.txt_filelocation));
        assertEquals("6.0MB", Media.text(dialog, R.id.txt_filesize));
        // The expected date is Date.toString() of the file's last-modified time.
        assertEquals(String.valueOf(new Date(file.lastModified())), Media.text(dialog, R.id.txt_filedate));
    }

    @Test
    public void shareOffersTheFile() {
        menu(R.id.menu_share);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void audioDialogMutesAndUnmutes() {
        player.findViewById(R.id.bnt_audio).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Disable must mute STREAM_MUSIC and set the ringer silent. Sound must undo both.
        dialog.findViewById(R.id.radio_disable).performClick();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        dialog.findViewById(R.id.radio_sound).performClick();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void sizeDialogSetsCenterAndOriginal() {
        player.findViewById(R.id.btn_fullscreen).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Center sets a 500 × 500 layout; Original sets the display's full width and height in
        // pixels.
        dialog.findViewById(R.id.radio_center).performClick();
        assertEquals(500, video.getLayoutParams().width);
        assertEquals(500, video.getLayoutParams().height);
        dialog.findViewById(R.id.radio_original).performClick();
        assertEquals(player.getResources().getDisplayMetrics().widthPixels, video.getLayoutParams().width);
        assertEquals(player.getResources().getDisplayMetrics().heightPixels, video.getLayoutParams().height);
    }

    @Test
    public void externalPlayerOpensAnotherAppsVideoUriAsItsRowsFile() throws Exception {
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(row, "video/mp4");
        ResolveInfo handler = player.getPackageManager().resolveActivity(open, 0);
        assertNull(player.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "video/mp4"), 0));
        // Starts whatever class the resolved intent names, so the next assertion checks the
        // manifest's routing as well as the player.
        ActivityController<? extends Activity> controller = start(
                Class.forName(handler.activityInfo.name).asSubclass(Activity.class), open);
        Activity external = controller.get();
        assertTrue(external instanceof VideoPlayerExternal);
        customevideo view = external.findViewById(R.id.videoView);
        // The external player must play the row's file path, not the content URI it was given.
        assertEquals(file.getPath(), shadowOf(view).getVideoURIString());
        assertEquals("clip.mp4", Media.text(external.getWindow().getDecorView(), R.id.txt_video_name));
        assertTrue(view.isPlaying());
        controller.pause().stop().destroy();
        tickerStopsOnDestroy(((VideoPlayerExternal) external).ticker);

        // Each shared check gets a fresh player. start() registers every one, so closePlayers
        // destroys them.
        external = start(VideoPlayerExternal.class, open).get();
        barFollowsAfterPauseAndPlay(external);
        external = start(VideoPlayerExternal.class, open).get();
        lockedSwipeDoesNotSeek(external);
    }

    /** Another app's provider: a row with a display name and no file path. */
    public static class OtherAppsFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores projection and selection. It returns one row whose only column is the
            // display name, taken from the URI's last segment.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the video type, which matches the type set on the intents.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void externalPlayerPlaysAUriWithoutAFilePathAsIs() {
        // Registered only under com.example.files, so the second URI's authority has no provider.
        // Both URIs must still play unchanged and show "movie.mp4".
        Robolectric.setupContentProvider(OtherAppsFiles.class, "com.example.files");
        for (String uri : new String[]{"content://com.example.files/clips/movie.mp4", "content://com.example.gone/clips/movie.mp4"}) {
            Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uri), "video/mp4");
            Activity external = start(VideoPlayerExternal.class, open).get();
            // A URI with no file path is played exactly as given.
            assertEquals(uri, shadowOf((customevideo) external.findViewById(R.id.videoView)).getVideoURIString());
            assertEquals("movie.mp4", Media.text(external.getWindow().getDecorView(), R.id.txt_video_name));
        }
    }
}
