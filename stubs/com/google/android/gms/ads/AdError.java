// Stand-in for the Google Mobile Ads SDK's error; the stand-in never fails.
package com.google.android.gms.ads;

public class AdError { }
