/*
 * Receives one text message; GeneralObserver hands each one on to native code.
 */
package com.tencent.gcloud.gpm.messageobserver;

public interface IMessageObserver {
    void onMessage(String message);
}
