// Stand-in for the Google Mobile Ads SDK's error; the stand-in gives one only where a test sets it.
package com.google.android.gms.ads;

/**
 * Carries no code, message or domain, unlike the SDK's AdError.
 */
public class AdError { }
