/*
 * Bind callbacks for the HummingBird AIDL service that keep HbClientActivity's static state in
 * step with the connection. On connect it stores the service proxy and the bound flag, runs
 * ControllerBind, registers a callback and pushes the platform ability. It then broadcasts
 * bindState 1, tells bindListener, and may start a controller auto-connect. On disconnect it
 * clears the proxy and the flag, runs ControllerUnbind, broadcasts bindState 0 and tells
 * bindListener.
 */
package com.quasavex.picovrlib.hummingbirdclient;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;

final class HbServiceConnection implements ServiceConnection {
   @Override
   public final void onServiceConnected(ComponentName name, IBinder service) {
      Log.i("HbClientActivity", "ServiceConnection Connected ");
      // The proxy must be stored before the calls below, which all go through
      // HbClientActivity.msHbService.
      HbClientActivity.msHbService = HummingBirdAIDLService.Stub.asInterface(service);
      HbClientActivity.isHbServiceBound = true;
      HbClientActivity.ControllerBind();

      // Each remote call has its own catch, so a failed callback registration still lets the
      // platform ability, the broadcast and the listener notice run.
      try {
         HbClientActivity.msHbService.registerCallback(new HbServiceCallback(this));
      } catch (RemoteException ie) {
         ie.printStackTrace();
      }

      // With a platform config, the UnityClient config file and process values are sent; otherwise
      // HbClientActivity applies its default.
      if (HbClientActivity.hasPlatformConfig) {
         try {
            HbClientActivity.msHbService.setPlatformAbility(UnityClient.myconfigfile, UnityClient.mysysproc);
         } catch (RemoteException ie) {
            ie.printStackTrace();
         }
      } else {
         HbClientActivity.applyDefaultPlatformAbility(true);
      }

      Intent intent = new Intent("com.quasavex.wing.ble.broadcast.hbservice.binded");
      intent.putExtra("bindState", "1");
      if (HbClientActivity.mContext != null) {
         HbClientActivity.mContext.sendBroadcast(intent);
      }

      if (HbClientActivity.bindListener != null) {
         HbClientActivity.bindListener.bindSuccess();
      }

      // Auto-connect the controller once the service is bound and nothing is connected yet
      if (HbClientReceiver.unityObjectName != null && !HbClientReceiver.unityObjectName.equals("")) {
         try {
            if (HbClientActivity.platformTypeMode == 0 && HbClientActivity.msHbService.getConnectionState() == 0) {
               HbClientActivity.autoConnectHbController(5000, HbClientReceiver.unityObjectName);
            }
         } catch (RemoteException ie) {
            Log.e("HbClientActivity", "RemoteException:" + ie.getMessage());
         }
      } else if (HbClientActivity.bindListener != null) {
         try {
            if (HbClientActivity.platformTypeMode == 0 && HbClientActivity.msHbService.getConnectionState() == 0) {
               HbClientActivity.autoConnectHbController(5000, "mPrivateUnityObjectName");
            }
         } catch (RemoteException ie) {
            Log.e("HbClientActivity", "RemoteException:" + ie.getMessage());
         }
      }

   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      Log.i("HbClientActivity", "ServiceConnection Disconnected ");
      HbClientActivity.msHbService = null;
      HbClientActivity.isHbServiceBound = false;
      // The intent is built before ControllerUnbind runs, but it is only sent when mContext is
      // set.
      Intent intent = new Intent("com.quasavex.wing.ble.broadcast.hbservice.unbinded");
      intent.putExtra("bindState", "0");
      HbClientActivity.ControllerUnbind();
      if (HbClientActivity.mContext != null) {
         HbClientActivity.mContext.sendBroadcast(intent);
      }

      if (HbClientActivity.bindListener != null) {
         HbClientActivity.bindListener.unbindSuccess();
      }

   }
}
