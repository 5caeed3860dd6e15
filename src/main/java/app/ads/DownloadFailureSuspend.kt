/*
 * Sends a DOWNLOAD_KO event for the item's code to the ad manager's collector, then removes that
 * code from downloads.second.
 */
package app.ads

import D7.F_2
import app.support.SharedHolder
import app.events.DownloadEvent
import app.events.DownloadEventType
import app.puzzle.AppState
import puzzle.Puzzle2

suspend fun downloadFailure(
    item: Puzzle2,
    downloads: SharedHolder
) {
    val queue = AppState.adManager.collector as F_2
    val event = DownloadEvent(DownloadEventType.DOWNLOAD_KO, item.code)
    queue.a(event)
    downloads.second.remove(item.code)
}
