/*
 * Retrofit declaration of the store's HTTP API. Each method builds a Call that a caller enqueues
 * with a callback, and each path is resolved against the base URL the Retrofit instance was built
 * with. Every method except sendApps is a GET whose arguments become query parameters; sendApps is
 * a form-encoded POST. Most calls carry gokoId, and the content calls carry a language code as
 * local.
 */
package goko.app.rest;

import com.google.gson.JsonObject;

import goko.app.restcontent.ContentAppInfo;
import goko.app.restcontent.ContentApps;
import goko.app.restcontent.ContentCategories;
import goko.app.restcontent.ContentDevs;
import goko.app.restcontent.ContentInfo;
import goko.app.restcontent.ContentMain;
import goko.app.restcontent.ContentStart;
import goko.app.restcontent.ContentSuggestion;
import goko.app.restcontent.ContentTranslations;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RestService {

    /**
     * The sixteen parameters from appType to mysqlCountLimit mirror the fields of Options; userId
     * and local are added per caller.
     */
    @GET("apps")
    Call<ContentApps> getApps(@Query("gokoId") int gokoId, @Query("appType") int appType, @Query("special") int special,
            @Query("specialOnly") boolean specialOnly, @Query("device") int device, @Query("categoryId") int categoryId,
            @Query("search") boolean search, @Query("searchText") String searchText, @Query("devId") int devId,
            @Query("price") int price, @Query("rating") int rating, @Query("ratingCount") int ratingCount,
            @Query("sortBy") String sortBy, @Query("sortOrder") String sortOrder, @Query("appIdLast") int appIdLast,
            @Query("mysqlLimit") int mysqlLimit, @Query("mysqlCountLimit") int mysqlCountLimit,
            @Query("userId") int userId, @Query("local") String local);

    /**
     * The answer extends ContentInfo, so an unknown id comes back with success false and a message
     * instead of an app.
     */
    @GET("app")
    Call<ContentAppInfo> getApp(@Query("appId") int appId, @Query("gokoId") int gokoId, @Query("local") String local);

    @GET("categories")
    Call<ContentCategories> getCategories(@Query("gokoId") int gokoId, @Query("type") int type,
            @Query("device") int device, @Query("special") int special, @Query("userId") int userId,
            @Query("local") String local);

    @GET("main")
    Call<ContentMain> getMain(@Query("gokoId") int gokoId, @Query("device") int device, @Query("userId") int userId,
            @Query("idNewsLast") int idNewsLast, @Query("local") String local);

    /**
     * Sending the same packageId a second time, even from another androidId, makes the stub answer
     * "already suggested" instead of "new".
     */
    @GET("suggestion")
    Call<ContentSuggestion> addSuggestion(@Query("packageId") String packageId, @Query("androidId") String androidId,
            @Query("gokoId") int gokoId, @Query("local") String local);

    /**
     * appIds is one string; RetrofitManagerTest's getFavos passes "2,5" and gets apps 2 and 5
     * back.
     */
    @GET("favos")
    Call<ContentApps> getAppsFavo(@Query("appIds") String appIds, @Query("gokoId") int gokoId,
            @Query("local") String local);

    /**
     * Unlike getStartUser this needs an existing userId, and its answer also fills newApps.
     */
    @GET("startinfo")
    Call<ContentStart> getStartInfo(@Query("userId") int userId, @Query("androidId") String androidId,
            @Query("gokoId") int gokoId, @Query("androidSdk") int androidSdk, @Query("versionCode") int versionCode,
            @Query("local") String local, @Query("lastAppId") int lastAppId);

    /**
     * The only start call without userId; the stub gives each androidId one fixed id, and a
     * different androidId gets a different one.
     */
    @GET("startuser")
    Call<ContentStart> getStartUser(@Query("androidId") String androidId, @Query("gokoId") int gokoId,
            @Query("androidSdk") int androidSdk, @Query("versionCode") int versionCode, @Query("local") String local,
            @Query("device") String device, @Query("density") String density);

    @GET("fcmtoken")
    Call<JsonObject> setFcmToken(@Query("userId") int userId, @Query("gokoId") int gokoId,
            @Query("fcmToken") String fcmToken, @Query("utc") int utc);

    @FormUrlEncoded
    @POST("sendapps")
    Call<JsonObject> sendApps(@Field("androidId") String androidId, @Field("gokoId") int gokoId,
            @Field("apps") String apps);

    @GET("devs")
    Call<ContentDevs> getDevs(@Query("gokoId") int gokoId, @Query("device") int device, @Query("local") String local);

    /**
     * The stub answers German with English texts for keys it has no translation for.
     */
    @GET("translation")
    Call<ContentTranslations> getTranslationInfo(@Query("gokoId") int gokoId, @Query("local") String local);

    /**
     * Boolean query values go out as "true" or "false".
     */
    @GET("notification")
    Call<ContentInfo> setNotification(@Query("gokoId") int gokoId, @Query("userId") int userId,
            @Query("notify") boolean notify);

    @GET("favo")
    Call<ContentInfo> setFavo(@Query("gokoId") int gokoId, @Query("userId") int userId, @Query("appId") int appId,
            @Query("setFavo") boolean setFavo);
}
