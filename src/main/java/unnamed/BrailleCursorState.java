/*
 * Tracks a selection window over translated braille cells. The keys of spanMap are span boundaries
 * in cell positions. moveTo records the boundary chosen by cellPosition, then sets start and end
 * to the two consecutive keys around the position. translation must be set before moveTo runs in
 * selecting mode, because cellPosition and the clamping both read its cells.
 */
package unnamed;

import android.util.SparseIntArray;

import com.google.android.accessibility.braille.interfaces.BrailleWord;
import com.google.android.accessibility.braille.translate.TranslationResult;

/** Manages braille state for a braille cursor and selection. */
public final class BrailleCursorState {

  public TranslationResult translation;
  public boolean selecting = false;
  public int start;
  public int end;
  public int cursorIndex;
  public int selectionIndex;
  public final SparseIntArray startMap = new SparseIntArray();
  public final SparseIntArray endMap = new SparseIntArray();
  public final SparseIntArray spanMap = new SparseIntArray();
  public final int pageSize;
  public final int mode;

  public BrailleCursorState(int pageSize, int mode) {
    this.mode = mode;
    this.pageSize = pageSize;
  }

  /** Returns start position in selecting mode. */
  public final int getStart() {
    // A negative start is clamped to 0.
    return Math.max(0, start);
  }

  /** Returns end position in selecting mode. */
  public final int getEnd() {
    // end is capped one page past the clamped start. For example, start -3, pageSize 40 and end
    // 100 give getStart 0 and getEnd 40.
    return Math.min(getStart() + pageSize, end);
  }

  /** Finds the boundary for the index within the page span that contains it. */
  public final int cellPosition(int index) {
    // Defaults to the cell count, which serves as the upper bound when no key follows the index.
    int cellPosition = translation.cells().size();
    int startPosition = 0;
    // Keys are scanned in ascending order and the scan stops at the first key at or above index.
    // For keys 0, 10, 20 and index 15, startPosition ends at 10 and cellPosition at 20.
    for (int i = 0; i < spanMap.size(); ++i) {
      if (spanMap.keyAt(i) >= index) {
        break;
      }
      startPosition = spanMap.keyAt(i);
      // On the last key, cellPosition keeps its previous value.
      if (i != spanMap.size() - 1) {
        cellPosition = spanMap.keyAt(i + 1);
      }
    }
    BrailleWord cells = translation.cells();
    // Widens the search by one cell on each side without going below 0. For the example above, the
    // call is findBoundary(cells, 15, 9, 21).
    startPosition = Math.max(0, startPosition - 1);
    index = BrailleWordUtils.findBoundary(cells, index, startPosition, cellPosition + 1);
    return index;
  }

  /** Moves position in cursor's selection mode. */
  public final void moveTo(int position, boolean skipAppend) {
    // Does nothing unless selecting is set.
    if (selecting) {
      // Clamps position to the range 0 through the last cell index.
      if (position <= 0) {
        position = 0;
      } else if (position >= translation.cells().size() - 1) {
        position = translation.cells().size() - 1;
      }

      // Appends only when skipAppend is false and position is not already a key. Both switch
      // branches store the boundary returned by cellPosition, not position itself.
      if (!skipAppend && spanMap.indexOfKey(position) < 0) {
        switch (mode) {
          case 0:
            if (spanMap.indexOfKey(position) < 0) {
              spanMap.append(cellPosition(position), 1);
            }
            break;
          default:
            if (spanMap.indexOfKey(position) < 0) {
              spanMap.append(cellPosition(position), 1);
            }
        }
      }
      int index = spanMap.indexOfKey(position);
      // Not found: fall back to the span that starts before the position.
      if (index < 0) {
        // indexOfKey returns the bitwise complement of the insertion point. For keys 0, 10, 20 and
        // position 15 it returns ~2, so index becomes 1 and the span is 10 to 20. An insertion
        // point of 0 means no span starts before the position.
        int searchResult = ~index;
        if (searchResult > 0) {
          index = searchResult - 1;
        } else {
          index = -1;
        }
      }
      // start and end change only when a following key exists; otherwise they keep their earlier
      // values.
      if (index != -1 && index < spanMap.size() - 1) {
        start = spanMap.keyAt(index);
        end = spanMap.keyAt(index + 1);
      }
    }
  }
}
