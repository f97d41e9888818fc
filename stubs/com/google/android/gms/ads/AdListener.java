package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener, which no registry here serves. As no ad is ever shown,
 * nothing calls it.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
