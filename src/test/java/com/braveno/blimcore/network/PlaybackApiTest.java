/*
 * Checks play contexts, continue-watching, premium gating and the DRM licence call against the
 * ApiServer. createPlayContext returns its PlayResult without waiting, so each test calls value()
 * or error() depending on whether it expects success.
 */
package com.braveno.blimcore.network;

import com.braveno.blimcore.data.managers.DataManager;
import com.braveno.blimcore.data.managers.DrmManager;
import com.braveno.blimcore.data.managers.DynamicContentManager;
import com.braveno.blimcore.data.managers.InitManager;
import com.braveno.blimcore.data.managers.PlayContextManager;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.page.Widget;
import com.braveno.blimcore.data.models.play_context.PlayContext;
import com.braveno.blimcore.data.managers.TrackingManager;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlaybackApiTest extends ApiTest {

    static class PlayResult extends Result<PlayContext> implements PlayContextManager.PlayContextCallback {
        public void onSuccess(PlayContext playContext) { ok(playContext); }
        public void onFailure(BlimError error) { fail(error); }
    }

    private PlayResult createPlayContext(int assetId, int fileId) {
        PlayResult result = new PlayResult();
        new PlayContextManager().createAssetPlayContext(assetId, fileId, result);
        return result;
    }

    @Test
    public void positionSentToThePlayContextShowsInContinueWatching() {
        register();
        // The stream id from the new play context must be passed back when the context is updated.
        String streamId = createPlayContext(101, 10110).value().getUserStream().getStreamId();

        PlayResult update = new PlayResult();
        // 600 is the position that the viewed-assets widget must report for asset 101 below.
        new PlayContextManager().updateAssetPlayContext(101, 10110, streamId, "CONTINUE", 5820, 600, true, update);
        assertEquals("CONTINUE", update.value().getUserStream().getState());

        Result<Widget> viewed = new Result<>();
        new DynamicContentManager().retrieveViewedAssets(new DynamicContentManager.DynamicContentCallback() {
            public void onSuccess(Widget widget) { viewed.ok(widget); }
            public void onFailure(BlimError error) { viewed.fail(error); }
        });
        List<Asset> items = viewed.value().getItems();
        // Only asset 101 was played, so it is the single viewed item.
        assertEquals(1, items.size());
        assertEquals(Integer.valueOf(101), items.get(0).getId());
        assertEquals(Integer.valueOf(600), items.get(0).getView().getPosition());
    }

    @Test
    public void premiumTitleIsRefusedToAnUnpaidUser() {
        String email = register();
        // Asset 103 with file 10310 is refused with 403 while the account is unpaid.
        assertEquals(403, createPlayContext(103, 10310).error().getResponse().code());

        // Only a test may make a user paid, by editing the account the server keeps.
        JsonObject pack = server.store().accountByEmail(email).json.getAsJsonObject("package");
        pack.addProperty("amount", "99.0");
        JsonObject premium = pack.getAsJsonArray("privileges").get(0).getAsJsonObject();
        premium.addProperty("key", "premium");
        createPlayContext(103, 10310).value();
    }

    @Test
    public void widevineLicenceRequestIsRefused() throws Exception {
        Result<String> config = new Result<>();
        // The device config is fetched first because it holds the Widevine licence address; the
        // assertion confirms that this address points at this test's server.
        new InitManager(context, "4.0.15", TrackingManager.DeviceType.PHONE).getDeviceConfig(new InitManager.InitCallback() {
            public void onSuccess(String response) { config.ok(response); }
            public void onFailure(BlimError error) { config.fail(error); }
        });
        config.value();
        assertTrue(DataManager.getInstance().getDeviceConfig().getWidevineLicenseUrl().startsWith(server.baseUrl()));

        // executePost returns the response body even when the request is refused, and the check
        // decodes that body as UTF-8 text.
        byte[] licence = new DrmManager().executePost(new byte[]{8, 4, 1, 2});

        assertTrue(new String(licence, StandardCharsets.UTF_8).contains("The licence request was refused."));
    }
}
