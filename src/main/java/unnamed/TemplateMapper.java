/*
 * Turns a list of TemplateSpec entries into a TemplateSet of TypeParameterImpl objects in three
 * passes: create each parameter, index them by spec id, then resolve upper bounds. Bounds come
 * last because resolveType receives the finished set, so a bound can name any parameter in the
 * list, including a later one. Parameters, specs and bounds are matched by position.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class TemplateMapper {

   public static TemplateSet mapTemplates(List specs, TemplateSet types, TypeParameterHolder owner, ClassLoader classLoader) {
      ArrayList parameters = new ArrayList<>(CollectionSizes.sizeOrDefault(specs));

      for (TemplateSpec t : (List<TemplateSpec>) specs) {
         // A ParameterContainer owner is replaced by its looked-up owner when one exists;
         // otherwise the given owner is kept.
         TypeParameterHolder resolvedOwner = owner instanceof ParameterContainer ? OwnerLookup.ownerOf((ParameterContainer) owner) : null;
         if (resolvedOwner == null) {
            resolvedOwner = owner;
         }

         String name = t.name;
         Variance variance = TypeMapping.toVariance(t.variance);
         PropertyRegistry.registry.record(PropertyRegistry.properties[52], t);
         parameters.add(new TypeParameterImpl(resolvedOwner, name, variance));
      }

      IndexedIterable indexed = IterableIndexing.withIndex(specs);
      int capacity = MapSizing.capacityFor(CollectionSizes.sizeOrDefault(indexed));
      // The LinkedHashMap keeps spec order and starts at a capacity of at least 16.
      Map byId = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);

      Iterator indexedIterator = indexed.iterator();
      while (true) {
         IndexingIterator iterator = (IndexingIterator) indexedIterator;
         if (!iterator.source.hasNext()) {
            break;
         }
         IndexedPair pair = (IndexedPair) iterator.next();
         int i = pair.index;
         byId.put(((TemplateSpec) pair.value).id, parameters.get(i));
      }

      TemplateSet typeSet = new TemplateSet(parameters, byId, types);

      Iterator parameterIterator = parameters.iterator();
      int specIndex = 0;
      while (parameterIterator.hasNext()) {
         TypeParameterImpl parameter = (TypeParameterImpl) parameterIterator.next();
         ArrayList boundSpecs = ((TemplateSpec) specs.get(specIndex)).upperBounds;
         ArrayList bounds = new ArrayList<>(CollectionSizes.sizeOrDefault(boundSpecs));
         List upper = bounds;

         for (TypeRef b : (ArrayList<TypeRef>) boundSpecs) {
            bounds.add(TypeMapping.resolveType(b, classLoader, typeSet, null, 8));
         }
         // A spec with no upper bounds gets a list holding EmptyLists.defaultType instead of an
         // empty list.
         if (bounds.isEmpty()) {
            upper = ListFactory.listOf(EmptyLists.defaultType);
         }
         parameter.upperBounds = upper;
         specIndex++;
      }
      return typeSet;
   }
}
