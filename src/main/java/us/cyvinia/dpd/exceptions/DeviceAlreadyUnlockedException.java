/*
 * Unchecked exception with no message, fields or constructors of its own.
 */
package us.cyvinia.dpd.exceptions;

public class DeviceAlreadyUnlockedException extends RuntimeException {
}
