/*
 * Value object with seven final fields and value-based equals, hashCode and toString. equals
 * compares the fields in declaration order and stops at the first mismatch, and hashCode folds the
 * same fields with the multiplier 1000003, so equal events hash equally. The byte array is
 * compared, hashed and printed by content rather than by reference.
 */
package unnamed;

import java.util.Arrays;

public final class LogEvent extends AbstractLogEvent {
   public final long eventTimeMs;
   public final Integer eventCode;
   public final long eventUptimeMs;
   /**
    * The constructor stores the caller's array as given, so later changes to it change equality
    * and hashing.
    */
   public final byte[] sourceExtension;
   public final String sourceExtensionJsonProto3;
   public final long timezoneOffsetSeconds;
   public final NetworkConnectionDetails networkConnectionInfo;

   public LogEvent(long eventTimeMs, Integer eventCode, long eventUptimeMs, byte[] sourceExtension, String sourceExtensionJsonProto3, long timezoneOffsetSeconds, NetworkConnectionDetails networkConnectionInfo) {
      this.eventTimeMs = eventTimeMs;
      this.eventCode = eventCode;
      this.eventUptimeMs = eventUptimeMs;
      this.sourceExtension = sourceExtension;
      this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
      this.timezoneOffsetSeconds = timezoneOffsetSeconds;
      this.networkConnectionInfo = networkConnectionInfo;
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof AbstractLogEvent)) {
         return false;
      } else {
         LogEvent that = (LogEvent)other;
         if (this.eventTimeMs == that.eventTimeMs) {
            // Each labeled block checks a nullable field, where null equals only null; a mismatch
            // breaks out to the final return false.
            codeCheck: {
               if (this.eventCode == null) {
                  if (that.eventCode != null) {
                     break codeCheck;
                  }
               } else if (!this.eventCode.equals(that.eventCode)) {
                  break codeCheck;
               }

               if (this.eventUptimeMs == that.eventUptimeMs) {
                  byte[] otherExtension;
                  if (other instanceof LogEvent) {
                     that = (LogEvent)other;
                     otherExtension = that.sourceExtension;
                  } else {
                     otherExtension = that.sourceExtension;
                  }

                  // Arrays.equals compares contents and treats two null arrays as equal.
                  if (Arrays.equals(this.sourceExtension, otherExtension)) {
                     jsonCheck: {
                        if (this.sourceExtensionJsonProto3 == null) {
                           if (that.sourceExtensionJsonProto3 != null) {
                              break jsonCheck;
                           }
                        } else if (!this.sourceExtensionJsonProto3.equals(that.sourceExtensionJsonProto3)) {
                           break jsonCheck;
                        }

                        if (this.timezoneOffsetSeconds == that.timezoneOffsetSeconds) {
                           NetworkConnectionDetails ours = this.networkConnectionInfo;
                           NetworkConnectionDetails theirs = that.networkConnectionInfo;
                           if (ours == null) {
                              if (theirs != null) {
                                 return false;
                              }
                           } else if (!ours.equals(theirs)) {
                              return false;
                           }

                           return true;
                        }
                     }
                  }
               }
            }
         }

         return false;
      }
   }

   @Override
   public final int hashCode() {
      long bits = this.eventTimeMs;
      // Folds a long into an int by xoring its halves; for example 0x0000000100000005 gives 5 xor
      // 1, which is 4.
      int hash = (int)(bits ^ bits >>> 32);
      int networkHash = 0;
      Integer code = this.eventCode;
      int result;
      // A null eventCode contributes 0, matching how equals treats null as equal only to null.
      if (code == null) {
         result = 0;
      } else {
         result = code.hashCode();
      }

      bits = this.eventUptimeMs;
      // Starting from 1000003, each field is mixed as h = (h ^ fieldHash) * 1000003 in declaration
      // order, the last field without the final multiply.
      result = (result ^ (hash ^ 1000003) * 1000003) * 1000003;
      // Arrays.hashCode hashes by content and gives 0 for a null array.
      result = (result ^ (int)(bits ^ bits >>> 32)) * 1000003 ^ Arrays.hashCode(this.sourceExtension);
      String json = this.sourceExtensionJsonProto3;
      if (json == null) {
         hash = 0;
      } else {
         hash = json.hashCode();
      }

      bits = this.timezoneOffsetSeconds;
      hash = (result * 1000003 ^ hash) * 1000003 ^ (int)(bits ^ bits >>> 32);
      NetworkConnectionDetails network = this.networkConnectionInfo;
      if (network != null) {
         networkHash = network.hashCode();
      }

      return hash * 1000003 ^ networkHash;
   }

   @Override
   public final String toString() {
      // Arrays.toString prints the byte values, or "null" for a null array.
      return "LogEvent{eventTimeMs=" + this.eventTimeMs + ", eventCode=" + this.eventCode + ", eventUptimeMs=" + this.eventUptimeMs + ", sourceExtension=" + Arrays.toString(this.sourceExtension) + ", sourceExtensionJsonProto3=" + this.sourceExtensionJsonProto3 + ", timezoneOffsetSeconds=" + this.timezoneOffsetSeconds + ", networkConnectionInfo=" + this.networkConnectionInfo + "}";
   }
}
