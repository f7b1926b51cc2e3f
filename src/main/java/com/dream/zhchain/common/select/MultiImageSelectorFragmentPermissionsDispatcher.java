/*
 * Checks and requests CAMERA for MultiImageSelectorFragment in the same way the activity
 * dispatcher handles storage. The fragment's showCamera runs when the permission is held or
 * granted; otherwise a rationale or the system prompt is shown. The fragment passes the answer
 * back here under request code 3, which is kept distinct from the activity's code 2.
 */
package com.dream.zhchain.common.select;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MultiImageSelectorFragmentPermissionsDispatcher {
  private static final int REQUEST_SHOWCAMERA = 3;

  private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};

  private MultiImageSelectorFragmentPermissionsDispatcher() {
  }

  static void showCameraWithPermissionCheck(MultiImageSelectorFragment target) {
    // The held-permission check uses the host activity as context, so the fragment must be
    // attached when this is called.
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
        target.showRationaleForCamera(new MultiImageSelectorFragmentShowCameraPermissionRequest(target));
      } else {
        // The request goes through the fragment, so the answer is delivered to the fragment's
        // onRequestPermissionsResult rather than the activity's.
        target.requestPermissions(PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(MultiImageSelectorFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showCamera();
        } else {
          // No rationale after a refusal is treated as "don't ask again"; with a rationale still
          // allowed, showDenied runs instead.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
            target.showNeverAskForCamera();
          } else {
            target.showDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class MultiImageSelectorFragmentShowCameraPermissionRequest implements PermissionRequest {
    /**
     * Weak reference so the dialog's request does not keep a destroyed fragment alive; a collected
     * fragment turns proceed and cancel into no-ops.
     */
    private final WeakReference<MultiImageSelectorFragment> weakTarget;

    private MultiImageSelectorFragmentShowCameraPermissionRequest(MultiImageSelectorFragment target) {
      this.weakTarget = new WeakReference<MultiImageSelectorFragment>(target);
    }

    @Override
    public void proceed() {
      MultiImageSelectorFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }

    @Override
    public void cancel() {
      MultiImageSelectorFragment target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }
}
