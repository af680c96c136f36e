package com.evterel.offerwall.sdk.listener;

import android.app.Dialog;

import com.evterel.offerwall.sdk.core.EvterelOfferwallModels;

/**
 * Callbacks for one offer dialog's lifecycle. Each call hands back the Dialog it concerns, so a
 * single listener can tell several dialogs apart.
 */
public interface EvterelOfferwallDialogListener {

    /**
     * Triggered when the offer dialog is shown on user's device
     * @param dialog Dialog object which is displayed to user.
     */
    void onDialogShown(Dialog dialog);
    /**
     * Triggered when the dialog could not be shown
     */
    void onDialogShownError();
    /**
     * Triggered when the Dialog is dismissed
     * @param completeStatus Completion status of the offer
     * @param dialog Dialog object which was dismissed.
     */
    void onDismissed(String completeStatus, Dialog dialog);
    /**
     * Triggered when the action button is clicked
     * @param item Offer item that was for the clicked button
     * @param dialog Dialog object containing the clicked button.
     */
    void onActionButtonClicked(EvterelOfferwallModels.OfferwallItem item, Dialog dialog);
}
