/*
 * Builds SoundThemeManager descriptors from fixed entry lists. Each builder walks one EntryList
 * from the start and collects one item per entry in entry order. It then hands the spec, a namer
 * or flag field, the entries and that list to the SoundThemeManager constructor. The collected
 * list therefore lines up index by index with the entries.
 */
package unnamed;

import java.util.ArrayList;

public abstract class SpecBuilders {


   public static SoundThemeManager buildIndexedArgs(ArgSpec spec, ArgNamer namer){
      EntryList entries;
      // The list is sized to the entry count up front, and each entry adds an IndexedArg that
      // holds the shared namer and that entry's own ordinal.
      ArrayList list = new ArrayList(CollectionSizes.sizeOf(entries = VariantKind.entries));
      IndexedIterator iterator = new IndexedIterator(0, entries);

      while(iterator.hasNext()) {
         VariantKind kind = (VariantKind)iterator.next();
         list.add(new IndexedArg(namer, kind.ordinal()));
      }
      return new SoundThemeManager(spec, namer, entries, list);

      }

   public static  void collectFlagNames(ArgSpec spec) {
      EntryList entries = FlagEntry.entries;
      ArrayList names = new ArrayList(CollectionSizes.sizeOf(entries));
      IndexedIterator iterator = new IndexedIterator(0, entries);

      while(iterator.hasNext()) {
         names.add(((FlagEntry)iterator.next()).flagName);
      }
   }


   /**
    * The primary and secondary builders differ only in the FlagRegistry field they pass and the
    * entry type whose key they collect.
    */
   public static SoundThemeManager createPrimaryDescriptor(ArgSpec spec) {
      EnumFlagField field = FlagRegistry.primaryField;
      EntryList entries = PrimaryEntry.entries;
      ArrayList keys = new ArrayList(CollectionSizes.sizeOf(entries));
      IndexedIterator iterator = new IndexedIterator(0, entries);

      while(iterator.hasNext()) {
         keys.add(((PrimaryEntry)iterator.next()).key);
      }
      return new SoundThemeManager(spec, field, entries, keys);
   }

   public static SoundThemeManager createSecondaryDescriptor(ArgSpec spec) {
      EnumFlagField field = FlagRegistry.secondaryField;
      EntryList entries = SecondaryEntry.entries;
      ArrayList keys = new ArrayList(CollectionSizes.sizeOf(entries));
      IndexedIterator iterator = new IndexedIterator(0, entries);

      while(iterator.hasNext()) {
         keys.add(((SecondaryEntry)iterator.next()).key);
      }
      return new SoundThemeManager(spec, field, entries, keys);

   }
}
