/*
 * Static helpers shared across the app: launching activities and system intents, filling spinners,
 * comparing dates, parsing numbers and list strings, showing toasts and the soft keyboard, and
 * converting between dp and pixels. Every method is stateless except randInt and randDouble, which
 * draw from the shared random field. String resources are looked up through DPD.getContext()
 * rather than through the Context passed in, so getString, the id-based toasts and the interval
 * error messages all depend on that global context being set. Validation helpers build on one
 * another: validateInterval checks with isWithinInterval and writes the text from
 * mustBeInBetweenErrorMsg into a caller-owned error map.
 */
package us.cyvinia.dpd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import us.cyvinia.dpd.DPD;
import us.cyvinia.dpd.R;
import us.cyvinia.dpd.widgets.HorizontalSpinnerWidget;

public class Utils {

    /**
     * Single generator shared by randInt and randDouble, so all random values in the process come
     * from one sequence.
     */
    public static Random random = new Random();

    /**
     * Always sets FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an existing instance
     * of cls in the task. Only the first Bundle in extras is attached, and any others are ignored.
     */
    public static void startActivity(Context context, Class<?> cls, Bundle... extras) {
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras.length > 0) intent.putExtras(extras[0]);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above, but the caller's flags replace the default instead of being
     * added to it.
     */
    public static void startActivity(Context context, Class<?> cls, int flags, Bundle... extras) {
        Intent intent = new Intent(context, cls);
        intent.setFlags(flags);
        if (extras.length > 0) intent.putExtras(extras[0]);
        context.startActivity(intent);
    }

    /**
     * Each initSpinner overload builds the same adapter from the list's labels and uses
     * item_spinner for both the closed view and the dropdown rows. Selection positions therefore
     * match label indexes in objects.
     */
    public static void initSpinner(Context context, Spinner spinner, StringMapped.StringMappedList objects) {
        ArrayAdapter<String> adapter =  new ArrayAdapter<String>(
                context,
                R.layout.item_spinner,
                objects.getLabels()
        );
        adapter.setDropDownViewResource(R.layout.item_spinner);
        spinner.setAdapter(adapter);
    }

    public static void initSpinner(Context context, Spinner spinner, IntMapped.IntMappedList objects) {
        ArrayAdapter<String> adapter =  new ArrayAdapter<String>(
                context,
                R.layout.item_spinner,
                objects.getLabels()
        );
        adapter.setDropDownViewResource(R.layout.item_spinner);
        spinner.setAdapter(adapter);
    }

    public static void initSpinner(Context context, HorizontalSpinnerWidget spinner, StringMapped.StringMappedList objects) {
        ArrayAdapter<String> adapter =  new ArrayAdapter<String>(
                context,
                R.layout.item_spinner,
                objects.getLabels()
        );
        adapter.setDropDownViewResource(R.layout.item_spinner);
        spinner.getSpinner().setAdapter(adapter);
    }

    public static void initSpinner(Context context, HorizontalSpinnerWidget spinner, IntMapped.IntMappedList objects) {
        ArrayAdapter<String> adapter =  new ArrayAdapter<String>(
                context,
                R.layout.item_spinner,
                objects.getLabels()
        );
        adapter.setDropDownViewResource(R.layout.item_spinner);
        spinner.getSpinner().setAdapter(adapter);
    }

