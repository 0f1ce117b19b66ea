package com.braveno;

import androidx.fragment.app.FragmentActivity;

import com.braveno.mobile.fragments.EpgUnregisteredFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * J32: a paid user's plan ends during the session (test code takes it off the stand-in's account). TV EN VIVO's account
 * check finds no plan, so the tab's next visit shows the gate, whose subscribe opens the plans and log-in the log-in form.
 */
public class TheLiveTvGateShowsWhenThePlanEndsDuringTheSessionTest extends StartTest {
    @Test
    public void theLiveTvGateShowsWhenThePlanEndsDuringTheSession() throws Exception {
        String email = paidUserOnHome();
        server.store().accountByEmail(email).json.remove("package");
        program.step("tap text:TV EN VIVO");
        program.find("text:Noticias 24");
        program.step("tap text:INICIO");
        program.step("tap text:TV EN VIVO");
        assertEquals(EpgUnregisteredFragment.class, ((FragmentActivity) program.current()).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_main_container).getClass());

        program.step("tap text:Suscríbete");
        program.find("text:Continuar con Premium por $99 MXN");
        program.step("back");
        program.step("tap text:Iniciar sesión");
        program.find("id:edit_login_mail");
    }
}
