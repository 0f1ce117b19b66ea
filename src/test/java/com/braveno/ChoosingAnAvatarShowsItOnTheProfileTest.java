/*
 * Takes a paid user from Home through Settings into profile editing, opens the avatar picker,
 * picks one and checks the profile stored on the server rather than the screen.
 */
package com.braveno;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J14a: the avatar picker lists the stand-in's avatars, and the one chosen is saved on the profile. */
public class ChoosingAnAvatarShowsItOnTheProfileTest extends StartTest {
    @Test
    public void choosingAnAvatarShowsItOnTheProfile() throws Exception {
        String email = paidUserOnHome();
        program.step("tap text:AJUSTES");
        program.step("tap text:Editar perfil");
        program.step("tap id:item_profile_container");
        program.find("text:Elige un avatar");
        // The adapter's item count is checked rather than the rows on screen, so avatars scrolled
        // out of view still count toward the six.
        assertEquals(6, ((RecyclerView) program.find("id:recyclerview_avatars")).getAdapter().getItemCount());
        program.step("tap id:item_profile_image 2");
        program.step("tap text:Guardar");
        // Only the suffix of the stored avatar is matched, so any host or path before
        // img/avatar-2.png passes, and the profile checked is Ana's.
        assertTrue(server.store().profile(email, "Ana").get("avatar").getAsString().endsWith("img/avatar-2.png"));
    }
}
