/*
 * Builds the daily-puzzle calendar, from the install date up to today, grouped by month. It reads
 * the install date from the saved game state and the current date from the system clock. It then
 * walks month by month and looks up one repository puzzle per day. Months and days are reversed so
 * the newest come first, and the result goes into a Compose state list for the UI.
 */
package app.puzzles

import androidx.compose.runtime.mutableStateListOf
import app.puzzle.AppState
import app.puzzle.GameState
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CalendarViewModel : BasePuzzleViewModel() {
    val months = mutableStateListOf<MonthPuzzles>()

    init {

        // index 0 holds the previous December, so index n is the name of month n (1..12)
        val indexMonths = ArrayList<String>()
        for (i in 0..12) {
            val cal = Calendar.getInstance()
            cal.set(2024, i - 1, 1)
            // The name comes from the default locale, so the month names in the UI follow the
            // device language.
            val month = cal.getDisplayName(Calendar.MONTH, Calendar.MONTH, Locale.getDefault())!!
            indexMonths.add(month)
        }
        val content = mutableListOf<MonthPuzzles>()

        // The first calendar day is the install day, so days before installation never appear.
        val updatedAt = (AppState.settings.state as GameState).installDate
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        calendar.setTime(updatedAt)
        val startDay = calendar.get(Calendar.DATE)
        val startMonth = calendar.get(Calendar.MONTH) + 1 //Jan starts at zero
        val startYear = calendar.get(Calendar.YEAR)

        calendar.setTime(Date())
        val lastDay = calendar.get(Calendar.DATE)
        val lastMonth = calendar.get(Calendar.MONTH) + 1
        val lastYear = calendar.get(Calendar.YEAR)


        // Counts months including the year: installed in March and now May of the same year
        // gives 5 - 3 + 1 = 3.
        var mensho = (lastYear - startYear) * 12 + lastMonth - startMonth
        mensho++

        var month = startMonth
        var year = startYear
        // Covers every month before the current one; the current month is added after the loop
        // because its last day is today, not the month's end.
        while (month != lastMonth || year != lastYear) {
            content.add(MonthPuzzles(indexMonths[month]))
            // Only the install month starts mid-month; every later month starts on day 1.
            val firstDay = if (month == startMonth && year == startYear) startDay else 1
            val lastDayOfMonth =
                if (month == lastMonth && year == lastYear)
                    lastDay
                else {
                    val cal = Calendar.getInstance(TimeZone.getDefault())
                    // Calendar months are zero-based, hence month - 1; getActualMaximum gives 28
                    // to 31 for that year and month.
                    cal.set(year, month - 1, 1)
                    cal.getActualMaximum(Calendar.DAY_OF_MONTH)
                }
            (firstDay..lastDayOfMonth).forEach { day ->
                val puzzleCode = when {
                    // The day is padded to two digits but the month is not, and the year is always
                    // 2015, so day 7 of March becomes "pod-07-3-2015".
                    day < 10 -> "pod-0$day-$month-2015"
                    else -> "pod-$day-$month-2015"
                }
                // Throws if the repository has no puzzle for a generated code, which aborts
                // building the whole calendar.
                content.last().puzzles += AppState.puzzleRepository.findPuzzle(puzzleCode)!!
            }
            month++
            if (month == 13) {
                year++
                month = 1
            }
        }
        //Next puzzles for this month
        content.add(MonthPuzzles(indexMonths[lastMonth]))
        // When the app was installed this month, the current month also starts at the install day.
        val firstDay = if (lastMonth == startMonth && lastYear == startYear) startDay else 1
        for (day in firstDay..lastDay) {
            val puzzleCode = when {
                day < 10 -> "pod-0$day-$lastMonth-2015"
                else -> "pod-$day-$lastMonth-2015"
            }
            content.last().puzzles += AppState.puzzleRepository.findPuzzle(puzzleCode)!!
        }
        for (index in 0 until mensho)
            content[index].folded = true

        // newest months and days first
        content.reverse()
        // asReversed gives a reversed view of each month's list, so today's puzzle is listed
        // first.
        content.forEachIndexed { index, t -> t.puzzles = t.puzzles.asReversed() }
        months.addAll(content)
    }
}
