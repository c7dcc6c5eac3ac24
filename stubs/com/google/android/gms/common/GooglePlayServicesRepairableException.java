/*
 * Stand-in for Google Play services' exception (an ad service, not to be had here): Play services
 * are out of order for now.
 */
package com.google.android.gms.common;

/**
 * Lacks getConnectionStatusCode, unlike Play services' class.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
