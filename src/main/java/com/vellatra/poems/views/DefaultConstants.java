package com.vellatra.poems.views;

public final class DefaultConstants {
    /**
     * Binary literal, value 3, exposed only through getCollapsedMaxLines.
     */
    private static final int collapsedMaxLines= 0b11; // 3
    public static final int getCollapsedMaxLines(){ return collapsedMaxLines;}
}
