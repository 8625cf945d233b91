package com.zallavio.wordsinapic.sports;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name is this app's package followed by ".permission.C2D_MESSAGE".
         */
        public static final String C2D_MESSAGE="com.zallavio.wordsinapic.sports.permission.C2D_MESSAGE";
    }
}
