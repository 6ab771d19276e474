package com.ixlezo.accessimindsdk.core.exploration;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fixed lists of gesture ids.
 */
final class IdListFactory {
    private IdListFactory() {
    }

    /** A read-only list of the given ids, in order. */
    static List<Integer> listOf(Integer[] ids) {
        return Collections.unmodifiableList(Arrays.asList(ids.clone()));
    }
}
