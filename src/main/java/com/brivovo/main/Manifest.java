package com.brivovo.main;

public final class Manifest {
    public static final class permission {
        /**
         * The permission name sits under com.velbenor.main, not this class's package.
         */
        public static final String C2D_MESSAGE="com.velbenor.main.permission.C2D_MESSAGE";
    }
}
