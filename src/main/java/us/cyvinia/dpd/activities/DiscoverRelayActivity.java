/*
 * Activity that adds nothing of its own beyond NFCInputOutputActivity.
 */
package us.cyvinia.dpd.activities;

public class DiscoverRelayActivity extends NFCInputOutputActivity{}
