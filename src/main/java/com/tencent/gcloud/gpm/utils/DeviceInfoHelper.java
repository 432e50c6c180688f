/*
 * Gathers device facts once, in the constructor, and hands them to the native layer. The
 * constructor first stores the Context, because initDeviceInfo needs it for the flash size and the
 * cached GPU info. initDeviceInfo fills every public field tagged with DeviceAnnotation by
 * reflection from TDataMaster, using the tag's value as the lookup key, then reads the locale,
 * time zone, internal flash size, ABI and GPU strings. The constructor adds the TGPA xid and the
 * package version, then pushes everything through initNativeDeviceInfo and setGfxInfo.
 * getExternalFlashSz is a separate public probe that the constructor never calls.
 */
package com.tencent.gcloud.gpm.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.tencent.gcloud.gpm.apm.GpuInfoHandler;
import com.tencent.gcloud.gpm.jni.GPMNativeHelper;
import com.tencent.gcloud.gpm.share.TGPAHelper;
import com.tencent.tdm.TDataMaster;
import com.tencent.tdm.device.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfoHelper {
    /**
     * Each public field tagged with DeviceAnnotation is filled by initDeviceInfo. The tag value is
     * the TDataMaster key; a field of type long is read through getTDMValueLong, and any other
     * type is read as a string.
     */
    public @DeviceAnnotation("AndroidID")
    String mAndroidId = "";
    public @DeviceAnnotation("Brand")
    String mBrand = "";
    public @DeviceAnnotation("Model")
    String mModel = "";
    public @DeviceAnnotation("BundleId")
    String mBundleId = "";
    public @DeviceAnnotation("CPUName")
    String mCpuName = "";
    /**
     * Holds the raw TDataMaster value only briefly: initDeviceInfo then divides it by 1000 using
     * integer division, so 2803200 becomes 2803.
     */
    public @DeviceAnnotation("CpuFreq")
    long mMaxCpuFreq;
    public @DeviceAnnotation("CpuCore")
    long mCpuCore;
    public @DeviceAnnotation("DeviceID")
    String mDeviceId = "";
    public @DeviceAnnotation("MacAddr")
    String mMacAddr = "";
    public @DeviceAnnotation("SysVersion")
    String mSysVersion = "";
    public @DeviceAnnotation("TotalMem")
    long mTotalMem;
    public @DeviceAnnotation("TotalSpace")
    long mTotalSpace;
    public @DeviceAnnotation("UUID")
    String mUUID = "";
    public @DeviceAnnotation("QIMEI")
    String mQIMEI = "";
    /**
     * Untagged fields are skipped by the reflection loop and are set directly, either in
     * initDeviceInfo or in the constructor.
     */
    private int mOsSDKLevel;
    private String mCountry = "";
    private String mTimeZone = "";
    /**
     * Flash sizes are megabyte counts narrowed from long to int. The external pair is always 0
     * after construction, because initDeviceInfo sets it so and nothing else here writes it.
     */
    private int mInternalFlashSz;
    private int mInternalFlashAvailableSz;
    private int mExternalFlashSz;
    private int mExternalFlashAvailableSz;

    /**
     * The GPU strings keep their empty defaults when the cached GPU info is not valid.
     */
    public String mGfxVendor = "";
    public String mGfxRenderer = "";
    public String mGfxVersion = "";
    private String mAbi = "";
    private String mTGPAXid = "";

    /**
     * Filled from getPkgVersionInfo, so these read "N/A" and -1 when the package lookup fails.
     */
    public String mAppDistVersion = "";
    public int mAppBuildVersion;

    public String mEngineVersion = "";

    private Context mContext;

    // status 0 and 1 are the accepted results
    private String getTDMValueString(String k) {
        DeviceInfo deviceInfo = TDataMaster.getInstance().getStringDeviceInfo(k);
        if (deviceInfo.status != 0 && deviceInfo.status != 1) {
            return "";
        } else {
            // The value is cast, so an accepted status carrying a non-String value throws
            // ClassCastException.
            return (String)deviceInfo.value;
        }
    }

    private long getTDMValueLong(String k) {
        DeviceInfo deviceInfo = TDataMaster.getInstance().getLongDeviceInfo(k);
        if (deviceInfo.status != 0 && deviceInfo.status != 1) {
            return 0;
        } else {
            return (Long)deviceInfo.value;
        }
    }

    /**
     * From API 21 the supported ABIs are joined with no separator, so {"arm64-v8a","armeabi-v7a"}
     * gives "arm64-v8aarmeabi-v7a". A null array gives "na", and older releases use the single
     * Build.CPU_ABI.
     */
    @SuppressLint("NewApi")
    private String getCpuABI() {
        String ret;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StringBuffer sb = new StringBuffer();
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            if (supportedAbis != null) {
                for (int index = 0; index < supportedAbis.length; ++index) {
                    sb.append(supportedAbis[index]);
                }

                ret = sb.toString();
            } else {
                ret = "na";
            }
        } else {
            ret = Build.CPU_ABI;
        }

        return ret;
    }

    private void initDeviceInfo() {
        // fill annotated public fields from TDM device info
        for (Field f : DeviceInfoHelper.class.getFields()) {
            // getFields returns only public fields, so the private fields are never touched by
            // this loop.
            if (f.isAnnotationPresent(DeviceAnnotation.class) == false)
                continue;
            DeviceAnnotation anno = f.getAnnotation(DeviceAnnotation.class);
            String annoKey = anno.value();
            // The primitive long reports its type name as "long"; every other type, String
            // included, takes the string branch.
            String typeName = f.getType().getName();
            try {
                if (typeName.equals("long")) {
                    f.set(this, this.getTDMValueLong(annoKey));
                    // The log line calls TDataMaster a second time instead of reusing the value
                    // just stored.
                    GPMLogger.d(annoKey + "  " + this.getTDMValueLong(annoKey));
                } else
                {
                    f.set(this, this.getTDMValueString(annoKey));
                    GPMLogger.d(annoKey + "  " + this.getTDMValueString(annoKey));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                GPMLogger.e(e,"Dynamic set value failed: " + f.getName());
            }
        }

        // getCountry is empty for a language-only locale. The null checks here and below guarantee
        // non-null strings for the native call.
        mCountry = Locale.getDefault().getCountry();
        if (mCountry == null) {
            mCountry = "";
        }

        // Gives the short standard-time name, ignoring daylight saving because the first argument
        // is false.
        mTimeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        if (mTimeZone == null) {
            mTimeZone = "";
        }

        // Sizes come back in megabytes as longs and are narrowed with intValue; a count above
        // Integer.MAX_VALUE would wrap.
        Pair<Long, Long> flashSz = this.GetInternalFlashSz(this.mContext);
        this.mInternalFlashSz = flashSz.getLeft().intValue();
        this.mInternalFlashAvailableSz = flashSz.getRight().intValue();

        this.mExternalFlashSz = 0;
        this.mExternalFlashAvailableSz = 0;
        this.mOsSDKLevel = Build.VERSION.SDK_INT;
        this.mAbi = this.getCpuABI();

        GpuInfoHandler.GpuInfo gpuInfo = GpuInfoHandler.readGpuInfoByCache(this.mContext);
        if (gpuInfo.isValid()) {
            GPMLogger.w("Gpu info valid");
            this.mGfxVendor = gpuInfo.getVendor();
            this.mGfxRenderer = gpuInfo.getRender();
            this.mGfxVersion = gpuInfo.getVersion();
        }

        // Runs after the reflection loop has stored the raw frequency, so the value later passed
        // to native code is that figure divided by 1000.
        this.mMaxCpuFreq /= 1000;
    }

    // returns (total, available) in MB
    @SuppressLint("NewApi")
    private Pair<Long, Long> getPathSz(File path) {
        if (path == null) {
            return new Pair<>(0L, 0L);
        } else {
            StatFs stats = new StatFs(path.getPath());
            long blockSize;
            long totalBlockCount;
            long availableBlockCount;
            // The long getters exist from API 18. Earlier releases use the int versions, which are
            // widened to long before the multiplication.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stats.getBlockSizeLong();
                totalBlockCount = stats.getBlockCountLong();
                availableBlockCount = stats.getAvailableBlocksLong();
            } else {
                blockSize = stats.getBlockSize();
                totalBlockCount = stats.getBlockCount();
                availableBlockCount = stats.getAvailableBlocks();
            }

            // Multiplication binds tighter than the shift, so the byte count is computed first and
            // then divided by 2^20 with truncation. For example, 30000000 blocks of 4096 bytes are
            // 122880000000 bytes, or 117187 MB.
            Long availableSz = availableBlockCount * blockSize >> 20;
            Long totalSz = totalBlockCount * blockSize >> 20;
            return new Pair<>(totalSz, availableSz);
        }
    }

    /**
     * Scans /proc/mounts and returns true at the first line that mentions "/dev/block/vold",
     * contains "vfat" or "/mnt", and contains none of "/mnt/secure", "/mnt/asec", "/mnt/obb",
     * "/dev/mapper" or "tmpfs". Reaching the end of the file, or any exception while reading,
     * gives false.
     */
    private boolean checkMountStat() {
        boolean ret = false;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));

            String line;
            do {
                if ((line = reader.readLine()) == null) {
                    // Returning from inside the try block still runs the finally block, so the
                    // reader is closed on this path too.
                    return ret;
                }
            } while((!line.contains("vfat") && !line.contains("/mnt") || !line.contains("/dev/block/vold") || line.contains("/mnt/secure") || line.contains("/mnt/asec") || line.contains("/mnt/obb") || line.contains("/dev/mapper") || line.contains("tmpfs")));

            ret = true;
        } catch (Exception e) {
            GPMLogger.e("checkMountStat1" + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeException) {
                    GPMLogger.e("checkMountStat2" + closeException.getMessage());
                }
            }

        }

        return ret;
    }

    /**
     * Finds StorageManager.getVolumeList and StorageVolume.getPath/isRemovable by reflection and
     * returns the path of the first volume whose isRemovable is true. Null comes back when the
     * storage service is missing, when no volume is removable, or when a reflection step throws
     * one of the four caught exceptions.
     */
    private String getExtendedMemoryPath(Context context) {
        StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            return null;
        } else {
            Class storageVolumeClazz = null;

            try {
                storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
                if (storageVolumeClazz == null) {
                    return null;
                } else {
                    Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
                    if (getVolumeList == null) {
                        return null;
                    } else {
                        Method getPath = storageVolumeClazz.getMethod("getPath");
                        if (getPath == null) {
                            return null;
                        } else {
                            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
                            if (isRemovable == null) {
                                return null;
                            } else {
                                Object result = getVolumeList.invoke(storageManager);
                                if (result == null) {
                                    return null;
                                } else {
                                    int length = Array.getLength(result);

                                    for(int i = 0; i < length; ++i) {
                                        Object storageVolumeElement = Array.get(result, i);
                                        if (storageVolumeElement != null) {
                                            Object path = getPath.invoke(storageVolumeElement);
                                            Object removable = isRemovable.invoke(storageVolumeElement);
                                            if (path != null && removable != null) {
                                                String pathStr = String.valueOf(path);
                                                // isRemovable arrives boxed, so it is turned into
                                                // text and parsed; only "true", ignoring case,
                                                // counts as removable.
                                                boolean removableBool = Boolean.parseBoolean(String.valueOf(removable));
                                                if (removableBool) {
                                                    return pathStr;
                                                }
                                            }
                                        }
                                    }

                                    return null;
                                }
                            }
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Each failure path returns its own constant pair instead of sizes: (1,1) when no matching
     * mount line exists, (2,2) when no removable volume path is found, and (3,3) when creating the
     * File throws. Otherwise the pair is (total, available) in megabytes, as computed by
     * getPathSz.
     */
    public Pair<Long,Long> getExternalFlashSz(Context context) {
        if (!this.checkMountStat()) {
            return new Pair<>(1L, 1L);
        } else {
            String path = this.getExtendedMemoryPath(context);
            if (path == null) {
                return new Pair<>(2L, 2L);
            } else {
                GPMLogger.d("ExternalFlashSz is :" + path);

                File f;
                try {
                    f = new File(path);
                } catch (Exception e) {
                    GPMLogger.e("ExternalMem error: " + e.getMessage());
                    return new Pair<>(3L, 3L);
                }

                return this.getPathSz(f);
            }
        }
    }

    @SuppressLint("NewApi")
    public Pair<Long,Long> GetInternalFlashSz(Context context) {
        File path = Environment.getDataDirectory();
        if (path == null) {
            new Pair<>(0L, 0L);
        }

        // A null data directory still yields (0, 0), because getPathSz checks for null.
        return this.getPathSz(path);
    }

    /**
     * Starts from the fallbacks "N/A" and -1 and keeps them when the context, application info or
     * package manager is null, when the package is not found, or when versionName is null. Only a
     * complete lookup returns the real name and code.
     */
    public static Pair<String, Integer> getPkgVersionInfo(Context context) {
        String versionName = "N/A";
        int versionCode = -1;

        if (context == null) {
            return new Pair<>(versionName, versionCode);
        }

        ApplicationInfo app = context.getApplicationInfo();
        if (app == null) {
            return new Pair<>(versionName, versionCode);
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return new Pair<>(versionName, versionCode);
        }

        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info == null || info.versionName == null) {
            return new Pair<>(versionName, versionCode);
        }

        return new Pair<>(info.versionName, info.versionCode);
    }


    public DeviceInfoHelper(Context context, String engineVersion) {
        // The context must be stored before initDeviceInfo runs, since the flash and GPU reads
        // depend on it.
        this.mContext = context;
        this.initDeviceInfo();

        mTGPAXid = TGPAHelper.getXid();

        Pair<String, Integer> versionInfo = getPkgVersionInfo(context);
        mAppDistVersion = versionInfo.getLeft();
        mAppBuildVersion = versionInfo.getRight();

        this.mEngineVersion = engineVersion;

        // Long values are narrowed to int here; mMaxCpuFreq has already been divided by 1000 in
        // initDeviceInfo.
        GPMNativeHelper.initNativeDeviceInfo(mMacAddr,
                mDeviceId, mBrand, mModel, mAbi,
                mGfxVendor, mGfxRenderer, mGfxVersion,
                (int)mCpuCore, (int)mTotalMem, (int)mMaxCpuFreq, 0, mOsSDKLevel,
                mSysVersion, mDeviceId, mCpuName, mInternalFlashSz,
                mInternalFlashAvailableSz, mExternalFlashSz, mExternalFlashAvailableSz,
                mCountry, mTimeZone,
                mTGPAXid, mQIMEI, this.mEngineVersion);

        GPMNativeHelper.setGfxInfo(mGfxVendor, mGfxRenderer, mGfxVersion);
    }

    /**
     * Changes only the Java field. The engine version already sent to initNativeDeviceInfo in the
     * constructor is not resent.
     */
    public void setEngineVersion(String engineVersion){
        this.mEngineVersion = engineVersion;
    }
}
