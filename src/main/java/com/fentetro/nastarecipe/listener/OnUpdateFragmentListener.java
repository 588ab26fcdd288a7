/*
 * Called by UpdateDataHelper.notifyData when the stored recipes change.
 */
package com.fentetro.nastarecipe.listener;

public interface OnUpdateFragmentListener {

    void onUpdateData();
}
