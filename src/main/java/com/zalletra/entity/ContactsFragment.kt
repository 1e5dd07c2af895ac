/*
 * Builds the contacts tab of an entity screen from the current entity's contacts, which are split
 * by type into tappable rows and a horizontal strip of round social icons. After them come an
 * embedded map and, when a request is active inside EntityDetailActivity, a booking button. Rows
 * are made once in onViewCreated by calling ContactsAdapter.getView directly and adding each
 * result to a LinearLayout, with no list view recycling them. adjustFooterViews then grows the
 * map's top padding and height so the last footer ends at the bottom of the visible area. It runs
 * when the tab becomes visible, and after the first layout outside EntityDetailActivity. Taps on
 * rows and icons pass the contact URL to UrlUtils.tryAll.
 */
package com.zalletra.entity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renleren.common.CFApp
import com.renleren.common.extensions.centerViewGroupContentsIfPossible
import com.renleren.common.utils.CFArrayAdapter
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.UIL
import com.renleren.common.utils.UrlUtils
import com.renleren.common.utils.ViewUtils
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.BaseApp
import com.zalletra.app.NavBarActivity
import com.zalletra.common.ResizableMySightMapFragment
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.content.EntityDetailActivity
import com.zalletra.requests.BookingUiHelper
import com.zalletra.requests.RequestFormActivity
import com.zalletra.services.Contact
import com.zalletra.services.EntityRepository
import com.zalletra.util.SpacingItemDecoration

import java.util.Locale

import kotlin.math.roundToInt

class ContactsFragment : BaseFragment() {

    /**
     * Read once when the fragment is constructed and handed to both adapters, so a theme change
     * afterwards does not retint this instance.
     */
    private val tintColor = AppObservables.currentTheme.mainTextColor
    /**
     * Loaded on first use, which is onViewCreated through regularContacts; getContacts throws if
     * the repository has no entity.
     */
    private val contacts: List<Contact> by lazy { getContacts() }
    private val allowedRegularTypes by lazy {
        listOf(Contact.Type.Address, Contact.Type.Coordinates, Contact.Type.Email, Contact.Type.Phone,
                Contact.Type.Other, Contact.Type.Site, Contact.Type.BookingMail)
    }
    /**
     * A contact whose type is in neither allowed list is not shown anywhere.
     */
    private val regularContacts by lazy { contacts.filter { it.type in allowedRegularTypes } }
    private val allowedSocialNetworkTypes by lazy { listOf(Contact.Type.Social, Contact.Type.Review) }
    private val socialNetworkContacts by lazy { contacts.filter { it.type in allowedSocialNetworkTypes } }

    /**
     * Set only when a booking button is built; adjustFooterViews measures from it instead of the
     * map when it is non-null.
     */
    private var bookBtn: Button? = null

    lateinit var scrollView: ObservableScrollView
    lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_contacts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context: Context = view.context

        list = view.findViewById(R.id.list)
        scrollView = view.findViewById(R.id.scrollview)
        val rootView = view.findViewById<FrameLayout>(R.id.root)

        addHeaderIfNeeded(scrollView, rootView)

        // Every row is created up front with a null convertView, so each one gets its own view
        // from createView.
        val adapter = ContactsAdapter(context, regularContacts, tintColor)
        (0 until adapter.count)
            .forEach { position ->
                val view2 = adapter.getView(position, null, list)
                // The listener captures this row's position, so each row opens its own contact
                // URL.
                view2!!.setOnClickListener { UrlUtils.tryAll(context, adapter.getItem(position).url) }
                list.addView(view2)
            }

        if (socialNetworkContacts.isNotEmpty()) {
            list.addView(makeSocialFooter(socialNetworkContacts))
        }
        // Assigned before any call of adjustFooterViews, which dereferences it with !!.
        mapView = makeMapView()
        list.addView(mapView)

