/*
 * Holds two values of independent types, fixed at construction and read through getLeft and
 * getRight.
 */
package com.tencent.gcloud.gpm.utils;

public class Pair<L, R> {
    private final L mLeft;
    private final R mRight;

    public Pair(L left, R right) {
        this.mLeft = left;
        this.mRight = right;
    }

    public L getLeft() {
        return mLeft;
    }

    public R getRight() {
        return mRight;
    }
}
