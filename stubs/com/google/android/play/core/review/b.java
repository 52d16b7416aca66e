package com.google.android.play.core.review;

import app.core.ReviewHolder;
import app.core.Scheduler;

/**
 * Stand-in for the Play Core in-app review manager (outside code no registry serves): launches
 * the review flow for a review request. No implementation is bundled; the app gets none.
 */
public abstract class b {
    public abstract Scheduler a(ReviewHolder holder, ReviewInfo reviewInfo);
}
