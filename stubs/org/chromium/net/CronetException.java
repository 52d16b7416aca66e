package org.chromium.net;

// SKELETON
public class CronetException {
}
