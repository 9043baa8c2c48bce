/*
 * Binds the comment form's views and wires their click handlers; the main handler validates the
 * text and then either edits an existing comment or posts a new one. onCreate swaps in this
 * fragment's OnViewChangedNotifier, and onViewCreated fires it, so onViewChanged looks up the
 * views and attaches the listeners before it calls setupViews. Submitting builds an argument map
 * (ids, an optional image file, the serialized editor text and optional quote JSON). It then shows
 * a shared progress dialog and hands the request to CommentsController with a callback whose reset
 * dismisses that dialog. onDestroyView drops all view references, so a fragment that outlives its
 * view holds none of them.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import base.BaseActivity;
import app.config.ApiClient;
import app.config.JsonMapperHolder;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.controllers.CommentsController;
import cc.bridenex.pregnancycalc.utils.Mention;
import util.DateParser;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.linkedin.android.spyglass.ui.RichEditorView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.mime.TypedFile;

/**
 * The view fields assigned here are inherited from CommentDialogFragment; this subclass only fills
 * them from the view tree and clears them again.
 */
public final class CommentFormFragment extends CommentDialogFragment implements BeanHolder, HasViews, OnViewChangedListener {
   public static final int DEFAULT_ID = 0;
   /**
    * Private notifier installed during onCreate, so that registering this fragment attaches it to
    * this notifier and not to whichever one was current.
    */
   private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
   /**
    * Bean registry for BeanHolder; getBean returns null for any class never passed to putBean.
    */
   private final Map<Class<?>, Object> beans = new HashMap();
   private View rootView;

