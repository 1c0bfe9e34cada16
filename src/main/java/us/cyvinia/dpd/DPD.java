/*
 * Application subclass that, when the app process starts, keeps the application Context and a
 * default Gson in static fields for the static getters. It then loads parameter and
 * supported-model data from raw resources and fills the configuration list from cache. The getters
 * return null until onCreate has run.
 */
package us.cyvinia.dpd;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import us.cyvinia.dpd.gavazzi.Parameters;
import us.cyvinia.dpd.gavazzi.SupportedModel;
import us.cyvinia.dpd.models.Configuration;

public class DPD extends Application {
    private static Context context;
    private static Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        gson = new GsonBuilder().create();
        // context and gson are assigned first, so anything initialize reaches through getContext
        // or getGson already sees them set.
        initialize();
    }

    public static Context getContext() {
        return context;
    }

    public static Gson getGson() {
        return gson;
    }

    public static void initialize() {
        Parameters.loadFromRaw();
        SupportedModel.loadFromRaw();
        Configuration.getConfigurations().fillFromCache();
    }

    public interface ResponseListener{
        void onErrorResponse();
    }
}
