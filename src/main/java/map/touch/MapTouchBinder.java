/*
 * Attaches a touch listener to a map engine that reports press and release to a TouchLockListener
 * and keeps parent views from taking over drags on the map.
 */
package map.touch;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.rennefen.map.api.i.IMapEngine;

public final class MapTouchBinder {

    private MapTouchBinder() { }

    @SuppressLint("ClickableViewAccessibility")
    public static void bind(IMapEngine engine, TouchLockListener listener) {
        // With a null listener every event is ignored. MOVE asks the parent not to intercept, so
        // an enclosing scroll container keeps passing the drag to the map. CANCEL unlocks just
        // like UP. Returning false lets the map handle every event as well.
        engine.setOnMapTouchListener((view, event) -> {
            if (null != listener) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        listener.lock();
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        listener.unlock();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                }
            }
            return false;
        });
    }

    private static float downX;
    private static float downY;

}
