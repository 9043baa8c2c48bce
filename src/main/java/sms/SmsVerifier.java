/*
 * Drives Firebase phone-number verification through one shared instance. startVerification stores
 * the listener and requests an SMS code. The callbacks built in getInstance record the
 * verification id and resend token, or sign in directly on auto-verification. verifyCode turns a
 * typed code into a credential, and SignInCompleteListener finishes the sign-in. startVerification
 * must run first, because sendVerificationCode and verifyCode read the listener it stores and the
 * id set by onCodeSent.
 */
package sms;

import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import app.events.PregnancyApp;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SmsVerifier {

    public FirebaseAuth auth;

    VerificationListener listener;
    String verificationId;

    /**
     * Created lazily. The callbacks read their state through this field, so they always act on the
     * listener most recently given to startVerification.
     */
    private static SmsVerifier instance;

    PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
    /**
     * Null until onCodeSent stores it. sendVerificationCode passes it to request a resend of the
     * code.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;

    public static SmsVerifier getInstance(FirebaseAuth ffAuth) {
        if (instance == null) {
            instance = new SmsVerifier();
            instance.auth = ffAuth;

            instance.callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                @Override
                public void onVerificationCompleted(PhoneAuthCredential credential) {
                    // Runs when Firebase verifies the number without a typed code, and signs in
                    // the same way verifyCode does.
                    SmsVerifier thisInstance = Objects.requireNonNull(instance);
                    thisInstance.listener.onStart();
                    thisInstance.auth.signInWithCredential(credential).addOnCompleteListener(new SignInCompleteListener(thisInstance));
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    Log.w("SmsVerification", "onVerificationFailed", e);
                    Objects.requireNonNull(instance);
                    instance.listener.hideLoading();
                    instance.listener.onError(e);
                }

                @Override
                public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                    super.onCodeSent(verificationId, token);
                    // This id is what verifyCode later pairs with the user's code.
                    instance.verificationId = verificationId;
                    instance.resendToken = token;
                    instance.listener.onCodeSent2();
                    instance.listener.hideLoading();
                }
            };


        }
        // Replaced on every call, so later requests use the most recent FirebaseAuth passed in,
        // while the callbacks stay those from the first call.
        instance.auth = ffAuth;
        return instance;
    }


    /**
     * Uses the same 60-second timeout as startVerification, but passes resendToken, which is still
     * null if no code has been sent.
     */
    public void sendVerificationCode() {
        listener.onStart();
        PhoneAuthProvider.getInstance(auth).verifyPhoneNumber(listener.getPhoneNumber(),
                60,
                TimeUnit.SECONDS,
                listener.getContext(),
                callbacks, resendToken);
    }



    public void verifyCode(String code) {
        // The credential is only as good as the verificationId stored by onCodeSent; before any
        // code is sent that id is still unset.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        listener.onStart();
        auth.signInWithCredential(credential).addOnCompleteListener(new SignInCompleteListener(this));
    }


    public void startVerification(VerificationListener listener) {
        this.listener = listener;
        // An empty phone number does nothing at all: no onStart call, no request and no loading
        // state.
        if (!listener.getPhoneNumber().isEmpty()) {
            // Sets Arabic as the language of Firebase's messages before the code is requested.
            auth.setLanguageCode("ar");
            listener.onStart();
            try {
                PhoneAuthProvider.getInstance(auth).verifyPhoneNumber(this.listener.getPhoneNumber(),
                        60,
                        TimeUnit.SECONDS,
                        this.listener.getContext(),
                        callbacks);
            } catch (Exception ex) {
                // Exceptions from the request are caught here and shown as a long toast on
                // the application context. The listener is told to hide loading.
                Toast.makeText(PregnancyApp.appContext, "حدث مشكلة اثناء التفعيل , من فضلك تأكد بأن هذا الجهاز يحتوي على بريد جوجل مسجل به", Toast.LENGTH_LONG).show();

                ex.printStackTrace();
                this.listener.hideLoading();
            }
        }
    }


    /**
     * Implemented by the screen that drives verification. getContext supplies the activity that
     * verifyPhoneNumber is tied to.
     */
    public interface VerificationListener {
        AppCompatActivity getContext();

        String getPhoneNumber();

        void onTokenReceived(String token, String verificationID);

        void onError(Exception e);

        void hideLoading();

        void onStart();

        void onCodeSent2();


    }
}
