/*
 * Presents one element's annotations as a lazily built sequence. Iteration joins the element's own
 * annotations, each mapped through a per-instance cache, with one extra annotation resolved from
 * the element and the source, then filters the combined sequence. findAnnotation first tries the
 * element's own entry through the same cache and otherwise resolves against the source. The cache
 * is created once in the constructor from the source's context, which must be a ComponentsHolder,
 * and every iteration and lookup reuses it.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public final class AnnotationSequence implements Annotations {
   public final SoundThemeManager source;
   public final AnnotatedElement owner;
   public final boolean includeInherited;
   public final Cache cache;

   public AnnotationSequence(SoundThemeManager source, AnnotatedElement owner, boolean includeInherited) {
      this.source = source;
      this.owner = owner;
      this.includeInherited = includeInherited;
      ComponentsHolder holder = (ComponentsHolder)this.source.context;
      // The factory receives this sequence, so each cache's values are derived for the sequence
      // that owns it.
      this.cache = holder.caches.createCache(new SequenceFactory(16, this));
   }

   @Override
   public final boolean hasAnnotation(ClassId classId) {
      return AnnotationsUtil.hasAnnotation(this, classId);
   }

   @Override
   public final boolean isEmpty() {
      // Only the element's own annotations are checked; the resolved annotation that iterator
      // appends is not considered.
      return this.owner.getAnnotations().isEmpty();
   }

   @Override
   public final Iterator iterator() {
      AnnotatedElement owner = this.owner;
      Collection annotations = owner.getAnnotations();
      SequenceSource annotationSource = new SequenceSource(1, annotations);
      MappedSequence cachedAnnotations = new MappedSequence(annotationSource, this.cache);
      // The resolved annotation is computed anew on every call to iterator; it does not go through
      // the cache.
      ResolvedAnnotationImpl resolved = AnnotationResolver.resolveAnnotation(AnnotationFilters.ANNOTATIONS, owner, source);
      SourceSequence allAnnotations = Sequences.ofSources(ArgUtils.listOf(new Source[]{
            cachedAnnotations,
            new SequenceSource(5, resolved)
      }));
      SequenceFilter filtered = new SequenceFilter(allAnnotations, false, new InputConnectionAction(22));
      return new IteratorWrapper(filtered);
   }

   @Override
   public final ResolvedAnnotation findAnnotation(ClassId classId) {
      AnnotatedElement owner = this.owner;

      AnnotationArgumentsReader reader = owner.lookup(classId);
      if (reader != null) {
         // A reader that has no cached value falls through to resolution below, just as a missing
         // reader does.
         ResolvedAnnotation z = (ResolvedAnnotation) cache.get(reader);
         if (z != null) {
            return z;
         }
      }

      return AnnotationResolver.resolveAnnotation(classId, owner, source);
   }
}
