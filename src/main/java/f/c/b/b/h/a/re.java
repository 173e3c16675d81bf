/*
 * Dialog click handler that enqueues a DownloadManager download of the stored URL into the public
 * Pictures directory under the stored file name; an IllegalStateException is reported to the owner
 * as "Could not store picture."
 */
package f.c.b.b.h.a;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

public final class re implements DialogInterface.OnClickListener {
    public final te g;
    public final String e;
    public final String f_4;

    public re(te owner, String url, String fileName) {
        this.g = owner;
        this.e = url;
        this.f_4 = fileName;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // "download" is the value of Context.DOWNLOAD_SERVICE.
        DownloadManager downloadManager = (DownloadManager) te.i(this.g).getSystemService("download");
        try {
            String url = this.e;
            String fileName = this.f_4;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // On Android this call throws IllegalStateException when the external directory cannot
            // be used, which the catch below handles.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
            f.c.b.b.a.a0.r.c();
            // r.c()'s result is discarded; k1.j receives the request before it is enqueued.
            f.c.b.b.a.a0.b.k1.j(request);
            downloadManager.enqueue(request);
        } catch (IllegalStateException ex) {
            this.g.e("Could not store picture.");
        }
    }
}
