// Stand-in for the maker's base library (com.cssq.base): the base page of pages that may hold ads.
package com.cssq.base.base

import androidx.databinding.ViewDataBinding

abstract class AdBaseLazyFragment<VM : BaseViewModel<*>, DB : ViewDataBinding> : BaseLazyFragment<VM, DB>()
