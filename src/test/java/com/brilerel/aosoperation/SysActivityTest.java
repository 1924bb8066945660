package com.brilerel.aosoperation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Process;
import android.provider.Settings;

import com.pvr.PvrManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric tests of SysActivity's static helpers: serial number, media volume, system and
 * window brightness, the PvrManager brightness level, the proximity sensor and the one-shot 6DoF
 * flags. Each test drives the static calls a Unity script would make and checks what comes back.
 * setUp resets SysActivity's static caches by reflection, because without that one test's managers
 * or sensor reading would carry into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class SysActivityTest {
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clearing the cached managers makes each init start again with this test's Application.
        for (String field : new String[]{"audioManager", "pvrManager", "sensorManager", "sensor"}) {
            ReflectionHelpers.setStaticField(SysActivity.class, field, null);
        }
        // -1 is the value the proximity test expects before any sensor event arrives.
        ReflectionHelpers.setStaticField(SysActivity.class, "psensorValue", -1);
    }

    @Test
    public void deviceSerialNumberComesFromRoSerialno() {
        // Robolectric returns this value for ro.serialno, and the test expects it unchanged.
        ShadowSystemProperties.override("ro.serialno", "PA7L10MGH1234");
        assertEquals("PA7L10MGH1234", SysActivity.getDeviceSN());
    }

    @Test
    public void mediaVolumeIsSetClampedAndStepped() {
        // Each volume call comes after this init.
        SysActivity.Pvr_InitAudioDevice(context);
        int max = SysActivity.Pvr_GetMaxAudionumber();
        SysActivity.Pvr_ChangeAudio(3);
        // Trace: 3, then up gives 4 and down gives 3 again, so each step is exactly one.
        assertEquals(3, SysActivity.Pvr_GetAudionumber());
        SysActivity.Pvr_UpAudio();
        assertEquals(4, SysActivity.Pvr_GetAudionumber());
        SysActivity.Pvr_DownAudio();
        assertEquals(3, SysActivity.Pvr_GetAudionumber());
        // The volume is expected to be clamped to the range 0 to max: -3 reads back as 0, and
        // max+5 reads back as max.
        SysActivity.Pvr_ChangeAudio(-3);
        assertEquals(0, SysActivity.Pvr_GetAudionumber());
        SysActivity.Pvr_ChangeAudio(max + 5);
        assertEquals(max, SysActivity.Pvr_GetAudionumber());
    }

    @Test
    public void screenBrightnessIsZeroWhenUnsetThenClamped() {
        // With nothing stored in the setting yet, the expected reading is 0.
        assertEquals(0, SysActivity.Pvr_GetScreen_Brightness(context));
        SysActivity.Pvr_SetScreen_Brightness(120, context);
        assertEquals(120, SysActivity.Pvr_GetScreen_Brightness(context));
        // The system brightness is expected to stay within 0 to 255: -10 becomes 0 and 300 becomes
        // 255.
        SysActivity.Pvr_SetScreen_Brightness(-10, context);
        assertEquals(0, SysActivity.Pvr_GetScreen_Brightness(context));
        SysActivity.Pvr_SetScreen_Brightness(300, context);
        assertEquals(255, SysActivity.Pvr_GetScreen_Brightness(context));
    }

    @Test
    public void screenBrightnessOpensTheGrantScreenAndWritesNothingWhenTheAppMayNotWrite() {
        // When write-settings is denied, the test expects the grant screen to be started and the
        // stored value to stay 0.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        SysActivity.Pvr_SetScreen_Brightness(50, context);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(context).getNextStartedActivity().getAction());
        assertEquals(0, SysActivity.Pvr_GetScreen_Brightness(context));
    }

    @Test
    public void appWindowBrightnessScalesTo0To1() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SysActivity.Pvr_setAPPScreen_Brightness(activity, 255);
        // The value 255 is expected to become a window brightness of 1.0, on the window's 0-to-1
        // scale.
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
    }

    @Test
    public void brightnessLevelGoesThroughPvrManagerOnlyAfterInit() {
        // null is expected before init. After init, level 7 reads back as {7}, because the
        // PvrManager stub keeps a single level and ignores the screen type.
        assertNull(SysActivity.getScreenBrightnessLevel());
        SysActivity.Pvr_InitAudioDevice(context);
        SysActivity.setScreenBrightnessLevel(0, 7);
        assertArrayEquals(new int[]{7}, SysActivity.getScreenBrightnessLevel());
    }

    @Test
    public void proximitySensorReportsItsReading() {
        ShadowSensorManager sensors = shadowOf(context.getSystemService(SensorManager.class));
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        sensors.addSensor(proximity);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SysActivity.initPsensor(activity);
        // Registering the listener alone does not change the reading.
        assertEquals(-1, SysActivity.getPsensorState());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[]{5.0f}).setTimestamp(1).build());
        // A 5.0f event is expected to read back as the integer 5.
        assertEquals(5, SysActivity.getPsensorState());
        SysActivity.unregisterListener();
        // The listener is checked through the public mSensorListener field, so unregistering must
        // remove that same object.
        assertFalse(sensors.hasListener(SysActivity.mSensorListener));
    }

    @Test
    public void service6dofStoppedIsReportedOnce() {
        // The PvrManager stub appends the flag to the file named by the PVR_PROPERTY_FILE
        // environment variable, so that variable must be set. The second call is expected to
        // return false, which means the first call consumes the flag.
        PvrManager.getInstance(context).setSystemFeatures(100, "pvr.service.6dof.stopped,true");
        assertTrue(SysActivity.isService6dofStopped(context));
        assertFalse(SysActivity.isService6dofStopped(context));
    }

    @Test
    public void head6dofResetIsReportedOnce() {
        // This key starts with "pxr", unlike the "pvr" key above, and each test writes the key its
        // own method reads.
        PvrManager.getInstance(context).setSystemFeatures(100, "pxr.service.6dof.restarted,true");
        assertTrue(SysActivity.isHead6dofReset(context));
        assertFalse(SysActivity.isHead6dofReset(context));
    }
}
