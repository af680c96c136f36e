/*
 * Turns ad server responses into ad markup or text and collects the URLs inside them.
 * parseResponse takes the CDATA content, unwrapping the "<tns:Ad>" element first when the response
 * starts with "<tns:Response", then decodes entities. extractUrls feeds the result to a
 * namespace-aware pull parser and gathers, from each non-blank text node, either the whole text
 * when it is a valid URL or the matches of the URL pattern.
 */
package p.haeg.ads;

import android.text.Html;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlTextUtils {

    /**
     * Adds every match of the shared URL pattern to set; a NullPointerException, such as from a
     * null text, ends the scan without an error.
     */
    public static void collectMatches(String text, Set<String> set) {
        try {
            Matcher matcher2 = PatternProvider.getInstance().getUrlPattern().matcher(text);
            while (matcher2.find()) {
                set.add(matcher2.group());
            }
        } catch (NullPointerException ignore) {

        }
    }

    public static String parseResponse(@Nullable String response) {
        if (TextUtils.isEmpty(response)) {
            return response;
        }
        // Only an enveloped response has its content passed through Html.fromHtml, which decodes
        // its entities.
        boolean contains = response.startsWith("<tns:Response");
        String inlineContent = extractCdata(response, contains);
        if (contains) {
            inlineContent = Html.fromHtml(inlineContent).toString();
        }
        // Escaped content such as "&lt;VAST" becomes "<VAST"; text that already starts with "<" is
        // left as is.
        if (!inlineContent.startsWith("<")) {
            inlineContent = unescapeXml(inlineContent);
        }
        return inlineContent;
    }

    /**
     * A single pass, with &amp; replaced after &lt;, so "&amp;lt;" becomes "&lt;" and not "<".
     */
    public static String unescapeXml(String xml) {
        xml = xml.replace("&lt;", "<");
        xml = xml.replace("&gt;", ">");
        xml = xml.replace("&amp;", "&");
        xml = xml.replace("&quot;", "\"");
        xml = xml.replace("&apos;", "'");
        return xml;
    }


    /**
     * Replaces &amp; before &gt;, so "&amp;gt;" ends as ">" here but as "&gt;" in unescapeXml.
     */
    public static String unescapeXmlStrict(String xml) {
        xml = xml.replace("&lt;", "<");
        xml = xml.replace("&amp;", "&");
        xml = xml.replace("&gt;", ">");
        xml = xml.replace("&quot;", "\"");
        xml = xml.replace("&apos;", "'");
        return xml;
    }

    @NonNull
    public static Set<String> extractUrls(@Nullable final String xmlString) throws XmlPullParserException, IOException {
        final Set<String> urls = new HashSet<>();

        if (TextUtils.isEmpty(xmlString)) {
            return urls;
        }

        String xml;
        // Any input containing the "<tns:Ad>" tag is unwrapped and decoded before parsing; other
        // input is parsed as given.
        if (xmlString.indexOf("<tns:Ad>") > -1) {
            xml = parseResponse(xmlString);
        } else {
            xml = xmlString;
        }

        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        final XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xml));
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.TEXT) {
                final String inlineContent = parser.getText();
                if (inlineContent != null && !inlineContent.trim().isEmpty()) {
                    String value = inlineContent.trim();
                    // A text node that is itself a valid URL is kept whole. Other text,
                    // entity-decoded when it contains "&", is searched for URLs inside it.
                    if (URLUtil.isValidUrl(value)) {
                        urls.add(value);
                    } else {
                        if (value.contains("&")) {
                            value = Html.fromHtml(value).toString();
                            collectMatches(value, urls);
                        } else {
                            collectMatches(value, urls);
                        }
                    }
                }
            }

            // A parse error while advancing is reported and ends the loop, so the URLs found up to
            // that point are still returned.
            try {
                event = parser.next();
            } catch (Exception e) {
                ErrorReporter.ex(e);
                event = XmlPullParser.END_DOCUMENT;
            }
        }
        return urls;
    }

    /**
     * unescapeXml runs once more, so text that is not markup is decoded twice: "&amp;amp;" becomes
     * "&amp;" in parseResponse and "&" here.
     */
    public static String parseAdText(@Nullable String response) {
        String inlineContent = parseResponse(response);
        inlineContent = unescapeXml(inlineContent);
        return inlineContent;
    }


    @Nullable
    public static String extractCdata(@NonNull String xml, boolean isXMLEscaped) {
        // For escaped input, the text from the first "<tns:Ad>" on is cut to that element's
        // content; Math.max keeps the substring start at zero when the tag is absent.
        String tempCdata = xml;
        if (isXMLEscaped) {
            // take the content of the "<tns:Ad>" tag first
            tempCdata = substringBetween(xml.substring(Math.max(0, xml.indexOf("<tns:Ad>"))), "<tns:Ad>", "</tns:Ad>");
        }

        // The CDATA end is looked for in its escaped form. For "<![CDATA[<VAST/>]]>" it is not
        // found, so the text after the opening marker, "<VAST/>]]>", is kept and then trimmed
        // below.
        String inlineContent =
                substringBetween(tempCdata, "<![CDATA[", "]]&gt;");

        // strip an unescaped trailing CDATA terminator
        if (inlineContent.endsWith("]]>")) {
            inlineContent = inlineContent.substring(0, inlineContent.length() - 3);
        }
        return inlineContent;
    }


    @NonNull
    public static String substringBetween(
            @NonNull String source,
            @NonNull String open,
            @NonNull String close
    ) {
        // Trims source and, only when it then starts with open, drops open and cuts at the first
        // close; if close is missing, everything after open is kept. For "<a>x</a>" with "<a>" and
        // "</a>" the result is "x".
        source = source.trim();
        if (source.length() > 0 && source.startsWith(open)) {
            source = source.substring(open.length());
            int location = source.indexOf(close);
            if (location != -1 && location <= source.length()) {
                source = source.substring(0, location);
            }
        }
        return source;
    }
}
