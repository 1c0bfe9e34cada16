/*
 * Keeps items sorted by a comparator or by their natural order, and mirrors them to Preferences as
 * a JSON array under a lowercased key. fill replaces the contents from a JSON array, sorts them
 * and saves them; fillFromCache appends whatever the cache holds. insert and delete keep the order
 * current. Lookups by id or UUID call getId or getUuid on the element class by reflection, and
 * elements are converted with the app's shared Gson.
 */
package us.cyvinia.dpd.utils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.cyvinia.dpd.DPD;

public class SortedList<T> extends ArrayList implements Serializable {
    private String key;
    /**
     * Transient, so Java serialization does not write it and a deserialized list has it null,
     * which reflection lookups and fromJSON depend on.
     */
    private transient Class<?> klass;
    private String route;

    private Comparator<T> comparator = null;

    public SortedList(final Class<?> klass, String route, String cacheKey) {
        this.klass = klass;
        this.route = route;
        // Lowercased, so cache keys that differ only in case share one Preferences entry.
        this.key = cacheKey.toLowerCase();
    }

    public SortedList(final Class<?> klass, String route, String cacheKey, Comparator comparator) {
        this(klass, route, cacheKey);

        this.comparator = comparator;
    }

    /**
     * Replaces an equal element or appends the new one, then re-sorts and returns the new
     * position: inserting b into [a, c] appends it, sorting gives [a, b, c], and 1 is returned.
     */
    public int insert(T result) {
        int index = indexOf(result);

        if (index == -1) add(result);
        else set(index, result);

        sort();

        return indexOf(result);
    }

    /**
     * Returns the index the element had before removal, or -1 if it was absent.
     */
    public int delete(T result) {
        int index = indexOf(result);

        remove(result);

        return index;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get(int index) {
        return (T) super.get(index);
    }

    public T findById(int id) {
        for (int i = 0; i < size(); i++) {
            Object object = get(i);
            try {
                // Reflection errors are printed and the scan moves on; getId must return an int or
                // an Integer for the cast to work.
                Method method = klass.getMethod("getId");
                int m_id = (int) method.invoke(object);

                if (m_id == id) {
                    return (T) object;
                }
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

    public T findByUUID(UUID uuid) {
        for (int i = 0; i < size(); i++) {
            Object object = get(i);
            try {
                Method method = klass.getMethod("getUuid");
                Object m_uuid = method.invoke(object);

                // A null UUID returned by getUuid throws NullPointerException, which is not caught
                // here.
                if (m_uuid.equals(uuid)) {
                    return (T) object;
                }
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

    public void fillFromCache() {
        String tmp = Preferences.get(key);
        DLog.w("CACHE", "CACHED JSON = " + Preferences.get(key));

        // An absent, empty or literal "null" cache value leaves the list as it is.
        if (tmp == null || tmp.isEmpty() || tmp.equals("null")) return;

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(Preferences.get(key));
        } catch(JSONException e) {
            e.printStackTrace();
        }

        // Unparsable cache content leaves the list untouched
        if (jsonArray == null) return;

        // Appends to the current contents without clearing or sorting; entries that fail to parse
        // are skipped.
        for (int i = 0 ; i < jsonArray.length(); i++) {
            try {
                add(fromJSON(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Objects that fail to parse are skipped, so the saved cache holds only the items that were
     * read.
     */
    public void fill(JSONArray jsonArray) {
        clear();

        for (int i = 0 ; i < jsonArray.length(); i++) {
            try {
                add(fromJSON(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        sort();
        saveToCache();
    }

    public void saveToCache() {
        Preferences.set(key, toJSONArray());
    }

    /**
     * Joins the elements' JSON with commas between items: three items give [x,y,z], and an empty
     * list gives [].
     */
    private String toJSONArray() {
        StringBuffer stringBuffer = new StringBuffer("[");
        for (int i = 0; i < size(); i++) {
            stringBuffer.append(toJSON(get(i)));
            if (i < size() - 1) stringBuffer.append(",");
        }

        return stringBuffer.append("]").toString();
    }

    /**
     * Calls the listener at once; no loading happens here.
     */
    public void fetch(final SortedListListener fetchListener) {
        fetchListener.onItemsFetched();
    }

    public T fromJSON(JSONObject jsonObject) {
        T t = (T) DPD.getGson().fromJson(jsonObject.toString(), klass);

        return t;
    }

    public String toJSON(T object) {
        return DPD.getGson().toJson(object);
    }

    public void sort() {
        // Without a comparator, the elements must implement Comparable, or sorting throws
        // ClassCastException.
        if (comparator == null) Collections.sort(this);
        else Collections.sort(this, this.comparator);
    }

    public interface SortedListListener extends DPD.ResponseListener {
        void onItemsFetched();
    }
}
