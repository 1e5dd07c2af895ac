/*
 * Shows the chat, requests and notifications tabs in a pager and keeps them up to date. A tab's
 * page callback runs when the tab is shown, and chat and notifications mark their items as read
 * then. The chat badge follows the unread count. A request server id in the intent opens that
 * request's details once it appears in the stored list. Opening or coming back to the screen
 * fetches the latest requests and chat. All subscriptions live in one CompositeDisposable, which
 * is cleared in onDestroy.
 */
package com.zalletra.guestassistant

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.renleren.common.CFActivity
import com.renleren.common.extensions.mapNotNull
import com.renleren.common.extensions.subscribeErrors
import com.zalletra.app.AppRouteResolver
import com.zalletra.app.t
import com.zalletra.common.BadgeView
import com.zalletra.guestassistant.chat.ChatRepository
import com.zalletra.guestassistant.notifications.NotificationsRepository
import com.zalletra.guestassistant.requests.RequestsRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import org.koin.android.ext.android.inject

/**
 * The guest assistant: the concierge chat, the guest's requests and the notifications received, one
 * tab each. Opening it (or coming back to it) fetches the latest requests and chat messages.
 */
class GuestAssistantActivity : CFActivity() {

    companion object {
        /**
         * Holds a TabType name, read back with valueOf, so it must match an enum constant exactly.
         */
        private const val EXTRA_TAB = "tab"
        private const val EXTRA_REQUEST_SERVER_ID = "request_server_id"

        /**
         * With no extras it opens on the pager's first page.
         */
        fun openIntent(context: Context) = Intent(context, GuestAssistantActivity::class.java)
        fun requestsIntent(context: Context): Intent = openIntent(context).putExtra(EXTRA_TAB, TabType.Requests.name)
        fun notificationsIntent(context: Context): Intent = openIntent(context).putExtra(EXTRA_TAB, TabType.Notifications.name)

        /** The requests tab, then the details of the request with that server id once it is stored. */
        fun requestIntent(context: Context, serverId: Long): Intent = requestsIntent(context).putExtra(EXTRA_REQUEST_SERVER_ID, serverId)
    }

    private val chatRepository: ChatRepository by inject()
    private val requestsRepository: RequestsRepository by inject()
    private val notificationsRepository: NotificationsRepository by inject()
    /**
     * Holds every subscription made here, including the mark-as-read calls, until onDestroy.
     */
    private val disposables = CompositeDisposable()

    val chatBadgeView: BadgeView by lazy { findViewById<BadgeView>(R.id.chat_badge) }

    /**
     * The list order must match TabType's ordinals, because the tab extra is turned into a page
     * index by ordinal.
     */
    private val fragmentBuilders by lazy {
        listOf(
            FragmentBuilder(TabType.Chat, "chat", ChatFragmentFactory) {
                disposables += chatRepository.markAllAsRead().subscribeErrors(TAG, "Chat: mark all as read")
            },
            FragmentBuilder(TabType.Requests, "requests", RequestListFragmentFactory),
            FragmentBuilder(TabType.Notifications, "notifications", NotificationsFragmentFactory) {
                disposables += notificationsRepository.markAllAsRead().subscribeErrors(TAG, "Notifications: mark all as read")
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guest_assistant_activity)
        title = t("guest_assistant")

        // The pager's page titles come from these builders, and the TabLayout takes them from the
        // pager.
        val pager = findViewById<ViewPager>(R.id.pager)
        val tabs = findViewById<TabLayout>(R.id.tabs)
        pager.adapter = TitlePagerAdapter(supportFragmentManager, fragmentBuilders)
        tabs.setupWithViewPager(pager)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                fragmentBuilders[position].onPageSelected?.invoke()
            }
        })
        // A missing extra keeps page 0; an unknown name makes valueOf throw.
        intent.getStringExtra(EXTRA_TAB)?.let { pager.currentItem = TabType.valueOf(it).ordinal }
        // Called by hand for the first page, so the tab shown first also marks its items as read.
        fragmentBuilders[pager.currentItem].onPageSelected?.invoke()

        val layoutListener = TabsLayoutListener(this)
        tabs.addOnLayoutChangeListener(layoutListener)
        // The unread count goes to the badge on the main thread, and the tabs' layout listener is
        // handed to the badge consumer.
        disposables += chatRepository.unreadCount()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(TabsSubscribeLogger<Long>(TAG, "Chat badge"))
                .subscribe(TabsBadgeConsumer(tabs, layoutListener), OnCreateErrorConsumer(TAG, "Chat badge"))

        // 0 is the default and means no request to open; only positive ids are looked up.
        intent.getLongExtra(EXTRA_REQUEST_SERVER_ID, 0).takeIf { it > 0 }?.let { serverId ->
            disposables += requestsRepository.requestsObservable
                    .mapNotNull(RequestByServerIdFinder(serverId))
                    .firstElement()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { request ->
                        AppRouteResolver.asIntent(GuestAssistantRouting.RequestDetail(request.id), this)?.let(::startActivity)
                    }
                    .subscribeErrors(TAG, "Open request $serverId")
        }

        // Runs both fetches at once, and it finishes only when both have finished.
        disposables += fetchLatest()
                .doOnSubscribe(OnCreateSubscribeStartConsumer(TAG, "Fetch latest"))
                .subscribe(OnCreateCompleteAction(TAG, "Fetch latest"), OnCreateErrorConsumer(TAG, "Fetch latest"))
    }

    /**
     * Fetches again when the screen comes back from stopped, so the lists don't go stale.
     */
    override fun onRestart() {
        super.onRestart()
        disposables += fetchLatest()
                .doOnDispose(OnRestartDisposeAction(TAG, "Fetch latest"))
                .doOnSubscribe(OnRestartSubscribeStartConsumer(TAG, "Fetch latest"))
                .subscribe({}, OnRestartErrorConsumer(TAG, "Fetch latest"))
    }

    /**
     * An error in either the requests fetch or the chat refresh makes the merged result fail.
     */
    private fun fetchLatest() = requestsRepository.fetchLatest().mergeWith(chatRepository.refresh())

    override fun onDestroy() {
        super.onDestroy()
        // clear() also ends any fetch, badge or request lookup still running.
        disposables.clear()
    }
}
