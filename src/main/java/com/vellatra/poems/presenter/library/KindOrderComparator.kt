/*
 * Orders collection kinds by ascending showOrder using compareValues; buildNodeTree uses it, so
 * the first kind is the one that starts expanded.
 */
package com.vellatra.poems.presenter.library

import com.vellatra.poems.model.library.ClassifyModel.CollectionKindsBean

class KindOrderComparator : Comparator<CollectionKindsBean> {
    override fun compare(o1: CollectionKindsBean, o2: CollectionKindsBean): Int {
        return compareValues(o1.showOrder, o2.showOrder)
    }
}
