/*
 * Setters each store one value and return the same instance, so calls chain in any order. Nothing
 * is built until show(), which turns the stored values into one AlertDialog.
 */
package com.darsh.multipleimageselect.helpers;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the permission dialogs of AppUtils: a title, a message, a positive button and a cancel
 * button, each running its own action.
 */
public class PermissionRationaleDialog {
    private final Context context;
    /**
     * True by default, so back and taps outside close the dialog unless a caller turns this off.
     */
    private boolean cancelable = true;
    private String title;
    private String message;
    private String positiveLabel;
    /**
     * Run when the positive button is tapped; set it before show(), which calls it directly.
     */
    private Runnable positiveClick;
    /**
     * Run when the cancel button is tapped; set it before show().
     */
    private Runnable cancelClick;

    private PermissionRationaleDialog(Context context) {
        this.context = context;
        // The platform's OK text is the positive label until setPositiveLabel replaces it.
        this.positiveLabel = context.getString(android.R.string.ok);
    }

    public static PermissionRationaleDialog with(Context context) {
        return new PermissionRationaleDialog(context);
    }

    public PermissionRationaleDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PermissionRationaleDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PermissionRationaleDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public PermissionRationaleDialog setPositiveLabel(String positiveLabel) {
        this.positiveLabel = positiveLabel;
        return this;
    }

    public PermissionRationaleDialog setPositiveButtonClick(Runnable positiveClick) {
        this.positiveClick = positiveClick;
        return this;
    }

    public PermissionRationaleDialog setCancelButtonClick(Runnable cancelClick) {
        this.cancelClick = cancelClick;
        return this;
    }

    /**
     * Each call builds and shows a new dialog from the current values and returns it, so the
     * caller can dismiss it.
     */
    public AlertDialog show() {
        return new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveLabel, (dialog, which) -> positiveClick.run())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> cancelClick.run())
                .show();
    }
}
