/*
 * Backs the folder grid, with one row per BucketEntry in the list passed in, which is held by
 * reference rather than copied. Each row shows the bucket name and a fixed folder icon. It also
 * shows how many MediaStore videos have a bucket_display_name equal to that name. The count comes
 * from a fresh content query each time getView builds a row.
 */
package com.syteto.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteto.hdvideoplayer.R;
import com.syteto.util.BucketEntry;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {
    private Context vContext;
    ArrayList<BucketEntry> array_video;

    public VideoListAdapter(Context c, ArrayList<BucketEntry> array_bucket_entry) {
        vContext = c;
        array_video = array_bucket_entry;
    }

    @Override
    public int getCount() {
        return array_video.size();
    }

    @Override
    public Object getItem(int position) {
        return array_video.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A garbage collection is requested before each row is built.
        System.gc();
        // Every call inflates a fresh row, and convertView is not used.
        View grid = LayoutInflater.from(vContext).inflate(R.layout.grid_video_layout, parent, false);
        final ViewHolder holder = new ViewHolder();
        holder.txt_folder_name = grid.findViewById(R.id.txt_folder_name);
        holder.thumbImage = grid.findViewById(R.id.img_folder_icon);
        holder.txt_total_video = grid.findViewById(R.id.txt_video_count);

        holder.txt_folder_name.setText(array_video.get(position).bucketName);
        holder.thumbImage.setImageResource(R.drawable.folder);

        // If the query throws, or returns a null cursor so that getCount raises a
        // NullPointerException, the error is printed and the count text keeps the layout's
        // default.
        try {
            String searchParams = "bucket_display_name = ?";
            String[] searchArgs = {String.valueOf(array_video.get(position).bucketName)};
            // The bucket name is passed as a selection argument rather than joined into the
            // selection string. Only the row count of the result is used, so the sort order has no
            // effect on what is shown.
            Cursor videocursor = vContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, searchParams, searchArgs, "datetaken DESC");
            int totalvideos = videocursor.getCount();
            // Picks the singular only for exactly one video: 1 gives "1 video", while 0 and 2 give
            // "0 videos" and "2 videos".
            if (totalvideos == 1) {
                holder.txt_total_video.setText(totalvideos + " video");
            } else {
                holder.txt_total_video.setText(totalvideos + " videos");
            }
            videocursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return grid;
    }

    static class ViewHolder {
        TextView txt_folder_name, txt_total_video;
        ImageView thumbImage;
    }

}
