/*
 * Adds no members; only makes playback listeners Context2.Element2 types.
 */
package app.events

import app.context.Context2

interface PlaybackListener: Context2.Element2
