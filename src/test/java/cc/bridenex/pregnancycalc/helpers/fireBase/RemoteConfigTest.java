package cc.bridenex.pregnancycalc.helpers.fireBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Remote feature flags: with no server reachable, the settings come from the xml defaults. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteConfigTest {

    @Test
    public void unreachableServerLeavesXmlDefaults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RemoteConfig config = RemoteConfig.getInstance();
        config.i_api_cache_skip_in_seconds = 0;
        config.i_mobile_verification_method = 0;
        config.b_new_label_enabled = 0;
        config.b_upload_error_to_storage = 0;
        RemoteConfig.AdsConfig ads = config.mAdsConfig;
        RemoteConfig.MessageConfig messages = config.mMessageConfig;

        RemoteConfig.init(app);
        // the fetch fails and its completion binds what is active: the defaults
        for (int i = 0; config.i_api_cache_skip_in_seconds == 0 && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(10, config.i_api_cache_skip_in_seconds);
        assertEquals(1, config.i_mobile_verification_method);
        assertEquals(1, config.b_new_label_enabled);
        assertTrue(config.isUploadErrorStorage());
        // the JSON settings are empty in the defaults, so the code's own objects stay
        assertSame(ads, config.mAdsConfig);
        assertSame(messages, config.mMessageConfig);
    }
}
