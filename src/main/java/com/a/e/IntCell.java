/*
 * Wraps a single public mutable int, with no other state or methods.
 */
package com.a.e;

public final class IntCell {
    public int value;
}
