/*
 * Subclass of PregnancyFragment that binds its views and clicks. onCreate registers this object
 * with its own OnViewChangedNotifier, onCreateView inflates the layout when the base returns none,
 * and onViewCreated fires that notifier so onViewChanged looks up every @ViewById field by id.
 * onViewChanged then attaches click handlers to the photo, the current-week button and the fruit
 * image, and only after all of that calls afterViews. onDestroyView nulls the root and every view
 * field. PregnancyFragmentBuilder creates instances of this subclass, not of the base.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.events.PregnancyApp;
import analytics.AnalyticsLogger;
import app.content.PregnancyViewModel;

import com.facebook.common.util.UriUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PregnancyFragmentGenerated extends PregnancyFragment implements BeanHolder, HasViews, OnViewChangedListener {

	public static final int DEFAULT_INDEX2 = 0;

	private View rootView;

	private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

	private final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();

	@Override
	public <T> T getBean(Class<T> beanClass) {
		// Unchecked cast keyed by class; a class never passed to putBean gives null.
		return (T) beanMap.get(beanClass);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView has run or after onDestroyView has cleared rootView, so
		// every caller must handle null.
		return (T) (rootView == null ? null : rootView.findViewById(id));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The swap makes the registration below, and any made during the base onCreate, land in
		// this fragment's own notifier; restoring the previous one afterwards leaves the shared
		// static slot as it was.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// When the base supplies no view, the layout is inflated without attaching it; the
		// container only provides layout parameters.
		if (rootView == null) {
			rootView = inflater.inflate(cc.bridenex.pregnancycalc.R.layout.fragment_pregnancy, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling lets the view tree be collected while the fragment object survives; code that
		// runs later, such as the base's 300 ms scroll runnable, must check for null as that one
		// does.
		rootView = null;
		weeksScroll = null;
		toolbarLayout = null;
		titleText = null;
		subtitleText = null;
		ageText = null;
		weekImageView = null;
		fruitImage = null;
		photoView = null;
		descriptionText = null;
		statusText = null;
		contentGroup = null;
		bannerAd = null;
		actionText = null;
		childAgeView = null;
		bornPromptText = null;
		tipText = null;
		fetusSizeText = null;
		dateText = null;
		progressView = null;
		currentWeekText = null;
		progressBar = null;
	}

	@Override
	public void onViewCreated(final android.view.View view, final android.os.Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires the notifier registered in onCreate, which calls onViewChanged on this object now
		// that rootView can be searched.
		viewChangedNotifier.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		weeksScroll = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.weeksScroll);
		toolbarLayout = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.collapsing_toolbar);
		titleText = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.title_text);
		subtitleText = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.subtitle_text);
		ageText = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.age_text);
		weekImageView = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.week_image);
		fruitImage = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.fruit_image);
		photoView = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.week_photo);
		descriptionText = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.size_description);
		statusText = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.current_pregnancy_week);
		contentGroup = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.week_card_content);
		bannerAd = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.pregnancy_banner);
		actionText = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.pregnancy_action);
		childAgeView = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.root_child_age);
		bornPromptText = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.destination_pregnancy_age);
		tipText = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.weekly_tip);
		fetusSizeText = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.week_size);
		dateText = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.due_date);
		progressView = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.current_week_btn);
		currentWeekText = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.week_number_text);
		progressBar = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.progress_bar);
		{
			// internalFindViewById gives null if the id is absent, so the listener is attached
			// only when the view exists.
			View view = internalFindViewById(cc.bridenex.pregnancycalc.R.id.week_photo);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Switch to the other image set and reload the week images
						PregnancyApp.prefs.altImages().put(!PregnancyApp.prefs.altImages().get());
						// Both images are reloaded for the selected week, not the current week, so
						// the week on screen stays the same.
						photoView.setImageURI(UriUtil.getUriForResourceId(viewModel.getWeekValueMetric(weeksScroll.getSelectedWeek())));
						fruitImage.setImageResource(viewModel.getWeekValueImperial(weeksScroll.getSelectedWeek()));
					}

				}
				);
			}
		}
		{
			View view = internalFindViewById(cc.bridenex.pregnancycalc.R.id.current_week_btn);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						AnalyticsLogger.logEvent("screen_home_current_week_click", new HashMap<>());
						// Halts any scroll still in motion before the delayed runnable redraws and
						// selects the current week.
						weeksScroll.stopScroll();
						new Handler(Looper.getMainLooper()).postDelayed(new CurrentWeekRunnable(PregnancyFragmentGenerated.this), 100L);
					}

				}
				);
			}
		}
		{
			View view = internalFindViewById(cc.bridenex.pregnancycalc.R.id.fruit_image);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						AnalyticsLogger.logEvent("screen_home_week_image_click", new HashMap<>());
						// Clamp the selected week to 1..40
						int selectedWeek = weeksScroll.getSelectedWeek();
						// Traced: a selected week of 12 stays 12; 45 fails both tests and keeps
						// 40; 0 fails the first test but passes the second and becomes 1.
						int week = 40;
						if (selectedWeek >= 1 && weeksScroll.getSelectedWeek() <= 40) {
							week = weeksScroll.getSelectedWeek();
						} else if (weeksScroll.getSelectedWeek() <= 40) {
							week = 1;
						}
						// The alternate or the default map is chosen by the same preference that
						// the photo tap toggles.
						Map<Integer, Integer> images = PregnancyApp.prefs.altImages().get()
								? PregnancyViewModel.ALT_WEEK_IMAGES : PregnancyViewModel.WEEK_IMAGES;
						new GalleryViewerActivity_.IntentBuilder_(getActivity()).withSourceId(images.get(week)).start();
						// Set after the gallery starts, so the fragment's onResume on return skips
						// its redraw and keeps the browsed week.
						suppressResume = true;
					}

				}
				);
			}
		}
		afterViews();
	}

	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		// A second bean of the same class replaces the first.
		beanMap.put(beanClass, bean);
	}

	public static class PregnancyFragmentBuilder extends FragmentBuilder<PregnancyFragmentBuilder, PregnancyFragment> {

		@Override
		public PregnancyFragment build() {
			// Building the generated subclass is what makes the binding above run; args are the
			// arguments collected by FragmentBuilder.
			PregnancyFragment fragment_ = new PregnancyFragmentGenerated();
			fragment_.setArguments(args);
			return fragment_;
		}

	}

}
