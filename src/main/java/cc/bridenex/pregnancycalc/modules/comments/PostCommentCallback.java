/*
 * Handles the reply to a new-comment request. reset hides the progress dialog. An accepted
 * response closes the form, shows a toast and, for public comments, posts a PositionHolder event;
 * a rejected response shows the server's message in a Snackbar.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.widget.Toast;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;

import com.google.android.material.snackbar.Snackbar;

import app.error.ErrorRequestListener;
import app.events.PositionHolder;

class PostCommentCallback extends ErrorRequestListener {
   final CommentDialogFragment fragment;

   PostCommentCallback(CommentDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void reset() {
      if (this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing()) {
         this.fragment.progressDialog.dismiss();
      }

   }

   @Override
   public void onRequestSuccess(Object result) {
      BaseResponse response = (BaseResponse)result;
      if (BaseResponse.checkResponse(response, this.fragment.getContext(), true, false, null)) {
         this.fragment.dismiss();
         Toast.makeText(this.fragment.getActivity(), "تم الارسال بنجاح", Toast.LENGTH_LONG).show();
         // Only public comments announce their topic id, taken from sourceType, on the EventBus.
         if (this.fragment.isPublic) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new PositionHolder(this.fragment.sourceType));
         }
      } else {
         // A missing view or response status throws here, and that exception is only logged.
         try {
            Snackbar.make(this.fragment.getView(), response.mResponseStatus.getMessage(), Snackbar.LENGTH_LONG).show();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
