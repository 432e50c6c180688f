/*
 * Declares the static native methods through which Java code reaches the GPM native library:
 * cloud-control lookups, session and device setup, report events, performance samples, logging and
 * mode switches. The static initializer loads the library when the class is first initialized, so
 * the first call to any of these methods triggers the load. If the library is missing, an
 * UnsatisfiedLinkError surfaces at that point. None of these methods has a Java body, so all their
 * behavior lives on the native side.
 */
package com.tencent.gcloud.gpm.jni;

import com.tencent.gcloud.gpm.cloudcontrol.APMCCStrategy;

public final class GPMNativeHelper
{
	static
	{
		// System.loadLibrary maps the short name to the platform file name, libGPM.so on Android,
		// and searches the app's native library path.
		System.loadLibrary("GPM");
	}

	public static native void GPMOnFpsNotify(String fps);
	public static native void GPMOnSetQuality(String quality);
	public static native void GPMOnLog(String log);
	public static native void GPMOnMarkLevelLoad(String desc);

	public static native void initNativeCCService();
	public static native void initNativeCCStrategy(APMCCStrategy ccStrategy);
	/**
	 * Each cloud-control getter takes a key name plus a fallback of the matching type, returned as
	 * the same type.
	 */
	public static native boolean getBoolByCCService(String name, boolean defval);
	public static native int getIntByCCService(String name, int defval);
	public static native long getLongByCCService(String name, long defval);
	public static native String getStringByCCService(String name, String defval);
	public static native double getDoubleByCCService(String name, double defval);

	public static native void nativeLogger(int level, String tag);
	public static native int getNativeFrames();

	public static native void initNativeSession(String cosUrl, int appId, String appVer,
    		int platId, int areaId, int partitionId, int roleId, String openId, String pseudoId, 
    		String cosKey, long logTime, long accumMillis);
	public static native void initNativeDeviceInfo(String brand, String model, String manufacturer,
			String subModel, String subManufacturer, String boardName, String hardware, String fingerprint,
			int apiLevel, int androidVersion, int cpuCores, int memory, int screenDPI, String eglExtensions,
			String classname, String CPUFeatures, int maxCPUFreq, int tileMemory, int cpuHW,
			int deviceClass, String linuxVersion, String deviceName, String macAddress, String androidID, String physicalAddress);
	public static native void addSS(long report, String k, String v);
	public static native void addIS(long report, int k, String v);
    public static native void addIL(long report, int k, long v);
	/**
	 * Returns a long handle. addSS, addIS and addIL take it as their first argument to attach
	 * values with string or int keys, and report and destroyReportEvent take the same handle.
	 */
	public static native long createReportEvent(String name);
	public static native void destroyReportEvent(long curreport);
	public static native void report(long curreport);
	public static native void setGfxInfo(String vendor, String renderer, String version);
	public static native void setLocale(String name, int offset);
	public static native void setQuality(int quality);
	public static native void setOpenId(String openid);
	public static native void setTargetFramerate(int fps);
	public static native void setRevisedVersion(String sbif_version);
	
	public static native void postNetTraffic(long totalRxBytes,
			long totalTxBytes, long totalRxPackets, long totalTxPackets);
	public static native void postPssValue(int pssVal);
	public static native void postNTL(int networkType);
	public static native void postBatteryInfo(int scale, int status, int level/* percentage*/, int health, int charger/*BatteryManager.EXTRA_PLUGGED*/, int voltage, int temperature, int counter);
	public static native void postFrame(float frame/*fps*/);
	public static native void startNativeMonitoring();
	
	/**
	 * The postValue methods differ only in the count and type of values. 1I, 2I and 3I pass one to
	 * three ints, the F forms pass floats, and S passes one string. postEvent takes its first
	 * argument as an int rather than a string.
	 */
	public static native void postValue1I(String inheritFrom, String name, int val0);
	public static native void postValue1F(String inheritFrom, String name, float val0);
	public static native void postValueS(String inheritFrom, String name, String val0);
	public static native void postEvent(int inheritFrom, String name);
	public static native void postValue2I(String inheritFrom, String name, int val0, int val1);
	public static native void postValue2F(String inheritFrom, String name, float val0, float val1);
	public static native void postValue3I(String inheritFrom, String name, int val0, int val1, int val2);
	public static native void postValue3F(String inheritFrom, String name, float val0, float val1, float val2);
	public static native void beginTupleWrap(String inheritFrom);
	public static native void endTupleWrap();
	public static native void postFunctionStatus(String funcId, String funcName, int bInvoke, int bStart, String funcAux, int xTime);
	public static native void postFbStatus(int oom, String gfx);
	public static native void postTrackState(float x, float y, float z, float r0, float r1, float r2);
	
	/**
	 * Takes a whole log record in one call: the header ids and time, the log and send contents,
	 * the server IP and a signature.
	 */
	public static native void packetAndSendByTDM(String communityID, int APPID, int platID, int areaID, String uin,
			int number, long logTime, int uinType, int logType, String szLogContent,
			String szSendContent, String szServerIP, String signature);

	public static native void enableVerboseMode();
	public static native void enableDebugMode();
	
	public static native void setDeviceClass(int deviceClass);
	public static native String getPlatformInfo();
	public static native void setNativeNetworkType(int networkType);

	public static native void beignExclude();
	public static native void endExclude();

	public static native void beginScene();
	public static native void endScene();
	
	public static native void levelControl(int perfLevel, int recommendedHigh, int recommendedLow, String curDevInfo);
	
	/**
	 * The int result is computed natively from the hardware name and the EGL vendor string passed
	 * in.
	 */
	public static native int checkEmulator(String hardName, String eglVendor);
}
