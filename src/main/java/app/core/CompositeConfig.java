/*
 * Bundles many small, unrelated behaviours behind one class whose int mode picks among them. These
 * include protobuf unknown-field parsing, a binary search over a newline-separated suffix list,
 * view visibility mapping and enum lookup by number. Alongside them sit profile-installer logging,
 * a scheduler configuration factory, a clock, and fixed WebView start-up and speculative-loading
 * answers. The static helpers share no state, and instance methods read only mode, so one instance
 * can serve every interface it implements. get builds a separate mode-22 instance as its clock, so
 * scheduler timestamps come from the wall-clock branch of getTimestampMillis.
 */
package app.core;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.webkit.WebViewStartUpResult;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.chromium.support_lib_boundary.SpeculativeLoadingConfigBoundaryInterface;
import org.chromium.support_lib_boundary.SpeculativeLoadingParametersBoundaryInterface;

public class CompositeConfig
  implements EnumLookup, SplitStrategy, InstallDiagnostics, ConfigProvider, SpeculativeLoadingConfigBoundaryInterface, SpeculativeLoadingParametersBoundaryInterface, ScrollFeedbackListener, CharPredicate, WebViewStartUpResult, Clock, StartPolicy
{
  public static CompositeConfig instance;
  /**
   * Set per instance and read by enumForNumber, getTimestampMillis and toString: 20 selects the
   * boot clock, 28 the population enum, 15 and 16 the sharing names, and any other value the
   * default branches.
   */
  public final int mode;
  
  public CompositeConfig(int mode)
  {
    this.mode = mode;
  }
  
  /**
   * Both arguments are ignored; the instance always gets mode 3, which falls into the default
   * branch of every mode switch.
   */
  public CompositeConfig(ConfigSource source, int value)
  {
    this.mode = 3;
  }
  
  /**
   * Lazily replaces the sentinel bm3.f held by the message with the result of bm3.b() and writes
   * it back, so later calls on the same message return that same object instead of the sentinel.
   */
  public static dramerex.bm3 getUnknownFields(Object message)
  {
    dramerex.cu0 lite = (dramerex.cu0)message;
    dramerex.bm3 fields = lite.b;
    if (fields == dramerex.bm3.f)
    {
      fields = dramerex.bm3.b();
      lite.b = fields;
    }
    return fields;
  }
  
  // Stores the field under the reader's current tag; returns false on an end-group tag or error.
  public static boolean parseUnknownField(int depth, FieldReader reader, Object unknownFields)
    throws IOException
  {
    // A tag packs fieldNumber << 3 | wireType; for example, tag 26 (0x1A) gives field 3 with wire
    // type 2, a length-delimited value.
    int tag = reader.tag;
    dramerex.tu input = reader.input;
    int fieldNumber = tag >>> 3;
    int wireType = tag & 0x7;
    // Wire types follow protobuf: 0 varint, 1 fixed64, 2 length-delimited, 3 start group, 4 end
    // group, 5 fixed32. Each stored value is keyed by the rebuilt tag, so it can be written back
    // with the same field number and type.
    if (wireType != 0)
    {
      if (wireType != 1)
      {
        if (wireType != 2)
        {
          if (wireType != 3)
          {
            if (wireType != 4)
            {
              if (wireType == 5)
              {
                reader.requireWireType(5);
                int value = input.h();
                ((dramerex.bm3)unknownFields).a(5 | fieldNumber << 3, Integer.valueOf(value));
                return true;
              }
              // Wire types 6 and 7 reach this point; if the error helper returns, the method ends
              // with false at the shared return below.
              Errors.invalidWireType();
            }
            else
            {
              // Inside a nested call, an end-group tag returns false so the enclosing group loop
              // stops and checks the tag. At depth 0 no group is open, so the tag is reported as
              // an error.
              if (depth != 0) {
                return false;
              }
              Errors.invalidProtocolBuffer("Protocol message end-group tag did not match expected tag.");
            }
          }
          else
          {
            dramerex.bm3 group = dramerex.bm3.b();
            int shiftedNumber = fieldNumber << 3;
            // For field 2 the start tag is 19 and the expected end tag is 20; the nested loop
            // below must stop on exactly that tag.
            int endGroupTag = shiftedNumber | 0x4;
            int nextDepth = depth + 1;
            // Caps nesting at 100 groups so that recursion depth stays bounded on deeply nested
            // input.
            if (nextDepth < 100)
            {
              // Reads fields into the new group until getFieldNumber returns Integer.MAX_VALUE or
              // a nested call returns false on an end-group tag.
              while (reader.getFieldNumber() != Integer.MAX_VALUE && parseUnknownField(nextDepth, reader, group)) {}
              // If input ended before the matching end-group tag, reader.tag differs, and the
              // group is reported as an error instead of being stored.
              if (endGroupTag == reader.tag)
              {
                if (group.e) {
                  group.e = false;
                }
                ((dramerex.bm3)unknownFields).a(shiftedNumber | 0x3, group);
                return true;
              }
              Errors.invalidProtocolBuffer("Protocol message end-group tag did not match expected tag.");
            }
            else
            {
              Errors.invalidProtocolBuffer("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
            }
          }
          return false;
        }
        reader.requireWireType(2);
        dramerex.qq bytes = input.e();
        ((dramerex.bm3)unknownFields).a(fieldNumber << 3 | 0x2, bytes);
        return true;
      }
      reader.requireWireType(1);
      long fixed64 = input.i();
      ((dramerex.bm3)unknownFields).a(fieldNumber << 3 | 0x1, Long.valueOf(fixed64));
      return true;
    }
    reader.requireWireType(0);
    long varint = input.l();
    ((dramerex.bm3)unknownFields).a(fieldNumber << 3, Long.valueOf(varint));
    return true;
  }
  
  // Binary search over the newline-separated entries in bytes for the labels starting at labelIndex.
  public static final String findPublicSuffix(byte[] bytes, byte[][] labels, int labelIndex)
  {
    // Precondition: entries are sorted by unsigned byte value, and each entry, including the last,
    // is followed by byte 10, because the end scan below reads until it finds one. The labels from
    // labelIndex onward are compared as if they were joined with dots.
    int high = bytes.length;
    int low = 0;
    while (low < high)
    {
      int mid;
      // Walks back from the midpoint to the previous newline, or to -1 at the array start, so that
      // start lands on the first byte of a whole entry.
      for (mid = (low + high) / 2; mid > -1 && bytes[mid] != 10; mid--) {}
      int start = mid + 1;
      int offset = 1;
      int end;
      while (true)
      {
        // The scan starts at offset 1, so each entry is taken to be at least one byte long.
        end = start + offset;
        if (bytes[end] == 10) {
          break;
        }
        offset++;
      }
      int suffixLength = end - start;
      int currentLabel = labelIndex;
      boolean expectDot = false;
      int labelByteIndex = 0;
      int suffixByteIndex = 0;
      int compareResult;
      while (true)
      {
        int labelByte;
        if (expectDot)
        {
          // 46 is '.', inserted between labels so that labels {co, uk} compare like the text
          // co.uk; labelByteIndex was set to -1, so the increment below brings it back to 0.
          labelByte = 46;
          expectDot = false;
        }
        else
        {
          byte current = labels[currentLabel][labelByteIndex];
          byte[] table = HexUtil.bytes;
          labelByte = current & 0xFF;
        }
        byte suffixByte = bytes[start + suffixByteIndex];
        byte[] table = HexUtil.bytes;
        // Bytes are compared unsigned; a negative result means the joined labels sort before this
        // entry, and a positive one means after it.
        compareResult = labelByte - (suffixByte & 0xFF);
        if (compareResult != 0) {
          break;
        }
        suffixByteIndex++;
        labelByteIndex++;
        // Stops when the entry is used up, or further down when the last label is used up while
        // entry bytes remain.
        if (suffixByteIndex == suffixLength) {
          break;
        }
        if (labels[currentLabel].length != labelByteIndex) {
          continue;
        }
        if (currentLabel == labels.length - 1) {
          break;
        }
        currentLabel++;
        labelByteIndex = -1;
        expectDot = true;
      }
      // Positive: continue in the upper half past this entry. Negative: fall through to high =
      // mid.
      if (compareResult >= 0)
      {
        if (compareResult > 0)
        {
          low = end + 1;
          continue;
        }
        // On an equal prefix, the side with bytes left sorts later. For example, labels {co, uk}
        // against the entry co.uk stop after 5 bytes with both counts at 0, so the entry text is
        // returned. Label bytes left means the target sorts after the entry; entry bytes left
        // means it sorts before.
        int suffixBytesLeft = suffixLength - suffixByteIndex;
        int labelBytesLeft = labels[currentLabel].length - labelByteIndex;
        currentLabel++;
        int labelCount = labels.length;
        for (; currentLabel < labelCount; currentLabel++) {
          labelBytesLeft += labels[currentLabel].length;
        }
        if (labelBytesLeft >= suffixBytesLeft)
        {
          if (labelBytesLeft <= suffixBytesLeft) {
            return new String(bytes, start, suffixLength, StandardCharsets.UTF_8);
          }
          low = end + 1;
          continue;
        }
      }
      high = mid;
    }
    // Reached once the range is empty without an exact match.
    return null;
  }
  
  public static ViewVisibility getVisibilityState(View view)
  {
    // Dereferences view, so a null argument fails at this point.
    view.getClass();
    // A fully transparent view whose flag is VISIBLE (0) is still reported as INVISIBLE; otherwise
    // the visibility flag alone decides.
    if ((view.getAlpha() == 0.0F) && (view.getVisibility() == 0)) {
      return ViewVisibility.INVISIBLE;
    }
    return visibilityFromInt(view.getVisibility());
  }
  
  public static ViewVisibility visibilityFromInt(int visibility)
  {
    // 0, 4 and 8 are the View.VISIBLE, INVISIBLE and GONE constants.
    if (visibility != 0)
    {
      if (visibility != 4)
      {
        if (visibility == 8) {
          return ViewVisibility.GONE;
        }
        // Any other value goes to the illegal-argument reporter; if that returns, null is
        // returned.
        ErrorReporter.illegalArgument(StringUtils.concat(visibility, "Unknown visibility "));
        return null;
      }
      return ViewVisibility.INVISIBLE;
    }
    return ViewVisibility.VISIBLE;
  }
  
  @Override
  public Object enumForNumber(int number)
  {
    // Mode 28 maps the number through wg2, and every other mode uses the n30 table below. Both
    // fall back to their UNSPECIFIED value instead of returning null for numbers they do not know.
    switch (this.mode)
    {
    default: 
      {
        dramerex.n30 fallback = dramerex.n30.UNSPECIFIED;
        dramerex.n30 result;
        // Example: 4 gives TAILORED_WARNING_SUSPICIOUS_BASE, while 9 leaves result null and so
        // returns UNSPECIFIED.
        if (number != 0)
        {
          if (number != 1)
          {
            if (number != 2)
            {
              if (number != 3)
              {
                if (number != 4)
                {
                  if (number != 5) {
                    result = null;
                  } else {
                    result = dramerex.n30.TAILORED_WARNING_SUSPICIOUS;
                  }
                }
                else {
                  result = dramerex.n30.TAILORED_WARNING_SUSPICIOUS_BASE;
                }
              }
              else {
                result = dramerex.n30.TAILORED_WARNING_CT_ACCOUNT_INFO;
              }
            }
            else {
              result = dramerex.n30.TAILORED_WARNING_CT;
            }
          }
          else {
            result = dramerex.n30.TAILORED_WARNING_CT_BASE;
          }
        }
        else {
          result = fallback;
        }
        return result != null ? result : fallback;
      }
    case 28: 
      {
        dramerex.wg2 population = dramerex.wg2.a(number);
        return population == null ? dramerex.wg2.USER_POPULATION_UNSPECIFIED : population;
      }
    }
  }
  
  @Override
  public Map getAdditionalHeaders()
  {
    // Returns a new empty map on each call, so a caller that fills it does not affect other
    // callers.
    return new HashMap();
  }
  
  @Override
  public InvocationHandler getNoVarySearchData()
  {
    return null;
  }
  
  @Override
  public Iterator splitIterator(LinkedMapHolder splitter, CharSequence sequence)
  {
    return new SplittingIterator(splitter, sequence);
  }
  
  @Override
  public Object get()
  {
    // Mode 22 is not 20, so this clock's getTimestampMillis uses System.currentTimeMillis.
    CompositeConfig clock = new CompositeConfig(22);
    HashMap configs = new HashMap();
    Set flags = Collections.emptySet();
    if (flags != null)
    {
      // DEFAULT gets 30000 and 86400000 with no flags, HIGHEST gets 1000 and 86400000, and
      // VERY_LOW gets 86400000 twice with the DEVICE_IDLE flag.
      ConfigValue defaultConfig = new ConfigValue(30000L, 86400000L, flags);
      configs.put(EventPriority.DEFAULT, defaultConfig);
      if (flags != null)
      {
        ConfigValue highestConfig = new ConfigValue(1000L, 86400000L, flags);
        configs.put(EventPriority.HIGHEST, highestConfig);
        if (flags != null)
        {
          ConfigFlag[] idleFlags = { ConfigFlag.DEVICE_IDLE };
          Set veryLowFlags = Collections.unmodifiableSet(new HashSet(Arrays.asList(idleFlags)));
          if (veryLowFlags != null)
          {
            ConfigValue veryLowConfig = new ConfigValue(86400000L, 86400000L, veryLowFlags);
            configs.put(EventPriority.VERY_LOW, veryLowConfig);
            // Only three priorities are filled in, so this check passes only while EventPriority
            // has at most three constants; otherwise the illegal-state reporter is called, and
            // null is returned if it returns.
            if (configs.keySet().size() >= EventPriority.values().length)
            {
              new HashMap();
              return new SchedulerConfig(clock, configs);
            }
            ErrorReporter.illegalState("Not all priorities have been configured");
          }
          else
          {
            Errors.nullPointer("Null flags");
          }
        }
        else
        {
          Errors.nullPointer("Null flags");
        }
      }
      else
      {
        Errors.nullPointer("Null flags");
      }
    }
    else
    {
      Errors.nullPointer("Null flags");
    }
    return null;
  }
  
  @Override
  public List getNonUiThreadBlockingStartUpLocations()
  {
    return null;
  }
  
  @Override
  public void logDiagnosticCompressed()
  {
    Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
  }
  
  @Override
  public void logInstallResult(int code, Object data)
  {
    String message;
    switch (code)
    {
    default: 
      message = "";
      break;
    case 11: 
      message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
      break;
    case 10: 
      message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
      break;
    case 8: 
      message = "RESULT_PARSE_EXCEPTION";
      break;
    case 7: 
      message = "RESULT_IO_EXCEPTION";
      break;
    case 6: 
      message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
      break;
    case 5: 
      message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
      break;
    case 4: 
      message = "RESULT_NOT_WRITABLE";
      break;
    case 3: 
      message = "RESULT_UNSUPPORTED_ART_VERSION";
      break;
    case 2: 
      message = "RESULT_ALREADY_INSTALLED";
      break;
    case 1: 
      message = "RESULT_INSTALL_SUCCESS";
    }
    // Codes 6, 7 and 8 are logged at error level with data cast to Throwable, so data must be a
    // Throwable or null for them. Other codes are logged at debug level, and codes without a case,
    // such as 9, log an empty message.
    if ((code != 6) && (code != 7) && (code != 8))
    {
      Log.d("ProfileInstaller", message);
      return;
    }
    Log.e("ProfileInstaller", message, (Throwable)data);
  }
  
  @Override
  public boolean isJavaScriptEnabled()
  {
    return false;
  }
  
  @Override
  public Long getMaxTimePerTaskInUiThreadMillis()
  {
    return null;
  }
  
  @Override
  public List getUiThreadBlockingStartUpLocations()
  {
    return null;
  }
  
  @Override
  public int getPrefetchTTLSeconds()
  {
    throw null;
  }
  
  @Override
  public int getMaxPrerenders()
  {
    throw null;
  }
  
  @Override
  public int getMaxPrefetches()
  {
    throw null;
  }
  
  @Override
  public Long getTotalTimeInUiThreadMillis()
  {
    return null;
  }
  
  public long getTimestampMillis()
  {
    // Mode 20 uses time since boot, which ignores wall-clock changes; every other mode uses
    // wall-clock time.
    switch (this.mode)
    {
    case 20: 
      return SystemClock.elapsedRealtime();
    default: 
      return System.currentTimeMillis();
    }
  }
  
  public boolean isMatch(CharSequence sequence)
  {
    return false;
  }
  
  @Override
  public void onScrollLimit(int first, int second, int third, boolean flag) {}
  
  @Override
  public void onScrollProgress(int first, int second, int third, int fourth) {}
  
  @Override
  public String toString()
  {
    // Modes 15 and 16 return fixed names; any other mode uses the default Object text.
    switch (this.mode)
    {
    case 15: 
      return "SharingStarted.Eagerly";
    case 16: 
      return "SharingStarted.Lazily";
    default: 
      return super.toString();
    }
  }
}
