// Stand-in for Google Mobile Ads' AdMob adapter (an ad service, not rebuilt): the key of a
// request's extras bundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
