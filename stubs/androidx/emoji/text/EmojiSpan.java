// Stand-in for androidx.emoji (androidx.emoji:emoji, not served by Maven Central): marks one emoji sequence in
// text processed by EmojiCompat (the system font draws it here).
package androidx.emoji.text;

/**
 * The library's EmojiSpan is an abstract ReplacementSpan; this one is no span and draws nothing.
 */
public class EmojiSpan {
    EmojiSpan() {
    }
}
