package com.obsadex.ringelves

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.ringelves.db.daobase.getDatabase
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** The stand-in server, started once and emptied of users before each test. */
fun server(): StandInServer = StandInServer.start()

fun freshServer(): StandInServer = server().also { it.reset() }

/** Runs the main looper (advancing its clock) until the condition holds, or fails after 15 s. */
fun waitFor(what: String = "condition", condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 15_000
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out waiting for $what")
}

/** Lets the main looper and background work run for a while. */
fun settle(millis: Long = 500) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** Scrolls [list] to [position] and returns that row's view once it is laid out. */
fun row(list: RecyclerView, position: Int): View {
    list.scrollToPosition(position)
    waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

fun clearDatabase() {
    java.util.concurrent.Executors.newSingleThreadExecutor().submit { getDatabase().clearAllTables() }.get()
}

/** Draws the activity's window into app/target/screens/NAME.png. */
fun saveScreen(activity: Activity, name: String) = saveScreen(activity.window.decorView, name)

/** Draws a window's view (an activity's or a dialog's) into app/target/screens/NAME.png. */
fun saveScreen(view: View, name: String) {
    val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val dir = File("target/screens").apply { mkdirs() }
    File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
