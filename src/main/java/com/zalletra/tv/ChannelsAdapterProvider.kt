/*
 * Builds a list adapter whose rows are channel buttons, each showing the channel title with its
 * logo as the top compound drawable. A click sends an analytics event, then reads the first
 * repository status and hands it with the channel to ChannelSetFunction. Each invoke makes a new
 * adapter that starts with an empty list and uses ChannelIdFunction as its id function. It reads
 * the fragment's activity, space drawable, server, image size and repo.
 */
package com.zalletra.tv

import android.widget.TextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.renleren.common.extensions.canLog
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.SimplerAdapter
import com.zalletra.CompoundDrawableTarget
import com.zalletra.app.GlideApp
import com.zalletra.tv.utils.glide.TrimTransparency
import com.zalletra.tv.xml.Channel
import io.reactivex.internal.functions.Functions
import kotlin.math.roundToInt

class ChannelsAdapterProvider(private val fragment: TvRemoteFragment) : () -> SimplerAdapter<Channel> {

    override fun invoke(): SimplerAdapter<Channel> {

        // The `!!` throws if the fragment has no activity when invoke is called.
        return SimplerAdapter(fragment.activity!!, emptyList(), ChannelIdFunction).models(channel@{
            model(Channel::class) {
                inflate(R.layout.w_channel)
                binding { channel -> val view = this

                    val btn = view as TextView

                    btn.setCompoundDrawables(null, fragment.space, null, null)
                    btn.text = channel.title
                    btn.setOnClickListener {
                        TvAnalytics.analytics.event("TV_REMOTE", "BTN_CHANNEL", "${channel.number}:${channel.title}")
                        val repo = fragment.repo
                        val tag = TvRemoteFragment.TAG
                        val msg = "setChannel(${channel.number})"
                        // firstOrError takes only the current status, so one click makes one set
                        // attempt, and it errors if the status stream completes empty.
                        var completable = repo.status.firstOrError().flatMapCompletable(ChannelSetFunction(repo, channel))
                        // The subscribe and dispose log hooks are added only when canLog is true.
                        if (canLog) completable = completable.doOnSubscribe(SubscribeLogConsumer<Any>(tag, msg))
                        if (canLog) completable = completable.doOnDispose(DisposedLogAction(tag, msg))
                        // Errors reach ErrorsLogConsumer instead of going unhandled.
                        completable.subscribe(Functions.EMPTY_ACTION, ErrorsLogConsumer<Throwable>(tag, msg))
                    }

                    // The logo URL is server plus logoPath. Trimming runs before cropping, and
                    // corners round at 10dp, e.g. 20px at density 2.0.
                    GlideApp.with(view).load(fragment.server + channel.logoPath).placeholder(fragment.space)
                            .transform(MultiTransformation(TrimTransparency(), CenterCrop(), RoundedCorners((10 * ImageUtils.getDensity()).roundToInt())))
                            .override(fragment.channelImageSize.width(), fragment.channelImageSize.height())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(CompoundDrawableTarget(btn, CompoundDrawableTarget.Placement.TOP))
                }
            }
        })
    }
}
