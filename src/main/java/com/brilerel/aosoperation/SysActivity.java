/*
 * Static helpers for a headset's device serial, music-stream volume, screen brightness, proximity
 * readings and two 6DoF service flags. Pvr_InitAudioDevice fills the shared AudioManager and
 * PvrManager fields that the volume and brightness-level methods read, so it has to run before
 * them. initPsensor registers mSensorListener, which writes each proximity reading into
 * psensorValue for getPsensorState to poll until unregisterListener runs. Each flag check reads a
 * system property through a getprop process. When that property reads true, the check hands
 * PvrManager.setSystemFeatures a string pairing the same property with false.
 */
package com.brilerel.aosoperation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.pvr.PvrManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SysActivity {
    /**
     * Null until Pvr_InitAudioDevice runs, and every volume method dereferences it without a
     * check.
     */
    private static AudioManager audioManager;
    /**
     * Stays -1 until the first proximity event arrives; after that it holds the latest reading
     * truncated to an int.
     */
    private static int psensorValue = -1;
    /**
     * Set by Pvr_InitAudioDevice; while it is null, the brightness-level methods log an error and
     * skip their call.
     */
    private static PvrManager pvrManager;
    private static SensorManager sensorManager;
    private static Sensor sensor;

    /**
     * Public so that the same instance can be both registered and unregistered; for proximity
     * events only the first value is kept.
     */
    public static SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                SysActivity.psensorValue = (int) event.values[0];
            }
        }
    };

    /**
     * Reads ro.serialno through the hidden SystemProperties.get by reflection; invoke gets the
     * Class object as its receiver, which a static method ignores. Any failure, such as the class
     * or method not being found, is printed and gives null.
     */
    private static String readSerialProperty() {
        String result = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            result = (String) clazz.getMethod("get", String.class).invoke(clazz, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Passes PvrManager the string that pairs the property read by readService6dofStopped with
     * false; when getInstance gives null, nothing is written and only error logs are made.
     */
    private static void disableBoundary6Dof(Context context) {
        String msg;
        PvrManager mPvrManager = PvrManager.getInstance(context);
        if (mPvrManager != null) {
            mPvrManager.setSystemFeatures(100, "pvr.service.6dof.stopped,false");
            msg = "Boundary6Dof stopped mPvrManager.setSystemFeatures.";
        } else {
            Log.e("SysActivity", "PvrManager getInstance fail");
            msg = "Boundary6Dof not stopped mPvrManager.setSystemFeatures.";
        }
        Log.e("SysActivity", msg);
    }

    /**
     * Runs the getprop shell command and keeps only the first line of its output. A missing, empty
     * or failed read gives null, which isService6dofStopped treats as not stopped.
     */
    private static String readService6dofStopped() {
        String result = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop pvr.service.6dof.stopped");
            InputStreamReader ir = new InputStreamReader(p.getInputStream());
            result = new BufferedReader(ir).readLine();
            ir.close();
            p.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (result == null || result.isEmpty()) ? null : result;
    }

    /**
     * Same pattern as disableBoundary6Dof, for the property that readHead6dofRestarted reads.
     */
    private static void setHead6dofRestarted(Context context) {
        PvrManager mPvrManager = PvrManager.getInstance(context);
        if (mPvrManager != null) {
            mPvrManager.setSystemFeatures(100, "pxr.service.6dof.restarted,false");
        } else {
            Log.e("SysActivity", "PvrManager getInstance fail");
        }
    }

    /**
     * Mirrors readService6dofStopped for the pxr restart property, with the same null result on
     * empty output or an IOException.
     */
    private static String readHead6dofRestarted() {
        String result = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop pxr.service.6dof.restarted");
            InputStreamReader ir = new InputStreamReader(p.getInputStream());
            result = new BufferedReader(ir).readLine();
            ir.close();
            p.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (result == null || result.isEmpty()) ? null : result;
    }

    public static String getDeviceSN() {
        // Below API 26 the Build.SERIAL field is returned directly; from API 26 on, the system
        // property is read instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return Build.SERIAL;
        }
        return readSerialProperty();
    }

    public static int Pvr_GetAudionumber() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int Pvr_GetMaxAudionumber() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Calling it again replaces both static managers with ones taken from the new context.
     */
    public static void Pvr_InitAudioDevice(Context context) {
        audioManager = (AudioManager) context.getSystemService("audio");
        pvrManager = PvrManager.getInstance(context);
    }

    /**
     * Clamps the index to 0..max: -3 gives 0, and max+5 gives max.
     */
    public static void Pvr_ChangeAudio(int index) {
        int max_index = Pvr_GetMaxAudionumber();
        if (index < 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
        } else if (index < max_index) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_PLAY_SOUND);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max_index, AudioManager.FLAG_PLAY_SOUND);
        }
    }

    public static void Pvr_UpAudio() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
    }

    public static void Pvr_DownAudio() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Reads the system-wide setting, not the window override set by Pvr_setAPPScreen_Brightness,
     * and returns 0 if the setting is absent.
     */
    public static int Pvr_GetScreen_Brightness(Context mContext) {
        Log.i("SysActivity", "============get current birghtness==========");
        try {
            return Settings.System.getInt(mContext.getContentResolver(), "screen_brightness");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void Pvr_SetScreen_Brightness(int value, Context mContext) {
        // From API 23 on, writing system settings needs a user grant, so without it the grant
        // screen is opened and nothing is written. FLAG_ACTIVITY_NEW_TASK lets a non-activity
        // context start it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(mContext)) {
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return;
        }
        Log.i("SysActivity", "============set screen birghtness========== " + value);
        // Clamps to 0..255, so 300 writes 255 and -20 writes 0.
        if (value >= 0 && value <= 255) {
            Settings.System.putInt(mContext.getContentResolver(), "screen_brightness", value);
        } else if (value < 0) {
            Settings.System.putInt(mContext.getContentResolver(), "screen_brightness", 0);
        } else if (value > 255) {
            Settings.System.putInt(mContext.getContentResolver(), "screen_brightness", 255);
        }
    }

    /**
     * Changes only this activity's window and leaves the system setting alone. The factor is
     * 1/255, mapping 0..255 onto 0.0..1.0: 255 gives about 1.0 and 128 about 0.502. Values outside
     * 0..255 are not clamped here.
     */
    public static void Pvr_setAPPScreen_Brightness(Activity act, int value) {
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.screenBrightness = value * 0.003921569f;
        Log.d("SysActivity", "set  lp.screenBrightness == " + lp.screenBrightness);
        act.getWindow().setAttributes(lp);
    }

    /**
     * Returns null when pvrManager is unset, so callers must check the result.
     */
    public static int[] getScreenBrightnessLevel() {
        Log.i("SysActivity", "============get current birghtnesslevel==========");
        int[] level = null;
        if (pvrManager != null) {
            level = pvrManager.getScreenbBrightnessLevel();
        } else {
            Log.e("SysActivity", "getScreenBrightnessLevel, PvrManager is null.");
        }
        return level;
    }

    public static void setScreenBrightnessLevel(int screenType, int level) {
        Log.i("SysActivity", "============set current birghtnesslevel========== " + screenType + "," + level);
        if (pvrManager != null) {
            pvrManager.setCurrentScreenBrightnessLevel(screenType, level);
        } else {
            Log.e("SysActivity", "setScreenBrightnessLevel, PvrManager is null.");
        }
    }

    public static void initPsensor(Activity activity) {
        Log.i("tester", "initPsensor");
        // The manager and sensor are cached, so registering again after unregisterListener reuses
        // them.
        if (sensorManager == null) {
            sensorManager = (SensorManager) activity.getSystemService("sensor");
        }
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        sensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Keeps returning the last reading after unregisterListener, since nothing resets
     * psensorValue.
     */
    public static int getPsensorState() {
        return psensorValue;
    }

    /**
     * Does nothing when initPsensor has never run.
     */
    public static void unregisterListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(mSensorListener);
        }
    }

    /**
     * A null read fails equalsIgnoreCase, so only a property reading true, in any letter case,
     * leads to disableBoundary6Dof and a true result. Each positive check therefore also writes
     * the false flag.
     */
    public static boolean isService6dofStopped(Context context) {
        if (!"true".equalsIgnoreCase(readService6dofStopped())) {
            return false;
        }
        disableBoundary6Dof(context);
        return true;
    }

    /**
     * Same read-then-clear pattern as isService6dofStopped, using the restart property.
     */
    public static boolean isHead6dofReset(Context context) {
        if (!"true".equalsIgnoreCase(readHead6dofRestarted())) {
            return false;
        }
        setHead6dofRestarted(context);
        return true;
    }
}
