// Temporary stand-in for the app's SearchActivity (issue 5, not merged yet), so that the home tab
// compiles; it goes when the real one is merged.
package com.obsadex.ringelves.ui.search

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

class SearchActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context) {}
    }
}
