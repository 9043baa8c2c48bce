/*
 * Binds one search suggestion row. The user's image link goes into the avatar view, and the name
 * built by NameFormatter from nickname and username goes into the name view. The constructor
 * ignores its activity argument, and the progress bar is looked up but left unchanged.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mobisys.android.autocompleteview.AutoCompleteView;

import formatting.NameFormatter;

class UserItemBinder implements AutoCompleteView.ItemBinder {
    UserItemBinder(ConversationListActivity activity) {
    }

    public void bind(Object obj, View view) {
        TUser tUser = (TUser) obj;
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.avatarView);
        TextView textView = (TextView) view.findViewById(R.id.nameView);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        simpleDraweeView.setImageURI(tUser.getOwnerImageLink());
        textView.setText(NameFormatter.format(tUser.getS_nickname(), tUser.getS_username()));
    }
}
