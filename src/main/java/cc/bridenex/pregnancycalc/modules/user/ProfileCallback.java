/*
 * Handles a profile response for LoginFragment. reset hides progress, and a response that passes
 * checkResponse goes to handleAuthResponse with empty strings and the "custom" method.
 */
package cc.bridenex.pregnancycalc.modules.user;

import app.error.ErrorRequestListener;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;

class ProfileCallback extends ErrorRequestListener {

    final LoginFragment owner;

    ProfileCallback(LoginFragment owner) {
        this.owner = owner;

    }

    @Override
    public void reset() {
        owner.dismissProgress();
    }

    @Override
    public void onRequestSuccess(Object result) {
        BaseResponse baseResponse = (BaseResponse) result;

        if(BaseResponse.checkResponse(baseResponse, owner.getActivity(),true,false,"")){
            LoginFragment.handleAuthResponse(owner, baseResponse, "", "", "custom");
        }

    }



}
