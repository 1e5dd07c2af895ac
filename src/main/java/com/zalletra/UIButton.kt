/*
 * Bundles an icon, a label code and a click action that takes a Context. The secondary
 * constructors wrap a drawable resource with Image.res and turn an AppRoute into that action
 * through AppRouteResolver.asPendingContextRunnable.
 */
package com.zalletra

import android.content.Context
import androidx.annotation.DrawableRes
import com.renleren.common.utils.Image
import com.zalletra.app.AppRoute
import com.zalletra.app.AppRouteResolver

data class UIButton(val image: Image, val labelCode: String, val action: (Context) -> Unit) {

    constructor(@DrawableRes iconRes: Int, labelCode: String, action: (Context) -> Unit) : this(
        Image.res(iconRes),
        labelCode,
        action
    )

    /**
     * The route is not opened here; it is wrapped into an action that runs on click.
     */
    constructor(
        @DrawableRes iconRes: Int,
        labelCode: String,
        route: AppRoute
    ) : this(Image.res(iconRes), labelCode, AppRouteResolver.asPendingContextRunnable(route))

    constructor(
        image: Image,
        labelCode: String,
        route: AppRoute
    ) : this(image, labelCode, AppRouteResolver.asPendingContextRunnable(route))

}
