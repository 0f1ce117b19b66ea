package com.braveno;

import com.braveno.blimcore.data.managers.PlayContextManager;
import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.play_context.PlayContext;
import com.braveno.blimcore.network.HeadersInterceptor;
import com.braveno.blimcore.network.RequestBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.mobile.adapters.DynamicSearchRecyclerViewAdapter;
import com.braveno.mobile.adapters.StaticWidgetRecyclerViewAdapter;
import com.braveno.mobile.adapters.WidgetRecyclerViewAdapter;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import run.Program;
import stubs.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The program from its start, as a person uses it: Application, launcher, phone start-up, intro, log-in,
 * and where each kind of user lands, with the API stand-in on a free port. Each case is a class of its
 * own, so that each runs in a fresh process (surefire forks one for each class), as the app would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi", shadows = {stubs.host.GooglePlayServicesOnThePhone.class, stubs.host.WidevineOnThePhone.class, stubs.host.CastOnThePhone.class, stubs.host.CastOnThePhone.Sessions.class, stubs.host.CastOnThePhone.OneSession.class, stubs.host.CastOnThePhone.OneCastSession.class, stubs.host.CastOnThePhone.MediaOnTheDevice.class, stubs.host.ShortcutsOnThePhone.class, stubs.host.PlayStoreUpdatesOnThePhone.GenuineStore.class})
public abstract class StartTest {
    protected ApiServer server;
    protected final Program program = new Program();

    @Before
    public void startServer() {
        server = ApiServer.start(0);
        System.setProperty("blim.api.url", server.baseUrl());
        // The app's internet check reaches this machine, as it would reach the internet.
        System.setProperty("blim.internet.host", "127.0.0.1:" + java.net.URI.create(server.baseUrl()).getPort());
        // The store's billing service, offering the API's subscription packages; it sells nothing.
        stubs.host.PlayStoreBillingOnThePhone.install(new stubs.host.PlayStoreBillingOnThePhone(server.subscriptionPackages()));
        // The store's update service (offering no new version until a run puts one there) and its review service.
        stubs.host.PlayStoreUpdatesOnThePhone.install(new stubs.host.PlayStoreUpdatesOnThePhone());
        stubs.host.PlayStoreReviewsOnThePhone.install(new stubs.host.PlayStoreReviewsOnThePhone());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("blim.api.url");
        System.clearProperty("blim.internet.host");
    }

