package com.tencent.kgvmp.d;

import android.content.Context;

import com.tencent.kgvmp.report.SdkSwitches;

/**
 * Whether the SDK serves this app: the cloud config must have been issued for its package
 * ("package"). Until the check ends, the facade also keeps the game info in SdkSwitches.
 */
public class SdkStateHolder {

    public enum SdkType {
        NONE("None"),
        VMP("VMP");

        private final String name;

        SdkType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static volatile CheckStatus status = CheckStatus.NotCheck;

    public static volatile SdkType sdkType = SdkType.NONE;

    private static final SdkStateHolder instance = new SdkStateHolder();

    private volatile String packageName = null;

    public static SdkStateHolder getInstance() {
        return instance;
    }

    public void setPackageName(String name) {
        packageName = name;
    }

    public void init(Context context) {
        status = CheckStatus.CheckNow;
        boolean served = packageName != null && packageName.equals(SdkSwitches.getConfig().optString("package"));
        sdkType = served ? SdkType.VMP : SdkType.NONE;
        status = served ? CheckStatus.CheckSuccess : CheckStatus.CheckFail;
    }
}
