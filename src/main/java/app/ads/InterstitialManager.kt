/*
 * Keeps at most one loaded interstitial and shows it when asked. start sets test device ids, sets
 * consentState to true and passes InitializeAdsSuspend to B_2.v. loadAd requests an ad for a fixed
 * unit id and hands the result to an InterstitialLoadCallback bound to the manager. After each
 * dismissal or failed show, InterstitialCallback clears interstitialAd and calls loadAd, so one
 * new request follows each one.
 */
package app.ads

import A7.B_2
import A7.J_2
import Q.S_2
import Q.e0_2
import Q.q_2
import android.app.Activity
import android.content.Context
import app.common.util.AppHelpers
import app.puzzle.AppState
import app.puzzle.PuzzleDefaults
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.ump.ConsentInformation
import java.util.concurrent.atomic.AtomicBoolean

class InterstitialManager {
    var interstitialAd: InterstitialAd? = null
    var consentInfo: ConsentInformation? = null
    var adIdClient: AdvertisingIdClient? = null
    val initialized: AtomicBoolean = AtomicBoolean(false)
    val consentState: e0_2 = q_2.I(false, S_2.g)

    companion object {
        fun loadAd(it: InterstitialManager) {
            InterstitialAd.load(
                AppHelpers.getAppContext(),
                "ca-app-pub-0000000000000000/0000000000",
                AdRequest.Builder().build(),
                InterstitialLoadCallback(it)
            )
        }
    }

    public fun start(activity: Activity, context: Context) {
        // getAndSet flips the flag atomically, so only the first call per instance does the setup,
        // even with concurrent callers.
        if (initialized.getAndSet(true)) return
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder().setTestDeviceIds(PuzzleDefaults.knownHashes).build()
        )
        consentState.value = true
        B_2.v(B_2.a(J_2.b), null, null, InitializeAdsSuspend(activity, context, this, null), 3)
    }

    public fun show(activity: Activity, listener: () -> Unit) {
        if (interstitialAd != null) {
            interstitialAd!!.show(activity)
            interstitialAd!!.fullScreenContentCallback = InterstitialCallback(this, listener)
        } else {
            // Without an ad the listener runs at once, so callers go on in either case.
            AppState.logMessage("ADS_no ads")
            listener.invoke()
        }
    }
}
