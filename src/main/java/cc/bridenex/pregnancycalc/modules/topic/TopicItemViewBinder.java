/*
 * Fills one autocomplete row for a topic result: the item is cast to TTopic, its user image path
 * is parsed into a URI for the drawee view, and its title goes into the name text view.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TTopic;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mobisys.android.autocompleteview.AutoCompleteView;

class TopicItemViewBinder implements AutoCompleteView.ItemBinder {
    TopicItemViewBinder(TopicFormActivity topicFormActivity) {

    }

    @Override
    public void bind(Object item, View itemView) {
        // Items passed in must be TTopic; any other type throws ClassCastException here.
        TTopic topic = (TTopic) item;
        SimpleDraweeView userImage = (SimpleDraweeView) itemView.findViewById(R.id.user_image);
        TextView title = (TextView) itemView.findViewById(R.id.user_name);

        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        userImage.setImageURI(Uri.parse(topic.getUserImgPath()));
        title.setText(topic.getS_title());
    }
}
