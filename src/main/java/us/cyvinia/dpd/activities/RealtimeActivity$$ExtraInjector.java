/*
 * Copies the required "configuration" extra from the source into RealtimeActivity's
 * package-private field. It throws IllegalStateException when the extra is absent.
 * Dart.inject(this) in RealtimeActivity.onCreate reaches this code.
 */
package us.cyvinia.dpd.activities;

import com.f2prateek.dart.Dart;

import us.cyvinia.dpd.models.Configuration;

public class RealtimeActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, RealtimeActivity target, Object source) {
    Object object;
    object = finder.getExtra(source, "configuration");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'configuration' for field 'configuration' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    target.configuration = (Configuration) object;
  }
}
