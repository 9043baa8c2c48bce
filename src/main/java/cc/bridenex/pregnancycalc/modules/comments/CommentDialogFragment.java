/*
 * Comment composer shown as a dialog: a rich text editor with @-mention suggestions fetched from
 * the users API, an optional quote (nickname and details), an optional attached image and a
 * checkbox bound to isPublic. Callers fill its state through the setters and package fields before
 * the views are bound, and setupViews renders that state once. An image travels from
 * onActivityResult through startCrop and back into onActivityResult, which stores imageUri and
 * calls showImagePreview. Keystrokes can publish a typing status to a Firebase DatabaseReference,
 * and helper listener classes in this package read and write package-visible fields such as
 * progressDialog, commentId, spiceManager and cameraFile.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.db.tables.User;
import cc.bridenex.pregnancycalc.modules.topic.HostActivity;
import cc.bridenex.pregnancycalc.modules.user.ProfileActivity;
import cc.bridenex.pregnancycalc.utils.Mention;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.firebase.database.DatabaseReference;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsListBuilder;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.octo.android.robospice.SpiceManager;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import app.events.PregnancyApp;
import app.events.SvgEnums;
import app.config.ApiClient;
import app.error.ErrorRequestListener;
import app.session.UserSession;
import analytics.AnalyticsLogger;
import formatting.NameFormatter;
import helpers.ConversationIdHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.activity_comment_dialog)
public class CommentDialogFragment extends DialogFragment implements QueryTokenReceiver {

    @ViewById(R.id.editor)
    protected RichEditorView editor;

    @ViewById(R.id.imagePreview)
    SimpleDraweeView imagePreview;

    @ViewById(R.id.imagePreviewContainer)
    View imagePreviewContainer;

    /**
     * Bound to the imageButton id, whose click runs onCancelClick.
     */
    @ViewById(R.id.imageButton)
    protected ImageView cancelButton;

    /**
     * Made visible only in at-mention mode; it is hidden otherwise unless the layout shows it.
     */
    @ViewById(R.id.removeImageButton)
    protected ImageView removeImageButton;

    @ViewById(R.id.closeIcon)
    protected ImageView closeIcon;

    @ViewById(R.id.anonymousCheckBox)
    protected CheckBox anonymousCheckBox;


    /**
     * Defaults to true; when a logged-in user exists it is shown through anonymousCheckBox and
     * updated by its listener, otherwise it keeps the default.
     */
    boolean isPublic = true;
    int sourceType;
    /**
     * Text handed to Mention.loadMentions when atMentionMode is set.
     */
    String mentionText;
    /**
     * When null, no typing status is written at all.
     */
    DatabaseReference typingStatusRef;
    /**
     * Created and shown by DeleteCommentWithProgressListener; onDismiss hides it if it is still
     * showing.
     */
    ProgressDialog progressDialog;
    /**
     * Initial image given through setImageUrl; setupViews previews it and copies it into imageUri.
     */
    private String imageUrl;
    /**
     * Id that DeleteCommentWithProgressListener uses for the delete request, the posted event and
     * the local row removal.
     */
    int commentId;
    /**
     * Inserted into the editor as a mention in user-mention mode, and appended to the typing
     * status when set.
     */
    User mentionedUser;
    /**
     * Runs the mention search in onQueryReceived and the delete request in
     * DeleteCommentWithProgressListener, so it must be set before either happens.
     */
    SpiceManager spiceManager;

    @ViewById(R.id.quoteContainer)
    View quoteContainer;

    @ViewById(R.id.quoteNickname)
    TextView quoteNickname;

    @ViewById(R.id.quoteDetails)
    TextView quoteDetails;


    /**
     * When non-null at setupViews, its nickname and details fill the quote container and its id
     * becomes that container's tag; when null the container is hidden.
     */
    Quote quote;

    /**
     * atMentionMode wins over userMentionMode in setupViews and also stops the typing-status
     * watcher from being attached.
     */
    boolean atMentionMode = false;
    boolean userMentionMode = false;

    /**
     * Text that is blank after trimming closes the composer at once; otherwise an alert is shown
     * whose positive button dismisses this fragment and whose negative button closes only the
     * alert.
     */
    @Click(R.id.imageButton)
    protected void onCancelClick() {
        if (TextUtils.isEmpty(editor.getText().toString().trim())) {
            dismiss();

        } else {

            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage("\u0647\u0644 \u0623\u0646\u062a \u0645\u062a\u0623\u0643\u062f\u0629 \u0645\u0646 \u0627\u0644\u063a\u0627\u0621 \u0627\u0644\u0627\u0645\u0631\u061f")
                    .setPositiveButton("\u0646\u0639\u0645", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommentDialogFragment.this.dismiss();
                        }
                    })
                    .setNegativeButton("\u0644\u0627", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }
    }

    /**
     * Runs once, after view injection, so every setter and package field must be set before then
     * for its value to appear.
     */
    @AfterViews
    protected void setupViews() {

        // A transparent window background leaves only the layout's own background visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (quote != null) {
            quoteContainer.setVisibility(View.VISIBLE);
            quoteNickname.setText(quote.s_nickname);
            quoteDetails.setText(quote.s_details);
            quoteContainer.setTag(quote.pk_i_id);
        } else {

            quoteContainer.setVisibility(View.GONE);

        }


        // imageUri is filled from the URL so the initial image counts as the current attachment
        // until clearImage or a new pick replaces it.
        if (!TextUtils.isEmpty(imageUrl)) {
            showImagePreview(imageUrl);
            imageUri = Uri.parse(imageUrl);
        }

        // Screen-open event logged with an empty parameter map.
        AnalyticsLogger.logEvent("open_screen_comment", new HashMap<>());

        WordTokenizerConfig tokenizerConfig = new WordTokenizerConfig
                .Builder()
                .setMaxNumKeywords(2)
                .build();

        // A query token may span at most two keywords, as set by setMaxNumKeywords(2).
        WordTokenizer tokenizer = new WordTokenizer(tokenizerConfig);


        // Installs the tokenizer; the text color set right after this is replaced by the final
        // statement of this method, so the comment_text_color resource is the color that shows.
        editor.setTokenizer(tokenizer);
        ((com.linkedin.android.spyglass.ui.MentionsEditText) editor.findViewById(com.linkedin.android.spyglass.R.id.text_editor)).setTextColor(0xFF5A5959);
        editor.displayTextCounter(false);
        // The editor hands each query token to onQueryReceived, and the async results come back
        // through the editor acting as a SuggestionsResultListener.
        editor.setQueryTokenReceiver(this);
        editor.setSuggestionsListBuilder(new SuggestionsListBuilder() {
            // Merges the suggestions of every received result whose token string equals the bucket
            // name, ignoring case; results for other tokens are left out of the list.
            @NonNull
            @Override
            public List<Suggestible> buildSuggestions(@NonNull Map<String, SuggestionsResult> stringSuggestionsResultMap, @NonNull String bucket) {
                List<Suggestible> suggestions = new ArrayList<>();
                for (Map.Entry<String, SuggestionsResult> entry : stringSuggestionsResultMap.entrySet()) {
                    SuggestionsResult result = entry.getValue();
                    if (bucket.equalsIgnoreCase((result.getQueryToken()).getTokenString())) {
                        suggestions.addAll(result.getSuggestions());
                    }
                }
                return suggestions;
            }

            @NonNull
            @Override
            public View getView(@NonNull Suggestible suggestible, View convertView, ViewGroup parent, @NonNull Context context, @NonNull LayoutInflater layoutInflater, @NonNull Resources res) {
                View v;
                // Rows are inflated only when the list has no recycled view to reuse.
                if (convertView == null) {
                    v = layoutInflater.inflate(R.layout.item_suggestions, parent, false);
                } else {
                    v = convertView;
                }
                SimpleDraweeView imageView = (SimpleDraweeView) v.findViewById(R.id.imageView);
                TextView userHandle = (TextView) v.findViewById(R.id.userHandle);
                // The casts rely on every suggestion being a User, which holds because
                // onQueryReceived only builds User lists.
                imageView.setImageURI(Uri.parse(((User) suggestible).getImageLink()));
                userHandle.setText(((User) suggestible).displayName);
                return v;
            }
        });

        // The checkbox appears only when a session user exists; its checked state starts from
        // isPublic and each toggle writes back into isPublic.
        if (UserSession.isLoggedIn() && UserSession.getCurrentUser() != null) {
            anonymousCheckBox.setVisibility(View.VISIBLE);
            anonymousCheckBox.setChecked(isPublic);
            anonymousCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    isPublic = b;
                }
            });
        }

        // At-mention mode restores mentions from mentionText into the editor and shows
        // removeImageButton.
        if (atMentionMode) {
            removeImageButton.setVisibility(View.VISIBLE);
            if (editor != null) {
                // Mention names end with an invisible separator (U+2063)
                Mention.loadMentions(mentionText, editor, new Mention.NameResolver() {
                    @Override
                    public String getName(int i) {
                        // Names come from whichever host activity contains the fragment; any other
                        // host yields an empty string.
                        if (getContext() instanceof HostActivity) {
                            return ((HostActivity) getContext()).getMentionName(i) + "\u2063";
                        } else if (getContext() instanceof ProfileActivity) {
                            return ((ProfileActivity) getContext()).getMentionName(i) + "\u2063";
                        } else return "";

                    }
                });

            }
        } else if (userMentionMode) {
            // Inserts mentionedUser as a mention without a typed token and starts a new line after
            // it; nothing happens if either the inner editor or the user is missing.
            if (editor != null) {
                MentionsEditText mentionsEditText = editor.findViewById(com.linkedin.android.spyglass.R.id.text_editor);
                if (mentionsEditText != null && mentionedUser != null) {
                    mentionsEditText.insertMentionWithoutToken(mentionedUser);
                    editor.getText().append("\n");
                }
            }
        }
        // The typing-status watcher is attached only outside at-mention mode.
        if (!atMentionMode) {

            ((MentionsEditText) editor.findViewById(com.linkedin.android.spyglass.R.id.text_editor)).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int start, int before, int count) {
                    // Publish the typing status only on some keystrokes
                    if (cs.length() != 2 && cs.length() % 3 != 0) return;
                    // The filter above lets lengths 0, 2, 3, 6, 9 and so on through; for example
                    // typing the fourth and fifth characters writes nothing, and the sixth writes
                    // again.
                    if (typingStatusRef != null) {

                        if (UserSession.getCurrentUser() != null) {
                            // Value format is "<millis>-<nickname>", followed by U+2063 and the
                            // mentioned user's name when mentionedUser is set, so each write
                            // differs by its timestamp.
                            typingStatusRef.setValue(System.currentTimeMillis() + "-" + UserSession.getCurrentUser().getS_nickname() + (mentionedUser != null ? ("\u2063"+mentionedUser.getName()) : ""));
                        }


                    }
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }


        ((com.linkedin.android.spyglass.ui.MentionsEditText) editor.findViewById(com.linkedin.android.spyglass.R.id.text_editor)).setTextColor(getResources().getColor(R.color.comment_text_color));
    }

    /**
     * An empty string makes showImagePreview hide the preview, and nulling imageUri drops the
     * attachment.
     */
    @Click(R.id.removePreviewButton)
    protected void clearImage() {
        showImagePreview("");
        imageUri = null;
    }


    /**
     * Set by ImageCaptureCallback before the camera is launched with request code 2;
     * onActivityResult crops this file when that request returns.
     */
    File cameraFile;

    /**
     * Opens the uCrop screen for uri, writing a JPEG at quality 80 with bitmaps capped at 2000
     * into a fresh file from ConversationIdHelper.createImageFile, and the result returns to this
     * fragment's onActivityResult. Any exception, such as failing to create that file, is only
     * printed and no crop starts, so imageUri stays as it was.
     */
    private void startCrop(Uri uri) {
        try {
            UCrop.Options options = new UCrop.Options();
            options.setAllowedGestures(
                    UCropActivity.SCALE,
                    UCropActivity.ROTATE,
                    UCropActivity.ALL);
            options.setMaxBitmapSize(2000);
            options.setCropGridColumnCount(1);
            options.setCropGridRowCount(1);
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);

            options.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            options.setToolbarWidgetColor(ContextCompat.getColor(getContext(), android.R.color.white));
            options.setCompressionQuality(80);

            UCrop.of(uri, Uri.fromFile(ConversationIdHelper.createImageFile()))
                    .withAspectRatio(0,0)
                    .withOptions(options)
                    .start(getActivity(),this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Current attachment: set from imageUrl, a GIF pick or the crop output, and null after
     * clearImage.
     */
    Uri imageUri;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 2 is the camera launch from ImageCaptureCallback; any result other than 0
        // (RESULT_CANCELED) sends cameraFile to cropping, while a cancelled result falls through
        // to the checks below.
        if (requestCode == 2 && resultCode != 0) {

            if (cameraFile != null) {
                Uri uri = (Uri.fromFile(cameraFile));
                startCrop(uri);
            }
            return;
        }

        // Request code 1 carries the picked URI in data; a missing intent ends handling.
        if(requestCode == 1){
            if(data == null){
                return;
            }

            Uri selectedUri = data.getData();

            if(  selectedUri!=null) {
                String MIMETYPE;
                // The MIME type comes from the content resolver for content URIs and from the file
                // extension otherwise, and it can end up null.
                if (selectedUri.getScheme().equals("content")) {
                    ContentResolver cr = PregnancyApp.appContext.getContentResolver();
                    MIMETYPE = cr.getType(selectedUri);
                } else {
                    String extension = MimeTypeMap.getFileExtensionFromUrl(selectedUri.toString());
                    if(extension != null) {
                        MIMETYPE = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    }else MIMETYPE = null;
                }

                // GIFs are used as they are, without cropping
                if(!TextUtils.isEmpty(MIMETYPE) && "image/gif".equalsIgnoreCase(MIMETYPE)){
                    imageUri = selectedUri;

                    showImagePreview(imageUri.toString());
                    return;
                }
            }

            // Every other pick, including one whose type could not be found, goes to cropping.
            startCrop(data.getData());
            return;

        }


        // Crop output: UCrop.getOutput gives the cropped file's URI; imageUri takes it even when
        // it is null, but the preview only updates for a non-null URI.
        if(requestCode == 69){
            if (data == null){
                return;
            }
            Uri resultUri = UCrop.getOutput(data);
            imageUri = resultUri;
            if(resultUri!=null) {
                showImagePreview(resultUri.toString());
            }
        }else if (resultCode == UCrop.RESULT_ERROR) {

            if (data == null){
                return;
            }

            // This branch runs for any request code other than 69 whose result code equals
            // UCrop.RESULT_ERROR, and the crop error is only printed.
            final Throwable cropError = UCrop.getError(data);

            cropError.printStackTrace();
        }

    }

    /**
     * Queries the MediaStore DATA column for contentUri through the activity's managed cursor and
     * returns the first row's value; getColumnIndexOrThrow throws when the provider has no such
     * column.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
        getActivity().startManagingCursor(cursor);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * An empty string hides the container; otherwise Fresco loads the image decoded down to about
     * 300x300, with local thumbnail previews allowed.
     */
    private void showImagePreview(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            imagePreviewContainer.setVisibility(View.GONE);
            return;
        }
        imagePreviewContainer.setVisibility(View.VISIBLE);


        if (!uriString.startsWith("http://") && !uriString.startsWith("https://") &&!uriString.startsWith("content") && !uriString.startsWith("file:")) {
            uriString = "file://" + uriString;
        }
        Uri uriForFresco = Uri.parse(uriString);

        ImageRequest request =
                ImageRequestBuilder
                        .newBuilderWithSource(uriForFresco)
                        .setResizeOptions(new ResizeOptions(300, 300))
                        .setLocalThumbnailPreviewsEnabled(true)
                        .build();

        // Passing the previous controller lets Fresco reuse it for the new request.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(imagePreview.getController())
                .setImageRequest(request)
                .build();

        imagePreview.setController(controller);

    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Only takes effect when atMentionMode is false at setupViews.
     */
    public void setUserMentionMode(boolean userMention) {
        this.userMentionMode = userMention;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }


    public void setTypingStatusRef(DatabaseReference typingStatusRef) {
        this.typingStatusRef = typingStatusRef;
    }

    public void setMentionedUser(User mentionedUser) {
        this.mentionedUser = mentionedUser;
    }

    public void setSpiceManager(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Title-less dialog style with the RTL alert theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog_Alert_RTL);

    }


    /**
     * The back key follows the cancel button's rule: blank text closes at once, otherwise
     * onCancelClick shows its confirmation alert.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (TextUtils.isEmpty(editor.getText().toString().trim())) {
                    dismiss();

                } else {
                    CommentDialogFragment.this.onCancelClick();
                }
            }
        };
    }

    /**
     * Hides a progress dialog that is still showing so it does not stay on screen after the
     * composer closes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public List<String> onQueryReceived(@NonNull final QueryToken queryToken) {
        String bukkit = queryToken.getTokenString();
        String text = Objects.toString(editor.getText());
        List<String> buckets = Arrays.asList("Users");
        if (queryToken.getTokenString().length() > 3 && queryToken.getTokenString().startsWith("@")) {
            final SuggestionsResultListener listener = (SuggestionsResultListener) editor;

            // replace strips every "@" in the token, not only the leading one.
            HashMap map = SvgEnums.singletonMap("s_keyword", queryToken.getTokenString().replace("@", ""));
            ApiClient.getService(UsersController.class).getUserList("comment_add_view_search_users_for_mention", spiceManager, map, new ErrorRequestListener() {
                @Override
                public void onRequestSuccess(Object result) {
                    BaseResponse response = (BaseResponse) result;
                    // Suggestions are delivered only when checkResponse accepts the response;
                    // otherwise the editor gets nothing for this token.
                    if (BaseResponse.checkResponse(response, CommentDialogFragment.this.getContext(), true, false, null)) {

                        List<User> talks = new ArrayList<>();
                        talks.clear();
                        for (TUser obj : (List<TUser>) response.getObjects()) {
                            // Each name gets the U+2063 suffix like the names from the at-mention
                            // resolver, and the display name is built by NameFormatter from
                            // nickname and username.
                            talks.add(new User(obj.getS_nickname() + "\u2063", obj.getPk_i_id(), obj.getOwnerImageLink(), NameFormatter.formatName(obj.getS_nickname(), obj.getS_username())));
                        }

                        SuggestionsResult result1 = new SuggestionsResult(queryToken, talks);
                        listener.onReceiveSuggestionsResult(result1, "Users");
                    }

                }

                @Override
                public void reset() {
                }
            });
        }
        return buckets;
    }


    /**
     * Jackson wrapper that reads a Quote under the JSON key "qoute", ignoring unknown keys; the
     * no-argument constructor serves deserialization.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class QuoteWrapper {
        @JsonProperty("qoute")
        Quote Qoute;

        public QuoteWrapper(Quote quote) {
            Qoute = quote;
        }

        public QuoteWrapper() {
        }
    }

    /**
     * Jackson model whose fields map to keys of the same names; unknown keys are ignored and an
     * absent pk_i_id stays 0.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Quote {
        @JsonProperty("pk_i_id")
        public int pk_i_id;

        @JsonProperty("s_nickname")
        public String s_nickname;

        @JsonProperty("s_details")
        public String s_details;



        public Quote(){}
        public Quote(int pkId, String s_nickname, String s_details) {
            this.s_nickname = s_nickname;
            this.pk_i_id = pkId;
            this.s_details = s_details;

        }
    }
}
