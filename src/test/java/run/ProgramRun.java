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

import stubs.api.ApiServer;

/**
 * Runs the program as Android starts it, under Robolectric, with the API stand-in on a local port:
 * the Application, then the launcher activity, then each activity the app starts. After the start and
 * after each step of the file named by -Dsteps it prints what the screen shows and saves a screenshot
 * to target/run/. Steps, one a line: {@code tap id:NAME}, {@code tap text:TEXT}, {@code type id:NAME TEXT},
 * {@code back}, {@code wait SECONDS}; # starts a comment. Not a test: surefire runs it only by name
 * (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class ProgramRun {
    private ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start(Integer.getInteger("port", 0));
        System.setProperty("blim.api.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Program program = new Program();
        program.launch();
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
