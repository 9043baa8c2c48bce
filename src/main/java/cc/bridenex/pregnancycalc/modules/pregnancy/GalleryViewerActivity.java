package cc.bridenex.pregnancycalc.modules.pregnancy;

import androidx.appcompat.app.AppCompatActivity;

import newline.base.Utils.zoomable.ZoomableDraweeView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Full-screen, zoomable viewer of one drawable resource (the extra mSourceId); the annotated base
 * of GalleryViewerActivity_, which shows the image.
 */
@EActivity
public class GalleryViewerActivity extends AppCompatActivity {

    @Extra
    Integer mSourceId;

    @ViewById
    ZoomableDraweeView zoomableView;

    /**
     * Runs once the views are bound, before the image is set.
     */
    @AfterViews
    protected void initViews() {
    }
}
