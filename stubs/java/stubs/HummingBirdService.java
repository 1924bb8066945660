/*
 * Keeps the platform ability and callbacks it receives; autoConnectHbController ignores its
 * timeout, sets the state to connected at once and reports it to each registered callback.
 */
package stubs;

import android.os.RemoteException;

import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;
import com.quasavex.picovrlib.hummingbird.HummingBirdControllerCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the headset's controller service: keeps the platform ability it was given, its
 * callbacks and the controller's connection state (0 = nothing connected).
 */
public class HummingBirdService extends HummingBirdAIDLService.Stub {
    public static final int STATE_CONNECTED = 2;
    public String configfile;
    public String sysproc;
    public int connectionState;
    private final List<HummingBirdControllerCallback> callbacks = new ArrayList<>();

    @Override
    public void registerCallback(HummingBirdControllerCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void setPlatformAbility(String configfile, String sysproc) {
        this.configfile = configfile;
        this.sysproc = sysproc;
    }

    @Override
    public int getConnectionState() {
        return connectionState;
    }

    @Override
    public void autoConnectHbController(int scanTimeOut) throws RemoteException {
        connectionState = STATE_CONNECTED;
        for (HummingBirdControllerCallback callback : callbacks) {
            callback.onConnectionStateChanged(connectionState);
        }
    }
}
