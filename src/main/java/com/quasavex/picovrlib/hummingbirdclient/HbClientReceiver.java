package com.quasavex.picovrlib.hummingbirdclient;

/**
 * Holds the Unity object that a Unity caller names to get the service's bind state.
 */
public class HbClientReceiver {
    public static String unityObjectName;
}
