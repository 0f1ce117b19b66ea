package com.braveno;

import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.braveno.mobile.activities.AssetActivity;
import com.braveno.mobile.fragments.BlimPlayerFragment;
import com.google.android.exoplayer2.SimpleExoPlayer;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J27: while an episode waits for its licence, the bar seeks, skip intro jumps past the intro,
 * the volume bar and mute set the volume, the audio and subtitle choice opens, the next episode
 * starts from the end of this one, a tap on the video hides and shows the controls, and the title goes back.
 */
public class PlayerControlsActOnThePlayerTest extends StartTest {
    @Test
    public void playerControlsActOnThePlayer() throws Exception {
        // A premium account has no ads, whose breaks a seek would land on first.
        premiumUserOnHome();
        open("Estrenos", 201);
        program.act("tap id:button_asset_detail_header_play");
        // The bar and the times follow the player once it knows the episode's length.
        program.waitFor("text:46:00");
        SimpleExoPlayer player = player().playerCore.player;
        // The seek buttons and play/pause stay hidden while the player loads; the bar seeks, here into the intro.
        program.act("touch id:seekbar_progress_foreground 0.036");
        SeekBar bar = (SeekBar) program.find("id:seekbar_progress_foreground");
        assertTrue(bar.getProgress() > 60000);
        assertEquals(bar.getProgress(), player.getCurrentPosition());
        // The controller's progress tick, a second later, offers to skip the intro.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        program.act("tap id:button_play_skip_intro");
        assertEquals(150000, player.getCurrentPosition());

        // Near the end the next episode is offered, and starts.
        program.act("touch id:seekbar_progress_foreground 0.986");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        program.act("tap id:button_play_next");
        program.waitFor("text:T1 E2 La herencia");

        volumeBarAndMuteSetTheVolume();

        program.act("tap id:image_cc");
        assertTrue(program.texts().toString(), program.texts().contains("Subtítulos"));
        program.act("tap id:main_layout");
        assertFalse(program.texts().contains("Subtítulos"));
        // A tap on the video hides the controls, and another shows them.
        program.act("tap id:videoSurface");
        assertEquals(View.GONE, player().playerController.getVisibility());
        program.act("tap id:videoSurface");
        assertEquals(View.VISIBLE, player().playerController.getVisibility());
        program.act("tap id:layout_title");
        program.settle();
        assertEquals(AssetActivity.class, program.current().getClass());
    }

    private BlimPlayerFragment player() {
        for (Fragment shown : ((FragmentActivity) program.current()).getSupportFragmentManager().getFragments()) {
            if (shown instanceof BlimPlayerFragment) return (BlimPlayerFragment) shown;
        }
        throw new AssertionError("no player");
    }
}
