/*
 * Builds one shared Retrofit client for the store REST service and wraps each endpoint in a method
 * that builds a call and runs it asynchronously. getInstance must be called first. It stores the
 * default SharedPreferences and the user id in static fields, refuses to go on without a network
 * connection, and creates the instance on first use. The constructor reads the base URL from those
 * preferences, so it depends on that order. Each endpoint method then queues its call and hands
 * the result to the caller's RetrofitCallBack.
 */
package goko.app.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import goko.app.Options;
import goko.app.model.App;
import goko.app.restcontent.ContentAppInfo;
import goko.app.restcontent.ContentApps;
import goko.app.restcontent.ContentCategories;
import goko.app.restcontent.ContentDevs;
import goko.app.restcontent.ContentInfo;
import goko.app.restcontent.ContentMain;
import goko.app.restcontent.ContentStart;
import goko.app.restcontent.ContentSuggestion;
import goko.app.restcontent.ContentTranslations;
import goko.app.util.CustomException;
import goko.app.util.Device;
import goko.app.util.LogHelper;
import goko.lib.Constant;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    /**
     * Created once per instance from the Retrofit proxy, and every endpoint method calls through
     * it.
     */
    private final RestService mRestService;
    /**
     * Reloaded from preferences on every getInstance call, with 0 when no id is stored. Methods
     * that send a user id use whatever value the last call loaded.
     */
    private static int userId;
    /**
     * Set by getInstance before the constructor reads the base URL from it. Constructing directly
     * before any getInstance call would find it null.
     */
    private static SharedPreferences preferences;
    /**
     * Created lazily by getInstance and then reused, so a later change to the stored base URL only
     * takes effect if this is null again.
     */
    public static RetrofitManager retrofitManager = null;
    public static Retrofit mRetrofit = null;

    public RetrofitManager() {
        // BODY level logs the full headers and bodies of every request and response.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .build();
        // Lenient parsing lets Gson accept JSON that strict parsing rejects, such as unquoted
        // names.
        Gson gson = new GsonBuilder().setLenient().create();
        // The base URL comes from the "baseUrl" preference, falling back to the built-in address.
        // Retrofit requires a base URL that ends in a slash, so a stored value must end in one
        // too.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(preferences.getString("baseUrl", "https://appstore.example/store/appinfo/v16/"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        mRestService = mRetrofit.create(RestService.class);
    }

    /**
     * Each call refreshes preferences and userId even when the instance already exists. The
     * connectivity check runs before creation, so when offline a CustomException is thrown and no
     * instance is created or returned.
     */
    public static RetrofitManager getInstance(Context context) throws CustomException {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        userId = preferences.getInt("userId", 0);
        if(!new Device(context).isConnectedToInternet()){
            throw new CustomException("not connected to internet");
        }
        if (retrofitManager == null) {
            retrofitManager = new RetrofitManager();
        }
        return retrofitManager;
    }

    /**
     * Every field of options is passed in a fixed order, together with the cached userId and the
     * locale string local.
     */
    public void getApps(Options options, String local, RetrofitCallBack<ContentApps> callBack) {
        // Every request sends Constant.GOKO_ID as its game id.
        Call<ContentApps> call = mRestService.getApps(Constant.GOKO_ID, options.getAppType(), options.getSpecial(),
                options.isSpecialOnly(),  options.getDevice(), options.getCategoryId(), options.isSearch(),
                options.getSearchText(), options.getDevId(), options.getPrice(), options.getRating(),
                options.getRatingCount(), options.getSortBy(), options.getSortOrder(),
                options.getAppIdLast(), options.getMysqlLimit(), options.getMysqlCountLimit(),
                userId, local);
        // enqueue sends the request off the calling thread and delivers the result to callBack, so
        // this method returns at once.
        call.enqueue(callBack);
    }

    public void getApp(int appId, String local, RetrofitCallBack<ContentAppInfo> callBack) {
        Call<ContentAppInfo> call = mRestService.getApp(appId, Constant.GOKO_ID, local);
        call.enqueue(callBack);
    }

    /**
     * The userId parameter shadows the static field, so this request sends the caller's value
     * rather than the stored one.
     */
    public void getCategories(int type, int userId, int device, int special, String local, RetrofitCallBack<ContentCategories> callBack) {
        Call<ContentCategories> call = mRestService.getCategories(Constant.GOKO_ID, type, device, special, userId, local);
        call.enqueue(callBack);
    }

    public void getMain(int device, int idNewsLast, String local, RetrofitCallBack<ContentMain> callBack) {
        Call<ContentMain> call = mRestService.getMain(Constant.GOKO_ID, device, userId, idNewsLast, local);
        // Logs the request parameters before the call is queued.
        LogHelper logHelper = new LogHelper();
        logHelper.info("local", local);
        logHelper.info("gokoId", String.valueOf(Constant.GOKO_ID));
        logHelper.info("userId", String.valueOf(userId));
        logHelper.info("idNewsLast", String.valueOf(idNewsLast));

        call.enqueue(callBack);
    }

    public void addSuggestion(String packageId, String androidId, String local, RetrofitCallBack<ContentSuggestion> callBack) {
        Call<ContentSuggestion> call = mRestService.addSuggestion(packageId, androidId, Constant.GOKO_ID, local);
        call.enqueue(callBack);
    }

    public void getFavos(String appIds, String local, RetrofitCallBack<ContentApps> callBack) {
        Call<ContentApps> call = mRestService.getAppsFavo(appIds, Constant.GOKO_ID, local);
        call.enqueue(callBack);
    }

    public void getStartInfo(String androidId, int androidSdk, int versionCode, String local, int lastAppId, RetrofitCallBack<ContentStart> callBack) {
        Call<ContentStart> call = mRestService.getStartInfo(userId, androidId, Constant.GOKO_ID, androidSdk, versionCode, local, lastAppId);
        call.enqueue(callBack);
    }

    /**
     * Unlike getStartInfo, this sends no user id; it sends device and density strings instead.
     */
    public void getStartUser(String androidId, int androidSdk, int versionCode, String local, String device, String density, RetrofitCallBack<ContentStart> callBack) {
        Call<ContentStart> call = mRestService.getStartUser(androidId, Constant.GOKO_ID, androidSdk, versionCode, local, device, density);
        call.enqueue(callBack);
    }

    public void setFcmToken(String fcmToken, int utc, RetrofitCallBack<JsonObject> callBack) {
        Call<JsonObject> call = mRestService.setFcmToken(userId, Constant.GOKO_ID, fcmToken, utc);
        call.enqueue(callBack);
    }

    /**
     * The whole list is serialized with a default Gson into one JSON string and sent as a single
     * parameter.
     */
    public void sendApps(String androidId, List<App> apps, RetrofitCallBack<JsonObject> callBack) {
        Gson gson = new Gson();
        String myApps = gson.toJson(apps);
        Call<JsonObject> call = mRestService.sendApps(androidId, Constant.GOKO_ID, myApps);
        call.enqueue(callBack);
    }

    public void getDevs(int device, String local, RetrofitCallBack<ContentDevs> callBack) {
        Call<ContentDevs> call = mRestService.getDevs(Constant.GOKO_ID, device, local);
        call.enqueue(callBack);
    }

    public void getTranslationInfo(String local, RetrofitCallBack<ContentTranslations> callBack) {
        Call<ContentTranslations> call = mRestService.getTranslationInfo(Constant.GOKO_ID, local);
        call.enqueue(callBack);
    }

    public void setNotification(boolean notify, RetrofitCallBack<ContentInfo> callBack) {
        Call<ContentInfo> call = mRestService.setNotification(Constant.GOKO_ID, userId, notify);
        call.enqueue(callBack);
    }

    /**
     * Sends the userId cached by the last getInstance call, along with the app id and the new
     * favourite state.
     */
    public void setFavo(int appId, boolean setFavo, RetrofitCallBack<ContentInfo> callBack) {
        Call<ContentInfo> call = mRestService.setFavo(Constant.GOKO_ID, userId, appId, setFavo);
        call.enqueue(callBack);
    }
}
