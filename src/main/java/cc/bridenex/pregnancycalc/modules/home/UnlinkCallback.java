/*
 * Handles the server reply to an unlink request. When checkResponse accepts it and the reply
 * carries a non-empty userProviders list, the list is saved in UserSession and the fragment
 * redraws its linked accounts. reset refreshes the fragment and prints any exception it throws.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.content.Context;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;

import app.error.ErrorRequestListener;

import com.octo.android.robospice.persistence.exception.SpiceException;

import app.session.UserSession;

import java.util.List;

class UnlinkCallback extends ErrorRequestListener {
    final SettingsFragment.AccountHolder holder;

    UnlinkCallback(SettingsFragment.AccountHolder accountHolder) {
        this.holder = accountHolder;
    }

    @Override
    public void reset() {
        try {
            this.holder.fragment.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(SpiceException spiceException, Context context) {
        super.showError(spiceException, context);
    }

    @Override
    public void onRequestSuccess(Object o) {
        BaseResponse response = (BaseResponse) o;
        if (BaseResponse.checkResponse(response, this.holder.fragment.getContext(), true, false, null)) {
            List list = response.userProviders;
            // An accepted reply with a null or empty list leaves the saved providers and the
            // accounts on screen unchanged.
            if (list != null && !list.isEmpty()) {
                UserSession.saveUserProviders(response.userProviders);
                this.holder.fragment.refreshLinkedAccounts();
            }
        }
    }
}
