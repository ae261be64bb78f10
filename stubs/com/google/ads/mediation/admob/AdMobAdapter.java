package com.google.ads.mediation.admob;

/**
 * Stand-in for the ad SDK's AdMob adapter: only its class is used, as the key of a request's network
 * extras.
 */
public final class AdMobAdapter {
}
