// Stand-in for the maker's base library (com.cssq.base): the base screen. It sets the layout as a
// data binding, creates the view model named by its type argument, sets the status bar, and calls
// initVar, initView, initDataObserver and loadData in that order; regEvent() registers it on EventBus.
package com.cssq.base.base

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cssq.base.util.ToastUtil
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.EventBus

abstract class AdBaseActivity<VM : BaseViewModel<*>, DB : ViewDataBinding> : AppCompatActivity() {
    lateinit var mViewModel: VM
    lateinit var mDataBinding: DB
    val mHandler = Handler(Looper.getMainLooper())

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initDataObserver()
    open fun initVar() {}
    open fun loadData() {}
    open fun regEvent(): Boolean = false
    open fun statusBarView(): View? = null
    open fun statusBarIsDark(): Boolean = true

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDataBinding = DataBindingUtil.setContentView(this, getLayoutId())
        mDataBinding.lifecycleOwner = this
        mViewModel = ViewModelProvider(this).get(typeArgument(javaClass, AdBaseActivity::class.java, 0) as Class<VM>)
        if (regEvent()) EventBus.getDefault().register(this)
        initVar()
        ImmersionBar.with(this).statusBarView(statusBarView()).statusBarDarkFont(statusBarIsDark()).init()
        initView()
        initDataObserver()
        loadData()
    }

    override fun onDestroy() {
        if (regEvent()) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    fun requireContext(): Context = this

    fun requireActivity(): FragmentActivity = this

    fun showToast(msg: String) = ToastUtil.showShort(msg)
}
