// Stand-in for the ad service's listener (not served).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
