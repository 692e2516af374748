/*
 * Callback pair: onSuccess receives JSON text, and onFailure carries no detail.
 */
package app.data;

public interface JsonCallback {
    void onSuccess(String json);

    void onFailure();
}
