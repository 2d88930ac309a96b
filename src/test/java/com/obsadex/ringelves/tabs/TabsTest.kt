/*
 * These tests build MainActivity on a fresh server and switch tabs by clicking the tab views.
 * ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, so a tab's page
 * is looked up as "f<index>" and waited on until it is resumed. One test checks that every tab
 * shows its own page class and that only that page is resumed. The others open a tab by its title
 * and check the child fragments its page hosts or the screens its buttons start.
 */
package com.obsadex.ringelves.tabs

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.cssq.tools.activity.DateIntervalActivity
import com.cssq.tools.activity.MathsFormulaQueryActivity
import com.cssq.tools.activity.MonetaryUnitActivity
import com.cssq.tools.activity.PasswordGenerationActivity
import com.cssq.tools.fragment.CalendarFragment
import com.cssq.tools.fragment.FestivalFragment
import com.cssq.tools.weather.WeatherLineFragment
import com.obsadex.ringelves.freshServer
import com.obsadex.ringelves.saveScreen
import com.obsadex.ringelves.ui.main.MainActivity
import com.obsadex.ringelves.waitFor
import com.szfr.kdlls.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The main screen's tabs and the calendar, tools and weather pages they show. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TabsTest {
    /**
     * Rebuilt in setUp, so each test starts on the default tab.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        freshServer()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Taps the tab at [index] and returns its page once it is the resumed one. */
    private fun openTab(index: Int): Fragment {
        main.mDataBinding.tabLayout.getTabAt(index)!!.view.performClick()
        // The "f$index" tag only equals the position while the adapter keeps its default item ids.
        waitFor("tab $index") { main.supportFragmentManager.findFragmentByTag("f$index")?.isResumed == true }
        return main.supportFragmentManager.findFragmentByTag("f$index")!!
    }

    private fun openTab(title: String): Fragment {
        val tabs = main.mDataBinding.tabLayout
        // first throws NoSuchElementException when no tab has this exact title.
        return openTab((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == title })
    }

    @Test
    fun mainSwitchesBetweenAllItsTabs() {
        val count = main.mDataBinding.tabLayout.tabCount
        // Walks from the last tab down to tab 0, so tab 0, the one selected at start, is also
        // reached by a real switch.
        val pages = (count - 1 downTo 0).map { index ->
            val page = openTab(index)
            assertEquals(index, main.mDataBinding.viewPager.currentItem)
            val resumed = main.supportFragmentManager.fragments.filter { it.tag?.startsWith("f") == true && it.isResumed }
            // Only the page on screen may be resumed; the filter on "f" leaves out fragments that
            // are not pages.
            assertEquals(listOf(page), resumed)
            saveScreen(main, "tab-$index")
            page.javaClass
        }
        // Equal counts mean no two tabs show the same page class.
        assertEquals(count, pages.toSet().size)
    }

    @Test
    fun calendarTabShowsCalendarAndFestival() {
        val page = openTab("日历")
        waitFor("calendar panels") {
            page.childFragmentManager.findFragmentById(R.id.fl_calendar) is CalendarFragment &&
                page.childFragmentManager.findFragmentById(R.id.fl_festival) is FestivalFragment
        }
        // The ad slot of the calendar page stays empty.
        assertEquals(0, page.requireView().findViewById<FrameLayout>(R.id.fl_ad)!!.childCount)
    }

    @Test
    fun toolsTabButtonsOpenTheirToolScreens() {
        val page = openTab("工具")
        mapOf(
            R.id.date_interval to DateIntervalActivity::class.java,
            R.id.monetary_unit to MonetaryUnitActivity::class.java,
            R.id.maths_formula to MathsFormulaQueryActivity::class.java,
            R.id.password_generation to PasswordGenerationActivity::class.java,
        ).forEach { (button, screen) ->
            page.requireView().findViewById<View>(button)!!.performClick()
            // nextStartedActivity consumes the intent it returns, so each check sees only the
            // screen started by this click.
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun weatherTabShowsTheWeather() {
        val page = openTab("天气")
        waitFor("weather panel") { page.childFragmentManager.findFragmentById(R.id.fl_weather) is WeatherLineFragment }
    }
}
