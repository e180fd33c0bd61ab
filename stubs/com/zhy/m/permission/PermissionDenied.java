// Stand-in for MPermissions' com.zhy.m.permission.PermissionDenied: marks the no-argument method
// MPermissions calls when a permission of the request code is refused.
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionDenied {
    /** The request code. */
    int value();
}
