/*
 * Base multimap that builds an entries view and a map view over the subclass's map on first
 * request, caches each, and bases equals, hashCode and toString on the map view. Both view getters
 * cast this to MultimapImpl, so they work only for that subclass; any other subclass gets a
 * ClassCastException.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public abstract class AbstractMultimap {
    /**
     * Both caches stay null until entries or asMap first runs, and the built view is reused on
     * later calls.
     */
    public transient EntriesView entriesCache;
    public transient AsMapView asMapCache;

    public AbstractMultimap() {
    }

    public final Map asMap() {
        AsMapView asMapView = asMapCache;
        if (asMapView == null) {
            MultimapImpl specIterator =
                    (MultimapImpl) this;
            AsMapView asMapView2 = new AsMapView(specIterator, specIterator.map);
            asMapCache = asMapView2;
            return asMapView2;
        }
        return asMapView;
    }

    public final Set entries() {
        EntriesView entriesView = entriesCache;
        if (entriesView == null) {
            MultimapImpl specIterator =
                    (MultimapImpl) this;
            EntriesView entriesView2 = new EntriesView(specIterator, specIterator.map);
            entriesCache = entriesView2;
            return entriesView2;
        }
        return entriesView;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof AbstractMultimap) ||
                !asMap().equals(((AbstractMultimap) object).asMap())) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes the map behind the view, so two multimaps that are equal by asMap also get the
        // same hash.
        return ((AsMapView) asMap()).map.hashCode();
    }

    @Override
    public final String toString() {
        return ((AsMapView) asMap()).map.toString();
    }

    public AbstractMultimap(int i) {
    }
}
