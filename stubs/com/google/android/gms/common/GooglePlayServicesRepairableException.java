// Stand-in for Play services' exception, declared by the AdvertisingIdClient stand-in.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
