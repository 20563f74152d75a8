/*
 * As an InputFilter, it turns the text each edit inserts into EmojiCompat-processed text before
 * the TextView stores it.
 */
package app.emojicompat;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * Runs EmojiCompat over the text entered into a TextView (emoji2's own filter is not public).
 */
public final class EmojiInputFilter implements InputFilter {
    public final TextView textView;

    public EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Until EmojiCompat has loaded, or in layout previews, the text goes in unchanged.
        if (this.textView.isInEditMode() || !EmojiCompat.isConfigured()
                || EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) {
            // Returning null is the InputFilter signal to keep the edit as typed.
            return null;
        }
        // Only the inserted range is processed, and dest and its replaced range are ignored.
        // Typing one character into existing text therefore processes just that character.
        CharSequence text = source.subSequence(start, end);
        return EmojiCompat.get().process(text, 0, text.length());
    }
}
