// Stand-in for the maker's tools library (com.cssq.tools): its tool screens (BMI, zip code, unit
// conversion, formulas, …) are the maker's own features. Each is a plain screen showing its name,
// so that the app's buttons open something; the layouts and flags the app hands them are unused.
package com.cssq.tools.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

open class ToolStandInActivity(private val name: String) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE) ?: name
        setContentView(TextView(this).apply {
            text = title
            textSize = 20f
            gravity = Gravity.CENTER
        })
    }

    companion object {
        private const val EXTRA_TITLE = "title"

        fun start(context: Context, screen: Class<out Activity>, title: String? = null) =
            context.startActivity(Intent(context, screen).putExtra(EXTRA_TITLE, title))
    }
}

class ZipCodeActivity : ToolStandInActivity("邮编查询") {
    companion object {
        fun startActivity(context: Context, layoutId: Int) = start(context, ZipCodeActivity::class.java)
    }
}

class BirthdayLibActivity : ToolStandInActivity("生日") {
    companion object {
        fun startActivity(context: Context, layoutId: Int?, darkFont: Boolean = false) =
            start(context, BirthdayLibActivity::class.java)
    }
}

class BMILibActivity : ToolStandInActivity("BMI") {
    companion object {
        fun startActivity(context: Context, layoutId: Int?, type: Int) = start(context, BMILibActivity::class.java)
    }
}

class TodayEatWhatActivity : ToolStandInActivity("今天吃什么") {
    companion object {
        fun startActivity(context: Context, layoutId: Int?) = start(context, TodayEatWhatActivity::class.java)
    }
}

class FestivalAndSolarTermActivity : ToolStandInActivity("节日节气") {
    companion object {
        fun startActivity(context: Context, setFestival: Boolean, backTitle: String?) =
            start(context, FestivalAndSolarTermActivity::class.java)
    }
}

class DurationCalculationActivity : ToolStandInActivity("时长计算") {
    companion object {
        fun startActivity(context: Context, layoutId: Int?) = start(context, DurationCalculationActivity::class.java)
    }
}

class CurrencyLibActivity : ToolStandInActivity("汇率换算") {
    companion object {
        fun startActivity(context: Context, layoutId: Int?, darkFont: Boolean) =
            start(context, CurrencyLibActivity::class.java)
    }
}

class ZodiacQueryActivity : ToolStandInActivity("生肖查询") {
    companion object {
        fun startActivity(context: Context, layoutId: Int?, darkFont: Boolean = true, showBack: Boolean = false) =
            start(context, ZodiacQueryActivity::class.java)
    }
}

class MonetaryUnitActivity : ToolStandInActivity("金额大写") {
    companion object {
        fun startActivity(context: Context, layoutId: Int?, type: Int = 0, backToHome: Boolean = false) =
            start(context, MonetaryUnitActivity::class.java)
    }
}

class UnitConvertActivity : ToolStandInActivity("单位换算") {
    companion object {
        fun startTime(context: Context, layoutId: Int, type: Int, setJumpTitle: Boolean, title: String) =
            start(context, UnitConvertActivity::class.java, title)

        fun startLength(context: Context, layoutId: Int, type: Int, setJumpTitle: Boolean, title: String) =
            start(context, UnitConvertActivity::class.java, title)
    }
}

class ChineseTraditionColorActivity : ToolStandInActivity("中国传统色") {
    companion object {
        fun startActivity(context: Context, layoutId: Int?) = start(context, ChineseTraditionColorActivity::class.java)
    }
}

class WebUtilLibActivity : ToolStandInActivity("网页工具") {
    companion object {
        fun startActivity(activity: Activity, type: Int, layoutId: Int? = null) =
            start(activity, WebUtilLibActivity::class.java)
    }
}

class DeviceDetailsActivity : ToolStandInActivity("设备详情") {
    companion object {
        fun startActivity(context: Context, title: String, layoutId: Int? = null) =
            start(context, DeviceDetailsActivity::class.java, title)
    }
}

class PhysicsFormulaQueryActivity : ToolStandInActivity("物理公式") {
    companion object {
        fun startActivity(context: Context, layoutId: Int?, type: Int, showBack: Boolean) =
            start(context, PhysicsFormulaQueryActivity::class.java)
    }
}

class MathsFormulaQueryActivity : ToolStandInActivity("数学公式") {
    companion object {
        fun startActivity(context: Context, layoutId: Int?, type: Int, showBack: Boolean) =
            start(context, MathsFormulaQueryActivity::class.java)
    }
}

class BirthdayPersonActivity : ToolStandInActivity("同日生日名人") {
    companion object {
        fun startActivity(context: Context, layoutId: Int?, showBack: Boolean) =
            start(context, BirthdayPersonActivity::class.java)
    }
}

class CharacterTestActivity : ToolStandInActivity("性格测试") {
    companion object {
        fun startActivity(context: Context, layoutId: Int?, showBack: Boolean) =
            start(context, CharacterTestActivity::class.java)
    }
}

class DateIntervalActivity : ToolStandInActivity("日期间隔") {
    companion object {
        fun startActivity(context: Context) = start(context, DateIntervalActivity::class.java)
    }
}

class PasswordGenerationActivity : ToolStandInActivity("密码生成") {
    companion object {
        fun startActivity(context: Context) = start(context, PasswordGenerationActivity::class.java)
    }
}
