package com.obsadex.ringelves.ui.main

import androidx.annotation.Keep

/**
 * Kept so R8 neither strips nor renames this class or its fields.
 */
@Keep
data class AgreementModel(
    val icon: Any, // drawable resource id (Int) or any source Glide can load
    val content: String
)
