/*
 * Returns the text with its first case-insensitive match of the search term, found at or after the
 * start index, tinted with the search indicator color, or the original string unchanged when there
 * is no match.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.welsanor.messaging.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SearchHighlightKt {
    public static final CharSequence highlight(Context context, String search, String originalText, int start) {
        int firstIndex;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(originalText, "originalText");

        CharSequence result = originalText;
        // case-insensitive search for the first match starting at start
        firstIndex = StringsKt.indexOf(originalText, search, start, true);
        if (firstIndex >= 0) {
            Spannable text = new SpannableString(originalText);
            int highlightStart = Math.min(firstIndex, originalText.length());
            // Clamping keeps the span inside the text; for example, text "Hello", search "LL" and
            // start 0 give an index of 2 and a span over 2..4.
            int highlightEnd = Math.min(search.length() + firstIndex, originalText.length());

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.search_indicator_color));
            // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE, so text later inserted at either edge of the
            // match also takes the color.
            text.setSpan(colorSpan, highlightStart, highlightEnd, 18);

            result = text;
        }

        return result;
    }
}
