package com.braveno;

import android.speech.RecognizerIntent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** T11: on the TV, the menu's search finds the stand-in's titles by typed text and by voice. */
public class TvSearchFindsTitlesByTextAndVoiceTest extends StartTest {
    @Test
    public void tvSearchFindsTitlesByTextAndVoice() throws Exception {
        paidUserOnTheTvHome();
        program.step("key dpad_up");
        program.waitFor("id:edit_search");
        program.step("type id:edit_search Ceniza");
        program.step("enter");
        program.waitFor("text:Puertas de Ceniza");
        program.step("key dpad_right");
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, program.leftTheApp.get(program.leftTheApp.size() - 1).getAction());
        program.step("speak Faro");
        program.waitFor("text:El Faro del Norte");
    }
}
