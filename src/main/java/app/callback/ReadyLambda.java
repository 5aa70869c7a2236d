/*
 * Receives the download manager's completion broadcast, claims the id from the bridge's
 * pendingDownloads map, reads that download's status and local URI through the bridge's lazily
 * provided DownloadManager, and hands the result to onDownloadComplete. The id is removed before
 * anything else is done, so each queued download is reported at most once. Ids the bridge never
 * queued end at the null check.
 */
package app.callback;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import app.download.WebDownloader;
import app.shell.PendingDownload;

import java.util.HashMap;

import org.json.JSONException;

import result.SafeLazy;

/**
 * The bridge's receiver of DownloadManager.ACTION_DOWNLOAD_COMPLETE: a download that the bridge
 * queued is handed to onDownloadComplete with its status and local URI; other ids are ignored.
 */
public final class ReadyLambda extends BroadcastReceiver {
    public final int kind;
    public final WebDownloader bridge;

    public ReadyLambda(int kind, WebDownloader bridge) {
        this.kind = kind;
        this.bridge = bridge;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast without the extra yields -1. That value is looked up like any other id, and
        // the broadcast is dropped below unless it is a key.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        PendingDownload pending = ((HashMap<Long, PendingDownload>) bridge.pendingDownloads).remove(id);
        if (pending == null) {
            return;
        }
        DownloadManager manager = (DownloadManager) ((SafeLazy) bridge.downloadManagerProvider).getValue();
        boolean success = false;
        String localUri = null;
        // If the query finds no row, success stays false and localUri stays null, so the bridge
        // still hears of the download as failed. Try-with-resources closes the cursor on every
        // path.
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                success = status == DownloadManager.STATUS_SUCCESSFUL;
                localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
            }
        }
        try {
            bridge.onDownloadComplete(pending, success, localUri);
        } catch (JSONException e) {
            // onReceive cannot declare the checked JSONException, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
