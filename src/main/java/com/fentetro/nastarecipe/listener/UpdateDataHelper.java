/*
 * A single process-wide instance holds just one listener: setting a new one replaces the last, and
 * null turns notifications off.
 */
package com.fentetro.nastarecipe.listener;

/**
 * Tells the screen that registered last that the stored recipes changed.
 */
public class UpdateDataHelper {

    private static UpdateDataHelper sInstance;
    private OnUpdateFragmentListener mListener;

    /**
     * Synchronized so that two first callers cannot create two instances.
     */
    public static synchronized UpdateDataHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateDataHelper();
        }
        return sInstance;
    }

    public void setOnUpdateFragmentListener(OnUpdateFragmentListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void notifyData() {
        if (mListener != null) {
            mListener.onUpdateData();
        }
    }
}
