/*
 * Handles the response to an email login sent from the link dialog that LinkDialogListener holds.
 * A valid response closes that dialog and passes the user data to LoginFragment. An invalid one
 * shows one toast for an s_email error and another for an s_password error, so both can appear.
 * Request failures are ignored here.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.widget.Toast;

import app.error.ErrorRequestListener;
import app.events.PregnancyApp;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.Response.ErrorClass;
import cc.bridenex.pregnancycalc.api.Response.StatusResponse;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.Map;

class EmailLoginCallback extends ErrorRequestListener {

    /**
     * Gives access to both the fragment and the dialog to close.
     */
    final LinkDialogListener holder;

    EmailLoginCallback(LinkDialogListener holder) {
        this.holder = holder;

    }

    @Override
    public void reset() {
        holder.owner.dismissProgress();

    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {

    }

    @Override
    public void onRequestSuccess(Object result) {

        BaseResponse baseResponse = (BaseResponse) result;

        if(BaseResponse.checkResponse(baseResponse, holder.owner.getActivity(),true,false,null)){
            holder.dialog.dismiss();
            holder.owner.handleUserResponse(baseResponse);

        }else {
            // Field errors are read only when the status and its error map are non-null and the
            // map is non-empty; other keys show nothing.
            StatusResponse status = baseResponse.mResponseStatus;
            if(status!=null){
                Map<String, ErrorClass> errors = status.errors;
                if(errors!=null&&!errors.isEmpty()){
                    if(baseResponse.mResponseStatus.errors.containsKey("s_email")){
                        Toast.makeText(PregnancyApp.appContext, baseResponse.mResponseStatus.errors.get("s_email").getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    if(baseResponse.mResponseStatus.errors.containsKey("s_password")){
                        Toast.makeText(PregnancyApp.appContext, baseResponse.mResponseStatus.errors.get("s_password").getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        // Progress is dismissed on both paths, not only through reset.
        holder.owner.dismissProgress();
    }

}
