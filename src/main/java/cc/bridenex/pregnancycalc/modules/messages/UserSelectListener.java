/*
 * Handles a picked search suggestion. It clears focus from the search field, re-applies the search
 * panel layout through showSearch and shows a loading progress. It then requests that user's
 * profile by id from the users API, and ProfileLoadCallback opens the chat when the profile
 * arrives. The request sends the id as a decimal string together with a fixed label and the value
 * user_device.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.mobisys.android.autocompleteview.AutoCompleteView;

import app.config.ApiClient;

class UserSelectListener implements AutoCompleteView.OnItemChosenListener {
    final ConversationListActivity activity;

    UserSelectListener(ConversationListActivity activity) {
        this.activity = activity;
    }

    public void onItemChosen(Object obj) {
        TUser tUser = (TUser) obj;
        this.activity.searchView.clearFocus();
        this.activity.showSearch();
        ConversationListActivity conversationListActivity = this.activity;
        int pk_i_id = tUser.getPk_i_id();
        conversationListActivity.showProgress("جاري التحميل");
        ApiClient.getService(UsersController.class).getUSerById("chat_screen_obtain_user_profile_info", conversationListActivity.getSpiceManager(), "" + pk_i_id, "user_device", new ProfileLoadCallback(conversationListActivity));

    }
}
