package com.jalmeza.apps.screenon;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

/**
 * Holds the screen at a brightness with an empty overlay window whose screenBrightness is that
 * value. release() removes the overlay; a second call does nothing.
 */
public class BrightnessController {

    private final WindowManager windowManager;
    private View overlay;

    public BrightnessController(Context context, float brightness) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Zero size, not focusable and not touchable, so the overlay takes no space and no input;
        // only its screenBrightness has an effect.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.screenBrightness = brightness;
        overlay = new View(context);
        windowManager.addView(overlay, params);
    }

    public void release() {
        if (overlay != null) {
            windowManager.removeView(overlay);
            // Clearing the field makes a second release() do nothing instead of removing a view
            // that is no longer attached.
            overlay = null;
        }
    }
}
