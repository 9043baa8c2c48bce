package base;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cc.bridenex.pregnancycalc.app.AppSpiceService;

import com.octo.android.robospice.SpiceManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * Common base of the app's fragments: a RoboSpice manager bound to the fragment's life, a progress
 * dialog, and the setup hooks that afterViews runs once the views are bound.
 */
@EFragment
public class BaseFragment extends Fragment {

    protected SpiceManager spiceManager = new SpiceManager(AppSpiceService.class);
    private ProgressDialog progressDialog;

    @Override
    public void onStart() {
        super.onStart();
        if (!spiceManager.isStarted()) {
            spiceManager.start(getActivity());
        }
    }

    /**
     * A fragment destroyed before its view was made gets no onDestroyView: its requests' replies
     * must not reach it once it is gone.
     */
    @Override
    public void onDestroy() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onDestroy();
    }

    /**
     * Replies stop with the view, not at onStop: a stopped fragment still gets the reply it asked
     * for (the home's lists, asked again when home is recreated behind another screen and stopped).
     */
    @Override
    public void onDestroyView() {
        hideProgress();
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onDestroyView();
    }

    /**
     * The request manager of this fragment; started here when a request comes before onStart.
     */
    public SpiceManager getSpiceManager() {
        if (!spiceManager.isStarted()) {
            spiceManager.start(getActivity());
        }
        return spiceManager;
    }

    public AppCompatActivity getHostActivity() {
        return (AppCompatActivity) getActivity();
    }

    public AppCompatActivity getCompatActivity() {
        return getHostActivity();
    }

    public void showProgress(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showLoading(String message) {
        showProgress(message);
    }

    public void dismissProgress() {
        hideProgress();
    }

    @AfterViews
    protected void afterViews() {
        initViewModel();
        init();
        loadData();
        initViews();
        setupViews();
        setUpListeners();
        initSignIn();
        initAvatarFile();
        setupLocaleAndCleanup();
    }

    protected void initViewModel() {
    }

    protected void init() {
    }

    protected void loadData() {
    }

    protected void initViews() {
    }

    protected void setupViews() {
    }

    protected void setUpListeners() {
    }

    protected void initSignIn() {
    }

    protected void initAvatarFile() {
    }

    protected void setupLocaleAndCleanup() {
    }
}
