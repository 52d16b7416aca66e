package com.google.android.play.core.review;

/**
 * Stand-in for the Play Core in-app review ReviewInfo (outside code no registry serves): the
 * token of one review request.
 */
public abstract class ReviewInfo {
}
