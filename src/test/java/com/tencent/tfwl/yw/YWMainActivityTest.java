/*
 * These tests check the game activity's start-up against the stub server: the open and tracking
 * requests it makes and the config it stores, the update popup shown when the server reports a
 * newer version, and the SDKException thrown when the manifest has no API key.
 */
package com.tencent.tfwl.yw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.selrifen.v5.R;
import com.selrifen.v5.SdkTestBase;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.exception.SDKException;
import com.selrifen.v5.ui.SDKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YWMainActivityTest extends SdkTestBase {

    @Test
    public void startConfiguresTheSdkFromTheServer() throws Exception {
        launchGame();
        assertTrue(server.events.contains("/sdk/open "));
        assertTrue(server.events.contains("/sdk/game-event-tracking app_open"));
        // The server's menuDefault value, 2, is in the stored preferences after launch.
        assertEquals(2, GamotaPreferencesHelper.getInstance().init(game).getFloatButtonMenuDefault());
    }

    @Test
    public void aNewerVersionOnTheServerAsksForAnUpdate() throws Exception {
        // A server version of 2.0 is treated as newer than the app's own, so a check-update alert
        // is started at launch.
        server.latestAppVersion = "2.0";
        launchGame();
        android.content.Intent update = shadowOf(game).getNextStartedActivity();
        assertEquals(com.selrifen.v5.commons.Constants.ALERT_FRAGMENT, update.getStringExtra(com.selrifen.v5.commons.ScreenUtil.EXTRA_SCREEN));
        assertEquals("check-update", update.getStringExtra(com.selrifen.v5.commons.ScreenUtil.EXTRA_ACTION));
        SDKActivity popup = Robolectric.buildActivity(SDKActivity.class, update).setup().get();
        tap(popup, R.id.com_gamota_btnClose);
        assertTrue(popup.isFinishing());
    }

    @Test
    public void missingApiKeyMakesConfigureThrow() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Removing the key before the activity is built makes setup throw SDKException.
        info.applicationInfo.metaData.remove("com.gmo.apiKey");
        assertThrows(SDKException.class, () -> Robolectric.buildActivity(YWMainActivity.class).setup());
    }
}
