/*
 * Single-method interface that supplies a TypeRef through getViewModelStore.
 */
package unnamed;

public interface ViewModelStoreOwner {
    TypeRef getViewModelStore();
}
