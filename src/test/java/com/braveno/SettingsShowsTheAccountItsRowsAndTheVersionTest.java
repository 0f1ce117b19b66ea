package com.braveno;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J36: the settings screen: the account, its profiles, the rows and the app's version. */
public class SettingsShowsTheAccountItsRowsAndTheVersionTest extends StartTest {
    @Test
    public void settingsShowsTheAccountItsRowsAndTheVersion() throws Exception {
        String email = paidUserOnHome();
        program.step("tap text:AJUSTES");
        for (String text : new String[]{email, "Mis descargas", "Mi lista", "Ajustes", "Ayuda", "Contacto",
                "Aviso de privacidad", "Términos y condiciones", "Cerrar sesión", "Versión 4.0.15"}) {
            program.find("text:" + text);
        }
        // The account's one profile, then the tile that adds another.
        assertEquals(2, ((RecyclerView) program.find("id:profiles_recycler_view")).getAdapter().getItemCount());
        program.find("text:Crear perfil");
    }
}
