/*
 * Wraps Html.fromHtml so callers can turn an HTML string into styled Spanned text with the legacy
 * mode flag in one call.
 */
package support;

import android.text.Html;
import android.text.Spanned;

// Html.fromHtml with the flags argument of API 24
public final class HtmlText {

    public static Spanned parse(String source) {
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
    }
}
