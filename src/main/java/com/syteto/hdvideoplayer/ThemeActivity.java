/*
 * Shows the theme picker screen. It fills a list with a ThemeListAdapter and shows a banner ad
 * slot. The slot is either loaded or hidden, depending on comman.isStoreVersion.
 */
package com.syteto.hdvideoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syteto.adapter.ThemeListAdapter;
import com.syteto.util.comman;

public class ThemeActivity extends Activity
{
    ListView list_theme;
    ThemeListAdapter adapter_theme;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actiivty_theme);

        list_theme = findViewById(R.id.list_theme);
        adapter_theme = new ThemeListAdapter(this, this);
        list_theme.setAdapter(adapter_theme);

        loadAds();
    }

    private void loadAds()
    {
        // Both branches expect R.id.adView in the layout. In the other branch the view is set to
        // INVISIBLE rather than GONE, so it still takes up its space in the layout.
        if (comman.isStoreVersion(this))
        {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mAdView.loadAd(adRequest);
        }
        else
        {
            AdView mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.INVISIBLE);
        }
    }
}
