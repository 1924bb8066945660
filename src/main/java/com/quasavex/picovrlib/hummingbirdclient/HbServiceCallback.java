/*
 * Receives the service's controller connection-state changes over Binder and forwards each one to
 * Unity as a decimal string, for example 2 becomes "2".
 */
package com.quasavex.picovrlib.hummingbirdclient;

import com.quasavex.picovrlib.hummingbird.HummingBirdControllerCallback;
import com.unity3d.player.UnityPlayer;

/**
 * Passes the controller's connection state to the Unity object that autoConnectHbController named.
 */
final class HbServiceCallback extends HummingBirdControllerCallback.Stub {
   HbServiceCallback(HbServiceConnection connection) {
   }

   @Override
   public void onConnectionStateChanged(int state) {
      // The state is dropped while no object is named, but an empty name would still be sent.
      if (HbClientActivity.connectionStateObjectName != null) {
         UnityPlayer.UnitySendMessage(HbClientActivity.connectionStateObjectName, "setConnectionState", String.valueOf(state));
      }
   }
}
