// Stand-in for pub.devrel.easypermissions (the served 3.0.0 needs androidx; the support-library
// 1.x builds are not served by any registry), written from this app's callers.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public no-argument method that EasyPermissions.onRequestPermissionsResult calls again
 * once every permission asked with this request code has been granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
