/*
 * Whoever downloads the file drives this dialog through its calls. setThumbnail loads the image
 * through Glide. startLoading shows the bar at zero, and setProgress moves the bar and its text
 * together. finishLoading dismisses the dialog. showError hides the bar and leaves the error text
 * on screen until cancel or finishLoading closes it.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvenor.catcamera.R;

/**
 * Shows an item's thumbnail while its file downloads: the progress, then an error if it fails.
 * Cancel closes it and tells the cancel listener.
 */
public class DownloadDialog extends Dialog {
    private final ImageView thumbnail;
    private final ProgressBar progressBar;
    private final TextView status;
    private View.OnClickListener onCancelClickListener;

    public DownloadDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_download);
        // Back presses and outside taps are ignored, so the user leaves only through the cancel
        // button, which also reaches the listener.
        setCancelable(false);
        thumbnail = findViewById(R.id.img_download_thumbnail);
        progressBar = findViewById(R.id.progress_download);
        status = findViewById(R.id.tv_download_status);
        findViewById(R.id.btn_download_cancel).setOnClickListener(v -> {
            // The dialog is dismissed first, and then the listener is told if one is set; with no
            // listener, cancel only closes the dialog.
            dismiss();
            if (onCancelClickListener != null) {
                onCancelClickListener.onClick(v);
            }
        });
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        this.onCancelClickListener = listener;
    }

    public void setThumbnail(String url) {
        Glide.with(getContext()).load(url).into(thumbnail);
    }

    public void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        // This resets the bar to zero and shows it again, since it may have been hidden by
        // showError or left at an earlier value.
        setProgress(0);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The same number feeds both the bar and the download_progress text.
        status.setText(getContext().getString(R.string.download_progress, progress));
    }

    public void finishLoading() {
        dismiss();
    }

    public void showError() {
        progressBar.setVisibility(View.GONE);
        status.setText(R.string.error_downloading);
    }
}
