package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import cc.bridenex.pregnancycalc.db.tables.TLastComments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import storage.StorageProvider;

/** The ORMLite helper under a T* table, set up the way the app starts its storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {

    @Before
    public void setUp() {
        StorageProvider.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void lastCommentIsStoredAndOnlyRaised() throws Exception {
        assertNull(TLastComments.getDaoInstance().queryForId(41));

        TLastComments.updateComment(41, 10);
        assertEquals(10, TLastComments.getDaoInstance().queryForId(41).getL_last_comment());

        TLastComments.updateComment(41, 7);
        assertEquals(10, TLastComments.getDaoInstance().queryForId(41).getL_last_comment());

        TLastComments.updateComment(41, 12);
        assertEquals(12, TLastComments.getDaoInstance().queryForId(41).getL_last_comment());
    }
}
