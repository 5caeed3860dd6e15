/*
 * Handles a click by switching on a kind fixed at construction and casting target to the type that
 * kind expects, so a mismatched pairing throws ClassCastException on click. Depending on kind, it
 * closes the game activity, clears a search field, refreshes a controller, toggles password
 * visibility, sends the current value to an error listener, or hands the ad and clicked view to a
 * native ad view. Nothing is stored between clicks; each click reads its controller's state fresh.
 */
package app.listeners

import android.text.method.PasswordTransformationMethod
import android.view.View
import app.opengl.MyGLSurfaceView
import app.ui.PasswordFieldController
import app.ui.SearchInputController
import app.ui.ViewController
import app.webview.ValueEvent
import app.webview.ViewModelHost
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.google.android.material.datepicker.m_2
import com.cyrolia.realjigsawpuzzlesfree2.ui.InGameActivity

class MultiClickListener : View.OnClickListener {
    private val target: Any?
    private val kind: Int

    constructor(target: Any?, kind: Int) {
        this.target = target
        this.kind = kind
    }

    override fun onClick(view: View?) {
        val obj = target
        when (kind) {
            0 -> {
                val inGameActivity = obj as InGameActivity
                (inGameActivity.gameSurface as MyGLSurfaceView).dispatchAction()
                inGameActivity.setResult(0)
                inGameActivity.finish()
            }
            1 -> {
                val searchInputController = obj as SearchInputController
                val autoCompleteTextView = searchInputController.input
                // With no input view the click does nothing, and onInputCleared only runs after
                // the text is cleared.
                if (autoCompleteTextView != null) {
                    autoCompleteTextView.getText()?.clear()
                    searchInputController.onInputCleared()
                }
            }
            2 -> {
                (obj as ViewController).refresh()
            }
            3 -> {
                val passwordFieldController = obj as PasswordFieldController
                val editText = passwordFieldController.passwordView
                if (editText != null) {
                    // The caret offset is captured before the transformation switch and restored
                    // afterwards, so an offset of 5 stays at 5.
                    val selectionEnd = editText.getSelectionEnd()
                    // Toggle between hidden and visible password text
                    val currentView = passwordFieldController.passwordView
                    // A missing view or any non-password transformation leads to the else branch,
                    // which masks the text.
                    if (currentView != null && currentView.getTransformationMethod() is PasswordTransformationMethod) {
                        passwordFieldController.passwordView!!.setTransformationMethod(null)
                    } else {
                        passwordFieldController.passwordView!!.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    }
                    // getSelectionEnd returns -1 when there is no selection, so that case skips
                    // setSelection.
                    if (selectionEnd >= 0) {
                        passwordFieldController.passwordView!!.setSelection(selectionEnd)
                    }
                    passwordFieldController.refresh()
                }
            }
            4 -> {
                val viewModelHost = obj as ViewModelHost
                // The event wraps the host's current value with false; when no errorListener is
                // set, the event is built but never sent.
                val valueEvent = ValueEvent(viewModelHost.obj.value, false)
                val events = viewModelHost.events
                val errorListener = events.errorListener
                if (errorListener != null) {
                    errorListener.dispatch(valueEvent)
                }
            }
            5 -> {
                // The clicked view is passed on together with the ad taken from target.
                MaxNativeAdView.b(obj as MaxNativeAd, view)
            }
            else -> {
                (obj as m_2).g()
                throw NullPointerException()
            }
        }
    }
}
