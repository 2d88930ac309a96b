// Stand-in for the maker's core library (com.brick.core): small extensions the app calls.
package com.brick.core.extension

/** The reply decryption; with the empty key the stand-in server's plain JSON passes unchanged. */
fun decrypt(cipherText: String, key: String): String = cipherText
