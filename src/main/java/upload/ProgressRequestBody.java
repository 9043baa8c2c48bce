/*
 * A file part for a Retrofit multipart request. Its writeTo copies the file to the request stream
 * in 2048-byte chunks and reports the bytes sent against the file length after each chunk.
 */
package upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

/** A file part of a multipart request that reports its progress while it is sent. */
public class ProgressRequestBody extends TypedFile {

    private static final int BUFFER_SIZE = 2048;

    private final ProgressListener listener;

    public ProgressRequestBody(String mimeType, File file, ProgressListener listener) {
        super(mimeType, file);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = length();
        long written = 0;
        try (InputStream in = new FileInputStream(file())) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                // The listener is optional and is called once per chunk on the writing thread:
                // full chunks of a 5000-byte file report 2048, 4096, then 5000.
                if (listener != null) {
                    listener.onProgress(written, total);
                }
            }
        }
    }
}
