/*
 * Extends ClassifyPresenter to show collection kinds as a two-level expandable tree.
 * setupKindsList must run first to create the NodeTreeAdapter. The load methods fetch collections
 * and kinds and pass each response to the view. buildNodeTree then reads the kinds and collections
 * lists, sorts both by showOrder, groups collections by kind name, and replaces the adapter's data
 * with one FirstNode per kind holding its SecondNode children. FirstNodeProvider rows expand or
 * collapse on tap, while SecondNodeProvider rows open a collection's detail screen.
 */
package com.vellatra.poems.presenter.library

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.library.ClassifyPresenter
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.model.library.ClassifyModel.CollectionKindsBean
import com.vellatra.poems.model.library.ClassifyModel.CollectionKindsReturn
import com.vellatra.poems.model.library.ClassifyModel.CollectionsBean
import com.vellatra.poems.model.library.ClassifyModel.CollectionsReturn
import com.vellatra.poems.model.library.ClassifyModelNew
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.utils.ImageLoader
import io.reactivex.disposables.Disposable
import java.util.SortedMap

class ClassifyPresenterNew : ClassifyPresenter() {
    private var emptyView: View? = null

    /**
     * Input to buildNodeTree; this class never fills it, and buildNodeTree sorts it in place.
     */
    val kinds = ArrayList<CollectionKindsBean>()
    /**
     * Input to buildNodeTree, also sorted in place there; its order becomes the child order inside
     * each kind.
     */
    val collections = ArrayList<CollectionsBean>()
    /**
     * Assigned only in setupKindsList; reading it earlier, as buildNodeTree does, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapterKinds: NodeTreeAdapter

    /**
     * Builds a map from kind name to that kind's collections, keeping the input order within each
     * group. A null or empty list gives an empty map.
     */
    fun groupCollectionsByKind(list: List<CollectionsBean>?): SortedMap<String, List<CollectionsBean>> {
        val kindWithItems = HashMap<String, List<CollectionsBean>>()
        if (list == null || list.isEmpty()) return kindWithItems.toSortedMap()

        list.forEach { collection ->
            if (!TextUtils.isEmpty(collection.kind)) {
                val kind = collection.kind ?: "其他"
                if (kindWithItems.containsKey(kind)) {
                    (kindWithItems[kind] as ArrayList<CollectionsBean>).add(collection)
                } else {
                    val collections = ArrayList<CollectionsBean>()
                    collections.add(collection)
                    kindWithItems[kind] = collections
                }
            }
        }
        // Keys come out in natural string order, but buildNodeTree only looks groups up by name,
        // so this order does not reach the tree.
        return kindWithItems.toSortedMap()
    }

    fun setupKindsList(rvKinds: RecyclerView) {
        rvKinds.layoutManager = LinearLayoutManager(context)
        adapterKinds = NodeTreeAdapter()
        // The view is inflated without a parent and kept in emptyView; the adapter shows it while
        // the tree has no nodes.
        emptyView = LayoutInflater.from(context).inflate(R.layout.node_tree_empty_view, null)
        adapterKinds.setEmptyView(emptyView!!)
        // These flags let a header and footer still show together with the empty view.
        adapterKinds.footerWithEmptyEnable = true
        adapterKinds.headerWithEmptyEnable = true
        rvKinds.adapter = adapterKinds
    }

    fun loadCollections(version: String, showLoading: Boolean) {
        // Each subscription is added to subscriptions when it starts. A success passes the whole
        // response to the view, a failure passes its message and code to showError, and onFinish
        // does nothing.
        model.requestAllCollections(version).subscribe(object :
            TokenErrorSubscriber<CollectionsReturn>(context, showLoading) {
            override fun onStart(d: Disposable?) {
                subscriptions.add(d)
            }

            override fun onSuccess(collectionsReturn: CollectionsReturn) {
                view.showCollections(collectionsReturn)
            }

            override fun onFinish() {}
            override fun onFailure(message: String, messageCode: String) {
                view.showError(message, messageCode)
            }
        })
    }

    fun loadCollectionKinds(version: String, showLoading: Boolean) {
        model.requestCollectionKinds(version).subscribe(object :
            TokenErrorSubscriber<CollectionKindsReturn>(context, showLoading) {
            override fun onStart(d: Disposable?) {
                subscriptions.add(d)
            }

            override fun onSuccess(collectionKindsReturn: CollectionKindsReturn) {
                view.showCollectionKinds(collectionKindsReturn)
            }

            override fun onFinish() {}
            override fun onFailure(message: String, messageCode: String) {
                view.showError(message, messageCode)
            }
        })
    }

    /**
     * For example, collections B (kind "X", showOrder 1) and A (kind "X", showOrder 2), with kinds
     * in the order X then Y, give X expanded with children B then A, and Y collapsed with no
     * children.
     */
    fun buildNodeTree() {
        if (kinds.size > 1) {
            kinds.sortWith(KindOrderComparator())
        }

        if (collections.size > 1) {
            // Sorting before grouping matters: grouping appends in list order, so each kind's
            // children keep ascending showOrder.
            collections.sortWith(CollectionOrderComparator())
        }

        val collectionsByKind = groupCollectionsByKind(collections)

        val nodes = ArrayList<BaseNode>()
        kinds.forEachIndexed { index, kindsBean ->
            val children = ArrayList<BaseNode>()
            // A kind is matched to collections by name. A kind with no matching collections still
            // gets a node, with an empty child list.
            val kindName = kindsBean.name ?: "其他"
            collectionsByKind[kindName]?.forEach { c ->
                val child = ClassifyModelNew.SecondNode(
                    null,
                    c.name ?: "其他",
                    c.kindIntro ?: "",
                    c.introImg ?: "",
                    c.id ?: -1
                )
                children.add(child)
            }
            val node = ClassifyModelNew.FirstNode(
                children,
                kindsBean.name ?: "其他",
                kindsBean.intro ?: "",
                kindsBean.introImg ?: ""
            )
            // Only the first kind after sorting starts expanded; all the others start collapsed.
            node.isExpanded = index == 0
            nodes.add(node)
        }
        // Replaces all earlier nodes, so each call rebuilds the whole tree from the two lists.
        adapterKinds.setList(nodes)
    }

