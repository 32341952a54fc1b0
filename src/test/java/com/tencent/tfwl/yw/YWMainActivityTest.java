package com.tencent.tfwl.yw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.selrifen.v5.SelriFen;
import com.selrifen.v5.exception.SDKException;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.stubserver.StubServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YWMainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        System.setProperty(NetworkOperator.SERVER_PROPERTY, server.baseUrl());
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launchConfiguresTheSdk() throws Exception {
        YWMainActivity activity = Robolectric.buildActivity(YWMainActivity.class).setup().get();
        TestUtil.settle();
        assertEquals(activity, SelriFen.getInstance().sdkCallback == null ? null : activity);
        assertTrue(server.events.contains("/sdk/open "));
    }

    @Test
    public void missingApiKeyMakesConfigureThrow() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.applicationInfo.metaData.remove("com.gmo.apiKey");
        assertThrows(SDKException.class, () -> Robolectric.buildActivity(YWMainActivity.class).setup());
    }
}
