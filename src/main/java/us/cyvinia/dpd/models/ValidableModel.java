/*
 * Gives models a lazily created map from field key to error message, plus helpers that check
 * presence, a numeric range or a list of allowed values. When a check fails, the helper stores a
 * localized message. A subclass overrides validate, calls super first so the map is cleared, then
 * runs the helpers. isValid calls validate and reports whether the map stayed empty, and only the
 * first error recorded for a key is kept.
 */
package us.cyvinia.dpd.models;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import us.cyvinia.dpd.DPD;
import us.cyvinia.dpd.R;
import us.cyvinia.dpd.interfaces.Validable;
import us.cyvinia.dpd.utils.DLog;
import us.cyvinia.dpd.utils.IntMapped;
import us.cyvinia.dpd.utils.Utils;
import us.cyvinia.materialseekbar.util.Range;

public abstract class ValidableModel implements Validable, Parcelable {
	
	/**
	 * Marked transient so Java serialization skips it; getErrors creates it on first access.
	 */
	private transient HashMap<String, String> errors;
		
	@Override
	public HashMap<String, String> getErrors() {
		// Created on demand, so getErrors never returns null and callers can add or clear without
		// a check.
		if(errors == null) {
			errors = new HashMap<String, String>();
		}
		return errors;
	}

	/**
	 * Main validation method to be overriden in subclasses. E.g.
	 * 
	 * 	if(fieldValue > 35)
	 *  {
	 *  	errors.put("fieldKey", "error message");
	 *  }
	 */
	@Override
	public void validate(Configuration config) {
		// Clearing first drops messages from the previous run. Without it, stale errors would
		// remain, and addError would refuse a new message for a key that already has one.
		getErrors().clear();
	}
	
	/**
	 * Validates that a field is not empty.
	 */
	protected void validatePresence(String keyField, String value) {
		// Null and the empty string both fail; a string of spaces passes.
		if(value == null || value.isEmpty()) {
			addError(keyField, DPD.getContext().getString(R.string.cant_be_blank));
		}
	}
	
	/**
	 * Validates measure in range.
	 */
	protected void validateInterval(String keyField, int measure, Range range, int unitId) {
		DLog.w("validate", "measure: " + measure + ", range: " + range.toString() + ", contains: " + range.contains(measure));
		if(!range.contains(measure)) {
			// The message shows the bounds as integers. For a Range from 10 to 50 it reads: the
			// interval text, 10 plus the unit, the lowercased "and" text, then 50 plus the unit.
			addError(keyField, mustBeInBetweenErrorMsg(range.getMin(), range.getMax(), unitId));
		}
	}
	
	/**
	 * Validates measure in range.
	 * @param measure in ints, 1/10 ^ 1
	 */
	protected void validateFloatInterval(String keyField, int measure, Range range, int unitId) {
		DLog.w("validate", "measure: " + measure + ", range: " + range.toString() + ", contains: " + range.contains(measure));
		if(!range.contains(measure)) {			
			// The measure and the range are in tenths, so the bounds are divided by 10 for the
			// message only. A range of 15 to 250 is shown as 1.5 and 25.0.
			addError(keyField, mustBeInBetweenErrorMsg(range.getMin() / 10f, range.getMax() / 10f, unitId));
		}
	}
	
	protected void validateOptions(String keyField, int value, ArrayList<IntMapped> options) {
		if(!isValueContained(value, options)) {
			addError(keyField, mustBeOneOfTheseValues(options));
		}
	}
	
	/**
	 * Linear scan over the options; with an empty list it returns false, so every value fails
	 * validateOptions.
	 */
	private boolean isValueContained(int value, ArrayList<IntMapped> options) {
		for(IntMapped im : options) {
			if(im.getValue() == value) {
				return true;
			}
		}
		return false;
	}

	public boolean isValid(Configuration config) {
		validate(config);
		return getErrors().isEmpty();
	}

	public void addError(String keyField, String errorMsg) {
		// The first error for a key wins, so the earliest check run in validate decides the
		// message shown.
		if(!getErrors().containsKey(keyField)) {
			getErrors().put(keyField, errorMsg);
		}
	}
	
	private String mustBeInBetweenErrorMsg(int min, int max, int unitId) {
		String unit = Utils.getString(unitId);
		return Utils.getString(R.string.errors_interval) + " " + min + unit + " " + 
				Utils.getString(R.string.others_and).toLowerCase() + " " + max + unit;
	}

	private String mustBeInBetweenErrorMsg(float min, float max, int unitId) {
		String unit = Utils.getString(unitId);
		return Utils.getString(R.string.errors_interval) + " " + min + unit + " " + 
				Utils.getString(R.string.others_and).toLowerCase() + " " + max + unit;
	}
	
	private String mustBeOneOfTheseValues(ArrayList<IntMapped> options) {
		// Starts from the lowercased "must be" text and appends each option's string, with the
		// "or" text between neighbours. Options A, B, C give the prefix, then A or B or C.
		StringBuffer sb = new StringBuffer(Utils.getString(R.string.errors_must_be).toLowerCase());
		for(int i = 0; i < options.size(); i++) {
			sb.append(options.get(i).getString());
			if(i < options.size() - 1) {
				sb.append(" " + Utils.getString(R.string.conjunctions_or) + " ");
			}
		}
		return sb.toString();
	}
}
