// Stand-in for Google Mobile Ads' RewardItem (ad service not available here); see stubs/README.md.
// The stand-in rewarded video always pays type "coins", amount 10.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
