/*
 * Groups several click handlers in one Function0 and picks one by _Index. first and second are
 * untyped, and each branch casts them to what it needs, so a mismatched pair throws
 * ClassCastException. Index 0 forwards a bottom bar route and index 1 forwards a category. Index 2
 * selects today's puzzle and then runs a continuation, and any other index runs the paywall
 * purchase.
 */
package ui.screens

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.os.Bundle
import appcontext.AppContextProvider
import common.CommonComposables
import manager.AppManager
import model.Category
import viewmodel.DailyPuzzlesViewModel
import app.puzzles.PaywallViewModel

class ClickAction(
    val _Index: Int,
    val first: Any?,
    val second: Any?
) : Function0<Unit> {
    override operator fun invoke() {
        when(_Index){
            0 -> {
                first as (Any?) -> Unit
                first((second as BottomBarItem).route)
            }
            1 -> {
                first as (Category) -> Unit
                first(second as Category)
            }
            2 -> {
                first as DailyPuzzlesViewModel
                second as () -> Unit
                // Today's puzzle is selected with the application context before second() is
                // invoked.
                var puzzle = AppManager.getTodayPuzzle()
                AppManager.selectPuzzle(puzzle, AppContextProvider.getAppContext())
                second()
            }
            else -> {
                first as PaywallViewModel
                second as Context
                val activity = CommonComposables.findActivity(second) as Activity
                // Purchasing is disabled first. It is enabled again below only if no package is
                // found, because each let block returns right after purchasePackage.
                first.purchaseEnabled.setValue(false)
                AppManager.logMessage("Paywall purchase")
                if(first.selectedPlanIndex.h() == 0)
                {
                    AppManager.logMessage("Paywall Year")
                    
                    AppManager.puzzleSet.yearlyPackage?.let { 
                        first.purchasePackage(activity, it)
                        return
                    }
                    
                }
                else 
                {
                    AppManager.logMessage("Paywall Month")
                    AppManager.puzzleSet.monthlyPackage?.let { 
                        first.purchasePackage(activity, it)
                        return
                    }
                }
                first.purchaseEnabled.setValue(true)
                AppManager.logMessage("Paywall error")
                // Plan index 0 maps to 365 days and 1 maps to 30; any other index, such as 2, logs
                // a duration of 7.
                var planDays = if(first.selectedPlanIndex.h() == 0) 365 else if(first.selectedPlanIndex.h() == 1) 30 else 7
                val bundle = Bundle()
                bundle.putInt("duration", planDays)
                Analytics.logEvent(bundle, "android_paywall_clicked")
            }
        }
    }
}
