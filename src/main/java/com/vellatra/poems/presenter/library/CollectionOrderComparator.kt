/*
 * Orders collections by ascending showOrder using compareValues, where a null value, if present,
 * sorts first.
 */
package com.vellatra.poems.presenter.library

import com.vellatra.poems.model.library.ClassifyModel.CollectionsBean

class CollectionOrderComparator : Comparator<CollectionsBean> {
    override fun compare(o1: CollectionsBean, o2: CollectionsBean): Int {
        return compareValues(o1.showOrder, o2.showOrder)
    }
}
