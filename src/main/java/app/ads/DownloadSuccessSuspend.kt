/*
 * Sends a DOWNLOAD_OK event carrying the item's code to the ad manager's collector, and nothing
 * else.
 */
package app.ads

import D7.F_2
import app.events.DownloadEvent
import app.events.DownloadEventType
import app.puzzle.AppState
import puzzle.Puzzle2

suspend fun downloadSuccess(item: Puzzle2) {
    val event = DownloadEvent(DownloadEventType.DOWNLOAD_OK, item.code)
    (AppState.adManager.collector as F_2).a(event)
}
