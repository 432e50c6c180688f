package com.dravovik.crashsight.proguard;

/**
 * Reports the user's errors; holds how many may wait for upload.
 */
public class UserErrorReporter {
    private static final UserErrorReporter instance = new UserErrorReporter();

    int maxWaitNum = 1000;

    public static UserErrorReporter getInstance() {
        return instance;
    }

    public void setMaxWaitNum(int maxWaitNum) {
        this.maxWaitNum = maxWaitNum;
    }
}
