/*
 * Feeds a follow list page by page. requestPage sends the owner's user id and one direction flag
 * to the users controller, and the reply goes through parseResponse, whose range becomes the
 * page's items. onPageShown hides the owner's empty view once a page is displayed.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.view.View;

import app.config.ApiClient;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;

import java.util.HashMap;
import java.util.List;

import newline.base.ReadyRecycle.WebRecyclerView;

class FollowListCallback extends WebRecyclerView.RequestHandler {
    final FollowListFragment owner;

    FollowListCallback(FollowListFragment owner, WebRecyclerView recyclerView) {
        recyclerView.super();
        this.owner = owner;
    }
    @Override
    public void requestPage(int page, int count) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("i_user_id", owner.userId);
        // Exactly one direction flag is sent, chosen by the owner's following argument, and the
        // same choice picks the request name passed below.
        if (owner.following)
            map.put("b_following", true);
        else
            map.put("b_followed_by", true);


        UsersController usersController = ApiClient.getService(UsersController.class);
        usersController.getFollowList(
                owner.following ? "follow_screen_obtain_following_user_list" : "follow_screen_obtain_followed_user_list",
                owner.spiceManager,
                map, this);
    }

    @Override
    public List fetchItems(int page, int count) {
        // Returns null because items arrive through the web request and parseResponse instead.
        return null;
    }

    @Override
    public List parseResponse(Object response) {
        // The response's range is used as the list of rows for the page.
        return ((BaseResponse) response).getRange();
    }

    @Override
    public void onPageShown(int page, int count) {
        if (owner.emptyView.getVisibility() == View.VISIBLE)
            owner.emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onRequestSuccess(Object result) {
        super.onRequestSuccess(result);
    }
}
