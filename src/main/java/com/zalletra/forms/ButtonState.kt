/*
 * An enum with three values, Submit, Loading and None, and no attached data.
 */
package com.zalletra.forms

enum class ButtonState { Submit, Loading, None }
