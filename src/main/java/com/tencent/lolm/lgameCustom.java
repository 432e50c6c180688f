/*
 * Bridges Android system state to a Unity game by sending strings through
 * UnityPlayer.UnitySendMessage, mostly to the "RootScripts" object, and exposes query methods that
 * the game calls back into. URL-scheme queries that arrive before PlatformListenerReady is called
 * wait in the static lcdcs queue and are replayed once it runs. Network callbacks keep the current
 * Wi-Fi and cellular Network objects so BindSocketToNetwork can pin a native socket to one of
 * them. Signal, MCC/MNC and link-layer queries run one at a time on a lazily created single-thread
 * executor, fill the shared linkInfo or signalInfo maps, and return through ssHandler, which
 * forwards the result to Unity. onCreate registers the Bluetooth (receiver or three-second timer),
 * volume and subscription listeners that onDestroy releases.
 */
package com.tencent.lolm;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class lgameCustom extends lgameFeatureLifeCycle {
    /**
     * Holds messages for Unity while isPlatformListenerReady is false; handleUrlScheme appends and
     * PlatformListenerReady drains it in insertion order. Being static, it is shared by every
     * instance of the class rather than tied to one activity.
     */
    public static Queue<lgameCustomDataCache> lcdcs = new LinkedList<>();

    static {
        /**
         * 加载压缩库
         * */
        System.loadLibrary("lz4");
        // The three loads run once, when the class is first initialized and before any instance
        // exists; a missing library makes loadLibrary throw UnsatisfiedLinkError, so the class
        // fails to initialize.
        System.loadLibrary("lzma");
        System.loadLibrary("zipw");
    }
    /**
     * LoadCapturePlugin calls this only after System.loadLibrary("FrameCapturePlugin") has
     * succeeded, and catches the UnsatisfiedLinkError if either step fails.
     */
    public native static void LoadPlugin();
    ///// Handle UrlScheme ////////////////////////////////////////////////

    public void handleUrlScheme(Intent intent)
    {
        // setIntent runs before the null check, so even a null intent replaces what getIntent
        // returns afterwards. The method then quits on a null intent, an intent without a data
        // URI, or a URI without a query; for example a URI ending in "?room=5" yields the query
        // "room=5", which is all that is forwarded.
        setIntent(intent);
        if (intent == null)
        {
            return;
        }
        Uri data = intent.getData();
        if (data == null)
        {
            return;
        }

        String query = data.getQuery();
        if (query == null) {
            return;
        }
        // When Unity has not yet reported ready, sending now could be lost, so the query is queued
        // and replayed by PlatformListenerReady under the same method name "OnUrlScheme".
        if (isPlatformListenerReady)
        {
            UnityPlayer.UnitySendMessage("RootScripts", "OnUrlScheme", query);
            Log.i("lgame", "onNewIntent UnitySendMessage " + query);
           
        }
        else {
            lgameCustomDataCache cache = new lgameCustomDataCache();
            cache.funcName = "OnUrlScheme";
            cache.data = query;
            lcdcs.add(cache);
            Log.i("lgame", "onNewIntent cache " + query);
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        Log.i("lgame", "onNewIntent");
        // super runs first, then the new intent goes through the same URL-scheme path as the
        // launch intent in onCreate.
        super.onNewIntent(intent);
        handleUrlScheme(intent);
    }
    ///// Activity init ////////////////////////////////////////////////

    private SharedPreferences sharedPreferences;
    /**
     * Default TelephonyManager set in onCreate and used by getIMSI, getOperatorBySlot and
     * getDefaultOperator; it is null before onCreate, which those methods turn into an empty or
     * "ERROR" result.
     */
    private TelephonyManager tm = null;
    /**
     * Set to true by PlatformListenerReady; nothing in this class sets it back to false.
     */
    public boolean isPlatformListenerReady = false;


    /**
     * Returns null until onCreate has assigned the preferences.
     */
    public SharedPreferences GetSP() {
        return sharedPreferences;
    }

    /**
     * Written by the callbacks from CreateNetworkCallback on onAvailable and cleared on onLost or
     * onUnavailable; BindSocketToNetwork reads them, so a null here means binding to that
     * transport fails.
     */
    public Network m_wifiNetwork = null;
    public Network m_cellularNetwork = null;
    public ConnectivityManager.NetworkCallback m_wifiCallback = null;
    public ConnectivityManager.NetworkCallback m_cellularCallback = null;
    /**
     * Each callback owns one map: "isWifi" is fixed at creation and "message" is overwritten on
     * every event before the whole map is serialized as JSON. For example, losing Wi-Fi sends a
     * JSON object with isWifi "true" and message "onLost" to OnNetworkStatusMessage.
     */
    public ConnectivityManager.NetworkCallback CreateNetworkCallback(boolean isWifi)
    {
        HashMap<String, String> networkStatus = new HashMap<String, String>();
        networkStatus.put("isWifi", isWifi ? "true" : "false");
         
        return new ConnectivityManager.NetworkCallback() {
           
            @Override
            public void onAvailable(Network network) {
                
                // Remembering the network is what lets BindSocketToNetwork target this transport
                // later.
                if(isWifi)
                {
                    m_wifiNetwork = network;
                }
                else
                {
                    m_cellularNetwork = network;
                }
                networkStatus.put("message", "onAvailable");
                UnityPlayer.UnitySendMessage("RootScripts", "OnNetworkStatusMessage", (new JSONObject(networkStatus)).toString());
            }
           
            @Override
            public void onUnavailable() {
                super.onUnavailable();
                // Clearing the stored network makes later bind requests for this transport fail
                // with "no available network".
                if(isWifi)
                {
                    m_wifiNetwork = null;
                }
                else
                {
                    m_cellularNetwork = null;
                }
             
                networkStatus.put("message", "onUnavailable");
                UnityPlayer.UnitySendMessage("RootScripts", "OnNetworkStatusMessage", (new JSONObject(networkStatus)).toString());
            }
           
            @Override
            public void onLosing(Network network, int maxMsToLive) {
                // The stored network is left in place here; only onLost and onUnavailable clear
                // it.
                super.onLosing(network, maxMsToLive);

                networkStatus.put("message", "onUnavailable");
                UnityPlayer.UnitySendMessage("RootScripts", "OnNetworkStatusMessage", (new JSONObject(networkStatus)).toString());
            }
           
            @Override
            public void onLost(Network network) {
                super.onLost(network);
                if(isWifi)
                {
                    m_wifiNetwork = null;
                }
                else
                {
                    m_cellularNetwork = null;
                }
                networkStatus.put("message", "onLost");
                UnityPlayer.UnitySendMessage("RootScripts", "OnNetworkStatusMessage", (new JSONObject(networkStatus)).toString());
            }
         
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                // The capabilities' toString text is appended after the colon, so this message is
                // longer than the others and varies per event.
                networkStatus.put("message", "onCapabilitiesChanged:" + networkCapabilities.toString());
                UnityPlayer.UnitySendMessage("RootScripts", "OnNetworkStatusMessage", (new JSONObject(networkStatus)).toString());
            }
          
            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);

                networkStatus.put("message", "onLinkPropertiesChanged");
                UnityPlayer.UnitySendMessage("RootScripts", "OnNetworkStatusMessage", (new JSONObject(networkStatus)).toString());
            }
         
            @Override
            public void onBlockedStatusChanged(Network network, boolean blocked) {
                super.onBlockedStatusChanged(network, blocked);

                networkStatus.put("message", "onBlockedStatusChanged");
                UnityPlayer.UnitySendMessage("RootScripts", "OnNetworkStatusMessage", (new JSONObject(networkStatus)).toString());
            }
        };
    }
  
    /**
     * Both callbacks are created before registering because RegisterNetworkListener reads them
     * from the fields. If any step throws, a failure message with isWifi "false" is sent and false
     * returned, even if the Wi-Fi request already succeeded. StopNetworkListener can only
     * unregister the callbacks currently held in the fields.
     */
    public boolean StartNetworkListener() {
        Log.i("lgame", "StartNetworkListener");

        try
        {
            m_wifiCallback = CreateNetworkCallback(true);
            m_cellularCallback = CreateNetworkCallback(false);
            
            RegisterNetworkListener(true);
            RegisterNetworkListener(false);
        }
        catch (Exception e)
        {
            HashMap<String, String> networkStatus = new HashMap<String, String>();
            networkStatus.put("isWifi", "false");
            networkStatus.put("message", "StartNetworkListener Failed:" + e.toString());
            UnityPlayer.UnitySendMessage("RootScripts", "OnNetworkStatusMessage", (new JSONObject(networkStatus)).toString());
            return false;
        }
         

        return true;
    }


	
    /**
     * Each callback that is present is unregistered and its stored network cleared, so
     * BindSocketToNetwork reports no available network until StartNetworkListener runs again.
     */
    public void StopNetworkListener() {
        Log.i("lgame", "StopNetworkListener");
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);

        if(m_wifiCallback != null)
        {
            connectivityManager.unregisterNetworkCallback(m_wifiCallback);
            m_wifiCallback = null;
            m_wifiNetwork = null;
        }


        if(m_cellularCallback != null)
        {
            connectivityManager.unregisterNetworkCallback(m_cellularCallback);
            m_cellularCallback = null;
            m_cellularNetwork = null;
        }


    }

    /**
     * The request asks for the given transport with internet capability. requestNetwork, unlike
     * passive listening, asks the system to satisfy the request, so a cellular network can be made
     * available alongside Wi-Fi. isWifi is a boxed Boolean, so a null argument throws
     * NullPointerException when the ternary unboxes it.
     */
    public void RegisterNetworkListener(Boolean isWifi)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkRequest.Builder request = new NetworkRequest.Builder();
        request.addTransportType(isWifi ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
        request.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        if(isWifi)
        {
            connectivityManager.requestNetwork(request.build(), m_wifiCallback);
        }
        else
        {
            connectivityManager.requestNetwork(request.build(), m_cellularCallback);
        }
    }


    /**
     * adoptFd wraps the caller's raw descriptor, making the ParcelFileDescriptor its owner; every
     * handled exit calls detachFd to hand ownership back so the socket stays open for the caller.
     * Without detachFd, closing or finalizing pfd would close the caller's socket. For example,
     * networkType 2 with a cellular network present binds, sends "Success" and returns true.
     */
    public boolean BindSocketToNetwork(int socketFd, int networkType)
    {
        Log.i("lgame", String.format("BindSocketToNetwork socketFd:%s,networkType:%s", socketFd,networkType));
        ParcelFileDescriptor pfd  =  ParcelFileDescriptor.adoptFd(socketFd);
        try
        {
            // Type 1 with no Wi-Fi network falls through; the cellular branch below excludes type
            // 1, so it reaches the failure message.
            if(networkType == 1)
            {
                if(m_wifiNetwork != null)
                {
                    m_wifiNetwork.bindSocket(pfd.getFileDescriptor());
                    UnityPlayer.UnitySendMessage("RootScripts", "OnBindNetworkResult", "Success");
                    pfd.detachFd();
                    return true;
                }

            }


            // networkType 3 binds to the aux Wi-Fi network held by m_auxWifiBinder, which exists
            // only after RegisterAuxWifiNetworkListener has run. Values other than 1 and 3 use the
            // cellular network; type 1 without a Wi-Fi network fails.
            if(networkType == 3)
            {
                if(m_auxWifiBinder != null)
                {
                    if(m_auxWifiBinder.currentAuxNetwork != null)
                    {
                        m_auxWifiBinder.currentAuxNetwork.bindSocket(pfd.getFileDescriptor());
                        UnityPlayer.UnitySendMessage("RootScripts", "OnBindNetworkResult", "AuxWifiNetworkBinder Success");
                        pfd.detachFd();
                        return true;
                    }
                }
            }
            else if(networkType != 1)
            {
                if(m_cellularNetwork != null)
                {
                    m_cellularNetwork.bindSocket(pfd.getFileDescriptor());
                    UnityPlayer.UnitySendMessage("RootScripts", "OnBindNetworkResult", "Success");
                    pfd.detachFd();
                    return true;
                }
            }

            // Reached when the requested network is absent, including type 3 before the aux binder
            // has found a network.
            UnityPlayer.UnitySendMessage("RootScripts", "OnBindNetworkResult", "Failed :no available network");
            pfd.detachFd();
            return false;
        }
        catch(IOException e)
        {
            // bindSocket 抛出的异常
            e.printStackTrace();
            // Ownership is returned before the failure is reported, so an IOException from
            // bindSocket leaves the socket open.
            pfd.detachFd();
            UnityPlayer.UnitySendMessage("RootScripts", "OnBindNetworkResult", "Failed:" + e.toString());
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The capture plugin is loaded before super.onCreate, so it is in place before the base
        // activity's own startup runs.
        LoadCapturePlugin();
        super.onCreate(savedInstanceState);
        // The private "configuration" file holds the denied-permission flags written in
        // onRequestPermissionsResult. GetSP returns null until this line has run.
        sharedPreferences = getSharedPreferences("configuration", MODE_PRIVATE);
        // The private "configuration" file holds the denied-permission flags written in
        // onRequestPermissionsResult. GetSP returns null until the preceding line has run.
        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);


        // From Android P, SHORT_EDGES lets the window extend into a display cutout on the short
        // edges of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        // The listener fires once: it hands the decor view to NotchUtils, removes itself, and
        // returns the view's default inset handling so layout continues normally.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                NotchUtils.SetDecorView(v);
                getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
                return v.onApplyWindowInsets(insets);
            }
        });
        // For a new instance isPlatformListenerReady is still false here, so a query in the launch
        // intent is queued rather than sent.
        handleUrlScheme(getIntent());
        Log.i("lgame", "ApolloTest onCreate");
        InitTmTcloud();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Both registrations are released in onDestroy; the Bluetooth one decides which cleanup
        // path onDestroy takes.
        RegisterBlueToothConnectReceiver();
        RegisterVolumeChangeReceiver();
    }

    @Override
    public void onResume() {
        // Bars are hidden now, and the two listeners below hide them again whenever system UI
        // visibility or focus changes. Each onResume installs fresh listeners, and because these
        // View setters hold a single listener, the new ones replace the old.
        super.onResume();

		restoreTransparentBars();

        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Log.i("lgame", "onResume restoreTransparentBars onSystemUiVisibilityChange");
                restoreTransparentBars();
            }
        });

        decorView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("lgame", "onResume restoreTransparentBars setOnFocusChangeListener");
                restoreTransparentBars();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i("lgame resultCode", Integer.toString(resultCode));
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setKeyboardReturnKey(int returnKeyType)
    {
        mUnityPlayer.setKeyboardReturnKey(returnKeyType);
    }

    public void KillProcess()
    {
        Log.w("lgame", "we are Killing Progress。。。");
        Activity activity = this;
        // finish runs on the UI thread, then the process is killed at once, so cleanup in
        // onDestroy may not run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    /**
     * Returns an empty string when tm is null or the call throws, for example without the required
     * phone permission; a null returned by getSubscriberId itself is passed through unchanged.
     */
    public String getIMSI() {
        try {
            if (tm != null) {
                return tm.getSubscriberId();
            }
        }
        catch (Exception error) {
            Log.e("lgame", "getIMSI catch an exception: " + error.toString());
        }
        return "";
    }


    /**
     * Returns 1 when the VPN network is connected or connecting, 2 when it is not or no
     * ConnectivityManager exists, and 0 when anything throws. A null result from getNetworkInfo
     * makes the dereference throw, so that case also ends as 0.
     */
    public int getVPNDetectNetworkType() {
        try {
            boolean isActiveNetworkVPN = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo vpnNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
                isActiveNetworkVPN = vpnNetworkInfo.isConnectedOrConnecting();
            }
            return isActiveNetworkVPN ? 1 : 2;
        }
        catch (Exception error) {
            Log.e("getVPNDetectNetworkType", "getVPNDetectNetworkType an exception: " + error.toString());
        }
        return 0;
    }

    // 获取手机的最高刷新率
    public int getMaxSupportFPS()
    {
        // 60 is the floor, so the result is never below it. Each mode's float rate is compared
        // with the running int and the larger value is truncated: modes 60, 90 and 119.88 give
        // max(60,60)=60, then 90, then 119.88 truncated to 119.
        int refreshRate = 60;
        Display display = getWindowManager().getDefaultDisplay();
        Display.Mode[] modes = display.getSupportedModes();
        if (modes == null)
            return refreshRate;
        for (Display.Mode mode : modes) {
            refreshRate = (int)Math.max(refreshRate, mode.getRefreshRate());
        }
        return refreshRate;
    }

    public String GetCountry()
    {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // 通过 Locale 对象获取当前语言和区域信息
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // From Android N the first locale in the list is used; getCountry returns an empty
            // string when that locale has no region.
            return configuration.getLocales().get(0).getCountry();
        } else {
            return configuration.locale.getCountry();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission that was not granted is stored as true under its own name; granted ones
        // are never written, so an earlier denial flag stays set after a later grant. apply writes
        // asynchronously and only runs when something was recorded.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean hasEdited = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                editor.putBoolean(permissions[i], true);
                hasEdited = true;
            }
        }
        if (hasEdited) {
            editor.apply();
        }

        // For request code 19, every requested permission name is joined with a trailing comma
        // whether granted or not, e.g. two names A and B become "A,B,"; Unity must re-check the
        // actual state itself.
        if(requestCode == 19)
        {
            String ret = "";
            
            for (int i = 0; i < permissions.length; i++) {
                ret = ret + permissions[i] + ",";
            }
            UnityPlayer.UnitySendMessage("RootScripts", "PermissionStateChanged", ret);
         
        }

    }



    public void JumptoPermissionSetting()
    {
        // NEW_TASK makes the settings screen open in its own task; the package URI selects this
        // app's details page.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }


    /**
     * 横竖屏切换 监听通知Unity
     */
    private String GetGlViewContentDescription(final Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no string named "game_view_content_description" exists, and
        // getString(0) then throws Resources.NotFoundException.
        int stringRes = resources.getIdentifier("game_view_content_description", "string", context.getPackageName());
        return resources.getString(stringRes);
    }

    /**
     * The Unity view tree is searched by content description and the first SurfaceView match is
     * returned; null results when mUnityPlayer is null or no match is a SurfaceView, and callers
     * must handle that.
     */
    private SurfaceView GetGLSurfaceView()
    {
        if (mUnityPlayer == null) {
            Log.i("lgameCustom", "GetGLSurfaceView mUnityPlayer == null");
            return null;
        }
        String filter = GetGlViewContentDescription(this);
        ArrayList<View> views = new ArrayList<>();
        mUnityPlayer.findViewsWithText(views, filter, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        //指定的SurfaceView
        for (int i = 0; i < views.size(); i++) {
            if(views.get(i) instanceof SurfaceView)
            {
                return (SurfaceView)views.get(i);
            }
        }
        return null;
    }

    private void NotifyUnityScreenChange()
    {
        //给Unity层发送屏幕属性信息 横竖屏切换调用
        //格式是 width:height:isInMultiWindowMode（1 或 0）
        int isMultiWindow = 0;
        // The payload has the form width:height:multiWindow, e.g. "1080:2400:0"; below Android N
        // the last field stays 0. A null surface view throws inside the try, which is only logged,
        // so nothing is sent.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                isMultiWindow = this.isInMultiWindowMode() ? 1 : 0;
            }
            SurfaceView surfaceView = GetGLSurfaceView();
            int width = surfaceView.getWidth();
            int height = surfaceView.getHeight();

            String screenProperties = String.format("%d:%d:%d", width, height, isMultiWindow);
            Log.i("lgame", "width = " + width + " height = " + height);
            UnityPlayer.UnitySendMessage("PlatformAndroidScreenChangeListener", "AndroidOnConfigurationChanged", screenProperties);

        }catch (Exception ex){
            Log.i("lgame", "exception NotifyUnityScreenChange " + ex.toString());
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("lgame", "onConfigurationChanged newConfig = " + newConfig);

        // The notification waits for the next global layout so the surface size reflects the new
        // configuration; the listener removes itself after one call, giving one message per
        // change. If the surface view is not found, nothing is sent.
        final SurfaceView surfaceView = GetGLSurfaceView();
        if (surfaceView != null) {
            surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Log.i("lgame", "onGlobalLayout");
                    NotifyUnityScreenChange();
                    surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    public void PlatformListenerReady()
    {
        // The flag is set before draining so any later handleUrlScheme call sends directly instead
        // of queuing. The loop ends when poll returns null; entries with null data are logged but
        // not sent.
        isPlatformListenerReady = true;
        while (true)
        {
            lgameCustomDataCache cache = lcdcs.poll();
            if (cache == null)
            {
                return;
            }
            if (cache.data != null)
            {
                UnityPlayer.UnitySendMessage("RootScripts", cache.funcName, cache.data);
            }
            Log.i("lgame", "PlatformListenerReady " + cache.funcName + " " + cache.data);
        }
    }

    // Hide the status and navigation bars (immersive mode)
    public void restoreTransparentBars() {
        // From Android R the insets controller hides both bar types and lets a swipe show them
        // only transiently. Older releases use visibility flags; the second setSystemUiVisibility
        // call, which adds IMMERSIVE_STICKY, is the value that remains. Any exception is
        // swallowed, so a failure leaves the bars as they were.
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        try
        {
            if (currentApiVersion >= Build.VERSION_CODES.R)
            {
                getWindow().setDecorFitsSystemWindows(false);
                WindowInsetsController insetsController = getWindow().getInsetsController();
                if(insetsController!=null)
                {
                    insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
                
            }
            else {
                final int hideBarsMode = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN;
                final int immersiveMode = hideBarsMode | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                final View decorView = getWindow().getDecorView();
                Log.i("lgame", " restoreTransparentBars");
                decorView.setSystemUiVisibility(hideBarsMode);
                decorView.setSystemUiVisibility(immersiveMode);
            }

        } catch (Exception e)
        {
        }

    }


    /**
     * 1表示开启
     * 2表示没开
     */
    public int CheckNotificationPermission(Context context)
    {
        // An exception maps to 2, the same as disabled, so callers cannot tell a failed check from
        // notifications being off.
        try{
            Boolean isOpened = areNotificationsEnabled(context);
            return isOpened ? 1 : 2;
        }catch (Exception ex)
        {
            ex.printStackTrace();
            return 2;
        }
    }


    /**
     * 用来判断是否开启了通知权限
     * @param context  上下文
     */
    public boolean areNotificationsEnabled(Context context) {
        // From Android N the NotificationManager answers directly. Older releases read the static
        // OP_POST_NOTIFICATION field of AppOpsManager by reflection and call checkOpNoThrow(op,
        // uid, package), comparing the result with MODE_ALLOWED. Any reflection failure falls
        // through to true, so an unknown state counts as enabled.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return notificationManager.areNotificationsEnabled();
        } else {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class<?> appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                int value = Integer.parseInt(opPostNotificationValue.get(Integer.class).toString());
                return (Integer.parseInt(checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg).toString()) == AppOpsManager.MODE_ALLOWED);

            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Member names looked up by reflection in areNotificationsEnabled.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * Last state computed by the receiver or the timer task; isBluetoothScoOn returns it without
     * querying AudioManager again.
     */
    private boolean isBluetoothScoOnState = false;

    /**
     * Sends "true" or "false" on every call, including when the state has not changed.
     */
    private void setUnityBlueToothState(boolean isBluetoothScoOnState)
    {
        if(isBluetoothScoOnState)
        {
            UnityPlayer.UnitySendMessage("RootScripts", "AndroidOnBlueToothStateChanged", "true");
        }
        else
        {
            UnityPlayer.UnitySendMessage("RootScripts", "AndroidOnBlueToothStateChanged", "false");
        }
    }


    private void RegisterBlueToothConnectReceiver()
    {
        int targetSdkVersion = this.getApplicationInfo().targetSdkVersion;
        
        // Apps targeting S or later, and any device on Android T or later, poll on a Timer thread
        // every 3000 ms starting immediately; other cases listen for
        // ACTION_CONNECTION_STATE_CHANGED. Whichever path runs here decides what onDestroy tears
        // down.
        if(targetSdkVersion >= Build.VERSION_CODES.S || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // 此时改为定时轮询蓝牙状态
            blueToothUtilTimer = new Timer();
            blueToothUtilTimer.schedule(new BlueToothUtilTimerTask(),0,3000);
        }
        else
        {
            IntentFilter blueToothConnectFilter = new IntentFilter();
            blueToothConnectFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            registerReceiver(blueToothConnectReceiver, blueToothConnectFilter);
        }
        
    }

    /**
     * Gates both the receiver and the timer task; while false the cached state is not updated and
     * nothing is sent to Unity. ModifyUseListenerCheck changes it.
     */
    private boolean useListenerCheck = true;

    private BroadcastReceiver blueToothConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!useListenerCheck)
            {
                Log.i("lgame", "headsetPlugReciever onReceive !useListenerCheck return !!");
                return;
            }

            Log.i("lgame", "headsetPlugReciever" + intent.getAction());
            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            // The state counts as on when either A2DP or SCO audio routing is active.
            isBluetoothScoOnState = audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn();
            setUnityBlueToothState(isBluetoothScoOnState);
        }
    };


    Timer blueToothUtilTimer;

    private BroadcastReceiver volumeChangeReceiver;

    // 在Activity的onCreate()方法中注册音量变化的BroadcastReceiver
    private void RegisterVolumeChangeReceiver() {
        // The filter and the action check use the same action string. The STREAM_MUSIC volume
        // index is sent as a decimal string, e.g. "7", so Unity receives a level index rather than
        // a percentage.
        volumeChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 获取音量变化的广播
                if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                    // 在这里处理音量变化的逻辑
                    AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // 打印当前音量信息
                    Log.d("Volume Change", "Current volume: " + currentVolume);
                    UnityPlayer.UnitySendMessage("RootScripts", "AndroidOnVolumeChanged", String.valueOf(currentVolume));
                }
            }
        };

        // 注册BroadcastReceiver，监听音量变化的广播
        IntentFilter volumeChangeFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeChangeReceiver, volumeChangeFilter);
    }


    @Override
    public void onDestroy()
    {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so each unregister here must match the branch that onCreate took.
        super.onDestroy();
        // The timer exists only on the polling path; otherwise the receiver was registered.
        if(blueToothUtilTimer != null)
        {
            blueToothUtilTimer.cancel();
        }
        else
        {
            unregisterReceiver(blueToothConnectReceiver);
        }
        unregisterReceiver(volumeChangeReceiver);
        if(m_auxWifiBinder != null)
        {
            m_auxWifiBinder.unregisterAuxWifi();
        }
        if(subscriptionsListener != null)
        {
            ((SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).removeOnSubscriptionsChangedListener(subscriptionsListener);
        }
    }

    public void ModifyUseListenerCheck(boolean use)
    {

        // Takes effect on the next broadcast or timer tick; it does not send a state by itself.
        useListenerCheck = use;
        
        Log.i("lgame", " ModifyUseListenerCheck use " + use);
        
    }

    public boolean isBluetoothScoOn()
    {
        // Returns the cached value, which can be up to one timer period old on the polling path.
        return isBluetoothScoOnState;
    }

    public int GetAndroidSDKLevel()
    {
        Log.i("lgame", "GetAndroidSDKLevel" + Build.VERSION.SDK_INT );
        return Build.VERSION.SDK_INT;
    }


    public int GetAndroidTargetSDKLevel()
    {
        // Returns the app's declared target level, which can differ from the device level that
        // GetAndroidSDKLevel returns.
        int version = this.getApplicationInfo().targetSdkVersion;
        

        Log.i("lgame", "GetAndroidTargetSDKLevel" + Build.VERSION.SDK_INT );
        return version;
    }


    // get the network link layer info: wifi and registered cell info.
    HashMap<String, String> linkInfo = new HashMap<String, String>();
    /**
     * The shared linkInfo map is cleared, filled by GetWifiInfo and then GetCellInfo, and
     * serialized to JSON. Each helper catches its own failures and records a flag key, so a Wi-Fi
     * failure still leaves the cell keys in the result. It runs on the single-thread executor via
     * GetNetworkLinkLayerInfo.
     */
    public String CollectNetworkLinkLayerInfo() {
        linkInfo.clear();

        //add wifi info
        GetWifiInfo();
       
        //add cell info
        GetCellInfo();

        String strLinkInfo = (new JSONObject(linkInfo)).toString();

        Log.i("lgame", "linkinfo:" + strLinkInfo);
        
        return strLinkInfo;
    }
 

    // keys carry the "wifi" prefix
    public void GetWifiInfo() {  
        try{
            // Numeric values are turned into strings by concatenating with "". Keys for newer
            // fields are added only on Q and R or later, so older devices send fewer keys.
            WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            WifiInfo connectionInfo =  wifiManager.getConnectionInfo();
            if(connectionInfo != null)
            {
                linkInfo.put("wifiBSSID", connectionInfo.getBSSID());
                linkInfo.put("wifiFrequencyMHz", ""+connectionInfo.getFrequency());
                linkInfo.put("wifiLinkSpdMbps", ""+connectionInfo.getLinkSpeed());
                linkInfo.put("wifiNetworkID", ""+connectionInfo.getNetworkId());
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    linkInfo.put("wifiPasspointFqdn", connectionInfo.getPasspointFqdn());
                    linkInfo.put("wifiRxLinkSpdMbps", ""+connectionInfo.getRxLinkSpeedMbps());
                    linkInfo.put("wifiTxLinkSpdMbps", ""+connectionInfo.getTxLinkSpeedMbps());
                }

                // The same RSSI feeds both the raw value and, from Android R, the bucketed level
                // from calculateSignalLevel.
                int rssi = connectionInfo.getRssi();
                linkInfo.put("wifiRssi", ""+ rssi);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                {
                    linkInfo.put("wifiMaxRxLinkSpdMbps", ""+connectionInfo.getMaxSupportedRxLinkSpeedMbps());
                    linkInfo.put("wifiMaxTxLinkSpdMbps", ""+connectionInfo.getMaxSupportedTxLinkSpeedMbps());
                    linkInfo.put("wifiWifiStandard", ""+connectionInfo.getWifiStandard());
                    linkInfo.put("wifiSignalLevel", ""+ wifiManager.calculateSignalLevel(rssi) );
                }
            }
        }catch(Exception e)
        {
            Log.i("lgame", "GetWifiInfo exception: " + e.getMessage());
            linkInfo.put("wifiInfoException", "True");
        }
    }


    public void GetCellInfo() 
    {
        // Without ACCESS_FINE_LOCATION, "cellInfo" is set to "None" and no cell lookup happens.
        // Errors are caught as well as exceptions, so a LinkageError from a telephony call also
        // ends as "cellInfoException" instead of escaping the executor task.
        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i("lgame", "GetCellInfo checkSelfPermission no ACCESS_FINE_LOCATION permission. ");
            linkInfo.put("cellInfo", "None");
            return;
        }

        try{
            /// only get signal strength of default sim card.
            TelephonyManager tel = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
            CellInfo cell = getActiveCellInfo(tel);
            if(cell != null)
            {
                getCellTypeInfo(cell);
            }
            else
            {
                linkInfo.put("cellInfo", "None");
            }
        }catch(Exception e)
        {
            Log.i("lgame", "GetCellInfo exception: " + e.getMessage());
            linkInfo.put("cellInfoException", "True");
        }catch(Error e)
        {
            Log.i("lgame", "GetCellInfo Error: " + e.getMessage());
            linkInfo.put("cellInfoException", "True");
        }
    }



    // returns the only registered cell, or null if none or more than one is registered
    private CellInfo getActiveCellInfo(TelephonyManager tel)
    {
        
        // For example, a list with one unregistered and one registered LTE cell yields the
        // registered one; a second registered cell, as with two active SIMs, breaks the loop and
        // yields null, which callers report as no cell.
        List<CellInfo> cellList = tel.getAllCellInfo();
        if(cellList == null)
        {
            return null;
        }

        CellInfo registeredCell = null;
        int registeredCount = 0;
        for(int j = 0; j < cellList.size(); j++)
        {
            CellInfo cell = cellList.get(j);
            boolean registered = cell.isRegistered();
            if( registered == true)
            {
                registeredCount++;

                if(registeredCount > 1)
                {
                    registeredCell = null;
                    break;
                }
                registeredCell = cell;
            }
           
        }
        return registeredCell;
    }


    // keys carry the "cell" prefix
    private void getCellTypeInfo(CellInfo cell)
    {
        // The instanceof checks run in this order, and the first match fills the keys. The SDK
        // test comes before instanceof for the TD-SCDMA and NR branches, and && skips the
        // instanceof on older releases where those classes do not exist. "cellID" holds a
        // different identity per type: base-station id for CDMA, CID for GSM, WCDMA and TD-SCDMA,
        // PCI for LTE and NR.
        if(cell instanceof CellInfoCdma)
        {
            linkInfo.put("cellType","Cdma");
            pushCDMASignalStrength((CellInfoCdma) cell);
        }
        else if(cell instanceof CellInfoGsm)
        {
            linkInfo.put("cellType","Gsm");
            pushGsmSignalStrength((CellInfoGsm) cell);
        }
        else if(cell instanceof CellInfoLte)
        {
            
            linkInfo.put("cellType","Lte");
            
            pushLteSignalStrength((CellInfoLte) cell);
        }
        else if(cell instanceof CellInfoWcdma)
        {
            linkInfo.put("cellType","Wcdma");
            pushWcdmaSignalStrength((CellInfoWcdma) cell);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (cell instanceof CellInfoTdscdma))
        {
            linkInfo.put("cellType","Tdscdma");
            linkInfo.put("cellMcc", ((CellInfoTdscdma) cell).getCellIdentity().getMccString());
            linkInfo.put("cellMnc", ((CellInfoTdscdma) cell).getCellIdentity().getMncString());
            linkInfo.put("cellNetworkOperator",((CellInfoTdscdma) cell).getCellIdentity().getMobileNetworkOperator());
            linkInfo.put("cellSSLevel", "" + ((CellInfoTdscdma) cell).getCellSignalStrength().getLevel()  );
            linkInfo.put("cellSSRscp", "" + ((CellInfoTdscdma) cell).getCellSignalStrength().getRscp() );
            linkInfo.put("cellID", "" + ((CellInfoTdscdma) cell).getCellIdentity().getCid() );
            linkInfo.put("cellSSAsuLevel", "" + ((CellInfoTdscdma) cell).getCellSignalStrength().getAsuLevel() );
            linkInfo.put("cellSSDbm", "" + ((CellInfoTdscdma) cell).getCellSignalStrength().getDbm() );

            Log.i("lgame", "pushTDCDMASignalStrength done.");
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (cell instanceof CellInfoNr))
        {
            linkInfo.put("cellType","5GNr");
            linkInfo.put("cellMcc", ((CellIdentityNr) cell.getCellIdentity()).getMccString() );
            linkInfo.put("cellMnc", ((CellIdentityNr) cell.getCellIdentity()).getMncString() );
            linkInfo.put("cellNci", "" + ((CellIdentityNr) cell.getCellIdentity()).getNci() );
            linkInfo.put("cellNrarfcn", "" + ((CellIdentityNr) cell.getCellIdentity()).getNrarfcn() );
            linkInfo.put("cellID", "" + ((CellIdentityNr) cell.getCellIdentity()).getPci() );
            linkInfo.put("cellAsuLevel", "" + cell.getCellSignalStrength().getAsuLevel() );
            linkInfo.put("cellSSDbm", "" + cell.getCellSignalStrength().getDbm() );
            linkInfo.put("cellSSLevel", "" + cell.getCellSignalStrength().getLevel() );
 
            Log.i("lgame", "pushNrSignalStrength done.");
        }
        else
        {
            linkInfo.put("cellType", "unknown");
        }
    }


    private void pushCDMASignalStrength(CellInfoCdma cell)
    {
       
        // Every key gets the "cell" prefix; values are the raw integers from the CDMA identity and
        // signal objects, including the EVDO readings.
        linkInfo.put("cellLatitude", "" + cell.getCellIdentity().getLatitude());
        linkInfo.put("cellLongitude", "" + cell.getCellIdentity().getLongitude());
        linkInfo.put("cellBasestationId", "" + cell.getCellIdentity().getBasestationId());
        linkInfo.put("cellSSDbm", "" + cell.getCellSignalStrength().getDbm());
        linkInfo.put("cellSSCdmaDbm", "" + cell.getCellSignalStrength().getCdmaDbm());
        linkInfo.put("cellSSEcio", "" + cell.getCellSignalStrength().getCdmaEcio());
        linkInfo.put("cellSSLevel", "" + cell.getCellSignalStrength().getLevel());
        linkInfo.put("cellSSCdmaLevel", "" + cell.getCellSignalStrength().getCdmaLevel());
        linkInfo.put("cellSSEvdo", "" + cell.getCellSignalStrength().getEvdoDbm());
        linkInfo.put("cellSSEvdoEcio", "" + cell.getCellSignalStrength().getEvdoEcio());
        linkInfo.put("cellSSEvdoLevel", "" + cell.getCellSignalStrength().getEvdoLevel());
        linkInfo.put("cellSSEvdoSnr", "" + cell.getCellSignalStrength().getEvdoSnr());
        linkInfo.put("cellID", "" + cell.getCellIdentity().getBasestationId() );
        Log.i("lgame", "pushCDMASignalStrength done.");
    }


    private void pushWcdmaSignalStrength(CellInfoWcdma cell)
    {
        // On releases before P no MCC/MNC keys are added, and before R no "cellID" key, so the key
        // set depends on the device release.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            linkInfo.put("cellMcc", cell.getCellIdentity().getMccString());
            linkInfo.put("cellMnc", cell.getCellIdentity().getMncString());
            linkInfo.put("cellNetworkOperator",cell.getCellIdentity().getMobileNetworkOperator());
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            linkInfo.put("cellID", ""+cell.getCellIdentity().getCid() );
        }
        linkInfo.put("cellSSLevel", ""+cell.getCellSignalStrength().getLevel());
        linkInfo.put("cellSSDbm", "" + cell.getCellSignalStrength().getDbm());
        Log.i("lgame", "pushWcdmaSignalStrength done.");
    }


    private void pushGsmSignalStrength(CellInfoGsm cell)
    {
        // "cellID" and the ASU and dBm readings are always added; MCC/MNC need P and "cellSSRssi"
        // needs R.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            linkInfo.put("cellMcc", cell.getCellIdentity().getMccString());
            linkInfo.put("cellMnc", cell.getCellIdentity().getMncString()); 
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            linkInfo.put("cellSSRssi", ""  + cell.getCellSignalStrength().getRssi() );
        }

        linkInfo.put("cellID", ""  + cell.getCellIdentity().getCid() );
        linkInfo.put("cellSSAsuLevel", "" + cell.getCellSignalStrength().getAsuLevel() );
        linkInfo.put("cellSSDbm", "" +cell.getCellSignalStrength().getDbm() );
        Log.i("lgame", "pushGsmSignalStrength done.");
    }


    private void pushLteSignalStrength(CellInfoLte cell)
    {
        // Each group is gated separately; a device on Android Q, for example, gets the RSRP, RSRQ,
        // RSSNR, CQI and MCC/MNC keys but no "cellSSRssi".
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) 
        {
        linkInfo.put("cellSSRsrp", "" + cell.getCellSignalStrength().getRsrp());
        linkInfo.put("cellSSRsrq", "" + cell.getCellSignalStrength().getRsrq());
        linkInfo.put("cellSSRssnr", "" + cell.getCellSignalStrength().getRssnr());
        linkInfo.put("cellSSCqi", "" + cell.getCellSignalStrength().getCqi());
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            linkInfo.put("cellMcc", cell.getCellIdentity().getMccString());
            linkInfo.put("cellMnc", cell.getCellIdentity().getMncString());
            linkInfo.put("cellNetworkOperator",cell.getCellIdentity().getMobileNetworkOperator());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            linkInfo.put("cellSSRssi", "" + cell.getCellSignalStrength().getRssi() );
        }
        linkInfo.put("cellID", "" + cell.getCellIdentity().getPci());
        linkInfo.put("cellSSAsuLevel", "" + cell.getCellSignalStrength().getAsuLevel());
        linkInfo.put("cellSSDbm", "" + cell.getCellSignalStrength().getDbm());
        linkInfo.put("cellSSLevel", "" + cell.getCellSignalStrength().getLevel());
        linkInfo.put("cellSSTimingAd", "" + cell.getCellSignalStrength().getTimingAdvance());  
        Log.i("lgame", "pushLteSignalStrength done.");
    }


    // returns "mcc,mnc" of the registered cell, " , " when unavailable.
    public String calcMccMncString()
    {
       
        // getMccString needs Android P, so older releases return " , " at once, as do a missing
        // location permission, no single registered cell, or an exception. A registered cell that
        // is not GSM, LTE or WCDMA keeps the single-space placeholders, giving the same " , "; a
        // null MCC or MNC string becomes the text "null" when concatenated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) 
        {
            if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.i("lgame", "GetMccMncString checkSelfPermission no permission.");
                return " , ";
            }

            try{
                TelephonyManager tel = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
                CellInfo cell = getActiveCellInfo(tel);
                String mcc = " ";
                String mnc = " ";
                if(cell != null)
                {
                    if(cell instanceof CellInfoGsm)
                    {
                        mcc = ((CellInfoGsm) cell).getCellIdentity().getMccString();
                        mnc = ((CellInfoGsm) cell).getCellIdentity().getMncString();
                    }
                    else if(cell instanceof CellInfoLte)
                    {
                        mcc = ((CellInfoLte) cell).getCellIdentity().getMccString();
                        mnc = ((CellInfoLte) cell).getCellIdentity().getMncString();
                    }
                    else if(cell instanceof CellInfoWcdma) 
                    {
                        mcc = ((CellInfoWcdma) cell).getCellIdentity().getMccString();
                        mnc = ((CellInfoWcdma) cell).getCellIdentity().getMncString();
                    }
                
                }
                else
                {
                    return " , ";
                }
                String mccMncString = mcc + "," + mnc;

                Log.i("lgame", "GetMccMncString: " + mccMncString);
                return mccMncString;
            }catch(Exception e)
            {
                Log.i("lgame", "GetMccMncString exception: " + e.getMessage());
                return " , ";
            }
        }

        Log.i("lgame", "GetMccMncString android.os.Build.VERSION.SDK_INT version failed.");
        return " , ";

    }



    private String calcSignalStrength()
    {
        // The result is "wifiRssi,cellDbm" with an empty part when a value is missing, e.g.
        // "-55,-98", or "-55," when location permission is absent. Cell dBm comes only from a
        // single registered GSM, LTE or WCDMA cell.
        String wifiRssi = "";
        String cellDbm = "";
        try{
            WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            WifiInfo connectionInfo =  wifiManager.getConnectionInfo();
            if(connectionInfo != null)
            {
                wifiRssi = "" + connectionInfo.getRssi();
               
            }
        }catch(Exception e)
        {
            Log.i("lgame", "GetWifiInfo exception: " + e.getMessage());
            
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
          
            if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.i("lgame", "GetNetworkSignalStrength no ACCESS_FINE_LOCATION permission.");
                return wifiRssi + "," + cellDbm;
            }

            try{
                /// only get signal strength of default sim card.
                TelephonyManager tel = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
                CellInfo cell = getActiveCellInfo(tel);
                if(cell != null)
                {
                    if(cell instanceof CellInfoGsm)
                    {
                        cellDbm = "" + ((CellInfoGsm) cell).getCellSignalStrength().getDbm();
                    }
                    else if(cell instanceof CellInfoLte)
                    {
                        cellDbm = "" + ((CellInfoLte) cell).getCellSignalStrength().getDbm();
                    }
                    else if(cell instanceof CellInfoWcdma)
                    {
                        cellDbm = "" + ((CellInfoWcdma) cell).getCellSignalStrength().getDbm();
                    }

                    String msg = wifiRssi + " " + cellDbm;
                    Log.i("lgame", "GetNetworkSignalStrength: " + msg);

                }else
                {
                    Log.i("lgame", "GetNetworkSignalStrength cell is null");
                }

            }catch(Exception e)
            {
                Log.i("lgame", "GetNetworkSignalStrength exception: " + e.getMessage());
            }
        }else
        {
            Log.i("lgame", "GetNetworkSignalStrength android.os.Build.VERSION.SDK_INT version failed.");
        }

        return wifiRssi + "," + cellDbm;
    }

    public void GetNetworkSignalStrength() 
    {

        // All four async getters share this executor, so their jobs run one at a time in
        // submission order, and the linkInfo and signalInfo maps are not filled by two jobs at
        // once. The result goes to ssHandler, which sends it to Unity on the handler's thread.
        if (singleThreadExecutor == null) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }

        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String msg = calcSignalStrength();

                Message message = new Message();
                message.what = CALC_SIGNAL_STRENGTH;
                message.obj = msg;
                ssHandler.sendMessage(message);
                // 业务结束后输出状态日志
                Log.i("lgame", "GetNetworkSignalStrength Runnable finished.");
            }
        });


    }



    /**
     * Message codes that ssHandler switches on; GET_CELL_ID and unknown codes are accepted and
     * ignored.
     */
    public static final int CALC_SIGNAL_STRENGTH = 1;
    public static final int COLLECT_NETWORK_LINKLAYER_INFO = 2;
    public static final int COLLECT_MNCMCC_STRING = 3;
    public static final int COLLECT_SIGNAL_INFO_FOR_TCLOUD_MNA = 4;
    public static final int GET_CELL_ID = 5;
    ExecutorService singleThreadExecutor;
    public void GetMccMncString() 
    {
        if (singleThreadExecutor == null) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }

        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String msg = calcMccMncString();

                Message message = new Message();
                message.what = COLLECT_MNCMCC_STRING;
                message.obj = msg;
                ssHandler.sendMessage(message);
                // to tell thread finished.//业务结束后输出状态日志
                Log.i("lgame", "GetMccMncString Runnable finished.");
            }
        });

    }


    public void GetSignalInfoForTcloudMna()
    {
        if (singleThreadExecutor == null) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        // Same pattern as the other getters: compute on the executor, then post the JSON string to
        // ssHandler with COLLECT_SIGNAL_INFO_FOR_TCLOUD_MNA.
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String msg = CollectSignalInfoForTcloudMna();
                Message message = new Message();
                message.what = COLLECT_SIGNAL_INFO_FOR_TCLOUD_MNA;
                message.obj = msg;
                ssHandler.sendMessage(message);
                Log.i("lgame", "[TcloudMna][GetSignalInfoForTcloudMna] thread finished");
            }
        });
    }


    /**
     * new Handler() binds to the Looper of the thread that constructs the activity, so
     * UnitySendMessage calls here run on that thread rather than on the executor. Each code maps
     * to a fixed Unity method name on "RootScripts".
     */
    private Handler ssHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CALC_SIGNAL_STRENGTH:
                    String signalStrength = (String)msg.obj;
                    Log.i("lgame", "GetNetworkSignalStrength handleMessage: " + signalStrength);
                    UnityPlayer.UnitySendMessage("RootScripts", "OnGetNetworkSignalStrength", signalStrength);
                    break;
                case COLLECT_NETWORK_LINKLAYER_INFO:
                    String linkinfo = (String)msg.obj;
                    Log.i("lgame", "GetNetworkLinkLayerInfo handleMessage: " + linkinfo);
                    UnityPlayer.UnitySendMessage("RootScripts", "OnGetNetworkLinkLayerInfo", linkinfo);
                    break;
                case COLLECT_MNCMCC_STRING:
                    String mccMncString = (String)msg.obj;
                    Log.i("lgame", "GetMccMncString handleMessage: " + mccMncString);
                    UnityPlayer.UnitySendMessage("RootScripts", "OnGetMccMncString", mccMncString);
                    break;
                case COLLECT_SIGNAL_INFO_FOR_TCLOUD_MNA:
                    String jsonString = (String)msg.obj;
                    Log.i("lgame", "CollectSignalInfoForTcloudMna handleMessage: " + jsonString);
                    UnityPlayer.UnitySendMessage("RootScripts", "OnCollectSignalInfoForTcloudMna", jsonString);
                    break;
                case GET_CELL_ID:
                    break;
                default:
                    break;
            }
        }
    };


    // signal info for the Tcloud MNA product, read from the default data subscription
    TelephonyManager  tmTcloud = null;
    /**
     * Last default data subscription id that tmTcloud was bound to; -1 means none has been seen.
     */
    int oldSubId = -1;
    int newSubId = -1;
    SubscriptionManager.OnSubscriptionsChangedListener subscriptionsListener;
    /**
     * Filled by CollectSignalInfoForTcloudMna and its helpers, and cleared at the start of each
     * collection.
     */
    HashMap<String, String> signalInfo = new HashMap<String, String>();
    private void InitTmTcloud()
    {
        Log.i("lgame", "[TcloudMna][InitTmTcloud] called");
        // tmTcloud starts as the default manager; below Android N it stays that way and follows no
        // subscription.
        tmTcloud = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
       
        oldSubId = -1; 
        newSubId = -1; 
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)  
        {
            oldSubId = SubscriptionManager.getDefaultDataSubscriptionId();
            // A negative id means there is no valid default data subscription, so the default
            // manager is kept.
            if(oldSubId >= 0)
            {
                tmTcloud = tmTcloud.createForSubscriptionId(oldSubId);
                Log.i("lgame", "[TcloudMna] sim init to subId: " + oldSubId);
            }
            SubscriptionManager sm = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
           
            // The listener is assigned to subscriptionsListener while the argument is evaluated,
            // before the add call runs, so the field is non-null even if the call throws, and
            // onDestroy will still try to remove it. This is registered from onCreate and removed
            // in onDestroy. The listener rebinds tmTcloud only when a valid default data id
            // differs from the last one seen.
            try{
                // This is registered from onCreate and removed in onDestroy. The listener rebinds
                // tmTcloud only when a valid default data id differs from the last one seen.
                sm.addOnSubscriptionsChangedListener(subscriptionsListener = new SubscriptionManager.OnSubscriptionsChangedListener() {  
                    @Override  
                    public void onSubscriptionsChanged() {
                        super.onSubscriptionsChanged();  
                        newSubId = SubscriptionManager.getDefaultDataSubscriptionId();
                        if(newSubId < 0)
                        {
                            return;
                        }
                        if(oldSubId == newSubId)
                        {
                            return;
                        }
                        oldSubId = newSubId;
                        // tmTcloud is replaced with a manager for the new id; any collection
                        // already in progress keeps the manager it read before the swap.
                        tmTcloud = tmTcloud.createForSubscriptionId(newSubId);
                        Log.i("lgame", "[TcloudMna] sim switch to subId: " + newSubId);
                    }  
                });
            }catch(Exception e)
            {
                Log.i("lgame", "[TcloudMna][InitTmTcloud] exception: " + e.getMessage());
                signalInfo.put("InitTmTcloudException", e.getMessage());
            }
        }
    }

    public String CollectSignalInfoForTcloudMna()
    {
        // From Android Q the signal comes from getSignalStrength on tmTcloud, and this path has no
        // location-permission check. O and P use the cell list, which needs ACCESS_FINE_LOCATION,
        // and older releases only record an error key. A result might look like a JSON object with
        // cellType "Lte" and cellSSRsrp "-95"; if serialization throws, the returned string stays
        // empty.
        signalInfo.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
           
            try{
                CellSignalStrength cellSignalStrength = GetSignalStrength(tmTcloud);
                if(cellSignalStrength != null)
                {
                    CollectSignalInfo(cellSignalStrength);
                }
            }catch(Exception e)
            {
                Log.i("lgame", "[TcloudMna][CollectSignalInfoForTcloudMna] CollectSignalInfo" +
                        " from CellSignalStrength exception: " + e.getMessage());
                signalInfo.put("CollectSignalInfoException", e.getMessage());
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
         
            if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.i("lgame", "[TcloudMna][CollectSignalInfoForTcloudMna] no ACCESS_FINE_LOCATION permission");
                signalInfo.put("NoPermissionError", "no ACCESS_FINE_LOCATION permission");
            }
            else
            {
                try{
                    CellInfo cellInfo = GetCellInfo(tmTcloud);
                    if(cellInfo != null)
                    {
                        CollectSignalInfo(cellInfo);
                    }
                }catch(Exception e)
                {
                    Log.i("lgame", "[TcloudMna][CollectSignalInfoForTcloudMna] CollectSignalInfo" +
                            " from CellInfo exception: " + e.getMessage());
                    signalInfo.put("CollectSignalInfoException", e.getMessage());
                }
            }
        }else 
        {
            Log.i("lgame", "[TcloudMna][CollectSignalInfoForTcloudMna] android version < 8.0 (android O)");
            signalInfo.put("AndroidVersionError", "android version < 8.0 (android O)");
        }

        String signalInfoJsonString = "";
        try
        {
            signalInfoJsonString = (new JSONObject(signalInfo)).toString();
        }catch(Exception e)
        {
            Log.i("lgame", "[TcloudMna][CollectSignalInfoForTcloudMna] json to string exception: " + e.getMessage());
            signalInfo.put("ResolveJsonException", e.getMessage());
        }

        Log.i("lgame", "[TcloudMna][CollectSignalInfoForTcloudMna] get signalInfoJsonString: " + signalInfoJsonString);
        return signalInfoJsonString;
    }

    private CellSignalStrength GetSignalStrength(TelephonyManager tm)
    {
        // Only the first element of getCellSignalStrengths is used; any further entries are
        // ignored. Null is returned below Q, when no SignalStrength is available, or when the list
        // is empty.
        SignalStrength signalStrength = tm.getSignalStrength();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && signalStrength != null)
        {
            List<CellSignalStrength> cellSignalStrengthList = signalStrength.getCellSignalStrengths();
            if(cellSignalStrengthList != null && cellSignalStrengthList.size() >= 1)
            {
                return cellSignalStrengthList.get(0);
            }
        }
        return null;
    }

    private CellInfo GetCellInfo(TelephonyManager tm)
    {
        // The list is indexed by the slot of the default data subscription: getSlotIndex from Q,
        // or the hidden getPhoneId by reflection on O and P, with dataSlot left at 0 if reflection
        // fails. For example, dataSlot 1 and a list of three cells returns the second cell; a list
        // of one cell, or a negative slot, returns null.
        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            Log.i("lgame", "[TcloudMna][GetCellInfo] no ACCESS_FINE_LOCATION permission");
            signalInfo.put("NoPermissionError", "no ACCESS_FINE_LOCATION permission");
            return null;
        }

        List<CellInfo> cellInfoList = tm.getAllCellInfo();
        int dataSlot = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            dataSlot = SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultDataSubscriptionId());
            Log.i("lgame", "[TcloudMna][GetCellInfo] getSlotIndex called, dataSlot: " + dataSlot);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            try{
                Class subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
                Method getPhoneId = subscriptionManagerClass.getMethod("getPhoneId", int.class);
                dataSlot = (int)getPhoneId.invoke(null, SubscriptionManager.getDefaultDataSubscriptionId());
                Log.i("lgame", "[TcloudMna][GetCellInfo] reflection getPhoneId called, dataSlot: " + dataSlot);
            }catch(Exception e)
            {
                Log.i("lgame", "[TcloudMna][GetCellInfo] reflection getPhoneId exception: " + e.getMessage());
                signalInfo.put("ReflectionGetPhoneIdException", e.getMessage());
            }
        }

        if(cellInfoList != null && cellInfoList.size() > dataSlot && dataSlot >= 0)
        {
            return cellInfoList.get(dataSlot);
        }
       
        return null;
    }

    private void CollectSignalInfo(CellSignalStrength cellSignalStrength)
    {
        // LTE and NR write the same three key names, so the NR SINR ends up under "cellSSRssnr";
        // any other type is only marked "unknown".
        if(cellSignalStrength == null)
        {
            return;
        }

        if(cellSignalStrength instanceof CellSignalStrengthLte)
        {
            signalInfo.put("cellType", "Lte");
           
            CellSignalStrengthLte cellSignalStrengthLte = (CellSignalStrengthLte)cellSignalStrength;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                signalInfo.put("cellSSRsrp", "" + cellSignalStrengthLte.getRsrp());
                signalInfo.put("cellSSRsrq", "" + cellSignalStrengthLte.getRsrq());
                signalInfo.put("cellSSRssnr", "" + cellSignalStrengthLte.getRssnr());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                signalInfo.put("cellSSRssi", "" + cellSignalStrengthLte.getRssi() );
            }
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (cellSignalStrength instanceof CellSignalStrengthNr))
        {
            signalInfo.put("cellType","Nr");
            
            CellSignalStrengthNr cellSignalStrengthNr = (CellSignalStrengthNr)cellSignalStrength;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                signalInfo.put("cellSSRsrp", "" + cellSignalStrengthNr.getSsRsrp());
                signalInfo.put("cellSSRsrq", "" + cellSignalStrengthNr.getSsRsrq());
                signalInfo.put("cellSSRssnr", "" + cellSignalStrengthNr.getSsSinr());
            }
        }
        else
        {
            signalInfo.put("cellType", "unknown");
        }

        Log.i("lgame", "[TcloudMna] CollectSignalInfo from CellSignalStrength done");
    }

    private void CollectSignalInfo(CellInfo cellInfo)
    {
        // Only LTE yields signal keys here; every other cell type records just cellType "unknown".
        if(cellInfo == null)
        {
            return;
        }

        if(cellInfo instanceof CellInfoLte)
        {
            signalInfo.put("cellType", "Lte");
           
            CellInfoLte cellInfoLte = (CellInfoLte)cellInfo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                signalInfo.put("cellSSRsrp", "" + cellInfoLte.getCellSignalStrength().getRsrp());
                signalInfo.put("cellSSRsrq", "" + cellInfoLte.getCellSignalStrength().getRsrq());
                signalInfo.put("cellSSRssnr", "" + cellInfoLte.getCellSignalStrength().getRssnr());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                signalInfo.put("cellSSRssi", "" + cellInfoLte.getCellSignalStrength().getRssi());
            }
        }
        else
        {
            signalInfo.put("cellType", "unknown");
        }

        Log.i("lgame", "[TcloudMna] CollectSignalInfo from CellInfo done");
    }



    public void GetNetworkLinkLayerInfo() 
    {

        if (singleThreadExecutor == null) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }

        // Runs CollectNetworkLinkLayerInfo on the shared executor and posts the JSON string to
        // ssHandler with COLLECT_NETWORK_LINKLAYER_INFO.
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String msg =  CollectNetworkLinkLayerInfo();

                Message message = new Message();
                message.what = COLLECT_NETWORK_LINKLAYER_INFO;
                message.obj = msg;
                ssHandler.sendMessage(message);
                Log.i("lgame", "GetNetworkLinkLayerInfo Runnable finished.");
            }
        });
    }

    /**
     * Runs on the Timer's own thread every three seconds and sends the state to Unity on every
     * tick, changed or not; useListenerCheck and a null AudioManager both skip the tick.
     */
    class BlueToothUtilTimerTask extends TimerTask
    {  
        @Override  
        public void run() 
        {  

            if(!useListenerCheck)
            {
                Log.i("lgame", "BlueToothUtilTimerTask !useListenerCheck return !!");
                return;
            }

            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            if(audioManager == null)
            {
               return;
            }
            
            
            isBluetoothScoOnState = audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn();
            setUnityBlueToothState(isBluetoothScoOnState);
        }  
    }  


    public boolean GetDataEnabled()
    {
        // When isHarmonyOs reports true, the method returns true without any other check.
        if(isHarmonyOs())
        {
            Log.i("lgame", "isHarmonyOs=true");
            return true;
        }
        // With no mobile bytes received, or when TrafficStats reports the counter as unsupported
        // with a negative value, the method returns false before asking about the data setting.
        // Otherwise the hidden getMobileDataEnabled is called by reflection on the
        // ConnectivityManager's runtime class, and any failure there also yields false.
        long  rxBytes = TrafficStats.getMobileRxBytes();
        if(rxBytes > 0)
        {
            ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            Class<?> cmClass = cm.getClass();
            Method method = null;
            boolean mobileDataEnabled = false;
            try{
                method = Class.forName(cmClass.getName()).getDeclaredMethod("getMobileDataEnabled");
                method.setAccessible(true);
                mobileDataEnabled = (Boolean) method.invoke(cm);
                Log.i("lgame", "mobileDataEnabled: " + mobileDataEnabled);
            }catch(Exception e)
            {
                Log.i("lgame", "mobileDataEnabled: false, error msg: " + e.getMessage());
                mobileDataEnabled =  false;
            }
            
            return mobileDataEnabled;
            
        }else
        {
            Log.i("lgame", "Data is Off: " + rxBytes);
            return false;
        }
    }


    // SIM operator (MCC+MNC) of the default data subscription
    private String getSimOperator()
    {
        // From Android N the operator of the default data subscription is preferred; a missing
        // TelephonyManager yields an empty string, which GetNetworkProviderCode maps to 0.
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                TelephonyManager dataTelephonyManager = telephonyManager.createForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId());
                if(dataTelephonyManager != null) return dataTelephonyManager.getSimOperator();
            }
            return telephonyManager.getSimOperator();

        }
        return "";
    } 


    /**
     * 返回当前网络 Code
     * 		1 : ChinaMobile
     * 		2 : ChinaUnicom
     * 		3 : ChinaTelephone
     * 		0 : UnAvailable
     */
    public int GetNetworkProviderCode()
    {
        try{
            // The string is matched case by case: "46002" falls into the first group and returns
            // 1, "46011" returns 3, and anything else, including "", returns 0. A null operator
            // makes the switch throw NullPointerException, which the catch also turns into 0.
            String simOperator = this.getSimOperator();
            switch (simOperator) {
                case "46000":case "46002":
                    case "46007":
                    Log.i("lgame","GetNetworkProviderCode is ChinaMobile.");
                    return 1;
        
                case "46003":case "46005":case "46011":
                    
                    Log.i("lgame","GetNetworkProviderCode is ChinaTelephone.");
                    
                    return 3;
        
                case "46001":case "46006":case "46009":
                    
                    Log.i("lgame","GetNetworkProviderCode is ChinaUnicom.");
                    
                    return 2;
        
                default:
                    
                    Log.i("lgame","GetNetworkProviderCode is Unavailable.");
                    
                    return 0;
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            
            Log.i("lgame","GetNetworkProviderCode exceptional.");
            
            return 0;
        }
    }


    public void MediaScan(String filename)
    {
        Log.d("lgame","Media Scanning at "+ filename);
        try{
            // The file path is turned into a file URI and broadcast as a scan request; failures
            // are only logged.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(filename));
            intent.setData(uri);
            sendBroadcast(intent);
        }catch(Exception e){
            Log.i("lgame","Media Scanning has failed, error msg: " + e.getMessage());
        }
    }

    public boolean isHarmonyOs()
    {
        try {
			// The static getOsBrand of that class is invoked by reflection, and the receiver
			// argument is ignored for a static method. Any missing class or method gives false, so
			// only a brand equal to "harmony", ignoring case, returns true.
			Class<?> clz = Class.forName("com.huawei.system.BuildEx");
			Method method = clz.getMethod("getOsBrand");
			return "harmony".equalsIgnoreCase(method.invoke(clz).toString());
		} catch (Exception e) {
			return false;

		}
    }


    public int getSimCount()
    {
        // From Android R getActiveModemCount is used, otherwise getPhoneCount; both count phone
        // slots or modems, not inserted SIM cards, so the value comes from hardware rather than
        // SIM state.
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null)
        {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            {
                return telephonyManager.getActiveModemCount();
            }
            else
            {
                return telephonyManager.getPhoneCount();
            }
        }
        return 0;
    }


    public String getOperatorBySlot(int slot)
    {
        // Below O the result is "ERROR". On O and P, with READ_PHONE_STATE, slot is used as an
        // index into the active subscription list, so slot 1 with one active subscription stays
        // "ERROR". Q to T take the first id from getSubscriptionIds(slot), and U or later reflect
        // the static getSubscriptionId(int). The value is getNetworkOperator of the chosen
        // subscription, and any exception, including a null tm, yields "ERROR".
        try {
            String cardOperator = "ERROR";
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            {
                return cardOperator;
            }
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            {
                int result = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    SubscriptionManager subscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                    List<SubscriptionInfo> activeSubscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                    if (activeSubscriptionInfoList != null && activeSubscriptionInfoList.size() > slot) {
                        SubscriptionInfo subscriptionInfo = activeSubscriptionInfoList.get(slot);
    
                        int subscriptionId = subscriptionInfo.getSubscriptionId();
    
                        TelephonyManager telephonyManager = tm.createForSubscriptionId(subscriptionId);
                        
    
                        cardOperator = telephonyManager.getNetworkOperator();
                        Log.i("lgameCustom", "getOperatorBySlot 1 cardOperator" + cardOperator);
    
    
                    }
                } 
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            {
                SubscriptionManager sm = (SubscriptionManager) getSystemService(TELEPHONY_SUBSCRIPTION_SERVICE);
                int[] subIDs = sm.getSubscriptionIds(slot);
                if(subIDs.length > 0) {
                    TelephonyManager newTm = tm.createForSubscriptionId(subIDs[0]);
                    cardOperator = newTm.getNetworkOperator();   
                    Log.i("lgameCustom", "getOperatorBySlot 2 cardOperator" + cardOperator);
                }            
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            {
                Class<?> subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
                Method getSubsIdMethod = subscriptionManagerClass.getMethod("getSubscriptionId", int.class);

                Object result = getSubsIdMethod.invoke(null, slot);
                if (result != null) {
                    int subId = (int)result;
                    TelephonyManager newTm = tm.createForSubscriptionId(subId);
                    cardOperator = newTm.getNetworkOperator();
                    Log.i("lgameCustom", "getOperatorBySlot 3 cardOperator" + cardOperator);
                }
                else
                {
                    Log.i("lgameCustom", "getSubscriptionIdMethod invoke result null");
                }
            }
           
            return cardOperator;
        }
        catch (Exception error) {
            Log.e("lgame", "getOperatorBySlot catch an exception: " + error.toString() + ", slot: " + slot);
        }
        return "ERROR";
    }


    // API 26.
    public String getDefaultOperator()
    {
        try {
            // On O or later this is tm's getNetworkOperator, which can be an empty string when the
            // device is not registered; below O or on an exception it is "ERROR".
            String cardOperator = "ERROR";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
            {
                cardOperator = tm.getNetworkOperator();
            }
            return cardOperator;
        }
        catch (Exception error) {
            Log.e("lgame", "getDefaultOperator catch an exception: " + error.toString());
        }
        return "ERROR";
    }


    public boolean isDualCard()
    {
        try{
            // getSimState with a slot index needs Android O, so older releases return false
            // straight away.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            {
                return false;
            }
    
           
            int cardCount = this.getSimCount();
            if(cardCount >= 2)
            {
                TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                int sim0 = telephonyManager.getSimState(0);
                int sim1 = telephonyManager.getSimState(1);
                Log.i("lgame","sim state: "+ sim0+sim1);
                // Both slot 0 and slot 1 must be ready (SIM_STATE_READY is 5).
                // The log joins the two states, so two ready slots print "55".
                if(sim0 == TelephonyManager.SIM_STATE_READY && sim1 == TelephonyManager.SIM_STATE_READY ) {
                    return true;
                }
                return  false;
            }else
            {
                
                return false;
            }
        }catch(Exception e)
        {
            
            return false; //由于无法判断双卡双待，就默认返回false了
        }
    }


    public boolean hasSimCard()
    {
        try{
            // The result follows getSimCount, so it is true whenever the device reports at least
            // one phone slot, whatever the SIM state.
            int cardSlotCount = this.getSimCount();
            Log.i("lgame","hasSimCard cardSlotCount = " + cardSlotCount);
            if(cardSlotCount > 0)
            {
                return true;
            }
        }catch (Exception e)
        {
        }
        return false;
    }

    public int getBatteryCapacity(Context context)
    {
        int batteryCapacity=0;
        try {
            // The internal PowerProfile class is built and queried by reflection; its double
            // result is unboxed and truncated, so 4500.0 becomes 4500. Any failure leaves 0.
            Object powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class)
                    .newInstance(context);
            
            batteryCapacity = (int) (double) Class.forName("com.android.internal.os.PowerProfile")
                    //反射类中的方法
                    .getMethod("getBatteryCapacity")
                    //调用invoke 激活这个方法
                    .invoke(powerProfile);

        }catch (Exception e){
            e.printStackTrace();
        }
        return  batteryCapacity;
    }

    public float getBatteryTemperature(Context context)
    {
        //电池温度
        float batteryTemperature = 0;
        try{
            // Passing a null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent
            // without registering anything. EXTRA_TEMPERATURE is in tenths of a degree Celsius, so
            // 312 becomes 31.2; a null intent throws and the result stays 0.
            Intent batteryTemperatureIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            batteryTemperature =  batteryTemperatureIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f;
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return batteryTemperature;
    }


    public float getBatteryRemainCapPert(Context context)
    {
        float batteryLevel = -1;
        try{
            // The raw EXTRA_LEVEL is returned without dividing by EXTRA_SCALE, so it is a
            // percentage only when the scale is 100; -1 means the level was missing or the read
            // failed.
            Intent batteryCapIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            batteryLevel = batteryCapIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        }catch(Exception e)
        {
            e.printStackTrace();
        }  
        return batteryLevel;
    }


    public void LoadCapturePlugin()
    {
        // The plugin loads only when a CaptureFrame.txt marker exists at the root of the app's
        // external files directory; only UnsatisfiedLinkError is caught, so any other failure here
        // reaches onCreate.
        if (!fileExists(getApplicationContext().getExternalFilesDir("").getAbsolutePath() + "/CaptureFrame.txt")){
            return;
        }

        Log.i("lgame", "captureFrameFileExists");
        try{
            System.loadLibrary("FrameCapturePlugin");
            LoadPlugin();
        }catch(UnsatisfiedLinkError e)
        {
            Log.i("lgame", "No FrameCapturePlugin, exception: " + e.getMessage());
        }
    }


    // Android 文件是否存在
    public boolean fileExists(String strFile) {
        File file = new File(strFile);
        // True for any existing path, directory or file alike.
        return file.exists();
    }


    public String GetSysProp(String key)
    {
        String result = null;
        try {
            // The hidden SystemProperties.get(String) is called by reflection; null comes back
            // only when the reflection itself fails.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = null;
            get = c.getMethod("get", String.class);
            result = (String) (get.invoke(null, key));
        } catch (Exception e) {
            Log.i("lgame", "No FrameCapturePlugin, exception: " + e);
        }
        return result;
    }




    public void RegisterAuxWifiNetworkListener()
    {
        // The binder is created once and reused, while registerAuxWifi runs on every call. Once
        // its currentAuxNetwork is set, BindSocketToNetwork can serve networkType 3; onDestroy
        // unregisters it.
        if(m_auxWifiBinder == null)
        {
            m_auxWifiBinder = new AuxWifiNetworkBinder(this);
        }
        m_auxWifiBinder.registerAuxWifi();
    }


    /**
     * Null until RegisterAuxWifiNetworkListener runs; BindSocketToNetwork and onDestroy both check
     * for null before use.
     */
    private AuxWifiNetworkBinder m_auxWifiBinder;
}
