/*
 * A parcelable pair of a name and a long version, plus an int fallback used when the version is
 * -1. equals, hashCode, toString and the parcel writer all read the version through getVersion, so
 * an unset version and its fallback count as the same value.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class NamedVersion extends AbstractParcelable {
 public static final Parcelable.Creator<NamedVersion> CREATOR = new IndexedParcelableCreator(18);
 public final int fallbackVersion;
 public final String name;
 public final long version;

 public NamedVersion(int i, String str, long j) {
  this.name = str;
  this.fallbackVersion = i;
  this.version = j;
 }

 public NamedVersion(String str, long j) {
  this.name = str;
  this.version = j;
  // With the fallback also -1, getVersion returns -1 when the version is unset.
  this.fallbackVersion = -1;
 }

 // A version of -1 means unset; the fallback version is used instead.
 public final long getVersion() {
  long j = this.version;
  return j == -1 ? (long) this.fallbackVersion : j;
 }

 @Override
 public final boolean equals(Object obj) {
  if (!(obj instanceof NamedVersion)) {
   return false;
  }
  NamedVersion namedVersion = this;
  NamedVersion namedVersion2 = (NamedVersion) obj;
  String str = namedVersion2.name;
  String str2 = namedVersion.name;
  // Names match when both are null or equal by String.equals.
  if (!(str2 != null && str2.equals(str)) && (str2 != null || str != null)) {
   return false;
  }
  // Versions are compared after resolution, e.g. name "a" with version -1 and fallback 7 equals
  // name "a" with version 7.
  if (namedVersion.getVersion() != namedVersion2.getVersion()) {
   return false;
  }
  return true;
 }

 @Override
 public final int hashCode() {
  return Arrays.hashCode(new Object[]{this.name, Long.valueOf(getVersion())});
 }

 @Override
 public final String toString() {
  VariantHolder validationFragmentC = new VariantHolder(14, this);
  validationFragmentC.appendEntry(this.name, "name");
  validationFragmentC.appendEntry(Long.valueOf(getVersion()), "version");
  return validationFragmentC.toString();
 }

 @Override
 public final void writeToParcel(Parcel parcel, int i) {
  // Field 1 holds the name, field 2 the fallback as a 4-byte int and field 3 the resolved 8-byte
  // version, all inside the header closed at the end; a -1 version is therefore written as its
  // fallback.
  int writeHeader = ParcelWriter.writeHeader(parcel, 20293);
  ParcelWriter.writeString(parcel, 1, this.name);
  ParcelWriter.writeHeaderWithValue(parcel, 2, 4);
  parcel.writeInt(this.fallbackVersion);
  long j = getVersion();
  ParcelWriter.writeHeaderWithValue(parcel, 3, 8);
  parcel.writeLong(j);
  ParcelWriter.finishHeader(parcel, writeHeader);
 }
}
