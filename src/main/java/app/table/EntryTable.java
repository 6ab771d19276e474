package app.table;

import java.util.ArrayList;
import java.util.List;

import binary.ByteUtils;

import storage.EntryBlock;
import storage.PointerArray;

public class EntryTable {
  ArrayList entries = new ArrayList();

  public EntryTable(byte[] pBytes, int pOffset, int pLength, int pSectorSize) {
    int position = pOffset;
    PointerArray array =
        new PointerArray(pBytes, position, pLength, 2);
    int count = array.size();

    // Each pointer addresses a block of 512 bytes.
    for (int index = 0; index < count; index++) {
      // The byte offset is the pointer value times 512, e.g. pointer 3 reads the block starting at
      // byte 1536.
      position = ByteUtils.toInt(array.get(index).getPointer()) * 512;
      EntryBlock table = new EntryBlock(pBytes, position, pSectorSize);
      int size = table.size();
      // Entries keep pointer order first, then their order within each block.
      for (int i = 0; i < size; i++) {
        entries.add(table.get(i));
      }
    }
  }

  /**
   * Returns the live list rather than a copy, so callers' changes alter the table.
   */
  public List getItems() {
    return entries;
  }
}
