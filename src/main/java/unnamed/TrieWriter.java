/*
 * Writes a range of byte-string payloads and their int values into a flat trie made of int words,
 * one node per call, recursing for each child. Every node starts with two header words: either the
 * negated length of a shared run of bytes or a branch count, then the value of a key that ends
 * exactly at this depth, or -1 if there is none. The run bytes or branch bytes come next, then one
 * slot per child. A slot holds either a leaf value or the negated word position of the child node.
 * Children are built in a separate buffer and appended after the parent, so each child position is
 * worked out before that child is written.
 */
package unnamed;

import java.util.ArrayList;

public abstract class TrieWriter {
   // Writes payloads[start, end) as a trie of int words into out. Positions are counted in 4-byte words
   // and child positions are written negated.
   public static void writeTrie(long offset, Payload3 out, int depth, ArrayList payloads, int start, int end, ArrayList values) {
      // An empty range is rejected. Every payload must be at least depth bytes long, or the
      // byteAt(depth) calls below could not be reached.
      if (!(start < end)) {
         Preconditions2.fail("Failed requirement.");
      } else {
         for (int i = start; i < end; i++) {
            if (((Payload)payloads.get(i)).length() < depth) {
               Preconditions2.fail("Failed requirement.");
               return;
            }
         }

         Payload first = (Payload)((Payload)payloads.get(start));
         Payload last = (Payload)((Payload)payloads.get(end - 1));
         int rootValue;
         // Only the first payload can end at depth, because it is the shortest key in the range.
         // Its value goes into the header, and it is left out of the children.
         if (depth == first.length()) {
            rootValue = ((java.lang.Number)values.get(start)).intValue();
            start++;
            first = (Payload)((Payload)payloads.get(start));
         } else {
            rootValue = -1;
         }

         // If the first and last payloads share the byte at depth, the whole range shares it, so
         // the node stores a run of bytes instead of branches.
         if (first.byteAt(depth) == last.byteAt(depth)) {
            int max = Math.min(first.length(), last.length());
            int commonPrefixLen = 0;

            for (int k = depth; k < max; k++) {
               if (first.byteAt(k) != last.byteAt(k)) {
                  break;
               }

               commonPrefixLen++;
            }

            // The child starts after this node's 2 header words, its run bytes and its single
            // slot. For example, with out empty, offset 0 and a run of 3 bytes, size = 2+3+1 = 6,
            // so the slot holds -6.
            long size = out.size / 4L + offset + 2L + commonPrefixLen + 1L;
            out.writeInt(-commonPrefixLen);
            out.writeInt(rootValue);

            for (int k = 0; k < commonPrefixLen; k++) {
               out.writeInt(first.byteAt(k + depth) & 255);
            }

            if (start + 1 == end) {
               if (depth + commonPrefixLen == ((Payload)payloads.get(start)).length()) {
                  out.writeInt(((java.lang.Number)values.get(start)).intValue());
               } else {
                  ErrorReporter.report("Check failed.");
               }
            } else {
               Payload3 childBuffer = new Payload3();
               out.writeInt((int)(childBuffer.size / 4L + size) * -1);
               writeTrie(size, childBuffer, depth + commonPrefixLen, payloads, start, end, values);
               out.appendAll(childBuffer);
            }
         } else {
            int branchCount = 1;

            // Distinct bytes are counted at each change between neighbours. This relies on equal
            // bytes sitting next to each other.
            for (int k = start + 1; k < end; k++) {
               if (((Payload)payloads.get(k - 1)).byteAt(depth) != ((Payload)payloads.get(k)).byteAt(depth)) {
                  branchCount++;
               }
            }

            // Each branch takes one byte word and one slot word. For example, 3 branches with
            // offset 0 and out empty give size = 2+6 = 8.
            long size = out.size / 4L + offset + 2L + branchCount * 2;
            out.writeInt(branchCount);
            out.writeInt(rootValue);

            for (int k = start; k < end; k++) {
               byte b = ((Payload)payloads.get(k)).byteAt(depth);
               if (k == start || b != ((Payload)payloads.get(k - 1)).byteAt(depth)) {
                  out.writeInt(b & 255);
               }
            }

            Payload3 childBuffer = new Payload3();
            int s = start;

            while (s < end) {
               byte b = ((Payload)payloads.get(s)).byteAt(depth);
               int e = s + 1;

               while (e < end && b == ((Payload)payloads.get(e)).byteAt(depth)) {
                  e++;
               }

               // A group with a single payload that ends right after this byte gets its value
               // stored inline, and no child node is written.
               if (s + 1 == e && depth + 1 == ((Payload)payloads.get(s)).length()) {
                  out.writeInt(((java.lang.Number)values.get(s)).intValue());
               } else {
                  // childBuffer already holds the earlier siblings, so this child's position is
                  // size plus their length in words.
                  out.writeInt((int)(childBuffer.size / 4L + size) * -1);
                  writeTrie(size, childBuffer, depth + 1, payloads, s, e, values);
               }

               s = e;
            }

            out.appendAll(childBuffer);
         }
      }
   }
}
