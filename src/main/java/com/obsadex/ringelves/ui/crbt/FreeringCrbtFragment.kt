/*
 * Shows one pager page per colour-ring sheet, with the sheet names as tab titles. It fetches the
 * sheets once the view exists. The adapter and the tab mediator are built only when the fetch
 * succeeds, so until then the pager is empty.
 */
package com.obsadex.ringelves.ui.crbt

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.obsadex.ringelves.databinding.FragmentFreeringCrbtBinding
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.net.ColorRingSheetCall
import com.obsadex.ringelves.repository.request
import com.obsadex.ringelves.repository.success
import com.obsadex.ringelves.ui.home.HomeVpFragment
import com.szfr.kdlls.R
import kotlinx.coroutines.launch

/** The colour-ring (CRBT) tab: one page of colour rings per colour-ring sheet. */
class FreeringCrbtFragment : Fragment(R.layout.fragment_freering_crbt) {

    companion object {
        fun newInstance(): Fragment = FreeringCrbtFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentFreeringCrbtBinding.bind(view)
        // Runs in the view's lifecycle scope, so the request is cancelled when the view is
        // destroyed and never touches a dead binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // Asks for the sheets with no parameters; a failure goes to handleDefault and leaves
            // the pager without an adapter.
            request { ColorRingSheetCall(HashMap())() }.success { sheets ->
                val cols = sheets.data.orEmpty()
                binding.viewPager.adapter = object : FragmentStateAdapter(this@FreeringCrbtFragment) {
                    override fun getItemCount(): Int = cols.size

                    // A sheet without an id still gets a page, opened with an empty id.
                    override fun createFragment(position: Int): Fragment =
                        HomeVpFragment.newInstance(cols[position].id ?: "", isHome = false, isWork = true)
                }
                // Attached only after the adapter is set, because TabLayoutMediator.attach needs a
                // ViewPager2 that already has an adapter.
                TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position -> tab.text = cols[position].name }.attach()
            }.handleDefault()
        }
    }
}
