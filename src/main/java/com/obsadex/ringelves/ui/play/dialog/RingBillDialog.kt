/*
 * Shows the signed-in user's ring sheets in a bottom sheet. It lets the user add the currently
 * playing track to a tapped sheet, or create a new sheet through a trailing create entry.
 * onCreateView sets up the player view model, the list layout and the click handlers. onResume
 * then loads the sheets from the network into the shared adapter. A successful create or add
 * request reloads the same list, so the adapter always holds the last fetched server state plus
 * the optional create entry.
 */
package com.obsadex.ringelves.ui.play.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.ringelves.databinding.FragmentDialogRingBillBinding
import com.obsadex.ringelves.extension.isCreateEnabled
import com.obsadex.ringelves.extension.isHorizontalStyle
import com.obsadex.ringelves.extension.isLargeGrid
import com.obsadex.ringelves.extension.isSmallGrid
import com.obsadex.ringelves.extension.isVerticalList
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.request
import com.obsadex.ringelves.repository.ringApi
import com.obsadex.ringelves.repository.success
import com.obsadex.ringelves.repository.bean.RingBillBean
import com.obsadex.ringelves.repository.bean.RingBillTypeEnum
import com.obsadex.ringelves.ui.login.activity.LoginActivity
import com.obsadex.ringelves.ui.play.adapter.RingBellAdapter
import com.obsadex.ringelves.util.DialogUtils
import com.obsadex.ringelves.view.decoration.GridDividerItemDecoration
import com.brick.core.extension.dpToPx
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.util.ToastUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import kotlinx.coroutines.launch
import snow.player.lifecycle.PlayerViewModel

class RingBillDialog : BottomSheetDialogFragment() {

    /**
     * Lazily built and shared: getRingBill fills it with setList, and handleRingBillClick reads
     * its data back by position.
     */
    private val ringBellAdapter by lazy { RingBellAdapter() }

    /**
     * Assigned in onCreateView; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentDialogRingBillBinding

    /**
     * Assigned in onCreateView and read by handleRingBillClick to find the playing track, so
     * clicks rely on onCreateView having run.
     */
    private lateinit var playerViewModel: PlayerViewModel

    private fun getRingBill() {
        //请求网络获取数据
        val context = context
        // Requests run only when the host context is a FragmentActivity; otherwise the call
        // silently does nothing. The coroutine uses the activity's lifecycleScope, so it is tied
        // to the activity rather than to this dialog.
        if (context is FragmentActivity) {
            context.lifecycleScope.launch {
                // The sheet list request sends no parameters.
                val params: HashMap<String, Any> = HashMap()
                request {
                    ringApi.getMyRingSheet(params)
                }.success {
                    // Each server item becomes a RING_BILL bean. For example, two sheets returned
                    // with the create flag on give three adapter rows, the last being the create
                    // entry.
                    val list = arrayListOf<RingBillBean>()
                    it.forEach {
                        list.add(
                            RingBillBean(
                                type = RingBillTypeEnum.RING_BILL,
                                id = it.id,
                                name = it.sheet_name,
                                count = it.ring_sheet_items_count,
                                icon = it.cover_img,
                                intro = it.desc
                            )
                        )
                    }
                    // The create entry carries empty id, name and count and null icon and intro,
                    // and it is always appended after the real sheets.
                    if (isCreateEnabled()) {
                        list.add(
                            RingBillBean(
                                type = RingBillTypeEnum.CREATE,
                                id = "",
                                name = "",
                                count = "",
                                icon = null,
                                intro = null
                            )
                        )
                    }
                    // setList replaces the whole adapter content, so repeated loads never
                    // duplicate rows.
                    ringBellAdapter.setList(list)
                }.handleDefault()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume also refreshes the list after returning from LoginActivity.
        getRingBill()
    }

    private fun initListener() {
        ringBellAdapter.setOnItemClickListener { adapter, view, position ->
            handleRingBillClick(adapter, view, position)
        }
    }

    // 设置定时器
    private fun showTimerDialog(view: View) {
        // Both timer dialog variants are shown under the same fragment tag, taken from
        // SetTimerDialog's simple name.
        val dialog = if (isHorizontalStyle()) {
            BottomSetTimerDialog()
        } else {
            SetTimerDialog()
        }
        dialog.show(
            requireActivity().supportFragmentManager,
            SetTimerDialog::class.java.simpleName
        )
    }

    /**
     * A logged-in user gets a name input dialog whose result goes to createRingBell; anyone else
     * is sent to LoginActivity. The cast throws ClassCastException if the host is not an
     * AdBaseActivity.
     */
    private fun createRingBill() {
        if (UserManager.isLoggedIn()) {
            val activity = requireActivity() as AdBaseActivity<*, *>
            DialogUtils.showInputDialog(activity) { content ->
                createRingBell(content)
            }
        } else {
            startActivity(Intent(requireContext(), LoginActivity::class.java))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDialogRingBillBinding.inflate(LayoutInflater.from(requireContext()))
        // The view model is scoped to this fragment and then bound through the context extension
        // before any list interaction.
        playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        requireContext().bindPlayerViewModel(playerViewModel)

        binding.timerButton.setOnClickListener {
            showTimerDialog(it)
        }

        val ringBillRv = binding.recyclerView

        // The style flags are checked in order and the first true one wins. For example, with both
        // isCreateEnabled and isVerticalList true, the 3-column grid is used.
        if (isLargeGrid()) {
            val columnCount = 3
            binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), columnCount)
            // Grid spacing is 13 dp across and 8 dp down, converted to pixels.
            val horizontalSpacing = 13.dpToPx()
            val verticalSpacing = 8.dpToPx()

            binding.recyclerView.addItemDecoration(
                GridDividerItemDecoration(columnCount, horizontalSpacing, verticalSpacing)
            )
        } else if (isCreateEnabled()) {
            val columnCount = 3
            binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), columnCount)
            val horizontalSpacing = 13.dpToPx()
            val verticalSpacing = 8.dpToPx()

            binding.recyclerView.addItemDecoration(
                GridDividerItemDecoration(columnCount, horizontalSpacing, verticalSpacing)
            )
        } else if(isVerticalList()){
            ringBillRv.layoutManager = LinearLayoutManager(requireContext())
            val colorResId = 0
            val sizeInPixels = 15.dpToPx()

            // A vertical divider 15 dp wide is placed between items of the linear list.
            val dividerItemDecoration = VerticalDividerItemDecoration.Builder(requireContext())
                .color(colorResId)
                .size(sizeInPixels)
                .build()

            ringBillRv.addItemDecoration(dividerItemDecoration)
        } else if(isHorizontalStyle()){
            ringBillRv.layoutManager = LinearLayoutManager(requireContext())
            val colorResId = 0
            val sizeInPixels = 20.dpToPx()

            // The horizontal-style list uses 20 dp horizontal dividers instead.
            val dividerItemDecoration = HorizontalDividerItemDecoration.Builder(requireContext())
                .color(colorResId)
                .size(sizeInPixels)
                .build()

            ringBillRv.addItemDecoration(dividerItemDecoration)
        } else if(isSmallGrid()){
            // Small grid: 2 columns with 16 dp spacing in both directions.
            ringBillRv.layoutManager = GridLayoutManager(requireContext(), 2)

            val horizontalSpacing = 16.dpToPx()
            val verticalSpacing = 16.dpToPx()
            ringBillRv.addItemDecoration(
                GridDividerItemDecoration(2, horizontalSpacing, verticalSpacing)
            )
        } else if(isLargeGrid()){
            ringBillRv.layoutManager = GridLayoutManager(requireContext(), 2)

            val horizontalSpacing = 16.dpToPx()
            val verticalSpacing = 16.dpToPx()
            ringBillRv.addItemDecoration(
                GridDividerItemDecoration(2, horizontalSpacing, verticalSpacing)
            )
        } else {
            // Fallback when no style flag matches: a plain vertical list with no decoration.
            ringBillRv.layoutManager = LinearLayoutManager(requireContext())
        }
        // The adapter is attached only after the layout manager and decorations are in place.
        ringBillRv.adapter = ringBellAdapter
        binding.createButton.setOnClickListener {
            createRingBill()
        }

