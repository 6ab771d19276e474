/*
 * Represents a Java class as a container whose members come from its ReflectClassData, read
 * through data$delegate on each lookup. Searches by name go to the data's scope expression with
 * Subject.FROM_REFLECTION. Local properties are read from the class proto of a
 * FileClassExpression, and local functions from the first class part's TypeKeyHolder. Identity
 * rests on javaClass alone, so two containers for the same class are equal and hash alike.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public final class ReflectClassContainer extends KotlinContainer {
   public final Class javaClass;
   public final LazyValue data$delegate;
   public static final int DEFAULT_FLAGS = 0;

   public ReflectClassContainer(Class javaClass) {
      this.javaClass = javaClass;
      this.data$delegate = LazyFactory.create(LazyMode.PUBLICATION, new ContainerDataFactory(this, 0));
   }

   @Override
   public Class getJavaClass() {
      return this.javaClass;
   }

   @Override
   public Collection getProperties() {
      return SessionDefaults.EMPTY;
   }

   @Override
   public Collection getFunctions() {
      return SessionDefaults.EMPTY;
   }

   @Override
   public Collection findProperties(ProtoBinding name) {
      ReflectClassData data = (ReflectClassData)this.data$delegate.getValue();
      Expression value = (Expression)data.scope.get();
      return value.findProperties(name, Subject.FROM_REFLECTION);
   }

   @Override
   public Collection findFunctions(ProtoBinding name) {
      ReflectClassData data = (ReflectClassData)this.data$delegate.getValue();
      Expression value = (Expression)data.scope.get();
      return value.findFunctions(name, Subject.FROM_REFLECTION);
   }

   @Override
   public ProtoPropertyHolder getLocalProperty(int index) {
      ReflectClassData data = (ReflectClassData)this.data$delegate.getValue();
      Expression expr = (Expression)data.scope.get();
      // Only a FileClassExpression carries the proto and binding needed here; any other scope
      // expression yields null, as does an index with no localVariable extension entry.
      if (expr instanceof FileClassExpression) {
         FileClassExpression fileExpr = (FileClassExpression)expr;
         ClassBinding binding = fileExpr.binding;
         ClassProto proto = fileExpr.proto;
         Extension ext = ProtoJvmExtensions.localVariable;
         ProtoProperty property = (ProtoProperty)ExtensionLookup.getExtension(proto, ext, index);
         // Deserializing needs the proto's type table; Objects.requireNonNull throws
         // NullPointerException when it is absent instead of passing null on.
         return property != null 
            ? (ProtoPropertyHolder)ReflectionCast.deserialize(
               this.javaClass,
               new ValueFactory(this),
               property,
               binding.nameTable,
               new CommandManifest(Objects.requireNonNull(proto.typeTable)),
               binding.version,
               Flags.NONE
            )
            : null;
      } else {
         return null;
      }
   }

   @Override
   public ProtoFunctionHolder getLocalFunction(int index) {
      ReflectClassData data = (ReflectClassData)this.data$delegate.getValue();
      List members = (List)data.parts.getValue();
      // Only the first class part is consulted; with no parts the result is null, and a holder
      // whose functions list is null also gives null.
      ClassData classData = (ClassData)CollectionUtils2.firstOrNull(members);
      if (classData != null) {
         TypeKeyHolder holder = (TypeKeyHolder)AttributeLookup.find(classData.attributes, TypeKeyHolder.KEY);
         ArrayList functions = holder.functions;
         return functions != null ? (ProtoFunctionHolder)CollectionUtils2.getOrNull(functions, index) : null;
      } else {
         return null;
      }
   }

   @Override
   public Class resolveClass() {
      ReflectClassData data = (ReflectClassData)this.data$delegate.getValue();
      Class resolved = (Class)data.resolvedClass.getValue();
      // Falls back to the wrapped javaClass when the data resolves no class.
      return resolved != null ? resolved : this.javaClass;
   }

   public ArrayList flattenMembers() {
      ReflectClassData data = (ReflectClassData)this.data$delegate.getValue();
      List classes = (List)data.parts.getValue();
      ArrayList result = new ArrayList();

      // Members are concatenated in part order, so the first part's members come first in the
      // result.
      for (ClassData classData : (Iterable<ClassData>)classes) {
         CollectionAppends.addAll(result, classData.members);
      }

      return result;
   }

   @Override
   public boolean equals(Object other) {
      // Compared by javaClass only, which matches hashCode hashing that same class.
      if (other instanceof ReflectClassContainer) {
         Class otherJavaClass = ((ReflectClassContainer)other).javaClass;
         return ArrayUtils.areEqual(this.javaClass, otherJavaClass);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return this.javaClass.hashCode();
   }

   @Override
   public String toString() {
      return "file class " + Extras.classIdOf(this.javaClass).asString();
   }
}
