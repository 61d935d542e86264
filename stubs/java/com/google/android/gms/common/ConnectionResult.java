// Stand-in for Google Play services' ConnectionResult (the real one ships only as an Android aar).
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
