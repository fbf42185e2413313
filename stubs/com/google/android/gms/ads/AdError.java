package com.google.android.gms.ads;

/** Stand-in for the ads SDK's AdError: no ad service runs here, so no ad ever fails to show. */
public class AdError {
}
