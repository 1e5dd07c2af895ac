/*
 * Sets up the shared chat screen: onViewCreated inflates the layout and binds the list, the field
 * and the button, which subclasses use after calling super. These three are lateinit, so they can
 * be touched only once onViewCreated has run.
 */
package com.zalletra.guestassistant.commonui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalletra.app.t
import com.zalletra.guestassistant.R
import com.zalletra.guestassistant.chat.scrollToBottom
import io.reactivex.Observable

/**
 * A list of messages above a text field and its send button; subclasses fill the list and take the
 * texts sent from [onSendText].
 */
open class GenericChatFragment : Fragment() {

    lateinit var recyclerView: RecyclerView
    lateinit var editText: EditText
    lateinit var sendBtn: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.generic_chat_fragment, container, false)

    /**
     * Subclasses must call this first, because their own setup reads the fields bound here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        editText = view.findViewById(R.id.edit_text)
        sendBtn = view.findViewById(R.id.send_btn)
        // The label comes from t rather than from a string resource.
        sendBtn.text = t("send")
    }

    /**
     * Scrolls this fragment's own list; the overload takes any list.
     */
    fun scrollToBottom() = scrollToBottom(recyclerView)

    fun scrollToBottom(rv: RecyclerView) {
        rv.scrollToBottom()
    }

    /** The texts sent with the button, which is enabled while there is text and [canSend] says so. */
    fun onSendText(canSend: Observable<Boolean>): Observable<String> = Observable.create(SendTextSubscriber(this, canSend))

    companion object {
        val TAG: String = GenericChatFragment::class.java.simpleName
    }
}
