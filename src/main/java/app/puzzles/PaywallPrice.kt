/*
 * Holds the display strings for one paywall plan: its title, its full price and its per-week
 * price.
 */
package app.puzzles

data class PaywallPrice(val title: String, val price: String, val perWeek: String)
