package com.obsadex.ringelves.manager

import com.cssq.base.util.MMKVUtil
import com.google.gson.Gson
import com.obsadex.ringelves.repository.bean.LoginInfoModel
import com.obsadex.ringelves.repository.bean.MemberInfo
import com.obsadex.ringelves.pangle.AdConfig2

/** The signed-in user: the login and the VIP info, kept in MMKV. */
object UserManager {
    private const val KEY_LOGIN = "user_login_info"
    private const val KEY_MEMBER = "user_member_info"

    fun saveLogin(model: LoginInfoModel) {
        MMKVUtil.save(KEY_LOGIN, Gson().toJson(model))
    }

    fun saveMemberInfo(info: MemberInfo) {
        MMKVUtil.save(KEY_MEMBER, Gson().toJson(info))
    }

    private fun loginInfo(): LoginInfoModel? =
        MMKVUtil.get(KEY_LOGIN, "").takeIf { it.isNotEmpty() }?.let { Gson().fromJson(it, LoginInfoModel::class.java) }

    private fun memberInfo(): MemberInfo? =
        MMKVUtil.get(KEY_MEMBER, "").takeIf { it.isNotEmpty() }?.let { Gson().fromJson(it, MemberInfo::class.java) }

    fun getToken(): String = loginInfo()?.token ?: ""

    fun isLoggedIn(): Boolean = getToken().isNotEmpty()

    fun getUserId(): String = loginInfo()?.id ?: ""

    fun getAvatarUrl(): String = loginInfo()?.headimgurl ?: ""

    /** A VIP member sees no ads. */
    fun isAdFree(): Boolean = memberInfo()?.is_member == 1

    /** The red packet is an ad reward: offered while the server has ads on, to users who see ads. */
    fun isShowRedPacket(): Boolean = AdConfig2.isAdEnabled() && !isAdFree()
}
