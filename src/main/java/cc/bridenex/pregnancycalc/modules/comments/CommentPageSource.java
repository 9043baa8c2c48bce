/*
 * Supplies pages of one user's comments to a WebRecyclerView, combining the local comment table
 * with server responses. requestPage records the ids of the local page in the fragment's oldIds
 * and asks the server for the same page. fetchItems reads a page from the local table, and
 * parseResponse turns a server response into that page's items. After a successful response, the
 * ids in oldIds are checked against the returned comments and the leftovers are deleted locally.
 * This makes oldIds state shared between requestPage and onRequestSuccess.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.config.ApiClient;
import app.session.UserSession;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.CommentsController;
import cc.bridenex.pregnancycalc.db.tables.BaseTable;
import cc.bridenex.pregnancycalc.db.tables.TComment;
import cc.bridenex.pregnancycalc.modules.user.ProfileActivity;
import text.StringBuilderHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import newline.base.ReadyRecycle.WebRecyclerView;

class CommentPageSource extends WebRecyclerView.RequestHandler {
    final CommentsBaseFragment fragment;

    CommentPageSource(CommentsBaseFragment fragment, WebRecyclerView recyclerView) {
        // The qualified super call makes the given recyclerView the enclosing instance of this
        // inner RequestHandler.
        recyclerView.super();
        this.fragment = fragment;
    }

    @Override
    public void requestPage(int pageNumber, int pageSize) {
        // oldIds is cleared first, so a failed local query leaves it null rather than holding the
        // previous page's ids.
        this.fragment.oldIds = null;

        try {
            this.fragment.oldIds = BaseTable.getIdsFor(TComment.queryForUserComments(this.fragment.mFkUserID, false, pageNumber, pageSize).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Map<String, Object> args = new HashMap();
        args.put("i_page_count", pageSize);
        args.put("i_page_number", pageNumber);
        args.put("s_old_ids", this.fragment.oldIds);
        args.put("i_user_id", this.fragment.mFkUserID);
        args.put("s_order_by", "dt_created_date");
        args.put("b_order_asc", this.fragment.mOrderAsync);
        // Deleted comments are requested only when the switch is on and the current user is an
        // admin; otherwise the key is left out.
        if (this.fragment.includeDeleted != null && this.fragment.includeDeleted && UserSession.isCurrentUserAdmin()) {
            args.put("b_include_deleted", this.fragment.includeDeleted);
        }

        // The cache key is "commentOfTopic" followed by the user id, for example
        // "commentOfTopic42" for user 42.
        ApiClient.getService(CommentsController.class).getCommentsList(this.fragment.mContext, StringBuilderHelper.newBuilder("commentOfTopic").append(this.fragment.mFkUserID).toString(), this.fragment.getSpiceManager(), args, this);
    }

    @Override
    public List fetchItems(int pageNumber, int pageSize) {
        try {
            List commentsQlist = TComment.queryForUserComments(this.fragment.mFkUserID, false, pageNumber, pageSize).query();
            // A negative page number yields the page in reverse order; a null or empty result is
            // returned as it is.
            if (pageNumber < 0 && commentsQlist != null && !commentsQlist.isEmpty()) {
                Collections.reverse(commentsQlist);
            }

            return commentsQlist;
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    @Override
    public List parseResponse(Object responseObject) {
        // Every response is cached under the fixed key "Comments", even one without objects.
        this.fragment.getSpiceManager().putInCache("Comments", responseObject);
        BaseResponse response = (BaseResponse)responseObject;
        // No objects gives null, while a response without pagination gives an empty list.
        if (response.objects == null) {
            return null;
        } else {
            LinkedList itemHolders = new LinkedList();
            if (response.mPagination != null) {
                Iterator people = response.objects.iterator();

                // At most i_items_on_page items are taken. With i_items_on_page 10 and 7 objects
                // the list holds 7; with 5 and 7 it holds the first 5.
                for(int i = 0; i < response.mPagination.i_items_on_page; ++i) {
                    if (people.hasNext()) {
                        itemHolders.add((TComment)people.next());
                    }
                }
            }

            return itemHolders;
        }
    }

    @Override
    public void onPageShown(final int start, final int pagesize) {
        // Only hides the loading view; once it is hidden, later pages leave it alone.
        if (this.fragment.loadingView != null && this.fragment.loadingView.getVisibility() == View.VISIBLE) {
            this.fragment.loadingView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRequestSuccess(Object response) {
        // super runs first, so the base handler processes the response before mentions and stale
        // ids are handled here.
        super.onRequestSuccess(response);
        if (response != null && response instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse)response;
            if (baseResponse.getmMentionUser() != null) {
                Fragment host = this.fragment;
                List mentionUsers = baseResponse.getmMentionUser();
                // Mentioned users are cached only when the fragment's context is a
                // ProfileActivity.
                if (host.getContext() instanceof ProfileActivity) {
                    ((ProfileActivity) host.getContext()).cacheMentionedUsers(mentionUsers);
                }
            }
        }

        // Stale-id cleanup needs a non-empty oldIds from requestPage and at least one returned
        // comment.
        if (!TextUtils.isEmpty(this.fragment.oldIds) && response instanceof BaseResponse) {
            List newItems = ((BaseResponse)response).objects;
            if (newItems != null && !newItems.isEmpty()) {
                // oldIds is parsed as comma-separated integers with optional spaces, so "3, 5,8"
                // gives 3, 5 and 8.
                List oldIdsStr = Arrays.asList(this.fragment.oldIds.split("\\s*,\\s*"));
                LinkedList oldIds = new LinkedList();
                Iterator iterator = oldIdsStr.iterator();

                while(iterator.hasNext()) {
                    String oldIdStr = (String)iterator.next();
                    oldIds.add(Integer.parseInt(oldIdStr));
                }

                if (!oldIds.isEmpty()) {
                    iterator = newItems.iterator();

                    // Each returned comment's id is passed to remove on the list; whatever the
                    // list still holds afterwards is deleted from the local table.
                    while(iterator.hasNext()) {
                        TComment oldId = (TComment)iterator.next();
                        oldIds.remove(oldId.getPk_i_id());
                    }

                    if (!oldIds.isEmpty()) {
                        try {
                            // A failed delete is only logged, and the page stays as it was loaded.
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
