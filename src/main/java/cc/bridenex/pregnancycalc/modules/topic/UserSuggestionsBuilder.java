/*
 * Feeds the mention suggestion list. buildSuggestions merges the suggestions of every source whose
 * query token matches the token being typed, and getView renders each one as a row showing the
 * user's image and display name, reusing a recycled row when one is offered.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.User;

import com.facebook.drawee.view.SimpleDraweeView;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsListBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class UserSuggestionsBuilder implements SuggestionsListBuilder {

    UserSuggestionsBuilder(TopicFormActivity topicFormActivity) {
    }

    @Override
    @NonNull
    public List<Suggestible> buildSuggestions(@NonNull Map<String, SuggestionsResult> results, @NonNull String queryTokenString) {
        ArrayList<Suggestible> res = new ArrayList<>();

        for (Map.Entry<String, SuggestionsResult> entry : results.entrySet()) {
            SuggestionsResult result = entry.getValue();
            // Only results answering the current token are kept, compared ignoring case, so
            // results for an older token are dropped; for example token "ann" keeps a result for
            // "Ann" but not one for "an".
            if (queryTokenString.equalsIgnoreCase(result.getQueryToken().getTokenString())) {
                res.addAll(result.getSuggestions());
            }
        }

        // Order follows the map's iteration order, and duplicates across sources are not removed.
        return res;
    }

    @NonNull
    @Override
    public View getView(@NonNull Suggestible suggestion, @Nullable View convertView, ViewGroup parent, @NonNull Context context, @NonNull LayoutInflater inflater, @NonNull Resources res) {
        // Inflates mention_layout only when no recycled view is offered, leaving attachment to the
        // parent list.
        View view = convertView == null ? inflater.inflate(R.layout.mention_layout, parent, false) : convertView;
        SimpleDraweeView userImage = (SimpleDraweeView) view.findViewById(R.id.user_image);
        TextView title = (TextView) view.findViewById(R.id.user_name);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Every suggestion must be a User; any other Suggestible type throws ClassCastException.
        User user = (User) suggestion;
        // The user's image link is parsed into a URI and handed to the drawee view to load.
        userImage.setImageURI(Uri.parse(user.getImageLink()));
        title.setText(user.displayName);
        return view;
    }
}
