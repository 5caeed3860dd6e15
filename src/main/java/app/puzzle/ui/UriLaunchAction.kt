/*
 * Opens a web page through a VIEW intent started on uriHandler.a: the terms and conditions page
 * for kind 0, the privacy policy page for any other kind.
 */
package app.puzzle.ui

import android.content.Intent
import android.net.Uri

class UriLaunchAction(
    @JvmField val uriHandler: y0.P_2,
    @JvmField val kind: Int
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // Both branches build the intent the same way and differ only in the page.
                val intent = Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://www.studio.example/termsandconditions.html")
                )
                uriHandler.a.startActivity(intent)
            }

            else -> {
                val intent = Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://www.studio.example/privacypolicy.html")
                )
                uriHandler.a.startActivity(intent)
            }
        }
        return Unit
    }
}
