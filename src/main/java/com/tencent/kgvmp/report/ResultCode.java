/*
 * Pairs each init or registration outcome with the number and text that reports carry.
 */
package com.tencent.kgvmp.report;

/**
 * The results that the SDK reports for init and registration.
 */
public enum ResultCode {
    /**
     * Code 0 is the only success; every other constant names a failure.
     */
    VMP_SUCCESS(0, "success"),
    CONTEXT_IS_NULL(1, "context is null"),
    INIT_THREAD_TIMEOUT(2, "init thread timeout"),
    REALLY_INIT_EXCEPTION(3, "init exception"),
    CONFIG_FILE_NOT_FOUND(4, "config file not found"),
    CONFIG_FILE_INVALID(5, "config file invalid"),
    CALLBACK_IS_NULL(6, "callback is null");

    /**
     * Each constant has its own number, from 0 to 6.
     */
    private final int code;
    private final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
