// Stand-in for AutoCompleteView (com.mobisys.android.autocompleteview; not served): a text field
// that, as the user types, GETs the search URL with the typed text appended, turns the answer
// into items through the given parser and lists them under the field in the given row layout.
package com.mobisys.android.autocompleteview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AutoCompleteView extends AutoCompleteTextView {

    /** Turns one search answer into the items to list. */
    public interface ResponseParser {
        ArrayList<? extends Object> parse(String response);
    }

    /** Fills a row view with an item. */
    public interface ItemBinder {
        void bind(Object item, View view);
    }

    /** Told of the item the user picked from the list. */
    public interface OnItemChosenListener {
        void onItemChosen(Object item);
    }

    private String responseClassName;
    private String searchUrl;
    private int itemLayout;
    private ResponseParser parser;
    private ItemBinder binder;
    private OnItemChosenListener onItemChosenListener;

    public AutoCompleteView(Context context) {
        this(context, null);
    }

    public AutoCompleteView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public AutoCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setThreshold(1);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemChosenListener != null) {
                    onItemChosenListener.onItemChosen(parent.getItemAtPosition(position));
                }
            }
        });
    }

    /**
     * responseClassName names the answer's type for the parser's benefit; searchUrl gets the typed
     * text appended, URL-encoded.
     */
    public void initialize(String responseClassName, String searchUrl, int itemLayout, ResponseParser parser, ItemBinder binder) {
        this.responseClassName = responseClassName;
        this.searchUrl = searchUrl;
        this.itemLayout = itemLayout;
        this.parser = parser;
        this.binder = binder;
        setAdapter(new SuggestionAdapter());
    }

    public void setOnItemChosenListener(OnItemChosenListener listener) {
        onItemChosenListener = listener;
    }

    String fetch(String query) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(searchUrl + URLEncoder.encode(query, "UTF-8")).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    private final class SuggestionAdapter extends BaseAdapter implements Filterable {
        private List<?> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            binder.bind(items.get(position), view);
            return view;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    if (constraint == null || constraint.toString().trim().isEmpty()) {
                        return results;
                    }
                    try {
                        List<?> found = parser.parse(fetch(constraint.toString().trim()));
                        results.values = found;
                        results.count = found == null ? 0 : found.size();
                    } catch (IOException e) {
                        // No answer: the list stays as it was.
                        e.printStackTrace();
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if (results.values != null) {
                        items = (List<?>) results.values;
                    }
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // Picking an item leaves the typed text as it is; the listener decides.
                    return getText();
                }
            };
        }
    }
}
