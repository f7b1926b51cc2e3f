/*
 * Runs UserInfoActivity.showPermission only once camera and external-storage read permissions are
 * granted. If either is missing, the check either gives the activity a request object for showing
 * a rationale or asks the system straight away. The activity must pass the system's answer to
 * onRequestPermissionsResult. That method runs the action on a grant and otherwise reports a
 * never-ask or a plain denial.
 */
package com.dream.zhchain.ui.mine.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UserInfoActivityPermissionsDispatcher {
  /**
   * Request code matched in onRequestPermissionsResult; any other code falls into the default
   * branch and is ignored.
   */
  private static final int REQUEST_SHOWPERMISSION = 4;

  private static final String[] PERMISSION_SHOWPERMISSION = new String[] {android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE};

  private UserInfoActivityPermissionsDispatcher() {
  }

  static void showPermissionWithPermissionCheck(UserInfoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWPERMISSION)) {
      target.showPermission();
    } else {
      // A rationale is shown only when the system says the user denied the permission before; the
      // activity then calls proceed or cancel on the request object.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWPERMISSION)) {
        target.showRationaleForCamera(new UserInfoActivityShowPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWPERMISSION, REQUEST_SHOWPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(UserInfoActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showPermission();
      } else {
        // After a denial, a false rationale flag means the system will not show the dialog again,
        // so the never-ask handler runs instead of the plain denial handler.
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

  private static final class UserInfoActivityShowPermissionPermissionRequest implements PermissionRequest {
    /**
     * Weak reference, so a pending rationale does not keep a destroyed activity alive; once it is
     * cleared, proceed and cancel do nothing.
     */
    private final WeakReference<UserInfoActivity> weakTarget;

    private UserInfoActivityShowPermissionPermissionRequest(UserInfoActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      UserInfoActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWPERMISSION, REQUEST_SHOWPERMISSION);
    }

    @Override
    public void cancel() {
      UserInfoActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }
}
