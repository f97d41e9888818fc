package com.syteto.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileViewActivityTest {
    private final File camera = new File(Environment.getExternalStorageDirectory(), "Camera");

    @Before
    public void setUp() throws Exception {
        Media.install();
        Media.add("Camera", "a.mp4", 1000, 3725000, 10);
        Media.add("Movies", "m.mp4", 2000, 5000, 10);
    }

    private FileViewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileViewActivity.class).putExtra("name", "Camera");
        return Robolectric.buildActivity(FileViewActivity.class, intent).setup().get();
    }

    private static View cell(FileViewActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridview_file);
        return grid.getAdapter().getView(position, null, grid);
    }

    private static void menu(FileViewActivity activity, int position, int item) {
        cell(activity, position).findViewById(R.id.img_del_rename).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    private static int rows(String path) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Video.Media.DATA + " = ?", new String[]{path}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void withoutWriteSettingsTheScreenClosesAndOpensTheSystemPage() {
        shadowOf((AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), "com.syteto.hdvideoplayer", AppOpsManager.MODE_ERRORED);
        FileViewActivity activity = open();

        assertTrue(activity.isFinishing());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", page.getAction());
        assertEquals("package:com.syteto.hdvideoplayer", page.getDataString());
    }

    @Test
    public void gridShowsTheFolderVideosWithDurationsAndPlaysOnThumbnailTap() throws Exception {
        Media.add("Camera", "b.mp4", 3000, 59000, 10);
        Media.add("Camera", "c.mp4", 500, 0, 10);
        ShadowMediaMetadataRetriever.addMetadata(new File(camera, "c.mp4").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, null);
        FileViewActivity activity = open();
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.txt_header_name)).getText().toString());
        assertEquals(3, ((GridView) activity.findViewById(R.id.gridview_file)).getAdapter().getCount());

        View newest = cell(activity, 0);
        assertEquals("b.mp4", ((TextView) newest.findViewById(R.id.txt_video_name)).getText().toString());
        assertEquals("0:0:59", ((TextView) newest.findViewById(R.id.txt_video_length_time)).getText().toString());
        assertEquals("1:2:5", ((TextView) cell(activity, 1).findViewById(R.id.txt_video_length_time)).getText().toString());
        assertEquals("0:0:0", ((TextView) cell(activity, 2).findViewById(R.id.txt_video_length_time)).getText().toString());

        cell(activity, 1).findViewById(R.id.img_video_thumb).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(camera, "a.mp4").getPath(), play.getStringExtra("filepath"));
    }

    private void rename(String old, String shown, String typed, String expected) {
        FileViewActivity activity = open();
        menu(activity, 0, R.id.menu_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edt_txt_rename_file);
        assertEquals(shown, name.getText().toString());
        name.setText(typed);
        dialog.findViewById(R.id.txt_rename_file_OK).performClick();

        File renamed = new File(camera, expected);
        assertTrue(renamed.exists());
        assertFalse(new File(camera, old).exists());
        assertEquals(0, rows(new File(camera, old).getPath()));
        boolean scanned = false;
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
                    && Uri.fromFile(renamed).equals(broadcast.getData());
        }
        assertTrue(scanned);
        assertTrue(activity.isFinishing());
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileViewActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("Camera", reopen.getStringExtra("name"));
    }

    @Test
    public void renameKeepsTheExtension() {
        rename("a.mp4", "a", "clip", "clip.mp4");
    }

    @Test
    public void renameKeepsANameTypedWithItsExtension() {
        rename("a.mp4", "a", "clip.mp4", "clip.mp4");
    }

    @Test
    public void renameOfANameWithoutADotOffersItWholeAndAddsNoDot() throws Exception {
        Media.add("Camera", "clip", 3000, 5000, 10);
        rename("clip", "clip", "movie", "movie");
    }

    @Test
    public void deleteRemovesFileAndRowAndReloadsTheGrid() throws Exception {
        Media.add("Camera", "b.mp4", 3000, 5000, 10);
        FileViewActivity activity = open();
        menu(activity, 0, R.id.menu_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        File deleted = new File(camera, "b.mp4");
        assertFalse(deleted.exists());
        assertEquals(0, rows(deleted.getPath()));
        GridView grid = activity.findViewById(R.id.gridview_file);
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deletingTheLastVideoClosesTheScreen() {
        FileViewActivity activity = open();
        menu(activity, 0, R.id.menu_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(new File(camera, "a.mp4").exists());
        assertTrue(activity.isFinishing());
    }
}
