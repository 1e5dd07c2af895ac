/*
 * Lists one city's member hotels, read from the intent's extras. The adapter receives location
 * updates from the shared LocationManager between start and stop.
 */
package com.zalletra.newGroupMembers

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.CFActivity
import com.zalletra.R
import com.zalletra.common.LocationManager
import com.zalletra.common.PreCachingLinearLayoutManager
import com.zalletra.entity.EntityMember
import com.zalletra.newGroupMembers.Adapters.EntitiesByCityDetailsAdapter

/**
 * The hotels of one city (extras ENTITIES, the members, and NAME, the city), nearest first while
 * the location is known; a hotel restarts the app on it.
 */
class EntitiesByCityDetails : CFActivity() {

    private lateinit var adapter: EntitiesByCityDetailsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recycler_view)
        title = intent.getStringExtra("NAME")
        @Suppress("UNCHECKED_CAST")
        adapter = EntitiesByCityDetailsAdapter(intent.getSerializableExtra("ENTITIES") as List<EntityMember>, this)
        findViewById<RecyclerView>(R.id.recycler_view).also {
            it.layoutManager = PreCachingLinearLayoutManager(this)
            it.adapter = adapter
        }
    }

    override fun onStart() {
        super.onStart()
        // Must stay paired with the removal in onStop. Registering anywhere else would leave the
        // adapter attached after the screen stops.
        LocationManager.manager.addListenerAndLocate(adapter)
    }

    override fun onStop() {
        super.onStop()
        LocationManager.manager.removeListener(adapter)
    }
}
