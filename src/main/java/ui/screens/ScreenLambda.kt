/*
 * Serves as composable content taking the composer Q.p_2 and an Int, and picks one of nine
 * screen-level composables by _Index. It casts first and second to the parameter types of the
 * chosen call, so they must match the index or a ClassCastException follows. Each branch passes
 * changed with the lowest bit set through q_2.Q. Index 8, and any index outside 0..7, renders
 * SizeLabel with first read as a String.
 */
package ui.screens

import Q.q_2
import common.CommonComposables
import composables.MainComposables
import daily.DailyComposables
import monthly.MonthPuzzleClickAction
import puzzle.PuzzleComposables
import puzzleactions.PiecesUpdateAction
import viewmodel.DailyPuzzlesViewModel
import viewmodel.FinishedPuzzleViewModel
import viewmodel.MainViewModel
import viewmodel.MonthPuzzle
import app.puzzles.PaywallViewModel

class ScreenLambda(
    val first: Any?,
    val second: Any?,
    val changed: Int,
    val _Index: Int
) : Function2<Q.p_2, Int, Unit> {
    override fun invoke(p1: Q.p_2, p2: Int) {
		when(_Index){
			0 -> MainComposables.ScreenContent(first as Screen, second as AppNavigator, p1, q_2.Q(changed or 1))
			1 -> MainComposables.MainScreen(first as MainViewModel, second as NavigationAction, p1, q_2.Q(changed or 1))
			2 -> DailyComposables.MonthPuzzleItem(first as MonthPuzzle, second as MonthPuzzleClickAction, p1, q_2.Q(changed or 1))
			3 -> DailyComposables.DailyPuzzlesScreen(first as DailyPuzzlesViewModel, second as NavigationAction, p1, q_2.Q(changed or 1))
			4 -> C5.v0_2.b(first as FinishedPuzzleViewModel, second as NavigationAction, p1, q_2.Q(changed or 1))
			5 -> CommonComposables.BackButton(first as () -> Unit, second as c0.l_2?, p1, q_2.Q(changed or 1))
			6 -> CommonComposables.PaywallScreen(first as PaywallViewModel, second as NavigationAction, p1, q_2.Q(changed or 1))
			// first is cast only to ArrayList<*>, so the element type is not checked here.
			7 -> PuzzleComposables.PiecesBoard(first as ArrayList<*>, second as PiecesUpdateAction, p1, q_2.Q(changed or 1))
			else -> PuzzleComposables.SizeLabel(first as String, second as c0.l_2?, p1, q_2.Q(changed or 1))
		}
    }
}
