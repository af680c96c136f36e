/*
 * Accepts only these exact pairs: mid with ad_wall or full_image; native with ad_wall, carousel,
 * native_50 or native_80; banner with banner.
 */
package alberen.sdk.performanceads;

public class PerformanceAdType {
    /**
     * Matching is case-sensitive; ("banner", "native_50") returns false, and a null type throws.
     */
    public static boolean validate(String type, String subType) {
        boolean isValid = false;

        if (type.equals("mid")) {
            if (subType.equals("ad_wall") || subType.equals("full_image")) {
                isValid = true;
            }
        }
        else if (type.equals("native")) {
            if (subType.equals("ad_wall") || subType.equals("carousel") || subType.equals("native_50") || subType.equals("native_80")) {
                isValid = true;
            }
        }
        else if (type.equals("banner")) {
            if (subType.equals("banner")) {
                isValid = true;
            }
        }

        return isValid;
    }
}
