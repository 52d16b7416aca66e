/*
 * Accessibility service base that does nothing on interruption, leaving event handling to
 * subclasses.
 */
package lib3c.services;

import android.accessibilityservice.AccessibilityService;

public abstract class accessibility_service extends AccessibilityService {
    @Override
    public void onInterrupt() {
    }
}
