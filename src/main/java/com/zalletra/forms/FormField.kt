/*
 * Describes one form input: its type, label, hint, starting value, icon and flags.
 */
package com.zalletra.forms

import com.renleren.common.utils.Image
import com.renleren.common.utils.ImageUtils
import com.zalletra.app.t
import com.zalletra.common.R
import kotlin.math.roundToInt

data class FormField(
    val type: FormFieldType,
    val label: String?,
    val required: Boolean = true,
    val hint: String? = null,
    val initialValue: String? = null,
    val icon: Image? = null,
    val tag: String? = null,
    val capitalized: Boolean? = true,
) {
    /**
     * Takes text codes and translates the label and hint through t. The raw label code is kept as
     * tag, and iconRes becomes an image capped at 15 dp high. A null code or iconRes leaves that
     * value null.
     */
    constructor(
        type: FormFieldType,
        labelCode: String?,
        required: Boolean = true,
        hintCode: String? = null,
        initialValue: String? = null,
        iconRes: Int? = R.drawable.ic_field_general,
        capitalized: Boolean? = true,
    ) : this(
        type,
        labelCode?.let { t(it) },
        required,
        hintCode?.let { t(it) },
        initialValue,
        iconRes?.let { Image.res(it).apply { setMaxHeight((15 * ImageUtils.getDensity()).roundToInt()) } },
        labelCode,
        capitalized
    )
}
