/*
 * Callback interface with separate methods for a dialog's success and cancel.
 */
package com.pelratro.subway.Listeners;

public interface DialogListener {
    void onSuccess();
    void onCancel();
}
