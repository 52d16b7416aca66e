/*
 * Value type pairing an error code with a message. Two instances are equal when both fields match,
 * and toString prints the code's symbolic name.
 */
package app.core;

public final class FullScreenContentError extends ScalarHelper {
   public final int code;
   public final String message;

   public FullScreenContentError(int code, String message) {
      this.code = code;
      this.message = message;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         if (other instanceof FullScreenContentError) {
            FullScreenContentError that = (FullScreenContentError)other;
            // message is dereferenced directly, so equals expects it to be non-null.
            if (this.code == that.code && this.message.equals(that.message)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Combines ErrorMapper.ordinal of the code, scaled by 31, with the message through
      // MessageBuilder.hashStep. It uses the same two fields equals compares.
      return MessageBuilder.hashStep(ErrorMapper.ordinal(this.code) * 31, this.message, 31);
   }

   @Override
   public final String toString() {
      // Codes 1 to 5 map to names; for example code 3 prints APP_NOT_FOREGROUND. Any other code
      // prints as null, and mediationAdError is always printed as null.
      StringBuilder builder = (new StringBuilder("FullScreenContentError(code=")).append(this.code != 1 ? (this.code != 2 ? (this.code != 3 ? (this.code != 4 ? (this.code != 5 ? "null" : "H5_SHOW_AD_NOT_LOADED") : "MEDIATION_SHOW_ERROR") : "APP_NOT_FOREGROUND") : "AD_REUSED") : "INTERNAL_ERROR").append(", message=");
      return builder.append(this.message).append(", mediationAdError=null)").toString();
   }
}
