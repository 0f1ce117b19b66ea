package com.braveno;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J14: from Settings, a profile renamed, one created (after the empty-name error) and the current one deleted, on the stand-in. */
public class CreatingEditingAndDeletingProfilesTest extends StartTest {
    @Test
    public void creatingEditingAndDeletingProfiles() throws Exception {
        String email = paidUserChoosingAProfile("Luis");
        program.step("tap text:Luis");
        program.waitFor("id:button_onboarding_continue").performClick();
        program.waitFor("text:Estrenos");
        program.step("tap text:AJUSTES");

        program.step("tap text:Editar perfil");
        program.step("type id:item_profile_edit_text Luis Paz");
        program.step("tap text:Guardar");
        assertEquals(Arrays.asList("Ana", "Luis Paz"), server.store().profileNames(email));

        program.step("tap text:Crear perfil");
        program.act("tap text:Guardar");
        program.act("wait 0.5");
        program.find("text:Escribe un nombre para el perfil");
        program.step("type id:item_profile_edit_text Sofia");
        program.step("tap text:Guardar");
        assertEquals(Arrays.asList("Ana", "Luis Paz", "Sofia"), server.store().profileNames(email));
        // Three profiles and the tile that adds another.
        assertEquals(4, ((RecyclerView) program.find("id:profiles_recycler_view")).getAdapter().getItemCount());

        program.step("tap text:Editar perfil");
        program.step("tap text:Eliminar perfil");
        program.step("tap text:SÍ");
        assertEquals(Arrays.asList("Ana", "Sofia"), server.store().profileNames(email));
        // The profile in use is gone: the app starts again, and Settings names one that exists.
        program.waitFor("text:Estrenos");
        program.step("tap text:AJUSTES");
        assertFalse(program.texts().contains("Luis Paz"));
        program.find("text:Ana");
    }
}
