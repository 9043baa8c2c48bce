/*
 * Hosts one screen, chosen by mFragmentType, inside the container view. setupContent maps each
 * type to a fragment created through that fragment's builder and replaces the container's content
 * with it. The WEB type takes a link or raw content from mParams. On the due-date screen, back
 * toggles that fragment's bottom sheet instead of leaving. A NoopEvent delivered on the event bus
 * closes the activity.
 */
package cc.bridenex.pregnancycalc.modules.common;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import about.AboutUsFragment;

import app.events.NoopEvent;
import app.events.WebFragmentImpl;

import base.BaseActivity;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.modules.home.HomeSettingsFragment;
import cc.bridenex.pregnancycalc.modules.home.SettingsFragment_;
import cc.bridenex.pregnancycalc.modules.pregnancy.DueDateFragment_;
import cc.bridenex.pregnancycalc.modules.pregnancy.DueDateFragment;
import cc.bridenex.pregnancycalc.modules.pregnancy.RemindersAdFragment;
import cc.bridenex.pregnancycalc.modules.topic.TopicConstants;
import cc.bridenex.pregnancycalc.modules.topic.TopicsListFragment;
import cc.bridenex.pregnancycalc.modules.user.LoginFragment_;
import cc.bridenex.pregnancycalc.modules.user.TextInputDialogFragment;

import java.util.HashMap;

import app.login2.AccountSwitchFragmentBinder;
import app.login2.RegisterFormFragment;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.fragment_holder_activity)
public class FragmentHolderBase
    extends BaseActivity
{

    /**
     * Filled from the Intent extra; a null value matches no branch in setupContent, so the
     * container stays empty.
     */
    @Extra
    protected FragmentType mFragmentType;
    /**
     * Read only for WEB, where it must be non-null or the lookup throws NullPointerException.
     */
    @Extra
    protected HashMap<String, Object> mParams;

    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commit runs asynchronously and replaces whatever is in R.id.container; committing after
        // the activity state has been saved makes FragmentManager throw IllegalStateException.
        fragmentTransaction.replace(R.id.container, fragment).commit();
    }

    @Override
    protected void setupContent() {
        // Comparisons put the constant first, so a null type matches nothing instead of throwing;
        // each of the twelve constants has its own branch.
        if (FragmentType.SETTINGS == mFragmentType) {
            HomeSettingsFragment settingsFragment = (HomeSettingsFragment) new HomeSettingsFragment.HomeSettingsFragmentBuilder().build();
            replaceFragment(settingsFragment);
        } else if (FragmentType.APPOINTMENT_FRAGMENT == mFragmentType) {
            RemindersAdFragment remindersAdFragment = (RemindersAdFragment) new RemindersAdFragment.RemindersAdFragmentBuilder().buildFragment();
            replaceFragment(remindersAdFragment);
        } else if (FragmentType.DOCTOR_CALC == mFragmentType) {
            final DueDateFragment dueDateFragment = new DueDateFragment_.DueDateFragmentBuilder().createFragment();
            replaceFragment(dueDateFragment);
        } else if (FragmentType.ABOUT_US == mFragmentType) {
            final AboutUsFragment aboutFragment = new AboutUsFragment.AboutUsFragmentBuilder().create();
            replaceFragment(aboutFragment);
        } else if (FragmentType.LOGIN == mFragmentType) {
            final LoginFragment_ loginFragment = (LoginFragment_) new LoginFragment_.LoginFragmentBuilder().build();
            replaceFragment(loginFragment);
        } else if (FragmentType.REGISTER == mFragmentType) {
            final RegisterFormFragment registerFragment = (RegisterFormFragment) new RegisterFormFragment.Builder().build();
            replaceFragment(registerFragment);
        } else if (FragmentType.MYTICKETS == mFragmentType) {
            // MYTICKETS and FAVORITE share one list fragment and differ only in the context string
            // and the item type.
            TopicsListFragment.TopicsListFragmentBuilder builder = new TopicsListFragment.TopicsListFragmentBuilder();
            builder.withContext("tickets_screen_obtain_topic_list");
            builder.withItemType(TopicConstants.TopicListType.USER_TICKET);
            replaceFragment(builder.build());
        } else if (FragmentType.FAVORITE == mFragmentType) {
            TopicsListFragment.TopicsListFragmentBuilder builder = new TopicsListFragment.TopicsListFragmentBuilder();
            builder.withContext("favorite_screen_obtain_topic_list");
            builder.withItemType(TopicConstants.TopicListType.FAVORITE);
            replaceFragment(builder.build());
        } else if (FragmentType.FORGET_PASS == mFragmentType) {
            final TextInputDialogFragment forgetPassFragment = (TextInputDialogFragment) new TextInputDialogFragment.TextInputDialogBuilder().build();
            replaceFragment(forgetPassFragment);
        } else if (FragmentType.WEB == mFragmentType) {
            // A non-empty link takes priority; otherwise the content entry is shown, and a missing
            // content entry becomes the text "null" through string concatenation.
            String link = (String) mParams.get("link");
            if (!TextUtils.isEmpty(link)) {
                WebFragmentImpl.WebFragmentBuilder builder = new WebFragmentImpl.WebFragmentBuilder();
                builder.setLink(link);
                replaceFragment(builder.build());
            } else {
                WebFragmentImpl.WebFragmentBuilder builder = new WebFragmentImpl.WebFragmentBuilder();
                builder.setContent(("" + mParams.get("content")));
                replaceFragment(builder.build());
            }
        } else if (FragmentType.ALREADYLOGED == mFragmentType) {
            AccountSwitchFragmentBinder fragment = (AccountSwitchFragmentBinder) new AccountSwitchFragmentBinder.Builder().create();
            replaceFragment(fragment);
        } else if (FragmentType.ACCOUNT_SETTINGS == mFragmentType) {
            // Created directly with no builder, so no arguments are set here.
            replaceFragment(new SettingsFragment_());
        }
    }

    @Override
    public void onBackPressed() {
        // On the due-date screen, back never leaves the activity; it toggles the fragment's bottom
        // sheet instead. The container fragment must be a DueDateFragment for this cast.
        if (FragmentType.DOCTOR_CALC == mFragmentType) {
            // findFragmentById returns null before the replace transaction has run, and back then
            // does nothing at all.
            final DueDateFragment fragment = ((DueDateFragment) getSupportFragmentManager().findFragmentById(R.id.container));
            if (fragment!= null) {
                fragment.toggleBottomSheet();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(NoopEvent event) {
        // Any NoopEvent delivered to this activity finishes it, whatever screen it hosts.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Passed as a Serializable extra, so a renamed constant no longer matches intents that still
     * hold the old name.
     */
    public enum FragmentType {

        SETTINGS,
        APPOINTMENT_FRAGMENT,
        DOCTOR_CALC,
        ABOUT_US,
        LOGIN,
        REGISTER,
        FORGET_PASS,
        WEB,
        MYTICKETS,
        FAVORITE,
        ALREADYLOGED,
        ACCOUNT_SETTINGS

    }

}
