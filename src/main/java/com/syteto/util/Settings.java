/*
 * Persists player preferences in the app's default SharedPreferences: two flags, an app-open
 * counter, the chosen theme number, and a stored name for each control image plus the battery
 * image. getInstance creates one shared object, and each getter or setter reads or writes a single
 * key through pref. Every setter calls commit, which writes to disk on the calling thread before
 * returning. Each string key equals the matching Constant file name without its .png suffix.
 */
package com.syteto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings 
{

	  /**
	   * Created lazily by getInstance and then reused for the life of the process.
	   */
	  private static Settings store;
      private SharedPreferences pref;

      /**
       * These strings are the keys saved on disk. Renaming one leaves earlier saved values under
       * the old key, where the getters no longer find them.
       */
      private String PRE_No_THANKS = "is_false";
      private String PRE_APP_OPEN_COUNTER = "app_open_counter";

      private String PRE_AUDIO_DESELECTED = "audio_deselected";
      private String PRE_BACK_DESELECTED = "back_deselected";
      private String PRE_BACKWARD_DESELECTED = "backward_deselected";
      private String PRE_BRIGHTNESS_DESELECTED = "brightness_deselected";
      private String PRE_FORWARD_DESELECTED = "forward_deselected";
      private String PRE_FULLSCREEN_DESELECTED = "full_screen_deselected";
      private String PRE_LOCK_DESELECTED = "lock_deselected";
      private String PRE_SOUND_DESELECTED = "sound_deselected";
      private String PRE_STOP_DESELECTED = "stop_deselected";
      private String PRE_VIDEO_SETTING_DESELECTED = "video_setting_deselected";

      private String PRE_BATTERY = "battery";

      private String PRE_AUDIO_SELECTED = "audio_selected";
      private String PRE_BACK_SELECTED = "back_selected";
      private String PRE_BACKWARD_SELECTED = "backward_selected";
      private String PRE_BRIGHTNESS_SELECTED = "brightness_selected";
      private String PRE_FORWARD_SELECTED = "forward_selected";
      private String PRE_FULLSCREEN_SELECTED = "full_screen_selected";
      private String PRE_LOCK_SELECTED = "lock_selected";
      private String PRE_SOUND_SELECTED = "sound_selected";
      private String PRE_STOP_SELECTED = "stop_selected";
      private String PRE_VIDEO_SETTING_SELECTED = "video_setting_selected";

      private String PRE_THEME_NO = "theme_no";

      private String PRE_IS_FIRST = "is_first";

      /**
       * Private, so callers obtain the object only through getInstance.
       */
      private Settings(Context context)
      {
          pref = PreferenceManager.getDefaultSharedPreferences(context);
      }

    /**
     * Only the first call's Context is used to open the preferences. Later calls return the same
     * object and ignore their argument.
     */
    public static Settings getInstance(Context context)
    {
        if (store == null)
        {
            store = new Settings(context);
        }
        return store;
    }

    public void setIsFirst(boolean val)
    {
        // commit blocks until the write completes, and its boolean result is not passed back to
        // the caller.
        pref.edit().putBoolean(PRE_IS_FIRST, val).commit();
    }

    public boolean getIsFirst()
    {
        // Reads false until setIsFirst has stored a value.
        return  pref.getBoolean(PRE_IS_FIRST, false);
    }

    public void setNoThanks(boolean val)
    {
        // The flag is stored under the key is_false whatever value is passed.
        pref.edit().putBoolean(PRE_No_THANKS, val).commit();
    }

    public boolean getNoThanks()
    {
        // Reads false until setNoThanks has stored a value.
        return pref.getBoolean(PRE_No_THANKS, false);
    }

    public void setAppOpenCounter(int val)
    {
        pref.edit().putInt(PRE_APP_OPEN_COUNTER, val).commit();
    }

    public int getAppOpenCounter()
    {
        // An unset counter reads as 1, not 0, so a caller that adds one to the first read stores
        // 2.
        return pref.getInt(PRE_APP_OPEN_COUNTER,1);
    }

    public void setThemeNo(int val)
    {
        pref.edit().putInt(PRE_THEME_NO, val).commit();
    }

    public int getThemeNo()
    {
        // Reads 0 until setThemeNo has stored a value.
        return  pref.getInt(PRE_THEME_NO, 
        		0);
    }

    /**
     * Every string setter below follows this shape: one putString under its own key, committed at
     * once. Passing null to putString removes the key, so the paired getter then returns its
     * default.
     */
    public void setAudioDeselected(String val)
    {
        pref.edit().putString(PRE_AUDIO_DESELECTED, val).commit();
    }

    public String getAudioDeselected()
    {
        // Every string getter below returns the default given in its call when its key is absent,
        // so callers can't tell an unset key from one holding that same value.
        return pref.getString(PRE_AUDIO_DESELECTED, "");
    }

    /**
     * Selected and deselected names use separate keys, so storing one leaves the other unchanged.
     */
    public void setAudioSelected(String val)
    {
        pref.edit().putString(PRE_AUDIO_SELECTED, val).commit();
    }

    public String getAudioSelected()
    {
        return pref.getString(PRE_AUDIO_SELECTED, "");
    }


    public void setBackDeselected(String val)
    {
        pref.edit().putString(PRE_BACK_DESELECTED, val).commit();
    }


    public String getBackDeselected()
    {
        return pref.getString(PRE_BACK_DESELECTED, "");
    }


    public void setBackSelected(String val)
    {
        pref.edit().putString(PRE_BACK_SELECTED, val).commit();
    }

    public String getBackSelected()
    {
        return pref.getString(PRE_BACK_SELECTED, "");
    }


    public void setBackwardDeselected(String val)
    {
        pref.edit().putString(PRE_BACKWARD_DESELECTED, val).commit();
    }


    public String getBackwardDeselected()
    {
        return pref.getString(PRE_BACKWARD_DESELECTED, "");
    }


    public void setBackwardSelected(String val)
    {
        pref.edit().putString(PRE_BACKWARD_SELECTED, val).commit();
    }


    public String getBackwardSelected()
    {
        return pref.getString(PRE_BACKWARD_SELECTED, "");
    }


    /**
     * Battery has a single key, unlike the controls, which each keep a selected and a deselected
     * name.
     */
    public void setBattery(String val)
    {
        pref.edit().putString(PRE_BATTERY, val).commit();
    }


    public String getBattery()
    {
        return pref.getString(PRE_BATTERY, "");
    }


    public void setBrightnessDeselected(String val)
    {
        pref.edit().putString(PRE_BRIGHTNESS_DESELECTED, val).commit();
    }

    public String getBrightnessDeselected()
    {
        return pref.getString(PRE_BRIGHTNESS_DESELECTED, "");
    }


    public void setBrightnessSelected(String val)
    {
        pref.edit().putString(PRE_BRIGHTNESS_SELECTED, val).commit();
    }


    public String getBrightnessSelected()
    {
        return pref.getString(PRE_BRIGHTNESS_SELECTED, "");
    }


    public void setForwardDeselected(String val)
    {
        pref.edit().putString(PRE_FORWARD_DESELECTED, val).commit();
    }


    public String getForwardDeselected()
    {
        return pref.getString(PRE_FORWARD_DESELECTED, "");
    }


    public void setForwardSelected(String val)
    {
        pref.edit().putString(PRE_FORWARD_SELECTED, val).commit();
    }


    public String getForwardSelected()
    {
        return pref.getString(PRE_FORWARD_SELECTED,"");
    }


    /**
     * The key spells full_screen with an underscore, matching the Constant file name rather than
     * the method name.
     */
    public void setFullScreenDeselected(String val)
    {
        pref.edit().putString(PRE_FULLSCREEN_DESELECTED, val).commit();
    }


    public String getFullScreenDeselected()
    {
        return pref.getString(PRE_FULLSCREEN_DESELECTED, "");
    }


    public void setFullScreenSelected(String val)
    {
        pref.edit().putString(PRE_FULLSCREEN_SELECTED, val).commit();
    }


    public String getFullScreenSelected()
    {
        return pref.getString(PRE_FULLSCREEN_SELECTED, "");
    }


    public void setLockDeselected(String val)
    {
        pref.edit().putString(PRE_LOCK_DESELECTED, val).commit();
    }


    public String getLockDeselected()
    {
        return pref.getString(PRE_LOCK_DESELECTED, "");
    }


    public void setLockSelected(String val)
    {
        pref.edit().putString(PRE_LOCK_SELECTED, val).commit();
    }


    public String getLockSelected()
    {
        return pref.getString(PRE_LOCK_SELECTED, "");
    }


    public void setSoundDeselected(String val)
    {
        pref.edit().putString(PRE_SOUND_DESELECTED, val).commit();
    }


    public String getSoundDeselected()
    {
        return pref.getString(PRE_SOUND_DESELECTED, "");
    }


    public void setSoundSelected(String val)
    {
        pref.edit().putString(PRE_SOUND_SELECTED, val).commit();
    }


    public String getSoundSelected()
    {
        return pref.getString(PRE_SOUND_SELECTED, "");
    }


    public void setStopDeselected(String val)
    {
        pref.edit().putString(PRE_STOP_DESELECTED, val).commit();
    }


    public String getStopDeselected()
    {
        return pref.getString(PRE_STOP_DESELECTED, "");
    }


    public void setStopSelected(String val)
    {
        pref.edit().putString(PRE_STOP_SELECTED, val).commit();
    }


    public String getStopSelected()
    {
        return pref.getString(PRE_STOP_SELECTED, "");
    }


    public void setVideoSettingDeselected(String val)
    {
        pref.edit().putString(PRE_VIDEO_SETTING_DESELECTED, val).commit();
    }


    public String getVideoSettingDeselected()
    {
        return pref.getString(PRE_VIDEO_SETTING_DESELECTED, "");
    }


    public void setVideoSettingSelected(String val)
    {
        // Last of the pairs. Like the others, it overwrites any earlier value under the same key.
        pref.edit().putString(PRE_VIDEO_SETTING_SELECTED,val).commit();
    }


    public String getVideoSettingSelected()
    {
        // Reads the value stored by setVideoSettingSelected, or the default if nothing was stored.
        return pref.getString(PRE_VIDEO_SETTING_SELECTED, "");
    }
}
