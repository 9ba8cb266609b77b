/*
 * One advertised game, filled from the server reply or read back through Gson from the cached
 * JSON, so its fields must keep their names for stored lists to load.
 */
package com.dralavia.guessthepicture_arm.housing_ad;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class HousingData implements Comparable<HousingData> {
	String mSmallImageLink;
	String mLargeImageLink;
	public String mWebUrl;
	public String mAppName;
	public boolean mIsAppWasInstalledBefore = false;
	public int mCoinValue;
	public int mProbability;
	Bitmap mBitmap;

	/**
	 * Orders games by descending probability: for this 10 and o 30 the result is 20, so this sorts
	 * after o.
	 */
	@Override
	public int compareTo(@NonNull HousingData o) {
		return o.mProbability - mProbability;
	}

	@Override
	public String toString() {
		return mAppName + ", prob = " + mProbability + ", wasInstalled = " + mIsAppWasInstalledBefore;
	}
}
