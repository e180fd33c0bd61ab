// Stand-in for MPermissions' com.zhy.m.permission.PermissionGrant: marks the no-argument method
// MPermissions calls when every permission of the request code is granted.
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionGrant {
    /** The request code. */
    int value();
}
