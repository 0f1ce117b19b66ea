package com.braveno;

import android.speech.RecognizerIntent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** T11: on the TV, the menu's search finds the stand-in's titles by typed text and by voice. */
public class TvSearchFindsTitlesByTextAndVoiceTest extends StartTest {
    @Test
    public void tvSearchFindsTitlesByTextAndVoice() throws Exception {
        paidUserOnTheTvHome();
        program.step("key dpad_up");
        program.waitFor("id:edit_search");
        // The remote's search key on the search row asks the speech recogniser; what is said is searched.
        program.step("key search");
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, program.leftTheApp.get(program.leftTheApp.size() - 1).getAction());
        program.step("speak Faro");
        program.waitFor("text:Resultados");
        assertEquals("Faro", ((android.widget.TextView) program.find("id:edit_search")).getText().toString());
        // Typed text, sent with the keyboard's search key: the focused result shows its title.
        program.step("type id:edit_search Ceniza");
        program.step("enter");
        program.waitFor("text:Hojas de Ceniza");
    }
}
