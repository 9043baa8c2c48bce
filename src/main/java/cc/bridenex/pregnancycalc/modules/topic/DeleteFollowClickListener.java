/*
 * Handles the confirm button of an unfollow dialog for a topic cell: it shows a progress message,
 * sends the delete-follow request for cell.topicId and, when the checked response carries a topic,
 * removes that topic's row from the current fragment. The context must be a BaseActivity for the
 * request and a FavoriteTopicsActivity for the removal.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.DialogInterface;

import app.events.SvgEnums;
import base.BaseActivity;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.TopicsController;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import app.config.ApiClient;
import app.error.ErrorRequestListener;

class DeleteFollowClickListener implements DialogInterface.OnClickListener {

    final TopicCellView cell;

    DeleteFollowClickListener(TopicCellView topicCellView) {
        this.cell = topicCellView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((BaseActivity) cell.getContext()).showProgress("جاري الارسال...");
        // The cache key is the topic id followed by social, e.g. 17social.
        ApiClient.getService(TopicsController.class).deleteFollow(
                ((BaseActivity) cell.getContext()).getSpiceManager(),
                cell.topicId + "social",
                cell.topicId + "",
                new ErrorRequestListener() {
                    @Override
                    public void reset() {
                        // Progress is hidden in reset, with any failure printed rather than
                        // thrown.
                        try {
                            ((BaseActivity) cell.getContext()).hideProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestSuccess(Object o) {
                        BaseResponse response = (BaseResponse) o;
                        if (BaseResponse.checkResponse(response, cell.getContext(), true, false, null)) {
                            TTopic topic = (TTopic) SvgEnums.firstObject(response);
                            if (topic != null) {
                                ((FavoriteTopicsActivity) cell.getContext()).currentFragment.removeIndex(cell.topicId);
                            }
                        }
                    }
                });
    }
}
