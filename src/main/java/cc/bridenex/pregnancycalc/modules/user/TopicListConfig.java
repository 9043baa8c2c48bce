package cc.bridenex.pregnancycalc.modules.user;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cc.bridenex.pregnancycalc.R;

import base.BaseFragment;
import newline.base.ReadyRecycle.WebRecyclerView;

/**
 * One admin user list (UserListFragment): all accounts newest first (isAll), the disabled accounts
 * (type 1) or the disabled devices (type 2), filtered by the search text. UserListCallback loads
 * its pages.
 */
public class TopicListConfig extends BaseFragment {

    View fabButton;
    WebRecyclerView recyclerView;
    EditText searchField;
    View loadingView;

    Integer mType;
    boolean isAll;
    String mContext;

    int type;
    boolean sortByDate;
    String requestContext;

    @Override
    protected void initViews() {
        type = mType != null ? mType : 0;
        sortByDate = isAll;
        requestContext = mContext;
        loadingView = getView().findViewById(R.id.loading_view);
        recyclerView.setItemLayout(R.layout.row_user_cell);
        recyclerView.setRequestHandler(new UserListCallback(this, recyclerView));
        recyclerView.setUseResponseParser(true);
        // The search key of the keyboard reloads the list with the typed keyword.
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    recyclerView.refresh();
                    return true;
                }
                return false;
            }
        });
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.refresh();
            }
        });
        recyclerView.loadPage(1);
    }
}
