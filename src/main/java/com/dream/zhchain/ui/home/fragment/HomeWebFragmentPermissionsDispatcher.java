/*
 * Routes HomeWebFragment's need for the camera through the runtime permission flow. If permission
 * is already granted, showCamera runs. If a rationale is due, the fragment gets a
 * PermissionRequest; otherwise the system is asked under request code 0. The fragment forwards the
 * system's answer to onRequestPermissionsResult, which runs showCamera, showNeverAskForCamera or
 * showDenied.
 */
package com.dream.zhchain.ui.home.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeWebFragmentPermissionsDispatcher {
    private static final int REQUEST_SHOWCAMERA = 0;
    private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};

    private HomeWebFragmentPermissionsDispatcher() {
    }

    /**
     * The rationale is checked only after the permission is found missing. Calling proceed on the
     * request handed over asks the system with the same code.
     */
    static void showCameraWithPermissionCheck(HomeWebFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
            target.showRationaleForCamera(new HomeWebFragmentShowCameraPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }
    }

    static void onRequestPermissionsResult(HomeWebFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERA: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else {
                    // After a refusal, a rationale that is no longer due leads to the never-ask
                    // handler instead of showDenied.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                        target.showNeverAskForCamera();
                    } else {
                        target.showDenied();
                    }
                }
                break;
            }
        }
    }

    private static final class HomeWebFragmentShowCameraPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale dialog does not keep a destroyed fragment alive.
         * proceed and cancel do nothing once it has been collected.
         */
        private final WeakReference<HomeWebFragment> weakTarget;

        private HomeWebFragmentShowCameraPermissionRequest(HomeWebFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            HomeWebFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }

        public void cancel() {
            HomeWebFragment target = weakTarget.get();
            if (target == null) return;
            target.showDenied();
        }
    }
}
