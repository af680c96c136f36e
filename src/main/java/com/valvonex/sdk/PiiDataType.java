/*
 * Enumerates two data kinds, each paired with a fixed short string returned by getParamName.
 */
package com.valvonex.sdk;

public enum PiiDataType {
    EMAIL("e"),
    PHONE_NUMBER("p");

    private String paramName;
    private PiiDataType(String paramName) {
        this.paramName = paramName;
    }

    public String getParamName() {
        return paramName;
    }
}
