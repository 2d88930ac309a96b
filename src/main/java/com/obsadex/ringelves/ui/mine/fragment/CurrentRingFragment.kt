/*
 * Shows the list emitted by the view model's listLiveData in a vertical RecyclerView, and asks the
 * view model to load it again every time the fragment resumes.
 */
package com.obsadex.ringelves.ui.mine.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.ringelves.databinding.FragmentRingBillBinding
import com.obsadex.ringelves.ui.mine.adapter.CurrentRingAdapter
import com.obsadex.ringelves.ui.mine.viewmodel.CurrentRingFragmentViewModel
import com.cssq.base.base.BaseLazyFragment
import com.szfr.kdlls.R

class CurrentRingFragment : BaseLazyFragment<CurrentRingFragmentViewModel, FragmentRingBillBinding>() {

    private val adapter by lazy {
        CurrentRingAdapter()
    }

    override fun initDataObserver() {
        // setList replaces the adapter's whole data set with each emitted list, so every reload
        // from loadCurrentRing redraws the list rather than adding to it.
        mViewModel.listLiveData.observe(this) { list ->
            adapter.setList(list)
        }
    }

    override fun initView() {
        mDataBinding.recyclerViewRingBill.layoutManager =
            LinearLayoutManager(requireContext())
        mDataBinding.recyclerViewRingBill.adapter = adapter
        adapter.setOnItemClickListener { _, _, _ ->
        }
    }

    override fun lazyLoadData() {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the list is fetched again each time the
        // fragment comes back to the foreground.
        mViewModel.loadCurrentRing()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ring_bill
    }
}
