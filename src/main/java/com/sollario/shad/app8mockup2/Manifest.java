package com.sollario.shad.app8mockup2;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * The permission name is the application ID plus a fixed suffix, so it belongs to this
     * package.
     */
    public static final class permission {
        public static final String MAPS_RECEIVE="com.sollario.shad.app8mockup2.permission.MAPS_RECEIVE";
    }
}
