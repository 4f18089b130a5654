package com.cashfree.pg.base;

/**
 * A value that can describe itself in readable text.
 */
public interface Describable {

    String getDescription();
}
