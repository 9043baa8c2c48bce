/*
 * Runs a form for creating a topic or editing an existing one. The form has a title field with
 * topic autocomplete, a details editor that supports @-mentions, a category spinner and a grid of
 * attached photos. Each photo comes from the camera or gallery and goes through UCrop. It is then
 * turned into a File on a background thread and uploaded on its own. Several collections keyed by
 * the image's URI string track whether each photo is pending, uploading or uploaded. Image
 * uploads, image deletes and the final send all carry the same groupId. Sending either posts a new
 * topic or puts an edit, and an edit reports which server images to keep.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.config.ApiClient;
import app.error.ErrorRequestListener;
import app.events.PregnancyApp;
import events.ImageUploadEvent;
import app.events.RefreshAllEvent;
import app.events.SvgEnums;
import app.events.TopicEvent;
import analytics.AnalyticsLogger;
import app.session.UserSession;
import base.BaseActivity;
import bus.EventBus;
import helpers.ConversationIdHelper;
import text.StringBuilderHelper;
import util.DateParser;
import formatting.NameFormatter;
import upload.ProgressListener;
import upload.ProgressRequestBody;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.TopicsController;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.TCategory;
import cc.bridenex.pregnancycalc.db.tables.TResource;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.db.tables.User;
import cc.bridenex.pregnancycalc.utils.Mention;
import cc.bridenex.pregnancycalc.utils.WeekSpacingItemDecoration;

import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.mobisys.android.autocompleteview.AutoCompleteView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.newline.recycleview.ReadyListView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.angmarch.views.NiceSpinner;

@EActivity(R.layout.activity_topic_form)
public class TopicFormActivity
        extends BaseActivity
        implements QueryTokenReceiver
{
    /**
     * Shared by every instance and replaced each time loadCategories runs. Until then it is empty,
     * so any upload sent before that carries an empty group id.
     */
    private static String groupId = "";
    /**
     * Target file of a camera capture. When request code 2 returns and this is set, the file is
     * handed to the cropper.
     */
    File cameraFile;
    @ViewById(R.id.itemEdit)
    RichEditorView detailsEditor;
    @ViewById(R.id.category_spinner)
    NiceSpinner categorySpinner;
    @ViewById(R.id.send)
    ImageView sendButton;
    @Extra
    TTopic topic;
    @Extra
    boolean isTicket;
    @ViewById(R.id.rvPhotos)
    public ReadyListView imageList;
    /**
     * Set to false only after a successful send, so that leaving afterwards skips the discard
     * prompt.
     */
    boolean confirmExit = true;
    /**
     * Full category rows, used at send time to turn the spinner's chosen name back into an id.
     */
    List<TCategory> categories;
    /**
     * Spinner labels. Categories with id 0 are left out, so a spinner index does not line up with
     * an index in categories, and lookups go by name.
     */
    List<String> categoryNames = new LinkedList();
    /**
     * Maps user id to nickname for getNicknameById. Only ids found in the database are cached.
     */
    private Map<Integer, String> nicknameCache;
    /**
     * The same list object is handed to imageList.setItems, so changing it and then notifying the
     * adapter updates the grid.
     */
    public List<String> imagePaths;
    /**
     * Scratch set rebuilt after each crop: all shown images minus those already uploaded or
     * uploading.
     */
    Set<String> pendingImages;
    @ViewById(R.id.categoryString)
    AutoCompleteView titleView;
    /**
     * Image path mapped to its server file name. Having an entry here is what marks an image as
     * uploaded. Existing topic images are put here on open, so they are never re-uploaded.
     */
    Map<String, String> uploadedNames;
    /**
     * Image path mapped to its server resource id. This is filled only by uploads made in this
     * session, and deleteRemoteImage needs it.
     */
    Map<String, Integer> uploadedIds;
    /**
     * Image path mapped to a local File still waiting to be uploaded. A failed upload leaves its
     * entry here so retryUpload can resend it.
     */
    Map<String, File> pendingFiles;
    /**
     * Paths with a request in flight. getImageStatus reports -1 for these, and they are skipped
     * when a new upload round starts.
     */
    List<String> uploadingPaths;
    /**
     * Server names of existing images the user removed, appended with a comma each. onSendClick
     * splits this to build s_keep_images.
     */
    String removedImages = "";
    
    public TopicFormActivity()
    {
        nicknameCache = new HashMap<>();
        imagePaths = new ArrayList<>();
        pendingImages = new HashSet<>();
        uploadedNames = new LinkedHashMap<>();
        uploadedIds = new LinkedHashMap<>();
        pendingFiles = new LinkedHashMap<>();
        uploadingPaths = Collections.synchronizedList(new ArrayList<>());
    }
    
    /**
     * Asks the server to delete an image uploaded in this session. A null id, meaning no
     * successful upload was recorded, sends nothing. The response is handled by RequestCallback
     * with the path.
     */
    static void deleteRemoteImage(TopicFormActivity activity, String imagePath, Integer imageId)
    {
        if (imageId != null)
        {
            Map<String, Object> params = new LinkedHashMap();
            params.put("i_id", imageId);
            params.put("s_group_id", groupId);
            ApiClient.getService(TopicsController.class).delImg(
                activity.getSpiceManager(),
                params,
                new RequestCallback(activity, imagePath));
        }
    }
    
    /**
     * Drops the path from every tracking collection, so it counts neither as uploaded nor as
     * pending. The adapter is refreshed right after the shown list changes.
     */
    final void removeImage(String imagePath)
    {
        imagePaths.remove(imagePath);
        if (pendingFiles.containsKey(imagePath))
        {
            pendingFiles.remove(imagePath);
        }
        imageList.getItemAdapter().notifyDataSetChanged();
        if (pendingImages.contains(imagePath))
        {
            pendingImages.remove(imagePath);
        }
        if (uploadingPaths.contains(imagePath))
        {
            uploadingPaths.remove(imagePath);
        }
        if (uploadedNames.containsKey(imagePath))
        {
            uploadedNames.remove(imagePath);
        }
        if (uploadedIds.containsKey(imagePath))
        {
            uploadedIds.remove(imagePath);
        }
        // Once no image is shown, all tracking state is cleared, including entries whose keys
        // differed only in case.
        if (imagePaths.isEmpty())
        {
            uploadedNames.clear();
            uploadedIds.clear();
            uploadingPaths.clear();
            pendingImages.clear();
            pendingFiles.clear();
        }
    }
    
    /**
     * Opens UCrop on the chosen image. Output is written as JPEG at quality 80, with the bitmap
     * capped at 2000 and a single-cell crop grid. The crop result comes back to onActivityResult
     * with UCrop's request code 69.
     */
    private void startCrop(Uri uri)
    {
        try
        {
            UCrop.Options options = new UCrop.Options();
            UCrop.Options cropOptions = options;
            cropOptions.setAllowedGestures(1, 2, 3);
            cropOptions.setMaxBitmapSize(2000);
            cropOptions.setCropGridColumnCount(1);
            cropOptions.setCropGridRowCount(1);
            cropOptions.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            cropOptions.setToolbarColor(ContextCompat.getColor(this, R.color.primary_dark));
            cropOptions.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
            cropOptions.setToolbarWidgetColor(ContextCompat.getColor(this, android.R.color.white));
            cropOptions.setCompressionQuality(80);
            // Output goes to a new file from createCropFile, so the cropped copy's file: URI
            // becomes the image's key in every map.
            UCrop.of(uri, Uri.fromFile(ConversationIdHelper.createCropFile())).withAspectRatio(0.0F, 0.0F).withOptions(options).start(this);
        }
        catch (Exception e)
        {
            // If the cropper cannot start, the image is simply not added and no message is shown.
            e.printStackTrace();
        }
    }
    
    /**
     * Uploads one image file with the shared groupId. It reports progress and the outcome through
     * ImageUploadEvent, whose second argument follows getImageStatus's codes: -1 while sending, 0
     * on failure, 1 on success.
     */
    private void uploadImage(String imagePath, File imageFile)
    {
        // Marking the path first makes getImageStatus return -1 at once, which blocks a duplicate
        // upload or a removal while the request runs.
        uploadingPaths.add(imagePath);
        Map<String, Object> params = new LinkedHashMap();
        params.put("s_group_id", groupId);
        params.put("file", new ProgressRequestBody(DateParser.getMimeType(imageFile.getAbsolutePath()), imageFile, new ProgressListener() {
            @Override
            public void onProgress(long l, long l1) {
                // Percent is bytes sent over total. For example, 512 of 2048 bytes gives 0.25 ×
                // 100 = 25.
                new ImageUploadEvent((int) ((float) l / (float) l1 * 100.0F), -1, imagePath).post();
            }
        }));
        // Posts 0% before the request starts, so the item shows as in progress immediately.
        new ImageUploadEvent(0, -1, imagePath).post();
        
        ApiClient.getService(TopicsController.class)
            .postImg(getSpiceManager(), params, new ErrorRequestListener() {
                @Override
                public void reset() {
                    try
                    {
                        // Frees the path whether the request succeeded or failed. After this, a
                        // failed image reads as status 0 again and can be retried.
                        uploadingPaths.remove(imagePath);
                        if (imageList != null)
                        {
                            imageList.getItemAdapter().notifyDataSetChanged();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
                @Override
                public void onRequestFailure(SpiceException e)
                {
                    // The file stays in pendingFiles, so tapping the failed image can resend it
                    // through retryUpload.
                    new ImageUploadEvent(0, 0, imagePath).post();
                    Toast.makeText(TopicFormActivity.this, "حدث خطأ أثناء رفع الصورة,اضغط على الصورة الغير مرفعة لاعادة رفعها", Toast.LENGTH_LONG).show();
                }
                
                @Override
                public void onRequestSuccess(Object result)
                {
                    Object o = result;
                    if (BaseResponse.checkResponse((BaseResponse) o, TopicFormActivity.this, true, true, ""))
                    {
                        if (((BaseResponse)o).getObjects() != null && !((BaseResponse)o).getObjects().isEmpty())
                        {
                            // Only the first returned resource is used; its name and id become the
                            // image's uploaded record.
                            Integer valueOf = ((TResource)((BaseResponse)o).getObjects().get(0)).getPk_i_id();
                            uploadedNames.put(imagePath, ((TResource)((BaseResponse)o).getObjects().get(0)).getS_name());
                            uploadedIds.put(imagePath, valueOf);
                        }
                        try
                        {
                            // The file is no longer needed once the upload is recorded.
                            if (pendingFiles.containsKey(imagePath))
                            {
                                pendingFiles.remove(imagePath);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        new ImageUploadEvent(100, 1, imagePath).post();
                    }
                    else
                    {
                        // A response that fails the check is treated like a network failure:
                        // status 0 plus the retry toast.
                        new ImageUploadEvent(0, 0, imagePath).post();
                        Toast.makeText(TopicFormActivity.this, "حدث خطأ أثناء رفع الصورة,اضغط على الصورة الغير مرفعة لاعادة رفعها", Toast.LENGTH_LONG).show();
                    }
                }
            });
    }
    
    @Override
    public void finish()
    {
        super.finish();
        // Passing 0 for both animations turns off the closing transition.
        overridePendingTransition(0, 0);
    }
    
    @Override
    protected void setupViews()
    {
        // Binds the spinner to categoryNames, so loadCategories must have filled that list before
        // this runs.
        List<String> names = categoryNames;
        List<String> spinnerItems = names;
        categorySpinner.attachDataSource(spinnerItems);
        categorySpinner.setSelectedIndex(0);
        categorySpinner.setOnItemSelectedListener(new MonthSpinnerListener(this));
        // Limits mention queries to at most two keywords. Each token is passed to onQueryReceived,
        // and its suggestions are drawn by UserSuggestionsBuilder.
        WordTokenizerConfig tokenizerConfig = new WordTokenizerConfig.Builder().setMaxNumKeywords(2).build();
        WordTokenizerConfig config = tokenizerConfig;
        WordTokenizer tokenizer = new WordTokenizer(tokenizerConfig);
        detailsEditor.setTokenizer(tokenizer);
        detailsEditor.setHint("تفاصيل الموضوع...");
        detailsEditor.displayTextCounter(false);
        ((com.linkedin.android.spyglass.ui.MentionsEditText) detailsEditor.findViewById(com.linkedin.android.spyglass.R.id.text_editor)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DINNextLTArabic-Regular.ttf"));
        detailsEditor.setQueryTokenReceiver(this);
        detailsEditor.setSuggestionsListBuilder(new UserSuggestionsBuilder(this));
        imageList.initList();
        imageList.setRefreshEnabled(false);
        imageList.setLayout(1, 2, 0, false);
        imageList.setItemLayout(R.layout.images_item_two_row);
        // Two-column grid of photo items, spaced by the list item height dimension.
        imageList.addItemDecoration(new WeekSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.file_item_height_list), 2));
        imageList.setItems(imagePaths);
        imageList.hideProgress();
        imageList.hideLoadMore();
        imageList.setEmptyText("0");
        imageList.getRecyclerView().setTag(this);
        imageList.getRecyclerView().setNestedScrollingEnabled(false);
        ((LinearLayoutManager) imageList.getLayoutManager()).setReverseLayout(true);

        imageList.updateEmptyView();
        // Edit mode: fills the title, rebuilds mentions from the stored details, and preselects
        // the topic's category.
        if (topic != null)
        {
            TTopic currentTopic = topic;
            titleView.setText(currentTopic.getS_title());
            Mention.loadMentions(topic.getS_details(), detailsEditor, new MentionTextProvider(this));
            TTopic editedTopic = topic;
            if (editedTopic != null)
            {
                String categoryName="";
                try{
                    categoryName =editedTopic.getFk_i_category_id().getS_name();
                }catch (Exception e){
                    e.printStackTrace();
                }
                AnalyticsLogger.logEvent("open_screen_edit_topic", new HashMap<>());

                // Falls back to index 0 when the category name is missing or has no
                // case-insensitive match among categoryNames.
                int categoryPosition = 0;
                if (!TextUtils.isEmpty(categoryName))
                {
                    for (int index = 0; index < categoryNames.size(); index++)
                    {
                        if (categoryName.equalsIgnoreCase(categoryNames.get(index)))
                        {
                            categoryPosition = index;
                            break;
                        }
                    }
                }
                categorySpinner.setSelectedIndex(categoryPosition);
            }
            else
            {
                SvgEnums.trackEvent("open_screen_add_topic");
            }
            // Existing images arrive as a comma list of server names. For "a.jpg,b.jpg", each name
            // is mapped to a full URL as the shown path, and the raw name is kept in
            // uploadedNames. Both count as uploaded and are never sent again.
            if (!TextUtils.isEmpty(topic.getS_images())) {
                String[] itemstring = topic.getS_images().split(",");

                for (int i = 0; i < itemstring.length; i++) {
                    String imagePath = ConversationIdHelper.getImageUrl(itemstring[i]);
                    uploadedNames.put(imagePath, itemstring[i] + "");
                    imagePaths.add(imagePath);

                }
                // The adapter refresh is posted to the list's queue instead of being run inline.
                imageList.post(new NotifyAdapterRunnable(this));
            }
        }
        else
        {
            SvgEnums.trackEvent("open_screen_add_topic");
        }
        // A topic flagged as a ticket forces ticket mode even if the extra was false. Ticket mode
        // hides the category spinner, and send adds b_ticket.
        TTopic ticketTopic = topic;
        if (ticketTopic != null && ticketTopic.isB_ticket())
        {
            isTicket = true;
        }
        if (isTicket)
        {
            categorySpinner.setVisibility(View.GONE);
        }
        // The title field searches topics as the user types, 30 results per page. The entered
        // keyword is appended to the query URL.
        titleView.initialize("cc.bridenex.pregnancycalc.comunity.api.Response.BaseResponse", ApiClient.baseUrl("https://api.example/v4") + "/topics/list?i_page_count=30&s_keyword=", R.layout.topic_item_to_choose, new TopicSearchParser(this), new TopicItemViewBinder(this));
        titleView.setOnItemChosenListener(new TopicSelectListener(this));
    }
    
    @Override
    protected void loadCategories()
    {
        // Creates a fresh groupId, then loads category names from the local table, falling back to
        // PregnancyApp when the table is empty.
        long currentUserId = UserSession.getCurrentUserId();
        // group id ties the uploaded images to this topic request
        groupId = "" + (System.currentTimeMillis() + currentUserId);
        try
        {
            List<TCategory> storedCategories = TCategory.getAll().query();
            categories = storedCategories;
            // A null or empty local table triggers the fallback. A SQLException skips the rest and
            // leaves categoryNames as it was.
            if (categories == null || categories.isEmpty())
            {
                categories = PregnancyApp.loadCategories();
            }
            categoryNames.clear();
            for (TCategory category : categories)
            {
                TCategory platformCategory = category;
                // Categories with id 0 never appear in the spinner.
                if (platformCategory.getPk_i_id() != 0)
                {
                    categoryNames.add(platformCategory.getS_name());
                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Runs on the UI thread after prepareImages builds the files. It first drops files whose paths
     * already uploaded, then starts one upload for each remaining path that is neither uploaded
     * nor in flight.
     */
    @UiThread
    protected void uploadPendingImages()
    {
        for (Map.Entry<String, String> entry : uploadedNames.entrySet())
        {
            String key = entry.getKey();
            try
            {
                if (pendingFiles.containsKey(key))
                {
                    pendingFiles.remove(key);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        for (Map.Entry<String, File> entry2 : pendingFiles.entrySet()) {
            if (!uploadedNames.containsKey(entry2.getKey())) {
                if (!uploadingPaths.contains(entry2.getKey())) {
                    uploadImage(entry2.getKey(), entry2.getValue());
                }
            }
        }
    }
    
    // 1: uploaded, -1: upload in progress, 0: not uploaded
    public int getImageStatus(String imagePath)
    {
        // Matches uploaded paths case-insensitively. Pending and uploading checks, by contrast,
        // are exact.
        for (Map.Entry<String, String> entry : uploadedNames.entrySet())
        {
            if (entry.getKey().equalsIgnoreCase(imagePath))
            {
                try
                {
                    // Reading the status also removes any leftover pending file of an uploaded
                    // image.
                    if (pendingFiles.containsKey(imagePath))
                    {
                        pendingFiles.remove(imagePath);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return 1;
            }
        }
        // Not uploaded: -1 if a request is in flight, otherwise 0, meaning it failed or has not
        // started.
        return uploadingPaths.contains(imagePath) ? -1 : 0;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is the camera. Any result except cancelled (0) crops cameraFile.
        if (requestCode == 2 && resultCode != 0)
        {
            if (cameraFile != null)
            {
                startCrop(Uri.fromFile(cameraFile));
            }
        } else if (requestCode == 1)
        {
            // Request 1 is the gallery. Its picked URI goes straight to the cropper.
            if (data == null)
            {
                return;
            }
            startCrop(data.getData());
        } else if (requestCode == 69)
        {
            // Request 69 is UCrop's result.
            if (data == null)
            {
                return;
            }
            Uri output = UCrop.getOutput(data);
            if (output != null)
            {
                // The cropped file's URI string becomes the image key. The same crop returned
                // twice is only shown once.
                String path = output.toString();
                if (!imagePaths.contains(path))
                {
                    imagePaths.add(path);
                }
                imageList.getItemAdapter().notifyDataSetChanged();
                // Rebuilds the set of images that still need uploading. Everything shown is
                // included, minus uploaded paths (their stale files are dropped too) and paths in
                // flight. Earlier failed images are therefore retried along with the new one.
                pendingImages.clear();
                pendingImages.addAll(imagePaths);
                for (Map.Entry<String, String> entry : uploadedNames.entrySet())
                {
                    String key = entry.getKey();
                    if (pendingImages.contains(key))
                    {
                        pendingImages.remove(key);
                    }
                    if (pendingFiles.containsKey(key))
                    {
                        pendingFiles.remove(key);
                    }
                }
                for (String uploading : uploadingPaths) {
                    if (pendingImages.contains(uploading))
                    {
                        pendingImages.remove(uploading);
                    }
                }
                if (!pendingImages.isEmpty())
                {
                    // Hands the same set object to the background thread, which resolves files and
                    // then starts the uploads.
                    prepareImages(pendingImages);
                }
                output.getPath();
            }
        } else if (resultCode == 96)
        {
            // Result code 96 carries a UCrop error, which is only printed.
            if (data == null)
            {
                return;
            }
            UCrop.getError(data).printStackTrace();
        }
    }
    
    @Override
    public void onBackPressed()
    {

        // The discard prompt appears only if the title, the details or the image list holds
        // something. An untouched form closes directly.
        if (confirmExit && (imagePaths.isEmpty() && TextUtils.isEmpty(titleView.getText().toString().trim())
                && TextUtils.isEmpty(detailsEditor.getText().toString().trim())) == false)
        {
            (new AlertDialog.Builder(this)).setMessage("هل حقا تريدين الخروج بدون حفظ البيانات ؟").setPositiveButton("نعم", (dialog, which) -> {
                TopicFormActivity.super.onBackPressed();
                dialog.dismiss();
            }).setNegativeButton("لا", (dialog, which) -> {
                dialog.dismiss();
            }).show();
        }
        else
        {
            super.onBackPressed();
        }
    }
    
    @Override
    public List<String> onQueryReceived(@NonNull QueryToken token)
    {
        token.getTokenString();
        List<String> buckets = Arrays.asList(("Users"));
        if (token.getTokenString().length() > 3 && token.getTokenString().startsWith("@")) {
            ApiClient.getService(UsersController.class)
                .getUserList("topic_add_screen_search_users_for_mention", spiceManager,   SvgEnums.singletonMap("s_keyword", token.getTokenString().replace("@", "")), new ErrorRequestListener() {
                    @Override
                    public void onRequestSuccess(Object result)
                    {
                        Object response = result;
                        if (BaseResponse.checkResponse((BaseResponse)response, TopicFormActivity.this, true, false,(String)null))
                        {
                            ArrayList suggestions = new ArrayList<>();
                            suggestions.clear();
                            List<TUser> users = (List<TUser>) ((BaseResponse) response).getObjects();
                            for (TUser user : users)
                            {
                                // Appends the U+2063 invisible separator to each nickname before
                                // it becomes a suggestion.
                                String nickname = user.getS_nickname() + "\u2063";
                                suggestions.add(new User(nickname, user.getPk_i_id(), user.getOwnerImageLink(), NameFormatter.formatName(user.getS_nickname(), user.getS_username())));
                            }
                            SuggestionsResult suggestionsResult = new SuggestionsResult(token, suggestions);
                            // The bucket name must match the one returned below for the editor to
                            // place these suggestions.
                            detailsEditor.onReceiveSuggestionsResult(suggestionsResult, "Users");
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
     * Returns "" for ids of 0 or below, for unknown users and on errors. Only users that were
     * found are cached, so missing ids hit the database each time.
     */
    public String getNicknameById(int id)
    {
        if (id <= 0)
        {
            return "";
        }
        if (nicknameCache.containsKey(id))
        {
            return nicknameCache.get(id);
        }
        try
        {
            TUser userObject = (TUser) TUser.getDaoInstance().queryForId(id);
            if (userObject != null)
            {
                // Cached under the row's own id, which matches the requested id for a found user.
                nicknameCache.put(userObject.getPk_i_id(), userObject.getS_nickname());
                return userObject.getS_nickname();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * Runs off the UI thread. The parameter shadows the imagePaths field. Each path is resolved to
     * a File, and a path that cannot be resolved is skipped without stopping the others.
     */
    @Background
    protected void prepareImages(Set<String> imagePaths)
    {
        for (String path : imagePaths)
        {
            try
            {
                pendingFiles.put(path, new File(DateParser.resolvePath(path)));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // The upload loop itself is posted back to the UI thread.
        uploadPendingImages();
    }
    
    /**
     * Resends one image, but only if it is not uploaded (checked case-insensitively), not in
     * flight, and its file is still pending.
     */
    public void retryUpload(String uriString)
    {
        boolean isFound = false;
        for (Map.Entry<String, String> entry : uploadedNames.entrySet())
        {
            if (entry.getKey().equalsIgnoreCase(uriString))
            {
                isFound = true;
            }
        }

        if (!isFound && !uploadingPaths.contains(uriString) && pendingFiles.containsKey(uriString))
        {
            uploadImage(uriString, pendingFiles.get(uriString));
        }
    }
    
    /**
     * Status 0 images are removed at once. Images still uploading (-1) cannot be removed. Uploaded
     * images ask for confirmation first.
     */
    public void confirmRemoveImage(String imagePath)
    {
        int imageStatus = getImageStatus(imagePath);
        if (imageStatus == 0)
        {
            removeImage(imagePath);
            return;
        }
        if (imageStatus == -1)
        {
            return;
        }
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(Html.fromHtml("هل أنت متأكد من أنك تريد حذف هذه الصورة؟"));
            builder.setPositiveButton("موافق", (dialog, which) -> {
                // An existing server image when editing, meaning a path that is not a local file:
                // URI. It is only noted in removedImages and removed locally, and the server
                // learns of it at send time.
                if (topic != null && !imagePath.startsWith("file:"))
                {
                    String imageName = "";
                    if (!TextUtils.isEmpty(imagePath))
                    {
                        for (String key : uploadedNames.keySet())
                        {
                            if (key.equalsIgnoreCase(imagePath))
                            {
                                imageName = uploadedNames.get(key);
                                break;
                            }
                        }
                    }
                    // An image name not found in uploadedNames adds an empty entry. Java's split
                    // then discards a trailing empty string but keeps one in the middle.
                    removedImages = StringBuilderHelper.concat(new StringBuilder().append(removedImages), imageName, ",");
                    TopicFormActivity.this.removeImage(imagePath);
                }
                else
                {
                    // Otherwise this is an image uploaded in this session. Its id is looked up
                    // case-insensitively and a delete is requested.
                    Integer imageId = null;
                    if (!TextUtils.isEmpty(imagePath))
                    {
                        for (String key : uploadedIds.keySet())
                        {
                            if (key.equalsIgnoreCase(imagePath))
                            {
                                imageId = uploadedIds.get(key);
                                break;
                            }
                        }
                    }
                    deleteRemoteImage(TopicFormActivity.this, imagePath, imageId);
                }
            });
            builder.setNegativeButton("إلغاء", (dialogInterface, which) -> {});
            builder.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Validates the title and details, then builds the form fields. It puts an edit when topic is
     * set and otherwise posts a new topic.
     */
    @Click(R.id.send)
    protected void onSendClick()
    {
        SvgEnums.trackEvent("screen_add_topic_send_click");
        String titleText = titleView.getText().toString().trim();
        String descriptionText = detailsEditor.getText().toString().trim();
        titleView.setError(null);
        if (TextUtils.isEmpty(titleText))
        {
            titleView.setError("الحقل مطلوب");
            return;
        }
        // Empty details abort the send silently, with no field error.
        if (TextUtils.isEmpty(descriptionText))
        {
            return;
        }
        Map<String, String> params = new LinkedHashMap();
        params.put("s_title", titleText);
        params.put("s_details", Mention.serializeRichEditor(detailsEditor));
        StringBuilder idBuilder = new StringBuilder();
        // In ticket mode the hidden spinner keeps index 0, so the first category is still sent.
        String selectedCategory = categoryNames.get(categorySpinner.getSelectedIndex());
        int categoryId = 0;
        // Matches by name without stopping, so if two categories share a name the last one wins.
        // With no match the id sent is 0.
        for (TCategory category : categories)
        {
            if (selectedCategory.equalsIgnoreCase(category.getS_name()))
            {
                categoryId = category.getPk_i_id();
            }
        }
        params.put("i_category_id", idBuilder.append(categoryId).append("").toString());
        params.put("s_group_id", groupId);
        if (isTicket)
        {
            params.put("b_ticket", "true");
        }
        showProgress("جاري الارسال...");
        if (topic != null)
        {
            // Edit mode identifies the topic by id and reports images to keep only when something
            // was removed.
            params.put("i_id", "" + topic.getPk_i_id());
            if (!TextUtils.isEmpty(removedImages))
            {
                // Example: images "a.jpg,b.jpg,c.jpg" with removed "b.jpg," keep {a.jpg, c.jpg},
                // sent as a comma list in hash-set order. When every image is removed, the value
                // "clear" is sent instead.
                String[] removedNames = removedImages.split(",");
                Set<String> keepImages = new HashSet();
                if (removedNames.length > 0 && !TextUtils.isEmpty(topic.getS_images()))
                {
                    String[] currentImages = topic.getS_images().split(",");
                    for (int i = 0; i < currentImages.length; ++i)
                    {
                        boolean removed = false;
                        for (int j = 0; j < removedNames.length; ++j)
                        {
                            if (currentImages[i].equalsIgnoreCase(removedNames[j]))
                            {
                                removed = true;
                            }
                        }
                        if (!removed)
                        {
                            keepImages.add(currentImages[i]);
                        }
                    }
                    if (!keepImages.isEmpty())
                    {
                        params.put("s_keep_images", TextUtils.join(",", keepImages));
                    }
                    else
                    {
                        params.put("s_keep_images", "clear");
                    }
                }
            }
            // reset hides the progress dialog after the request ends.
            ApiClient.getService(TopicsController.class).putTopic(getSpiceManager(), params, new ErrorRequestListener() {
                @Override
                public void reset()
                {
                    TopicFormActivity.this.hideProgress();
                }
                
                @Override
                public void showError(SpiceException e, Context context)
                {
                    super.showError(e, context);
                }
                
                @Override
                public void onRequestSuccess(Object result)
                {
                    Object response = result;
                    TTopic updatedTopic = null;
                    if (BaseResponse.checkResponse((BaseResponse)response, TopicFormActivity.this, true, true,(String)null))
                    {
                        // Success needs a topic in the response. An empty object list shows the
                        // edit failure toast and keeps the form open.
                        if (((BaseResponse) response).getObjects().size() > 0)
                        {
                            updatedTopic = (TTopic) SvgEnums.firstObject((BaseResponse) response);
                        }
                        if (updatedTopic != null)
                        {
                            Toast.makeText(TopicFormActivity.this, "تم التعديل بنجاح", Toast.LENGTH_LONG).show();
                            // Ends the form, then tells listeners to refresh and passes along the
                            // updated topic.
                            confirmExit = false;
                            TopicFormActivity.this.finish();
                            EventBus.getDefault().post(new RefreshAllEvent());
                            EventBus.getDefault().post(new TopicEvent(updatedTopic));
                        }
                        else
                        {
                            Toast.makeText(TopicFormActivity.this, "حدثت مشكلة أثناء التعديل", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
        else
        {
            // Same flow for a new topic, except that on success the created topic's details screen
            // opens.
            ApiClient.getService(TopicsController.class).postTopic(getSpiceManager(), params, new ErrorRequestListener() {
                @Override
                public void reset() {
                    TopicFormActivity.this.hideProgress();
                }

                @Override
                public void showError(SpiceException e, Context context) {
                    super.showError(e, context);
                }

                @Override
                public void onRequestSuccess(Object result)
                {
                    Object response = result;
                    if (BaseResponse.checkResponse((BaseResponse) response, TopicFormActivity.this, true, true,(String)null))
                    {
                        TTopic createdTopic = (TTopic) SvgEnums.firstObject((BaseResponse) response);
                        if (createdTopic != null)
                        {
                            confirmExit = false;
                            Toast.makeText(TopicFormActivity.this, "تم الارسال بنجاح", Toast.LENGTH_LONG).show();
                            EventBus.getDefault().post(new RefreshAllEvent());
                            TopicFormActivity.this.finish();

                            // The new topic's id is taken from the response, since this screen
                            // never had one.
                            new TopicDetailsActivity_.IntentBuilder_(TopicFormActivity.this)
                                .itemId(createdTopic.getPk_i_id()).start();
                        }
                        else
                        {
                            Toast.makeText(TopicFormActivity.this, "حدثت مشكل اثناء الارسال", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }
    
}
