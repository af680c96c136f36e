// Stand-in for Prebid Mobile's AdUnitFormat (not served here).
package org.prebid.mobile.api.data;

public enum AdUnitFormat {
    BANNER,
    VIDEO
}
