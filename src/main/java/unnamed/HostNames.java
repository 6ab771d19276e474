/*
 * Parses and normalizes host strings. parseIpv6 turns the text between pos and limit into a
 * 16-byte IPv6 address, or returns null when the syntax is invalid. canonicalizeHost uses it for
 * any input that contains a colon, with or without brackets, and prints the address back in
 * compressed form. Input without a colon is treated as a domain name: it is converted to ASCII
 * with IDN and lowercased, and null means it cannot be used.
 */
package unnamed;

import java.net.IDN;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Locale;

public abstract class HostNames {
   public static final InetAddress parseIpv6(int pos, int limit, String input) {
      try {
         byte[] address = new byte[16];
         int addressByteCount = 0;
         int compressionStart = -1;
         int groupOffset = -1;
         while (pos < limit) {
            // Sixteen bytes already filled means a ninth group is starting, which is invalid.
            if (addressByteCount == 16) {
               return null;
            }
            int next = pos + 2;
            // A "::" may appear only once. It reserves one zero group and records where the
            // compressed run starts, so the tail can be shifted right at the end.
            if (next <= limit && TextReplacer.regionMatches(input, "::", pos, false)) {
               if (compressionStart != -1) {
                  return null;
               }
               addressByteCount += 2;
               compressionStart = addressByteCount;
               if (next == limit) {
                  break;
               }
               groupOffset = next;
            } else {
               // After the first group, each group needs a ':' separator. A '.' in that place
               // means the group just read was really the first octet of an embedded IPv4 address.
               if (addressByteCount != 0) {
                  if (!TextReplacer.regionMatches(input, ":", pos, false)) {
                     if (TextReplacer.regionMatches(input, ".", pos, false)) {
                        // trailing embedded IPv4 address
                        int ipv4Offset;
                        int ipv4Start = ipv4Offset = addressByteCount - 2;
                        int digitEnd;
                        for (; groupOffset < limit; groupOffset = digitEnd) {
                           if (ipv4Offset == 16) {
                              return null;
                           }
                           if (ipv4Offset != ipv4Start) {
                              if (input.charAt(groupOffset) != '.') {
                                 return null;
                              }
                              groupOffset++;
                           }
                           int octet = 0;
                           for (digitEnd = groupOffset; digitEnd < limit; digitEnd++) {
                              char c = input.charAt(digitEnd);
                              if (ArrayUtils.compareInts(c, 48) < 0 || ArrayUtils.compareInts(c, 57) > 0) {
                                 break;
                              }
                              // no leading zeros
                              if (octet == 0 && groupOffset != digitEnd) {
                                 return null;
                              }
                              octet = octet * 10 + c - 48;
                              // Values over 255 reject the address; together with the leading-zero
                              // rule, both "01" and "256" give null.
                              if (octet > 255) {
                                 return null;
                              }
                           }
                           if (digitEnd - groupOffset == 0) {
                              return null;
                           }
                           address[ipv4Offset] = (byte) octet;
                           ipv4Offset++;
                        }
                        // Exactly four octets must fill the two reserved groups, so three or five
                        // give null. Because the loop runs to limit, the IPv4 part must end the
                        // text.
                        if (ipv4Offset == addressByteCount + 2) {
                           addressByteCount += 2;
                           break;
                        }
                     }
                     return null;
                  }
                  pos++;
               }
               groupOffset = pos;
            }
            int groupValue = 0;
            // Reads up to four hex digits into one big-endian 16-bit group; for example, "db8"
            // becomes the bytes 0x0d and 0xb8.
            for (pos = groupOffset; pos < limit; pos++) {
               int hexDigit = HexDigits.parseHexDigit(input.charAt(pos));
               if (hexDigit == -1) {
                  break;
               }
               groupValue = (groupValue << 4) + hexDigit;
            }
            int groupLength = pos - groupOffset;
            if (groupLength == 0 || groupLength > 4) {
               return null;
            }
            int lowByteIndex = addressByteCount + 1;
            address[addressByteCount] = (byte) (0xff & groupValue >>> 8);
            addressByteCount += 2;
            address[lowByteIndex] = (byte) (groupValue & 0xff);
         }
         // Fewer than 16 bytes is valid only with a "::". The bytes after compressionStart move to
         // the end and the gap is zeroed; for "1::2", group 2 moves from bytes 4-5 to 14-15 and
         // bytes 4 to 13 become zero.
         if (addressByteCount != 16) {
            if (compressionStart == -1) {
               return null;
            }
            int tailLength = addressByteCount - compressionStart;
            System.arraycopy(address, compressionStart, address, 16 - tailLength, tailLength);
            Arrays.fill(address, compressionStart, 16 - addressByteCount + compressionStart, (byte) 0);
         }
         return InetAddress.getByAddress(address);
      } catch (Throwable thrown) {
         // InetAddress.getByAddress declares the checked UnknownHostException; rethrow passes any
         // throwable on without declaring it.
         throw rethrow(thrown);
      }
   }

