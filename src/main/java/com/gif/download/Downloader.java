/*
 * Reads an input stream fully into memory in 4096-byte chunks. After each chunk it asks an
 * optional listener whether to stop, and tells it the running byte count.
 */
package com.gif.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class Downloader {

    public interface ProgressListener {
        boolean isCancelled();

        void onProgress(long max, long current);
    }

    /**
     * Reads the stream to its end, reporting each chunk; a cancelled listener stops the read.
     */
    public static byte[] read(InputStream in, long max, ProgressListener listener) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            if (listener != null) {
                if (listener.isCancelled()) {
                    // Cancellation is seen only after a chunk has arrived. That chunk is dropped,
                    // and all bytes read so far are lost with the exception.
                    throw new InterruptedIOException("Cancelled");
                }
                // Reports the total including this chunk before it is written, so after two full
                // chunks current is 8192. The max argument is passed through unchanged.
                listener.onProgress(max, out.size() + n);
            }
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
