package upload;

public interface ProgressListener {
    void onProgress(long written, long total);
}
