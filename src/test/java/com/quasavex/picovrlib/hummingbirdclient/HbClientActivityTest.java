/*
 * Tests what binding the controller service through HbClientActivity leads to, with the
 * HummingBirdService stub in place of the real service. The tests check which service is stored,
 * which platform ability reaches it and whether the controller is auto-connected. They also check
 * which Unity messages appear and what a disconnect clears. Unity messages are read back from the
 * "UnityPlayer" log tag the UnityPlayer stub writes, and listener calls are recorded in order.
 */
package com.quasavex.picovrlib.hummingbirdclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubs.HummingBirdService;

@RunWith(RobolectricTestRunner.class)
public class HbClientActivityTest {
    private static final ComponentName SERVICE = new ComponentName("com.quasavex.picovrlib.hummingbird",
            "com.quasavex.picovrlib.hummingbird.HummingBirdService");
    private final Application context = RuntimeEnvironment.getApplication();
    private final HummingBirdService service = new HummingBirdService();
    private final List<String> listenerCalls = new ArrayList<>();
    private final HbClientActivity.BindListener listener = new HbClientActivity.BindListener() {
        @Override
        public void bindSuccess() {
            listenerCalls.add("bind");
        }

        @Override
        public void unbindSuccess() {
            listenerCalls.add("unbind");
        }
    };

    @Before
    public void setUp() {
        // HbClientActivity keeps all of its state in statics, so each test must reset the fields
        // the bind depends on.
        HbClientActivity.msHbService = null;
        HbClientActivity.isHbServiceBound = false;
        HbClientActivity.hasPlatformConfig = false;
        HbClientActivity.bindListener = null;
        HbClientReceiver.unityObjectName = null;
        // Only a bind to exactly this component receives the stub.
        shadowOf(context).setComponentNameAndServiceForBindService(SERVICE, service);
    }

    private void bind() {
        HbClientActivity.bindHbService(context);
        // Robolectric posts the connection callback to the main looper, so without idling, nothing
        // would be bound yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        // This depends on the UnityPlayer stub logging each message as "object.method(message)".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void bindingConnectsTheServiceWithTheDefaultPlatformAbility() {
        HbClientReceiver.unityObjectName = "HbController";
        bind();
        assertSame(service, HbClientActivity.msHbService);
        assertTrue(HbClientActivity.isHbServiceBound);
        // Without hasPlatformConfig, the "default" ability is expected.
        assertEquals("default", service.configfile);
        assertTrue(unityMessages().contains("HbController.setHbServiceBindState(1)"));
    }

    @Test
    public void bindingSendsTheUnityPlatformConfig() {
        HbClientActivity.hasPlatformConfig = true;
        UnityClient.myconfigfile = "config.json";
        UnityClient.mysysproc = "proc";
        bind();
        assertEquals("config.json", service.configfile);
        assertEquals("proc", service.sysproc);
    }

    @Test
    public void bindingAutoConnectsTheControllerForTheUnityObject() {
        HbClientReceiver.unityObjectName = "HbController";
        bind();
        assertEquals(HummingBirdService.STATE_CONNECTED, service.connectionState);
        // The 2 is STATE_CONNECTED, reported through the callback the stub holds.
        assertTrue(unityMessages().contains("HbController.setConnectionState(2)"));
    }

    @Test
    public void bindingWithOnlyAListenerAutoConnectsForThePrivateObject() {
        HbClientActivity.bindListener = listener;
        bind();
        assertEquals(List.of("bind"), listenerCalls);
        // With no Unity object named, only the listener hears about the bind, and the connection
        // state goes to the literal object "mPrivateUnityObjectName".
        assertEquals(List.of("mPrivateUnityObjectName.setConnectionState(2)"), unityMessages());
    }

    @Test
    public void bindingDoesNotAutoConnectWhenAControllerIsConnected() {
        HbClientReceiver.unityObjectName = "HbController";
        // A nonzero state means a controller is already connected, so no scan is expected and the
        // state stays 1.
        service.connectionState = 1;
        bind();
        assertEquals(1, service.connectionState);
        assertEquals(List.of("HbController.setHbServiceBindState(1)"), unityMessages());
    }

    @Test
    public void serviceGoingAwayClearsTheBindingAndTellsUnity() {
        HbClientReceiver.unityObjectName = "HbController";
        HbClientActivity.bindListener = listener;
        bind();
        // Each test binds once, so the first recorded connection is the one to disconnect.
        shadowOf(context).getBoundServiceConnections().get(0).onServiceDisconnected(SERVICE);
        assertNull(HbClientActivity.msHbService);
        assertFalse(HbClientActivity.isHbServiceBound);
        assertTrue(unityMessages().contains("HbController.setHbServiceBindState(0)"));
        assertEquals(List.of("bind", "unbind"), listenerCalls);
    }
}
