/*
 * Builds the launch Intent for RealtimeActivity. configuration() is the only step and stores the
 * value under "configuration", the key the injector reads. It returns AllSet, whose build() copies
 * the collected bundle into the intent, so build is reachable only after the configuration is
 * given.
 */
package us.cyvinia.dpd.activities;

import android.content.Context;
import android.content.Intent;

import com.f2prateek.dart.henson.Bundler;

import us.cyvinia.dpd.models.Configuration;

public class RealtimeActivity$$IntentBuilder {
  private Intent intent;
  private Bundler bundler = Bundler.create();

  public RealtimeActivity$$IntentBuilder(Context context) {
    intent = new Intent(context, RealtimeActivity.class);
  }

  public RealtimeActivity$$IntentBuilder.AllSet configuration(
      Configuration configuration) {
    bundler.put("configuration", configuration);
    return new RealtimeActivity$$IntentBuilder.AllSet();
  }

  public class AllSet {
    public Intent build() {
      intent.putExtras(bundler.get());
      return intent;
    }
  }
}
