package unnamed;

public final class IndexedWeight {
    public final int index;
    public final float weight;

    public IndexedWeight(int index, float weight) {
        this.index = index;
        this.weight = weight;
    }
}