    /** An account on the server that the app hasn't seen: the app starts as for a new user. */
    protected String register() throws Exception {
        String email = "user-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        try (Response response = new OkHttpClient().newCall(new RequestBuilder()
                .getAccountRegistrationRequest("Ana", "Paz", "secret1", email, "google_play", "1")).execute()) {
            assertTrue(response.isSuccessful());
        }
        return email;
    }

    /** Only a test may make a user paid, by editing the account the server keeps. */
    protected void makePaid(String email) {
        server.store().accountByEmail(email).json.getAsJsonObject("package").addProperty("amount", "99.0");
    }

    /** Only a test may give an account the premium plan (downloads, live TV, no ads), as a purchase would. */
    /** The profile watched the title up to the position (seconds), as a player on another device reports it. */
    protected void watch(int assetId, int fileId, int position, int duration) throws Exception {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(2);
        PlayContextManager manager = new PlayContextManager();
        manager.createAssetPlayContext(assetId, fileId, new PlayContextManager.PlayContextCallback() {
            public void onSuccess(PlayContext context) {
                done.countDown();
                manager.updateAssetPlayContext(assetId, fileId, context.getUserStream().getStreamId(), "STOP",
                        duration, position, true, new PlayContextManager.PlayContextCallback() {
                            public void onSuccess(PlayContext updated) { done.countDown(); }
                            public void onFailure(BlimError error) { }
                        });
            }
            public void onFailure(BlimError error) { }
        });
        assertTrue(done.await(10, java.util.concurrent.TimeUnit.SECONDS));
    }

    protected void makePremium(String email) {
        makePaid(email);
        com.google.gson.JsonObject privilege = server.store().accountByEmail(email).json.getAsJsonObject("package")
                .getAsJsonArray("privileges").get(0).getAsJsonObject();
        privilege.addProperty("key", "premium");
        com.google.gson.JsonArray features = new com.google.gson.JsonArray();
        for (String feature : new String[]{"profile", "watchlist", "personalization", "admin_devices", "live_tv", "download", "free_ads"}) {
            features.add(feature);
        }
        privilege.add("features", features);
    }

    /** A paid account whose profile picked its titles before, logged in and on Home. */
    protected String paidUserOnHome() throws Exception {
        return userOnHome(false);
    }

    /** The same with the premium tier: every feature, and no ads. */
    protected String premiumUserOnHome() throws Exception {
        return userOnHome(true);
    }

    private String userOnHome(boolean premium) throws Exception {
        String email = register();
        if (premium) makePremium(email);
        else makePaid(email);
        server.store().personalize(email);
        logIn(email, "secret1");
        // What's new shows once, on the way in.
        program.waitFor("id:button_onboarding_continue").performClick();
        program.waitFor("text:Estrenos");
        return email;
    }

    /** A paid account that the TV kept from an earlier sign-in (as the app stores it), the TV started afresh: its menu. */
    protected String paidUserOnTheTvHome() throws Exception {
        return paidUserOnTheTvHome(register());
    }

    protected String paidUserOnTheTvHome(String email) throws Exception {
        makePaid(email);
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        new com.braveno.blimcore.data.managers.UserManager().login(RuntimeEnvironment.getApplication(), email, "secret1",
                new com.braveno.blimcore.data.managers.UserManager.UserCallback() {
                    public void onSuccess(String content) { done.countDown(); }
                    public void onFailure(BlimError error) { }
                });
        assertTrue(done.await(10, java.util.concurrent.TimeUnit.SECONDS));
        com.braveno.blimcore.data.managers.DataManager.getInstance().setUser(null);
        program.launchOnATv();
        program.waitFor("text:Inicio");
        return email;
    }

    /** On the paid TV home, the remote opens the series Puerto Escondido's details (the home's third title). */
    protected void seriesDetailsOnTheTv() throws Exception {
        paidUserOnTheTvHome();
        program.step("key dpad_right");
        program.step("key dpad_right");
        program.waitFor("text:Puerto Escondido");
        program.step("key dpad_center");
    }

    /** On a new TV, the intro's sign-up form with the name and password filled in, the e-mail still empty. */
    protected void tvSignUpFormFilled() throws Exception {
        program.launchOnATv();
        program.waitFor("id:button_intro_register");
        program.step("tap id:button_intro_register");
        program.waitFor("id:button_registration_ok");
        program.step("type id:edit_register_first_name Ana");
        program.step("type id:edit_register_family_name Ruiz");
        program.step("type id:edit_register_password secret12");
    }

    /** A registered account that hasn't paid, whose profile picked its titles before, logged in: the unpaid wall. */
    protected String unpaidUserLoggedIn() throws Exception {
        String email = register();
        server.store().personalize(email);
        logIn(email, "secret1");
        program.settle();
        return email;
    }

    /** The player's volume bar at half sets the phone's volume to half, and its mute button to none. */
    protected void volumeBarAndMuteSetTheVolume() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        program.act("touch id:seekbar_volume 0.5");
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC), 1);
        program.act("tap id:image_volume");
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Starts downloading La Ruta del Jaguar from its page, then opens Settings' Mis descargas, where it shows. */
    protected void downloadingInMyDownloads() {
        open("Estrenos", 103);
        program.act("tap id:download_button_layout");
        program.waitFor("text:Deteniendo");
        program.step("back");
        program.step("tap text:AJUSTES");
        program.step("tap text:Mis descargas");
        program.waitFor("text:La Ruta del Jaguar");
    }

    /** The titles of a row, found by the title shown above it. */
    protected List<Asset> row(String title) {
        RecyclerView.Adapter<?> adapter = list(title).getAdapter();
        return adapter instanceof WidgetRecyclerViewAdapter ? ((WidgetRecyclerViewAdapter) adapter).assets
                : ((StaticWidgetRecyclerViewAdapter) adapter).assets;
    }

    /** A TV comes up on the network; the introduction overlay is tapped away and the TV chosen from the cast button. */
    protected stubs.host.CastReceiverOnTheNetwork connectToTheTv() {
        program.act("cast appear");
        program.waitFor("text:Toca para ver en tu televisor");
        program.act("tap text:Estrenos");
        program.act("wait 1");
        program.step("tap id:media_route_button_1");
        program.step("tap text:Sala");
        assertTrue(stubs.host.CastOnThePhone.session().isConnected());
        return stubs.host.CastOnThePhone.receiver();
    }

    /** Taps the card of a title in a row, as a person does, and lets the app open the title's page. */
    protected void open(String row, int assetId) {
        tap(row, assetId);
        program.settle();
    }

    /** Taps the card of a title in a row. */
    protected void tap(String row, int assetId) {
        RecyclerView list = list(row);
        int position = ids(row(row)).indexOf(assetId);
        list.scrollToPosition(position);
        program.act("wait 0.5");
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_card).performClick();
    }

    /** A request of the app's, sent with the signed-in user's session as the app sends it; the body read as JSON. */
    protected JsonElement call(Request request) throws Exception {
        try (Response response = new OkHttpClient.Builder().addInterceptor(new HeadersInterceptor()).build()
                .newCall(request).execute()) {
            return JsonParser.parseString(response.body().string());
        }
    }

    private RecyclerView list(String title) {
        View list = program.find("text:" + title);
        while (!(list instanceof RecyclerView)) {
            ViewGroup parent = (ViewGroup) list.getParent();
            list = parent.getChildAt(parent.indexOfChild(list) + 1);
        }
        return (RecyclerView) list;
    }

    /** The titles a search list under the view shows, in order: the cards of its rows. */
    protected List<Integer> searchResults(String under) {
        RecyclerView list = searchList(program.find(under));
        List<Integer> ids = new ArrayList<>();
        if (list == null) return ids;
        DynamicSearchRecyclerViewAdapter adapter = (DynamicSearchRecyclerViewAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object content = adapter.getRows().get(i).getContent();
            if (content instanceof List) {
                for (Object item : (List<?>) content) ids.add(((Asset) item).getId());
            }
        }
        return ids;
    }

    private static RecyclerView searchList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof DynamicSearchRecyclerViewAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = searchList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The titles the stand-in finds for a search, in the order it gives them. */
    protected List<Integer> standInSearch(String query, String genre, String category) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement collection : call(new RequestBuilder().getSearchRequestV2(query, genre, category, 1, 1000))
                .getAsJsonObject().getAsJsonArray("data")) {
            for (JsonElement item : collection.getAsJsonObject().getAsJsonArray("items")) {
                ids.add(item.getAsJsonObject().get("id").getAsInt());
            }
        }
        return ids;
    }

    protected static List<Integer> ids(List<Asset> assets) {
        List<Integer> ids = new ArrayList<>();
        for (Asset asset : assets) ids.add(asset.getId());
        return ids;
    }

    /** A paid account with more profiles, each having picked its titles before, at the log-in's profile choice. */
    protected String paidUserChoosingAProfile(String... others) throws Exception {
        String email = register();
        makePaid(email);
        server.addProfiles(email, others);
        server.store().personalize(email);
        logIn(email, "secret1");
        program.waitFor("text:¿Quién está viendo?");
        return email;
    }

    protected void logIn(String email, String password) {
        program.launch();
        program.waitFor("id:button_onboarding_login");
        program.act("tap id:button_onboarding_login");
        program.waitFor("id:edit_login_mail");
        program.act("type id:edit_login_mail " + email);
        program.act("type id:edit_login_password " + password);
        program.act("tap id:button_login_blim");
    }
}
