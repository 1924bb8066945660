package com.quasavex.picovrlib.hummingbird;

// Told by the controller service when the controller's connection state changes.
oneway interface HummingBirdControllerCallback {
    void onConnectionStateChanged(int state);
}
