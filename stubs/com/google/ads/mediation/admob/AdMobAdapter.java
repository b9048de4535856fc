// Stand-in for com.google.ads.mediation.admob.AdMobAdapter (Google Mobile Ads SDK 17.x): used only as a class literal.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
