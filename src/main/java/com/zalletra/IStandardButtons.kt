package com.zalletra

/**
 * Declares five read-only UIButton properties that implementers must supply, for close, back,
 * settings and profile controls.
 */
interface IStandardButtons {
    val closeButton: UIButton

    val backButton: UIButton

    val settingsButton: UIButton

    val profileButton: UIButton

    val closeButtonNoAction: UIButton
}
