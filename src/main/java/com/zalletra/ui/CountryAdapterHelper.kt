/*
 * Loads the country list on a background thread, then, on the UI thread, attaches a filtering
 * adapter, a validator and focus and selection listeners to the given AutoCompleteTextView. The
 * chosen country is published through selectedCountry, and successful validation through
 * countryIsValidated. Both subjects start empty and only receive values once setupCountryAdapter
 * has been called and the country load has finished. When typed text is not an exact country name,
 * fixText picks a replacement and records the correction in inputCountry.
 */
package com.zalletra.ui

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.TextView
import bolts.Task
import com.renleren.common.extensions.stripAccents
import com.renleren.common.utils.CFArrayAdapter
import com.renleren.common.utils.Log
import com.zalletra.Country
import com.zalletra.Countries
import com.zalletra.closestMatches
import com.zalletra.match
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale

class CountryAdapterHelper {
    companion object {
        internal val TAG: String = CountryAdapterHelper::class.java.simpleName
    }

    /**
     * A BehaviorSubject replays its latest country to new subscribers. It is fed by the validator,
     * fixText, item clicks, item selection and onNothingSelected.
     */
    val selectedCountry = BehaviorSubject.create<Country>()
    /**
     * The shown code only ever emits true here, when isValid finds an exact match.
     */
    val countryIsValidated = BehaviorSubject.create<Boolean>()

    /**
     * Set by fixText to "input -> country" when the corrected text differs from the input,
     * ignoring case, and set to null otherwise.
     */
    var inputCountry: String? = null

    fun setupCountryAdapter(countryTextView: AutoCompleteTextView) {
        val activity = countryTextView.context

        // Bolts runs onSuccess only if the background load succeeded; on failure, no adapter or
        // listeners are attached. The UI executor is required because the continuation touches
        // views.
        Task.callInBackground { Countries(activity.resources, Locale.getDefault()) }
                .onSuccess({
                    val countries = it.result.countries
                    val adapter = object : CFArrayAdapter<Country>(activity, countries) {

                        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                            // Returns the drop-down view, so the field and the list rows are built
                            // the same way; the cast requires that view to be a TextView.
                            val view = super.getDropDownView(position, convertView, parent) as TextView
                            view.setTextSize(14f)
                            return view
                        }

                        // The prefix has its accents stripped before it is passed to
                        // Country.contains.
                        override fun filterItem(item: Country, prefixString: String) =
                                item.contains(prefixString.stripAccents())
                    }

                    countryTextView.setAdapter(adapter)

                    countryTextView.validator = object : AutoCompleteTextView.Validator {

                        override fun isValid(text: CharSequence?): Boolean {
                            val input = text.toString()

                            // Requires exact, case-sensitive equality with a country's toString.
                            // On a miss nothing is emitted, so the previous values remain, and the
                            // view then calls fixText.
                            val item = countries.firstOrNull { it.toString() == input }

                            item?.let {
                                selectedCountry.onNext(it)
                                countryIsValidated.onNext(true)
                                return true
                            }

                            return false
                        }

                        override fun fixText(invalidCharSeq: CharSequence): CharSequence {
                            val input: String = invalidCharSeq.toString().trim()

                            // Zero or one character clears the field without emitting anything.
                            if (input.length <= 1) return ""

                            val exactMatch by lazy { countries.match(input) }
                            val closestMatch by lazy { countries.closestMatches(input).firstOrNull() }

                            // Two characters use match(); longer input, while the adapter is filtered,
                            // takes the first suggestion or the closest match.
                            val selectedCountry = when {
                                // "de" uses match("de"). For "ger", when the filter shows 3 of 200
                                // countries, the first shown item is taken. If the adapter is
                                // unfiltered, the result is null and becomes Country.NONE.
                                input.length == 2                                        ->
                                    exactMatch
                                input.length > 2 && adapter.count < countries.count()    ->
                                    adapter.items.firstOrNull() ?: closestMatch
                                else                                                     ->
                                    null
                            } ?: Country.NONE

                            // Qualified because the local selectedCountry shadows the subject.
                            this@CountryAdapterHelper.selectedCountry.onNext(selectedCountry)

                            inputCountry = if(!input.equals(selectedCountry.toString(), true)) "$input -> $selectedCountry" else null

                            Log.i(TAG, "Fixed entered country $inputCountry")
                            // NONE clears the text instead of showing its name.
                            return if (selectedCountry == Country.NONE) "" else selectedCountry.toString()
                        }
                    }

                    // Losing focus validates the field, which runs isValid and, on a miss,
                    // fixText.
                    countryTextView.onFocusChangeListener = object : View.OnFocusChangeListener {
                        override fun onFocusChange(v: View?, hasFocus: Boolean) {
                            if (!hasFocus) {
                                countryTextView.performValidation()
                            }
                        }
                    }

                    countryTextView.onItemClickListener = object : AdapterView.OnItemClickListener {
                        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            Log.i(TAG, "countryTextView.onItemClickListener")
                            selectedCountry.onNext(adapter.getItem(position))
                        }
                    }

                    countryTextView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            Log.i(TAG, "countryTextView.onItemSelectedListener")
                            selectedCountry.onNext(adapter.getItem(position))
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                            Log.i(TAG, "countryTextView.onNothingSelected")
                            selectedCountry.onNext(Country.NONE)
                        }
                    }

                    // Text that is already present when the load finishes is validated
                    // immediately, unless the user is still editing it.
                    if(!countryTextView.isFocused && countryTextView.text.isNotEmpty()) {
                        countryTextView.performValidation()
                    }
                }, Task.UI_THREAD_EXECUTOR)
    }
}
