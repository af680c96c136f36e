// Stand-in for Prebid Mobile's AdSize (not served here): the size of a banner ad unit, which the
// stand-in's bid-less fetches do not need.
package org.prebid.mobile;

public class AdSize {

    public AdSize(int width, int height) {
    }
}