   public static final String canonicalizeHost(String inetAddress) {
      inetAddress.getClass();
      boolean containsColon = StringUtils2.contains(inetAddress, ":");
      int longestRunOffset = -1;
      int i = 0;
      if (containsColon) {
         InetAddress address;
         if (TextReplacer.startsWith(inetAddress, "[", false) && inetAddress.endsWith("]")) {
            address = parseIpv6(1, inetAddress.length() - 1, inetAddress);
         } else {
            address = parseIpv6(0, inetAddress.length(), inetAddress);
         }
         if (address != null) {
            byte[] bytes = address.getAddress();
            if (bytes.length == 16) {
               // find the longest run of zero groups to compress
               int longestRunLength = 0;
               int runEnd;
               // Scans one group at a time for zero runs. Only runs of at least two groups (4
               // bytes) qualify, and the strict > keeps the earliest of several runs of equal
               // length.
               for (int runStart = 0; runStart < bytes.length; runStart = runEnd + 2) {
                  for (runEnd = runStart; runEnd < 16 && bytes[runEnd] == 0 && bytes[runEnd + 1] == 0; runEnd += 2) {}
                  int runLength = runEnd - runStart;
                  if (runLength > longestRunLength && runLength >= 4) {
                     longestRunOffset = runStart;
                     longestRunLength = runLength;
                  }
               }

               Buffer2 result = new Buffer2();
               while (i < bytes.length) {
                  // The chosen run prints as ':' and the next group adds its own separator, which
                  // gives "::". A run that reaches byte 16 needs the extra ':' because no group
                  // follows it, so an all-zero address prints as "::".
                  if (i == longestRunOffset) {
                     result.writeByte(58);
                     i += longestRunLength;
                     if (i == 16) {
                        result.writeByte(58);
                     }
                     continue;
                  }
                  if (i > 0) {
                     result.writeByte(58);
                  }
                  byte value = bytes[i];
                  byte[] hexDigits = HexDigits.HEX_DIGITS;
                  result.writeHex((value & 0xff) << 8 | bytes[i + 1] & 0xff);
                  i += 2;
               }
               return result.readUtf8();
            }
            // A 4-byte result comes from getByAddress turning an IPv4-mapped address into an
            // Inet4Address, which is printed in dotted form.
            if (bytes.length != 4) {
               throw new AssertionError("Invalid IPv6 address: '" + inetAddress + "'");
            }
            return address.getHostAddress();
         }
      } else {
         try {
            // IDN.toASCII throws IllegalArgumentException for invalid names; the catch below turns
            // that into a null result.
            String normalized = IDN.toASCII(inetAddress);
            normalized.getClass();
            Locale locale = Locale.US;
            locale.getClass();
            String lowerCase = normalized.toLowerCase(locale);
            lowerCase.getClass();
            // An empty name falls through to return null.
            if (lowerCase.length() != 0) {
               int length = lowerCase.length();
               for (int index = 0; index < length; index++) {
                  char c = lowerCase.charAt(index);
                  // Control characters up to 31, and any character from 127 upward, cause the host
                  // to be rejected.
                  if (ArrayUtils.compareInts(c, 31) <= 0 || ArrayUtils.compareInts(c, 127) >= 0
                        || StringUtils2.indexOf("", c, 0, 6) != -1) {
                     return null;
                  }
               }
               return lowerCase;
            }
         } catch (IllegalArgumentException e) {
         }
      }
      return null;
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
