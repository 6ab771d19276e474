/*
 * Carries one piece of data for a file store, along with an end-of-stream flag and the progress
 * fields totalSize and resultCode. A static pool of spare instances, guarded by POOL_LOCK, backs
 * it. obtain reuses a pooled chunk or makes a new one, recycle resets a chunk and returns it, and
 * clearPool drops all spares.
 */
package com.vivo.speechsdk.filestore;

import java.util.LinkedList;

/**
 * <p>类名称：com.vivo.speechsdk.filestore.StoreChunk</p>
 * <p>类描述：文件数据缓存</p>
 */
public class StoreChunk {

    private static final Object POOL_LOCK = new Object();
    private static final LinkedList<StoreChunk> pool = new LinkedList<>();
    /**
     * Mirrors the list size so obtain can check for a spare; the pool has no upper bound.
     */
    private static int poolSize;

    public byte[] data;
    public int length;
    public int offset;
    public int resultCode;
    public boolean endOfStream;
    public int totalSize;

    public StoreChunk() {
    }

    public StoreChunk(byte[] data, int length, int offset, boolean endOfStream) {
        this.data = data;
        this.length = length;
        this.offset = offset;
        this.endOfStream = endOfStream;
    }

    public StoreChunk(byte[] data, int length, int offset, int totalSize, int resultCode, boolean endOfStream) {
        this.data = data;
        this.length = length;
        this.offset = offset;
        this.totalSize = totalSize;
        this.resultCode = resultCode;
        this.endOfStream = endOfStream;
    }

    public static void recycle(StoreChunk chunk) {
        synchronized (POOL_LOCK) {
            if (chunk != null) {
                // Every field is reset so a reused chunk never carries stale data or a leftover
                // endOfStream flag into the next write.
                chunk.data = null;
                chunk.length = 0;
                chunk.offset = 0;
                chunk.resultCode = 0;
                chunk.totalSize = 0;
                chunk.endOfStream = false;
                if (pool.offer(chunk)) {
                    poolSize++;
                }
            }
        }
    }

    public static StoreChunk obtain() {
        synchronized (POOL_LOCK) {
            if (poolSize > 0) {
                poolSize--;
                return pool.poll();
            }
            return new StoreChunk();
        }
    }

    public static void clearPool() {
        synchronized (POOL_LOCK) {
            poolSize = 0;
            pool.clear();
        }
    }
}
