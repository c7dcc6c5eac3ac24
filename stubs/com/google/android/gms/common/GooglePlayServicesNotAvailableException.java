/*
 * Stand-in for Google Play services' exception (an ad service, not to be had here): Play services
 * are missing.
 */
package com.google.android.gms.common;

/**
 * Holds no errorCode, unlike Play services' class.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
