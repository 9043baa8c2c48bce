/*
 * Writes an encoded image delivered by Fresco to a file in the Hamel folder on external storage
 * and reports the result to the user. The bytes are read through a buffered stream, their format
 * is sniffed to choose the file extension, and they are copied to a file named by the current time
 * in milliseconds. A written file is announced to the media scanner. The result toast and the
 * dismissal of the gallery's status run on the main thread, and the data source and byte reference
 * are closed on both the normal path and the exception path.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatChecker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;

class SaveImageSubscriber extends BaseDataSubscriber<CloseableReference<PooledByteBuffer>> {
    final ImageGalleryActivity activity;

    SaveImageSubscriber(ImageGalleryActivity imageGalleryActivity) {
        this.activity = imageGalleryActivity;
    }

    @Override // com.facebook.datasource.BaseDataSubscriber
    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
    }

    @Override // com.facebook.datasource.BaseDataSubscriber
    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // Stays false unless the copy and both closes finish; this flag alone chooses between the
        // success toast and the error toast.
        boolean saved = false;
        CloseableReference<PooledByteBuffer> result = dataSource.getResult();
        // A null result skips the write and goes straight to the error toast.
        if (result != null) {
            try {
                PooledByteBuffer pooledByteBuffer = result.get();
                PooledByteBufferInputStream pooledByteBufferInputStream = new PooledByteBufferInputStream(pooledByteBuffer);
                BufferedInputStream bufferedInputStream = new BufferedInputStream(pooledByteBufferInputStream);
                File file = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // BufferedInputStream supports mark and reset, so the header bytes read to
                    // detect the format are still copied afterwards.
                    ImageFormat imageFormat = ImageFormatChecker.getImageFormat(bufferedInputStream);
                    File folder = new File(Environment.getExternalStorageDirectory(), "Hamel");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("/");
                    sb.append(System.currentTimeMillis());
                    sb.append(".");
                    sb.append(imageFormat.getFileExtension());
                    // Example: a PNG saved at millisecond 123456 becomes Hamel/123456.png under
                    // the external storage root.
                    file = new File(Environment.getExternalStorageDirectory(), "Hamel" + sb.toString());
                    fileOutputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = bufferedInputStream.read(buffer);
                        // read returns -1 at the end of the stream; a zero-length read also ends
                        // the loop.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    bufferedInputStream.close();
                    fileOutputStream.close();
                    saved = true;
                } catch (Exception e) {
                    // Any failure during the copy leaves saved false; both streams are then closed
                    // quietly, so errors from closing cannot replace the first error.
                    e.printStackTrace();
                    try {
                        bufferedInputStream.close();
                    } catch (Exception ignored) {
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                if (saved) {
                    // The scan request lets media listings pick up the new file.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    this.activity.sendBroadcast(intent);
                }
            } catch (Throwable th) {
                boolean finalDid = saved;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalDid) {
                            Toast.makeText(activity, "تم الحفظ بنجاح في مجلد (Hamel)", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "حدث خطأ أثناء الحفظ", Toast.LENGTH_SHORT).show();
                        }
                        activity.dismissStatus();
                    }
                });
                dataSource.close();
                CloseableReference.closeSafely(result);
                throw th;
            }
        }
        // Copied into an effectively final local so the posted Runnable can read it.
        boolean finalDid2 = saved;
        // Posted to the main looper because this callback runs on the thread that delivered the
        // result, and toasts and status changes need the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (finalDid2) {
                    Toast.makeText(activity, "تم الحفظ بنجاح في مجلد (Hamel)", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "حدث خطأ أثناء الحفظ", Toast.LENGTH_SHORT).show();
                }
                activity.dismissStatus();
            }
        });
        // Closing both here releases the pooled buffer once the copy is done; the posted Runnable
        // uses neither of them.
        dataSource.close();
        CloseableReference.closeSafely(result);
    }
}