        initListener()
        return binding.root
    }

    /**
     * Supplies the shared dialog style from the base module as this bottom sheet's theme.
     */
    override fun getTheme(): Int {
        return com.cssq.base.R.style.DialogFragmentStyle
    }

    private fun handleRingBillClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // This is null when nothing is playing; an empty ring id is then sent to addRingToBell.
        val data = playerViewModel.playingMusicItem.value
        val item = adapter.data[position] as RingBillBean
        // Only a CREATE row with the flag on starts the create path. Any other row adds the
        // playing track to the tapped sheet's id.
        if (isCreateEnabled() && item.type == RingBillTypeEnum.CREATE) {
            if (UserManager.isLoggedIn()) {
                val activity = requireActivity() as AdBaseActivity<*, *>
                DialogUtils.showInputDialog(activity) { content ->
                    createRingBell(content)
                }
            } else {
                startActivity(Intent(requireContext(), LoginActivity::class.java))
            }
        } else {
            addRingToBell(item.id, data?.musicId ?: "")
        }
    }

    /**
     * Posts the new sheet name under the "name" key. On success it reloads the list and shows a
     * toast; failures go to handleDefault.
     */
    private fun createRingBell(name: String) {
        //请求网络获取数据
        val context = context
        if (context is FragmentActivity) {
            context.lifecycleScope.launch {
                val params: HashMap<String, Any> = HashMap()
                params["name"] = name
                request {
                    ringApi.addRingSheet(params)
                }.success {
                    // The reload is delayed by blocking for 500 ms inside the success block before
                    // getRingBill is called.
                    Thread.sleep(500)
                    getRingBill()
                    ToastUtil.showShort("创建成功")
                }.handleDefault()
            }
        }
    }

    /**
     * Sends the sheet id as "sheetId" and the track id as "id". On success it reloads the list so
     * that sheet counts update.
     */
    private fun addRingToBell(sheetId: String, ringId: String) {
        //请求网络获取数据
        val context = context
        if (context is FragmentActivity) {
            context.lifecycleScope.launch {
                val params: HashMap<String, Any> = HashMap()
                params["sheetId"] = sheetId
                params["id"] = ringId
                request {
                    ringApi.addRingSheetItem(params)
                }.success {
                    Thread.sleep(500)
                    getRingBill()
                    ToastUtil.showShort("添加成功")
                }.handleDefault()
            }
        }
    }
}
