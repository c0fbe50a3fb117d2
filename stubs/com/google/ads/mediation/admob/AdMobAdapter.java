// Stand-in for AdMob's mediation adapter class; only the class object is used, as the key for
// AdRequest.Builder.addNetworkExtrasBundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
