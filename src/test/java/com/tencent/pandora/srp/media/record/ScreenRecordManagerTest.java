/*
 * Tests ScreenRecordManager's permission flow, its error reports and its two recording paths, one
 * through a bound ScreenRecordService and one in-process. The Robolectric environment gets a fake
 * surface-input AVC encoder and a microphone that returns constant bytes. grant builds a capture
 * result whose projection is a dynamic proxy, so the test can capture the projection's callback
 * and run a hook when it starts. Listener reports are gathered as "type code message" strings in
 * results, and recorded files are checked by their length and contents.
 */
package com.tencent.pandora.srp.media.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.pandora.srp.sdk.MMCodecSdk;
import com.tencent.pandora.srp.sdk.RecordCallback;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordManagerTest {
    /**
     * Prefix of the extras that the manager writes into the capture result intent, such as
     * VIDEO_FORMAT_WIDTH or AUDIO_SOURCE.
     */
    private static final String EXTRA = "com.tencent.pandora.srp.media.record.ScreenRecordService.EXTRA_";
    /**
     * Every byte the fake microphone returns; the service test then checks that the file holds
     * only this value.
     */
    private static final byte SOUND = 0x5A;

    private final List<String> results = new ArrayList<>();
    private Application app;
    private Activity activity;
    private ScreenRecordManager manager;
    /**
     * The callback passed to the projection's start, kept so a test can call onStop itself.
     */
    private IMediaProjectionCallback projectionCallback;
    /**
     * Runs inside the projection's start; a no-op unless a test replaces it, as the Android 13
     * test does.
     */
    private Runnable onProjection = () -> { };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new ScreenRecordManager(activity);
        manager.setScreenRecordListener((type, code, msg) -> results.add(type + " " + code + " " + msg));
        // Registers an encoder that takes surface input; the error-report test calls
        // ShadowMediaCodecList.reset to remove it and force a start failure.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("fake.avc.encoder")
                .setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720))
                        .setIsEncoder(true)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build())
                .build());
        // the microphone hears a steady tone of SOUND bytes
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                // Each read fills at most 64 bytes, all SOUND, and reports how many it filled.
                int n = Math.min(size, 64);
                for (int i = 0; i < n; i++) {
                    buffer.put(i, SOUND);
                }
                return n;
            }
        });
    }

    /** The Intent of a granted capture, carrying a projection whose callback the test keeps. */
    private Intent grant() {
        Binder binder = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> {
                    // The callback is kept before the hook runs, so the hook can already rely on
                    // projectionCallback.
                    if (method.getName().equals("start")) {
                        projectionCallback = (IMediaProjectionCallback) args[0];
                        onProjection.run();
                    }
                    Class<?> type = method.getReturnType();
                    // Boolean methods answer true, int methods answer 0, asBinder returns the
                    // shared binder, and everything else returns null.
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : method.getName().equals("asBinder") ? binder : null;
                });
        // Attaching the proxy lets an in-process lookup on the binder return the proxy directly
        // instead of a remote stub.
        binder.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        // Stored under the key that MediaProjectionManager reads the projection binder from.
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
        return new Intent().putExtras(extras);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 500 rounds, about five seconds, then asserts the condition a
        // final time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Prepares a recording of the given type; with no capture screen here, that reports -17. */
    private void prepare(int type) {
        manager.prepareRecordEnv(type);
        results.clear();
    }

    private void useDirectPath() {
        // Lowering the targetSdkVersion to 28 makes the manager record in-process, which the
        // direct-path tests depend on; the bound-service tests leave it unchanged.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.targetSdkVersion = 28;
    }

    @Test
    public void prepareRecordEnvAsksForTheCapturePermission() {
        manager.prepareRecordEnv(1);
        // Reports take the form "type code message"; here the message is empty.
        assertEquals(Arrays.asList("1 -17 "), results);

        Intent capture = app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        // With an activity registered for the capture intent, the request can be started with code
        // 111 and no further report is added.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(capture.getComponent());
        manager.prepareRecordEnv(1);
        assertEquals(111, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(1, results.size());
    }

    @Test
    public void handleActivityResultReportsWhyItCannotRecord() {
        // Only code 111 is handled, so 112 adds nothing; then a cancel gives -15, an OK before any
        // prepare gives 1003 "type is -1", prepare gives -17, null data gives -7, and with no
        // encoder left the start fails with 1003.
        manager.handleActivityResult(112, Activity.RESULT_OK, grant());
        manager.handleActivityResult(111, Activity.RESULT_CANCELED, null);
        manager.handleActivityResult(111, Activity.RESULT_OK, grant());
        manager.prepareRecordEnv(1);
        manager.handleActivityResult(111, Activity.RESULT_OK, null);
        ShadowMediaCodecList.reset();
        manager.handleActivityResult(111, Activity.RESULT_OK, grant());
        assertEquals(Arrays.asList("1 -15 permission request cancel by user", "1 1003 type is -1", "1 -17 ",
                "1 -7 ", "1 1003 fail to start record"), results);
    }

    @Test
    public void boundServiceRecordsScreenAndSoundIntoTheFile() throws Exception {
        ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class).create().get();
        // Makes bindService on the service's component connect straight to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenRecordService.class), service.onBind(null));
        prepare(4);
        Intent data = grant();
        manager.handleActivityResult(111, Activity.RESULT_OK, data);

        // portrait device: the 720x1280 quality stays upright
        assertEquals(720, data.getIntExtra(EXTRA + "VIDEO_FORMAT_WIDTH", 0));
        assertEquals(1280, data.getIntExtra(EXTRA + "VIDEO_FORMAT_HEIGHT", 0));
        // A bitrate of 4,000,000 bits per second goes with type 4.
        assertEquals(4000000, data.getIntExtra(EXTRA + "VIDEO_BIT_RATE", 0));
        assertEquals(4, data.getIntExtra(EXTRA + "VIDEO_TYPE", 0));
        assertEquals(1, data.getIntExtra(EXTRA + "AUDIO_SOURCE", 0));
        File video = new File(data.getStringExtra(EXTRA + "VIDEO_FILE_PATH"));

        // Idling the main looper delivers the service connection, which starts the recording.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> video.length() > 0);
        manager.pauseRecord();
        // While paused the file must not grow; 100 ms later it still has the same length.
        long paused = video.length();
        Thread.sleep(100);
        assertEquals(paused, video.length());
        manager.resumeRecord();
        waitFor(() -> video.length() > paused);
        manager.stopRecord();

        // The service was put in the foreground, stopped itself, and was unbound once.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        byte[] bytes = Files.readAllBytes(video.toPath());
        // Every byte written to the file is the microphone value in this setup.
        for (byte b : bytes) {
            assertEquals(SOUND, b);
        }
        assertEquals(Arrays.asList(), results);
    }

    @Test
    public void boundServiceIsInTheForegroundBeforeItTakesTheProjectionOnAndroid13() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to 33 exercises the Android 13 path; the finally block restores it so
        // later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 33);
        try {
            ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenRecordService.class), service.onBind(null));
            List<String> channels = new ArrayList<>();
            // Records which foreground channel is active at the moment the projection starts, or
            // "none" if the service is not yet in the foreground.
            onProjection = () -> {
                Notification foreground = shadowOf(service).getLastForegroundNotification();
                channels.add(foreground == null ? "none" : foreground.getChannelId());
            };
            prepare(4);
            Intent data = grant();
            manager.handleActivityResult(111, Activity.RESULT_OK, data);
            shadowOf(Looper.getMainLooper()).idle();
            File video = new File(data.getStringExtra(EXTRA + "VIDEO_FILE_PATH"));
            waitFor(() -> video.length() > 0);
            manager.stopRecord();
            // The service was already in the foreground on the "screen_record" channel when the
            // projection started.
            assertEquals(Arrays.asList("screen_record"), channels);
            assertEquals(Arrays.asList(), results);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void directRecorderStartsOnStartRecordAndReportsEachFailedStart() throws Exception {
        useDirectPath();
        prepare(1);
        Intent data = grant();
        manager.handleActivityResult(111, Activity.RESULT_OK, data);
        File video = new File(data.getStringExtra(EXTRA + "VIDEO_FILE_PATH"));
        // On this path the file does not exist until startRecord creates it.
        assertTrue(!video.exists());
        manager.startRecord();
        assertTrue(video.exists());
        // A second start while recording adds no report.
        manager.startRecord();
        manager.stopRecord();
        assertEquals(Arrays.asList(), results);

        // the same recorder, asked again while recording, stops; its next start fails without a projection
        manager.handleActivityResult(111, Activity.RESULT_OK, grant());
        manager.startRecord();
        manager.handleActivityResult(111, Activity.RESULT_OK, grant());
        manager.startRecord();
        manager.handleActivityResult(111, Activity.RESULT_OK, new Intent());
        manager.startRecord();
        // Only the start after the result without a projection reports a failure: 1003 with an
        // empty message.
        assertEquals(Arrays.asList("1 1003 "), results);
    }

    @Test
    public void projectionStoppedByAnotherRecorderIsReported() throws Exception {
        useDirectPath();
        prepare(1);
        manager.handleActivityResult(111, Activity.RESULT_OK, grant());
        manager.startRecord();
        // A stop soon after recording begins is not reported.
        projectionCallback.onStop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(), results);

        // After 600 ms the same stop is reported as type 2, code 1006.
        Thread.sleep(600);
        projectionCallback.onStop();
        shadowOf(Looper.getMainLooper()).idle();
        manager.stopRecord();
        assertEquals(Arrays.asList("2 1006 interrupted by other recorder"), results);
    }

    @Test
    public void gameMusicIsAskedOfTheAudioEngineAndWithoutItOnlyTheScreenIsRecorded() throws Exception {
        useDirectPath();
        // With this stored setting true, the result intent asks for audio source 2 and audio
        // engine type 2.
        app.getSharedPreferences("srp_user_settings", 0).edit().putBoolean("100008", true).commit();
        prepare(1);
        Intent data = grant();
        manager.handleActivityResult(111, Activity.RESULT_OK, data);
        assertEquals(2, data.getIntExtra(EXTRA + "AUDIO_SOURCE", 0));
        assertEquals(2, data.getIntExtra(EXTRA + "AUDIO_ENGINE_TYPE", 0));

        manager.startRecord();
        Thread.sleep(100);
        manager.stopRecord();
        File video = new File(data.getStringExtra(EXTRA + "VIDEO_FILE_PATH"));
        assertTrue(video.exists());
        // The file is created but stays empty, and no error is reported.
        assertEquals(0, video.length());
        assertEquals(Arrays.asList(), results);
    }

    @Test
    public void codecStatusIsForwardedAsTypeThree() {
        useDirectPath();
        prepare(1);
        manager.handleActivityResult(111, Activity.RESULT_OK, grant());
        // A status from the codec SDK callback is forwarded as type 3, with the first argument as
        // the code and the second in a JSON "speed" field.
        MMCodecSdk.getInstance().getCallback(RecordCallback.class).onStatus(7, 5);
        assertEquals(Arrays.asList("3 7 {\"speed\":5}"), results);
    }
}
