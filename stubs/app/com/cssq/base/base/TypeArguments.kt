// Stand-in for the maker's base library (com.cssq.base): finds the class that a screen passes as a
// type argument of a generic base class (e.g. the view model of AdBaseActivity<VM, DB>).
package com.cssq.base.base

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable

internal fun typeArgument(start: Class<*>, base: Class<*>, index: Int): Class<*> {
    val chain = generateSequence(start) { it.superclass }.takeWhile { it != base }.toList()
    var type: Type = (chain.last().genericSuperclass as? ParameterizedType)?.actualTypeArguments?.get(index)
        ?: return BaseViewModel::class.java
    for (i in chain.size - 2 downTo 0) {
        if (type !is TypeVariable<*>) break
        val sup = chain[i].genericSuperclass as? ParameterizedType ?: break
        type = sup.actualTypeArguments[chain[i + 1].typeParameters.indexOf(type)]
    }
    return when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        else -> BaseViewModel::class.java
    }
}
