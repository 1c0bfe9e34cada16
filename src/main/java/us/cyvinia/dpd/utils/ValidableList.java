/*
 * An ArrayList that also carries a field-to-message error map for the Validable interface, with
 * helpers that keep the list sorted. insert replaces an equal element or appends a new one, then
 * re-sorts and returns the element's new position. delete returns the element's old position.
 * findById finds elements by calling getId reflectively. Calling validate empties the error map,
 * and addError keeps only the first message for each field until the next validate.
 */
package us.cyvinia.dpd.utils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import us.cyvinia.dpd.interfaces.Identifiable;
import us.cyvinia.dpd.interfaces.Validable;
import us.cyvinia.dpd.models.Configuration;

public class ValidableList<T> extends ArrayList implements Validable {

    private HashMap<String, String> errors = new HashMap<>(); // String<field_name,error_msg>
    /**
     * When null, sort uses natural ordering, so the elements must be Comparable.
     */
    private Comparator<T> comparator = null;

    public Comparator<T> getComparator() {
        return comparator;
    }

    @Override
    public HashMap<String, String> getErrors() {
        return this.errors;
    }

    @Override
    public void validate(Configuration configuration) {
        this.errors.clear();
    }

    public void addError(String key_field, String msg) {
        if (!getErrors().containsKey(key_field))
            getErrors().put(key_field, msg);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get(int index) {
        return (T) super.get(index);
    }

    public T findById(int id) {
        for (int i = 0; i<size(); i++) {
            T t = get(i);
            try {
                // getId is invoked through Identifiable by reflection. Any of the three caught
                // exceptions is printed and the search moves on to the next element.
                if (((Integer) Identifiable.class.getMethod("getId").invoke(t)) == id)
                    return t;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public int insert(T t) {
        int idx = indexOf(t);
        // Equality is decided by equals, so an equal element is replaced in place instead of
        // duplicated.
        if (idx == -1) add(t);
        else set(idx, t);
        sort();
        // Index lookup is repeated after sorting because the element may have moved.
        return indexOf(t);
    }

    public int delete(T t) {
        // The index is taken before removal, so it is -1 when t is absent. remove then deletes
        // only the first equal element.
        int idx = indexOf(t);
        remove(t);
        return idx;
    }

    @SuppressWarnings("unchecked")
    public void sort() {
        if (getComparator() == null)
            Collections.sort(this);
        else
            Collections.sort(this, comparator);
    }

}
