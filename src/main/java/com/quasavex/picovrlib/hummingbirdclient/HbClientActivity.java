/*
 * Binds the headset's controller service by its explicit component and reports the bind state to a
 * named Unity object as "1" or "0". It also applies a default platform ability and starts a
 * controller scan whose state changes go to a second Unity object. All state is static and comes
 * from the connection object that bindHbService creates. applyDefaultPlatformAbility does nothing
 * while msHbService is null, but autoConnectHbController dereferences it directly, so it needs a
 * completed bind.
 */
package com.quasavex.picovrlib.hummingbirdclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;
import com.unity3d.player.UnityPlayer;

/**
 * Static client of the headset's controller service. A Unity caller sets the public fields with
 * SetStatic and calls bindHbService; HbServiceConnection fills in the rest once the service is
 * bound.
 */
public class HbClientActivity {
    private static final String HB_SERVICE_PACKAGE = "com.quasavex.picovrlib.hummingbird";
    private static final String DEFAULT_CONFIG_FILE = "default";
    private static final String DEFAULT_SYS_PROC = "default";

    public static HummingBirdAIDLService msHbService;
    public static boolean isHbServiceBound;
    public static boolean hasPlatformConfig;
    public static Context mContext;
    public static BindListener bindListener;
    public static int platformTypeMode;
    /** The Unity object that gets the controller's connection state. */
    static String connectionStateObjectName;

    public interface BindListener {
        void bindSuccess();

        void unbindSuccess();
    }

    public static void bindHbService(Context context) {
        mContext = context;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(HB_SERVICE_PACKAGE, HB_SERVICE_PACKAGE + ".HummingBirdService"));
        // BIND_AUTO_CREATE starts the service if it is not running, and each call passes a new
        // connection object.
        context.bindService(intent, new HbServiceConnection(), Context.BIND_AUTO_CREATE);
    }

    public static void ControllerBind() {
        sendBindState("1");
    }

    public static void ControllerUnbind() {
        sendBindState("0");
    }

    private static void sendBindState(String state) {
        // No message goes out while no Unity object has been named, whether the name is null or
        // empty.
        if (HbClientReceiver.unityObjectName != null && !HbClientReceiver.unityObjectName.equals("")) {
            UnityPlayer.UnitySendMessage(HbClientReceiver.unityObjectName, "setHbServiceBindState", state);
        }
    }

    public static void applyDefaultPlatformAbility(boolean enable) {
        if (!enable || msHbService == null) {
            return;
        }
        try {
            msHbService.setPlatformAbility(DEFAULT_CONFIG_FILE, DEFAULT_SYS_PROC);
        } catch (RemoteException ie) {
            ie.printStackTrace();
        }
    }

    public static void autoConnectHbController(int scanTimeOut, String objectName) throws RemoteException {
        // The name is stored before the remote call, so a state change reported during or right
        // after the call already has a target.
        connectionStateObjectName = objectName;
        // This throws NullPointerException if the service is not bound yet, and RemoteException
        // reaches the caller.
        msHbService.autoConnectHbController(scanTimeOut);
    }
}
