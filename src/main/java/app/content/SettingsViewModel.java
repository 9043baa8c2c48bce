package app.content;

import androidx.lifecycle.ViewModel;

/**
 * The view model of the settings screen; it holds no state of its own.
 */
public class SettingsViewModel extends ViewModel {
}
