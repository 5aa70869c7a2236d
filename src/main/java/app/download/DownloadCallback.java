/*
 * Receives staged events with a serializable payload, and notice of compressed assets.
 */
package app.download;

import java.io.Serializable;

public interface DownloadCallback {
    void onEvent(int stage, Serializable payload);

    void onCompressedAsset();
}
