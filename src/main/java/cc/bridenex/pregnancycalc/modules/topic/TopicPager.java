/*
 * Feeds a topic-list fragment's paged recycler view from two sources: a local ORMLite query over
 * cached topics, and a server request chosen by the fragment's list type. requestPage stores the
 * ids of the cached rows for the page in the fragment's cachedIds and calls the matching
 * TopicsController endpoint, with this handler as the callback. fetchItems returns the same local
 * rows, and parseResponse yields the server's items. onRequestSuccess deletes cached topics from
 * that page that the server did not return. All state lives on the fragment, and cachedIds is
 * reset by every requestPage call.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.text.TextUtils;
import android.view.View;

import analytics.AnalyticsLogger;
import app.config.ApiClient;
import app.session.UserSession;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.TopicsController;
import cc.bridenex.pregnancycalc.db.tables.BaseTable;
import cc.bridenex.pregnancycalc.db.tables.TTopic;

import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import newline.base.ReadyRecycle.WebRecyclerView;

class TopicPager extends WebRecyclerView.RequestHandler {

    /**
     * Source of every setting read here (type, category, keyword, user and flag) and holder of the
     * shared cachedIds.
     */
    final TopicConstants fragment;

    TopicPager(TopicConstants topicConstants, WebRecyclerView webRecyclerView) {
        // This qualified super call is needed because RequestHandler is an inner class of
        // WebRecyclerView, so each handler is bound to one recycler view.
        webRecyclerView.super();
        this.fragment = topicConstants;
    }

    @Override
    public void requestPage(int i, int i2) {
        // The field is static, so this counts page requests from every fragment.
        TopicConstants.requestCount++;
        // Cleared first, so a type without a local query (tickets) ends up with an empty id list,
        // and onRequestSuccess then skips its cleanup.
        this.fragment.cachedIds = "";
        // Only true survives: false becomes null here, and any value becomes null for non-admins.
        // Example: an admin with false sends null, an admin with true sends true, and a non-admin
        // with true sends null.
        if (this.fragment.flagValue != null && !this.fragment.flagValue) {
            this.fragment.flagValue = null;
        }
        if (!UserSession.isCurrentUserAdmin()) {
            this.fragment.flagValue = null;
        }
        if (TopicConstants.TopicListType.TOPICS == this.fragment.itemType) {
            try {
                // Fetches local rows for the same category, keyword and page; if the query fails,
                // cachedIds simply stays empty.
                QueryBuilder queryForTopicsByCat = TTopic.queryForTopicsByCat(this.fragment.categoryId, this.fragment.searchKeyWord, i, i2);
                this.fragment.cachedIds = BaseTable.getIdsFor(queryForTopicsByCat.query());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A keyword turns the request into a search, so the category filter below is not sent.
            if (!TextUtils.isEmpty(this.fragment.searchKeyWord)) {
                AnalyticsLogger.logPagingScroll("search", "" + i);
                ApiClient.getService(TopicsController.class).search(this.fragment.context, this.fragment.getSpiceManager(), this.fragment.searchKeyWord, i, i2, this.fragment.cachedIds, this.fragment.flagValue, this);
                return;
            }
            AnalyticsLogger.logPagingScroll("main", "" + i);
            HashMap hashMap = new HashMap();
            // A category of 0 or less (NO_CATEGORY is 0) adds no filter.
            if (this.fragment.categoryId > 0) {
                hashMap.put("i_category_id", Integer.valueOf(this.fragment.categoryId));
            }
            ApiClient.getService(TopicsController.class).getTopics(this.fragment.context, this.fragment.getSpiceManager(), null, hashMap, i, i2, this.fragment.cachedIds, this.fragment.flagValue, this);
        } else if (TopicConstants.TopicListType.BY_USER == this.fragment.itemType) {
            AnalyticsLogger.logPagingScroll("user", "" + i);
            try {
                this.fragment.cachedIds = BaseTable.getIdsFor(TTopic.queryForTopicsByUser(this.fragment.userId, i, i2).query());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            ApiClient.getService(TopicsController.class).getTopicsByUser(this.fragment.context, this.fragment.getSpiceManager(), null, this.fragment.userId, i, i2, this.fragment.cachedIds, this.fragment.flagValue, this);
        } else if (TopicConstants.TopicListType.USER_TICKET == this.fragment.itemType) {
            AnalyticsLogger.logPagingScroll("ticket", "" + i);
            HashMap hashMap2 = new HashMap();
            // A logged-in admin asks for the admin ticket queue, and everyone else asks for their
            // own tickets.
            hashMap2.put(UserSession.isLoggedIn() && UserSession.isCurrentUserAdmin() ? "b_admin_tickets" : "b_user_tickets", true);
            ApiClient.getService(TopicsController.class).getTopics(this.fragment.context, this.fragment.getSpiceManager(), null, hashMap2, i, i2, this.fragment.cachedIds, this.fragment.flagValue, this);
        } else if (TopicConstants.TopicListType.FAVORITE == this.fragment.itemType) {
            AnalyticsLogger.logPagingScroll("favorite", "" + i);
            try {
                this.fragment.cachedIds = BaseTable.getIdsFor(TTopic.getMyFavorite(UserSession.getCurrentUserId(), i, i2).query());
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            // Unlike the other branches, this one uses a fixed request context string instead of
            // the fragment's, and it sends no cached ids.
            ApiClient.getService(TopicsController.class).getMyFavorite("favorite_screen_obtain_topic_list", this.fragment.getSpiceManager(), i, i2, this.fragment.flagValue, this);
        } else if (TopicConstants.TopicListType.NOTIFICATE == this.fragment.itemType) {
            AnalyticsLogger.logPagingScroll("notificate", "" + i);
            try {
                this.fragment.cachedIds = BaseTable.getIdsFor(TTopic.getMyNotificate(UserSession.getCurrentUserId(), i, i2).query());
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            HashMap hashMap3 = new HashMap();
            // Followed topics are requested with the b_following filter; the cached ids gathered
            // above are not sent.
            hashMap3.put("b_following", true);
            ApiClient.getService(TopicsController.class).getMyFollow(this.fragment.context, this.fragment.getSpiceManager(), hashMap3, i, i2, this.fragment.flagValue, this);
        }
    }

    /**
     * Returns the cached rows for a page, using the same queries that requestPage uses to build
     * its id list.
     */
    @Override
    public List fetchItems(int pageNumber, int pageSize) {
        // While searching, no local rows are shown: an empty list is returned, not null.
        if (!TextUtils.isEmpty(this.fragment.searchKeyWord)) {
            return new LinkedList();
        }
        QueryBuilder queryBuilder = null;
        if (TopicConstants.TopicListType.TOPICS == this.fragment.itemType) {
            queryBuilder = TTopic.queryForTopicsByCat(this.fragment.categoryId, this.fragment.searchKeyWord, pageNumber, pageSize);
        } else if (TopicConstants.TopicListType.BY_USER == this.fragment.itemType) {
            queryBuilder = TTopic.queryForTopicsByUser(this.fragment.userId, pageNumber, pageSize);
        } else if (TopicConstants.TopicListType.FAVORITE == this.fragment.itemType) {
            queryBuilder = TTopic.getMyFavorite(UserSession.getCurrentUserId(), pageNumber, pageSize);
        } else if (TopicConstants.TopicListType.NOTIFICATE == this.fragment.itemType) {
            queryBuilder = TTopic.getMyNotificate(UserSession.getCurrentUserId(), pageNumber, pageSize);
        }
        // USER_TICKET has no branch above, which leaves queryBuilder null; the exception that
        // follows is caught and null is returned, as it is for any query failure.
        try {
            queryBuilder.prepareStatementString();
            return queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List parseResponse(Object o) {
        // Only non-search responses are cached, all under the single key "Topics".
        if (TextUtils.isEmpty(this.fragment.searchKeyWord) && this.fragment.getSpiceManager() != null) {
            this.fragment.getSpiceManager().putInCache("Topics", o);
        }
        // The response must be a BaseResponse; its range is returned as the parsed items.
        return ((BaseResponse) o).getRange();
    }

    @Override
    public void onPageShown(int i, int i2) {
        // The spinner is hidden once a page is on screen.
        if (this.fragment.loadingView != null && this.fragment.loadingView.getVisibility() == View.VISIBLE) {
            this.fragment.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestSuccess(Object o) {
        super.onRequestSuccess(o);
        // Delete locally cached topics that the server no longer returns for this page
        if (!TextUtils.isEmpty(this.fragment.cachedIds) && (o instanceof BaseResponse)) {
            List list = ((BaseResponse) o).objects;
            // An empty or missing server list deletes nothing, so an empty page never clears the
            // cached rows.
            if (list != null && !list.isEmpty()) {
                // The split allows spaces around commas: "3, 5,9" gives 3, 5 and 9. An id that is
                // not a whole number makes parseInt throw.
                List asList = Arrays.asList(this.fragment.cachedIds.split("\\s*,\\s*"));
                LinkedList linkedList = new LinkedList();
                Iterator it = asList.iterator();
                while (it.hasNext()) {
                    linkedList.add(Integer.parseInt((String) it.next()));
                }
                if (!linkedList.isEmpty()) {
                    for (TTopic data : (List<TTopic>) list) {
                        linkedList.remove(data.getPk_i_id());
                    }
                    // Only the ids left over, those cached but absent from the response, are
                    // deleted, in a single call.
                    if (!linkedList.isEmpty()) {
                        try {
                            TTopic.getDaoInstance().deleteIds(linkedList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
