/*
 * Shows a two-column grid of checkboxes, one for each distinct language across all movies of all
 * genres, and checks each one the starting filter contains. Checkbox toggles write into
 * per-language view models, and show suspends the caller until OK returns a filter of the checked
 * languages or cancelling returns null.
 */
package com.zalletra.tv

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.utils.SimplerAdapter
import com.zalletra.tv.xml.VOD
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class VODListFilterDialog(val context: Context, vodData: VOD, initialFilterState: VODFilter) {

    private val inflatedView = LayoutInflater.from(context).inflate(R.layout.filter_vod, null, false)
    val grid: RecyclerView = inflatedView.findViewById(R.id.languages_grid)
    val adapter = SimplerAdapter<VODLanguageFilterViewModel>(this.context, emptyList(), getId = { hashCode().toLong() })
        .models {
            model<VODLanguageFilterViewModel>{
                layout {
                    AppCompatCheckBox(context).apply { setTextColor(ContextCompat.getColor(context, R.color.vod_text)) }
                }
                binding { model ->
                    (this as AppCompatCheckBox).apply {
                        isChecked = model.active
                        text = "${model.lang.asFlagEmoji}${if (model.lang.subtitled) " (subtitled)" else ""}"
                        // This runs only when the box is toggled, after construction, so newState
                        // is set by then, and the key lookup finds the matching view model.
                        setOnCheckedChangeListener { _, b -> newState[model.lang.key]?.active = b }
                    }
                }
            }
        }
    private val allLanguages = vodData.genres.orEmpty()
        .flatMap { it.movies.orEmpty() }
        .flatMap { it.languages }
        .toSortedSet()
    /**
     * Keys are unique because the sorted set already merged equal languages. The map keeps the
     * set's order, unsubtitled before subtitled and then by code, so {fr, de subtitled, de} lists
     * de, fr, de subtitled.
     */
    private val newState = allLanguages
        .associate { it.key to VODLanguageFilterViewModel(it, initialFilterState.languages?.contains(it) ?: false) }

    init {
        with(grid) {
            layoutManager = GridLayoutManager(this@VODListFilterDialog.context, 2)
            adapter = this@VODListFilterDialog.adapter
        }
        adapter.updateList(newState.values.toList())
    }

    suspend fun show() = suspendCoroutine<VODFilter?> { cont ->
        AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
            .setTitle("Filter Movies")
            .setView(inflatedView)
            .setPositiveButton("OK") { di, _ ->
                di.dismiss()
                // Unchecking every box gives an empty list, which hasLanguageFilter treats as no
                // filter.
                cont.resume(VODFilter(newState.values.filter { it.active }.map { it.lang }))
            }
            .setOnCancelListener { cont.resume(null) }
            .show()
    }
}

/**
 * Builds a map key such as "de.true", so the subtitled and unsubtitled versions of one language
 * stay separate.
 */
private val VODLanguage.key get() = this.lang + "." + this.subtitled
