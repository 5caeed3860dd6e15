/*
 * Implements a single one-argument function whose behaviour is fixed by caseId at construction.
 * Cases 2, 3, 4, 9 and 11 return a key, code or name taken from the argument, case 7 returns its
 * Int argument, and case 8 returns a String's hashCode. Case 1 applies RevenueCat customer info to
 * EntitlementState, and case 10 builds and starts loading a banner ad view. Cases 0, 5, 6 and 12
 * only cast the argument and return Unit.
 */
package app.puzzle

import android.view.View
import app.puzzle.ui2.AdViewListener
import com.google.android.gms.ads.AdRequest

class FunctionDispatcher(val caseId: kotlin.Int) : kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Any?> {
    override fun invoke(p1: kotlin.Any?): kotlin.Any? {
        when (caseId) {
            0 -> {
                // Every case casts its argument first, so an argument of the wrong type throws
                // ClassCastException.
                val error: com.revenuecat.purchases.PurchasesError = p1 as com.revenuecat.purchases.PurchasesError
                return Unit
            }
            1 -> {
                val customerInfo: com.revenuecat.purchases.CustomerInfo = p1 as com.revenuecat.purchases.CustomerInfo
                val settings = app.puzzle.AppState.settings
                (settings.entitlementState as app.puzzle.EntitlementState).updateProStatus(customerInfo = customerInfo)
                return Unit
            }
            2 -> {
                val entry: puzzle.PuzzleEntry = p1 as puzzle.PuzzleEntry
                return entry.key
            }
            3 -> {
                val puzzle: puzzle.Puzzle2 = p1 as puzzle.Puzzle2
                return puzzle.code
            }
            4 -> {
                val folder: app.puzzles.MonthPuzzles = p1 as app.puzzles.MonthPuzzles
                return folder.name
            }
            5 -> {
                p1 as z2.g_2
                return Unit
            }
            6 -> {
                p1 as z2.g_2
                return Unit
            }
            7 -> {
                val key: kotlin.Int = p1 as kotlin.Int
                return key
            }
            8 -> {
                val key: kotlin.String = p1 as kotlin.String
                return key.hashCode()
            }
            9 -> {
                val puzzle: puzzle.Puzzle2 = p1 as puzzle.Puzzle2
                return puzzle.code
            }
            10 -> {
                val context: android.content.Context = p1 as android.content.Context
                val adView: com.google.android.gms.ads.admanager.AdManagerAdView = com.google.android.gms.ads.admanager.AdManagerAdView(context)

                val adSize: com.google.android.gms.ads.AdSize = com.google.android.gms.ads.AdSize.BANNER
                // The adaptive size uses GameView.defaultWidth and is offered together with one of
                // the fixed sizes.
                val bannerSizeLarge: com.google.android.gms.ads.AdSize = com.google.android.gms.ads.AdSize.getPortraitAnchoredAdaptiveBannerAdSize(context,
                    app.puzzle.GameView.defaultWidth)
                val adSizeLarge: com.google.android.gms.ads.AdSize = com.google.android.gms.ads.AdSize.FULL_BANNER

                val showTutorial: Boolean = (app.puzzle.AppState.settings.gameState as app.puzzle.GameState).tutorialShown
                // When tutorialShown is true, FULL_BANNER is offered; otherwise BANNER is used.
                if (showTutorial) {
                    adView.setAdSizes(adSizeLarge, bannerSizeLarge)
                } else {
                    adView.setAdSizes(adSize, bannerSizeLarge)
                }

                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
                adView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
                adView.setAdListener(AdViewListener(adView))

                // Loading runs asynchronously, so the view is returned before any ad has arrived,
                // and AdViewListener receives the outcome.
                adView.loadAd(AdRequest.Builder().build())
                return adView
            }
            11 -> {
                val puzzle: puzzle.Puzzle2 = p1 as puzzle.Puzzle2
                return puzzle.code
            }
            12 -> {
                p1 as v0.O_2
                return Unit
            }
        }
        // Any caseId not listed above returns its argument unchanged, cast to z2.h_2.
        return p1 as z2.h_2
    }
}
