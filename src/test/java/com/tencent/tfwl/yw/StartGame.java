package com.tencent.tfwl.yw;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selrifen.v5.SdkTestBase;
import com.selrifen.v5.ui.SDKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The program's start (README): the stub server on 127.0.0.1, YWMainActivity launched as Android
 * would, Unity's part played (initAppLog(), login()), and a picture of the screen saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame extends SdkTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("stub server: " + server.baseUrl());
        // Android keeps the battery state as a sticky broadcast; the host gives one here
        org.robolectric.RuntimeEnvironment.getApplication().sendStickyBroadcast(new android.content.Intent(
                android.content.Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        launchGame().initAppLog();
        game.login();
        SDKActivity screen = openStarted(game);
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("Unity messages sent: " + com.unity3d.player.UnityPlayer.messages.size());
        System.out.println("screen picture: " + out);
    }
}
