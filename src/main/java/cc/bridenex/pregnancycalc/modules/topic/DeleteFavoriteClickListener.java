/*
 * Handles the confirm button of a remove-from-favorites dialog for a topic cell: it shows a
 * progress message, sends the delete-favorite request for cell.topicId and, when the response
 * passes checkResponse and carries a topic, updates the screen hosting the cell. The cell's
 * context must be a BaseActivity, since the progress calls and the spice manager both come from
 * it.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.DialogInterface;
import android.view.View;

import app.events.SvgEnums;
import base.BaseActivity;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.TopicsController;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import cc.bridenex.pregnancycalc.modules.home.HomeActivity;
import app.config.ApiClient;
import app.error.ErrorRequestListener;
import text.StringBuilderHelper;

class DeleteFavoriteClickListener implements DialogInterface.OnClickListener {

    final TopicCellView cell;

    DeleteFavoriteClickListener(TopicCellView topicCellView) {
        this.cell = topicCellView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((BaseActivity) cell.getContext()).showProgress("جاري الارسال...");
        // The cache key is FAV followed by the topic id, e.g. FAV17, and the id itself is sent as
        // a string.
        ApiClient.getService(TopicsController.class).deleteFav(
                ((BaseActivity) cell.getContext()).getSpiceManager(),
                StringBuilderHelper.create("FAV").append(cell.topicId).toString(),
                cell.topicId + "",
                new ErrorRequestListener() {
                    @Override
                    public void reset() {
                        // Progress is hidden in reset, and any failure there is only printed.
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
                                // On the favorites screen the cell's row is removed from the
                                // current fragment; on the home screen only the icon changes,
                                // shown while the returned topic still has a favorite date and
                                // hidden when that date is null.
                                if (cell.getContext() instanceof FavoriteTopicsActivity) {
                                    ((FavoriteTopicsActivity) cell.getContext()).currentFragment.removeIndex(cell.topicId);
                                }

                                if (cell.getContext() instanceof HomeActivity) {
                                    if (cell.favoriteIcon != null) {
                                        cell.favoriteIcon.setVisibility(topic.getDt_favorite() == null ? View.GONE : View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
        );
    }
}
