package upload;

/** Told how many bytes of an upload have been sent so far, out of the total. */
public interface ProgressListener {

    void onProgress(long written, long total);
}
