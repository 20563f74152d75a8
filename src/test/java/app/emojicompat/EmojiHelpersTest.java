/*
 * Drives the emoji helpers through three EmojiCompat states: not configured, configured and
 * loaded, and configured but still loading. Each test installs its own instance through configure.
 * unconfigure resets it afterwards, so the static EmojiCompat instance never carries over into the
 * next test.
 */
package app.emojicompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.widget.EditText;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmojiHelpersTest {

    private void configure(boolean loaded) {
        EmojiCompat.reset(new EmojiCompat.Config(callback -> {
            // without a callback the load never ends
            if (loaded) {
                callback.onLoaded(MetadataRepo.create(Typeface.DEFAULT));
            }
        }) {});
    }

    @After
    public void unconfigure() {
        EmojiCompat.reset((EmojiCompat) null);
    }

    @Test
    public void textViewGetsTheFilterOnceConfiguredAndLosesItWhenDisabled() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        EmojiTextViewHelper helper = new EmojiTextViewHelper(view);
        InputFilter[] none = new InputFilter[0];
        // Before any EmojiCompat exists, filterInputs hands back the very same array.
        assertSame(none, helper.helper.filterInputs(none));

        configure(true);
        InputFilter[] filters = helper.helper.filterInputs(none);
        assertEquals(1, filters.length);
        assertTrue(filters[0] instanceof EmojiInputFilter);

        // Enabling installs the emoji transformation, which leaves the plain text "hi" unchanged.
        // Disabling removes both the transformation and the input filter.
        helper.helper.setEnabled(true);
        assertTrue(view.getTransformationMethod() instanceof EmojiTransformationMethod);
        assertEquals("hi", view.getTransformationMethod().getTransformation("hi", view).toString());
        helper.helper.setEnabled(false);
        assertNull(view.getTransformationMethod());
        assertEquals(0, view.getFilters().length);
    }

    @Test
    public void editWhileLoadingWaitsForInitialization() {
        configure(false);
        EmojiTextWatcher watcher = new EmojiTextWatcher(new EditText(RuntimeEnvironment.getApplication()));
        // a pure deletion is left alone
        watcher.onTextChanged(new SpannableStringBuilder("h"), 1, 1, 0);
        assertNull(watcher.compatInitializer);

        // Two characters inserted while the load is still pending make the watcher create its
        // compatInitializer.
        watcher.onTextChanged(new SpannableStringBuilder("hi"), 0, 0, 2);
        assertNotNull(watcher.compatInitializer);
    }
}
