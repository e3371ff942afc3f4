/*
 * Holds string constants for this app's C2D message permission and for the network permission
 * group.
 */
package com.kt.SpermWarWorldWide_G;

/**
 * Manifest AppPlus를 위한 안드로이드 Manifests 권한을 가진다.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.kt.SpermWarWorldWide_G.permission.C2D_MESSAGE";
    }
    public static final class permission_group {
        public static final String NETWORK="android.permission-group.NETWORK";
    }
}
