/*
 * Requests a second Wi-Fi network from ConnectivityManager alongside the current Wi-Fi connection,
 * and forwards that network's lifecycle events to the Unity side as JSON. The constructor
 * snapshots the main Wi-Fi's IP address and band. registerAuxWifi then builds a NetworkRequest
 * whose capability and transport type are picked per manufacturer and Android level, often by
 * reading NetworkCapabilities constants through reflection. Each callback event sends an object
 * with "isAuxWifi" and "message" keys to RootScripts.OnAuxNetworkMessage. The availability events
 * also keep currentAuxNetwork up to date, and unregisterAuxWifi releases the callback held in
 * networkCallback.
 */
package com.tencent.lolm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuxWifiNetworkBinder {

    /**
     * Set by onAvailable and reset to null by onLost and onUnavailable, so it is null until a
     * network is granted.
     */
    public Network currentAuxNetwork = null;
    private Context mainContext;
    public boolean isConnectMainWifi = false;
    /**
     * IPv4 address as WifiInfo's int; onCapabilitiesChanged compares against it on the OEM-paid
     * path to drop events that carry the main Wi-Fi's own address; stays 0 when connection info
     * was null.
     */
    private int mainWifiIPAddr;
    /**
     * True only for 2.4 GHz; any frequency outside both ranges leaves it false, e.g. 5955 MHz
     * matches neither branch, so the band request later asks for 2.4 GHz.
     */
    private boolean mainWifiis24G;
    /**
     * Assigned only inside registerAuxWifi, before networkCallback is set, so unregisterAuxWifi
     * never reaches it while it is still null.
     */
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;


    /**
     * The main Wi-Fi data is read once here and is not refreshed if the device later joins another
     * access point.
     */
    public AuxWifiNetworkBinder(Context context){
        mainContext = context;
        getMainWifiData();
    }

    private void getMainWifiData()
    {
        WifiManager wifiManager = (WifiManager) mainContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Returning early keeps the IP at 0 and the band flag at false.
        if(wifiInfo == null){
            isConnectMainWifi = false;
            return;
        }
        mainWifiIPAddr = wifiInfo.getIpAddress();
        int frequency = wifiInfo.getFrequency();
        // Example: 2437 MHz gives true, 5180 MHz gives false.
        if((frequency > 2400) && (frequency < 2500)){
            mainWifiis24G =  true;
        }
        else if((frequency > 4900) && (frequency < 5900)){
            mainWifiis24G =  false;
        }
        Log.i("lgame",  String.format("getMainWifiData mainWifiIPAddr:%s mainWifiis24G:%s", mainWifiIPAddr, mainWifiis24G));
    }

    /**
     * A "cloud_slave_wifi_support" setting of "off" forces false; otherwise a bool resource from
     * the "android.miui" package decides, and a missing resource (id 0) throws inside getBoolean
     * and ends in false.
     */
    private boolean supportDualWifi_mi(Context context) {
        String cloudSlaveWifiSupport = Settings.System.getString(context.getContentResolver(), "cloud_slave_wifi_support");
        if (cloudSlaveWifiSupport != null && cloudSlaveWifiSupport.equals("off")) {
            return false;
        }

        try {
            Resources res = context.getResources();
            @SuppressLint("DiscouragedApi") int res_id = res.getIdentifier("config_slave_wifi_support", "bool", "android.miui");
            return res.getBoolean(res_id);
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Connected means the "slave_wifi_ssid" system setting holds a non-empty string.
     */
    private boolean isSlaveWifiConnected_mi(Context context) {
        String ssId = getDualWifiSsid(context);
        return ssId != null && !ssId.isEmpty();
    }

    private String getDualWifiSsid(Context context){
        return Settings.System.getString(context.getContentResolver(), "slave_wifi_ssid");
    }

    /**
     * Returns the capability to request: on the isOppoBrand path the constant name depends on
     * whether the API level is at least S (31), and reflection yields -1 if that field is absent;
     * unmatched manufacturers also get -1.
     */
    public int getExtWlanCapability(Context context) {
        if (isOppoBrand()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                return this.getNetworkCapabilitiesFieldValue("NET_CAPABILITY_OEM_PAID");
            }
            else {
                return this.getNetworkCapabilitiesFieldValue("NET_CAPABILITY_DUALWIFI");
            }
        } else if (isVivoBrand() || isXiaoMiBrand()) {
            return NetworkCapabilities.NET_CAPABILITY_INTERNET;
        }
        return -1;
    }

    /**
     * Returns the transport type to request; the isVivoBrand path reads TRANSPORT_EXTWIFI through
     * reflection, and unmatched manufacturers get -1.
     */
    public int getExtWlanType(Context context) {
        if (isVivoBrand()){
            return this.getNetworkCapabilitiesFieldValue("TRANSPORT_EXTWIFI");
        }
        else if (isOppoBrand() || isXiaoMiBrand()){
            // Only Xiaomi devices on older APIs use the vendor slave-wifi transport
            if (!isOppoBrand() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R){
                return this.getNetworkCapabilitiesFieldValue("TRANSPORT_SLAVE_WIFI");
            }
            else{
                // Reached on the isOppoBrand path at any API level and on Xiaomi above R (30); the
                // request is then told apart from the main Wi-Fi by capability or network
                // specifier, not by transport.
                return NetworkCapabilities.TRANSPORT_WIFI;
            }
        }
        return  -1;
    }

    /**
     * S is API 31; isOemPaidApi returns exactly this value.
     */
    public boolean isOppoHighApi() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (isOppoBrand());
    }

    public boolean isOemPaidApi() {
        return (isOppoHighApi());
    }

    public boolean isOppoBrand(){
        // Upper-casing makes the substring test ignore the case of Build.MANUFACTURER.
        if(Build.MANUFACTURER.toUpperCase().contains("OPPO")){
            return true;
        }
        return  false;
    }

    public boolean isVivoBrand(){
        if(Build.MANUFACTURER.toUpperCase().contains("VIVO")){
            return true;
        }
        return  false;
    }

    public boolean isXiaoMiBrand(){
        return (Build.MANUFACTURER.toUpperCase().contains("XIAOMI") ||Build.MANUFACTURER.toUpperCase().contains("REDMI"));
    }


    public void registerAuxWifi()
    {
        Log.i("lgame", "AuxWifiNetworkBinder:registerAuxWifi: ");
        // Both values are computed before the old request is released and may be -1 on unmatched
        // manufacturers.
        int extWlanCapability = getExtWlanCapability(mainContext);
        int extWlanType = getExtWlanType(mainContext);
        // Each call releases the earlier request; the new callback is kept once its request is made.
        unregisterAuxWifi();
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // A later onAvailable overwrites the stored network rather than keeping the first
                // one.
                currentAuxNetwork = network;
                Map<String, String> strMap = new HashMap<String, String>();
                strMap.put("isAuxWifi", "true");
                strMap.put("message", "canConnect");
                UnityPlayer.UnitySendMessage("RootScripts", "OnAuxNetworkMessage", (new JSONObject(strMap)).toString());
                Log.i("lgame", "AuxWifiNetworkBinder:currentAuxNetwork: onAvailable msg:"+ (new JSONObject(strMap)).toString());
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                Log.i("lgame", "AuxWifiNetworkBinder:currentAuxNetwork: onCapabilitiesChanged");
                if(isOemPaidApi()) {
                    try{
                        // getTransportInfo is looked up and called by reflection; its result is
                        // cast to WifiInfo, and a failed lookup, call or cast lands in the catch
                        // below.
                        WifiInfo wifiInfo = (WifiInfo) invokeMethod(networkCapabilities, "getTransportInfo", new Class[]{}, new Object[]{});
                        if (wifiInfo == null) {
                            return;
                        }
                        int ipAddress = wifiInfo.getIpAddress();
                        // Only a network whose IP differs from the main Wi-Fi's is reported; equal
                        // addresses produce no message.
                        if (mainWifiIPAddr != ipAddress) {
                            Map<String, String> strMap = new HashMap<String, String>();
                            strMap.put("isAuxWifi", "true");
                            strMap.put("message", "onCapabilitiesChanged:" + networkCapabilities.toString());
                            UnityPlayer.UnitySendMessage("RootScripts", "OnAuxNetworkMessage", (new JSONObject(strMap)).toString());
                        }
                    }
                    catch (Exception exception){
                        Log.i("lgame", "registerAuxWifi: "+exception.toString());
                    }
                }
                else{
                    // Outside the OEM-paid path every capability change is reported without
                    // filtering.
                    Map<String, String> strMap = new HashMap<String, String>();
                    strMap.put("isAuxWifi", "true");
                    strMap.put("message", "onCapabilitiesChanged:" + networkCapabilities.toString());
                    UnityPlayer.UnitySendMessage("RootScripts", "OnAuxNetworkMessage", (new JSONObject(strMap)).toString());
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                Log.i("lgame", "AuxWifiNetworkBinder:currentAuxNetwork: onLost");
                if(currentAuxNetwork != null){
                    currentAuxNetwork = null;
                }
                Map<String, String> strMap = new HashMap<String, String>();
                strMap.put("isAuxWifi", "true");
                strMap.put("message", "onLost");
                UnityPlayer.UnitySendMessage("RootScripts", "OnAuxNetworkMessage", (new JSONObject(strMap)).toString());
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                Log.i("lgame", "AuxWifiNetworkBinder:currentAuxNetwork: onUnavailable");
                if(currentAuxNetwork != null){
                    currentAuxNetwork = null;
                }
                Map<String, String> strMap = new HashMap<String, String>();
                strMap.put("isAuxWifi", "true");
                strMap.put("message", "onUnavailable");
                UnityPlayer.UnitySendMessage("RootScripts", "OnAuxNetworkMessage", (new JSONObject(strMap)).toString());
            }
        };

        // Fetched again on every registration and kept so unregisterAuxWifi can release the
        // callback.
        connectivityManager = (android.net.ConnectivityManager) mainContext.getSystemService(mainContext.CONNECTIVITY_SERVICE);
        android.net.NetworkRequest.Builder requestBuilder = new android.net.NetworkRequest.Builder();

        // On the OEM-paid path no capability is added, so the request is narrowed only by the
        // transport type.
        if (!isOemPaidApi()){
            requestBuilder.addCapability(extWlanCapability);
        }
        requestBuilder.addTransportType(extWlanType);

        // Only Xiaomi above S (API 32 and up) gets a band-specific WifiNetworkSpecifier, with the
        // INTERNET capability removed.
        if (isXiaoMiBrand()){
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S){
                boolean onWifi24GHz = mainWifiis24G;
                try {

                    WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder();
                    // Request the band other than the one the main wifi is on
                    builder.getClass().getMethod("setBand", Integer.TYPE).invoke(builder, (onWifi24GHz ? ScanResult.WIFI_BAND_5_GHZ : ScanResult.WIFI_BAND_24_GHZ));
                    // If the reflective setBand call throws, this removal and the specifier are
                    // both skipped and the request goes ahead as built so far.
                    requestBuilder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    requestBuilder.setNetworkSpecifier(builder.build());
                } catch (Exception exception) {
                    Log.i("lgame", "registerAuxWifi, exception: " + exception);
                }
            }
        }
        // networkCallback is stored only after requestNetwork returns, so a request that throws
        // leaves nothing for unregisterAuxWifi to release.
        connectivityManager.requestNetwork(requestBuilder.build(), callback);
        networkCallback = callback;

    }

    /** Releases the request of the last registerAuxWifi, if any. */
    public void unregisterAuxWifi()
    {
        // Clearing the field makes a second call do nothing.
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    /**
     * Returns the public static int field of that name from NetworkCapabilities, read with a null
     * receiver because the field is static, or -1 when it is not present on this build.
     */
    private int getNetworkCapabilitiesFieldValue(String fieldName) {

        int value = -1;
        try {
            Class clazz = Class.forName("android.net.NetworkCapabilities");
            Field field = clazz.getField(fieldName);
            value = field.getInt(null);
        }catch (Exception exception)  {
            Log.i("lgame", "AuxWifiNetworkBinder getNetworkCapabilitiesFieldValue : " + exception.toString());
        }
        return value;
    }

    /**
     * Looks up a public method by exact parameter types on the object's runtime class; lookup and
     * invocation exceptions pass to the caller, and InvocationTargetException wraps anything the
     * method itself throws.
     */
    public  Object invokeMethod(Object pObj, String pMethodName, Class<?>[] pParamClazzArr, Object[] pParamArr) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class clazz = pObj.getClass();
        Method method = clazz.getMethod(pMethodName, pParamClazzArr);
        return method.invoke(pObj, pParamArr);
    }
}
