/*
 * Contract for models that are validated against a Configuration and report their errors as a
 * String-to-String map.
 */
package us.cyvinia.dpd.interfaces;

import java.util.HashMap;

import us.cyvinia.dpd.models.Configuration;

public interface Validable {
    void validate(Configuration configuration);
    HashMap<String, String> getErrors();
}
