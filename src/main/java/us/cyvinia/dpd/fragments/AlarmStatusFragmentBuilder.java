/*
 * Stores a non-null Configuration in a Bundle under "configuration" and attaches that Bundle to a
 * new or supplied AlarmStatusFragment. injectArguments reads it back into the fragment's field,
 * and throws IllegalStateException when the arguments or the key are absent.
 */
package us.cyvinia.dpd.fragments;

import android.os.Bundle;

import java.util.Objects;

import us.cyvinia.dpd.models.Configuration;

/**
 * Argument builder for {@link AlarmStatusFragment}.
 */
public final class AlarmStatusFragmentBuilder {

	private final Bundle mArguments = new Bundle();

	/**
	 * Creates a builder for a {@link AlarmStatusFragment} that wraps the given parameters.
	 */
	public AlarmStatusFragmentBuilder(Configuration configuration) {
		// A null configuration fails here with NullPointerException, before anything is put in the
		// Bundle.
		Objects.requireNonNull(configuration, "Argument 'configuration' must not be null.");
		mArguments.putParcelable("configuration", configuration);
	}

	/**
	 * Create a new {@link AlarmStatusFragment} instance.
	 */
	public static AlarmStatusFragment newAlarmStatusFragment(Configuration configuration) {
		return new AlarmStatusFragmentBuilder(configuration)
			.build();
	}

	public Bundle buildBundle() {
		// Returns a copy, so changes to it do not reach mArguments. Both build methods pass
		// mArguments itself, though, so every fragment built from one builder shares that Bundle.
		return new Bundle(mArguments);
	}

	public static final void injectArguments(AlarmStatusFragment fragment) {
		Bundle args = fragment.getArguments();
		if (args == null) {
			throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
		}

		if (!args.containsKey("configuration")) {
			throw new IllegalStateException("required argument configuration is not set");
		}
		fragment.configuration = (Configuration) args.getParcelable("configuration");
	}

	public AlarmStatusFragment build() {
		AlarmStatusFragment fragment = new AlarmStatusFragment();
		fragment.setArguments(mArguments);
		return fragment;
	}

	/**
	 * Generic so that a subclass instance can be given the same arguments and returned with its
	 * own type.
	 */
	public <F extends AlarmStatusFragment> F build(F fragment) {
		fragment.setArguments(mArguments);
		return fragment;
	}
}
