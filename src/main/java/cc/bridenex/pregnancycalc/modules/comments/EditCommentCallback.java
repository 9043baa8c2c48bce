/*
 * Handles the reply to an edit-comment request. reset hides the form's progress dialog. When
 * BaseResponse.checkResponse accepts the response, it shows a success toast, broadcasts the edited
 * comment on the EventBus and closes the form.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.widget.Toast;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TComment;

import app.error.ErrorRequestListener;
import app.events.CommentEvent;

class EditCommentCallback extends ErrorRequestListener {
   final CommentDialogFragment fragment;

   EditCommentCallback(CommentDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void reset() {
      try {
         // The dismiss is guarded and any exception is only logged, so a failure here never
         // propagates.
         if (this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.dismiss();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onRequestSuccess(Object result) {
      BaseResponse response = (BaseResponse)result;
      if (BaseResponse.checkResponse(response, this.fragment.getContext(), true, false, null)) {
         Toast.makeText(this.fragment.getActivity(), "تم التعديل بنجاح", Toast.LENGTH_LONG).show();
         TComment comment = null;
         // The event carries the first returned object, or null when the response has none.
         if (response != null && response.getObjects() != null && !response.getObjects().isEmpty()) {
            comment = (TComment)response.getObjects().get(0);
         }

         org.greenrobot.eventbus.EventBus.getDefault().post(new CommentEvent(comment));
         this.fragment.dismiss();
      }

   }
}
