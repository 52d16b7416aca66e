package com.google.android.gms.internal.consent_sdk;

// SKELETON
public class zzbx {
}
