/*
 * Chains in front of EmojiCompat: the wrapped method transforms the text first, and EmojiCompat
 * then processes that output. Focus changes go straight to the wrapped method. A null wrapped
 * method is allowed and is simply skipped.
 */
package app.emojicompat;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Wraps a TextView's transformation method and runs EmojiCompat over its result (emoji2's own
 * wrapper is not public).
 */
public final class EmojiTransformationMethod implements TransformationMethod {
    /**
     * May be null, in which case getTransformation starts from the raw source and onFocusChanged
     * does nothing.
     */
    public final TransformationMethod originalTransformationMethod;

    public EmojiTransformationMethod(TransformationMethod transformationMethod) {
        this.originalTransformationMethod = transformationMethod;
    }

    @Override // android.text.method.TransformationMethod
    public final CharSequence getTransformation(CharSequence source, View view) {
        if (view.isInEditMode()) {
            // In layout previews, neither the wrapped method nor EmojiCompat runs.
            return source;
        }
        if (this.originalTransformationMethod != null) {
            source = this.originalTransformationMethod.getTransformation(source, view);
        }
        // The wrapped method may return null. That null, or any text while EmojiCompat is not
        // loaded, is returned as it stands.
        if (source != null && EmojiCompat.isConfigured()
                && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return EmojiCompat.get().process(source);
        }
        return source;
    }

    @Override // android.text.method.TransformationMethod
    public final void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        if (this.originalTransformationMethod != null) {
            this.originalTransformationMethod.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
