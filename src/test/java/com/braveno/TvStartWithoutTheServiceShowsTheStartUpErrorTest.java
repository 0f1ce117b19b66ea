/*
 * With the server stopped, a TV launch stays on the start-up activity and shows the playback error
 * dialog with the start-up failure message.
 */
package com.braveno;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TvStartWithoutTheServiceShowsTheStartUpErrorTest extends StartTest {
    @Test
    public void tvStartWithoutTheServiceShowsTheStartUpError() {
        // Stopped before launch, so the app's first requests already fail.
        server.stop();
        program.launchOnATv();
        program.waitFor("text:Error de reproducción");
        assertEquals(com.braveno.tv.activities.InitActivity.class, program.current().getClass());
        assertTrue(program.texts().toString(), program.texts().stream().anyMatch(text -> text.startsWith("No pudimos iniciar la aplicación")));
    }
}
