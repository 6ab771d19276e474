package unnamed;

import android.util.SparseIntArray;

import com.google.android.accessibility.braille.interfaces.BrailleWord;

/** Utility functions for {@link BrailleWord}. */
public abstract class BrailleWordUtils {

  /** Determine space start or end. */
  public static void markSpaces(SparseIntArray marker, BrailleWord word, int start, int end) {
    // The word must be non-empty with start >= 0 and end <= size; otherwise it throws.
    if (!word.isEmpty() && start >= 0 && end <= word.size()) {
      // Example: cells "a","","","b" over 0..4 mark 1→2, 2→2, 3→1. Keys rise as the loop runs,
      // which suits append.
      boolean isPreviousEmpty = false;
      for (int index = start; index < end; index++) {
        boolean isCurrentEmpty = word.get(index).dots.isEmpty();
        // 2 marks an empty cell, 1 the first non-empty cell after one.
        if (isCurrentEmpty) {
          marker.append(index, 2);
        } else if (isPreviousEmpty) {
          marker.append(index, 1);
        }
        isPreviousEmpty = isCurrentEmpty;
      }
      return;
    }
    ThrowHelper.throwIllegalArgument();
  }

  /** Move index until reached spaces boundary in range. */
  public static int findBoundary(BrailleWord word, int index, int min, int max) {
    // From an empty cell, moves right to the first non-empty cell before max. From a non-empty
    // cell, moves to just after the nearest empty cell at or above min. Returns index if neither
    // is found.
    if (word.get(index).dots.isEmpty()) {
      for (int currentIndex = index + 1; currentIndex < max; currentIndex++) {
        if (!word.get(currentIndex).dots.isEmpty()) {
          return currentIndex;
        }
      }
    } else {
      for (int currentIndex = index - 1; currentIndex >= min; currentIndex--) {
        if (word.get(currentIndex).dots.isEmpty()) {
          return currentIndex + 1;
        }
      }
    }
    return index;
  }
}
