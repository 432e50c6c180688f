/*
 * Holds one public mutable int field and nothing else.
 */
package com.a.e;

public final class IntHolder {
    public int value;
}
