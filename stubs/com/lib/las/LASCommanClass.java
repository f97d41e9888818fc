package com.lib.las;

import android.content.Context;

import com.lib.json.JSONExitApps;
import com.lib.json.JSONSpecialApps;

import java.util.ArrayList;

/**
 * Stand-in for the client of the maker's ad server. There is no such server here: the update
 * check answers false, the exit list comes back empty, and a hit is sent nowhere.
 */
public class LASCommanClass {

    public interface OnLASCommanClassListener {
        void onResultDownlaodUpdate(boolean isSuccess);

        void onResultSpecialAdList(String Msg, ArrayList<JSONSpecialApps> list_special_ads, String ImgUrl);

        void onResultExitAdList(String Msg, ArrayList<JSONExitApps> list_ad);
    }

    private final OnLASCommanClassListener listener;

    public LASCommanClass(Context context, OnLASCommanClassListener listener) {
        this.listener = listener;
    }

    public void callDownloadUpdate(String appId) {
        listener.onResultDownlaodUpdate(false);
    }

    public void callExitApps(String appId) {
        listener.onResultExitAdList("no ad server", new ArrayList<JSONExitApps>());
    }

    public void callHitAdsAPI(String appId, String hitAppId, String type) {
    }
}
