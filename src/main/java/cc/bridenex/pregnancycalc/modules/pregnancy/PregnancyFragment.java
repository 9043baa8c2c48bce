package cc.bridenex.pregnancycalc.modules.pregnancy;

import app.events.SvgEnums;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import analytics.AnalyticsLogger;
import app.events.PregnancyApp;
import base.BaseFragment;
import calendar.CalendarConverter;
import hirondelle.date4j.DateTime;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.helpers.fireBase.RemoteConfig;
import cc.bridenex.pregnancycalc.helpers.googleAds.MediumBannerAd;
import cc.bridenex.pregnancycalc.utils.PregnancyWeekUtils;
import app.events.SvgEnums;
import cc.bridenex.pregnancycalc.utils.WeeksScrollView;
import app.content.PregnancyViewModel;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.transitionseverywhere.extra.Scale;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the current pregnancy week and lets the user browse the pregnancy weeks.
 * <p>
 * The fragment displays weekly details including:
 * <ul>
 * <li>Week progress and baby size comparison</li>
 * <li>Due date</li>
 * <li>Postpartum mode for tracking baby's age</li>
 * </ul>
 *
 * @see PregnancyViewModel
 */
@EFragment(R.layout.fragment_pregnancy)
public class PregnancyFragment extends BaseFragment {

	@ViewById(R.id.weeksScroll) WeeksScrollView weeksScroll;
	@ViewById(R.id.collapsing_toolbar) CollapsingToolbarLayout toolbarLayout;
	@ViewById(R.id.title_text) TextView titleText;
	@ViewById(R.id.subtitle_text) TextView subtitleText;
	@ViewById(R.id.age_text) TextView ageText;
	@ViewById(R.id.week_image) ImageView weekImageView;
	@ViewById(R.id.fruit_image) ImageView fruitImage;
	@ViewById(R.id.week_photo) SimpleDraweeView photoView;
	@ViewById(R.id.size_description) TextView descriptionText;
	@ViewById(R.id.current_pregnancy_week) TextView statusText;
	@ViewById(R.id.week_card_content) Group contentGroup;
	@ViewById(R.id.pregnancy_banner)MediumBannerAd bannerAd;
	@ViewById(R.id.pregnancy_action) TextView actionText;
	@ViewById(R.id.root_child_age) View childAgeView;
	@ViewById(R.id.destination_pregnancy_age) TextView bornPromptText;
	@ViewById(R.id.weekly_tip) TextView tipText;
	@ViewById(R.id.week_size) TextView fetusSizeText;
	@ViewById(R.id.due_date) TextView dateText;

	@ViewById(R.id.current_week_btn) View progressView;
	@ViewById(R.id.week_number_text) TextView currentWeekText;

	@ViewById(R.id.progress_bar) RoundCornerProgressBar progressBar;

	PregnancyViewModel viewModel;

	// Tracking state
	int lastWeek = 0;
	boolean idle = true;
	boolean suppressResume = false;

	public static final int DEFAULT_INDEX = 0;
	private boolean firstPass = false;


