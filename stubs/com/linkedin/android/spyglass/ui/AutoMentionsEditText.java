// Stand-in for AutoMentionsEditText, which spyglass 3.0.1 (served) lacks: spyglass's real
// MentionsEditText with its own drop-down of suggestions. The suggestions that arrive for the
// current query go through the SuggestionsListBuilder; picking one inserts it as a mention.
package com.linkedin.android.spyglass.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsListBuilder;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoMentionsEditText extends MentionsEditText implements SuggestionsResultListener, SuggestionsVisibilityManager {
    private final Map<String, SuggestionsResult> resultsByBucket = new HashMap<>();
    private final List<Suggestible> suggestions = new ArrayList<>();
    private final SuggestionAdapter adapter = new SuggestionAdapter();
    private SuggestionsListBuilder suggestionsListBuilder;
    private ListPopupWindow popup;

    public AutoMentionsEditText(Context context) {
        super(context);
        init();
    }

    public AutoMentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoMentionsEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSuggestionsVisibilityManager(this);
    }

    public void setSuggestionsListBuilder(SuggestionsListBuilder builder) {
        suggestionsListBuilder = builder;
    }

    public List<MentionSpan> getMentionSpans() {
        return getMentionsText().getMentionSpans();
    }

    @Override
    public void onReceiveSuggestionsResult(SuggestionsResult result, String bucket) {
        resultsByBucket.put(bucket, result);
        String query = getCurrentTokenString();
        suggestions.clear();
        if (suggestionsListBuilder != null && query != null) {
            suggestions.addAll(suggestionsListBuilder.buildSuggestions(resultsByBucket, query));
        }
        adapter.notifyDataSetChanged();
        if (suggestions.isEmpty()) {
            dismissDropDown();
        }
    }

    public boolean isPopupShowing() {
        return popup != null && popup.isShowing();
    }

    public void showDropDown() {
        if (suggestions.isEmpty() || getWindowToken() == null) {
            return;
        }
        if (popup == null) {
            popup = new ListPopupWindow(getContext());
            popup.setAnchorView(this);
            popup.setAdapter(adapter);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Suggestible picked = suggestions.get(position);
                    if (picked instanceof Mentionable) {
                        insertMention((Mentionable) picked);
                    }
                    dismissDropDown();
                }
            });
        }
        popup.show();
    }

    public void dismissDropDown() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void displaySuggestions(boolean display) {
        if (display) {
            showDropDown();
        } else {
            suggestions.clear();
            adapter.notifyDataSetChanged();
            dismissDropDown();
        }
    }

    @Override
    public boolean isDisplayingSuggestions() {
        return isPopupShowing();
    }

    private final class SuggestionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return suggestions.size();
        }

        @Override
        public Object getItem(int position) {
            return suggestions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return suggestions.get(position).getSuggestibleId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return suggestionsListBuilder.getView(suggestions.get(position), convertView, parent,
                    getContext(), LayoutInflater.from(getContext()), getResources());
        }
    }
}
