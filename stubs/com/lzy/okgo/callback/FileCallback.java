/* Small working replacement for the OkGo HTTP library, which no registry here serves: only what this app calls. */
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Writes the body into the given folder and file, reporting progress on the main thread. */
public abstract class FileCallback extends Callback<File> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(InputStream body, long length) throws Exception {
        File file = new File(destFileDir, destFileName);
        byte[] buffer = new byte[8192];
        long written = 0;
        try (OutputStream out = new FileOutputStream(file)) {
            for (int count; (count = body.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
                written += count;
                final float fraction = length > 0 ? (float) written / length : 0;
                // OkGo reports download progress as a Progress object; this stub posts a bare
                // fraction for every buffer it reads.
                main.post(() -> downloadProgress(fraction));
            }
        }
        return file;
    }

    /** The share of the file written so far, from 0 to 1 (0 while the length is unknown). */
    public abstract void downloadProgress(float fraction);
}
