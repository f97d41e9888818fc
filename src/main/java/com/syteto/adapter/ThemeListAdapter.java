/*
 * Builds the theme picker list and applies the chosen theme. Each row shows a resized sample image
 * from Constant.theme_samples and the name at the same index in Constant.theme_names. It also
 * shows either a selected marker or an apply button, depending on whether the stored theme number
 * equals the row position. Tapping apply calls saveInPrefs with that position. saveInPrefs stores
 * the number, loads paired button bitmaps and a battery bitmap from the asset folder for that
 * theme, saves each as base64 through Settings, then closes the host activity. Settings is the
 * shared state: getView reads it and saveInPrefs writes it.
 */
package com.syteto.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syteto.hdvideoplayer.R;
import com.syteto.util.Constant;
import com.syteto.util.Settings;
import com.syteto.util.comman;

public class ThemeListAdapter extends BaseAdapter {

    Context vContext;
    Activity activity;
    /**
     * Rebuilt on every saveInPrefs call, with one slot per entry of the matching Constant name
     * array; index i of both arrays belongs to the same button.
     */
    Bitmap[] bitmap_selected,bitmap_deselected;
    /**
     * Prefix of the per-theme asset folder; position 3 gives the folder "theme_3/".
     */
    String theme="theme_";
    Settings settings;

    /**
     * The Activity is needed separately from the Context because the resize helper takes it and
     * saveInPrefs finishes it once a theme is stored.
     */
    public ThemeListAdapter(Context c,Activity a) {
        vContext = c;
        activity=a;
        settings=Settings.getInstance(c);
    }

    @Override
    public int getCount() {
        // The row count follows theme_samples, so theme_names must be at least as long, since
        // getView indexes both with the same position.
        return Constant.theme_samples.length;
    }

    @Override
    public Object getItem(int position) {
        return Constant.theme_samples[position];
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row, and convertView is not used.
        View grid = LayoutInflater.from(vContext).inflate(R.layout.list_theme_layout, parent, false);
        final ViewHolder holder = new ViewHolder();
        holder.img_theme = grid.findViewById(R.id.img_theme);
        holder.img_theme_selected = grid.findViewById(R.id.img_theme_selected_icon);
        holder.txt_theme_name = grid.findViewById(R.id.txt_theme_name);
        holder.txt_apply_theme = grid.findViewById(R.id.txt_apply_theme);

        // The sample drawable is decoded and resized again on every getView call, because rows are
        // never reused.
        Bitmap bitmap = BitmapFactory.decodeResource(vContext.getResources(), Constant.theme_samples[position]);
        holder.img_theme.setImageBitmap(comman.getResizeBitmap(bitmap, activity, vContext, true));

        holder.txt_theme_name.setText(Constant.theme_names[position]);

        // Theme numbers are list positions, so the row whose index equals the stored number is the
        // one marked as current and has no apply button.
        if(settings.getThemeNo() == position) {
            holder.img_theme_selected.setVisibility(View.VISIBLE);
            holder.txt_apply_theme.setVisibility(View.GONE);
        } else {
            holder.img_theme_selected.setVisibility(View.GONE);
            holder.txt_apply_theme.setVisibility(View.VISIBLE);
        }

        // The position travels on the view's tag and is parsed back in onClick, so the listener
        // needs nothing from this call's scope.
        holder.txt_apply_theme.setTag(position);
        holder.txt_apply_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos=Integer.parseInt(view.getTag().toString());
                saveInPrefs(pos);
            }
        });

        return grid;
    }

    static class ViewHolder {
        ImageView img_theme,img_theme_selected;
        TextView txt_theme_name,txt_apply_theme;
    }

	/**
	 * Stores the theme number before loading any images. Then, for each index i, it loads the
	 * deselected and selected image named at i from the folder "theme_<pos>/". Both are resized
	 * and saved as base64 strings under fixed keys. The loop reads THEME_NUM_SELECTED_ITEM with
	 * the deselected array's length, so the selected array must be at least as long. The fixed
	 * indices 0 to 9 below need at least ten entries in each.
	 */
	public void saveInPrefs(int pos) {
		settings.setThemeNo(pos);
		//setting button images
		  bitmap_deselected= new Bitmap[Constant.THEME_NUM_DESELECTED_ITEM.length];
	      bitmap_selected= new Bitmap[Constant.THEME_NUM_SELECTED_ITEM.length];
	   
	      for (int i=0;i< Constant.THEME_NUM_DESELECTED_ITEM.length;i++){
	          String assetPath = theme+pos+"/"+Constant.THEME_NUM_DESELECTED_ITEM[i];
	          bitmap_deselected[i]= comman.getResize(comman.getBitmapFromAsset(vContext, assetPath), vContext);
	          
	          String Path=theme+pos+"/"+Constant.THEME_NUM_SELECTED_ITEM[i];
		      bitmap_selected[i]= comman.getResize(comman.getBitmapFromAsset(vContext, Path), vContext);
	      }
	   
		// Index order decides which button gets which image: 0 audio, 1 back, 2 backward, 3
		// brightness, 4 forward, 5 full screen, 6 lock, 7 sound, 8 stop, 9 video setting.
		settings.setAudioDeselected(comman.encodeTobase64(bitmap_deselected[0]));
        settings.setAudioSelected(comman.encodeTobase64(bitmap_selected[0]));
        settings.setBackDeselected(comman.encodeTobase64(bitmap_deselected[1]));
        settings.setBackSelected(comman.encodeTobase64(bitmap_selected[1]));
        settings.setBackwardDeselected(comman.encodeTobase64(bitmap_deselected[2]));
        settings.setBackwardSelected(comman.encodeTobase64(bitmap_selected[2]));
        settings.setBrightnessDeselected(comman.encodeTobase64(bitmap_deselected[3]));
        settings.setBrightnessSelected(comman.encodeTobase64(bitmap_selected[3]));
        settings.setForwardDeselected(comman.encodeTobase64(bitmap_deselected[4]));
        settings.setForwardSelected(comman.encodeTobase64(bitmap_selected[4]));
        settings.setFullScreenDeselected(comman.encodeTobase64(bitmap_deselected[5]));
        settings.setFullScreenSelected(comman.encodeTobase64(bitmap_selected[5]));
        settings.setLockDeselected(comman.encodeTobase64(bitmap_deselected[6]));
        settings.setLockSelected(comman.encodeTobase64(bitmap_selected[6]));
        settings.setSoundDeselected(comman.encodeTobase64(bitmap_deselected[7]));
        settings.setSoundSelected(comman.encodeTobase64(bitmap_selected[7]));
        settings.setStopDeselected(comman.encodeTobase64(bitmap_deselected[8]));
        settings.setStopSelected(comman.encodeTobase64(bitmap_selected[8]));
        settings.setVideoSettingDeselected(comman.encodeTobase64(bitmap_deselected[9]));
        settings.setVideoSettingSelected(comman.encodeTobase64(bitmap_selected[9]));
       
        //setting battery image
        String Path_battery=theme+pos+"/battery.png";
        // The battery image sits outside the paired arrays and is read from a fixed file name in
        // the same theme folder.
        Bitmap bit_battery= comman.getResize(comman.getBitmapFromAsset(vContext, Path_battery), vContext);
        settings.setBattery(comman.encodeTobase64(bit_battery));
       
        Toast.makeText(vContext,"Theme setted sucessfully.",Toast.LENGTH_SHORT).show();
        // Finishing the host activity returns the user to the previous screen once every image is
        // stored.
        activity.finish();
	}
 
}
