/* Small replacement for the vendored permission helper library (not served in a form that fits): called members only. */
package com.selrifen.v5.libs.kayvannj;

public class PermissionUtil {
    public static class PermissionRequestObject {
        private final int requestCode;
        private final Runnable onGranted;

        public PermissionRequestObject(int requestCode, Runnable onGranted) {
            this.requestCode = requestCode;
            this.onGranted = onGranted;
        }

        /** Runs the granted action when this request's permissions all came back granted. */
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != this.requestCode) return;
            for (int result : grantResults) {
                if (result != 0) return;
            }
            if (onGranted != null) onGranted.run();
        }
    }
}
