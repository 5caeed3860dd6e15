/*
 * A single handler whose caseIndex picks one of five jobs, reading param, captured and callback
 * with different casts in each case. Case 0 records a chosen category. Cases 2 and the default
 * case select a puzzle before continuing. Cases 1 and 3 populate a lazy grid or lazy list. If the
 * arguments do not match the caseIndex, the first cast in that branch throws a ClassCastException.
 */
package app.puzzle.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import app.common.util.AppHelpers
import app.puzzle.AppState
import app.puzzle.FunctionDispatcher
import app.puzzle.ui.ListIndexLambda
import app.puzzle.ui.IndexedItemLambda
import app.puzzle.ui.PuzzleItemComposable
import app.puzzle.ui.PuzzleGridContent4
import app.puzzle.ui.ItemLauncher
import app.puzzles.CalendarViewModel
import com.cyrolia.realjigsawpuzzlesfree2.ui.InGameActivity
import puzzle.Puzzle2
import puzzle.PuzzleEntry
import java.util.ArrayList

class PuzzleActionLambda(
    private val caseIndex: Int,
    private val captured: Any,
    private val callback: Any
) : Function1<Any?, Any?> {

    override fun invoke(param: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val selectedCategory = param as PuzzleEntry
                val onNavigate = callback as () -> Unit

                val context = AppHelpers.getAppContext()

                AppState.selectedCategory = selectedCategory
                val puzzleManager = AppState.puzzleManager
                // Switching category replaces the puzzle cache with a new empty list before
                // anything else reads it.
                puzzleManager.puzzleCache = ArrayList()

                // Remember the chosen category across launches
                val sharedPreferences: SharedPreferences =
                    context.getSharedPreferences("PREFERENCES", 0)
                val editor = sharedPreferences.edit()
                // The id is read back through AppState.selectedCategory, which was just set from
                // param. apply queues the write asynchronously, and it is issued before onNavigate
                // runs.
                editor.putString("SelectedCategoryId", AppState.selectedCategory!!.id)
                editor.apply()

                onNavigate()
                Unit
            }

            1 -> {
                val this2 = param as LazyGridScope
                val categories = captured as List<PuzzleEntry>
                val onItemClick = callback as (PuzzleEntry) -> Unit

                // Item keys come from IndexedItemLambda, which turns each index into
                // keySelector(categories[index]). ListIndexLambda mode 0 gives every item a null
                // content type, and an empty list adds no items.
                val keySelector = FunctionDispatcher(2)
                this2.items(
                    count = categories.size,
                    key = IndexedItemLambda(keySelector, categories, 0),
                    span = null,
                    contentType = ListIndexLambda(categories, 0),
                    itemContent = Y.b_2(
                        699646206,
                        PuzzleItemComposable(onItemClick, categories),
                        true
                    )
                )

                Unit
            }

            2 -> {
                val selectedPuzzle = param as Puzzle2
                val onPrepare = callback as () -> Unit

                val context = AppHelpers.getAppContext()

                // Selects the puzzle using the application context from AppHelpers, and runs
                // onPrepare only after the selection is made.
                AppState.selectPuzzle(selectedPuzzle, context)

                onPrepare()
                Unit
            }

            3 -> {
                val this3 = param as LazyListScope
                val vm = captured as CalendarViewModel
                val onPuzzleClick = callback as (Puzzle2) -> Unit

                // Follows the same pattern as case 1, but over vm.months in a lazy list. Keys come
                // from FunctionDispatcher(4), and each month is drawn by PuzzleGridContent4 with
                // the view model and onPuzzleClick.
                val keySelector = FunctionDispatcher(4)
                val months = vm.months
                this3.items(
                    count = months.size,
                    key = IndexedItemLambda(keySelector, months, 2),
                    contentType = ListIndexLambda(months, 3),
                    itemContent = Y.b_2(
                        -632812321,
                        PuzzleGridContent4(months, vm, onPuzzleClick),
                        true
                    )
                )

                Unit
            }

            else -> {
                val recentChunk = param as String
                val context = captured as Context
                val startLauncher = callback as ItemLauncher

                AppState.logMessage("YourPuzz->onRecentClick")

                // A recent chunk has the form "<puzzleId>:<value>"
                val puzzle = AppState.puzzleManager.findPuzzle(recentChunk.split(":")[0])!!

                // For example, chunk "p12:3" finds puzzle "p12" and sets counter to 3. A chunk
                // with no colon throws IndexOutOfBoundsException, a non-numeric second part throws
                // NumberFormatException, and an unknown id fails the !! above.
                AppState.counter = Integer.parseInt(recentChunk.split(":")[1])

                // The puzzle is selected with the application context, not with the captured
                // context that is used for launching.
                val i = AppHelpers.getAppContext()

                AppState.selectPuzzle(puzzle, i)

                AppHelpers.addToRecentList()

                // initialized is set only after the counter is stored, the puzzle is selected and
                // the recent list is updated.
                AppState.initialized = true

                // When the setting is on, launching goes through pauseSound with an
                // ActivityLauncherLambda, and captured must then be an Activity. Otherwise
                // InGameActivity is started directly through startLauncher.
                if (AppState.settings.isOptionEnabled()) {
                    AppState.unusedManager.pauseSound(
                        context as Activity,
                        ActivityLauncherLambda(startLauncher, context, 1)
                    )
                } else {
                    startLauncher.launch(
                        Intent(context, InGameActivity::class.java)
                    )
                }
                Unit
            }
        }
    }
}
