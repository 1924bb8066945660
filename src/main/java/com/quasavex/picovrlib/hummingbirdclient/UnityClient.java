package com.quasavex.picovrlib.hummingbirdclient;

/**
 * The platform ability a Unity caller sets, with HbClientActivity.hasPlatformConfig = true, before
 * binding.
 */
public class UnityClient {
    public static String myconfigfile;
    public static String mysysproc;
}
