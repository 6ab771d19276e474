/*
 * Pairs an index with a tag and compares them against ShardRecord objects. equals accepts only
 * ShardRecord, so two ShardKeys never compare equal to each other. Both equals and hashCode read
 * the same two fields.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class ShardKey {
    public int shardIndex;
    public ShardTag shardId;

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ShardRecord)) {
            return false;
        }
        ShardRecord record = (ShardRecord) obj;
        int index = this.shardIndex;
        ShardTag shardId = this.shardId;
        // Reading the static field makes sure ShardRecord is initialized.
        ConcurrentHashMap concurrentHashMap = ShardRecord.registry;
        return record.index == index && record.tag.equals(shardId);
    }

    @Override
    public final int hashCode() {
        int index = this.shardIndex;
        ShardTag shardId = this.shardId;
        ConcurrentHashMap concurrentHashMap = ShardRecord.registry;
        // For example, a tag hash of 10 and an index of 2 give 312. A null shardId throws
        // NullPointerException here.
        return shardId.hashCode() * 31 + index;
    }
}
