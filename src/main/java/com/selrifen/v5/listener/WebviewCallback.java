/*
 * Callback for a fullscreen tap in a web view; the Boolean tells whether the link is internal.
 */
package com.selrifen.v5.listener;

public interface WebviewCallback {
    void onClickFullscreen(Boolean isInternalLink);
}
