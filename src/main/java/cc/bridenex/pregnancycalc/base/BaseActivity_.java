/*
 * Adds view-change notification and a bean map to BaseActivity. onCreate installs this activity's
 * own notifier, and registers the activity as its listener, only while the base onCreate runs.
 * Each setContentView overload notifies that notifier after the layout is set, while onViewChanged
 * itself does nothing. The nested IntentBuilder_ builds intents for this class and starts them for
 * a result when it can.
 */
package cc.bridenex.pregnancycalc.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseActivity_ extends BaseActivity implements BeanHolder, HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> injectedBeans_ = new HashMap<Class<?>, Object>();

  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
    public IntentBuilder_(Context context) {
      super(context, BaseActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (context instanceof Activity) {
        // Only an Activity can receive a result; from any other context the intent is started
        // plainly and the request code is dropped.
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }
  }

  public BaseActivity_() {
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> beanClass) {
    // Returns null for a class that was never passed to putBean; a second putBean for the same
    // class replaces the first.
    return (T) injectedBeans_.get(beanClass);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    // Putting the previous notifier back means registrations made after this onCreate no longer go
    // to this activity's notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    injectedBeans_.put(beanClass, bean);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
  }}
