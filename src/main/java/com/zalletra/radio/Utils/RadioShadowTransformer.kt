/*
 * Animates card heights in a ViewPager: as the user swipes, the card moving into focus grows by a
 * title band while the one leaving shrinks. The instance registers itself for page events on
 * creation. onPageScrolled interpolates two neighbouring cards, onPageSelected shrinks cards two
 * places away, and enableScaling switches the effect and snaps the current card, all sharing the
 * scalingEnabled flag.
 */
package com.zalletra.radio.Utils

import android.view.View

import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager

import com.renleren.common.extensions.setLpHeight
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.Log

import kotlin.math.roundToInt

class RadioShadowTransformer(private val viewPager: ViewPager, private val cardAdapter: RadioCardAdapter) : ViewPager.OnPageChangeListener,
    ViewPager.PageTransformer {
    /**
     * Offset from the last handled scroll callback; a drop in offset is read as scrolling
     * backwards.
     */
    private var lastOffset: Float = 0f
    private var scalingEnabled: Boolean = false
    /**
     * Collapsed card height, 105 scaled by screen density; a fully grown card adds titleHeight on
     * top.
     */
    private val baseHeight: Int = (105*ImageUtils.getDensity()).roundToInt()
    private val titleHeight:Int = (86*ImageUtils.getDensity()).roundToInt()

    init {
        this.viewPager.addOnPageChangeListener(this)
    }

    /**
     * Only a change of state resizes the current card; passing the value already set just stores
     * it again.
     */
    fun enableScaling(enable: Boolean) {
        val cardView: CardView?
        if (scalingEnabled && !enable) {
            // shrink main card
            cardView = cardAdapter.getCardViewAt(viewPager.currentItem)
            cardView?.setLpHeight(baseHeight)
        } else if (!scalingEnabled && enable) {
            // grow main card
            cardView = cardAdapter.getCardViewAt(viewPager.currentItem)
            cardView?.setLpHeight(baseHeight+titleHeight)
        }

        scalingEnabled = enable
    }


    override fun onPageScrollStateChanged(state: Int) {}

    override fun transformPage(page: View, position: Float) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        var currentPosition = 0
        var nextPosition = 0
        var currentTransformation = 0f


        // Either branch gives the card at position the height base + (1 - positionOffset) * title
        // and the card at position + 1 base + positionOffset * title; e.g. offset 0.25 gives them
        // 75% and 25% of the title band.
        if (lastOffset>positionOffset) {
            currentPosition = position+1
            nextPosition = position.toInt()
            currentTransformation = 1 - positionOffset
        }else{
            currentTransformation = positionOffset
            currentPosition = position.toInt()
            nextPosition = position.toInt() + 1
        }

        // When either index is past the last card, no card is resized and lastOffset is not
        // updated.
        if(nextPosition > cardAdapter.getCount()-1 || currentPosition > cardAdapter.getCount()-1){
        }else{

            val nextCard = cardAdapter.getCardViewAt(currentPosition)
            nextCard?.apply {
                if(scalingEnabled)
                    setLpHeight((baseHeight + (1-currentTransformation)* titleHeight).toInt())
            }

            val currentCard = cardAdapter.getCardViewAt(nextPosition)

            currentCard?.apply {
                if(scalingEnabled)
                    setLpHeight((baseHeight + currentTransformation* titleHeight).toInt())
            }
            lastOffset = positionOffset

        }

    }

    /**
     * Shrinks the cards two places either side of the new page; with 6 cards, page 1 resets card
     * 3, page 3 resets cards 1 and 5, page 4 resets card 2.
     */
    override fun onPageSelected(position: Int) {
        try {
            if(position < 2){

                if(position+2 < cardAdapter.getCount()){
                    val currentCard = cardAdapter.getCardViewAt(position+2)
                    currentCard?.setLpHeight(baseHeight)
                }

            }else if(position in 2..(cardAdapter.getCount() - 3) ){

                val currentCard = cardAdapter.getCardViewAt(position-2)
                currentCard?.setLpHeight(baseHeight)

                if(position+2 < cardAdapter.getCount()){
                    val currentCard2 = cardAdapter.getCardViewAt(position+2)
                    currentCard2?.setLpHeight(baseHeight)
                }

            }else if (position > (cardAdapter.getCount() - 3) ){

                val currentCard = cardAdapter.getCardViewAt(position-2)
                currentCard?.setLpHeight(baseHeight)

            }
        }catch (e:Exception){
            // Any exception while resizing is only logged, so the pager keeps running.
            Log.i("wrong position error","error: " + e.message)
        }
    }


}
