/*
 * Transform whose mode picks the input type. Mode 0 wraps a path in a package scope over the
 * source module. Any other mode builds a nested class descriptor from a class request, with the
 * container resolved from the outer class or, for a top-level class, from the package cache.
 */
package unnamed;

import java.util.List;

public final class ResolvedTypeMapper implements Transform {
   public final int type;
   public final DescriptorContext source;
   public ResolvedTypeMapper(DescriptorContext source, int type) {
      this.type = type;
      this.source = source;
   }

   @Override
   public final Object invoke(Object input) {
      int type = this.type;
      int fallback = 0;
      DescriptorContext source = this.source;
      Object result;
      if (type == 0) {
         PathNode path = (PathNode)input;
         // getClass() is a null check: a null input throws NullPointerException here.
         path.getClass();
         result = new PackageScope((Measurable)source.module, path, 0);
      } else {
         ClassRequest request = (ClassRequest)input;
         request.getClass();
         ClassIdentifier classId = request.classId;
         List counts = request.counts;
         // Local classes are not resolved; they are reported as invalid and yield null.
         if (!classId.local) {
            ClassIdentifier outer = classId.outer();
            ContainerDescriptor container;
            if (outer != null) {
               // The outer class is resolved through the source with the count list after drop(1,
               // ...), while this class takes the list's first element below, so each nesting
               // level uses its own count.
               container = source.resolveClass(outer, CollectionUtils.drop(1, counts));
            } else {
               container = (ContainerDescriptor)((CachedTransform)source.packageCache).invoke(classId.packagePath);
            }

            boolean nested = classId.isNested();
            // When firstOrNull gives null, the descriptor gets fallback 0 as its count.
            Integer count = (Integer)CollectionUtils.firstOrNull(counts);
            result = new NestedClassDescriptor((StorageHandle)source.storage, container, classId.shortName(), nested, count != null ? count.intValue() : fallback);
         } else {
            ErrorReporter.invalidValue(classId, "Unresolved local class: ");
            result = null;
         }
      }

      return result;
   }
}
