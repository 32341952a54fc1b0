/*
 * Before each test this base starts a fresh StubServer, hands its address to the app through a
 * system property and empties the recorded Unity messages; after each test it stops the server.
 * The helpers then drive the app as a user would. launchGame builds the game activity, openStarted
 * turns an intent that was fired into a live SDKActivity, and type and tap act on views. settle
 * drains the main looper between steps so that replies are handled before any assertion. unity and
 * assertClosesTelling read back what the game was told.
 */
package com.selrifen.v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.stubserver.StubServer;
import com.selrifen.v5.ui.SDKActivity;
import com.tencent.tfwl.yw.YWMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Runs the program as its users do: the stub server, the game's activity, the SDK's screens. */
public abstract class SdkTestBase {
    /**
     * A new instance is made before every test by startServer.
     */
    protected StubServer server;
    protected YWMainActivity game;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
        // This is set before any test launches the game, so the address is already in place when
        // the app makes its first requests.
        System.setProperty(NetworkOperator.SERVER_PROPERTY, server.baseUrl());
        // The messages are held in a static list that every test shares, so it is emptied here and
        // unity() then sees only this test's messages.
        UnityPlayer.messages.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the stub server's replies have all been handled. */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        int quiet = 0;
        // The loop returns once the looper has been idle on 8 checks in a row (about 200 ms at 25
        // ms apart) or when 8 seconds have passed. Any pending work resets the count to 0, so work
        // posted while waiting still runs. A timeout does not fail the test; it goes straight on
        // to its assertions.
        while (quiet < 8 && System.currentTimeMillis() < end) {
            Thread.sleep(25);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    protected YWMainActivity launchGame() throws InterruptedException {
        game = Robolectric.buildActivity(YWMainActivity.class).setup().get();
        settle();
        return game;
    }

    /** Opens the next activity that activity started, as Android would. */
    protected static SDKActivity openStarted(Activity activity) throws InterruptedException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        // Building the activity with the intent gives it the same extras it would get from the
        // system, and setup() takes it through create, start and resume.
        ActivityController<SDKActivity> controller = Robolectric.buildActivity(SDKActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    protected static Fragment screen(SDKActivity activity) {
        // SDK screens sit as a fragment in the content container, so the current screen is
        // whatever fragment holds that id.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) throws InterruptedException {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        settle();
    }

    /** Taps the close button id: the screen closes, telling the game callbackName and nothing else. */
    protected static void assertClosesTelling(SDKActivity screen, int id, String callbackName) throws InterruptedException {
        RecordingCallback callback = new RecordingCallback();
        // This replaces the callback on the singleton so that only calls made during this tap are
        // recorded. The recorder stays installed after the method returns.
        SelriFen.getInstance().sdkCallback = callback;
        tap(screen, id);
        assertTrue(screen.isFinishing());
        assertEquals(Collections.singletonList(callbackName), callback.calls);
    }

    protected static EncryptedPreferences session() {
        return new EncryptedPreferences.Builder(RuntimeEnvironment.getApplication()).withEncryptionPassword("thisisverysecure").build();
    }

    /** The messages Unity got for method, in order. */
    protected static List<String> unity(String method) {
        List<String> list = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) {
            // Each recorded message is an array in which index 1 is the method name and index 2
            // the text passed; index 0 is not read.
            if (m[1].equals(method)) list.add(m[2]);
        }
        return list;
    }
}
