/*
 * Kind 0 runs on a grid scope and hands scope.l0 a count of 10, a GridKeyFunction built with 7,
 * and cell content made from GridItemsContent. Other kinds serve as the per-cell change callback
 * that GridItemsContent builds.
 */
package app.puzzle.ui

import app.game.GameManager
import app.game.GridKeyFunction
import app.game.GridSettings
import app.puzzles.BasePuzzleViewModel

// Kind 0 fills the option grid, any other kind stores the picked option.
class GridItemAction(
    @JvmField val viewModel: BasePuzzleViewModel,
    @JvmField val optionSelected: Q.X_2,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val scope = p1 as C.j
                val key = GridKeyFunction(7)
                val content = GridItemsContent(viewModel, optionSelected)
                val itemContent = Y.b_2(-413426321, content, true)
                scope.l0(10, key, null, C.r_2.d, itemContent)
            }

            else -> {
                // Writes the index to the saved grid settings first, then to the view model, then
                // to the local state that GridItemsContent reads to mark the selected cell.
                val index = p1 as Int
                (GameManager.config.grid as GridSettings).selectedOption = index
                viewModel.selectedOption.i(index)
                (optionSelected.getValue() as Q.c0_2).i(index)
            }
        }
        return Unit
    }
}
