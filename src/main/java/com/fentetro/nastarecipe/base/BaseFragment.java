/*
 * Subclasses supply only a layout id. onCreateView inflates that layout and binds the annotated
 * fields, and onDestroyView releases the binding. The progress dialog is created on the first
 * showDialog and reused after that, and hideDialog closes it.
 */
package com.fentetro.nastarecipe.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Inflates the layout of getLayoutResource and binds its views, and gives subclasses a toast and
 * a progress dialog.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder mUnbinder;
    private ProgressDialog mProgressDialog;

    protected abstract int getLayoutResource();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        // The unbinder is kept so that onDestroyView can clear exactly this binding.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields before the view is torn down, so the fragment stops holding
        // the destroyed views.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    protected void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the dialog once and reuses it; it is not cancelable, so back cannot close it while a
     * load runs.
     */
    protected void showDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    protected void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
