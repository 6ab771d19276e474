/*
 * A value type naming a method by its class internal name, a name binding, a parameter string and
 * a return type string. Equality and hashing use exactly these four parts, and the joined
 * descriptor is computed once from them.
 */
package unnamed;

public final class NameAndSignature {
 public final String classInternalName;
 public final String descriptor;
 public final Binding name;
 public final String parameters;
 public final String returnType;

 public NameAndSignature(String str, Binding binding, String str2, String str3) {
  // A null binding throws here before any field is set; a null class name or return type would
  // make hashCode and equals throw later.
  binding.getClass();
  this.classInternalName = str;
  this.name = binding;
  this.parameters = str2;
  this.returnType = str3;
  str2 = binding + "(" + str2 + ")" + str3;
  // E.g. class "a/B", a name printing as "run", parameters "I" and return "V" give "a/B.run(I)V".
  this.descriptor = str + "." + str2;
 }

 @Override
 public final boolean equals(Object obj) {
  if (this == obj) {
   return true;
  }
  if (obj instanceof NameAndSignature) {
   NameAndSignature nameAndSignature = this;
   NameAndSignature nameAndSignature2 = (NameAndSignature) obj;
   // The descriptor is not compared, since it follows from the four parts; only the name goes
   // through ArrayUtils.objectsEqual.
   if (nameAndSignature.classInternalName.equals(nameAndSignature2.classInternalName) && ArrayUtils.objectsEqual(nameAndSignature.name, nameAndSignature2.name) && nameAndSignature.parameters.equals(nameAndSignature2.parameters) && nameAndSignature.returnType.equals(nameAndSignature2.returnType)) {
    return true;
   }
   return false;
  }
  return false;
 }

 @Override
 public final int hashCode() {
  // Mixes class, name, parameters and return type with factors of 31, so objects that are equal
  // under equals hash the same.
  return this.returnType.hashCode() + StringUtils3.combineHash((this.name.hashCode() + (this.classInternalName.hashCode() * 31)) * 31, 31, this.parameters);
 }

 @Override
 public final String toString() {
  return "NameAndSignature(classInternalName=" + this.classInternalName + ", name=" + this.name + ", parameters=" + this.parameters + ", returnType=" + this.returnType + ')';
 }
}
