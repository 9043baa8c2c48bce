/*
 * Builds each page request for the user list screen from the state of its TopicListConfig owner:
 * page size and number, an optional search keyword, and a mode that chooses the endpoint. Replies
 * pass through parseResponse, whose range becomes the page items. onPageShown hides the owner's
 * loading view once content shows.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.text.TextUtils;
import android.view.View;

import app.config.ApiClient;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.AdminController;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;

import java.util.HashMap;
import java.util.List;

import newline.base.ReadyRecycle.WebRecyclerView;

class UserListCallback extends WebRecyclerView.RequestHandler {
    final TopicListConfig owner;

    UserListCallback(TopicListConfig owner, WebRecyclerView recyclerView) {
        recyclerView.super();
        this.owner = owner;
    }
    @Override
    public void requestPage(int page, int count) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("i_page_count", count);
        map.put("i_page_number", page);

        // The keyword is sent only when it has at least three characters after trimming: "ab" is
        // dropped and "abc" is sent.
        String keyword = owner.searchField.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword) && keyword.length() > 2) {
            map.put("s_keyword", keyword);
        } else {
            map.remove("s_keyword");
        }
        // Modes are checked in order: date sort wins, then type 2, then every other case.
        if (owner.sortByDate) {
            // Newest registrations come first, fetched through the regular users endpoint.
            map.put("s_order_by", "dt_created_date");
            map.put("b_order_asc", false);
            UsersController usersController = ApiClient.getService(UsersController.class);
            usersController.getUserList(owner.requestContext, owner.getSpiceManager(), map,this);
        } else {
            if(owner.type == 2) {
                // Type 2 goes to the admin endpoint with the type passed along.
                map.put("i_type", owner. type);
                AdminController adminController = ApiClient.getService(AdminController.class);
                adminController.showUSers(owner.requestContext, owner.getSpiceManager(), map,this);
            } else {
                // Any other type asks the users endpoint for disabled accounts only.
                map.put("b_enabled", false);
                UsersController usersController = ApiClient.getService(UsersController.class);
                usersController.getUserList(owner.requestContext, owner.getSpiceManager(), map,this);
            }
        }
    }

    @Override
    public List fetchItems(int page, int count) {
        // Returns null because pages come from the request and parseResponse instead.
        return null;
    }

    @Override
    public List parseResponse(Object response) {
        return ((BaseResponse) response).getRange();
    }

    @Override
    public void onPageShown(int page, int count) {
        if (owner.loadingView.getVisibility() == View.VISIBLE)
            owner.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onRequestSuccess(Object result) {
        super.onRequestSuccess(result);
    }
}
