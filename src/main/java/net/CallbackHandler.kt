/*
 * Serves two roles by kind. As an OkHttp Callback it passes the response, or e7.a_2.b applied to
 * the exception, to A7.f_2.e on second. As a one-argument function it either runs d() on first or
 * toggles a month's expanded flag.
 */
package net

import app.puzzles.MonthPuzzle
import app.puzzles.MonthPuzzlesViewModel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class CallbackHandler(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Callback, (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // Cancels the call once the waiting coroutine is cancelled
                try {
                    (first as a8.i_2).d()
                } catch (e: Throwable) {
                }
            }

            else -> {
                val viewModel = first as MonthPuzzlesViewModel
                val monthPuzzle = second as MonthPuzzle
                val months = viewModel.months
                // monthPuzzle must be in months; otherwise indexOf returns -1 and get throws.
                val index = months.indexOf(monthPuzzle)
                val item = months.get(index) as MonthPuzzle
                val expanded = !(months.get(index) as MonthPuzzle).expanded
                months.set(index, MonthPuzzle(item.name, item.puzzles, expanded))
            }
        }
        return Unit
    }

    override fun onFailure(call: Call, e: IOException) {
        // The failure is reported only when the call's r flag is false.
        if (!(call as a8.i_2).r) {
            (second as A7.f_2).e(e7.a_2.b(e))
        }
    }

    override fun onResponse(call: Call, response: Response) {
        (second as A7.f_2).e(response)
    }
}
