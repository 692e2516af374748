/*
 * The dialog is built only through newInstance. onCreate sets the title, the message and two
 * buttons. The positive button opens the market link, falls back to the web page when no app
 * handles it, and then calls onRated. The negative button only dismisses the dialog.
 */
package rate

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.elrelin.photoglittereffects.R

/** Asks the user to rate the app: rating opens the store page of [packageName], then [onRated] runs. */
class RateAppDialog private constructor(
    private val activity: Activity,
    private val packageName: String,
    private val onRated: () -> Unit
) : AlertDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTitle(R.string.rate_title)
        setMessage(activity.getString(R.string.rate_message))
        setButton(BUTTON_POSITIVE, activity.getString(R.string.rate_positive)) { _, _ -> rate() }
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.rate_negative)) { _, _ -> dismiss() }
        // The text and buttons are set before super.onCreate, so the alert layout is built with
        // them in place.
        super.onCreate(savedInstanceState)
    }

    private fun rate() {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
        // This runs after either branch, so the caller hears of the rating once a store page has
        // been opened.
        onRated()
    }

    companion object {
        fun newInstance(activity: Activity, packageName: String, onRated: () -> Unit) =
            RateAppDialog(activity, packageName, onRated)
    }
}
