/*
 * Checks MultiRadioBtn, a RadioGroup built from a map of view id to label. populate creates one
 * RadioButton per entry, uses the map key as the button's id and checks the given default. A
 * listener attached after populate hears only later clicks. A second populate with an empty map
 * leaves the existing buttons in place.
 */
package cc.bridenex.pregnancycalc.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The segmented calendar selector of the due-date and settings screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiRadioBtnTest {

    @Test
    public void buildsOneButtonPerOptionAndReportsOnlyUserChanges() {
        MultiRadioBtn selector = new MultiRadioBtn(RuntimeEnvironment.getApplication(), null);
        // LinkedHashMap keeps insertion order, so child 0 carries the label of key 11.
        Map<Integer, String> options = new LinkedHashMap<>();
        options.put(11, "هجري");
        options.put(22, "ميلادي");
        final List<Integer> checked = new ArrayList<>();
        // as DueDateFragment does: the default is checked before the listener is attached
        selector.populate(options, 22, null);
        selector.setCheckedListener(new MultiRadioBtn.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checked.add(checkedId);
            }
        });

        assertEquals(2, selector.getChildCount());
        assertEquals("هجري", ((RadioButton) selector.getChildAt(0)).getText().toString());
        assertEquals(22, selector.getCheckedRadioButtonId());
        // The default was checked before setCheckedListener ran, so the list is still empty.
        assertEquals(0, checked.size());

        ((RadioButton) selector.findViewById(11)).performClick();
        assertEquals(11, selector.getCheckedRadioButtonId());
        // One click gives exactly one callback, and that callback carries the clicked button's id,
        // 11.
        assertEquals(1, checked.size());
        assertEquals(11, (int) checked.get(0));
    }

    @Test
    public void anEmptyMapKeepsTheButtons() {
        MultiRadioBtn selector = new MultiRadioBtn(RuntimeEnvironment.getApplication(), null);
        Map<Integer, String> options = new LinkedHashMap<>();
        options.put(11, "a");
        selector.populate(options, 11, null);
        // An empty map with default 0 does not clear the group, so the button from the first
        // populate stays.
        selector.populate(new LinkedHashMap<Integer, String>(), 0, null);
        assertEquals(1, selector.getChildCount());
    }
}
