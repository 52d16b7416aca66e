package com.google.android.gms.internal.consent_sdk;

import android.os.Handler;
import android.webkit.WebView;

import app.core.ConsentApp;
import app.core.LogEvent;

/**
 * Stand-in for the consent SDK's form web view: a WebView on the application, with the handler
 * and the event the form reports.
 */
public final class zzbx extends WebView {
    public final Handler handler;
    public final LogEvent dependency;

    public zzbx(ConsentApp app, Handler handler, LogEvent dependency) {
        super(app.application);
        this.handler = handler;
        this.dependency = dependency;
    }
}
