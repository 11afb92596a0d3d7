/*
 * Static string helpers that rewrite HTML text. formatHtml chains them, freeing image sizes first
 * and then wrapping the result in a full page.
 */
package app.util;

/**
 * HTML text for TextViews and WebViews: tags stripped, line breaks kept, image sizes freed and a
 * page wrapped around a body.
 */
public class HtmlUtil {

    /**
     * The text without tags and with &amp;nbsp; as spaces.
     */
    public static String cleanHtml(String html) {
        if (html == null) return "";
        // A null input gives "" rather than throwing. trim runs last, so spaces made from leading
        // or trailing &nbsp; are removed too.
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
    }

    /**
     * Line breaks as &lt;br&gt; so that Html.fromHtml keeps them.
     */
    public static String prepareHtml(String html) {
        if (html == null) return "";
        // CRLF is replaced first; the other order would leave a stray carriage return before each
        // <br>.
        return html.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /**
     * Drops the paragraph tags around an option so it renders inline.
     */
    public static String format(String html) {
        if (html == null) return "";
        return html.replaceAll("(?i)</?p[^>]*>", "");
    }

    /**
     * A mobile page around the body.
     */
    public static String wrapHtml(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0\"></head><body>"
                + body + "</body></html>";
    }

    /**
     * Removes fixed width and height attributes so images scale to the screen width.
     */
    public static String replaceHtmlWidthAndHeight(String html) {
        if (html == null) return "";
        // Only numeric or px values are removed, such as width="300" or height=200px. The
        // prepended style then caps images at the container width.
        return "<style>img{max-width:100%;height:auto;}</style>"
                + html.replaceAll("(?i)\\s(width|height)\\s*=\\s*[\"']?\\d+(px)?[\"']?", "");
    }

    public static String formatHtml(String html) {
        return wrapHtml(replaceHtmlWidthAndHeight(html));
    }
}
