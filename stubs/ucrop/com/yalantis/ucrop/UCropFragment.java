/*
 * Stand-in for uCrop 2.2.x's UCropFragment (the served 2.2.0 has none and needs the old support library). The same
 * plain screen as UCropActivity without Cancel and title (the host shows its own bar): Done (android.R.id.button1)
 * writes the picture as UCropActivity does and hands the UCropResult to the host's UCropFragmentCallback.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class UCropFragment extends Fragment {

    public static final String TAG = "UCropFragment";

    private UCropFragmentCallback callback;

    public static UCropFragment newInstance(Bundle uCrop) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(uCrop);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (UCropFragmentCallback) (getParentFragment() instanceof UCropFragmentCallback
                ? getParentFragment() : context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        return UCropActivity.screen(requireContext(), args, false, v -> {
            // Progress is shown and hidden around a save that runs at once; uCrop keeps it on
            // while its background crop runs.
            callback.loadingProgress(true);
            UCropResult result;
            try {
                result = new UCropResult(Activity.RESULT_OK, UCropActivity.cropAndSave(requireContext(), args));
            } catch (Exception e) {
                result = new UCropResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
            }
            callback.loadingProgress(false);
            callback.onCropFinish(result);
        }, null);
    }

    public static class UCropResult {

        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
