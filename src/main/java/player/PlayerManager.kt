package player

import app.playback.DownloadHelper2
import com.google.android.exoplayer2.RenderersFactory
import java.util.UUID

/**
 * The player settings the home-screen programmes' preview (BlimPreviewVideoService) takes, the ones
 * the app's players share in DownloadHelper2: the Widevine scheme, whether Widevine L3 is forced after
 * a DRM session error, and the renderers factory.
 */
object PlayerManager {
    val drmUUID: UUID
        get() = DownloadHelper2.widevineUuid

    val forceL3: Boolean
        get() = DownloadHelper2.initialized

    fun buildRenderersFactory(preferExtensionRenderer: Boolean): RenderersFactory =
            DownloadHelper2.buildRenderers(preferExtensionRenderer)
}
