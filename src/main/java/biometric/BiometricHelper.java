package biometric;

import android.text.TextUtils;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Asks for the device's biometric check (androidx BiometricPrompt) on behalf of a fragment.
 */
public class BiometricHelper {
    private static final int AUTHENTICATORS = BiometricManager.Authenticators.BIOMETRIC_WEAK;

    private final Fragment fragment;

    public BiometricHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * True when the device has biometric hardware with an enrolled biometric.
     */
    public boolean canAuthenticate() {
        return BiometricManager.from(fragment.requireContext()).canAuthenticate(AUTHENTICATORS)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Shows the prompt; the outcome goes to callback on the main thread. crypto may be null.
     */
    public void authenticate(BiometricPromptConfig config, BiometricPrompt.AuthenticationCallback callback,
                             BiometricPrompt.CryptoObject crypto) {
        BiometricPrompt.PromptInfo.Builder info = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(config.title)
                .setNegativeButtonText(config.negativeButtonText)
                .setConfirmationRequired(config.confirmationRequired)
                .setAllowedAuthenticators(AUTHENTICATORS);
        if (!TextUtils.isEmpty(config.subtitle)) {
            info.setSubtitle(config.subtitle);
        }
        if (!TextUtils.isEmpty(config.description)) {
            info.setDescription(config.description);
        }
        BiometricPrompt prompt = new BiometricPrompt(fragment,
                ContextCompat.getMainExecutor(fragment.requireContext()), callback);
        if (crypto != null) {
            prompt.authenticate(info.build(), crypto);
        } else {
            prompt.authenticate(info.build());
        }
    }
}
