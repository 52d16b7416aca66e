/*
 * A single Mapper whose kind picks one of five transformations of a result, each using target as
 * its context. Kinds 0 and 1 pass an AdState along, and kind 1 also stores it. Kind 2 replaces an
 * empty string with a hash of the installed APK, and kind 3 hands off to a ResponseHandler. Any
 * other kind checks a response's status ordinal, then either returns the response or reports it
 * and throws.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CaseMapper implements Mapper {
  public final int kind;
  public final Object target;

  public CaseMapper(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public Object apply(Object result) {
    switch (kind) {
      case 0:
        // Kind 0 ignores the result and returns the target state.
        AdState state = (AdState) target;
        Void unused = (Void) result;
        return state;
      case 1:
        dramerex.ga3 stateHolder = (dramerex.ga3) target;
        AdState newState = (AdState) result;
        // Kind 1 stores the new state in the holder's f before returning it.
        stateHolder.f.set(newState);
        return newState;
      case 2:
        final dramerex.pg contextHolder = (dramerex.pg) target;
        final String str = (String) result;
        // A non-empty string is returned unchanged; only a null or empty one triggers hashing.
        if (StringUtils.isNullOrEmpty(str)) {
          // SHA-256 of the installed APK, empty when it cannot be read
          String hash;
          String apkPath = contextHolder.a.getPackageResourcePath();
          File apkFile = new File(apkPath);
          if (apkFile.exists()) {
            if (apkFile.canRead()) {
              try {
                try (FileInputStream fis = new FileInputStream(apkFile)) {
                  // Reads the file in 16384-byte chunks, so the whole APK is never held in memory.
                  byte[] buffer = new byte[16384];
                  MessageDigest sha = MessageDigest.getInstance("SHA256");
                  int bytesRead = fis.read(buffer);
                  while (bytesRead != -1) {
                    sha.update(buffer, 0, bytesRead);
                    bytesRead = fis.read(buffer);
                  }
                  hash = ByteEncoding.DEFAULT.variant().encode(sha.digest());
                }
              } catch (UnsupportedOperationException | IOException | NoSuchAlgorithmException ignored) {
                // A missing or unreadable file, or any failure while reading or hashing, gives the
                // empty string.
                hash = "";
              }
            } else {
              hash = "";
            }
          } else {
            hash = "";
          }
          return hash;
        } else {
          return str;
        }
      case 3:
        final ResponseHandler handler = (ResponseHandler) target;
        return handler.handle((dramerex.rm2) result);
      default:
        dramerex.zm3 loader = (dramerex.zm3) target;
        final dramerex.yl0 response = (dramerex.yl0) result;
        dramerex.vi3 reporter = loader.d;
        // Ordinals 1 and 2 return the response. Ordinal 3 reports 1003 and throws TimeoutError,
        // and 12 reports 1004 and throws RequestError. Ordinals 0 and 4 to 11 report 1004 and
        // throw PermissionException, and any other ordinal throws IncompatibleClassChangeError.
        switch (ListUtils.ordinal(response.q$1())) {
          case 0:
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
          case 10:
          case 11: {
            dramerex.yk0 eventId = dramerex.yk0.EVENT_ID_UNSPECIFIED;
            StringBuilder adapterErrorReasonCodeStringBuilder = new StringBuilder("");

            // The reported text is the ordinal in decimal, so ordinal 7 is sent as "7".
            adapterErrorReasonCodeStringBuilder.append(ListUtils.ordinal(response.q$1()));
            String str2 = adapterErrorReasonCodeStringBuilder.toString();
            reporter.a.a(1004, -1L, null, str2);
            throw new PermissionException(StringFormat.concat(ListUtils.ordinal(response.q$1()), "r: "));
          }
          case 1:
          case 2:
            return response;
          case 3: {
            dramerex.yk0 eventId = dramerex.yk0.EVENT_ID_UNSPECIFIED;
            StringBuilder adapterErrorReasonCodeStringBuilder = new StringBuilder("");

            adapterErrorReasonCodeStringBuilder.append(ListUtils.ordinal(response.q$1()));
            String str2 = adapterErrorReasonCodeStringBuilder.toString();
            reporter.a.a(1003, -1L, null, str2);
            throw new TimeoutError(StringFormat.concat(ListUtils.ordinal(response.q$1()), "r: "));
          }
          case 12: {
            dramerex.yk0 eventId = dramerex.yk0.EVENT_ID_UNSPECIFIED;
            StringBuilder adapterErrorReasonCodeStringBuilder = new StringBuilder("");

            adapterErrorReasonCodeStringBuilder.append(ListUtils.ordinal(response.q$1()));
            String str2 = adapterErrorReasonCodeStringBuilder.toString();
            reporter.a.a(1004, -1L, null, str2);
            throw new RequestError(StringFormat.concat(ListUtils.ordinal(response.q$1()), "r: "));
          }
          default:
            throw new IncompatibleClassChangeError();
        }
    }
  }
}
