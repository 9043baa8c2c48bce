/*
 * Pages a topic's comments by pairing a local database cache with server requests for a paging
 * recycler. requestPage records the ids of locally cached comments for the requested page in
 * host.oldIds, builds the request parameters and sends the call with this handler as listener.
 * parseResponse trims the reply to one page, fetchItems reads a page from the local tables, and
 * onPageShown scrolls either to the end or to an anchored comment. onRequestSuccess applies
 * mentions and pagination to the host and deletes cached comments the server did not return. Every
 * method reads and writes fields of the shared host, so the order of calls matters.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.text.TextUtils;
import android.view.View;

import app.events.PregnancyApp;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.CommentsController;
import cc.bridenex.pregnancycalc.db.tables.BaseTable;
import cc.bridenex.pregnancycalc.db.tables.TComment;
import cc.bridenex.pregnancycalc.db.tables.TLastComments;
import cc.bridenex.pregnancycalc.helpers.fireBase.RemoteConfig;
import cc.bridenex.pregnancycalc.helpers.googleAds.AdHelper;
import app.config.ApiClient;
import app.session.UserSession;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import newline.base.ReadyRecycle.InversWebRecyclerView;
import text.StringBuilderHelper;

@SuppressWarnings("all")
class CommentPagingCallback extends InversWebRecyclerView.RequestHandler {

    /**
     * Screen whose fields carry the paging state all methods here share: cached ids, anchor and
     * scroll flags, loading views and the recycler.
     */
    final HostActivity host;

    CommentPagingCallback(HostActivity hostActivity, InversWebRecyclerView view) {
        // view.super() runs the inner RequestHandler constructor with view as its enclosing
        // instance, tying this handler to that recycler.
        view.super();
        this.host = hostActivity;
    }

    @Override
    public void requestPage(int pageNumber, int pageCount) {

        // Counts comment page requests in a stored preference; it is read before being bumped, so
        // the ad check below sees the count of earlier requests.
        int number = PregnancyApp.prefs.pref().get();
        int interstitialInterval = RemoteConfig.getInstance().mAdsConfig.getCommentRefresh();

        // Shows an interstitial on every interstitialInterval-th request after the first: with an
        // interval of 5, counts 5, 10 and 15 trigger the ad while 0 never does.
        if ((number > 0) && (number % interstitialInterval == 0)) {
            AdHelper.sHelper.showInterstitialAdd(host);
        }

        PregnancyApp.prefs.pref().put(number + 1);

        // Cleared first so a failed local query leaves null rather than the previous page's ids,
        // which makes onRequestSuccess skip the stale-comment cleanup.
        host.oldIds = null;

        try {

            // Collects the ids of comments already cached for this topic and page; they are sent
            // as s_old_ids and later split on commas to find cached rows the server no longer
            // returns.
            host.oldIds = BaseTable.getIdsFor(TComment
                    .queryForComments(host.topic.getPk_i_id(),
                            true,
                            pageNumber,
                            pageCount)

                    .query());

        } catch (SQLException e) {
            e.printStackTrace();
        }


        HashMap<String, Object> params = new HashMap<>();

        // The deleted-comments flag is only sent when it is set to true and the current user is an
        // admin.
        if (host.includeDeleted != null && host.includeDeleted && UserSession.isCurrentUserAdmin()) {

            params.put("b_include_deleted", host.includeDeleted);
        }

        // The flag is cleared at once, so only the first request of the screen carries an anchor
        // comment id.
        if (host.firstLoad) {
            host.firstLoad = false;

            // An explicit target comment takes priority; it is sent as i_comment_id and remembered
            // so onPageShown can scroll to it.
            if (host.targetCommentId > 0) {

                params.put("i_comment_id", host.targetCommentId);
                host.scrollToCommentId = host.targetCommentId;

            } else {

                // Without a target, the last comment stored for this topic becomes the anchor; a
                // failed lookup, a missing row or a stored id of 0 sends no anchor.
                TLastComments lastComment = null;

                try {
                    lastComment = (TLastComments) TLastComments
                            .getDaoInstance().
                                    queryForId(host.topicId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (lastComment != null) {

                    if (lastComment.getL_last_comment() > 0) {

                        params.put("i_comment_id", lastComment.getL_last_comment());
                        host.scrollToCommentId = lastComment.getL_last_comment();
                    }
                }
            }
        }

        params.put("i_page_count", pageCount);
        params.put("i_page_number", pageNumber);

        // Page numbers of -1 or below ask the server for the last page.
        if (pageNumber <= -1) {
            params.put("b_last_page", true);
        }

        params.put("s_old_ids", host.oldIds);
        params.put("i_topic_id", host.topicId);
        params.put("s_order_by", "dt_created_date");
        params.put("b_order_asc", true);

        // The request name switches to the for-id variant whenever an anchor comment id was added;
        // the cache key is commentOfTopic followed by the topic id, e.g. commentOfTopic42 for
        // topic 42.
        ApiClient.getService(CommentsController.class).getCommentsList(
                params.containsKey("i_comment_id") ? "topic_detail_screen_obtain_comments_list_for_id" : "topic_detail_screen_obtain_comments_list",
                StringBuilderHelper.create("commentOfTopic").append(host.topicId).toString(),
                host.getSpiceManager(),
                params,
                this
        );
    }

    @Override
    public List fetchItems(int pageNumber, int pageCount) {

        // Hides the loading indicator as soon as local items are read.
        host.loadingView.setVisibility(View.GONE);
        List items = null;

        try {

            items = TComment.queryForComments(host.topic.getPk_i_id(),
                    true,
                    pageNumber,
                    pageCount)

                    .query();


            // Rows for negative page numbers are reversed before being returned; a query failure
            // yields an empty list rather than null.
            if (pageNumber < 0 && ((items != null) && !items.isEmpty())) {
                Collections.reverse(items);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList();
        }

        return items;
    }

    @Override
    public List parseResponse(Object response) {

        // Stores the raw response in the spice manager cache under the fixed key Comments.
        host.getSpiceManager().putInCache("Comments", response);

        BaseResponse baseResponse = (BaseResponse) response;
        LinkedList results = null;
        int i;

        // A null objects list returns null, while a response without pagination yields an empty
        // list.
        if (baseResponse.objects == null) {
            return null;
        }

        results = new LinkedList();

        if (baseResponse.mPagination != null) {

            Iterator item = baseResponse.objects.iterator();

            // Copies at most i_items_on_page objects in order: with 20 per page and 25 objects the
            // first 20 are kept, with 12 objects all 12.
            for (i = 0; i < baseResponse.mPagination.i_items_on_page; i++) {

                if (item.hasNext()) {

                    TComment temp = (TComment) item.next();
                    results.add(temp);
                }
            }
        }

        return results;
    }

    @Override
    public void onPageShown(int offset, int index) {

        int lastId = 0;

        try {
            if (host.commentsRecycler.getItems().size() > 0) {
                lastId = ((TComment) host.commentsRecycler.getItems().get(host.commentsRecycler.getItems().size() - 1)).getPk_i_id();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        int seekingLast = -1;

        // The scroll-to-end request is consumed once; the previous-comments controls are shown
        // unless the offset is 1, and the list jumps to the position equal to the loaded count.
        if (host.scrollToEnd) {
            host.scrollToEnd = false;

            if (offset != 1) {
                host.previousCommentsLayout.setVisibility(View.VISIBLE);
                host.previousCommentsText.setVisibility(View.VISIBLE);
            }

            host.commentsRecycler.getRecyclerView().scrollToPosition(host.commentsRecycler.getLoadedCount());

        } else if (host.scrollToCommentId > 0) {

            // Searches the loaded items for the anchored comment and scrolls one position past its
            // index, offset by half the recycler height: found at index 7, it scrolls to 8.
            int res = 0;

            for (Object r : host.commentsRecycler.getItems()) {

                if (r instanceof TComment && ((TComment) r).getPk_i_id()
                        .equals(host.scrollToCommentId)) {

                    res = host.commentsRecycler.getItems().indexOf(r);
                    seekingLast = res;
                    ((LinearLayoutManager) host.commentsRecycler.getLayoutManager())
                            .scrollToPositionWithOffset(res + 1,
                                    host.commentsRecycler.getHeight() / 2);
                    break;
                }
            }

            // The stored comment is no longer in the list, so forget it
            if (seekingLast < 0) {
                TLastComments.updateComment(host.topicId, 0);
            }

            // Reset so the anchor scroll happens only once per load.
            host.scrollToCommentId = 0;
        }

        // The label ends with the total comment count and the loaded count, formatted as
        // (total/loaded).
        host.previousCommentsText.setText(StringBuilderHelper.create("إظهار التعليقات السابقة (")
                .append(host.totalComments).append("/").append(host.commentsRecycler.getLoadedCount()).append(")").toString());

        if (host.loadingView != null && host.loadingView.getVisibility() == View.VISIBLE) {
            host.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestSuccess(Object response) {

        // The loading view is hidden before the base class processes the response.
        host.loadingView.setVisibility(View.GONE);

        super.onRequestSuccess(response);

        if (response != null && response instanceof BaseResponse) {

            BaseResponse baseResponse = (BaseResponse) response;

            if (baseResponse.getmMentionUser() != null) {
                HostActivity.applyMentionUser(host, baseResponse.getmMentionUser());
            }

            HostActivity.applyPagination(host, baseResponse.mPagination);
        }

        // With no cached ids for the page there is nothing to reconcile.
        if (TextUtils.isEmpty(host.oldIds)) {
            return;
        }

        if (response instanceof BaseResponse) {

            List commentLs = ((BaseResponse) response).objects;

            if (commentLs != null && !commentLs.isEmpty()) {

                // The comma list is split allowing whitespace around commas, so "3, 5,8" gives ids
                // 3, 5 and 8.
                List oldIdsStringLs = Arrays.asList(host.oldIds.split("\\s*,\\s*"));

                // Locally cached comments that the server no longer returns are deleted
                List oldIds = new LinkedList();

                for (Object i : oldIdsStringLs) {

                    oldIds.add(Integer.parseInt((String) i));
                }

                if (!oldIds.isEmpty()) {

                    // Each returned comment's id is struck from the cached list, and what remains
                    // was cached but not returned: cached 3, 5, 8 with 3 and 8 returned leaves 5
                    // to delete.
                    for (TComment c : (List<TComment>) commentLs) {

                        oldIds.remove(c.getPk_i_id());
                    }

                    if (!oldIds.isEmpty()) {

                        try {

                            // Deletion failures are printed and otherwise ignored.
                            TComment.getDaoInstance().deleteIds(oldIds);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }
}
