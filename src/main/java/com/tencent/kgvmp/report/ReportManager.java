package com.tencent.kgvmp.report;

import com.tencent.kgvmp.a.Constants;
import com.tencent.kgvmp.f.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the latest reports in order, where a run can read them. Once started with the report
 * switch open, it also appends each report to the report file under the root path, where an
 * upload would take them from.
 */
public class ReportManager {

    private static final int KEPT = 200;

    private static final List<JSONObject> reports = new ArrayList<>();

    private static File outbox = null;

    // Reports not yet written to the outbox.
    private static final List<JSONObject> pending = new ArrayList<>();

    // A new init: reports wait until the config says whether they go out.
    public static synchronized void init() {
        outbox = null;
    }

    public static synchronized void start() {
        String rootPath = ReportUploader.getRootPath();
        if (SdkSwitches.isReportOpen() && rootPath != null) {
            outbox = new File(rootPath, Constants.REPORT_FILE_NAME);
            flush();
        }
    }

    static synchronized void add(JSONObject report) {
        reports.add(report);
        if (reports.size() > KEPT) {
            reports.remove(0);
        }
        pending.add(report);
        if (pending.size() > KEPT) {
            pending.remove(0);
        }
        flush();
    }

    public static synchronized List<JSONObject> getReports() {
        return new ArrayList<>(reports);
    }

    private static void flush() {
        if (outbox == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(outbox, true)) {
            for (JSONObject report : pending) {
                writer.write(report.toString() + "\n");
            }
            pending.clear();
        } catch (IOException e) {
            Logger.debug(Constants.TAG, "ReportManager: write failed.");
        }
    }
}
