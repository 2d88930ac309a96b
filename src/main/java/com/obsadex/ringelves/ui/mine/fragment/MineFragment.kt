/*
 * Builds the personal centre tab: a three-column grid of the user's ring sheets, a ViewPager2 with
 * tabs for three pages, shortcut rows, and the user and count labels. Data flows from the
 * MineFragmentViewModel LiveData into the views in initDataObserver. The daily recommend, hot ring
 * and hot singer are requested once, in lazyLoadData. The user info, counts and sheets are
 * requested again on each onResume. The sheets are fetched straight from the view model's
 * repository and mapped into RingBillBean for the grid adapter. The bound phone number is kept in
 * a field so the bind row can choose which screen to open.
 */
package com.obsadex.ringelves.ui.mine.fragment

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bumptech.glide.Glide
import com.cssq.base.base.BaseLazyFragment
import com.google.android.material.tabs.TabLayoutMediator
import com.obsadex.ringelves.databinding.FragmentMineBinding
import com.obsadex.ringelves.repository.bean.RingBillBean
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import com.obsadex.ringelves.ui.mine.activity.AboutActivity
import com.obsadex.ringelves.ui.mine.activity.BindMobileActivity
import com.obsadex.ringelves.ui.mine.activity.CheckMobileActivity
import com.obsadex.ringelves.ui.mine.activity.DownloadRingActivity
import com.obsadex.ringelves.ui.mine.activity.RecentlyRingActivity
import com.obsadex.ringelves.ui.mine.activity.SongSheetActivity
import com.obsadex.ringelves.ui.mine.adapter.BellListAdapter
import com.obsadex.ringelves.ui.mine.viewmodel.MineFragmentViewModel
import com.szfr.kdlls.R
import kotlinx.coroutines.launch

/**
 * The personal centre tab: the user, the counts of recently played and downloaded rings, the daily
 * recommend, hot ring and hot singer, the user's ring sheets, the favourite rings, favourite videos
 * and current rings pages, and the rows to about and phone binding.
 */
class MineFragment : BaseLazyFragment<MineFragmentViewModel, FragmentMineBinding>() {

    /**
     * Built on first use in initView and kept for the rest of the fragment's life, so each reload
     * replaces its data rather than the adapter.
     */
    private val sheetAdapter by lazy { BellListAdapter() }

    /** The pages under the sheets: their titles and the page each shows. */
    private val pages: List<Pair<String, () -> Fragment>> = listOf(
        "收藏铃声" to { FavoriteRingFragment() },
        "收藏视频" to { FavoriteVideoFragment() },
        "当前铃声" to { CurrentRingFragment() },
    )

    /**
     * The bound number from the latest user info. It is empty until that info arrives, and stays
     * empty when no number is bound.
     */
    private var mobile = ""

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initView() {
        mDataBinding.apply {
            // Three sheets per row.
            rvRingSheet.layoutManager = GridLayoutManager(requireContext(), 3)
            rvRingSheet.adapter = sheetAdapter
            // Opens the tapped sheet. Its null name, cover or intro is passed as an empty string,
            // which matches the defaults EditorSongSheetActivity-style screens read.
            sheetAdapter.setOnItemClickListener { _, _, position ->
                val sheet = sheetAdapter.data[position]
                SongSheetActivity.startActivity(requireContext(), sheet.id, sheet.name ?: "", sheet.icon ?: "", sheet.intro ?: "")
            }
            // The pages are children of this fragment, tied to its view's lifecycle. Each page is
            // built fresh by calling its factory from pages, and the count follows the list size,
            // so adding a pair to pages adds a page.
            viewPager.adapter = object : FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {
                override fun getItemCount(): Int = pages.size

                override fun createFragment(position: Int): Fragment = pages[position].second()
            }
            // Tab titles come from the same pages index as the page content, so each tab stays
            // paired with its page.
            TabLayoutMediator(tabLayout, viewPager) { tab, position -> tab.text = pages[position].first }.attach()
            llRecently.setOnClickListener { startActivity(Intent(requireContext(), RecentlyRingActivity::class.java)) }
            llDownload.setOnClickListener { startActivity(Intent(requireContext(), DownloadRingActivity::class.java)) }
            llAbout.setOnClickListener { startActivity(Intent(requireContext(), AboutActivity::class.java)) }
            // A bound number is verified first; without one a number is bound straight away.
            llBindMobile.setOnClickListener {
                // mobile is set only by the user-info observer, so a tap made before the first
                // response always leads to binding.
                if (mobile.isEmpty()) {
                    startActivity(Intent(requireContext(), BindMobileActivity::class.java).putExtra("Type", 1))
                } else {
                    startActivity(Intent(requireContext(), CheckMobileActivity::class.java).putExtra("Mobile", mobile))
                }
            }
        }
    }

    override fun initDataObserver() {
        mViewModel.getCenterInfo().observe(this) { info ->
            mobile = info.mobile.orEmpty()
            mDataBinding.tvNickname.text = info.nickname
            mDataBinding.tvUserId.text = "ID：${info.id.orEmpty()}"
            // With no bound number, a placeholder label is shown instead.
            mDataBinding.tvMobile.text = mobile.ifEmpty { "未绑定" }
            Glide.with(mDataBinding.ivAvatar).load(info.headimgurl).error(R.drawable.icon_app_logo)
                .placeholder(R.drawable.icon_app_logo).into(mDataBinding.ivAvatar)
        }
        // A null count shows as 0. The download count below does the same.
        mViewModel.getRecentRingCountData().observe(this) { mDataBinding.tvRecentlyCount.text = "${it ?: 0}" }
        mViewModel.getDownRingCountData().observe(this) { mDataBinding.tvDownloadCount.text = "${it ?: 0}" }
        mViewModel.getDailyRecommendData().observe(this) { mDataBinding.tvDailyRecommend.text = it?.title }
        mViewModel.getHotRingData().observe(this) { mDataBinding.tvHotRing.text = it.title }
        mViewModel.getHotSingerData().observe(this) { mDataBinding.tvHotSinger.text = it.name }
    }

    /**
     * These three are requested only on the lazy first load. Unlike the data in onResume, they are
     * not refreshed on return.
     */
    override fun lazyLoadData() {
        mViewModel.getDailyRecommend()
        mViewModel.getHot()
        mViewModel.getHotSinger()
    }

    /** The user, the counts and the sheets change on other screens: read again on every return. */
    override fun onResume() {
        super.onResume()
        mViewModel.getInfo()
        mViewModel.getRecentlyRing()
        mViewModel.getDownRingCount()
        loadRingSheets()
    }

    private fun loadRingSheets() {
        // Runs in the view's lifecycle scope, so the request is cancelled if the view is destroyed
        // before it returns.
        viewLifecycleOwner.lifecycleScope.launch {
            // No parameters are sent. On success, the server fields are renamed for the adapter
            // (sheet_name to name, ring_sheet_items_count to count, cover_img to icon, desc to
            // intro), and setList replaces the whole grid. Any other outcome goes to
            // handleDefault.
            mViewModel.repository.getMyRingSheet(emptyMap()).success { sheets ->
                sheetAdapter.setList(sheets.map { RingBillBean(id = it.id, name = it.sheet_name, count = it.ring_sheet_items_count, icon = it.cover_img, intro = it.desc) })
            }.handleDefault()
        }
    }
}
