// Stand-in for the augmented-reality library com.jwetherell.augmented_reality (never published): the AR view
// whose markers are TargetMarkers (drawn on their target image); see AugmentedReality.
package com.jwetherell.augmented_reality.activity;

public abstract class TargetedAugmentedReality extends AugmentedReality {
}
