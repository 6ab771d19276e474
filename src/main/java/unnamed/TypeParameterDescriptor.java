/*
 * Describes a type parameter: its variance, reified and captured flags, position index, upper
 * bounds, layer, original declaration and type constructor.
 */
package unnamed;

import java.util.List;

public interface TypeParameterDescriptor extends ClassifierDescriptor, TypeParameterMarker {

  boolean isReified();

  Variance2 getVariance();

  Layer getLayer();

  boolean isCaptured();

  TypeParameterDescriptor getOriginal();

  int getIndex();

  List getUpperBounds();

  @Override
  TypeConstructor getTypeConstructor();
}