        if (activity is EntityDetailActivity) {
            RequestFormActivity.accommodationRequest?.let {
                StatisticConstants.RequestsMarketplace.openScreenWithRequest("REQUEST:" + it.requestTypeId + ":" + it.requestType?.nameEN + " (Entity->Contacts)")
                bookBtn = Button(context)
                BookingUiHelper(context).initBookingButtonRect(bookBtn!!, it, "Entity->Contacts")
                // The helper decides visibility; a hidden button is kept in bookBtn but never
                // added, so it has no parent when adjustFooterViews looks at it.
                if (bookBtn!!.visibility == View.VISIBLE) {
                    list.addView(bookBtn)
                }
            }
        } else {
            // Outside EntityDetailActivity the footer is fitted once, after the list first lays
            // out.
            CodeUtils.runOnceOnLayoutChange(list) {
                adjustFooterViews()
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive while the fragment is detached, when there is no activity and no
        // resources to measure with.
        if (!isVisibleToUser) return
        if (activity == null) return

        adjustFooterViews()

    }

    private var mapView: FrameLayout? = null

    /** Pads the map so the last footer view reaches the bottom of the visible area. */
    private fun adjustFooterViews() {
        val height = resources.displayMetrics.heightPixels

        var measuredListView: View = list

        // Climbs the view tree from the list to the first ancestor no taller than the screen, and
        // that ancestor's height becomes the space the footer should fill.
        while (measuredListView.measuredHeight > height) {
            measuredListView = measuredListView.parent as View
        }
        // Inside EntityDetailActivity, 100dp of that space is held back, which is 300px at density
        // 3.
        val measuredHalfSpace = if (activity is EntityDetailActivity) (100 * ImageUtils.density).roundToInt() else 0
        val availableWeightWithMargin = measuredListView.measuredHeight - measuredHalfSpace
        CodeUtils.runOnLayoutChange(list) {
            val bottom = if (bookBtn != null) {
                // While the booking button is not attached, the callback returns false without
                // padding anything.
                if (bookBtn!!.parent == null) return@runOnLayoutChange false
                (bookBtn!!.y + bookBtn!!.height).toInt()
            } else {
                (mapView!!.y + mapView!!.height).toInt()
            }
            // Example: 1800px available and a map bottom at 1500px give 300px; the map gains 300px
            // of top padding and 300px of height, so its content keeps its size and its bottom
            // moves down to 1800px. A result of zero or less changes nothing.
            val extraPadding = availableWeightWithMargin - bottom
            if (extraPadding > 0) {
                mapView!!.setPadding(mapView!!.paddingLeft, mapView!!.paddingTop + extraPadding, mapView!!.paddingRight, mapView!!.paddingBottom)
                mapView!!.layoutParams.height += extraPadding
                mapView!!.requestLayout()
            }
            true
        }
    }

    private fun makeMapView(): FrameLayout {

        fun makeMap(): ResizableMySightMapFragment {
            return with(ResizableMySightMapFragment()) {
                setRCMapOptions(EntityDetailActivity.getHotelMapOptions(null))
                this
            }
        }

        val width = CFApp.storedContext.resources.displayMetrics.widthPixels
        // The map is 4/9 of the screen width tall
        val height = 0.4444444444444444 * width


        return FrameLayout(activity!!).apply {

            id = com.zalletra.news.R.id.mapContainer
            // -1 is MATCH_PARENT, so the container fills the list width.
            layoutParams = AbsListView.LayoutParams(-1, height.toInt())

            // A map restored with the fragment manager has lost its options, so it is given them again.
            val fragment = (childFragmentManager.findFragmentByTag("map") as? ResizableMySightMapFragment)
                    ?.apply { setRCMapOptions(EntityDetailActivity.getHotelMapOptions(null)) } ?: makeMap()
            val transaction = childFragmentManager.beginTransaction().apply {
                // A map that is already added is not added again, which would fail for a fragment
                // already in the manager.
                if (!fragment.isAdded) add(com.zalletra.news.R.id.mapContainer, fragment, "map")
            }
            transaction.commit()
            if (activity is NavBarActivity) {
                fragment.setNavBar((activity as NavBarActivity).navBar)
            }
        }
    }

    private fun makeSocialFooter(mContacts: List<Contact>): View {
        val activity = activity!!
        val root = FrameLayout(activity)

        val rv = RecyclerView(activity)
        rv.adapter = SocialContactsAdapter(mContacts, tintColor)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv.layoutManager = layoutManager
        rv.clipToPadding = false
        rv.setPadding((16f * ImageUtils.density).roundToInt(), 0, (16f * ImageUtils.density).roundToInt(), 0)

        // Only the left padding is subtracted, so the width counted for icons includes the right
        // inset.
        val availableWidth = (resources.displayMetrics.widthPixels - rv.paddingLeft).toFloat()

        // Spacing aims at about 5.4 icons across the width, falling back to 4.4 when the gap would
        // be under 5dp. Example at 1080px and density 3: 1032 / 5.4 is 191, less the 150px icon
        // gives 41px, which is over the 15px minimum and is kept.
        val recommendedSpacing = (availableWidth / 5.4f).toInt() - SocialContactsAdapter.ImageViewHolder.WIDTH
        val minSpacing = (5 * ImageUtils.density).roundToInt()
        val actualSpacing = if (recommendedSpacing < minSpacing) (availableWidth / 4.4f).toInt() - SocialContactsAdapter.ImageViewHolder.WIDTH else recommendedSpacing

        rv.addItemDecoration(SpacingItemDecoration(actualSpacing, 0))

        rv.centerViewGroupContentsIfPossible()
        // The 60dp icon strip is centred inside a 100dp tall footer.
        root.addView(rv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (60 * ImageUtils.density).roundToInt(), Gravity.CENTER))
        root.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (100 * ImageUtils.density).roundToInt())

