// Stand-in for androidx.emoji (androidx.emoji:emoji, not served by Maven Central). The emoji font cannot be
// downloaded here, so emoji are found by their code points and the system font draws them: process() marks
// each emoji sequence with an EmojiSpan.
package androidx.emoji.text;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

public class EmojiCompat {
    private static volatile EmojiCompat instance;
    private final Config config;
    private final Paint paint = new Paint();

    private EmojiCompat(Config config) {
        this.config = config;
    }

    /** Ready at once: finding emoji needs no font here. */
    public static EmojiCompat init(Config config) {
        // Each call here replaces the instance and its config, whereas EmojiCompat keeps the
        // instance made by its first init.
        instance = new EmojiCompat(config);
        return instance;
    }

    /** Whether init() was called (EmojiAppCompatTextView processes its text only then). */
    public static boolean isConfigured() {
        return instance != null;
    }

    public static EmojiCompat get() {
        if (instance == null) throw new IllegalStateException("EmojiCompat is not initialized. Please call EmojiCompat.init() first");
        return instance;
    }

    /** Called on the main thread, as EmojiCompat does. */
    public EmojiCompat registerInitCallback(InitCallback callback) {
        // The callback always gets onInitialized. onFailed is never called here, unlike
        // EmojiCompat, which calls it when its font fails to load.
        new Handler(Looper.getMainLooper()).post(callback::onInitialized);
        return this;
    }

    /** The text with an EmojiSpan over each emoji (only those the system font lacks, unless replace-all is set). */
    public CharSequence process(CharSequence text) {
        if (text == null) return null;
        Spannable result = null;
        for (int i = 0; i < text.length(); ) {
            int end = emojiEnd(text, i);
            if (end > i && (config.replaceAll || !paint.hasGlyph(text.subSequence(i, end).toString()))) {
                if (result == null) result = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
                result.setSpan(new EmojiSpan(), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = end > i ? end : i + Character.charCount(Character.codePointAt(text, i));
        }
        return result == null ? text : result;
    }

    /** The end of the emoji sequence starting at start (start when there is none): flag pairs, modifiers, ZWJ joins. */
    private static int emojiEnd(CharSequence text, int start) {
        int cp = Character.codePointAt(text, start);
        if (!isEmoji(cp)) return start;
        int end = start + Character.charCount(cp);
        if (isRegionalIndicator(cp) && end < text.length() && isRegionalIndicator(Character.codePointAt(text, end))) {
            return end + 2;
        }
        while (end < text.length()) {
            int next = Character.codePointAt(text, end);
            if (next == 0xFE0F || (next >= 0x1F3FB && next <= 0x1F3FF) || next == 0x20E3) {
                end += Character.charCount(next);
            } else if (next == 0x200D && end + 1 < text.length() && isEmoji(Character.codePointAt(text, end + 1))) {
                end += 1 + Character.charCount(Character.codePointAt(text, end + 1));
            } else {
                break;
            }
        }
        return end;
    }

    private static boolean isRegionalIndicator(int cp) {
        return cp >= 0x1F1E6 && cp <= 0x1F1FF;
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2B00 && cp <= 0x2BFF)
                || cp == 0x00A9 || cp == 0x00AE || cp == 0x203C || cp == 0x2049 || (cp >= 0x2190 && cp <= 0x21FF)
                || (cp >= 0x2300 && cp <= 0x23FF) || (cp >= 0x25A0 && cp <= 0x25FF) || cp == 0x3030 || cp == 0x303D;
    }

    public abstract static class Config {
        boolean replaceAll;

        /** Span every emoji, also those the system font can draw. */
        public Config setReplaceAll(boolean replaceAll) {
            this.replaceAll = replaceAll;
            return this;
        }
    }

    public abstract static class InitCallback {
        public void onInitialized() {
        }

        public void onFailed(Throwable throwable) {
        }
    }
}
