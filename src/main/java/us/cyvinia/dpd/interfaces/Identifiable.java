/*
 * Contract for objects that expose an int id.
 */
package us.cyvinia.dpd.interfaces;

public interface Identifiable {
    int getId();

}
