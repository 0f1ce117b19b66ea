/*
 * MediaRouter callback with no overrides, so route events are ignored.
 */
package app.cast

import androidx.mediarouter.media.MediaRouter

internal class CastRouteCallback : MediaRouter.Callback()
