/*
 * Holds one shortcut's label, its possible icon sources (URL, resource ids or a ready Drawable)
 * and its action, either an Intent or click and long-click callbacks; fields left out default to
 * null or 0.
 */
package com.zalletra.common

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View

data class ShortcutItem(
        val name: String,
        val iconUrl: String? = null,
        val largeIconRes: Int = 0,
        val iconRes: Int = 0,
        val drawable: Drawable? = null,
        val intent: Intent? = null,
        val clickListener: ((view: View) -> Unit)? = null,
        val longClickListener: ((view: View) -> Unit)? = null,
        val nameCode: String? = null
)
{
    /**
     * The two overloads differ only in the type of the second argument: a nullable String URL
     * here, an Int resource id below.
     */
    constructor(name: String, iconUrl: String?, intent: Intent?) : this(name, iconUrl, intent = intent, clickListener = null, longClickListener = null, nameCode = null)
    constructor(name: String, iconRes: Int, intent: Intent?) : this(name, iconRes = iconRes, intent = intent, clickListener = null, longClickListener = null, nameCode = null)
}
