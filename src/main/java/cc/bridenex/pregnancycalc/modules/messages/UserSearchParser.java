/*
 * Turns the raw search response text into the suggestion list. It reads the text with the shared
 * JSON mapper as a BaseResponse of TUser and returns that response's objects.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.fasterxml.jackson.core.type.TypeReference;
import com.mobisys.android.autocompleteview.AutoCompleteView;

import java.io.IOException;
import java.util.ArrayList;

import app.config.JsonMapperHolder;

/**
 * Parses the user search response for the {@link AutoCompleteView} into a list of users.
 */
class UserSearchParser implements AutoCompleteView.ResponseParser {
    UserSearchParser(ConversationListActivity activity) {
    }

    public ArrayList<? extends Object> parse(String str) {
        ArrayList<? extends Object> arrayList = new ArrayList<>();
        // Malformed JSON raises an IOException, which is logged, and the empty list is returned
        // instead. If the parsed response has a null objects field, null is returned.
        try {
            arrayList = (ArrayList) JsonMapperHolder.getMapper().readValue(str, new TypeReference<BaseResponse<TUser>>() {}).objects;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

}
