package com.obsadex.ringelves.extension

/**
 * The build flavour, kept in this one place. Each flavour switch is true only for its own flavour;
 * this build is the default flavour, so every switch is false and the default branches run.
 */
const val FLAVOR = "default"

internal fun isFlavor(name: String): Boolean = FLAVOR == name

fun isAggregateAdChannel(): Boolean = isFlavor("aggregateAdChannel")
fun isAggregateAdFlavor(): Boolean = isFlavor("aggregateAd")
fun isFlagC(): Boolean = isFlavor("C")
fun isFlagO(): Boolean = isFlavor("O")
fun isFlagE(): Boolean = isFlavor("E")
fun isFlagL(): Boolean = isFlavor("L")
fun isFlagD(): Boolean = isFlavor("D")
fun isFlagI(): Boolean = isFlavor("I")
fun isFlagJ(): Boolean = isFlavor("J")
fun isFlagF(): Boolean = isFlavor("F")

/** Flavour that shows a progress dialog while a permission is asked. */
fun useDialog(): Boolean = isFlavor("dialog")

/** Flavour that saves a downloaded ring under its bare title. */
fun useSimpleName(): Boolean = isFlavor("simpleName")
