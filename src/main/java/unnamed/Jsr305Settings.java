/*
 * Value object holding JSR-305 annotation report levels. The per-annotation map is always empty.
 * ignoreAll is derived once, at construction.
 */
package unnamed;

import java.util.Map;

public final class Jsr305Settings {
   public final ReportLevel globalLevel;
   public final ReportLevel migrationLevel;
   public final Map specificLevels;
   public final boolean ignoreAll;

   public Jsr305Settings(ReportLevel globalLevel, ReportLevel migrationLevel) {
      this.globalLevel = globalLevel;
      this.migrationLevel = migrationLevel;
      this.specificLevels = EmptyMap.INSTANCE;
      boolean ignore;
      // Both levels must be IGNORE for ignoreAll to be true. Any other global level, with any
      // migration level, leaves it false.
      if (globalLevel == ReportLevel.IGNORE && this.migrationLevel == ReportLevel.IGNORE) {
         ignore = true;
      } else {
         ignore = false;
      }

      this.ignoreAll = ignore;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof Jsr305Settings) {
            Jsr305Settings settings = (Jsr305Settings)other;
            // ignoreAll is not compared because it follows from the two levels.
            if (this.globalLevel == settings.globalLevel && this.migrationLevel == settings.migrationLevel && this.specificLevels.equals(settings.specificLevels)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      int globalHash = this.globalLevel.hashCode();
      ReportLevel migration = this.migrationLevel;
      int migrationHash;
      // A null migration level hashes as 0; the global level is not checked for null.
      if (migration == null) {
         migrationHash = 0;
      } else {
         migrationHash = migration.hashCode();
      }

      return (globalHash * 31 + migrationHash) * 31 + this.specificLevels.hashCode();
   }

   @Override
   public final String toString() {
      ReportLevel global = this.globalLevel;
      ReportLevel migration = this.migrationLevel;
      Map levels = this.specificLevels;
      StringBuilder builder = new StringBuilder();
      builder.append("Jsr305Settings(globalLevel=");
      builder.append(global);
      builder.append(", migrationLevel=");
      builder.append(migration);
      builder.append(", userDefinedLevelForSpecificAnnotation=");
      builder.append(levels);
      builder.append(')');
      return builder.toString();
   }
}
