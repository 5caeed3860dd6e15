/*
 * A suspending function that starts the review flow from the stored ReviewManager with the held
 * ReviewInfo, and does nothing when that ReviewInfo is null.
 */
package app.puzzle.ui

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import kotlinx.coroutines.CoroutineScope

class ConfirmationDialogLauncher(private val reviewInfo: ReviewInfo?, private val reviewManager: ReviewManager, private val context: Context) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        reviewInfo?.apply {
            // The context must be an Activity, or this cast throws ClassCastException.
            val activity = this@ConfirmationDialogLauncher.context as Activity
            this@ConfirmationDialogLauncher.reviewManager.launchReviewFlow(activity, this)
        }
    }
}
