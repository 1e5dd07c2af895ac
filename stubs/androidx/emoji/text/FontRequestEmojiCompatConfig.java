// Stand-in for androidx.emoji (androidx.emoji:emoji, not served by Maven Central): the configuration naming the
// downloadable emoji font. There is no font provider to ask here; EmojiCompat finds emoji by code point.
package androidx.emoji.text;

import android.content.Context;

import androidx.core.provider.FontRequest;

public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {
    /**
     * Both arguments are ignored here, while the library's config loads the font the request names
     * from its provider.
     */
    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
    }
}
