package app.login2;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.events.IntegerEvent;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TComment;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.modules.user.BlockCellView;

import com.octo.android.robospice.SpiceManager;

import org.androidannotations.annotations.EFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Options for the owner of a topic or comment whose content is hidden because the owner is
 * blocked: shows the owner's block cell, whose button lifts the block. Closes once that user is
 * unblocked.
 */
@EFragment
public class OptionsDialog extends DialogFragment {

    public SpiceManager spiceManager;
    protected Integer userId;
    protected Object item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.row_block_cell, container, false);
        TUser user = getUser();
        if (user != null && view instanceof BlockCellView) {
            ((BlockCellView) view).bind(user, 0);
        }
        return view;
    }

    /**
     * The owner of the item, or the user of userId from the local table.
     */
    TUser getUser() {
        if (item instanceof TTopic && ((TTopic) item).fk_i_user_id != null) {
            return ((TTopic) item).fk_i_user_id;
        }
        if (item instanceof TComment && ((TComment) item).fk_i_user_id != null) {
            return ((TComment) item).fk_i_user_id;
        }
        if (item instanceof TUser) {
            return (TUser) item;
        }
        if (userId != null) {
            try {
                return TUser.getDaoInstance().queryForId(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** A user was unblocked. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntegerEvent event) {
        TUser user = getUser();
        if (event.value != null && user != null && event.value.equals(user.getPk_i_id()) && getDialog() != null) {
            dismiss();
        }
    }
}
