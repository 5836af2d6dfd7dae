package com.vellatra.poems.views;

public final class DefaultConstants {
    /**
     * Binary literal, value 3, exposed only through getConstant.
     */
    private static final int constant= 0b11; // 3
    public static final int getConstant(){ return constant;}
}
