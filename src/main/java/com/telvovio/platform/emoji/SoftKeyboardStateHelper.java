package com.telvovio.platform.emoji;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Helper that indicate the visibility of the soft keyboard.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Listener that forward notices of keyboard open / close event after measuring its height.
     */
    public interface SoftKeyboardStateListener {

        /**
         * Event of keyboard state changes.
         *
         * @param keyboardHeight measured height.
         */
        public void onKeyboardShown(int keyboardHeight);

        /**
         * dispatch hidden events.
         */
        public void onKeyboardHidden();
    }

    /**
     * Raw list of SoftKeyboardStateListener. Null entries are skipped when notifying.
     */
    private final List listeners;
    private final View rootView;
    private int keyboardHeight;
    private boolean keyboardOpen;

    public SoftKeyboardStateHelper(View rootView) {
        this(rootView, false);
    }

    public SoftKeyboardStateHelper(View rootView, boolean isStatesVisible) {
        listeners = new LinkedList();
        keyboardHeight = 0;
        this.rootView = rootView;
        // This is the starting assumption about the keyboard. If it is wrong, the first real
        // change matches it and is not reported.
        keyboardOpen = isStatesVisible;
        // Observation starts as soon as the helper is constructed.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void notifyKeyboardHidden() {
        SoftKeyboardStateListener listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
            Object obj = iterator.next();
            listener = (SoftKeyboardStateListener) obj;
            if (listener != null)
                listener.onKeyboardHidden();
        }

    }

    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        SoftKeyboardStateListener listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
            Object obj = iterator.next();
            listener = (SoftKeyboardStateListener) obj;
            if (listener != null)
                listener.onKeyboardShown(keyboardHeight);
        }

    }

    public void addStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visibleDisplayRect = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleDisplayRect);
        // Root height minus the visible frame height. For example, 1920 - 1200 = 720, which is
        // passed on as the keyboard height. System bars are counted in it too.
        int heightDiff = rootView.getRootView().getHeight() - (visibleDisplayRect.bottom - visibleDisplayRect.top);
        // A 100 dp threshold combined with the flag means each open or close is reported once. A
        // difference of exactly 100 dp changes nothing; in dp, system bars stay below it.
        float threshold = 100 * rootView.getResources().getDisplayMetrics().density;
        if (!keyboardOpen && heightDiff > threshold) {
            keyboardOpen = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardOpen && heightDiff < threshold) {
            keyboardOpen = false;
            notifyKeyboardHidden();
        }
    }
}
