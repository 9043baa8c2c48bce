/*
 * Reloads user data for LoginFragment. reset hides progress, and a response that passes
 * checkResponse goes to handleUserResponse. Request failures are ignored, whereas
 * AuthCheckCallback falls back to Firebase when its request fails.
 */
package cc.bridenex.pregnancycalc.modules.user;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;

import app.error.ErrorRequestListener;

import com.octo.android.robospice.persistence.exception.SpiceException;

class ProfileRefreshCallback extends ErrorRequestListener {

    final LoginFragment owner;

    ProfileRefreshCallback(LoginFragment owner) {
        this.owner = owner;

    }

    @Override
    public void reset() {
        owner.dismissProgress();
    }

    @Override
    public void onRequestSuccess(Object result) {
        BaseResponse baseResponse = (BaseResponse) result;
        if(BaseResponse.checkResponse(baseResponse, owner.getActivity(),true,false,null)) {
            owner.handleUserResponse(baseResponse);
        }

    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {

    }
}
