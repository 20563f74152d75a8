/*
 * Keeps emoji processing on a TextView in step with EmojiCompat through two layers: the outer
 * helper always holds a GatedTextViewHelper, which checks EmojiCompat.isConfigured() on each call
 * and forwards to an EnabledTextViewHelper only when it is true. The enabled helper keeps one
 * enabled flag that drives two things on the same view: whether its transformation method is
 * wrapped in an EmojiTransformationMethod, and whether its single EmojiInputFilter is in the
 * view's filter array. setEnabled applies both at once, while onInitialized refreshes only the
 * transformation method.
 */
package app.emojicompat;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * Requires a non-null TextView and always installs the gated helper, so callers never reach the
 * enabled helper directly while EmojiCompat is not configured.
 */
public final class EmojiTextViewHelper {
    /**
     * Typed as the base class, so each call dispatches to the gated wrapper; it is assigned once
     * in the constructor and never replaced.
     */
    public final TextViewHelperBase helper;

    public EmojiTextViewHelper(TextView textView) {
        if (textView != null) {
            this.helper = new GatedTextViewHelper(textView);
        } else {
            throw new NullPointerException("textView cannot be null");
        }
    }

    /**
     * Shared signature for the gated and enabled helpers; both subclasses override all three
     * methods.
     */
    public static class TextViewHelperBase {
        public void setEnabled(boolean enabled) {
            throw null;
        }

        public void onInitialized(boolean configured) {
            throw null;
        }

        public InputFilter[] filterInputs(InputFilter[] inputFilters) {
            throw null;
        }
    }

    // Forwards to the delegate only once EmojiCompat has been configured.
    public static final class GatedTextViewHelper extends TextViewHelperBase {
        /**
         * Created eagerly in the constructor, so the emoji filter instance already exists while
         * EmojiCompat is still unconfigured and is the same one used later.
         */
        public final EnabledTextViewHelper delegate;

        public GatedTextViewHelper(TextView view) {
            this.delegate = new EnabledTextViewHelper(view);
        }

        @Override // EmojiTextViewHelper.TextViewHelperBase
        public final void onInitialized(boolean configured) {
            // While EmojiCompat is not configured the callback is dropped, not queued for later.
            if (!(EmojiCompat.isConfigured())) {
                return;
            }
            this.delegate.onInitialized(configured);
        }

        @Override // EmojiTextViewHelper.TextViewHelperBase
        public final void setEnabled(boolean enabled) {
            // With EmojiCompat not configured only the flag is stored and the view is left untouched; the
            // flag takes effect on the delegate's next update.
            int i = true ^ (EmojiCompat.isConfigured()) ? 1 : 0;
            EnabledTextViewHelper enabledTextViewHelper = this.delegate;
            if (i != 0) {
                enabledTextViewHelper.enabled = enabled;
            } else {
                enabledTextViewHelper.setEnabled(enabled);
            }
        }

        @Override // EmojiTextViewHelper.TextViewHelperBase
        public final InputFilter[] filterInputs(InputFilter[] filters) {
            if (!(EmojiCompat.isConfigured())) {
                // Handing back the same array lets callers pass it straight to setFilters with no
                // change to the view.
                return filters;
            }
            return this.delegate.filterInputs(filters);
        }
    }

    public static final class EnabledTextViewHelper extends TextViewHelperBase {
        /**
         * Starts true and is read by updateTransformationMethod and filterInputs to choose between
         * adding and removing emoji handling; the gated helper may write it directly without
         * triggering any update.
         */
        public boolean enabled;
        /**
         * The one filter instance this helper adds; filterInputs checks for it by identity, so it
         * is never appended twice.
         */
        public final EmojiInputFilter filter;
        public final TextView textView;

        public EnabledTextViewHelper(TextView textView) {
            this.textView = textView;
            this.enabled = true;
            this.filter = new EmojiInputFilter(textView);
        }

        @Override // EmojiTextViewHelper.TextViewHelperBase
        public final void onInitialized(boolean configured) {
            // When configured is false the view's transformation method is left as it is.
            if (configured) {
                updateTransformationMethod();
            }
        }

        @Override // EmojiTextViewHelper.TextViewHelperBase
        public final void setEnabled(boolean enabled) {
            this.enabled = enabled;
            updateTransformationMethod();
            // The filter array is read back from the view and replaced, so the emoji filter is
            // appended or stripped in the same call as the transformation change.
            TextView view = this.textView;
            view.setFilters(filterInputs(view.getFilters()));
        }

        // Wraps the current transformation method when enabled, unwraps it when disabled.
        public final void updateTransformationMethod() {
            TransformationMethod transformationMethod = this.textView.getTransformationMethod();
            if (this.enabled) {
                // Password fields are never wrapped, and a method that is already an emoji wrapper
                // is kept as is so wrappers do not nest.
                if (!(transformationMethod instanceof EmojiTransformationMethod) && !(transformationMethod instanceof PasswordTransformationMethod)) {
                    transformationMethod = new EmojiTransformationMethod(transformationMethod);
                }
            } else if (transformationMethod instanceof EmojiTransformationMethod) {
                // Unwrapping restores the method that was wrapped; any other method is set back
                // unchanged.
                transformationMethod = ((EmojiTransformationMethod) transformationMethod).originalTransformationMethod;
            }
            this.textView.setTransformationMethod(transformationMethod);
        }

        @Override // EmojiTextViewHelper.TextViewHelperBase
        public final InputFilter[] filterInputs(InputFilter[] filters) {
            if (this.enabled) {
                int length = filters.length;
                for (int i = 0; i < length; i++) {
                    // Identity check: if this exact filter is already present, the input array
                    // itself is returned and nothing is copied.
                    if (filters[i] == this.filter) {
                        return filters;
                    }
                }
                // Example: two existing filters give a new array of length 3 with this filter at
                // index 2, the originals keeping their order.
                InputFilter[] newArray = new InputFilter[(filters.length + 1)];
                System.arraycopy(filters, 0, newArray, 0, length);
                newArray[length] = this.filter;
                return newArray;
            }
            // When disabled, every EmojiInputFilter is removed, including instances from other
            // helpers, because the test is by type; the SparseArray is allocated only on the first
            // match.
            SparseArray<InputFilter> toBeRemoved = null;
            for (int i = 0; i < filters.length; i++) {
                InputFilter inputFilter = filters[i];
                if (inputFilter instanceof EmojiInputFilter) {
                    if (toBeRemoved == null) {
                        toBeRemoved = new SparseArray<>(1);
                    }
                    toBeRemoved.put(i, inputFilter);
                }
            }
            if (toBeRemoved == null) {
                return filters;
            }
            int inputFiltersCount = filters.length;
            // Example: four filters with emoji filters at indexes 1 and 3 give an array of two
            // holding the originals from indexes 0 and 2, in order.
            InputFilter[] remaining = new InputFilter[(filters.length - toBeRemoved.size())];
            int newArrayIndex = 0;
            for (int j = 0; j < inputFiltersCount; j++) {
                if (toBeRemoved.indexOfKey(j) < 0) {
                    remaining[newArrayIndex] = filters[j];
                    newArrayIndex++;
                }
            }
            return remaining;
        }
    }
}
