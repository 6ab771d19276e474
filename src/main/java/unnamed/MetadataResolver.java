/*
 * Turns the serialized metadata in a class header into a package scope or class data. createScope
 * accepts file-facade and multifile-part kinds and createPackageData accepts plain classes. Both
 * read data, or extraData when data is null, together with the strings table, parse them through
 * DataReader, and wrap the result with pre-release and stability details. A parse failure is
 * rethrown only when the header's version counts as compatible; otherwise the method returns null.
 * Every helper goes through getComponents, so components must be set before any call.
 */
package unnamed;

import java.util.Set;

public final class MetadataResolver {
   /**
    * Header kinds that createPackageData accepts.
    */
   public static final Set<ClassKind> CLASS_KINDS = SetBuilders.singleton(ClassKind.CLASS);
   /**
    * Header kinds that createScope accepts.
    */
   public static final Set<ClassKind> FACADE_KINDS = ArgUtils.setOf(new ClassKind[]{ClassKind.FILE_FACADE, ClassKind.MULTIFILE_CLASS_PART});
   /**
    * Combined with header flag bit 2, this version marks a header as pre-release in isPreRelease.
    */
   public static final Version PRE_RELEASE_VERSION;
   public static final Version LATEST_VERSION;
   /**
    * Must be assigned before use, because getComponents throws while it is null.
    */
   public Components components;

   static {
      new Version(new int[]{1, 1, 2}, false);
      PRE_RELEASE_VERSION = new Version(new int[]{1, 1, 11}, false);
      LATEST_VERSION = new Version(new int[]{1, 1, 13}, false);
   }

   public final PackageScope createScope(PackageFqName fqName, ClassKey classKey) {
      ClassHeader header = classKey.header;
      Version v = (Version) header.metadataVersion;
      String[] data = (String[]) header.data;
      if (data == null) {
         data = (String[]) header.extraData;
      }
      // Any other kind, missing data or a missing strings table makes the method return null.
      String[] strs = data != null && MetadataResolver.FACADE_KINDS.contains((ClassKind) header.kind) ? data : null;
      if (strs != null) {
         String[] strings = (String[]) header.strings;
         if (strings != null) {
            PairAccessor parsed;
            try {
               try {
                  // keeps the catch clause legal for the checked exception
                  if (false) {
                     throw (InvalidDataException) null;
                  }
                  parsed = DataReader.readPackage(strs, strings);
               } catch (InvalidDataException e) {
                  throw new IllegalStateException("Could not read data from ".concat(classKey.getResourcePath()), e);
               }
            } catch (Throwable error) {
               this.getComponents().configuration.getClass();
               BaseVersion maxVersion = this.getLatestVersion();
               // The ceiling is the larger of the latest version and a preset picked by the
               // header's strict flag: with a latest version of 1.9 and a preset of 2.0, the
               // ceiling becomes 2.0.
               BaseVersion preset = v.strict ? Version.INSTANCE : Version.NEXT;
               if (preset.major > maxVersion.major || preset.major >= maxVersion.major && preset.minor > maxVersion.minor) {
                  maxVersion = preset;
               }
               int minor = v.minor;
               int major = v.major;
               int compatible = 0;
               // Version 1.0 and every 0.x version stay incompatible. Any other version is
               // compatible unless it exceeds the ceiling: with a ceiling of 2.0, version 1.9
               // yields 1 and version 2.1 yields 0.
               if ((major != 1 || minor != 0) && major != 0) {
                  int maxMajor = maxVersion.major;
                  if (major > maxMajor || major >= maxMajor && minor > maxVersion.minor) {
                     compatible = 1;
                  }
                  compatible ^= 1;
               }
               // a supported metadata version must be readable, so the failure is real
               if (compatible != 0) {
                  throw error;
               }
               // An unreadable header from an incompatible version is treated as having no package
               // data.
               parsed = null;
            }

            if (parsed != null) {
               NameResolver nameResolver = (NameResolver) parsed.first;
               PackageProto packageProto = (PackageProto) parsed.second;
               this.createSignatureInfo(classKey);
               boolean preRelease = this.isPreRelease(classKey);
               Stability stability = this.resolveStability(classKey);
               PackageSource packageSource = new PackageSource(classKey, packageProto, nameResolver, preRelease, stability);
               Components components = this.getComponents();
               return new PackageScope(fqName, packageProto, nameResolver, v, packageSource, components, "scope for " + packageSource + ""
                  + fqName, LazyInitializer.NONE);
            }

            return null;
         }
      }

      return null;
   }

   /**
    * Unstable only when flag bit 16 is set and bit 32 is clear: flags 16 gives UNSTABLE and flags
    * 48 gives STABLE.
    */
   public final Stability resolveStability(ClassKey classKey) {
      this.getComponents().configuration.getClass();
      int i = classKey.header.flags;
      if ((i & 16) != 0 && (i & 32) == 0) {
         return Stability.UNSTABLE;
      }
      return Stability.STABLE;
   }

