/*
 * Drives the search landing screen, which shows search history chips, a tag grid and a list of
 * discovered ringtones, each fed from its own LiveData in the view model. initView creates the two
 * adapters and their layout managers, initDataObserver pushes each emitted list into its view, and
 * lazyLoadData asks the view model to load all three lists. Tapping a history chip or a tag calls
 * search on the host SearchActivity with a keyword. Tapping a ringtone builds a player playlist
 * from the whole discovered list and opens the play screen.
 */
package com.obsadex.ringelves.ui.search.fragment

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.ringelves.databinding.FlowItemLayoutBinding
import com.obsadex.ringelves.databinding.FragmentSearchRecommendBinding
import com.obsadex.ringelves.extension.isCollectCountStyle
import com.obsadex.ringelves.extension.isCollectListStyle
import com.obsadex.ringelves.extension.isCompactListStyle
import com.obsadex.ringelves.extension.isFallbackPaletteTagStyle
import com.obsadex.ringelves.extension.isGreenTagListStyle
import com.obsadex.ringelves.extension.isNarrowGapListStyle
import com.obsadex.ringelves.extension.isPaletteTagStyle
import com.obsadex.ringelves.extension.isPlainListStyle
import com.obsadex.ringelves.extension.isSpacedListStyle
import com.obsadex.ringelves.extension.isTwoColumnTagStyle
import com.obsadex.ringelves.extension.isWideSpacedListStyle
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.obsadex.ringelves.ui.play.activity.PlayMusicActivity
import com.obsadex.ringelves.ui.search.SearchActivity
import com.obsadex.ringelves.ui.search.adapter.SearchDiscoveredAdapter
import com.obsadex.ringelves.ui.search.adapter.TagsAdapter
import com.obsadex.ringelves.ui.search.viewmodel.SearchRecommendFragmentViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cssq.base.base.AdBaseLazyFragment
import com.brick.core.extension.dp
import com.brick.core.extension.hide
import com.brick.core.extension.show
import com.szfr.kdlls.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

