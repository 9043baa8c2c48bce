/*
 * Displays a set of image URLs as a swipeable pager of zoomable Fresco views with FIT_CENTER
 * shared-element transitions. onCreate picks the starting page: a saved STATE_POSITION wins,
 * otherwise the first URL equal to selectedUrl ignoring case, otherwise page 0.
 * onSaveInstanceState writes the pager's current item back under that key. ImagePagerAdapter
 * builds each page on demand with its own controller, hierarchy, progress bar and tap listener.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.BaseActivity;

import cc.bridenex.pregnancycalc.R;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeTransition;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import newline.base.Utils.zoomable.ZoomableDraweeView;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import app.config.ImageHierarchyFactory;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import zoom.ZoomListener;

@EActivity(R.layout.activity_topic_image_viewer)
public class ImageGalleryActivity extends BaseActivity {
    @ViewById(R.id.topic_imageview_pager)
    ViewPager pager;

    @ViewById(R.id.indicator)
    CirclePageIndicator indicator;

    /**
     * Filled from the launching intent's extras; imageUrls supplies one page per entry and
     * selectedUrl names the page to open on.
     */
    @Extra
    ArrayList<String> imageUrls;
    @Extra
    String selectedUrl;

    /**
     * Index of the page to open on; stays 0 unless saved state or a selectedUrl match changes it.
     */
    int currentPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(0x00000400, 0x00000400);
        FLog.setMinimumLoggingLevel(FLog.VERBOSE);

        // Enter and return both animate FIT_CENTER to FIT_CENTER, the same scale type the page
        // hierarchies use, so the image keeps its framing.
        getWindow().setSharedElementEnterTransition(
                DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_CENTER,
                        ScalingUtils.ScaleType.FIT_CENTER)
        );
        getWindow().setSharedElementReturnTransition(
                DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_CENTER,
                        ScalingUtils.ScaleType.FIT_CENTER)
        );

        System.gc();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int position = bundle.getInt("position", 0);
        }


        // After recreation the saved index is used and the URL search below is skipped; a missing
        // key reads as 0.
        if (savedInstanceState != null) {
            int sPosition = savedInstanceState.getInt("STATE_POSITION");
            currentPosition = sPosition;

        }


        // Example: imageUrls [a.jpg, B.JPG] with selectedUrl b.jpg gives index 1; with no match
        // the index stays 0.
        if (savedInstanceState == null && !TextUtils.isEmpty(selectedUrl) && imageUrls != null) {
            for (int i = 0; i < imageUrls.size(); i++) {
                if (selectedUrl.equalsIgnoreCase(imageUrls.get(i))) {
                    currentPosition = i;
                    break;
                }

            }

        }


    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the index actually on screen, which onCreate reads back as STATE_POSITION.
        outState.putInt("STATE_POSITION", pager.getCurrentItem());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return false;
    }


    class ImagePagerAdapter extends PagerAdapter {
        private List<String> urls;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        ImagePagerAdapter(List<String> imageList) {
            this.urls = imageList;
            getLayoutInflater();
        }


        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view itself, so a view matches only its own key object.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {

            final Uri uri = Uri.parse(imageUrls.get(position));
            // ZoomableDraweeView used here, SimpleDrawee can be used as well
            ZoomableDraweeView zoomableView = new ZoomableDraweeView(view.getContext());

            // The name comes from the URL's hash code, so a view elsewhere named from the same
            // string can be paired with this page.
            zoomableView.setTransitionName(imageUrls.get(position).hashCode() + "");

            zoomableView.setAllowTouchInterceptionWhileZoomed(true);

            zoomableView.setIsLongpressEnabled(false);
            // With long-press off, taps go to ZoomListener, which is given the view it acts on.
            zoomableView.setTapListener(new ZoomListener(zoomableView));

            // build the controller
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            zoomableView.setController(controller);

            GenericDraweeHierarchy hierarchy = ImageHierarchyFactory.createHierarchy(getResources(), ScalingUtils.ScaleType.FIT_CENTER);
            zoomableView.setHierarchy(hierarchy);


            //Customizable progressbar image
            zoomableView.getHierarchy().setProgressBarImage(new ProgressBarDrawable());

            // Both dimensions are MATCH_PARENT so each page fills the pager.
            view.addView(zoomableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return zoomableView;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }


}