   public final Components getComponents() {
      Components components = this.components;
      // The throw after the call ends this branch abruptly whatever throwUninitialized does.
      if (components == null) {
         Nullchecks.throwUninitialized("components");
         throw null;
      }

      return components;
   }

   /**
    * Returns null for a compatible version under the same ceiling and 1.0 or 0.x rules used on
    * parse failure. Only an incompatible version gets a SignatureInfo with the header version, the
    * current and latest versions, the higher of the preset and the latest version, and the
    * resource path.
    */
   public final SignatureInfo createSignatureInfo(ClassKey classKey) {
      this.getComponents().configuration.getClass();
      ClassHeader header = classKey.header;
      Version metadataVersion = (Version) header.metadataVersion;
      BaseVersion maxVersion = this.getLatestVersion();
      BaseVersion preset = metadataVersion.strict ? Version.INSTANCE : Version.NEXT;
      if (preset.major > maxVersion.major || preset.major >= maxVersion.major && preset.minor > maxVersion.minor) {
         maxVersion = preset;
      }
      int minor = metadataVersion.minor;
      int major = metadataVersion.major;
      int compatible = 0;
      if ((major != 1 || minor != 0) && major != 0) {
         int maxMajor = maxVersion.major;
         if (major > maxMajor || major >= maxMajor && minor > maxVersion.minor) {
            compatible = 1;
         }
         compatible ^= 1;
      }
      if (compatible != 0) {
         return null;
      }

      Version current = Version.INSTANCE;
      Version latestVersion = this.getLatestVersion();
      Version ownVersion = this.getLatestVersion();
      Version expected = metadataVersion.strict ? current : Version.NEXT;
      // This repeats the ceiling calculation above.
      Version newest = expected.major > ownVersion.major || expected.major >= ownVersion.major && expected.minor > ownVersion.minor
         ? expected : ownVersion;
      return new SignatureInfo(metadataVersion, current, latestVersion, newest, classKey.getResourcePath());
   }

   /**
    * The result is always Version.INSTANCE, so current, latestVersion and ownVersion in
    * createSignatureInfo are the same object.
    */
   public final Version getLatestVersion() {
      this.getComponents().configuration.getClass();
      return Version.INSTANCE;
   }

   /**
    * True only when flag bit 2 is set and the version equals PRE_RELEASE_VERSION; bit 2 with any
    * other version gives false.
    */
   public final boolean isPreRelease(ClassKey key) {
      this.getComponents().configuration.getClass();
      this.getComponents().configuration.getClass();
      ClassHeader header = key.header;
      return (header.flags & 2) != 0 && ((Version) header.metadataVersion).equals(PRE_RELEASE_VERSION);
   }

   /**
    * Follows createScope but for CLASS headers: it reads class data instead of package data and
    * wraps the pre-release flag in a FlagSupplier.
    */
   public final PackageData createPackageData(ClassKey classKey) {
      ClassHeader header = classKey.header;
      Version v = (Version) header.metadataVersion;
      String[] data = (String[]) header.data;
      if (data == null) {
         data = (String[]) header.extraData;
      }
      String[] strs = data != null && MetadataResolver.CLASS_KINDS.contains((ClassKind) header.kind) ? data : null;
      if (strs != null) {
         String[] strings = (String[]) header.strings;
         if (strings != null) {
            PairAccessor result;
            try {
               try {
                  // keeps the catch clause legal for the checked exception
                  if (false) {
                     throw (InvalidDataException) null;
                  }
                  result = DataReader.readClass(strs, strings);
               } catch (InvalidDataException e) {
                  throw new IllegalStateException("Could not read data from ".concat(classKey.getResourcePath()), e);
               }
            } catch (Throwable error) {
               this.getComponents().configuration.getClass();
               BaseVersion maxVersion = this.getLatestVersion();
               BaseVersion preset = v.strict ? Version.INSTANCE : Version.NEXT;
               if (preset.major > maxVersion.major || preset.major >= maxVersion.major && preset.minor > maxVersion.minor) {
                  maxVersion = preset;
               }
               int minor = v.minor;
               int major = v.major;
               int compatible = 0;
               if ((major != 1 || minor != 0) && major != 0) {
                  int maxMajor = maxVersion.major;
                  if (major > maxMajor || major >= maxMajor && minor > maxVersion.minor) {
                     compatible = 1;
                  }
                  compatible ^= 1;
               }
               // a supported metadata version must be readable, so the failure is real
               if (compatible != 0) {
                  throw error;
               }
               result = null;
            }

            if (result != null) {
               NameResolver names = (NameResolver) result.first;
               ClassProto classProto = (ClassProto) result.second;
               this.createSignatureInfo(classKey);
               boolean preRelease = this.isPreRelease(classKey);
               FlagSupplier flagSupplier = new FlagSupplier(preRelease);
               Stability stability = this.resolveStability(classKey);
               MetadataSource metaSource = new MetadataSource(classKey, flagSupplier, stability);
               // The result carries the header's own metadata version, not the ceiling.
               return new PackageData(names, classProto, v, metaSource);
            }

            return null;
         }
      }

      return null;
   }
}