class SearchRecommendFragment :
    AdBaseLazyFragment<SearchRecommendFragmentViewModel, FragmentSearchRecommendBinding>() {

    companion object {
        fun newInstance(): SearchRecommendFragment {
            return SearchRecommendFragment()
        }
    }

    /**
     * Both adapters are created in initView. The update methods use ?., so a list emitted before
     * an adapter exists is dropped instead of shown.
     */
    private var tagsAdapter: TagsAdapter? = null
    private var discoveredAdapter: SearchDiscoveredAdapter? = null

    /**
     * 播放器ViewModel
     */
    private val playerViewModel: PlayerViewModel by lazy {
        // Scoped to this fragment through ViewModelProvider(this) and connected to the player in
        // initializePlayer.
        ViewModelProvider(this).get(PlayerViewModel::class.java)
    }

    /**
     * 更新历史标签流布局
     *
     * @param list 历史列表
     */
    private fun updateHistoryTags(list: List<String>) {
        // An empty history hides the whole history container and any non-empty list shows it
        // again, so visibility follows each emission.
        if (list.isEmpty()){
            hide(mDataBinding.shapeConstraintLayout)
        }else {
            show(mDataBinding.shapeConstraintLayout)
        }
        // A new TagAdapter over a copy of the list is built for every emission and replaces the
        // previous adapter instead of updating it.
        mDataBinding.tagFlowLayout.adapter =
            object : TagAdapter<String>(list.toMutableList()) {
                override fun getView(
                    parent: FlowLayout,
                    position: Int,
                    t: String,
                ): View {
                    val flowItemLayoutBinding =
                        FlowItemLayoutBinding.inflate(LayoutInflater.from(requireContext()))
                    // list[position] reads from the same captured list the adapter was built from,
                    // so it equals t.
                    flowItemLayoutBinding.tvTag.text = list[position]
                    return flowItemLayoutBinding.root
                }
            }

        // 设置历史标签流布局点击事件
        mDataBinding.tagFlowLayout.setOnTagClickListener { view, position, parent ->
            onHistoryTagClick(view, position, parent)
        }
    }

    /**
     * 历史标签点击事件
     *
     * @param view 点击的View
     * @param position 位置
     * @param parent FlowLayout
     */
    private fun onHistoryTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
        val list = mViewModel.historyListLiveData.value
        // Reads the current LiveData value instead of the list captured in updateHistoryTags. The
        // size check skips the search when the value is null or the position is past its end. The
        // cast below requires the host activity to be SearchActivity.
        if (list != null && list.size > position) {
            val keyword = list[position]
            (requireActivity() as SearchActivity).search(keyword)
        }
        // Returning true reports the click as handled whether or not a search ran.
        return true
    }

    /**
     * 更新标签列表
     *
     * @param list 标签列表
     */
    private fun updateTagsList(list: List<String>) {
        tagsAdapter?.setList(list)
    }

    /**
     * 更新发现列表
     *
     * @param list 发现列表
     */
    private fun updateDiscoveredList(list: List<RingtoneBean>) {
        discoveredAdapter?.setList(list)
    }

    /**
     * 标签项点击事件
     *
     * @param adapter 适配器
     * @param view 点击的View
     * @param position 位置
     */
    private fun onTagItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as String
        // replace removes every # in the tag, not only the leading one: #Pop becomes Pop and #a#b
        // becomes ab. A tag that does not start with # is searched unchanged, even if it contains
        // # later on.
        val keyword = if (item.startsWith("#")) {
            item.replace("#", "")
        } else {
            item
        }
        (requireActivity() as SearchActivity).search(
            keyword
        )
    }

    /**
     * 铃声项点击事件
     *
     * @param adapter 适配器
     * @param view 点击的View
     * @param position 位置
     */
    private fun onRingtoneItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast requires the discovered adapter to hold RingtoneBean items. The position is
        // passed on so that playback starts at the tapped item.
        val bean = adapter.data[position] as com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
        playRingtone(bean.id, position)
    }

    /**
     * 播放铃声
     *
     * @param ringtoneId 铃声ID
     * @param position 位置
     */
    private fun playRingtone(ringtoneId: String?, position: Int) {
        // The playlist is rebuilt from every item in discoveredAdapter, in adapter order, so the
        // tapped position points to the same ringtone in the playlist. A null adapter yields an
        // empty playlist.
        val builder = Playlist.Builder()
        for (ring in discoveredAdapter?.data ?: emptyList()) {
            // Duration and play count arrive as strings. A value that does not parse as Int, such
            // as 3:20 or 12.5, is replaced by 0.
            builder.append(
                MusicItem.Builder()
                    .setMusicId(ring.id)
                    .setTitle(ring.musicName)
                    .setArtist(ring.singer)
                    .setAlbum(ring.desc)
                    .setDuration(ring.duration.toIntOrNull() ?: 0)
                    .autoDuration()
                    .setPlayCount(ring.playCount.toIntOrNull() ?: 0)
                    .setUri(ring.url)
                    .setIconUri(ring.iconUrl)
                    .build()
            )
        }
        val playlist = builder.build()
        playerViewModel.setPlaylist(playlist, position, true)

        // The play activity receives the ringtone id under the ID extra. A null id is replaced
        // rather than left out.
        startActivity(
            Intent(
                requireContext(),
                PlayMusicActivity::class.java
            ).putExtra("ID", ringtoneId ?: "")
        )
    }

    override fun initDataObserver() {
        // Each observer uses the fragment itself as lifecycle owner, and every emission replaces
        // the matching view's contents as a whole.
        mViewModel.historyListLiveData.observe(this) { list ->
            updateHistoryTags(list)
        }
        mViewModel.tagListLiveData.observe(this) { list ->
            updateTagsList(list)
        }
        mViewModel.discoveredListLiveData.observe(this) { list ->
            updateDiscoveredList(list)
        }
    }

    /**
     * Both adapters are created here, and the observers in initDataObserver can only show data
     * once these adapters exist.
     */
    override fun initView() {
        // 初始化播放器
        initializePlayer()
        
        // 初始化标签RecyclerView
        initTagsRecyclerView()
        
        // 初始化发现RecyclerView
        initDiscoveredRecyclerView()
    }
    
    /**
     * 初始化播放器
     */
    private fun initializePlayer() {
        requireContext().bindPlayerViewModel(playerViewModel)
    }
    
    /**
     * 初始化标签RecyclerView
     */
    private fun initTagsRecyclerView() {
        val recyclerView = mDataBinding.tagsRecyclerView
        tagsAdapter = TagsAdapter()
        
        // 根据主题设置GridLayoutManager的spanCount
        val spanCount = if (isTwoColumnTagStyle()) 2 else 4
        // The two-column tag style gets 2 spans and every other style gets 4. For example, eight
        // tags fill four rows in the first case and two rows in the second.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), spanCount)
        
        // 设置点击事件
        tagsAdapter?.setOnItemClickListener { adapter, view, position ->
            onTagItemClick(adapter, view, position)
        }
        
        recyclerView.adapter = tagsAdapter
    }
    
    /**
     * 初始化发现RecyclerView
     */
    private fun initDiscoveredRecyclerView() {
        val recyclerView = mDataBinding.discoveredRecyclerView
        discoveredAdapter = SearchDiscoveredAdapter()
        
        // 根据主题设置不同的LayoutManager和分隔线
        val layoutManager = when {
            // The first style check that passes picks the layout. Every listed style uses a
            // vertical list, and only some of them add a transparent divider for spacing. Styles
            // that match none of the checks fall back to a two-column grid.
            isCollectListStyle() -> {
                LinearLayoutManager(requireContext())
            }
            isPlainListStyle() -> LinearLayoutManager(requireContext())
            // showLastDivider keeps the same gap after the final row. Each divider branch adds its
            // decoration to the RecyclerView directly, before the layout manager is assigned.
            isSpacedListStyle() -> {
                // 添加18dp高度的透明分隔线
                recyclerView.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(requireContext())
                        .size(dp(18))
                        .color(Color.TRANSPARENT)
                        .showLastDivider()
                        .build()
                )
                LinearLayoutManager(requireContext())
            }
            isCompactListStyle() -> {
                // 添加5dp高度的透明分隔线
                recyclerView.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(requireContext())
                        .size(dp(5))
                        .color(Color.TRANSPARENT)
                        .showLastDivider()
                        .build()
                )
                LinearLayoutManager(requireContext())
            }
            isGreenTagListStyle() -> LinearLayoutManager(requireContext())
            isTwoColumnTagStyle() -> LinearLayoutManager(requireContext())
            isCollectCountStyle() -> LinearLayoutManager(requireContext())
            isPaletteTagStyle() -> LinearLayoutManager(requireContext())
            isNarrowGapListStyle() -> {
                // 添加5dp高度的透明分隔线
                recyclerView.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(requireContext())
                        .size(dp(5))
                        .color(Color.TRANSPARENT)
                        .showLastDivider()
                        .build()
                )
                LinearLayoutManager(requireContext())
            }
            isWideSpacedListStyle() -> {
                // 添加20dp高度的透明分隔线
                recyclerView.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(requireContext())
                        .size(dp(20))
                        .color(Color.TRANSPARENT)
                        .showLastDivider()
                        .build()
                )
                LinearLayoutManager(requireContext())
            }
            isFallbackPaletteTagStyle() -> LinearLayoutManager(requireContext())
            else -> GridLayoutManager(requireContext(), 2)
        }
        
        recyclerView.layoutManager = layoutManager
        
        // 设置点击事件
        discoveredAdapter?.setOnItemClickListener { adapter, view, position ->
            onRingtoneItemClick(adapter, view, position)
        }
        
        recyclerView.adapter = discoveredAdapter
    }

    /**
     * Starts all three loads. Their results reach the views only through the observers registered
     * in initDataObserver.
     */
    override fun lazyLoadData() {
        mViewModel.loadHistoryList()
        mViewModel.loadTagList()
        mViewModel.loadDiscoveredList()
    }

    override fun getLayoutId() = R.layout.fragment_search_recommend
}
