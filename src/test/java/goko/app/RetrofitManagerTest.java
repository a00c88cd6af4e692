/*
 * Robolectric tests of each RetrofitManager request against one store stub that all tests of the
 * class share. Before each test the stub's base URL and a stored user are written and the
 * singleton is cleared, so getInstance builds a fresh manager. The call helper turns a callback
 * request into a blocking wait for the body, and each test then checks the stub's answer field by
 * field.
 */
package goko.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;

import goko.app.model.App;
import goko.app.model.Dev;
import goko.app.model.News;
import goko.app.rest.RetrofitCallBack;
import goko.app.rest.RetrofitManager;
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

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {

    /**
     * One Python process serves every test of the class, so whatever the stub records persists
     * between tests.
     */
    private static StoreStub stub;
    private RetrofitManager manager;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = new StoreStub();
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    /**
     * Runs before each test so every test starts from stored user 0 and a newly built manager.
     */
    @Before
    public void useStub() throws CustomException {
        manager = manager(0);
    }

    /**
     * Writes the preferences and clears the singleton, so the instance returned reads this userId.
     */
    private static RetrofitManager manager(int userId) throws CustomException {
        Context context = RuntimeEnvironment.getApplication();
        stub.use(context, userId);
        return RetrofitManager.getInstance(context);
    }

    /**
     * Bridges Retrofit's callback to a CompletableFuture: a 2xx or error response completes it
     * with the body (null on error), a failure completes it exceptionally, and get rethrows that
     * failure or times out after 10 seconds.
     */
    private static <T> T call(Consumer<RetrofitCallBack<T>> request) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        request.accept(new RetrofitCallBack<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                result.complete(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    /**
     * Reduces apps to their ids so pages can be compared as plain lists.
     */
    private static List<Integer> ids(List<App> apps) {
        return apps.stream().map(App::getId).toList();
    }

    @Test
    public void getInstanceThrowsOfflineAndSharesOneInstanceOnline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // While online, repeated getInstance calls return the instance built in useStub.
        assertSame(manager, RetrofitManager.getInstance(context));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Once the network is gone, getInstance throws instead of returning the cached instance.
        assertThrows(CustomException.class, () -> RetrofitManager.getInstance(context));
    }

    @Test
    public void getAppsFiltersSortsAndPages() throws Exception {
        Options options = new Options();
        options.setAppType(1);
        options.setDevice(2);
        options.setSortBy("rating");
        options.setSortOrder("desc");
        options.setAppIdLast(1);
        options.setMysqlLimit(2);
        options.setMysqlCountLimit(5);
        ContentApps page = call(cb -> manager.getApps(options, "en", cb));
        // Paging after app 1 with a limit of 2 gives apps 3 and 4, while the count of 5 follows
        // mysqlCountLimit.
        assertEquals(List.of(3, 4), ids(page.getApps()));
        assertEquals(5, page.getCount());
    }

    @Test
    public void getAppAnswersTheAppOrNotFound() throws Exception {
        ContentAppInfo info = call(cb -> manager.getApp(3, "en", cb));
        // An unknown id still gets a body, with success false, the message "app not found" and no
        // app.
        ContentAppInfo unknown = call(cb -> manager.getApp(99, "en", cb));
        assertEquals("car.pod", info.getApp().getPackageApp());
        assertEquals("Podcast player", info.getDescription());
        assertFalse(unknown.isSuccess());
        assertEquals("app not found", unknown.getMessage());
        assertNull(unknown.getApp());
    }

    @Test
    public void getCategoriesCountsAppsForTheDevice() throws Exception {
        ContentCategories categories = call(cb -> manager.getCategories(1, 0, 4, 0, "en", cb));
        // Compared in order, as name and count pairs.
        assertEquals(List.of("Navigation 2", "Audio 3", "Messaging 1"), categories.getCategories().stream()
                .map(c -> c.getName() + " " + c.getCount()).toList());
    }

    @Test
    public void getMainAnswersNewerNewsAndNewestAppsAndLogsItsValues() throws Exception {
        // The manager is expected to log the idNewsLast it sends, here 1.
        ContentMain main = call(cb -> manager.getMain(1, 1, "en", cb));
        // Only news newer than id 1 comes back.
        assertEquals(List.of(2, 3), main.getNews().stream().map(News::getId).toList());
        assertEquals(List.of(12, 7, 2), ids(main.getApps()));
        assertTrue(ShadowLog.getLogsForTag("CARSTORE").stream().anyMatch(log -> log.msg.equals("idNewsLast : 1")));
    }

    @Test
    public void addSuggestionRecordsANewPackageOnce() throws Exception {
        ContentSuggestion first = call(cb -> manager.addSuggestion("my.car.app", "car-1", "en", cb));
        // A second device suggesting the same package still gets "already suggested".
        ContentSuggestion again = call(cb -> manager.addSuggestion("my.car.app", "car-2", "en", cb));
        assertEquals("new", first.getMessage());
        assertEquals("already suggested", again.getMessage());
    }

    @Test
    public void getFavosAnswersTheListedApps() throws Exception {
        ContentApps favos = call(cb -> manager.getFavos("2,5", "en", cb));
        assertEquals(List.of(2, 5), ids(favos.getApps()));
    }

    @Test
    public void callsOfTheStoredUserSendItsId() throws Exception {
        // Rebuilds the manager with stored user 3; the calls below take no userId, and the stub
        // echoes 3 back.
        RetrofitManager manager = manager(3);
        ContentInfo favo = call(cb -> manager.setFavo(4, true, cb));
        ContentInfo notify = call(cb -> manager.setNotification(true, cb));
        JsonObject token = call(cb -> manager.setFcmToken("token-1", 60, cb));
        ContentStart start = call(cb -> manager.getStartInfo("car-1", 35, 1, "en", 10, cb));
        assertEquals("favos of user 3: [4]", favo.getMessage());
        assertEquals("notify of user 3: true", notify.getMessage());
        // The stub echoes userId, token and utc as a JSON object.
        assertEquals("{\"userId\":3,\"fcmToken\":\"token-1\",\"utc\":60}", token.toString());
        assertEquals(3, start.getUserId());
        assertEquals(2, start.getNewApps());
    }

    @Test
    public void sendAppsAnswersHowManyTheStoreHolds() throws Exception {
        // The two-argument App constructor leaves id and device at 0.
        List<App> apps = List.of(new App(1, "Radio", "car.radio"), new App(1, "Mine", "my.car.app"));
        JsonObject answer = call(cb -> manager.sendApps("car-1", apps, cb));
        // Of the two apps sent, the stub counts one as known.
        assertEquals("{\"apps\":2,\"known\":1}", answer.toString());
    }

    @Test
    public void getDevsAnswersTheDevelopersForTheDevice() throws Exception {
        ContentDevs devs = call(cb -> manager.getDevs(1, "en", cb));
        assertEquals(List.of(2, 7, 11), devs.getDevs().stream().map(Dev::getId).toList());
    }

    @Test
    public void getTranslationInfoFallsBackToEnglish() throws Exception {
        // Keys that have a German text come back translated, and the other keys fall back to
        // English.
        ContentTranslations translations = call(cb -> manager.getTranslationInfo("de", cb));
        assertEquals("Spiele", translations.getStrings().get("games"));
        assertEquals("Search", translations.getStrings().get("search"));
    }

    @Test
    public void getStartUserGivesADeviceOneUserId() throws Exception {
        ContentStart first = call(cb -> manager.getStartUser("car-7", 35, 1, "en", "Pixel", "2.0", cb));
        ContentStart again = call(cb -> manager.getStartUser("car-7", 35, 1, "en", "Pixel", "2.0", cb));
        ContentStart other = call(cb -> manager.getStartUser("car-8", 35, 1, "en", "Pixel", "2.0", cb));
        assertEquals(first.getUserId(), again.getUserId());
        // One device keeps one user id over repeated calls, and a second device gets a different
        // id.
        assertTrue(other.getUserId() != first.getUserId());
    }
}