	/**
	 * Swaps between "Current Week" marker and "Browse" mode.
	 * <p>
	 * When the user scrolls away from the current week, we show the "Back to Week X" button
	 * (toggle on). Once they reach their current week, we hide it (toggle off).
	 *
	 * @param toggle true to show the "return to current week" marker
	 */
    static void toggleProgressView(PregnancyFragment fragment, boolean toggle) {
		// While a non-active state is shown, updateWeekState has set idle false, so the marker is
		// forced hidden whatever toggle asks for.
		if (!fragment.idle){
			fragment.progressView.setVisibility(View.INVISIBLE);
			return;
		}

		// Skip the initial state on first load
		if (!fragment.firstPass){
			// The flag is never reset here, so only the very first call on this instance is
			// swallowed and later calls animate normally.
			fragment.firstPass = true;
			return;
		}

		// Avoid redundant animations
		if ((toggle && fragment.progressView.getVisibility() == View.VISIBLE) ||
			(!toggle && fragment.progressView.getVisibility() == View.INVISIBLE)){
			return;
		}
		try {
			// The marker always shows the current week, not the week being viewed, because tapping
			// it leads back there.
			fragment.currentWeekText.setText("" + fragment.viewModel.getCurrentWeek());

			// Animate the swap with a scale transition
			TransitionSet transitionSet = new TransitionSet()
					.addTransition(new Scale(0f))
					.setInterpolator(new FastOutLinearInInterpolator());

			// The transition must begin before the visibility change so the scale animation
			// captures both the old and new states.
			TransitionManager.beginDelayedTransition(fragment.toolbarLayout, transitionSet);
			fragment.progressView.setVisibility(toggle ? View.VISIBLE : View.INVISIBLE);
		}catch (Exception e){
			e.printStackTrace();
			fragment.progressView.setVisibility(toggle ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Shows the details of an active pregnancy for the given week.
	 *
	 * @param week The week being viewed.
	 */
	final void showWeek(int week) {
		// The stopped and over states install click handlers on these same views, so they are
		// cleared here to keep stale actions out of the active state.
		contentGroup.setVisibility(View.VISIBLE);
		bornPromptText.setOnClickListener(null);
		actionText.setOnClickListener(null);

		try {
			// A failure while binding images or header texts is only logged, so the status,
			// progress and due date below still update.
			bindWeekDetails(week);
		} catch (Exception e) {
			e.printStackTrace();
		}

		descriptionText.setText(viewModel.getSizeComparison(week));

		statusText.setText(Html.fromHtml("أنت في الشهر <font color='" +
				viewModel.getAccentColor() + "'>" +
				PregnancyWeekUtils.getTrimesterName(viewModel.getCurrentWeek()) + "</font>"));


		actionText.setText(Html.fromHtml(viewModel.getWeeksAndDaysText()));
		progressBar.setProgress(viewModel.getProgressPercent());
		bornPromptText.setText(Html.fromHtml(viewModel.getRemainingText()));
		fetusSizeText.setText(viewModel.getFormattedDate());
		DateTime dueDate = viewModel.getDueWeekDate();
		// With the lunar preference on, the due date is converted before formatting. Either way it
		// is formatted with an English locale, whatever the device locale.
		dateText.setText(PregnancyApp.prefs.useLunarDates().get() ? CalendarConverter.toLunarDate(
				dueDate.getYear(), dueDate.getMonth(), dueDate.getDay()).format("YYYY/MM/DD", Locale.ENGLISH)
				: dueDate.format("YYYY/MM/DD", Locale.ENGLISH));
	}

	/**
	 * Binds the photo, the images, the header texts and the week drawable for the given week.
	 *
	 * @param week The reference week for all binding calculations.
	 */
	private void bindWeekDetails(int week) {
		photoView.setImageURI(UriUtil.getUriForResourceId(viewModel.getWeekValueMetric(week)));
		fruitImage.setImageResource(viewModel.getWeekValueImperial(week));
		// Clamps the scroll selection into 1..40. For example, 0 becomes 1 and 43 becomes 40.
		weeksScroll.selectWeek(week >= 1 && week <= 40 ? week : week > 40 ? 40 : 1);

		// Header text binding
		titleText.setText(viewModel.getLengthText(week));
		subtitleText.setText(viewModel.getWeightText(week));

		// Resource lookup for the week drawables; week 0 stands for the current week
		int imageWeek = week == 0 ? viewModel.getCurrentWeek() : week;
		// Only the drawables week3..week40 are used. Weeks below 3 or above 40 fall back to week3,
		// so week 2 and week 41 both show week3.
		weekImageView.setImageResource(viewModel.getApplication().getResources().getIdentifier("week" +
				(imageWeek < 3 || imageWeek > 40 ? 3 : imageWeek), "drawable",
				viewModel.getApplication().getPackageName()));

		tipText.setText(viewModel.getWeekTitle(week));
	}

	/**
	 * Handles the root state transitions based on "Due Date" vs "Today".
	 * <p>
	 * Includes these states:
	 * <ul>
	 * <li>Stopped: the user stopped the pregnancy calculation.</li>
	 * <li>Postpartum: Tracking baby's age after birth.</li>
	 * <li>Pregnancy over: the due date has passed and no birth date was entered.</li>
	 * <li>Active: Normal pregnancy week navigation.</li>
	 * </ul>
	 *
	 * @param week The week currently being viewed in the scroll view.
	 */
	final void updateWeekState(int week) {
		// Reset the visibility of the state views
		childAgeView.setVisibility(View.GONE);
		// Each branch below hides a different set of views, so all are reset first to keep one
		// state's hidden views from carrying into the next.
		actionText.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.VISIBLE);
		bornPromptText.setVisibility(View.VISIBLE);

		// idle stays true only in the active branch. Every other branch sets it false, which keeps
		// the back-to-current-week marker hidden.
		idle = true;

		// Handle manual stop-calculation state
		if (PregnancyApp.prefs.calculationStopped().get()){

			contentGroup.setVisibility(View.GONE);
			bornPromptText.setVisibility(View.GONE);

			statusText.setText("تم ايقاف حساب الحمل");
			actionText.setText("اضغطي هنا لاعادة الحساب حسب \n تاريخ اخر دورة");

			actionText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clearing the flag and re-running with the current week moves past the
					// stopped branch on the next pass.
					PregnancyApp.prefs.calculationStopped().put(false);
					updateWeekState(viewModel.getCurrentWeek());
				}
			});
			// Images and headers are still bound so the scroll selection and pictures stay in step
			// with the chosen week.
			bindWeekDetails(week);
			idle = false;
			return;
		}

