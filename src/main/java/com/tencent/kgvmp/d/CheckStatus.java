package com.tencent.kgvmp.d;

/**
 * Where the SDK's check of this app stands.
 */
public enum CheckStatus {
    NotCheck,
    CheckNow,
    CheckSuccess,
    CheckFail
}
