package com.obsadex.ringelves.dialog

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/** The app's bottom sheet, holding the "more" menus of the ring lists. */
class MyBottomSheetDialog(context: Context) : BottomSheetDialog(context)
