package app.core;

import android.os.Trace;

/**
 * Helper class for tracing operations with Android's systrace.
 */
public abstract class TraceUtil implements AutoCloseable {

  /** Begins a traced section; names longer than 127 characters are cut and end in "...". */
  public static void beginSection(final String sectionName) {
    final String maxLengthTrackFile = sectionName.length() > 127 ?
            sectionName.substring(0, 124).concat("...")
            : sectionName;
    Trace.beginSection(maxLengthTrackFile);
  }
}
