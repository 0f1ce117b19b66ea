package com.braveno;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** T2/T7: a paid user already signed in on the TV starts on the home: the stand-in's menu, home page rows and a row's whole collection. */
public class TvSignedInStartShowsTheHomeMenuAndRowsTest extends StartTest {
    @Test
    public void tvSignedInStartShowsTheHomeMenuAndRows() throws Exception {
        paidUserOnTheTvHome();
        // The menu: search, the stand-in's TV menu less its live-TV (EPG) item, settings.
        List<String> menu = program.texts();
        assertTrue(menu.toString(), menu.containsAll(List.of("Buscar", "Inicio", "Peliculas", "Series", "Ajustes")));
        assertFalse(menu.toString(), menu.contains("TV en vivo"));
        // Right opens the home page: its rows under the widgets' titles.
        program.step("key dpad_right");
        program.waitFor("text:Recomendados");
        assertTrue(program.texts().toString(), program.texts().contains("Taxi a Medianoche"));
        // The banner row's last card, "view more", opens the widget's whole collection; back returns.
        for (int i = 0; i < 4; i++) program.step("key dpad_right");
        program.step("key dpad_center");
        program.waitFor("text:stage");
        program.step("key dpad_right");
        program.waitFor("text:Puerto Escondido");
        program.step("back");
        program.waitFor("text:Recomendados");
        // The Dramas row (10 titles, then "view more"): its grid pages on past the row's titles, to the 11th.
        for (int i = 0; i < 3; i++) program.step("key dpad_down");
        for (int i = 0; i < 10; i++) program.step("key dpad_right");
        program.step("key dpad_center");
        program.waitFor("text:El Faro del Norte");
        program.step("key dpad_down");
        program.step("key dpad_down");
        program.waitFor("text:Calles de Otono");
    }
}
