/*
 * Stand-in for the device-info result of the outside data SDK (TDM), which no registry serves.
 * status 0 means the value was read; any other status means there is none.
 */
package com.tencent.tdm.device;

public class DeviceInfo {
    public final int status;
    public final Object value;

    public DeviceInfo(int status, Object value) {
        this.status = status;
        this.value = value;
    }
}
