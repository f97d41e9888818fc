/*
 * Robolectric tests for the theme screen. The first test opens it from the main screen's settings
 * popup. The second sets a saved theme number, then checks that the ten-row list marks only that
 * row as selected. It then applies another row, which must store that theme's number and icons in
 * the shared Settings, show a toast and finish the screen. Each test first runs the Media helpers'
 * install and storage grant.
 */
package com.syteto.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syteto.util.Settings;
import com.syteto.util.comman;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    private Settings settings;

    @Before
    public void setUp() throws Exception {
        Media.install();
        Media.grantStorage();
        // The same Settings instance the app uses, so values written here are what the activities
        // read, and the other way round.
        settings = Settings.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void mainMenuThemeItemOpensTheThemeScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_main_setting).performClick();
        // Triggers the popup's item as if it were tapped; the activity answers by starting the
        // next activity, which the shadow records.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.main_settings, 0);
        assertEquals(ThemeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listMarksTheSavedThemeAndApplyStoresAnotherOnesIcons() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Read after the main screen has run, so the later assertNotEquals checks that applying
        // theme 5 replaced whatever audio icon stood then.
        String defaultAudio = settings.getAudioDeselected();
        // Saved before the theme screen is built, so its list is created with theme 2 as the
        // current one.
        settings.setThemeNo(2);
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_theme);
        assertEquals(10, list.getAdapter().getCount());

        // A null convertView makes the adapter inflate a fresh row for position 2.
        View saved = list.getAdapter().getView(2, null, list);
        assertEquals("Cute Teddy", ((TextView) saved.findViewById(R.id.txt_theme_name)).getText().toString());
        assertEquals(View.VISIBLE, saved.findViewById(R.id.img_theme_selected_icon).getVisibility());
        assertEquals(View.GONE, saved.findViewById(R.id.txt_apply_theme).getVisibility());
        View other = list.getAdapter().getView(5, null, list);
        assertEquals(View.GONE, other.findViewById(R.id.img_theme_selected_icon).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.txt_apply_theme).getVisibility());

        // Applying row 5 must save 5 as the theme number, replace the audio icon, store a battery
        // icon that decodes as Base64, show the toast and finish.
        other.findViewById(R.id.txt_apply_theme).performClick();
        assertEquals(5, settings.getThemeNo());
        assertNotEquals(defaultAudio, settings.getAudioDeselected());
        assertNotNull(comman.decodeBase64(settings.getBattery()));
        // The toast text is compared character for character with what the activity shows.
        assertEquals("Theme setted sucessfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
