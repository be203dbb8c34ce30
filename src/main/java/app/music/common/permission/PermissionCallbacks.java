package app.music.common.permission;

import java.util.List;

/**
 * Told which of the asked permissions were granted and which denied.
 */
public interface PermissionCallbacks {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