   @Override
   public <T> T getBean(Class<T> beanClass) {
      return (T)this.beans.get(beanClass);
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      // Returns null before onCreateView or after onDestroyView, which is why onViewChanged
      // null-checks each view before wiring it.
      return (T)(this.rootView == null ? null : this.rootView.findViewById(id));
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The previous notifier is saved and restored after super.onCreate, so only the registration
      // made in between goes to this fragment's notifier and the global one is left as it was.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // A view from the superclass takes precedence; the form layout is inflated only when it
      // returns null.
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      if (this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.fragment_comment_form, container, false);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Clearing these after super.onDestroyView lets the old views be collected while the
      // fragment instance is kept; onViewChanged fills them again when the next view is created.
      this.rootView = null;
      this.closeIcon = null;
      this.cancelButton = null;
      this.removeImageButton = null;
      this.anonymousCheckBox = null;
      this.editor = null;
      this.quoteContainer = null;
      this.quoteNickname = null;
      this.quoteDetails = null;
      this.imagePreview = null;
      this.imagePreviewContainer = null;
   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      // Each lookup may return null if the id is not in the inflated layout; listeners below are
      // attached only to views that were found.
      this.closeIcon = (ImageView) hasViews.internalFindViewById(2131362631);
      this.cancelButton = (ImageView) hasViews.internalFindViewById(2131361995);
      this.removeImageButton = (ImageView) hasViews.internalFindViewById(2131362097);
      this.anonymousCheckBox = (CheckBox) hasViews.internalFindViewById(2131362225);
      this.editor = (RichEditorView) hasViews.internalFindViewById(2131362062);
      this.quoteContainer = hasViews.internalFindViewById(2131362548);
      this.quoteNickname = (TextView) hasViews.internalFindViewById(2131362546);
      this.quoteDetails = (TextView) hasViews.internalFindViewById(2131362547);
      this.imagePreview = (SimpleDraweeView) hasViews.internalFindViewById(2131362261);
      this.imagePreviewContainer = hasViews.internalFindViewById(2131362277);
      View cameraButton = hasViews.internalFindViewById(2131362016);
      View galleryButton = hasViews.internalFindViewById(2131362017);
      View clearImageButton = hasViews.internalFindViewById(2131362100);
      // Despite its field name, this view acts as the submit action: it validates the input and
      // then sends either an edit or a new comment.
      if (this.closeIcon != null) {
         this.closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               CommentFormFragment fragment = CommentFormFragment.this;
               // A sourceType of zero or less leaves no topic to post to, so the form shows a long
               // toast and closes without sending anything.
               if (fragment.sourceType <= 0) {
                  ToastUtils.showLong("حاول لاحقا");
                  fragment.dismiss();
               } else if (TextUtils.isEmpty(fragment.editor.getText().toString().trim())) {
                  ((com.linkedin.android.spyglass.ui.MentionsEditText) fragment.editor.findViewById(com.linkedin.android.spyglass.R.id.text_editor)).setError("الحقل فارغ!");
               } else {
                  ((com.linkedin.android.spyglass.ui.MentionsEditText) fragment.editor.findViewById(com.linkedin.android.spyglass.R.id.text_editor)).setError(null);
                  // atMentionMode selects the edit request keyed by commentId; otherwise a new
                  // comment is posted to the topic held in sourceType.
                  if (fragment.atMentionMode) {
                     Map<String, Object> args = new LinkedHashMap<>();
                     args.put("i_id", fragment.commentId);
                     if (fragment.imageUri == null) {
                        // With no image selected, an edit still sends file_image, carrying the
                        // literal string "clear" in place of a file.
                        args.put("file_image", "clear");
                     }

                     // URIs starting with http are not uploaded, so only a locally picked or
                     // captured image is sent; for an edit with an http URI, file_image is absent
                     // altogether.
                     if (fragment.imageUri != null && !fragment.imageUri.toString().startsWith("http")) {
                        String mime = DateParser.getMimeType(fragment.imageUri.toString());
                        // GIFs are read from their own file, with content URIs resolved through
                        // getRealPathFromUri and other URIs taken as a path string. Other types go
                        // through DateParser.resolvePath on the URI path.
                        if ("image/gif".equalsIgnoreCase(mime)) {
                           File file = fragment.imageUri.toString().startsWith("content") ? new File(fragment.getRealPathFromUri(fragment.imageUri)) : new File(fragment.imageUri.toString());
                           args.put("file_image", new TypedFile(mime, file.getAbsoluteFile()));
                        } else {
                           args.put("file_image", new TypedFile(mime, new File(DateParser.resolvePath(fragment.imageUri.getPath()))));
                        }
                     }

                     // The editor content, mentions included, is turned into the s_details string
                     // by Mention.serializeRichEditor.
                     args.put("s_details", Mention.serializeRichEditor(fragment.editor));
                     if (fragment.quote != null) {
                        // A quote that fails to serialize is only logged, and the edit is sent
                        // without s_options.
                        try {
                           CommentDialogFragment.QuoteWrapper quoteWrapper = new CommentDialogFragment.QuoteWrapper(fragment.quote);
                           String quoteJson = JsonMapperHolder.getMapper().writeValueAsString(quoteWrapper);
                           args.put("s_options", quoteJson);
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                     }

                     // The dialog is created once and reused across submissions;
                     // EditCommentCallback and PostCommentCallback dismiss it in their reset.
                     if (fragment.progressDialog == null) {
                        fragment.progressDialog = new ProgressDialog(fragment.getContext());
                        fragment.progressDialog.setMessage("جاري الارسال..");
                     }

                     if (fragment.progressDialog != null && !fragment.progressDialog.isShowing()) {
                        fragment.progressDialog.show();
                     }

                     // Once the server accepts the edit, EditCommentCallback shows a toast, posts
                     // a CommentEvent and closes the form.
                     ApiClient.getService(CommentsController.class).editComment(fragment.spiceManager, args, new EditCommentCallback(fragment));
                  } else {
                     Map<String, Object> args = new LinkedHashMap();
                     // New comments are addressed by topic id, taken from sourceType.
                     args.put("i_topic_id", fragment.sourceType);
                     // The same image rules apply as in the edit branch, except that no image
                     // means no file_image entry at all.
                     if (fragment.imageUri != null && !fragment.imageUri.toString().startsWith("http")) {
                        String mime = DateParser.getMimeType(fragment.imageUri.toString());
                        if ("image/gif".equalsIgnoreCase(mime)) {
                           File file = fragment.imageUri.toString().startsWith("content") ? new File(fragment.getRealPathFromUri(fragment.imageUri)) : new File(fragment.imageUri.toString());
                           args.put("file_image", new TypedFile(mime, file.getAbsoluteFile()));
                        } else {
                           args.put("file_image", new TypedFile(mime, new File(DateParser.resolvePath(fragment.imageUri.getPath()))));
                        }
                     }

                     args.put("s_details", Mention.serializeRichEditor(fragment.editor));
                     if (fragment.quote != null) {
                        try {
                           CommentDialogFragment.QuoteWrapper quoteWrapper = new CommentDialogFragment.QuoteWrapper(fragment.quote);
                           String quoteJson = JsonMapperHolder.getMapper().writeValueAsString(quoteWrapper);
                           args.put("s_options", quoteJson);
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                     }

                     if (fragment.progressDialog == null) {
                        fragment.progressDialog = new ProgressDialog(fragment.getContext());
                        fragment.progressDialog.setMessage("جاري الارسال..");
                     }

                     if (fragment.progressDialog != null && !fragment.progressDialog.isShowing()) {
                        fragment.progressDialog.show();
                     }

                     // spiceManager is fetched from the hosting activity when still null, which
                     // requires that activity to be a BaseActivity.
                     if (fragment.spiceManager == null) {
                        fragment.spiceManager = ((BaseActivity)fragment.getActivity()).getSpiceManager();
                     }

                     // PostCommentCallback closes the form on success; otherwise it shows the
                     // server's message in a Snackbar.
                     ApiClient.getService(CommentsController.class).postComment(fragment.spiceManager, args, new PostCommentCallback(fragment));
                  }
               }
            }
         });
      }

