/*
 * Result of a blocklist check, whose version string decides what happens to the ad. The leading
 * character of version picks reporting ('0') or blocking ('1'), and a "digits#number" part inside
 * it gives the block reason. The constructor reads both, then fixes adState. equals and hashCode
 * compare the same fields, leaving out needToSend and adState.
 */
package p.haeg.ads;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdBlockReason;
import com.appharbr.sdk.engine.AdStateResult;

import j$.util.Objects;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlocklistMatch {

    public final Boolean match;
    public final String domain;
    public String version;
    public String creativeId;
    public Integer reportType;
    public final Boolean needToSend;
    public final String checkedUrl;
    public AdBlockReason blockReason;
    public AdStateResult adState;

    public BlocklistMatch(Boolean match) {
        // needToSend is null here, and nothing fails only because version is also null, so
        // resolveAction returns VERIFIED before unboxing it.
        this(match, null, null, null, null, null, null);
    }

    public BlocklistMatch(Boolean match, String originalCheckedUrl, String domain, String version, boolean needToSend) {
        this(match, originalCheckedUrl, domain, version, null, null, needToSend);
    }

    public BlocklistMatch(Boolean match, String originalCheckedUrl, String domain, String version, String creativeId, boolean needToSend) {
        this(match, originalCheckedUrl, domain, version, creativeId, null, needToSend);
    }

    public BlocklistMatch(Boolean match, String originalCheckedUrl, String domain, String version, String creativeId, Integer reportType, Boolean needToSend) {
        this.match = match;
        this.checkedUrl = originalCheckedUrl;
        this.domain = domain;
        // setVersion must run before updateAdState, which reads version through getAction.
        setVersion(version);
        this.creativeId = creativeId;
        this.reportType = reportType;
        this.needToSend = needToSend;
        // a null match flag is rejected here
        match.booleanValue();
        updateAdState();
    }

    /**
     * Must be called again after setVersion changes version, since adState is not recomputed on
     * its own.
     */
    public final void updateAdState() {
        if (isMatch()) {
            CheckAction action = getAction();
            switch (action) {
                case BLOCK_ONLY:
                case BLOCK_AND_SEND:
                    adState = AdStateResult.BLOCKED;
                    break;
                case REPORT_ONLY:
                case REPORT_AND_SEND:
                    adState = AdStateResult.REPORTED;
                    break;
                default:
                    adState = AdStateResult.VERIFIED;
                    break;
            }
        } else {
            adState = AdStateResult.VERIFIED;
        }
    }


    public CheckAction getAction() {
        return resolveAction(false);
    }

    /**
     * reportOnly downgrades a block to the matching report action. Example: version "1.2#5" with
     * needToSend true gives BLOCK_AND_SEND, or REPORT_AND_SEND when reportOnly is set. A version
     * starting with any other character gives VERIFIED.
     */
    public CheckAction resolveAction(boolean reportOnly) {
        if (match != null && match) {

            if (version == null || version.isEmpty()) {
                return CheckAction.VERIFIED;
            }

            char firstCharacter = version.charAt(0);
            // a version starting with '0' only reports the ad
            if (firstCharacter == '0') {
                // needToSend is unboxed here and in the '1' branch, so a null value throws
                // NullPointerException once the version is non-empty.
                if (needToSend) {
                    return CheckAction.REPORT_AND_SEND;
                } else {
                    return CheckAction.REPORT_ONLY;
                }
            }
            // a version starting with '1' blocks the ad unless only reporting is asked for
            else if (firstCharacter == '1') {
                if (needToSend) {
                    if (reportOnly) {
                        return CheckAction.REPORT_AND_SEND;
                    } else {
                        return CheckAction.BLOCK_AND_SEND;
                    }
                } else {
                    if (reportOnly) {
                        return CheckAction.REPORT_ONLY;
                    } else {
                        return CheckAction.BLOCK_ONLY;
                    }
                }
            }
        }
        return CheckAction.VERIFIED;
    }

    public boolean isMatch() {
        return (match != null) && (match);
    }

    /**
     * Reverses the whole string, e.g. "abc.de" becomes "ed.cba"; a null domain throws
     * NullPointerException.
     */
    public String getReversedDomain() {
        return new StringBuilder(domain).reverse().toString();
    }

    @Nullable
    public String getUserDefinedAppId() {
        // Only the user-defined app reason exposes creativeId; otherwise null is returned even
        // when creativeId is set.
        if (AdBlockReason.BLOCKLIST_TYPE_BRAND_SAFETY_USER_DEFINED_APP.equals(blockReason)) {
            return creativeId;
        }
        return null;
    }

    @Nullable
    public String getUserDefinedDomain() {
        if (AdBlockReason.BLOCKLIST_TYPE_BRAND_SAFETY_USER_DEFINED_DOMAIN.equals(blockReason)) {
            return checkedUrl;
        }
        return null;
    }

    public final void setVersion(@Nullable String aVersion) {
        // A null or empty version is ignored, keeping the previous version and block reason.
        if (TextUtils.isEmpty(aVersion)) {
            return;
        }
        version = aVersion;
        parseBlockReason();
    }

    public final void parseBlockReason() {
        // Takes the first run of digits and dots followed by '#' and digits. For example "1.4#12"
        // yields reason code 12, and "1#2#3" matches only "1#2", giving 2. With no match
        // blockReason keeps its old value, and a code too large for int throws
        // NumberFormatException.
        final Matcher aaVer = Pattern.compile("([0-9]|\\.)+#\\d+").matcher(version);
        if (aaVer.find()) {
            final String reason = aaVer.group(0);
            if (reason != null) {
                final String[] split = reason.split("#");
                blockReason = AdBlockReason.valueOf(Integer.valueOf(Integer.parseInt(split[1])));
            }
        }
    }

    @Nullable
    public AdBlockReason getBlockReason() {
        return blockReason;
    }

    public AdStateResult getAdState() {
        return adState;
    }

    @Override
    public String toString() {
        return "BLMatch{" +
                "match=" + match +
                ", bdmn='" + domain + '\'' +
                ", ver='" + version + '\'' +
                ", bcid='" + creativeId + '\'' +
                ", rdType=" + reportType +
                ", needToSend=" + needToSend +
                ", originalCheckedUrl='" + checkedUrl + '\'' +
                ", reason=" + blockReason +
                '}';
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal matches share a hash.
        return Objects.hash(match, domain, version, creativeId, reportType, checkedUrl, blockReason);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // ensure same class exactly
        if (getClass() != obj.getClass()) {
            return false;
        }
        BlocklistMatch other = (BlocklistMatch) obj;
        // blockReason is an enum, so == compares it exactly as equals would.
        return Objects.equals(match, other.match) &&
                Objects.equals(domain, other.domain) &&
                Objects.equals(version, other.version) &&
                Objects.equals(creativeId, other.creativeId) &&
                Objects.equals(reportType, other.reportType) &&
                Objects.equals(checkedUrl, other.checkedUrl) &&
                blockReason == other.blockReason;
    }
}
