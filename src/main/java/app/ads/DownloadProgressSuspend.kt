/*
 * Forwards a DOWNLOAD_PROGRESS event to the collector, scaling the integer percentage to a
 * fraction, so 50 becomes 0.5f.
 */
package app.ads

import D7.F_2
import app.events.DownloadEvent
import app.events.DownloadEventType
import app.puzzle.AppState
import puzzle.Puzzle2

suspend fun downloadProgress(
    item: Puzzle2,
    progress: Int
) {
    (AppState.adManager.collector as F_2).a(
        DownloadEvent(
            DownloadEventType.DOWNLOAD_PROGRESS,
            item.code,
            progress / 100.0f
        )
    )
}
