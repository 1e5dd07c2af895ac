package com.zalletra.checkinpestana

import com.zalletra.checkinnonius.R
import com.zalletra.forms.FormField
import com.zalletra.forms.FormFieldType

/**
 * Plain text field with emailType false, since the value may be a membership number rather than an
 * email.
 */
fun membershipNumberOrEmail(
    required: kotlin.Boolean = true,
    label: kotlin.String = "member_ship_number_or_email",
    initialValue: kotlin.String? = null
) = FormField(type = FormFieldType.TEXT, label = label,
    required = required,
    choices = null,
    initialValue = initialValue,
    icon = R.drawable.ic_field_name,
    emailType = false
)
