/*
 * Relays full-screen ad events to one of two owners fixed by the constructor: kind 0 serves
 * InterstitialManager with a plain callback, and kind 1 serves a mediation adapter and its
 * listener. For kind 0, a dismissal or a failed show clears the manager's ad, runs the callback
 * and loads a new ad, while a shown ad is only logged. For kind 1, open and close go to the
 * mediation listener and the other events go to the base class.
 */
package app.ads

import app.puzzle.AppState
import com.google.ads.mediation.AbstractAdViewAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.mediation.MediationInterstitialListener

class InterstitialCallback : FullScreenContentCallback {
    val target: Any
    val listener: Any
    /**
     * Set by the constructor; each override casts target and listener back to their types
     * according to it.
     */
    val kind: Int

    constructor(target: InterstitialManager, listener: () -> Unit) {
        this.kind = 0
        this.target = target
        this.listener = listener
    }

    constructor(target: AbstractAdViewAdapter, listener: MediationInterstitialListener) {
        this.kind = 1
        this.target = target
        this.listener = listener
    }

    public override fun onAdClicked() {
        when (kind) {
            0 -> {
            }
            else -> super.onAdClicked()
        }
    }

    public override fun onAdDismissedFullScreenContent() {
        when (kind) {
            0 -> {
                AppState.logMessage("ADS_dismissed full screen")
                val b = target as InterstitialManager
                // Cleared first so the manager's show takes the no-ad path instead of showing this
                // spent ad again.
                b.interstitialAd = null
                (listener as Function0<Unit>).invoke()
                InterstitialManager.loadAd(b)
            }
            else -> (listener as MediationInterstitialListener).onAdClosed(target as AbstractAdViewAdapter)
        }
    }

    public override fun onAdFailedToShowFullScreenContent(p0: AdError) {
        when (kind) {
            0 -> {
                AppState.logMessage("ADS_failed to show")
                val b = target as InterstitialManager
                b.interstitialAd = null
                (listener as Function0<Unit>).invoke()
                InterstitialManager.loadAd(b)
            }
            else -> super.onAdFailedToShowFullScreenContent(p0)
        }
    }

    public override fun onAdImpression() {
        when (kind) {
            0 -> {
            }
            else -> super.onAdImpression()
        }
    }

    public override fun onAdShowedFullScreenContent() {
        when (kind) {
            0 -> {
                AppState.logMessage("ADS_showed")
            }
            else -> (listener as MediationInterstitialListener).onAdOpened(target as AbstractAdViewAdapter)
        }
    }

    private fun cleanup() {
    }

    private fun release() {
    }
}
