package com.norsaren.mobiltax.request;

/**
 * Receives the outcome of MobileInfoUploader.uploadMobileInfo as success or failure.
 */
public interface UploadCallback {
    void onSuccess();
    void onFailure();
}
