/*
 * Visits each list element once, from index size / 2 to the end, then from 0 up to it; size 5
 * gives order 2,3,4,0,1.
 */
package com.dalvalio.ui.extension

import java.util.ArrayList

/**
 * 找到指定List的中心点位
 */
fun <E> ArrayList<E>.fetchFirstIndex() = size / 2


fun <E> ArrayList<E>.foreachFromCenter(cb: (it: Int, elem: E) -> Unit) {
    val size = this.size
    val firstScan = fetchFirstIndex()
    (firstScan until size).forEach {
        cb(it, this[it])
    }
    (0 until firstScan).forEach {
        cb(it, this[it])
    }
}
