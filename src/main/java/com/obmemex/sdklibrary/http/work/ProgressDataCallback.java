/*
 * Ties a DataCallback to a DefaultHttpProgress: onStart shows it and onFinish dismisses it.
 * Subclasses override onSuccess and onFailure, which do nothing by default.
 */
package com.obmemex.sdklibrary.http.work;

import com.obmemex.sdklibrary.http.progress.DefaultHttpProgress;

import org.apache.http.Header;

/**
 * A DataCallback that shows its progress dialog while the call runs.
 */
public abstract class ProgressDataCallback<T> implements DataCallback<T> {
    private final DefaultHttpProgress mProgress;

    public ProgressDataCallback(DefaultHttpProgress progress) {
        this.mProgress = progress;
    }

    @Override
    public void onStart() {
        // A null progress makes this a plain callback with no dialog.
        if (mProgress != null) mProgress.show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, T data) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
    }

    @Override
    public void onFinish() {
        // onFinish follows both success and failure, so the dialog closes either way.
        if (mProgress != null) mProgress.dismiss();
    }
}
