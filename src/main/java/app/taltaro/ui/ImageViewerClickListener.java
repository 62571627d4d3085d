/*
 * Click listener for the image viewer's two buttons: mode 0 calls showNext, and any other mode
 * calls showPrevious on the same activity.
 */
package app.taltaro.ui;

import android.view.View;

import kara300.mookjukido.ImageViewerAct;

public final class ImageViewerClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so each button needs its own instance.
     */
    public final int mode;
    public final ImageViewerAct activity;

    public ImageViewerClickListener(ImageViewerAct activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                activity.showNext();
                return;
            }
            default: {
                activity.showPrevious();
            }
        }
    }
}
