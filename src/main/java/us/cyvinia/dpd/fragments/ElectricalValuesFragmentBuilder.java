package us.cyvinia.dpd.fragments;

import android.os.Bundle;

import java.util.Objects;

import us.cyvinia.dpd.models.Configuration;

/**
 * Builds an ElectricalValuesFragment whose arguments hold a Configuration under the key
 * "configuration", which injectArguments later reads back.
 */
public final class ElectricalValuesFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public ElectricalValuesFragmentBuilder(Configuration configuration) {
    Objects.requireNonNull(configuration, "Argument 'configuration' must not be null.");
    mArguments.putParcelable("configuration", configuration);
  }

  public static ElectricalValuesFragment newElectricalValuesFragment(Configuration configuration) {
    return new ElectricalValuesFragmentBuilder(configuration)
        .build();
  }

  /**
   * Returns an {@linkplain android.os.Bundle Bundle} of all the parameters used to start this fragment.
   */
  public Bundle buildBundle() {
    // Returns a copy, so changes to the result do not reach this builder's arguments.
    return new Bundle(mArguments);
  }

  /**
   * Injects the arguments set on the supplied fragment into its fields.
   *
   * @param createdFragment The Fragment created from this builder, to be injected.
   */
  public static final void injectArguments(ElectricalValuesFragment createdFragment) {
    Bundle arguments = createdFragment.getArguments();

    if (arguments == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }

    // The key must be present even though its value is not checked, so a missing configuration
    // fails here rather than later.
    if (!arguments.containsKey("configuration")) {
      throw new IllegalStateException("required argument configuration is not set");
    }
    createdFragment.configuration = (Configuration) arguments.getParcelable("configuration");

  }

  /**
   * Creates an instance of {@link ElectricalValuesFragment} with the arguments that have been
   * set on this {@code ElectricalValuesFragmentBuilder}. The instance can be modified further by
   * the caller using the traditional setter methods for Fragments.
   */
  @SuppressWarnings("unchecked")
  public ElectricalValuesFragment build() {
    ElectricalValuesFragment fragment_ = new ElectricalValuesFragment();
    // The builder's own Bundle is handed over as-is, unlike buildBundle, which copies it.
    fragment_.setArguments(mArguments);
    return fragment_;
  }

  @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
  public  <F extends ElectricalValuesFragment> F build(F fragment_) {
    fragment_.setArguments(mArguments);
    return fragment_;
  }
}
