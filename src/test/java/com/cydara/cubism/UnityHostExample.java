/*
 * Runs the host's side end to end and asserts nothing, so it fails only on an exception. First it
 * fakes the device: a proximity sensor, a serial number, both 6DoF flags and the controller
 * service stub bound to the exact component bindHbService builds. Then it calls SysActivity and
 * HbClientActivity in the order a Unity script would and prints each result next to the call. Some
 * calls depend on that order, such as the brightness level needing the audio init first.
 */
package com.cydara.cubism;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.brilerel.aosoperation.SysActivity;
import com.pvr.PvrManager;
import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;
import com.quasavex.picovrlib.hummingbirdclient.HbClientReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;

import stubs.HummingBirdService;

/**
 * The start: does the host's part (the headset's setup and a Unity script's calls) and prints
 * what each call returns. Run with mvn -B test -Dtest=UnityHostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        // Sends the log to stdout, so the lines the UnityPlayer stub logs for Unity messages
        // appear among the printed results.
        ShadowLog.stream = System.out;
        // The device's part.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSensorManager sensors = shadowOf(activity.getSystemService(SensorManager.class));
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        sensors.addSensor(proximity);
        ShadowSystemProperties.override("ro.serialno", "PA7L10MGH1234");
        // Both flags are written before any query, so the "again" lines can show that each flag is
        // reported only once. PVR_PROPERTY_FILE must be set for these writes.
        PvrManager.getInstance(activity).setSystemFeatures(100, "pvr.service.6dof.stopped,true");
        PvrManager.getInstance(activity).setSystemFeatures(100, "pxr.service.6dof.restarted,true");
        ComponentName hbService = new ComponentName("com.quasavex.picovrlib.hummingbird",
                "com.quasavex.picovrlib.hummingbird.HummingBirdService");
        // The shadow hands this stub to any bindService call for exactly this component.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(hbService, new HummingBirdService());

        // Unity's part.
        show("getDeviceSN", SysActivity.getDeviceSN());
        // Before the audio init, SysActivityTest expects null here, which Arrays.toString prints
        // as "null".
        show("getScreenBrightnessLevel before init", Arrays.toString(SysActivity.getScreenBrightnessLevel()));
        SysActivity.Pvr_InitAudioDevice(activity);
        show("Pvr_GetAudionumber", SysActivity.Pvr_GetAudionumber());
        show("Pvr_GetMaxAudionumber", SysActivity.Pvr_GetMaxAudionumber());
        // If 20 is above the maximum printed on the line before, the tests expect that maximum to
        // be printed.
        SysActivity.Pvr_ChangeAudio(20);
        show("Pvr_ChangeAudio(20)", SysActivity.Pvr_GetAudionumber());
        SysActivity.Pvr_DownAudio();
        show("Pvr_DownAudio", SysActivity.Pvr_GetAudionumber());
        SysActivity.Pvr_UpAudio();
        show("Pvr_UpAudio", SysActivity.Pvr_GetAudionumber());
        show("Pvr_GetScreen_Brightness", SysActivity.Pvr_GetScreen_Brightness(activity));
        // 300 is above the 255 limit, so the tests expect 255 to be printed.
        SysActivity.Pvr_SetScreen_Brightness(300, activity);
        show("Pvr_SetScreen_Brightness(300)", SysActivity.Pvr_GetScreen_Brightness(activity));
        SysActivity.Pvr_setAPPScreen_Brightness(activity, 128);
        // This prints the window's 0-to-1 brightness, not 128.
        show("Pvr_setAPPScreen_Brightness(128)", activity.getWindow().getAttributes().screenBrightness);
        SysActivity.setScreenBrightnessLevel(0, 3);
        show("getScreenBrightnessLevel", Arrays.toString(SysActivity.getScreenBrightnessLevel()));
        SysActivity.initPsensor(activity);
        // -1 is expected until the event below is sent.
        show("getPsensorState before an event", SysActivity.getPsensorState());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[]{5.0f}).setTimestamp(1).build());
        show("getPsensorState", SysActivity.getPsensorState());
        SysActivity.unregisterListener();
        show("isService6dofStopped", SysActivity.isService6dofStopped(activity));
        show("isService6dofStopped again", SysActivity.isService6dofStopped(activity));
        show("isHead6dofReset", SysActivity.isHead6dofReset(activity));
        show("isHead6dofReset again", SysActivity.isHead6dofReset(activity));
        // The name is set before binding, so the "setHbServiceBindState(1)" message is logged
        // instead of skipped.
        HbClientReceiver.unityObjectName = "HbController";
        HbClientActivity.bindHbService(activity);
        // Robolectric delivers the connection callback through the main looper, so the looper must
        // idle before the bound flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        show("bindHbService: isHbServiceBound", HbClientActivity.isHbServiceBound);
        // Simulates the service dying through the only recorded connection; the tests expect this
        // to clear the bound flag and send "0".
        shadowOf(activity.getApplication()).getBoundServiceConnections().get(0).onServiceDisconnected(hbService);
        show("onServiceDisconnected: isHbServiceBound", HbClientActivity.isHbServiceBound);
    }

    private static void show(String call, Object result) {
        System.out.println(call + " -> " + result);
    }
}