        return root
    }


    /**
     * Recycles convertView when one is passed, though this fragment always passes null.
     */
    @SuppressLint("ViewHolder")
    class ContactsAdapter(context: Context, objects: List<Contact>, private val tintColor: Int) : CFArrayAdapter<Contact>(context, objects) {

        private val dp20: Int = (20 * ImageUtils.density).roundToInt()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {

            // A convertView must come from createView, because the ContactHolder is read back from
            // its tag.
            val rootView = convertView as? ViewGroup ?: createView(parent)
            val viewHolder = rootView.tag as ContactHolder

            val contact: Contact = getItem(position)
            setImage(viewHolder, contact.multimedia)
            viewHolder.contact.text = contact.contact
            ViewUtils.setVisibleText(viewHolder.description, contact.description)

            // Web links are shown on a single ellipsized line, centred with the icon
            contact.url?.let {
                // Only URLs starting with "http" get the single line layout; the change is not
                // undone for other contacts if the view is reused.
                if (it.startsWith("http")) {
                    viewHolder.contact.apply {
                        setSingleLine()
                        ellipsize = TextUtils.TruncateAt.END
                        (layoutParams as LinearLayout.LayoutParams).gravity = Gravity.CENTER_VERTICAL
                    }
                    (viewHolder.icon.layoutParams as LinearLayout.LayoutParams).gravity = Gravity.CENTER_VERTICAL
                }
            }
            if (BaseApp.useCustomTypeFaceOnBody()) {
                viewHolder.contact.typeface = ResourcesCompat.getFont(viewHolder.contact.context, R.font.opensansregular)
            }

            return rootView
        }

        inner class ContactHolder(var contact: TextView, var description: TextView, var icon: ImageView)

        private fun createView(parent: ViewGroup): ViewGroup {
            /**
             * The parent is used only for layout params, and the row is not attached to it here.
             */
            val root = LayoutInflater.from(context).inflate(R.layout.contact_item, parent, false) as ViewGroup
            val holder = ContactHolder(
                    root.findViewById(R.id.value),
                    root.findViewById(R.id.description_view),
                    root.findViewById(R.id.imagekey)
            )
            val params = holder.icon.layoutParams
            params.height = dp20
            params.width = dp20
            BaseApp.theme().setupBody(holder.contact, null)
            BaseApp.theme().setupBody(holder.description, null)
            root.tag = holder

            return root
        }

        private fun setImage(viewHolder: ContactHolder, url: String?) {
            // The old drawable is cleared first so that a contact without multimedia never shows a
            // previous row's icon.
            viewHolder.icon.setImageDrawable(null)
            if (url != null) {
                UIL.displayTintedIconDependingOnSDK(url, viewHolder.icon, tintColor)
            }
        }
    }

    private class SocialContactsAdapter(private val contacts: List<Contact>, private val tintColor: Int) :
        RecyclerView.Adapter<SocialContactsAdapter.ImageViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            return ImageViewHolder(ImageView(parent.context), tintColor)
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            val contact = contacts[position]
            // refCode must be non-null; a lowercased "<refCode>.png" bundled with the package
            // takes precedence over the contact's multimedia URL.
            val resFileName = "${contact.refCode!!.lowercase(Locale.getDefault())}.png"
            val url = if (UIL.existsOnPackage(resFileName)) UIL.getUri(resFileName)!! else contact.multimedia
            // The icon tint comes from the theme; the adapter's tintColor only fills the oval
            // background built in ImageViewHolder.
            UIL.displayIconTinted(url, holder.imageView, BaseApp.theme().colorOverColorOverWhite())
            holder.imageView.setOnClickListener { v ->
                UrlUtils.tryAll(v.context, contact.url)
            }
        }

        override fun getItemCount(): Int {
            return contacts.size
        }

        class ImageViewHolder(val imageView: ImageView, backgroundColor: Int) : RecyclerView.ViewHolder(imageView) {
            init {
                val padding = (12 * ImageUtils.density).roundToInt()
                imageView.setPadding(padding, padding, padding, padding)
                imageView.layoutParams = RecyclerView.LayoutParams(WIDTH, WIDTH)
                imageView.background = ImageUtils.getOvalDrawable(backgroundColor)
            }

            companion object {
                /**
                 * Computed from the density when the class is first used; it is the icon's width
                 * and height and enters the spacing calculation in makeSocialFooter.
                 */
                val WIDTH = (50 * ImageUtils.density).roundToInt()
            }
        }
    }

    companion object {

        /**
         * Booking mail contacts are dropped here, before the fragment filters by type.
         */
        fun getContacts(): List<Contact> {
            val entity = EntityRepository.getEntity()!!
            return entity.contacts.filter { it.type != Contact.Type.BookingMail }
        }
    }
}
