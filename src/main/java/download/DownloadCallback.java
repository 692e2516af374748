package download;

/**
 * The steps of a download, each reported on the main thread.
 */
public interface DownloadCallback {
    void onStart();

    void onProgress(int progress);

    void onComplete();

    /**
     * isInternetError is true when the server could not be reached.
     */
    void onError(boolean isInternetError, String message);
}
