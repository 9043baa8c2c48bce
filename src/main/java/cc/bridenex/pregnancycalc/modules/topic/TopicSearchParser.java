/*
 * Turns a raw JSON search response into the list the autocomplete view shows, reading it with the
 * app's shared Jackson mapper as a BaseResponse of TTopic and returning its objects.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TTopic;

import app.config.JsonMapperHolder;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mobisys.android.autocompleteview.AutoCompleteView;

import java.io.IOException;
import java.util.ArrayList;

class TopicSearchParser implements AutoCompleteView.ResponseParser {

    TopicSearchParser(TopicFormActivity topicFormActivity) {

    }

    @Override
    public ArrayList<? extends Object> parse(String response) {

        ObjectMapper objectMapper = JsonMapperHolder.getMapper();


        try {

            BaseResponse tTopicBaseResponse = objectMapper.readValue(response, new TypeReference<BaseResponse<TTopic>>() {
            });
            // The raw cast hands the TTopic list to the autocomplete view without copying it.
            return (ArrayList) tTopicBaseResponse.objects;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Unreadable JSON is logged and yields an empty list instead of an exception.
        return new ArrayList<>();
    }
}