    /**
     * getDefaultAdapter returns null on devices without NFC hardware, which is why the null check
     * comes before isEnabled.
     */
    public static boolean isNFCEnabled(Context c) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(c);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Needs at least one character, because substring(0, 1) throws on an empty string. Only the
     * first character is changed, so "aBC" becomes "ABC".
     */
    public static String upperFirst(String str) {
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * For "Hz" with asFloat, the stored value is read as tenths, so 505 becomes 50.5. Without
     * asFloat, and for every other unit, the int is returned unchanged as a float.
     */
    public static float getFormattedValueByUnit(int value, String unit, boolean asFloat) {
        switch (unit) {
            case "Hz":
                float floatValue = (float) value;
                return asFloat ? floatValue / 10 : floatValue;
            default:
                return value;
        }
    }

    /**
     * Compares calendar days only, using the default time zone. For example, the 10th at 23:00 is
     * before the 11th at 01:00, but two times on the same day give false.
     */
    public static boolean isBefore(Date currentDate, Date nextDate) {
        // Reset both days' time
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.setTime(currentDate);
        minCalendar.set(Calendar.HOUR_OF_DAY, 0);
        minCalendar.set(Calendar.MINUTE, 0);
        minCalendar.set(Calendar.SECOND, 0);
        minCalendar.set(Calendar.MILLISECOND, 0);

        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.setTime(nextDate);
        maxCalendar.set(Calendar.HOUR_OF_DAY, 0);
        maxCalendar.set(Calendar.MINUTE, 0);
        maxCalendar.set(Calendar.SECOND, 0);
        maxCalendar.set(Calendar.MILLISECOND, 0);

        return minCalendar.getTime().before(maxCalendar.getTime());
    }

    public static boolean hasHigherResolution(Activity activity, int densityDPI) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Strictly greater, so a display whose density equals densityDPI returns false.
        return metrics.densityDpi > densityDPI;
    }

    public static boolean isWithinInterval(int measure, int min, int max) {
        // Both bounds are inclusive, so min and max themselves pass.
        return (measure >= min) && (measure <= max);
    }

    public static String mustBeInBetweenErrorMsg(int min, int max, int unit_id) {
        // The pieces are joined with no space after the errors_interval text. For min 10, max 20
        // and a unit of "Hz", the result is that text followed by "10Hz", then the others_and
        // text, then "20Hz".
        String unit = getString(unit_id);
        return getString(R.string.errors_interval) + min + unit + " " + getString(R.string.others_and) +  " " + max + unit;
    }

    /**
     * Writes nothing when the value is in range. A failing value overwrites any earlier message
     * for the same fieldName.
     */
    public static void validateInterval(int actual, int min, int max, int unit_id, String fieldName, HashMap<String, String> errors) {
        if (!isWithinInterval(actual, min, max))
            errors.put(fieldName, mustBeInBetweenErrorMsg(min, max, unit_id));
    }

    /**
     * Splits on single spaces, so double spaces become empty words and are kept as extra spaces,
     * as in "hELLO  wORLD" becoming "Hello  World". If the first word is empty, as with an empty
     * string or a leading space, the result is "".
     */
    public static String titleize(String str) {
        StringBuilder builderStr = new StringBuilder();
        String[] words = str.split(" ");
        if (words[0].length() > 0) {
            builderStr.append(Character.toUpperCase(words[0].charAt(0)) + words[0].subSequence(1, words[0].length()).toString().toLowerCase());
            for (int i = 1; i < words.length; i++) {
                builderStr.append(" ");
                if (words[i].length() > 0) {
                    builderStr.append(Character.toUpperCase(words[i].charAt(0)) + words[i].subSequence(1, words[i].length()).toString().toLowerCase());
                }
            }
        }

        return builderStr.toString();
    }

