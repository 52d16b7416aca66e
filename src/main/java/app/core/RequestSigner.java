/*
 * Gathers static helpers used across the app: index-check messages, integer rounding, hex, MD5 and
 * HMAC encoding, Android parent-activity lookup, coroutine exception dispatch, arithmetic on
 * eight-word numbers, and a signed HTTPS POST client. A request flows from postSignedRequest
 * through buildCanonicalRequest, whose SHA-256 body hash is signed by ThemeHelper.sign, while
 * hmacSha256Hex supplies a second header and readBoundedString reads the reply. reduceProduct
 * folds a sixteen-word product into eight words and then uses incrementBigCounter to subtract
 * deltaTable once when needed. The static fields are shared by all callers, and subclasses supply
 * only the two result callbacks.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.TrafficStats;
import android.os.BaseBundle;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;


import org.chromium.net.ApiVersion;

public abstract class RequestSigner {
   public static final DefaultState defaultInstance = new DefaultState();
   /**
    * Eight 32-bit words, least significant first, as reduceProduct and
    * NatArithmetic.greaterOrEqual read them; incrementBigCounter's fixed additions equal 2^256
    * minus this number.
    */
   public static final int[] deltaTable = new int[]{-1, -1, 0, -1, -1, -1, -1, -2};
   public static final ObjectPool bufferPool = new ObjectPool(8);
   public static final dramerex.z62 sharedHelper = new dramerex.z62();
   /**
    * Boxed, so it stays null until some caller stores a value; no method in this class reads or
    * writes it.
    */
   public static Boolean lastResult;

   /**
    * DispatchedStep supplies its own text; any other object becomes its toString plus "@" and its
    * identity hash in hex.
    */
   public static final String describeObject(Continuation continuation) {
      if (continuation instanceof DispatchedStep) {
         return ((DispatchedStep) continuation).toString();
      }

      Object result;
      // A throwing toString is caught and wrapped in FailureResult, so describing an object never
      // propagates that exception.
      try {
         result = continuation + "@" + identityHexString(continuation);
      } catch (Throwable e) {
         result = new FailureResult(e);
      }

      // When the wrapped result holds an exception, the class name replaces toString, e.g.
      // "SomeStep@1b6d3586".
      return (String) (ResultSupport.exceptionOrNull(result) != null
            ? continuation.getClass().getName() + "@" + identityHexString(continuation)
            : result);
   }

   /**
    * Valid element indexes run from 0 to size - 1; index 5 with size 3 yields "index (5) must be
    * less than size (3)".
    */
   public static void checkElementIndex(int index, int size) {
      if (index >= 0 && index < size) {
         return;
      }

      String message;
      if (index >= 0) {
         // A negative size goes to ErrorReporter.illegalArgument instead of producing an index
         // message, and this method then returns without throwing.
         if (size < 0) {
            ErrorReporter.illegalArgument(TextJoiner.prefixNumber(size, "negative size: "));
            return;
         }

         message = NumberParser.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
      } else {
         message = NumberParser.lenientFormat("%s (%s) must not be negative", "index", index);
      }

      throw new IndexOutOfBoundsException(message);
   }

   /**
    * Unlike checkElementIndex, index == size is accepted here, so size 3 allows 0 through 3, which
    * suits insertion or end positions.
    */
   public static void checkPositionIndex(int index, int size) {
      if (index >= 0 && index <= size) {
         return;
      }

      ErrorReporter.indexOutOfBounds(badPositionIndex(index, "index", size));
   }

   public static void checkPositionIndexes(int start, int end, int size) {
      if (start < 0 || end < start || end > size) {
         // The message is chosen in order: a bad start is reported first, then a bad end, and only
         // when both lie in 0..size does the order message appear, e.g. (2, 1, 5) gives "end index
         // (1) must not be less than start index (2)".
         throw new IndexOutOfBoundsException(start >= 0 && start <= size
               ? end >= 0 && end <= size
               ? NumberParser.lenientFormat("end index (%s) must not be less than start index (%s)",
                     Integer.valueOf(end), Integer.valueOf(start))
               : badPositionIndex(end, "end index", size)
               : badPositionIndex(start, "start index", size));
      }
   }

   /**
    * The negative-index message wins even when size is also negative; a non-negative index is
    * treated as too large.
    */
   public static String badPositionIndex(int index, String description, int size) {
      if (index < 0) {
         return NumberParser.lenientFormat("%s (%s) must not be negative", description, index);
      }

      if (size >= 0) {
         return NumberParser.lenientFormat("%s (%s) must not be greater than size (%s)", description, index, size);
      }

      // With a negative size the caller gets null if ErrorReporter.illegalArgument returns.
      ErrorReporter.illegalArgument(TextJoiner.prefixNumber(size, "negative size: "));
      return null;
   }

   /**
    * Returns null unless the node is an array whose first element is a map; then rb_type and
    * rb_amount are read, with "" and 1 passed as the extra argument to dramerex.d62.a.
    */
   public static final dramerex.sx2 extractReward(JsonNode node) {
      if (node instanceof JsonArrayNode) {
         ArrayList elements = node.asArray().elements;
         if (!elements.isEmpty()) {
            JsonNode first = (JsonNode) elements.get(0);
            // getClass on a null element throws NullPointerException, so a null first entry fails
            // here and not at the instanceof check.
            first.getClass();
            if (first instanceof JsonMap) {
               JsonMap object = first.asObject();
               String type = dramerex.d62.a(object, "rb_type", "");
               int amount = dramerex.d62.a(object, "rb_amount", 1);
               return new dramerex.sx2(amount, type);
            }
         }
      }

      return null;
   }

   public static void logMessage(String message) {
      dramerex.xv.b("4: ".concat(message), null);
   }

   /**
    * Adds 1 at word 0, subtracts 1 at word 2, adds 1 at words 3 and 7, and carries through the
    * words in between; the final carry out of word 7 is dropped, so the total effect is
    * subtracting deltaTable modulo 2^256.
    */
   public static void incrementBigCounter(int[] values) {
      long sum = (values[0] & 0xffffffffL) + 1L;
      values[0] = (int) sum;
      long carry = sum >> 32;
      if (carry != 0L) {
         // Word 1 is touched only when word 0 overflowed, e.g. word 0 = 0xFFFFFFFF becomes 0 and
         // passes a carry of 1.
         long next = carry + (values[1] & 0xffffffffL);
         values[1] = (int) next;
         carry = next >> 32;
      }

      // The subtraction can go negative, and the arithmetic shift then yields -1, which acts as a
      // borrow from word 3.
      long word2 = (values[2] & 0xffffffffL) - 1L + carry;
      values[2] = (int) word2;
      long word3 = (values[3] & 0xffffffffL) + 1L + (word2 >> 32);
      values[3] = (int) word3;
      long upperCarry = word3 >> 32;
      // Words 4 to 6 change only when word 3 overflowed.
      if (upperCarry != 0L) {
         long word4 = upperCarry + (values[4] & 0xffffffffL);
         values[4] = (int) word4;
         long word5 = (word4 >> 32) + (values[5] & 0xffffffffL);
         values[5] = (int) word5;
         long word6 = (word5 >> 32) + (values[6] & 0xffffffffL);
         values[6] = (int) word6;
         upperCarry = word6 >> 32;
      }

      values[7] = (int) ((0xffffffffL & values[7]) + 1L + upperCarry);
   }

   /**
    * Reports true when the service is missing or any exception occurs, false only when there is no
    * active network or its capabilities are unavailable or lack the tested capability.
    */
   public static boolean hasInternetCapability(Context context) {
      try {
         ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
         if (connectivityManager == null) {
            return true;
         }

         Network activeNetwork = connectivityManager.getActiveNetwork();
         if (activeNetwork == null) {
            return false;
         }

         NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
         return capabilities != null && capabilities.hasCapability(12);
      } catch (Exception e) {
         return true;
      }
   }

   public static boolean isOnline(Context context) {
      return true;
   }

   // Deletes plain files; for a directory its contents are processed first, then the directory itself.
   public static boolean deleteRecursively(File file) {
      if (file.isDirectory()) {
         File[] children = file.listFiles();
         // listFiles returns null on an I/O error, and the directory is then left in place with
         // false returned.
         if (children == null) {
            return false;
         }

         boolean allDeleted = true;

         for (File child : children) {
            // A failed child marks the result false but the loop keeps going, so as many children
            // as possible are still removed.
            if (deleteRecursively(child) && allDeleted) {
               allDeleted = true;
            } else {
               allDeleted = false;
            }
         }

         // The directory is removed only if every child was deleted, since && skips file.delete()
         // otherwise.
         return allDeleted && file.delete();
      }

      return file.delete();
   }

   /**
    * The mode is fixed to CEILING, so every other case in the switch is never reached; a zero
    * divisor throws before the division.
    */
   public static int ceilDiv(int dividend, int divisor) {
      RoundingMode mode = RoundingMode.CEILING;
      mode.getClass();
      if (divisor == 0) {
         throw new ArithmeticException("/ by zero");
      }

      // Java division truncates toward zero, so only an inexact quotient needs adjusting.
      int quotient = dividend / divisor;
      int remainder = dividend - divisor * quotient;
      if (remainder != 0) {
         // signum is +1 when dividend and divisor share a sign and -1 otherwise, e.g. 7 and 2 give
         // 0 | 1 = 1, while -7 and 2 give -1 | 1 = -1.
         int signum = (dividend ^ divisor) >> 31 | 1;
         switch (mode) {
            case UNNECESSARY:
               if (remainder != 0) {
                  throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
               }

               return quotient;
            case DOWN:
               return quotient;
            case FLOOR:
               if (signum < 0) {
                  break;
               }

               return quotient;
            case UP:
               break;
            // A positive true quotient is rounded up by adding signum: 7/2 gives 3 + 1 = 4; a
            // negative one is already rounded up by truncation: -7/2 gives -3.
            case CEILING:
               if (signum > 0) {
                  break;
               }

               return quotient;
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN: {
               int absRemainder = Math.abs(remainder);
               int comparison = absRemainder - (Math.abs(divisor) - absRemainder);
               if (comparison == 0) {
                  RoundingMode halfUp = RoundingMode.HALF_UP;
                  RoundingMode halfEven = RoundingMode.HALF_EVEN;
                  return quotient;
               }

               if (comparison > 0) {
                  break;
               }

               return quotient;
            }
            default:
               throw new AssertionError();
         }

         return quotient + signum;
      }

      return quotient;
   }

   /**
    * Returns lowercase hex, two characters per byte, so an MD5 result is 32 characters; null input
    * or a missing digest gives "".
    */
   public static String md5Hex(byte[] data) {
      StringBuilder builder = new StringBuilder();
      if (data != null) {
         try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(data);
            byte[] hash = digest.digest();

            for (byte value : hash) {
               int unsigned = value & 0xff;
               // Bytes below 0x10 would produce a single digit, so a leading "0" keeps the width:
               // 0x0A becomes "0a".
               if (Integer.toHexString(unsigned).length() == 1) {
                  builder.append("0");
                  builder.append(Integer.toHexString(unsigned));
               } else {
                  builder.append(Integer.toHexString(unsigned));
               }
            }
         } catch (Exception e) {
         }
      }

      return builder.toString();
   }

   /**
    * Returns Base64 of the MD5 of the signing certificate only when the package reports exactly
    * one signature; zero or several signatures, an unknown package or any other exception give "".
    */
   public static String getAppSignatureHash(Context context, String packageName) {
      try {
         Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, 64).signatures;
         if (signatures.length == 1) {
            return Base64.encodeToString(MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray()), 0);
         }
      } catch (Exception e) {
      }

      return "";
   }

   public static final String identityHexString(Object object) {
      return Integer.toHexString(System.identityHashCode(object));
   }

   /**
    * Takes the integer before the first dot of the Cronet version, so "58.0.1" gives 58 and
    * selects getApiLevel, while 59 or higher selects getMaximumAvailableApiLevel.
    */
   public static int getApiLevelCompat() {
      if (Integer.parseInt(ApiVersion.getCronetVersion().split("\\.")[0]) < 59) {
         return ApiVersion.getApiLevel();
      }

      return ApiVersion.getMaximumAvailableApiLevel();
   }

   /**
    * The activity's own parent intent is preferred; the manifest lookup runs only when it returns
    * null.
    */
   public static Intent getParentActivityIntent(BaseActivity activity) {
      Intent parentIntent = activity.getParentActivityIntent();
      if (parentIntent != null) {
         return parentIntent;
      }

      String parentName;
      try {
         parentName = getParentActivityName(activity, activity.getComponentName());
      } catch (PackageManager.NameNotFoundException e) {
         throw new IllegalArgumentException(e);
      }

      if (parentName == null) {
         return null;
      }

      ComponentName target = new ComponentName(activity, parentName);

      try {
         // If the parent has no parent of its own, it is a root, so a main-activity intent is
         // built; otherwise a plain component intent is used.
         return getParentActivityName(activity, target) == null ? Intent.makeMainActivity(target) : (new Intent()).setComponent(target);
      } catch (PackageManager.NameNotFoundException e) {
         Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentName + "' in manifest");
         return null;
      }
   }

   /**
    * Unlike getParentActivityIntent, the parent is placed in the package of the given component,
    * and lookup failures propagate to the caller.
    */
   public static Intent getParentActivityIntentFor(BaseActivity activity, ComponentName componentName) throws PackageManager.NameNotFoundException {
      String parentName = getParentActivityName(activity, componentName);
      if (parentName == null) {
         return null;
      }

      ComponentName target = new ComponentName(componentName.getPackageName(), parentName);
      return getParentActivityName(activity, target) == null ? Intent.makeMainActivity(target) : (new Intent()).setComponent(target);
   }

   /**
    * The flags argument depends on the platform level, and both constants are passed unchanged to
    * getActivityInfo.
    */
   public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
      ActivityInfo activityInfo = context.getPackageManager()
            .getActivityInfo(componentName, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? 269222528 : 787072);
      String parentActivityName = activityInfo.parentActivityName;
      if (parentActivityName != null) {
         return parentActivityName;
      }

      BaseBundle metaData = activityInfo.metaData;
      if (metaData == null) {
         return null;
      }

      // The support-library meta-data key is the fallback when the manifest attribute is absent.
      String parentName = metaData.getString("android.support.PARENT_ACTIVITY");
      if (parentName == null) {
         return null;
      }

      // A leading dot is relative to the context's package: package pkg with ".Home" resolves to
      // "pkg.Home".
      if (parentName.charAt(0) == '.') {
         return context.getPackageName() + parentName;
      }

      return parentName;
   }

   /**
    * Every registered handler runs even if an earlier one throws; each such failure goes to the
    * current thread's uncaught handler straight away.
    */
   public static final void handleUncaughtCoroutineException(ContextElement context, Throwable exception) {
      for (CoroutineExceptionHandler handler : (Collection<CoroutineExceptionHandler>) HandlerRegistry.handlers) {
         try {
            handler.handleException(context, exception);
         } catch (Throwable handlerError) {
            Throwable reported;
            // A handler that rethrows the same exception has it reported unchanged; any other
            // failure is wrapped, with the original added as suppressed.
            if (exception == handlerError) {
               reported = exception;
            } else {
               reported = new RuntimeException("Exception while trying to handle coroutine exception", handlerError);
               ThrowableSupport.addSuppressed(reported, exception);
            }

            Thread thread = Thread.currentThread();
            thread.getUncaughtExceptionHandler().uncaughtException(thread, reported);
         }
      }

      try {
         // The diagnostic context is attached as a suppressed exception, and any failure while
         // attaching it is ignored so the final report still happens.
         ThrowableSupport.addSuppressed(exception, new DiagnosticContextException(context));
      } catch (Throwable ignored) {
      }

      // After all handlers, the original exception always goes to the thread's uncaught handler,
      // whether or not some handler dealt with it.
      Thread thread = Thread.currentThread();
      thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
   }

   public static String toHexString(byte[] data) {
      StringBuilder builder = new StringBuilder(data.length * 2);

      for (byte value : data) {
         // Masking with 15 after the shift keeps the high nibble correct for negative bytes: -1
         // gives "ff".
         builder.append(Character.forDigit(value >> 4 & 15, 16));
         builder.append(Character.forDigit(value & 15, 16));
      }

      return builder.toString();
   }

   /**
    * Returns the lowercase hex HMAC-SHA256 of the UTF-8 text, or "" on any failure;
    * postSignedRequest uses it for the X-3C-A header.
    */
   public static String hmacSha256Hex(String data) {
      try {
         Mac mac = Mac.getInstance("HmacSHA256");
         // The key is the UTF-8 bytes of a string that StringDecoder.decode produces from the
         // embedded literal.
         SecretKeySpec keySpec = new SecretKeySpec(StringDecoder.decode("H0pOISPGNHaZED7SAn3RBgLPUDuJJjgIBSxiQxiSEcrvOm4zMP0BCdMtKk5eQK8vLwpZMZ0PTQnYQ92AZqsVJS==").getBytes(StandardCharsets.UTF_8), "HmacSHA256");
         mac.init(keySpec);
         return toHexString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Works like a lenient printf that knows only %s, and it never throws on argument mismatches.
    */
   public static String formatTemplate(String template, Object... args) {
      int argIndex = 0;

      // Arguments are turned into strings in place, so an array passed in directly comes back
      // holding strings; null becomes "null", and a throwing toString is logged and replaced by a
      // marker naming the object and the exception class.
      for (int i = 0; i < args.length; i++) {
         Object arg = args[i];
         if (arg == null) {
            arg = "null";
         } else {
            try {
               arg = arg.toString();
            } catch (Exception e) {
               String objectId = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
               Logger.getLogger("com.google.common.base.Strings")
                     .log(Level.WARNING, "Exception during lenientFormat for ".concat(objectId), e);
               arg = BuilderSupport.startBuilder("<", objectId, " threw ").append(e.getClass().getName()).append(">").toString();
            }
         }

         args[i] = arg;
      }

      int templateLength = template.length();
      // The capacity guesses 16 characters per argument; StringBuilder grows if that is too small.
      int capacity = args.length * 16 + templateLength;
      StringBuilder builder = new StringBuilder(capacity);
      int start = 0;

      // Placeholders are filled left to right; surplus placeholders stay literal, so ("%s %s", 1)
      // gives "1 %s".
      for (; argIndex < args.length; argIndex++) {
         int placeholder = template.indexOf("%s", start);
         if (placeholder == -1) {
            break;
         }

         builder.append(template, start, placeholder);
         builder.append(args[argIndex]);
         start = placeholder + 2;
      }

      builder.append(template, start, template.length());
      // Leftover arguments are listed in brackets: ("a %s b", 1, 2) gives "a 1 b [2]".
      if (argIndex < args.length) {
         builder.append(" [");
         builder.append(args[argIndex]);

         for (int i = argIndex + 1; i < args.length; i++) {
            builder.append(", ");
            builder.append(args[i]);
         }

         builder.append(']');
      }

      return builder.toString();
   }

   /**
    * Because the mode is fixed to UNNECESSARY, only powers of two pass and the result is their
    * exact exponent; other cases of the switch are never reached.
    */
   public static int ceilLog2(int x) {
      RoundingMode mode = RoundingMode.UNNECESSARY;
      if (x > 0) {
         int bit = 1;
         switch (mode) {
            case UNNECESSARY:
               // (x - 1) & x is zero only for powers of two: 8 & 7 = 0 passes, while 6 & 5 = 4
               // throws ArithmeticException.
               if (((x > 0 ? 1 : 0) & ((x - 1 & x) != 0 ? 0 : bit)) == 0) {
                  throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
               }

               break;
            case DOWN:
            case FLOOR:
               break;
            case UP:
            case CEILING:
               return 32 - Integer.numberOfLeadingZeros(x - 1);
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN: {
               int leadingZeros = Integer.numberOfLeadingZeros(x);
               return 31 - leadingZeros + (~~((-1257966797 >>> leadingZeros) - x) >>> 31);
            }
            default:
               throw new AssertionError();
         }

         // For 8 the leading-zero count is 28, so 31 - 28 = 3.
         return 31 - Integer.numberOfLeadingZeros(x);
      }

      // Zero or negative input goes to ErrorReporter.illegalArgument, and 0 is returned if that
      // call returns.
      ErrorReporter.illegalArgument(TextAppender.surroundNumber(x, "x (", ") must be > 0"));
      return 0;
   }

   /**
    * Keeps the low 32 bits of value times 58728449 as a signed int m, subtracts m × 8380417 from
    * value, and returns the upper 32 bits of the difference with an unsigned shift.
    */
   public static int reduceModQ(long value) {
      return (int) (value - (int) (58728449L * value) * 8380417L >>> 32);
   }

   // Folds the upper eight words of a sixteen-word product into an eight-word result modulo deltaTable.
   public static void reduceProduct(int[] product, int[] result) {
      // Each upper word is widened without sign, so a word such as 0xFFFFFFFF counts as 4294967295
      // and sums of several fit in a long.
      long x08 = product[8] & 0xffffffffL;
      long x09 = product[9] & 0xffffffffL;
      long x10 = product[10] & 0xffffffffL;
      long x11 = product[11] & 0xffffffffL;
      long x12 = product[12] & 0xffffffffL;
      long x13 = product[13] & 0xffffffffL;
      long x14 = product[14] & 0xffffffffL;
      long x15 = product[15] & 0xffffffffL;
      long t0 = x10 + x11;
      long t1 = x13 + x14;
      long t2 = t1 + (x15 << 1);
      long t3 = x08 + x09 + t1;
      long t4 = t0 + (x12 + x15) + t3;
      // Each output word takes its own input word, a fixed signed mix of the upper words and the
      // carry from the word below; the arithmetic shift carries negative borrows as well as
      // positive carries.
      long sum0 = (product[0] & 0xffffffffL) + t4 + x13 + x14 + x15;
      int word0 = result[0] = (int) sum0;
      long sum1 = (product[1] & 0xffffffffL) + t4 - x08 + x14 + x15 + (sum0 >> 32);
      int word1 = result[1] = (int) sum1;
      long sum2 = (product[2] & 0xffffffffL) - t3 + (sum1 >> 32);
      int word2 = result[2] = (int) sum2;
      long sum3 = (product[3] & 0xffffffffL) + t4 - x09 - x10 + x13 + (sum2 >> 32);
      int word3 = result[3] = (int) sum3;
      long sum4 = (product[4] & 0xffffffffL) + t4 - t0 - x08 + x14 + (sum3 >> 32);
      int word4 = result[4] = (int) sum4;
      long sum5 = (product[5] & 0xffffffffL) + t2 + x10 + (sum4 >> 32);
      int word5 = result[5] = (int) sum5;
      long sum6 = (product[6] & 0xffffffffL) + x11 + x14 + x15 + (sum5 >> 32);
      int word6 = result[6] = (int) sum6;
      long sum7 = (product[7] & 0xffffffffL) + t4 + t2 + x12 + (sum6 >> 32);
      int word7 = result[7] = (int) sum7;
      // Whatever exceeds 32 bits in word 7 must be folded back in with the same +1, -1, +1, +1
      // pattern at words 0, 2, 3 and 7 that incrementBigCounter uses.
      int overflow = (int) (sum7 >> 32);
      long carry;
      if (overflow != 0) {
         long extra = overflow & 0xffffffffL;
         long fold0 = (word0 & 0xffffffffL) + extra;
         result[0] = (int) fold0;
         long lowCarry = fold0 >> 32;
         if (lowCarry != 0L) {
            long fold1 = lowCarry + (word1 & 0xffffffffL);
            result[1] = (int) fold1;
            lowCarry = fold1 >> 32;
         }

         // The fold mirrors incrementBigCounter but adds extra instead of 1, so one folding step
         // can absorb an overflow larger than one.
         long fold2 = (word2 & 0xffffffffL) - extra + lowCarry;
         result[2] = (int) fold2;
         long fold3 = (word3 & 0xffffffffL) + extra + (fold2 >> 32);
         result[3] = (int) fold3;
         long highCarry = fold3 >> 32;
         if (highCarry != 0L) {
            long fold4 = highCarry + (word4 & 0xffffffffL);
            result[4] = (int) fold4;
            long fold5 = (fold4 >> 32) + (word5 & 0xffffffffL);
            result[5] = (int) fold5;
            long fold6 = (fold5 >> 32) + (word6 & 0xffffffffL);
            result[6] = (int) fold6;
            highCarry = fold6 >> 32;
         }

         long fold7 = (word7 & 0xffffffffL) + extra + highCarry;
         result[7] = (int) fold7;
         carry = fold7 >> 32;
      } else {
         carry = 0L;
      }

      // A top word below 0xFFFFFFFE already means the result is smaller than deltaTable, so the
      // full comparison runs only when the top word is at least that value.
      if (carry == 0L && (result[7] >>> 1 < Integer.MAX_VALUE || !NatArithmetic.greaterOrEqual(result, deltaTable))) {
         return;
      }

      // One conditional subtraction of deltaTable brings a result that reached or passed it back
      // below it.
      incrementBigCounter(result);
   }

   /**
    * Every failure, including a refused signature, a non-HTTPS connection or any exception, yields
    * ApiResponse with code 0 and a null body, so callers test the code, never catch.
    */
   public static ApiResponse postSignedRequest(String path, String keyId, final String body, boolean signed) {
      TrafficStats.setThreadStatsTag(15473);
      HttpURLConnection connection = null;

      try {
         // The timestamp is in whole seconds and is the same value that enters both the canonical
         // string and the X-3C-A HMAC.
         String timestamp = Long.toString(System.currentTimeMillis() / 1000L);
         byte[] nonceBytes = new byte[16];
         (new SecureRandom()).nextBytes(nonceBytes);
         String nonce = Base64.encodeToString(nonceBytes, 11);
         String signature;
         if (signed) {
            // The signature covers the path, key id, timestamp, nonce and body hash; a null from
            // ThemeHelper.sign stops the request before any connection is opened.
            signature = ThemeHelper.sign(buildCanonicalRequest(path, keyId, timestamp, nonce, body));
            if (signature == null) {
               return new ApiResponse(0, null);
            }
         } else {
            signature = null;
         }

         URLConnection urlConnection = (new URL(StringDecoder.decode("Ew8PCwhBVFRIGExKVRgUFlQMC1RECR4IDyQJFA4PHkZUSBhMSlQNSlQYFlQ=").concat(path))).openConnection();
         // Only an HTTPS connection is accepted, and since redirects are disabled below, the
         // request cannot be moved to another host.
         if (!(urlConnection instanceof HttpsURLConnection)) {
            return new ApiResponse(0, null);
         }

         connection = (HttpURLConnection) urlConnection;
         connection.setRequestMethod("POST");
         connection.setConnectTimeout(6000);
         connection.setReadTimeout(8000);
         connection.setDoOutput(true);
         connection.setUseCaches(false);
         connection.setInstanceFollowRedirects(false);
         connection.setRequestProperty("Content-Type", "application/json");
         connection.setRequestProperty("Accept", "application/json");
         connection.setRequestProperty("X-3C-T", timestamp);
         // The newline between timestamp and body is part of the HMAC input and must match on the
         // receiving side.
         connection.setRequestProperty("X-3C-A", hmacSha256Hex(timestamp + "\n" + body));
         connection.setRequestProperty("X-3C-K", keyId);
         connection.setRequestProperty("X-3C-N", nonce);
         if (signature != null) {
            connection.setRequestProperty("X-3C-S", signature);
         }

         byte[] bodyBytes = body.getBytes(StandardCharsets.UTF_8);
         // Fixed-length mode sends the exact UTF-8 byte count, which can differ from body.length()
         // for non-ASCII text.
         connection.setFixedLengthStreamingMode(bodyBytes.length);
         OutputStream outputStream = connection.getOutputStream();
         outputStream.write(bodyBytes);
         outputStream.flush();
         outputStream.close();
         int responseCode = connection.getResponseCode();
         String responseBody;
         // Only 2xx codes other than 204 have their body read; other codes are returned with a
         // null body so callers still see the status.
         if (responseCode >= 200 && responseCode < 300 && responseCode != 204) {
            responseBody = readBoundedString(connection.getInputStream());
         } else {
            responseBody = null;
         }

         return new ApiResponse(responseCode, responseBody);
      } catch (Exception e) {
         return new ApiResponse(0, null);
      } finally {
         if (connection != null) {
            connection.disconnect();
         }

         TrafficStats.clearThreadStatsTag();
      }
   }

   /**
    * Produces seven newline-separated lines with no trailing newline: "3CC1", "POST", the prefixed
    * path, key id, timestamp, nonce and lowercase SHA-256 hex of the UTF-8 body.
    */
   public static String buildCanonicalRequest(String path, String keyId, String timestamp, String nonce, String body) {
      StringBuilder builder = new StringBuilder("3CC1\n");
      builder.append("POST".toUpperCase(Locale.US));
      builder.append("\n");
      builder.append("/3c71/v1/cm/".concat(path));
      builder.append("\n");
      builder.append(keyId);
      TextAppender.appendAll(builder, "\n", timestamp, "\n", nonce);
      StringBuilder withSeparator = builder.append("\n");
      String bodyHash = "";
      try {
         bodyHash = toHexString(MessageDigest.getInstance("SHA-256").digest(body.getBytes(StandardCharsets.UTF_8)));
      } catch (Exception e) {
      }

      // If SHA-256 is unavailable the last line is empty and the string still ends after the
      // separator.
      return withSeparator.append(bodyHash).toString();
   }

   /**
    * Reads in 4096-byte chunks and decodes the whole result as UTF-8 only at the end, so multibyte
    * characters split across chunks are decoded intact.
    */
   public static String readBoundedString(InputStream stream) throws IOException {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int total = 0;

      while (true) {
         int read = stream.read(buffer);
         // A read of 0 ends the loop as well as end of stream (-1).
         if (read <= 0) {
            break;
         }

         total += read;
         // The cap is 256 KiB (262144 bytes); one byte more makes the whole read return null
         // rather than a truncated string.
         if (total > 262144) {
            return null;
         }

         output.write(buffer, 0, read);
      }

      stream.close();
      return output.toString("UTF-8");
   }

   /**
    * Subclasses receive the outcome through one of these two callbacks; no method in this class
    * calls them.
    */
   public abstract void onFailure(Throwable error);

   public abstract void onResult(ResultPayload payload);
}
