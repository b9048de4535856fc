// Stand-in for com.google.android.gms.ads.reward.RewardItem (Google Mobile Ads SDK 17.x): the app uses it only as a type.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
