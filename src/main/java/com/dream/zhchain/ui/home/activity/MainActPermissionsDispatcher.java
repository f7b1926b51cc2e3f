/*
 * Gates MainAct.showPermission behind the read-external-storage runtime permission. If the
 * permission is already granted it runs at once. Otherwise the activity is shown a rationale, or
 * the system dialog is requested directly. MainAct must forward its onRequestPermissionsResult
 * here, where request code 1 routes the outcome to showPermission, showNeverAskForCamera or
 * showDenied.
 */
package com.dream.zhchain.ui.home.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActPermissionsDispatcher {
  /**
   * The same code is used both to request the permission and to match the result, so the two must
   * stay equal.
   */
  private static final int REQUEST_SHOWPERMISSION = 1;

  private static final String[] PERMISSION_SHOWPERMISSION = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private MainActPermissionsDispatcher() {
  }

  static void showPermissionWithPermissionCheck(MainAct target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWPERMISSION)) {
      target.showPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWPERMISSION)) {
        // The request object lets the activity's rationale UI either resume the system request
        // (proceed) or report denial (cancel).
        target.showRationaleForCamera(new MainActShowPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWPERMISSION, REQUEST_SHOWPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(MainAct target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showPermission();
        } else {
          // After a denial, a false rationale flag means the user chose not to be asked again, so
          // the never-ask callback runs instead of showDenied.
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

  private static final class MainActShowPermissionPermissionRequest implements PermissionRequest {
    /**
     * A weak reference keeps a pending rationale request from holding the activity alive; once the
     * activity is collected, proceed and cancel do nothing.
     */
    private final WeakReference<MainAct> weakTarget;

    private MainActShowPermissionPermissionRequest(MainAct target) {
      this.weakTarget = new WeakReference<MainAct>(target);
    }

    @Override
    public void proceed() {
      MainAct target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWPERMISSION, REQUEST_SHOWPERMISSION);
    }

    @Override
    public void cancel() {
      MainAct target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }
}
