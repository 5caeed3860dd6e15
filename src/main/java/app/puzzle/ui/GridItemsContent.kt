/*
 * Draws one option cell from the cell index and flags. A cell counts as selected when its index
 * equals the shared optionSelected value, and its change callback is a cached GridItemAction of
 * kind 1 that is rebuilt only when the view model differs.
 */
package app.puzzle.ui

import app.common.CommonUi
import app.puzzles.BasePuzzleViewModel

// Content of one cell of the option grid.
class GridItemsContent(
    @JvmField val viewModel: BasePuzzleViewModel,
    @JvmField val optionSelected: Q.X_2
) : (Any?, Any?, Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val index = (p2 as Number).toInt()
        val composer = p3 as Q.p_2
        var changed = (p4 as Number).toInt()
        // When bits 0x70 are clear, this adds 32 or 16 depending on composer.e(index); for
        // example, changed 0 with e false gives 16.
        if ((changed and 0x70) == 0) {
            changed = changed or (if (composer.e(index)) 32 else 16)
        }
        // That example fails the 0x2d1 test (16, not 144), so the cell is drawn and composer.B()
        // is never called.
        if ((changed and 0x2d1) == 144 && composer.B()) {
            composer.P()
        } else {
            val state = optionSelected
            val selected = index == (state.getValue() as Q.c0_2).h()
            composer.U(1859678402)
            val model = viewModel
            val modelChanged = composer.g(model)
            var remembered = composer.K()
            if (modelChanged || remembered === Q.l_2.a) {
                remembered = GridItemAction(model, state, 1)
                composer.g0(remembered)
            }
            val onChange = remembered as (Int) -> Unit
            composer.t(false)
            // Shifts the flags down three bits and keeps 0xe, so 16 becomes 2 and 32 becomes 4.
            CommonUi.SizeOption(index, selected, onChange, composer, (changed shr 3) and 0xe)
        }
        return Unit
    }
}
