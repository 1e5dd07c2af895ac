package com.zalletra.screens.layouts

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
* A minimal VH that is a wrapper around a View with no added behavior
*
*/
class BasicViewHolder(view: View) : RecyclerView.ViewHolder(view)