      if (this.cancelButton != null) {
         this.cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               CommentFormFragment fragment = CommentFormFragment.this;
               fragment.onCancelClick();
            }
         });
      }

      // Despite its name, this button opens a two-button confirmation dialog: the positive button
      // runs DeleteCommentWithProgressListener and the negative one only dismisses the dialog.
      if (this.removeImageButton != null) {
         this.removeImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               CommentFormFragment fragment = CommentFormFragment.this;
               AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
               builder.setTitle("حذف التعليق!");
               builder.setMessage("هل حقا تريدين حذف هذا التعليق ؟؟");
               builder.setPositiveButton("موافق", new DeleteCommentWithProgressListener(fragment)).setNegativeButton("إلغاء الأمر", new DismissDialogClickListener(fragment));
               AlertDialog alertDialog = builder.create();
               alertDialog.show();
            }
         });
      }

      if (cameraButton != null) {
         cameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               CommentFormFragment fragment = CommentFormFragment.this;
               // PermissionUtils resolves the CAMERA request before ImageCaptureCallback receives
               // the outcome. PermissionRationaleListener shows the rationale when one is needed,
               // and FullScreenThemeCallback supplies the theme.
               PermissionUtils.permission("CAMERA").rationale(new PermissionRationaleListener(fragment)).callback(new ImageCaptureCallback(fragment)).theme(new FullScreenThemeCallback(fragment)).request();
            }
         });
      }

      if (galleryButton != null) {
         galleryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               CommentFormFragment fragment = CommentFormFragment.this;
               Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
               photoPickerIntent.setType("image/*");
               // Request code 1 identifies this gallery pick when its result comes back to the
               // fragment.
               fragment.startActivityForResult(photoPickerIntent, 1);
            }
         });
      }

      if (clearImageButton != null) {
         clearImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               CommentFormFragment fragment = CommentFormFragment.this;
               fragment.clearImage();
            }
         });
      }

      // setupViews runs last, once every view field is assigned and every listener attached.
      this.setupViews();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Firing the notifier here, after the view exists, is what triggers onViewChanged and so all
      // view binding.
      this.viewChangedNotifier_.notifyViewChanged(this);
   }

   @Override
   public <T> void putBean(Class<T> beanClass, T bean) {
      this.beans.put(beanClass, bean);
   }

   public static class CommentFormBuilder extends FragmentBuilder<CommentFormBuilder, CommentDialogFragment> {
      @Override
      public CommentDialogFragment build() {
         // Builds the CommentFormFragment subclass rather than the base class, so that the view
         // binding above takes place.
         CommentDialogFragment fragment = new CommentFormFragment();
         fragment.setArguments(this.args);
         return fragment;
      }
   }
}
