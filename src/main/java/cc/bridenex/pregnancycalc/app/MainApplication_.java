/*
 * Sets PregnancyApp.prefs to a new MyPrefs_ for this application, then runs the base onCreate.
 */
package cc.bridenex.pregnancycalc.app;

import app.events.PregnancyApp;

public final class MainApplication_ extends PregnancyApp {

  @Override
  public void onCreate() {
    PregnancyApp.prefs = new MyPrefs_(this);
    super.onCreate();
  }
}
