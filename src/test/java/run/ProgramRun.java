package run;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import com.braveno.blimcore.network.RequestBuilder;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import stubs.api.ApiServer;

/**
 * Runs the program as Android starts it, under Robolectric, with the API stand-in on a local port:
 * the Application, then the launcher activity, then each activity the app starts. After the start and
 * after each step of the file named by -Dsteps it prints what the screen shows and saves a screenshot
 * to target/run/. Steps, one a line: {@code tap id:NAME [N]}, {@code tap text:TEXT}, {@code type id:NAME TEXT},
 * {@code swipe TARGET left|right|up|down}, {@code touch TARGET FRACTION}, {@code network wifi|mobile|off},
 * {@code enter}, {@code back}, {@code wait SECONDS}, {@code push KEY=VALUE ...}, {@code notification TEXT}, and those
 * the README lists for links, the widget, shortcuts, Cast, web forms, the store, the clock and a TV's remote;
 * # starts a comment; the notifications shown are printed too. -Daccount=EMAIL:PASSWORD[:NAME,NAME] first
 * registers that account on the stand-in (with those further profiles), as the app's sign-up would, without
 * signing the app in. Not a test: surefire
 * runs it only by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi", shadows = {stubs.host.GooglePlayServicesOnThePhone.class, stubs.host.WidevineOnThePhone.class, stubs.host.CastOnThePhone.class, stubs.host.CastOnThePhone.Sessions.class, stubs.host.CastOnThePhone.OneSession.class, stubs.host.CastOnThePhone.OneCastSession.class, stubs.host.CastOnThePhone.MediaOnTheDevice.class, stubs.host.ShortcutsOnThePhone.class, stubs.host.PlayStoreUpdatesOnThePhone.GenuineStore.class})
public class ProgramRun {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(Integer.getInteger("port", 0));
        System.setProperty("blim.api.url", server.baseUrl());
        // The app's internet check reaches this machine, as it would reach the internet.
        System.setProperty("blim.internet.host", "127.0.0.1:" + java.net.URI.create(server.baseUrl()).getPort());
        // The store's billing service, offering the API's subscription packages; it sells nothing.
        stubs.host.PlayStoreBillingOnThePhone.install(new stubs.host.PlayStoreBillingOnThePhone(server.subscriptionPackages()));
        // The store's update service (offering no new version until a run puts one there) and its review service.
        stubs.host.PlayStoreUpdatesOnThePhone.install(new stubs.host.PlayStoreUpdatesOnThePhone());
        stubs.host.PlayStoreReviewsOnThePhone.install(new stubs.host.PlayStoreReviewsOnThePhone());
        String account = System.getProperty("account");
        if (account != null && account.contains(":")) {
            String[] parts = account.split(":", 3);
            try (Response response = new OkHttpClient().newCall(new RequestBuilder()
                    .getAccountRegistrationRequest("Ana", "Paz", parts[1], parts[0], "google_play", "1")).execute()) {
                System.out.println("== account " + parts[0] + ": " + response.code());
            }
            // EMAIL:PASSWORD:NAME,NAME gives the account those profiles too, none of them active here.
            if (parts.length > 2) server.addProfiles(parts[0], parts[2].split(","));
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Program program = new Program();
        if ("tv".equals(System.getProperty("device"))) program.launchOnATv();
        else program.launch();
        program.show("start");
        String steps = System.getProperty("steps");
        if (steps == null || steps.isEmpty()) return;
        for (String line : Files.readAllLines(new File(steps).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            program.step(line);
            program.show(line);
        }
    }
}
