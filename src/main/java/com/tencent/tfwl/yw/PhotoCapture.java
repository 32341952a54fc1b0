/*
 * Runs an image pick through the main activity and hands the result to Unity. OpenAlbum starts the
 * picker with request code PHOTOZOOM. The activity must forward its onActivityResult to
 * OnActivityResult, which copies the picked image into a fixed file in the app's files directory
 * and then sends that file's absolute path to EntryPoint.OnTakePhoto. SetMainActivity must run
 * before either call.
 */
package com.tencent.tfwl.yw;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the player pick an image from the gallery; the image is saved as YWMainActivity.FILE_NAME
 * in the app's files and its path is sent to Unity's EntryPoint.
 */
public class PhotoCapture {
    private static PhotoCapture instance;
    private Activity mainActivity;

    public static synchronized PhotoCapture Instance() {
        if (instance == null) instance = new PhotoCapture();
        return instance;
    }

    public void SetMainActivity(Activity activity) {
        mainActivity = activity;
    }

    public void OpenAlbum(String headUrl) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType(YWMainActivity.IMAGE_UNSPECIFIED);
        intent.putExtra("headUrl", headUrl);
        mainActivity.startActivityForResult(intent, YWMainActivity.PHOTOZOOM);
    }

    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, cancelled picks and results without a URI are ignored,
        // and Unity hears nothing.
        if (requestCode != YWMainActivity.PHOTOZOOM || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Every pick uses the same file name, so each copy overwrites the previous image.
        File file = new File(mainActivity.getFilesDir(), YWMainActivity.FILE_NAME);
        try (InputStream in = mainActivity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read signals the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            // After any failure the method returns before messaging Unity.
            Log.e("PhotoCapture", "saving the picked image failed", e);
            return;
        }
        UnityPlayer.UnitySendMessage("EntryPoint", "OnTakePhoto", file.getAbsolutePath());
    }
}
