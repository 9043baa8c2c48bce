package app.content;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Date;

/**
 * The state of the pregnancy-date screens (StarterActivity_, PregnancyDateActivity): the two
 * picked dates, the calendar the timelines show, the cycle length, and the chosen mode (which of
 * the two dates is used).
 */
public class PregnancyDateViewModel extends ViewModel {

    public final MutableLiveData<Date> firstDate = new MutableLiveData<>();
    public final MutableLiveData<Date> secondDate = new MutableLiveData<>();
    public boolean altCalendar;
    public boolean cycle28 = true;
    public int mode;
    public boolean useFirstDate = true;
}
