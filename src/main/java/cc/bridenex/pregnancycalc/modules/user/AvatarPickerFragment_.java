/*
 * Wraps AvatarPickerDialog with view lookup and click wiring. onCreate registers this fragment as
 * the listener on its own notifier, and onCreateView keeps or inflates the content view.
 * onViewCreated then fires the notifier, so onViewChanged finds the hint, gallery and camera views
 * and attaches their handlers. internalFindViewById reads the stored content view, which
 * onDestroyView clears, so lookups return null between views. Instances come from builder(), which
 * hands its arguments bundle to the new fragment.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.bridenex.pregnancycalc.R;
import com.blankj.utilcode.util.PermissionUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AvatarPickerFragment_ extends AvatarPickerDialog implements BeanHolder, HasViews, OnViewChangedListener
{
	public static final int RESERVED;

	private View contentView;
	private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
	/**
	 * Beans stored by class; a second putBean with the same key replaces the first, and getBean on
	 * an absent key returns null.
	 */
	private final Map<Class<?>, Object> beans = new HashMap<>();

	static
	{
		RESERVED = 0;
	}

	@Override
	public <T> T getBean(Class<T> key)
	{
		return (T) beans.get(key);
	}

	@Override
	public <T extends View> T internalFindViewById(int id)
	{
		View view = this.contentView;
		return view == null ? null : view.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Installs this fragment's notifier only while super.onCreate runs, so the register call
		// attaches this listener to it; the previous notifier is then restored so outer code is
		// unaffected.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A view from the superclass wins; the picker layout is inflated only when the superclass
		// returns null, with attachToRoot false because the fragment's view is added by the
		// fragment manager.
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView == null)
		{
			contentView = inflater.inflate(R.layout.fragment_avatar_picker, container, false);
		}
		return contentView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Clearing both references makes internalFindViewById return null until a new view is
		// created, and drops the hint view along with the old hierarchy.
		contentView = null;
		hintView = null;
	}

	@Override
	public void onViewChanged(HasViews hasViews)
	{
		// Each lookup may return null when the layout lacks that view, and only the views that are
		// found get a click handler.
		hintView = (TextView) hasViews.internalFindViewById(R.id.hint);
		View galleryButton = hasViews.internalFindViewById(2131362525);
		View cameraButton = hasViews.internalFindViewById(2131361994);
		TextView hint = hintView;
		if (hint != null) {
			hint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tells the listener, if one is set, that picking was cancelled, then closes
					// the dialog either way.
					if (listener != null)
						listener.onCancelled();
					dismiss();
				}
			});
		}
		if (galleryButton != null) {
			galleryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// pick an existing image from the gallery
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					// Started from the fragment, so the result comes back to this fragment's
					// onActivityResult with request code 1.
					AvatarPickerFragment_.this.startActivityForResult(intent, 1);
				}
			});
		}
		if (cameraButton != null) {
			cameraButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// ask for the camera permission before taking a photo
					PermissionUtils.permission("CAMERA")
							.rationale(new RationaleHandler(AvatarPickerFragment_.this))
							.callback(new CameraPermissionCallback(AvatarPickerFragment_.this))
							.theme(new FullScreenThemeCallback(AvatarPickerFragment_.this))
							.request();
				}
			});
		}
		// Runs after hintView is assigned, so the visibility update acts on the freshly found
		// view.
		updateHintVisibility();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Firing here, after super.onViewCreated and after contentView is stored, is what runs
		// onViewChanged at a point where lookups succeed.
		onViewChangedNotifier.notifyViewChanged(this);
	}

	@Override
	public <T> void putBean(Class<T> key, T value)
	{
		beans.put(key, value);
	}

	public static FragmentBuilder_ builder()
	{
		return new FragmentBuilder_();
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AvatarPickerDialog>
	{
		@Override
		public AvatarPickerDialog build()
		{
			AvatarPickerFragment_ fragment = new AvatarPickerFragment_();
			// args is the bundle filled by the builder's argument setters.
			fragment.setArguments(args);
			return fragment;
		}
	}

}
