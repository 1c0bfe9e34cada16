/*
 * Stores any object in a Bundle by wrapping it with Parcels.wrap into a Parcelable, and restores
 * it with Parcels.unwrap under the same key.
 */
package com.hannesdorfmann.fragmentargs.bundler;

import android.os.Bundle;
import android.os.Parcelable;

import org.parceler.Parcels;

/**
 * An argsbundler that uses Parcels.unwrap() and Parcels.wrap()
 */
public class ParcelerArgsBundler implements ArgsBundler<Object> {
	@Override public void put(String key, Object value, Bundle bundle) {
		Parcelable parcel = Parcels.wrap(value);
		bundle.putParcelable(key, parcel);
	}

	/**
	 * V is inferred from the caller's assignment, so a mismatched target type fails there with a
	 * ClassCastException.
	 */
	@Override public <V> V get(String key, Bundle bundle) {
		Parcelable parcel = bundle.getParcelable(key);
		return Parcels.unwrap(parcel);
	}
}
