/*
 * Runs EmojiCompat over text typed into an EditText as it changes. onTextChanged processes just
 * the inserted range once EmojiCompat has loaded; while loading is still pending it registers one
 * reusable WeakEmojiProcessTask, whose onInitialized later calls processEditText to process the
 * whole editable and put the selection back. The task holds the EditText only weakly, so a pending
 * callback does not keep the view alive.
 */
package app.emojicompat;

import static androidx.emoji2.text.EmojiCompat.LOAD_STATE_DEFAULT;
import static androidx.emoji2.text.EmojiCompat.LOAD_STATE_LOADING;
import static androidx.emoji2.text.EmojiCompat.LOAD_STATE_SUCCEEDED;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

/**
 * Because bypassed is always false here, EmojiCompat.isConfigured() alone decides whether edits are processed.
 */
public final class EmojiTextWatcher implements TextWatcher {
    public final boolean bypassed;
    public WeakEmojiProcessTask compatInitializer;
    public final EditText editText;
    /**
     * Starts true; onTextChanged does nothing while it is false.
     */
    public boolean enabled;

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
        this.enabled = true;
        this.bypassed = false;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean bypass;
        // In edit mode, such as a layout preview, no processing happens at all.
        if (!this.editText.isInEditMode()) {
            if (this.enabled) {
                if (this.bypassed) {
                    bypass = false;
                } else {
                    bypass = !EmojiCompat.isConfigured();
                }
                if (!bypass) {
                    // Pure deletions and non-spannable text are skipped; for example replacing 3
                    // characters with 1 gives before 3 and count 1, so nothing is processed.
                    if (before > count || !(s instanceof Spannable)) {
                        return;
                    }
                    // SUCCEEDED processes only the changed range [start, start + count). LOADING
                    // and DEFAULT fall through and register the init callback, and FAILED is
                    // ignored.
                    int loadState = EmojiCompat.get().getLoadState();
                    if (loadState != LOAD_STATE_LOADING) {
                        if (loadState == LOAD_STATE_SUCCEEDED) {
                            EmojiCompat.get().process((Spannable) s, start, start + count);
                            return;
                        }
                        if (loadState != LOAD_STATE_DEFAULT) {
                            return;
                        }
                    }
                    // Not loaded yet: process the text once EmojiCompat is initialized.
                    EmojiCompat emojiCompat = EmojiCompat.get();
                    // Created lazily on first need and reused, so every later registration passes
                    // the same callback object.
                    if (this.compatInitializer == null) {
                        this.compatInitializer = new WeakEmojiProcessTask(this.editText);
                    }
                    emojiCompat.registerInitCallback(this.compatInitializer);
                }
            }
        }
    }

    /**
     * Acts only for LOAD_STATE_SUCCEEDED and an attached view. A null EditText, for example from a
     * cleared weak reference, does nothing.
     */
    public static void processEditText(EditText editText, int loadState) {
        if (loadState == LOAD_STATE_SUCCEEDED) {
            if (editText != null && editText.isAttachedToWindow()) {
                Editable editable = editText.getEditableText();
                // The selection is captured before processing and written back after it; if only
                // one end is valid it is restored as a cursor at that position.
                int selectionStart = Selection.getSelectionStart(editable);
                int selectionEnd = Selection.getSelectionEnd(editable);
                // The whole text from 0 to its length is processed, not just the range of the last
                // edit.
                EmojiCompat.get().process(editable, 0, editable == null ? 0 : editable.length());
                if (selectionStart >= 0 && selectionEnd >= 0) {
                    Selection.setSelection(editable, selectionStart, selectionEnd);
                } else if (selectionStart >= 0) {
                    Selection.setSelection(editable, selectionStart);
                } else if (selectionEnd >= 0) {
                    Selection.setSelection(editable, selectionEnd);
                }
            }
        }
    }

    public static final class WeakEmojiProcessTask extends EmojiCompat.InitCallback {
        public final WeakReference<EditText> editTextRef;

        public WeakEmojiProcessTask(EditText editText) {
            this.editTextRef = new WeakReference<>(editText);
        }

        @Override // EmojiCompat.InitCallback
        public final void onInitialized() {
            // The load state is fixed to SUCCEEDED here, so processEditText only checks the weak
            // reference and whether the view is attached.
            EmojiTextWatcher.processEditText(this.editTextRef.get(), LOAD_STATE_SUCCEEDED);
        }
    }
}
