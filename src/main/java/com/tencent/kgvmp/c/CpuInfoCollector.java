package com.tencent.kgvmp.c;

import android.os.Build;

import com.tencent.kgvmp.report.SdkSwitches;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Puts the CPU's core count and name (from /proc/cpuinfo, else the build's hardware) into the
 * info that goes with each report.
 */
public class CpuInfoCollector {

    public void collect() {
        SdkSwitches.setInfo("cpu_cores", String.valueOf(Runtime.getRuntime().availableProcessors()));
        String name = Build.HARDWARE;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if ((line.startsWith("Hardware") || line.startsWith("model name")) && line.contains(":")) {
                    name = line.substring(line.indexOf(':') + 1).trim();
                    break;
                }
            }
        } catch (IOException e) {
            // keeps the build's hardware
        }
        SdkSwitches.setInfo("cpu_name", name);
    }
}
