/*
 * Inflates the About layout and puts the app name in its version label, followed by a space and
 * the version name when AppUtils reports one.
 */
package about;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cc.bridenex.pregnancycalc.R;

import com.blankj.utilcode.util.AppUtils;

/**
 * The About page that FragmentHolderActivity_ shows for ABOUT_US: the app's name and version.
 */
public class AboutUsFragment extends Fragment {

    public static final int UNUSED_FLAG = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        // A null or empty version name leaves the label with the app name alone.
        String version = AppUtils.getAppVersionName();
        ((TextView) view.findViewById(R.id.about_version)).setText(TextUtils.isEmpty(version)
                ? getString(R.string.app_name) : getString(R.string.app_name) + " " + version);
        return view;
    }

    public static class AboutUsFragmentBuilder {

        /**
         * Each call returns a new fragment with no arguments set.
         */
        public AboutUsFragment create() {
            return new AboutUsFragment();
        }
    }
}
