/*
 * Checks and requests READ_EXTERNAL_STORAGE for MultiImageSelectorActivity and routes each outcome
 * back to that activity's handlers. A held permission calls showPermission directly. Otherwise the
 * rationale dialog or the system prompt is shown, and the activity's onRequestPermissionsResult
 * feeds the answer back here under request code 2.
 */
package com.dream.zhchain.common.select;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MultiImageSelectorActivityPermissionsDispatcher {
  /**
   * The same code is used for every request and checked in onRequestPermissionsResult, so the two
   * must stay equal.
   */
  private static final int REQUEST_SHOWPERMISSION = 2;

  private static final String[] PERMISSION_SHOWPERMISSION = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

  private MultiImageSelectorActivityPermissionsDispatcher() {
  }

  static void showPermissionWithPermissionCheck(MultiImageSelectorActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWPERMISSION)) {
      target.showPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWPERMISSION)) {
        target.showRationaleForCamera(new MultiImageSelectorActivityShowPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWPERMISSION, REQUEST_SHOWPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(MultiImageSelectorActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showPermission();
        } else {
          // After a refusal, no rationale usually means the user chose not to be asked again, so
          // the never-ask handler runs; otherwise showDenied closes the page.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWPERMISSION)) {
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

  private static final class MultiImageSelectorActivityShowPermissionPermissionRequest implements PermissionRequest {
    /**
     * Weak reference so a pending rationale dialog does not keep a finished activity alive; if it
     * has been collected, proceed and cancel do nothing.
     */
    private final WeakReference<MultiImageSelectorActivity> weakTarget;

    private MultiImageSelectorActivityShowPermissionPermissionRequest(MultiImageSelectorActivity target) {
      this.weakTarget = new WeakReference<MultiImageSelectorActivity>(target);
    }

    @Override
    public void proceed() {
      MultiImageSelectorActivity target = weakTarget.get();
      if (target == null) return;
      // Uses the same request code so the answer returns through onRequestPermissionsResult above.
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWPERMISSION, REQUEST_SHOWPERMISSION);
    }

    @Override
    public void cancel() {
      MultiImageSelectorActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }
}
