package com.braveno;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J38: the registered devices: a deletion cancelled, another device deleted, then this one, which signs out. */
public class RegisteredDevicesDeletesADeviceAndThisOneLogsOutTest extends StartTest {
    @Test
    public void registeredDevicesDeletesADeviceAndThisOneLogsOut() throws Exception {
        // The account signed up on another device before signing in here.
        String email = paidUserOnHome();
        assertEquals(2, server.store().sessionCount(email));
        program.step("tap text:AJUSTES");
        program.step("tap text:Ajustes");
        program.step("tap text:Dispositivos registrados");
        program.waitFor("text:robolectric robolectric");

        // The first row is the other device: swiped open, its deletion is cancelled, then confirmed.
        program.step("swipe id:layout_devices_list_item right");
        program.step("tap text:Eliminar");
        program.step("tap text:Cancelar");
        assertEquals(2, server.store().sessionCount(email));
        program.step("tap text:Eliminar");
        program.step("tap text:Eliminar");
        assertEquals(1, server.store().sessionCount(email));

        // Deleting this device ends its session and signs it out.
        program.step("swipe id:layout_devices_list_item right");
        program.step("tap text:Eliminar");
        program.step("tap text:Eliminar");
        assertEquals(0, server.store().sessionCount(email));
        program.waitFor("id:button_onboarding_login");
    }
}
