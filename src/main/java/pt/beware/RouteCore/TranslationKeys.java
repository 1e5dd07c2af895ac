/*
 * Keys used to look up translated strings for update prompts, connectivity messages and yes, no
 * and ok answers.
 */
package pt.beware.RouteCore;

public final class TranslationKeys {
    public static final String SHOULD_UPDATE = "content_update";
    public static final String NO_INTERNET = "no_internet";
    public static final String OK = "ok";
    public static final String YES = "yes";
    public static final String NO = "no";

    private TranslationKeys() {}
}