    class NodeTreeAdapter : BaseNodeAdapter() {
        init {
            addNodeProvider(FirstNodeProvider())
            addNodeProvider(SecondNodeProvider())
        }

        /**
         * Types 1 and 2 must match the providers' itemViewType values. Any other node type maps to
         * -1, which no provider is registered for.
         */
        override fun getItemType(data: List<BaseNode>, position: Int): Int {
            return when (data[position]) {
                is ClassifyModelNew.FirstNode -> {
                    1
                }
                is ClassifyModelNew.SecondNode -> {
                    2
                }
                else -> {
                    -1
                }
            }
        }
    }

    class FirstNodeProvider : BaseNodeProvider() {
        override val itemViewType: Int
            get() = 1

        override val layoutId: Int
            get() = R.layout.node_tree_provider_first

        /**
         * Full bind: loads the cover (with ic_default_award as the placeholder), sets the texts
         * and the arrow icon, then sets the arrow angle with no animation so a recycled row
         * matches its node's current state.
         */
        override fun convert(helper: BaseViewHolder, data: BaseNode) {
            val firstNode = data as ClassifyModelNew.FirstNode
            val ivCover = helper.getView<ImageView>(R.id.iv_cover)
            ImageLoader.loadImage(
                context,
                ivCover,
                "http://images.example/" + firstNode.descImg,
                R.drawable.ic_default_award
            )
            helper.setText(R.id.tv_title, firstNode.title)
            helper.setText(R.id.tv_desc, firstNode.desc)
            helper.setImageResource(
                R.id.iv_arrow,
                R.mipmap.ic_keyboard_arrow_right_black_24dp
            )
            rotateArrow(helper, data, false)
        }

        /**
         * Partial bind: it runs instead of the full bind when payloads are present, so only the
         * arrow moves and the image and texts are not reloaded.
         */
        override fun convert(helper: BaseViewHolder, data: BaseNode, payloads: List<Any>) {
            // 110 is the payload sent by expandOrCollapse in onClick
            for (payload in payloads) {
                if (payload is Int && payload == 110) {
                    rotateArrow(helper, data, true)
                }
            }
        }

        /**
         * An expanded node gets 0 degrees and a collapsed one 90 degrees, either animated over 200
         * ms with deceleration or set at once.
         */
        private fun rotateArrow(helper: BaseViewHolder, data: BaseNode, isAnim: Boolean) {
            val firstNode = data as ClassifyModelNew.FirstNode
            val ivArrow = helper.getView<ImageView>(R.id.iv_arrow)
            if (firstNode.isExpanded) {
                val toDeg = 0f
                if (isAnim) {
                    val animator = ViewCompat.animate(ivArrow)
                    animator.setDuration(200)
                    animator.setInterpolator(DecelerateInterpolator())
                    animator.rotation(toDeg).start()
                } else {
                    ivArrow.rotation = toDeg
                }
            } else {
                val toDeg = 90f
                if (isAnim) {
                    val animator = ViewCompat.animate(ivArrow)
                    animator.setDuration(200)
                    animator.setInterpolator(DecelerateInterpolator())
                    animator.rotation(toDeg).start()
                } else {
                    ivArrow.rotation = toDeg
                }
            }
        }

        override fun onClick(
            helper: BaseViewHolder,
            view: View,
            data: BaseNode,
            position: Int
        ) {
            // Toggles the node at this position with animation and change notification. Passing
            // 110 makes the adapter rebind through the payload convert, which animates the arrow.
            // getAdapter() must be non-null, since the provider is registered with
            // NodeTreeAdapter.
            getAdapter()!!.expandOrCollapse(
                position,
                true,
                true,
                110
            )
        }
    }

    class SecondNodeProvider : BaseNodeProvider() {
        override val itemViewType: Int
            get() = 2

        override val layoutId: Int
            get() = R.layout.node_tree_provider_second

        /**
         * Binds a collection row with its cover image, title and description; the image uses the
         * same URL prefix and placeholder as the kind rows.
         */
        override fun convert(helper: BaseViewHolder, data: BaseNode) {
            val secondNode = data as ClassifyModelNew.SecondNode
            val ivCover = helper.getView<ImageView>(R.id.iv_cover)
            ImageLoader.loadImage(
                context,
                ivCover,
                "http://images.example/" + secondNode.descImg,
                R.drawable.ic_default_award
            )
            helper.setText(R.id.tv_title, secondNode.title)
            helper.setText(R.id.tv_desc, secondNode.desc)
        }

        override fun onClick(
            helper: BaseViewHolder, view: View, data: BaseNode, position: Int
        ) {
            // The adapter's context must be a BaseActivity; any other context makes this cast
            // throw.
            val secondNode = data as ClassifyModelNew.SecondNode
            val activity = context as BaseActivity<*, *>
            // The -1 fallback only applies if id is null, because buildNodeTree already replaces a
            // missing id with -1.
            ActivityNavigator(activity).openCollectionDetail(secondNode.id ?: -1)
        }
    }

}
