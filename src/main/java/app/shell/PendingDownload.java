/*
 * Immutable value type for a queued download. Its equality and hash cover all three fields. The
 * constructor requires url and filename to be non-null, while openMime may be null.
 */
package app.shell;

import kotlin.jvm.internal.Intrinsics;

/** A download waiting to start: its URL, the file name to save under and the MIME type to open it with, if any. */
public final class PendingDownload {
    public final String url;
    public final String filename;
    public final String openMime;

    @Override
    public final String toString() {
        return "Pending(url=" + this.url + ", filename=" + this.filename + ", openMime=" + this.openMime + ")";
    }

    @Override
    public final int hashCode() {
        int result = this.url.hashCode();
        // A null openMime adds 0 instead of throwing. This matches equals, where
        // Intrinsics.areEqual treats two nulls as equal.
        return (((result * 31) + this.filename.hashCode()) * 31) + (this.openMime == null ? 0 : this.openMime.hashCode());
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof PendingDownload)) {
            return false;
        }
        PendingDownload o = (PendingDownload) object;
        if (!Intrinsics.areEqual(this.url, o.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.filename, o.filename)) {
            return false;
        }
        return Intrinsics.areEqual(this.openMime, o.openMime);
    }

    public PendingDownload(String url, String filename, String openMime) {
        // A null url or filename throws here, so hashCode can call their hashCode without null
        // checks.
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(filename, "filename");
        this.url = url;
        this.filename = filename;
        this.openMime = openMime;
    }
}
