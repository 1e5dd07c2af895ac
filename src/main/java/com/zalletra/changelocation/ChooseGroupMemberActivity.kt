/*
 * Hosts ChooseMembersFragment and hands the member it reports to BaseApp.setNewMemberAndSync.
 */
package com.zalletra.changelocation

import android.os.Bundle
import com.renleren.common.CFActivity
import com.zalletra.app.BaseApp
import com.zalletra.entity.EntityMember

/**
 * The group's member chooser in the list layout: the group's description over its members; a
 * member restarts the app on it (through the splash).
 */
class ChooseGroupMemberActivity : CFActivity(), ChooseMembersFragment.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, ChooseMembersFragment.newInstance(this)).commit()
        }
    }

    override fun onMemberClicked(member: EntityMember) = BaseApp.setNewMemberAndSync(member, this)
}