		// Comparison based on local timezone to determine pregnancy completion
		int diff = DateTime.now(TimeZone.getDefault()).
				numDaysFrom(viewModel.getDueWeekDate());

		// Standard Active State
		if (diff >= 0){
			// A due date of today (diff 0) still counts as an active pregnancy.
			showWeek(week);
			return;
		}

		// Postpartum/Baby Age State
		contentGroup.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(PregnancyApp.prefs.birthDate().get())){
			childAgeView.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);
			bornPromptText.setVisibility(View.GONE);
			actionText.setVisibility(View.GONE);

			// The birth date string has the "YYYY-MM-DD" form written by DatePickedListener.
			int ageDiff = new DateTime(PregnancyApp.prefs.birthDate().get()).
					numDaysFrom(DateTime.today(TimeZone.getDefault()));

			// Up to 365 days the age is shown in days. From 366 on, years use a 365-day year, so
			// 400 days gives 1 year and 35 days.
			if (ageDiff < 366){
				ageText.setText("عمر طفلك " +  ageDiff + " يوم ");

			}else {
				ageText.setText("عمر طفلك " +  ageDiff / 365 + " سنة و" +
						ageDiff % 365 + "يوم");
			}


			bindWeekDetails(week);
			idle = false;
			return;


		}else {
			bornPromptText.setVisibility(View.VISIBLE);
			statusText.setText("لقد انقضت فترة الحمل");
		 	actionText.setText("- اضغطي هنا لتمديد فترة الحمل اسبوع آخر");

			// The listener keeps this week, so confirming the extension redisplays the same week.
			actionText.setOnClickListener(new ExtendPeriodClickListener(this, week));

			bornPromptText.setText(" - هل تمت الولادة ؟ اضغطي هنا لادخال تاريخ الولادة");
			bornPromptText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
					dialog.setTitle("تنويه");
					dialog.setMessage("سيتم حساب عمر طفلك من تاريخ ولادته , يمكنك اعادة ادخال تاريخ آخر دورة من صفحة الاعدادات للتراجع ");

					dialog.setButton(AlertDialog.BUTTON_POSITIVE, "موافق",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Calendar now = Calendar.getInstance();
									// The picker opens on today's date.
									DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickedListener(PregnancyFragment.this), now.get(Calendar.YEAR), now.
											get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
									datePickerDialog.setMaxDate(Calendar.getInstance());
									datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
								}
							});
					dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "الغاء الامر",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					dialog.show();
				}
			});
			bindWeekDetails(week);
			idle = false;
			return;
		}
	}


	@Override
	protected void setUpListeners() {
		// Week scroll listener updates the progress-bar visibility
		weeksScroll.setOnWeekSelectedListener(new WeeksScrollView.OnWeekSelectedListener() {
			@Override
			public void onWeekSelected(int week) {
				SvgEnums.trackEvent("screen_home_week_number_click");

				updateWeekState(week);
				// The marker is shown only when the tapped week differs from the current week.
				toggleProgressView(PregnancyFragment.this, week != viewModel.getCurrentWeek());

				// Interstitial ad trigger based on user engagement
				int adShowConditionCount = RemoteConfig.getInstance().mAdsConfig.getInterstitialFrequency();

				// The count is read before it is incremented. With a frequency of 5 the ad is
				// scheduled at counts 5, 10, …, which is the 6th and 11th tap, and count 0 never
				// triggers it.
				int counter = PregnancyApp.prefs.weekClickCount().get();
				if (counter > 0 && counter % adShowConditionCount == 0) {
					// InterstitialAdRunnable also sets suppressResume, so the resume after the ad
					// does not jump back to the current week.
					new Handler(Looper.myLooper()).postDelayed(new InterstitialAdRunnable(
							PregnancyFragment.this), 3000);
				}

				PregnancyApp.prefs.weekClickCount().put(counter + 1);
			}
		});


		// Scroll to the selected week shortly after setup
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// The view may be destroyed within the 300 ms delay, and the generated subclass
				// nulls weeksScroll in onDestroyView, hence the check.
				if(weeksScroll != null) weeksScroll.scrollToSelectedWeek();
			}
		}, 300);

		// Scroll observer handles showing the "back to current week" shortcut
		weeksScroll.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				int firstVisibleWeek = ((LinearLayoutManager) recyclerView.getLayoutManager()).
						findFirstVisibleItemPosition() + 1;

				int lastVisibleWeek = ((LinearLayoutManager) recyclerView.
						getLayoutManager()).findLastVisibleItemPosition() + 1;

				// The marker hides only when lastWeek (the current week recorded in onResume) is
				// inside the visible range and is also the selected week. In every other case it
				// shows.
				if (firstVisibleWeek <= lastWeek && lastWeek <= lastVisibleWeek){
					if (lastWeek != weeksScroll.getSelectedWeek()){
						toggleProgressView(PregnancyFragment.this, true);
					}else{
						toggleProgressView(PregnancyFragment.this, false);
					}
				}else {
					toggleProgressView(PregnancyFragment.this, true);
				}
			}
		});
	}

	@Override
	protected void initViewModel() {
		viewModel = new ViewModelProvider(this).get(PregnancyViewModel.class);
	}

	public void reloadBannerAd(){if (bannerAd != null) bannerAd.reload();}

	@Override
	public void onResume() {
		super.onResume();
		// Skip the refresh when returning from the gallery or an interstitial ad
		if (!suppressResume){
			// Hidden directly rather than through toggleProgressView, so there is no animation and
			// the first-pass skip is not used up.
			progressView.setVisibility(View.INVISIBLE);
			// lastWeek is what the scroll observer compares against the visible range.
			lastWeek = viewModel.getCurrentWeek();

			updateWeekState(viewModel.getCurrentWeek());
		}
		// Reset after every resume, so one suppression covers only a single return.
		suppressResume = false;
	}
}
