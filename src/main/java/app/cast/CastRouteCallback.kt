package app.cast

import mediarouter.RouteManager

/**
 * No overrides; only passed to addCallback with the cast route selector.
 */
internal class CastRouteCallback : RouteManager.Callback()
