/*
 * Maps kind to a tab: kind 0 selects tab 0, kinds 1 to 4 select tabs 2 to 5, and any other kind
 * selects tab 6, so tab 1 is never chosen.
 */
package app.puzzle.ui

import app.puzzles.BasePuzzleViewModel

class ViewModelAction(
    @JvmField val viewModel: BasePuzzleViewModel,
    @JvmField val kind: Int
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> viewModel.selectTab(0)
            1 -> viewModel.selectTab(2)
            2 -> viewModel.selectTab(3)
            3 -> viewModel.selectTab(4)
            4 -> viewModel.selectTab(5)
            else -> viewModel.selectTab(6)
        }
        return Unit
    }
}
