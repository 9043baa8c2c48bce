package upload;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file upload body that reports the bytes sent after each chunk.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int CHUNK = 8192;

    private final String mimeType;
    private final File file;
    private final ProgressListener listener;

    public ProgressRequestBody(String mimeType, File file, ProgressListener listener) {
        this.mimeType = mimeType;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return mimeType == null ? null : MediaType.parse(mimeType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        try (Source source = Okio.source(file)) {
            long read;
            while ((read = source.read(sink.buffer(), CHUNK)) != -1) {
                written += read;
                sink.flush();
                listener.onProgress(written, total);
            }
        }
    }
}
