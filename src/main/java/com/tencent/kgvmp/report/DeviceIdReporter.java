package com.tencent.kgvmp.report;

import com.tencent.kgvmp.function.IdHelper;

import java.util.HashMap;

public class DeviceIdReporter {

    // Reports the XID with the SDK's own id for this device.
    public static void reportXid(String xid) {
        HashMap<String, String> data = new HashMap<>();
        data.put("xid", xid);
        data.put("unique_id", String.valueOf(IdHelper.getUniqueId()));
        ReportUploader.report("xid", data);
    }
}
