/*
 * Lists the videos of one MediaStore bucket, named by the "name" intent extra, in a grid and lets
 * the user play, rename or delete each one. init_phone_video_grid queries the bucket into
 * videocursor, and setAdapter copies each row's path and display name into mGalleryModelList. The
 * inner Adapter reads that list to build each cell. The field pos carries the tapped cell from its
 * options button to onMenuItemClick and RenameFile. After a delete the grid is queried again, and
 * after a rename a fresh instance of this screen replaces this one. An empty query result closes
 * the screen.
 */
package com.syteto.hdvideoplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syteto.util.MediaModel;
import com.syteto.util.comman;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FileViewActivity extends Activity implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener {
    Adapter adapter;
    GridView gridview;
    private Cursor videocursor;
    private ArrayList<MediaModel> mGalleryModelList;
    private int video_column_index;
    private int mDataColumnIndex;
    private static final String MEDIA_DATA = MediaStore.Video.Media.DATA;
    private static final String MEDIA_NAME = MediaStore.Video.Media.DISPLAY_NAME;
    String name;
    /**
     * Written only by a cell's options button and read by the rename and delete handlers, so it
     * always names the cell whose popup menu was opened last.
     */
    int pos;
    int count;
    Dialog dialog_rename;
    EditText edt_rename;
    TextView txt_header_name;
    RelativeLayout rl_fileview_main;
    /**
     * Milliseconds per hour, minute and second, used to split a video's duration into its display
     * parts.
     */
    final int HOUR = 60 * 60 * 1000;
    final int MINUTE = 60 * 1000;
    final int SECOND = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fileview);

        // The bucket name serves as the header text and the query argument, and it is passed on
        // again when the screen restarts after a rename.
        name = getIntent().getStringExtra("name");

        txt_header_name = findViewById(R.id.txt_header_name);
        txt_header_name.setText(name);

        gridview = findViewById(R.id.gridview_file);
        rl_fileview_main = findViewById(R.id.rl_fileview_main);

        // From Marshmallow on, the grid is built only if the app may write system settings.
        // Otherwise this screen finishes and the system settings page for this package opens, so
        // the grid appears only when the screen is opened again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                init_phone_video_grid();
            } else {
                finish();
                Intent intent = new Intent(
                        "android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            init_phone_video_grid();
        }

        // Runs even when the screen is finishing because the permission is missing.
        loadAds();
    }

    /**
     * Loads a banner only when isStoreVersion is true; otherwise the ad view is made invisible,
     * which keeps its space in the layout.
     */
    private void loadAds() {
        if (comman.isStoreVersion(this)) {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            AdView mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the grid if WRITE_SETTINGS is reported as granted; otherwise it goes through the
     * runtime request flow below.
     */
    public void showPlayerActivity(View v) {
        // Check whether the permission is already granted or not.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {

            requestSystemSettingPermissions();

        } else {
            init_phone_video_grid();

        }
    }

    private static String[] PERMISSIONS_WRITE_SETTING = {"android.permission.WRITE_SETTINGS"};
    /**
     * Request code that onRequestPermissionsResult matches to recognise this screen's request.
     */
    private static final int REQUEST_WRITE_SETTING = 656;

    /**
     * When a rationale should be shown, the request is made only after the user taps the snackbar
     * action, because the snackbar stays until then. Otherwise the request is made at once.
     */
    private void requestSystemSettingPermissions() {
        // Provide an additional rationale to the user if the permission was not granted
        // and the user would benefit from additional context for the use of the permission.
        // For example if the user has previously denied the permission.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_SETTINGS)) {
            // Display a SnackBar with a button to request the missing permission.
            Snackbar.make(rl_fileview_main, R.string.permission_contacts_rationale,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request the permission
                    ActivityCompat.requestPermissions(FileViewActivity.this,
                            PERMISSIONS_WRITE_SETTING,
                            REQUEST_WRITE_SETTING);
                }
            }).show();

        } else {

            // Permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, PERMISSIONS_WRITE_SETTING,
                    REQUEST_WRITE_SETTING);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Results for any other request code go to the default handling.
        if (requestCode ==REQUEST_WRITE_SETTING) {

            // Request for write settings permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
                Snackbar.make(rl_fileview_main, R.string.permision_available_contacts,
                        Snackbar.LENGTH_SHORT)
                        .show();

                // The grid is built only when exactly one result came back and it is a grant; any
                // other outcome just shows a message.
                init_phone_video_grid();

            } else {
                // Permission request was denied.
                Snackbar.make(rl_fileview_main, R.string.permissions_not_granted,
                        Snackbar.LENGTH_SHORT)
                        .show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The previous cursor is closed before the field is replaced, so repeated calls after a delete
     * or rename do not leave cursors open. Any exception while querying or building the list is
     * printed and leaves the grid as it was. On every call it also broadcasts a media scan request
     * for the whole external storage root.
     */
    private void init_phone_video_grid() {
        System.gc();
        try {

            String searchParams = "bucket_display_name = ?";
            // String.valueOf turns a missing extra into the text "null", so the query then looks
            // for a bucket with that literal name.
            String[] searchArgs = {String.valueOf(name)};
            if (videocursor != null) {
                videocursor.close();
            }
            videocursor = getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    searchParams, searchArgs, "datetaken DESC");

            setAdapter();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // From KitKat on, the scan-file action is sent; older versions get the media-mounted
        // action instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Copies the path and display name of every cursor row, in date-taken order, into a new list.
     * It then attaches a new Adapter to the grid. With zero rows the screen finishes, which is how
     * deleting the last video closes the folder.
     */
    private void setAdapter() {
        int count = videocursor.getCount();
        if (count > 0) {
            mDataColumnIndex = videocursor.getColumnIndex(MEDIA_DATA);
            int nameColumnIndex = videocursor.getColumnIndex(MEDIA_NAME);
            videocursor.moveToFirst();
            mGalleryModelList = new ArrayList<MediaModel>();
            for (int i = 0; i < count; i++) {
                videocursor.moveToPosition(i);
                String url = videocursor.getString(mDataColumnIndex);
                String file_name = videocursor.getString(nameColumnIndex);
                mGalleryModelList.add(new MediaModel(url, file_name));
            }

            adapter = new Adapter(this);
            gridview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        // The cursor can be closed here because the grid reads only mGalleryModelList, which holds
        // copies of its values.
        if (videocursor != null) {
            videocursor.close();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (videocursor != null) {
            videocursor.close();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * Holds the views of one grid cell while getView fills it in.
     */
    static class ViewHolder {
        TextView txtTitle, txtVideoLength;
        ImageView thumbImage, options;
        LinearLayout ll_root;
    }

    /**
     * Reads the outer mGalleryModelList directly, so it must be created only after setAdapter has
     * filled that list.
     */
    public class Adapter extends BaseAdapter {
        private Context vContext;

        public Adapter(Context c) {
            vContext = c;
        }

        @Override
        public int getCount() {
            return mGalleryModelList.size();
        }

        @Override
        public Object getItem(int position) {
            return mGalleryModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            System.gc();
            // Every call inflates a fresh row, and convertView is not used.
            View grid = LayoutInflater.from(vContext).inflate(R.layout.grid_file_layout, parent, false);
            final ViewHolder holder = new ViewHolder();
            holder.txtTitle = grid.findViewById(R.id.txt_video_name);
            holder.txtVideoLength = grid.findViewById(R.id.txt_video_length_time);
            holder.ll_root = grid.findViewById(R.id.ll_root);
            holder.thumbImage = grid.findViewById(R.id.img_video_thumb);
            holder.options = grid.findViewById(R.id.img_del_rename);

            // The position is stored as a tag so the click handler can copy it into the outer pos
            // for the popup menu handlers.
            holder.options.setTag(position);
            holder.options.setOnClickListener(new View.OnClickListener() {

                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onClick(View v) {
                    pos = Integer.parseInt(v.getTag().toString());

                    PopupMenu popup = new PopupMenu(FileViewActivity.this, v);
                    // This activity implements OnMenuItemClickListener
                    popup.getMenuInflater().inflate(R.menu.popup_menu,
                            popup.getMenu());
                    // Menu choices go to onMenuItemClick, which finds the chosen file through pos.
                    popup.setOnMenuItemClickListener(FileViewActivity.this);
                    popup.show();
                }
            });

            holder.txtTitle.setText(mGalleryModelList.get(position).name);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // The duration is read on the UI thread for each cell each time it is built.
            retriever.setDataSource(vContext, Uri.parse(mGalleryModelList.get(position).url));

            // Duration arrives as milliseconds in a string. For example, 3,725,000 ms gives 1
            // h, 2 min and 5 s and shows "1:2:5", since parts are not zero-padded. A video
            // without a duration shows "0:0:0".
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The retriever is released as soon as the duration string is read, before any parsing
            // that could throw.
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int timeInMillisec = time == null ? 0 : Integer.parseInt(time);

            int TotalHour = (timeInMillisec / (HOUR));
            int TotalMint = ((timeInMillisec % (HOUR)) / (MINUTE));
            int TotalSec = ((timeInMillisec % (MINUTE)) / SECOND);

            holder.txtVideoLength.setText(TotalHour + ":" + TotalMint + ":" + TotalSec);

            // A micro thumbnail is decoded from the file on each getView call; if no thumbnail can
            // be made, the bitmap is null and the image view shows nothing.
            Bitmap bMap = ThumbnailUtils.createVideoThumbnail(mGalleryModelList.get(position).url, MediaStore.Video.Thumbnails.MICRO_KIND);
            holder.thumbImage.setImageBitmap(bMap);
            holder.thumbImage.setTag(position);
            holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local pos hides the field, so starting playback leaves the field set by
                    // the options menu unchanged.
                    int pos = Integer.parseInt(v.getTag().toString());

                    Intent intent = new Intent(FileViewActivity.this, VideoPlayerActivity.class);
                    // The player receives the file path under the "filepath" extra.
                    intent.putExtra("filepath", mGalleryModelList.get(pos).url);
                    startActivity(intent);
                }
            });

            return grid;
        }
    }

    /**
     * Rename opens the rename dialog for the file at pos. Delete first asks for confirmation, and
     * the listener handles both dialog buttons. The method returns false for every item.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_rename:

                File myFile = new File(mGalleryModelList.get(pos).url);
                RenameFile(myFile);
                break;
            case R.id.menu_delete:
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The MediaStore row is removed whether or not the file existed,
                                // but not when the file could not be deleted. The grid is then
                                // re-queried and the screen closes if the folder became empty.
                                File file = new File(mGalleryModelList.get(pos).url);
                                if (file.exists()) {
                                    if (!file.delete()) {
                                        Toast.makeText(FileViewActivity.this, "File could not be deleted.", Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    Toast.makeText(FileViewActivity.this, "File Deleted Succesfully.", Toast.LENGTH_SHORT).show();
                                }

                                deleteFileFromMediaStore(
                                        getContentResolver(),
                                        file);

                                init_phone_video_grid();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(FileViewActivity.this);
                // setCancelable is applied to the dialog returned by show, so back and outside
                // taps cannot dismiss it and the user must choose Yes or No.
                builder.setTitle("Delete File?").setMessage("Are you sure you want to delete the file? You will lose it permanently.")
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show().setCancelable(false);

                break;
        }
        return false;
    }

    /**
     * Asks the media scanner, through a broadcast from this activity, to index the single given
     * file.
     */
    public void addMedia(Context c, File f) {
        Uri contentUri = Uri.fromFile(f);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Removes MediaStore Files rows whose data column equals the file's absolute path exactly,
     * without the canonical-path step that deleteFileFromMediaStore takes.
     */
    private static void removeMedia(Context c, File f) {
        ContentResolver resolver = c.getContentResolver();
        resolver.delete(MediaStore.Files.getContentUri("external"),
                MediaStore.Video.Media.DATA + "=?",
                new String[]{f.getAbsolutePath()});
    }

    /**
     * Deletes the MediaStore Files row for the file, matching the data column on the canonical
     * path first and falling back to the absolute path if resolving fails. If nothing was deleted
     * and the absolute path differs, for instance when the path goes through a symbolic link, it
     * retries with the absolute path. A file with no row deletes nothing and raises no error.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Returns the lower-cased text after the last dot. The dot must be neither the first nor the
     * last character. "clip.MP4" gives "mp4". ".hidden", "a." and "noext" each give an empty
     * string.
     */
    public static String getFileExtension(String f) {
        String ext = "";
        int i = f.lastIndexOf('.');

        if (i > 0 && i < f.length() - 1) {
            ext = f.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    /**
     * Shows a dialog to rename the file at pos in its own folder. Cancel only dismisses the
     * dialog. OK renames the file and updates MediaStore if the rename succeeds. Whether or not
     * the rename succeeds, OK then refreshes the list, restarts this screen with the same bucket
     * name and closes the current instance.
     */
    private void RenameFile(final File file) {
        dialog_rename = new Dialog(this);
        dialog_rename.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_rename.setContentView(R.layout.dialog_rename);
        TextView txt_cancel = dialog_rename.findViewById(R.id.txt_rename_file_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_rename.dismiss();
            }
        });

        edt_rename = dialog_rename.findViewById(R.id.edt_txt_rename_file);
        // The name is offered without its extension; a name with no '.' is offered whole.
        String old_name = mGalleryModelList.get(pos).name;

        edt_rename.setText(old_name.lastIndexOf('.') < 0 ? old_name : old_name.substring(0, old_name.lastIndexOf('.')));

        TextView txt_OK = dialog_rename.findViewById(R.id.txt_rename_file_OK);
        txt_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String newName = edt_rename.getText().toString();

                // The extension, if the file has one, is appended unless the new name already
                // contains ".ext" anywhere. For "a.mp4", "clip" becomes "clip.mp4", but
                // "clip.mp4.bak" stays as typed.
                if (!getFileExtension(file.getName()).isEmpty() && !newName.contains("." + getFileExtension(file.getName()))) {
                    newName = newName + "." + getFileExtension(file.getName());
                }

                // The new file stays in the original file's parent folder; only the name changes.
                File newRenameFile = new File(file.getParent(), newName);
                // If renameTo fails, no message is shown and MediaStore is left as it was, but the
                // screen still refreshes and restarts below.
                if (file.renameTo(newRenameFile)) {
                    Toast.makeText(FileViewActivity.this, "File Rename Succesfully.", Toast.LENGTH_SHORT).show();
                    // The old path's MediaStore row is removed, and a scan is requested for the
                    // new path, so the folder list picks up the new name.
                    removeMedia(FileViewActivity.this, file);
                    addMedia(FileViewActivity.this, newRenameFile);
                }

                init_phone_video_grid();
                setAdapter();

                // A new instance of this screen is started for the same bucket before this one
                // finishes, so the user stays in the folder with a freshly queried grid.
                Intent folderIntent = new Intent(FileViewActivity.this, FileViewActivity.class);
                folderIntent.putExtra("name", name);
                startActivity(folderIntent);

                dialog_rename.dismiss();
                finish();
            }
        });

        dialog_rename.show();

    }
}
