package com.draronia.ablib.test;

/**
 * A test hook: testX swaps in test data where a class runs it.
 */
public interface XUnit {

    void testX();
}
