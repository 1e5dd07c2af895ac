/*
 * Abstract subclass with no members of its own; it only passes the FragmentManager to
 * ResizableFragmentPagerAdapter.
 */
package com.zalletra.util

import androidx.fragment.app.FragmentManager

import com.zalletra.entity.ResizableFragmentPagerAdapter

abstract class FragmentStatePagerWithIconAdapter(fm: FragmentManager) : ResizableFragmentPagerAdapter(fm)
