package com.pvr;

import android.content.Context;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;

/**
 * Stand-in for the headset's system service PvrManager, with the members SysActivity calls. System
 * properties are appended as key=value lines to the file named by PVR_PROPERTY_FILE, where the
 * getprop stand-in in stubs/bin reads the last value of each.
 */
public class PvrManager {
    private static PvrManager instance;
    private int brightnessLevel;

    public static PvrManager getInstance(Context context) {
        if (instance == null) {
            instance = new PvrManager();
        }
        return instance;
    }

    public void setSystemFeatures(int feature, String value) {
        // Feature 100 sets a system property from "key,value".
        if (feature != 100) {
            return;
        }
        String[] keyValue = value.split(",", 2);
        try {
            Files.write(Paths.get(System.getenv("PVR_PROPERTY_FILE")), List.of(keyValue[0] + "=" + keyValue[1]),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int[] getScreenbBrightnessLevel() {
        return new int[]{brightnessLevel};
    }

    public void setCurrentScreenBrightnessLevel(int screenType, int level) {
        brightnessLevel = level;
    }
}
