/*
 * Forwards an incoming VIEW intent to the topic details screen, carrying over its data URI and
 * extras, and finishes itself in every case.
 */
package cc.bridenex.pregnancycalc.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cc.bridenex.pregnancycalc.modules.topic.TopicDetailsActivity_;

public class RedirectActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A null action makes equalsIgnoreCase return false, so an intent with no action is just
    // finished.
    if (Intent.ACTION_VIEW.equalsIgnoreCase(getIntent().getAction())) {
      TopicDetailsActivity_.IntentBuilder_ b = new TopicDetailsActivity_.IntentBuilder_(this);
      Intent i = b.get();
      i.setAction(Intent.ACTION_VIEW);
      i.setData(getIntent().getData());
      i.putExtras(getIntent());
      startActivity(i);
    }
    // Finishing removes this screen from the back stack, whatever the intent was.
    finish();
  }


}
