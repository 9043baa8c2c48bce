/*
 * Runs the registration form: it validates the entered fields, sends them with an optional cropped
 * avatar through UsersController.registerUser, and logs the returned user in. Avatar images arrive
 * through onActivityResult: request code 2 returns the camera photo stored in avatarFile, request
 * code 1 a picked image's Uri, and both go to startCrop, which starts UCrop with a square output.
 * The crop result comes back under UCrop.REQUEST_CROP; it is shown in avatarView and saved as
 * croppedFile, which submitRegistration then uploads. AvatarPickerListener and the
 * RegisterFormFragment subclass share these fields; the subclass binds the views.
 */
package app.login2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import app.config.ApiClient;
import app.error.ErrorRequestListener;
import app.events.ClearEvent;
import app.events.PregnancyApp;
import app.events.ReloadEvent;
import app.session.UserSession;
import base.BaseFragment;
import bus.EventBus;
import helpers.ConversationIdHelper;
import util.DateParser;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

import retrofit.mime.TypedFile;

/**
 * The ViewById fields are filled by the generated subclass; they are null until its views are
 * bound and after onDestroyView.
 */
@EFragment(R.layout.fragment_register_form)
public class RegisterFragment extends BaseFragment {

    /**
     * Labels for the avatar picker list, whose positions match the choices in
     * AvatarPickerListener.
     */
    @StringArrayRes(R.array.customPickerOptions)
    protected String[] pickerOptions;

    /**
     * Receives the cropped image on a successful crop, and the default image when the third picker
     * option is chosen.
     */
    @ViewById(2131361819)
    SimpleDraweeView avatarView;

    @ViewById(2131361807)
    EditText nicknameField;

    @ViewById(2131361806)
    EditText emailField;

    @ViewById(2131361808)
    EditText passwordField;

    @ViewById(2131361811)
    EditText confirmPasswordField;

    //File to save avatar
    protected File avatarFile;

    /**
     * Set only after a successful crop and cleared by initAvatarFile or the default-avatar choice;
     * a non-null value makes submitRegistration attach the avatar.
     */
    File croppedFile;


