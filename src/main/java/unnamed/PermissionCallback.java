package unnamed;

/**
 * Told the outcome of a permission request: a map from each permission to whether it was granted.
 */
public interface PermissionCallback
{
    void onPermissionsResult(Object grants);
}
