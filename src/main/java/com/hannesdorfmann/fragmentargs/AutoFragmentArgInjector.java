package com.hannesdorfmann.fragmentargs;

import us.cyvinia.dpd.fragments.AlarmStatusFragment;
import us.cyvinia.dpd.fragments.AlarmStatusFragmentBuilder;
import us.cyvinia.dpd.fragments.ElectricalValuesFragment;
import us.cyvinia.dpd.fragments.ElectricalValuesFragmentBuilder;

/**
 * Loaded by name from FragmentArgs.inject. Hands each fragment with arguments to its builder;
 * other targets are left untouched.
 */
public final class AutoFragmentArgInjector implements FragmentArgsInjector {

  @Override
  public void inject(Object target) {
    if (target instanceof AlarmStatusFragment) {
      AlarmStatusFragmentBuilder.injectArguments((AlarmStatusFragment) target);
    } else if (target instanceof ElectricalValuesFragment) {
      ElectricalValuesFragmentBuilder.injectArguments((ElectricalValuesFragment) target);
    }
  }
}
