/*
 * Collects character-formatting entries with Apache POI's HWPF classes. A PlexOfCps at the given
 * offset lists page numbers, each page is parsed as a CHPFormattedDiskPage, and its CHPX entries
 * are appended in page order to one list.
 */
package app.table;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.util.LittleEndian;

import org.apache.poi.hwpf.model.CHPFormattedDiskPage;
import org.apache.poi.hwpf.model.PlexOfCps;

public class EntryTable {
  ArrayList entries = new ArrayList();

  public EntryTable(byte[] pBytes, int pOffset, int pLength, int pSectorSize) {
    int position = pOffset;
    PlexOfCps array =
        new PlexOfCps(pBytes, position, pLength, 2);
    int count = array.length();

    // Each pointer addresses a block of 512 bytes.
    for (int index = 0; index < count; index++) {
      // A property value of 3 gives byte offset 1536; getShort is signed, so values above 32767
      // turn negative.
      position = LittleEndian.getShort(array.getProperty(index).getBytes()) * 512;
      CHPFormattedDiskPage table = new CHPFormattedDiskPage(pBytes, position, pSectorSize);
      int size = table.size();
      for (int i = 0; i < size; i++) {
        entries.add(table.getCHPX(i));
      }
    }
  }

  public List getItems() {
    return entries;
  }
}
