/*
 * Shows the two permission dialogs built on PermissionRationaleDialog and exposes Android SDK
 * level checks. Both dialogs request a non-cancelable dialog and differ only in what the positive
 * button does. showDialogNeverAskAgain sends the user to the system settings screen for the given
 * package. showPermissionRationale hands control back to the caller's callback.
 */
package com.darsh.multipleimageselect.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.darsh.multipleimageselect.R

object AppUtils {
    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may be a non-activity context, such as
     * the application, and Android refuses to start an activity from one without it.
     */
    private fun toSettings(packageName: String, context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // This builds a "package:<packageName>" URI, which tells the details-settings action which
        // app's page to open.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }

    fun showDialogNeverAskAgain(
        context: Context,
        packageName: String,
        message: String,
        title: String,
        callCancel: () -> Unit,
    ) {
        PermissionRationaleDialog.with(context)
            .setCancelable(false)
            .setTitle(title)
            .setMessage(message)
            .setPositiveLabel(context.getString(R.string.permission_settings))
            .setPositiveButtonClick {
                // Going to settings does not invoke callCancel; only the cancel button does.
                toSettings(packageName, context)
            }
            .setCancelButtonClick {
                callCancel()
            }
            .show()
    }

    fun showPermissionRationale(
        context: Context,
        message: String,
        title: String,
        callback: () -> Unit,
        callCancel: () -> Unit,
    ) {
        PermissionRationaleDialog.with(context)
            .setCancelable(false)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButtonClick {
                callback()
            }
            .setCancelButtonClick {
                callCancel()
            }
            .show()
    }

    /**
     * Each flag is a getter that compares against the running SDK at every read; on an API 30
     * device, for example, the M, Q and R flags are true and the S and Tiramisu flags are false.
     */
    val isAndroid_M_AndAbove: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    val isAndroid_Q_AndAbove: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    val isAndroid_R_AndAbove: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    val isAndroid_Tiramisu_AndAbove: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    val isAndroid_S_AndAbove: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}
