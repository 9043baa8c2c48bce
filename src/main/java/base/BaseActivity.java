/*
 * Each activity gets a request manager, a progress dialog and event-bus registration, each tied to
 * a stage of its life. The request manager starts at onStart, or on first use if a request comes
 * earlier, and is told to stop at onStop. A single progress dialog is made on first use and shared
 * by every show and hide alias. The event-bus registration is held from onCreate to onDestroy, and
 * a RefreshEvent recreates the activity. Once views are bound, afterViews runs the empty hooks in
 * one fixed order, so a subclass overrides only the steps it needs.
 */
package base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.config.ApiClient;
import app.config.AppEventBus;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.app.AppSpiceService;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import database.DatabaseManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Common base of the app's activities: a RoboSpice manager bound to the activity's life, a
 * progress dialog, the database helper, the event-bus registration of the activity, and the setup
 * hooks that afterViews runs once the views are bound.
 */
@EActivity
public class BaseActivity extends AppCompatActivity {

    protected SpiceManager spiceManager = new SpiceManager(AppSpiceService.class);
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot's register throws if this object is already registered, for instance by a
        // subclass, so it is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
    }

    @Override
    protected void onStop() {
        // The dialog is dismissed here and again at onDestroy, so a stopped activity keeps no
        // dialog on its window; hideProgress does nothing when none is showing.
        hideProgress();
        if (spiceManager.isStarted()) {
            // After shouldStop the isStarted checks in onStart and getSpiceManager start the
            // manager again, so a restarted activity can still send requests.
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The request manager of this activity; started here when a request comes before onStart.
     */
    public SpiceManager getSpiceManager() {
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
        return spiceManager;
    }

    public DatabaseManager getHelper() {
        return DatabaseManager.getInstance();
    }

    public void showProgress(String message) {
        // A finishing activity shows nothing, since its window is being torn down.
        if (isFinishing()) {
            return;
        }
        // A second show while the dialog is up only changes its message; not cancelable, so only a
        // hide call closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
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

    /**
     * These four aliases share the one dialog, so any hide alias closes what any show alias
     * opened.
     */
    public void showLoading(String message) {
        showProgress(message);
    }

    public void hideLoading() {
        hideProgress();
    }

    public void showStatus(String message) {
        showProgress(message);
    }

    public void dismissStatus() {
        hideProgress();
    }

    /**
     * Blocks the user's content (POST /users/block/{id}) and shows the server's answer.
     */
    public void blockUser(int userId) {
        showProgress("جاري الارسال");
        // Both callbacks hide the progress first, so the dialog closes whether the request fails
        // or succeeds.
        ApiClient.getService(UsersController.class).blockUSerContent("", getSpiceManager(), userId + "", userId + "", new RequestListener<BaseResponse<TUser>>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                hideProgress();
                Toast.makeText(BaseActivity.this, spiceException.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestSuccess(BaseResponse<TUser> response) {
                hideProgress();
                // The server's message is toasted only when checkResponse accepts the response.
                if (BaseResponse.checkResponse(response, BaseActivity.this, true, true, null)) {
                    Toast.makeText(BaseActivity.this, response.mResponseStatus.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(AppEventBus.RefreshEvent event) {
        // recreate runs onDestroy, which unregisters this instance; the new instance registers
        // again in its own onCreate.
        recreate();
    }

    @AfterViews
    protected void afterViews() {
        // The hooks run in this order on each view binding, so an override can rely on every hook
        // above it having run.
        initExtras();
        initViews();
        initViewModel();
        loadCategories();
        setupViews();
        setupContent();
        setUpMessageList();
        onAfterSetup();
        loadData();
        initData();
        loadProfile();
    }

    protected void initExtras() {
    }

    protected void initViews() {
    }

    protected void initViewModel() {
    }

    protected void setupViews() {
    }

    protected void setupContent() {
    }

    protected void setUpMessageList() {
    }

    protected void onAfterSetup() {
    }

    protected void loadCategories() {
    }

    protected void loadData() {
    }

    protected void initData() {
    }

    protected void loadProfile() {
    }
}
