package com.quasavex.picovrlib.hummingbird;

import com.quasavex.picovrlib.hummingbird.HummingBirdControllerCallback;

// The headset's controller service, as HbServiceConnection calls it.
interface HummingBirdAIDLService {
    void registerCallback(HummingBirdControllerCallback callback);
    void setPlatformAbility(String configfile, String sysproc);
    int getConnectionState();
    void autoConnectHbController(int scanTimeOut);
}
