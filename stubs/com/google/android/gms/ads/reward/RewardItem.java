/*
 * Stand-in for Google Mobile Ads, which no package registry here serves.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
