/*
 * Listens for the server reply to one image request, identified by requestTag. reset drops that
 * tag from the owner's uploadingPaths; a successful response that passes
 * BaseResponse.checkResponse makes the owner remove the matching image.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;

import app.error.ErrorRequestListener;

import com.octo.android.robospice.persistence.exception.SpiceException;

class RequestCallback extends ErrorRequestListener {
    final TopicFormActivity owner;
    final String requestTag;

    RequestCallback(TopicFormActivity owner, String requestTag) {
        this.owner = owner;
        this.requestTag = requestTag;
    }

    @Override
    public void reset() {
        try {
            owner.uploadingPaths.remove(requestTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
    }

    @Override
    public void onRequestSuccess(Object o) {
        // If the response fails the check, the image stays in the owner's list.
        if (BaseResponse.checkResponse((BaseResponse) o, owner, false, false, "")) {
            owner.removeImage(requestTag);
        }
    }
}