    /**
     * Does nothing when no view has focus, because there is no window token to hide the keyboard
     * from.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, View view) {
        // Focus is requested first so the keyboard opens for this view. The view argument is not
        // passed to the manager itself.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void shortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, int message_id) {
        // The context argument only hosts the toast. The text is always resolved through
        // DPD.getContext().
        Toast.makeText(context, DPD.getContext().getString(message_id), Toast.LENGTH_SHORT).show();
    }

    public static void longToast(Context context, int message_id) {
        Toast.makeText(context, DPD.getContext().getString(message_id), Toast.LENGTH_LONG).show();
    }

    /**
     * Compares year and day-of-year in the default time zone, so any time on the current local
     * date counts.
     */
    public static boolean isToday(Date date) {
        Calendar today = Calendar.getInstance();
        Calendar compareDate = Calendar.getInstance();
        compareDate.setTime(date);

        return
                today.get(Calendar.YEAR) == compareDate.get(Calendar.YEAR) &&
                        today.get(Calendar.DAY_OF_YEAR) == compareDate.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * TimeUnit.convert truncates toward zero, so 36 hours gives 1. The result is negative when
     * finish is earlier than start.
     */
    public static long daysBetween(Date start, Date finish) {
        long diff = finish.getTime() - start.getTime();
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    public static String getString(int res) {
        return DPD.getContext().getString(res);
    }

    /**
     * ACTION_CALL dials immediately and needs the CALL_PHONE permission to have been granted.
     */
    public static void call(Context context, String phoneNo) {
        String uri = "tel:" + phoneNo;
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * Wraps the intent in a chooser with an empty title, so the user picks the mail app.
     */
    public static void sendEmail(Context context, String email) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",email, null));
        context.startActivity(Intent.createChooser(emailIntent, ""));
    }

    public static void openWebURL( Context context, String inURL ) {
        Uri uri = inURL.startsWith("http://") || inURL.startsWith("https://") ? Uri.parse(inURL) : Uri.parse("http://" + inURL);
        context.startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
    }

    /**
     * Expects a bracketed, comma-separated string such as "[1, 2, 3]". The first and last
     * characters are dropped without being checked. Null and "[]" both give an empty list, and a
     * non-numeric item throws NumberFormatException.
     */
    public static List<Integer> toListOfInt(String strList) {
        List<Integer> list = new ArrayList<Integer>();

        if (strList != null) {
            strList = strList.substring(1, strList.length()-1);
            if (!strList.isEmpty()) {
                String[] splittedList = strList.split(",");
                for (int i = 0; i < splittedList.length; i++)
                    list.add(Integer.parseInt(splittedList[i].trim()));
            }
        }

        return list;
    }

    public static int parseInt(String str) {
        // -1 is the failure value, so a caller cannot tell bad input from a real "-1".
        int ret = -1;

        try {
            ret = Integer.parseInt(str);
        } catch (NumberFormatException e) { }

        return ret;
    }

    public static float parseFloat(String str) {
        // -1f is the failure value, as in parseInt.
        float ret = -1f;

        try {
            ret = Float.parseFloat(str);
        } catch (NumberFormatException e) { }

        return ret;
    }

    public static Drawable getDrawable(Context context, int drawableResId) {
        return ContextCompat.getDrawable(context, drawableResId);
    }

    public static int randInt(int min, int max) {
        // The result lies in [min, max), with max excluded. For example, min 1 and max 4 give 1, 2
        // or 3.
        return (int) (random.nextDouble()*(max-min)) + min;
    }

    public static double randDouble(double min, double max) {
        return random.nextDouble()*(max-min) + min;
    }

    /**
     * Deletes depth-first, since a directory can only be removed once it is empty. The first child
     * that fails stops the walk and leaves the rest in place. Returns false for null or for a path
     * that is neither a file nor a directory.
     */
    public static boolean deleteDir(File dir) {
        boolean ret = true;

        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    ret =  false;
                    break;
                }
            }
            if (ret) ret = dir.delete();
        }else if(dir!= null && dir.isFile()){
            ret = dir.delete();
        }else {
            ret = false;
        }

        return ret;
    }

    public static boolean isSmallSize(Context context) {
        // DENSITY_HIGH is 240 dpi, so hdpi and lower-density screens count as small.
        return context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH;
    }

    public static boolean isEmpty(String str) {
        return (str == null || str.isEmpty());
    }

    /**
     * Elements are joined with no separator, so {1, 23} prints as "123".
     */
    public static String printIntArr(int[] arr) {
        StringBuilder ret = new StringBuilder();
        for (int i=0; i<arr.length; i++)
            ret.append(""+arr[i]);
        return ret.toString();
    }

    public static float dp2px(Context context, float dp) {
        // densityDpi divided by the 160 dpi baseline gives pixels per dp. For example, 480 dpi
        // gives a factor of 3, so 14dp becomes 42px.
        float physicalPixels = context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        return dp*physicalPixels;
    }

    public static float px2dp(Context context, float px) {
        float physicalPixels = context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        return px/physicalPixels;
    }

    public static boolean isInteger(float f) {
        // True when the fractional part is exactly zero, as for 3.0f but not 3.5f.
        return (f - (int)f) == 0;
    }

}
