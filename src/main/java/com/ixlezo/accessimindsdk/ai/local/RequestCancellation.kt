package com.ixlezo.accessimindsdk.ai.local

/**
 * Which generation request runs in LocalModelService and which were cancelled. Cancel arrives on
 * the IPC thread, start/finish on the worker.
 */
internal class RequestCancellation {
    @Volatile var runningId = 0
        private set
    private val cancelled = HashSet<Int>()

    /** False when the request was cancelled before it started; it then must not run. */
    @Synchronized
    fun start(id: Int): Boolean {
        if (cancelled.remove(id)) return false
        runningId = id
        return true
    }

    /** Marks the request cancelled; true when it is the one running now. */
    @Synchronized
    fun cancel(id: Int): Boolean {
        cancelled.add(id)
        return id == runningId
    }

    @Synchronized
    fun isCancelled(id: Int): Boolean = id in cancelled

    @Synchronized
    fun finish() {
        cancelled.remove(runningId)
        runningId = 0
    }
}
