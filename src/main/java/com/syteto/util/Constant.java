/*
 * Shared constants for the player and its themes: PNG file names for each on-screen control in a
 * deselected and a selected state, three parallel theme tables, and a few numbers. Nothing here is
 * computed, and the arrays are built from the string constants when the class loads. Code that
 * pairs a control's two images relies on both asset arrays listing controls in the same order.
 * Code that shows a theme relies on the three theme arrays sharing one index.
 */
package com.syteto.util;

import com.syteto.hdvideoplayer.R;

public class Constant
{
	public static final String STOP_DESELECTED ="stop_deselected.png";
	public static final String SOUND_DESELECTED ="sound_deselected.png";
	public static final String BACKWARD_DESELECTED ="backward_deselected.png";
	public static final String BRIGHTNESS_DESELECTED ="brightness_deselected.png";
	public static final String AUDIO_DESELECTED ="audio_deselected.png";
	public static final String FORWARD_DESELECTED ="forward_deselected.png";
	public static final String VIDEO_SETTING_DESELECTED ="video_setting_deselected.png";
	public static final int VOLUME_PROGRESS =2;
	public static final String BACK_DESELECTED ="back_deselected.png";
	public static final String LOCK_DESELECTED ="lock_deselected.png";
	public static final int BRIGHTNESS_PROGRESS=50;
	public static final String FULLSCREEN_DESELECTED ="full_screen_deselected.png";

	public static final String BATTERY ="battery.png";

	public static final String STOP_SELECTED ="stop_selected.png";
	public static final String SOUND_SELECTED ="sound_selected.png";
	public static final String BACKWARD_SELECTED ="backward_selected.png";
	public static final String BRIGHTNESS_SELECTED ="brightness_selected.png";
	public static final String AUDIO_SELECTED ="audio_selected.png";
	public static final String FORWARD_SELECTED ="forward_selected.png";
	public static final String VIDEO_SETTING_SELECTED ="video_setting_selected.png";
	public static final String BACK_SELECTED ="back_selected.png";
	public static final String LOCK_SELECTED ="lock_selected.png";
	public static final String FULLSCREEN_SELECTED ="full_screen_selected.png";

	/**
	 * Ten file names in this order: audio, back, backward, brightness, forward, full screen, lock,
	 * sound, stop, video setting. BATTERY has no selected variant and is not in either array.
	 */
	public static final String[] THEME_NUM_DESELECTED_ITEM =new String[]{AUDIO_DESELECTED,BACK_DESELECTED,BACKWARD_DESELECTED,BRIGHTNESS_DESELECTED,FORWARD_DESELECTED,FULLSCREEN_DESELECTED,LOCK_DESELECTED,SOUND_DESELECTED,STOP_DESELECTED,VIDEO_SETTING_DESELECTED};
	/**
	 * Same order as the deselected array, so index 2 gives backward_selected.png against
	 * backward_deselected.png. Reordering one array without the other pairs the wrong images.
	 */
	public static final String[] THEME_NUM_SELECTED_ITEM =new String[]{AUDIO_SELECTED,BACK_SELECTED,BACKWARD_SELECTED,BRIGHTNESS_SELECTED,FORWARD_SELECTED,FULLSCREEN_SELECTED,LOCK_SELECTED,SOUND_SELECTED,STOP_SELECTED,VIDEO_SETTING_SELECTED};
	public static final int count = 8;
	
	/**
	 * Index i of theme_names, theme_samples and theme_layout describes one theme. For example,
	 * index 0 is "Age" with R.drawable.theme_1 and R.layout.layout_theme_1. All three hold ten
	 * entries, so a new theme must be appended to each.
	 */
	public static final String[] theme_names=new String[]{"Age","Black angel","Cute Teddy","Life","Cool","Forest","Sunshine","Dragon","Seashore","Princess"};
	public static int[] theme_samples=new int[]{R.drawable.theme_1,R.drawable.theme_2,R.drawable.theme_3,R.drawable.theme_4,R.drawable.theme_5,R.drawable.theme_6,R.drawable.theme_7,R.drawable.theme_8,R.drawable.theme_9,R.drawable.theme_10};
	public static int[] theme_layout=new int[]{R.layout.layout_theme_1,R.layout.layout_theme_2,R.layout.layout_theme_3,R.layout.layout_theme_4,R.layout.layout_theme_5,R.layout.layout_theme_6,R.layout.layout_theme_7,R.layout.layout_theme_8,R.layout.layout_theme_9,R.layout.layout_theme_10};

    public static final String URL_PRIVACY_POLICY = "http://privacy.example/privacy.html";
    public static final int LAUNCH_UNTIL_PROMPT = 2;
    public static final int SHOW_UNTIL_PROMPT = 5;
}
