package com.MelbeRio.TattooPhotoEditor.helpers;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/** Prepares an interstitial ad for the ad unit and keeps the last one prepared for getAd(). */
public class AdmobManager {

    private static InterstitialAd ad;
    private final Context context;
    private final String adUnitId;

    public AdmobManager(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public static InterstitialAd getAd() {
        return ad;
    }

    public void createAd() {
        InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(adUnitId);
        interstitial.loadAd();
        ad = interstitial;
    }
}