    /**
     * The result returns to this fragment's onActivityResult under UCrop.REQUEST_CROP, carrying
     * the output Uri that becomes croppedFile.
     */
    private void startCrop(Uri uri) {
        try {
            UCrop.Options options = new UCrop.Options();


            // Scale works on the scale tab and rotate on the rotate tab; the aspect-ratio tab
            // allows no gesture.
            options.setAllowedGestures(
                    UCropActivity.SCALE, // When 'scale'-tab active
                    UCropActivity.ROTATE, // When 'rotate'-tab active
                    UCropActivity.NONE  // When 'aspect ratio'-tab active
            );
            // Draws a circular dimmed overlay, while the saved crop is still the square set by
            // withAspectRatio.
            options.setCircleDimmedLayer(true);

            // Caps the decoded source size at 2000 pixels, which limits the memory used for large
            // camera photos.
            options.setMaxBitmapSize(2000);

            // A 1 by 1 grid draws no inner grid lines.
            options.setCropGridColumnCount(1);
            options.setCropGridRowCount(1);

            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);

            options.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
            options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            options.setToolbarWidgetColor(ContextCompat.getColor(getContext(), android.R.color.white));

            // Quality 100 keeps the most JPEG detail, at the cost of a larger upload file.
            options.setCompressionQuality(100);

            // Each crop writes to a fresh file from createImageFile; a 4:4 ratio gives a square,
            // for example 800 by 800.
            UCrop.of(uri, Uri.fromFile(ConversationIdHelper.createImageFile()))
                    .withAspectRatio(4, 4)
                    .withOptions(options)
                    .start(getContext(), this);
        } catch (Exception e) {
            // Any failure, including creating the output file, is caught here; the toast is
            // skipped once the fragment is detached.
            e.printStackTrace();
            if (getContext() != null)
                Toast.makeText(getContext(), "تعذر قص الصورة، الرجاء المحاولة مرة أخرى", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void initAvatarFile() {
        // Clears any earlier crop so a stale avatar is not uploaded.
        croppedFile = null;
        // Uses external storage only when it is mounted and falls back to the app's private files
        // directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            avatarFile = new File(Environment.getExternalStorageDirectory(), "avatar.jpg");
        } else {
            avatarFile = new File(getActivity().getFilesDir(), "avatar.jpg");
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so only one field error
     * shows at a time.
     */
    @Click(R.id.submitButton)
    protected void submitRegistration() {

        // Email and nickname are trimmed while the passwords are kept as typed, so spaces count in
        // the password comparison.
        String email = this.emailField.getText().toString().trim();
        String nickname = this.nicknameField.getText().toString().trim();
        String password = this.passwordField.getText().toString();
        String confirmPassword = this.confirmPasswordField.getText().toString();
        // Clears the errors left by the last attempt before checking again.
        this.emailField.setError(null);
        this.nicknameField.setError(null);
        this.passwordField.setError(null);
        this.confirmPasswordField.setError(null);


        if (TextUtils.isEmpty(email)) {
            this.emailField.setError("الحقل مطلوب");
            return;
        }

        // An address like name@example is checked against Android's EMAIL_ADDRESS pattern, not
        // against a server.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            this.emailField.setError("الرجاء ادخال اميل صحيحا");
            return;
        }

        if (TextUtils.isEmpty(nickname)) {
            this.nicknameField.setError("الحقل مطلوب");
            return;
        }


        if (TextUtils.isEmpty(password)) {
            this.passwordField.setError("الحقل مطلوب");
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            this.confirmPasswordField.setError("الحقل مطلوب");
            return;
        }

        // The comparison is case-sensitive and exact: "Pass" and "pass" do not match.
        if (!password.equals(confirmPassword)) {
            this.confirmPasswordField.setError("كلمة المرور غير متطابقة");
            return;
        }

        // The progress indicator is shown only after every check has passed.
        showProgress("جاري الارسال...");
        TypedFile typedAvatarFile = null;

        // With no cropped image, typedAvatarFile stays null and the request goes out without a
        // file.
        if (croppedFile != null) {

            String mPath = DateParser.resolvePath(croppedFile.getAbsolutePath());
            File file = new File(mPath);

            String extension = "";
            // The extension comes from the path, so "/dir/avatar.jpg" gives "jpg", and MimeTypeMap
            // turns that into "image/jpeg"; an unknown extension leaves mimeType null.
            extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
            String mimeType = null;

            if (extension != null) mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            typedAvatarFile = new TypedFile(mimeType, file);
        }

        // LinkedHashMap keeps the parameters in the order they are put.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("s_email", email);
        params.put("s_nickname", nickname);
        params.put("s_password", password);
        // The key is always present, with a null value when no avatar was cropped.
        params.put("file_avatar", typedAvatarFile);
        params.put("s_udid", ApiClient.getAndroidId());
        params.put("i_pns_type", "1");
        // String concatenation turns a null ID into the text "null" rather than omitting the
        // parameter.
        params.put("s_fcm_iid", "" + FirebaseInstanceId.getInstance().getId());
        // The push token is sent only when a non-empty one is stored in preferences.
        if (!TextUtils.isEmpty(PregnancyApp.prefs.pnsToken().get()))
            params.put("s_pns_token", "" + PregnancyApp.prefs.pnsToken().get());

        ApiClient.getService(UsersController.class)
                .registerUser(getSpiceManager(), params,
                        new ErrorRequestListener() {
                            @Override
                            public void reset() {
                                // Hides the progress shown before the request was sent.
                                RegisterFragment.this.hideProgress();
                            }

                            @Override
                            public void showError(SpiceException spiceException, Context tContext) {
                                super.showError(spiceException, tContext);
                            }

                            @Override
                            public void onRequestSuccess(Object result) {
                                BaseResponse baseResponse = (BaseResponse) result;

                                // Only a response that checkResponse accepts is treated as a
                                // success; the else branch maps the server's field errors.
                                if (BaseResponse.checkResponse(baseResponse, RegisterFragment.this.getContext(), true, false, null)) {
                                    TUser user = null;
                                    // Takes the first returned object as the new user; a missing
                                    // or empty list leads to the registration-problem toast.
                                    if (baseResponse.getObjects() != null && !baseResponse.getObjects().isEmpty())
                                        user = (TUser) baseResponse.getObjects().get(0);
                                    if (user != null) {
                                        // Both events are posted only after the session login
                                        // succeeds, clear first and reload second, and then the
                                        // activity is closed.
                                        if (UserSession.login(user)) {
                                            EventBus.getDefault().post(new ClearEvent());
                                            EventBus.getDefault().post(new ReloadEvent());
                                            RegisterFragment.this.getActivity().finish();
                                        } else {
                                            Toast.makeText(RegisterFragment.this.getContext(), "لم يتم التوثيق", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(RegisterFragment.this.getContext(), "حدثت مشكلة أثناء التسجيل , بامكانك المحاولة لاحقا", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Reads the server's errors map keyed by parameter name; each
                                    // check guards against a missing response, status or map.
                                    if (baseResponse != null && baseResponse.mResponseStatus != null && baseResponse.mResponseStatus.errors != null && !baseResponse.mResponseStatus.errors.isEmpty()) {
                                        // Fields without a server error get a null error, which
                                        // clears any earlier message.
                                        RegisterFragment.this.emailField.setError(baseResponse.mResponseStatus.errors.get("s_email") != null ? baseResponse.mResponseStatus.errors.get("s_email").getMessage() : null);
                                        RegisterFragment.this.passwordField.setError(baseResponse.mResponseStatus.errors.get("s_password") != null ? baseResponse.mResponseStatus.errors.get("s_password").getMessage() : null);
                                        RegisterFragment.this.nicknameField.setError(baseResponse.mResponseStatus.errors.get("s_nickname") != null ?  baseResponse.mResponseStatus.errors.get("s_nickname").getMessage() : null);

                                        // Errors for parameters that have no visible field are
                                        // shown as short toasts instead.
                                        if (baseResponse.mResponseStatus.errors.containsKey("file_avatar")){
                                            Toast.makeText(RegisterFragment.this.getContext(),""+baseResponse.mResponseStatus.errors.get("file_avatar").getMessage(),Toast.LENGTH_SHORT).show();
                                        }

                                        if (baseResponse.mResponseStatus.errors.containsKey("s_udid")){
                                            Toast.makeText(RegisterFragment.this.getContext(),""+baseResponse.mResponseStatus.errors.get("s_udid").getMessage(),Toast.LENGTH_SHORT).show();
                                        }

                                        if (baseResponse.mResponseStatus.errors.containsKey("i_pns_type")){
                                            Toast.makeText(RegisterFragment.this.getContext(),""+baseResponse.mResponseStatus.errors.get("i_pns_type").getMessage(),Toast.LENGTH_SHORT).show();
                                        }

                                        if (baseResponse.mResponseStatus.errors.containsKey("s_pns_token")){
                                            Toast.makeText(RegisterFragment.this.getContext(),""+baseResponse.mResponseStatus.errors.get("s_pns_token").getMessage(),Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        });
    }


    /**
     * The camera or gallery branch starts a crop; the crop result then arrives in a later call and
     * is handled by the block below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {



        // Any result other than cancelled counts as a photo, and avatarFile was set by
        // AvatarPickerListener before the camera started.
        if (requestCode == 2 && resultCode != Activity.RESULT_CANCELED) {
            Uri imageUri = Uri.fromFile(avatarFile);
            startCrop(imageUri);

        } else if (requestCode == 1) {

            // A cancelled pick returns no intent and ends here.
            if (intent == null) return;

            //from gallery
            Uri imageUri = intent.getData();
            startCrop(imageUri);
        }


        Activity activity = getActivity();
        // Only a completed crop updates the avatar; a cancelled crop changes nothing.
        if (resultCode != Activity.RESULT_CANCELED && requestCode == UCrop.REQUEST_CROP) {
            if (intent == null) return;
            final Uri resultUri = UCrop.getOutput(intent);
            if (resultUri != null) {
                avatarView.setImageURI(resultUri);
                // croppedFile points at the crop output, which is the file submitRegistration
                // uploads.
                croppedFile = new File(resultUri.getPath());
                String s = resultUri.getPath();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            if (intent == null) return;
            final Throwable cropError = UCrop.getError(intent);
            cropError.printStackTrace();
        }
    }
}
