/*
 * Serves as composable content taking the composer Q.p_2 and an Int, and renders one of seven
 * composables chosen by _Index. Three constructors fill the same fields, first, second, callback
 * and changed. The first constructor fixes the index at 5, and the other two take it as an
 * argument. At invoke time each branch casts the fields to the parameter types of its target, so
 * the stored values must match the chosen index.
 */
package ui.screens

import Q.q_2
import bottombar.IconClickAction
import category.CategoryComposables
import composables.MainComposables
import layout.LayoutComposables
import model.Category
import puzzle.PuzzleComposables
import puzzle.PuzzleItemComposables
import puzzleactions.PuzzleClickAction
import viewmodel.CategoryViewModel
import viewmodel.PreparePuzzleViewModel

class ContentLambda : Function2<Q.p_2, Int, Unit> {
    val _Index: Int
    val callback: Function<*>?
    val first: Any?
    val second: Any?
    val changed: Int

    constructor(onItemClick: PuzzleClickAction?, onItemLongClick: Function1<*, *>?, modifier: c0.l_2?, changed: Int) {
        // Index 5 is fixed so these arguments line up with branch 5: callback is read as the
        // PuzzleClickAction, first as the long-click function and second as the c0.l_2.
        _Index = 5
        callback = onItemClick
        first = onItemLongClick
        second = modifier
        this.changed = changed
    }

    constructor(first: Any?, second: Any?, callback: Function<*>?, changed: Int, index: Int) {
        _Index = index
        this.first = first
        this.second = second
        this.callback = callback
        this.changed = changed
    }

    /**
     * Restricts callback to a Function1 and stores the c0.l_2 argument in second, which fits the
     * branches that read a one-argument callback.
     */
    constructor(first: Any?, callback: Function1<*, *>?, modifier: c0.l_2?, changed: Int, index: Int) {
        _Index = index
        this.first = first
        this.callback = callback
        second = modifier
        this.changed = changed
    }

    override fun invoke(p1: Q.p_2, p2: Int) {
		when(_Index){
			// changed or 1 sets the lowest bit before it goes through q_2.Q; for example, 6
			// becomes 7 and 7 stays 7.
			0 -> MainComposables.BottomBar(first as g5.G_2, second as Screen, callback as IconClickAction, p1, q_2.Q(changed or 1))
			1 -> MainComposables.CategoryList(first as List<*>, callback as (Category) -> Unit, second as c0.l_2?, p1, q_2.Q(changed or 1))
			2 -> MainComposables.CategoryItem(first as Category, callback as (Category) -> Unit, second as c0.l_2?, p1, q_2.Q(changed or 1))
			3 -> CategoryComposables.CategoryScreen(first as CategoryViewModel, second as NavigationAction, callback as NavigationAction, p1, q_2.Q(changed or 1))
			4 -> PuzzleComposables.PreparePuzzleScreen(first as PreparePuzzleViewModel, second as NavigationAction, callback as NavigationAction, p1, q_2.Q(changed or 1))
			5 -> PuzzleItemComposables.PuzzleItem(callback as PuzzleClickAction, first as (Any?) -> Unit, second as c0.l_2?, p1, q_2.Q(changed or 1))
			else -> LayoutComposables.TitledSection(first as String, second as c0.l_2?, callback as Y.b_2, p1, q_2.Q(changed or 1))
		}
    }
}
