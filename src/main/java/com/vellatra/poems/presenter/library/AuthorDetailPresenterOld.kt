/*
 * Drives an author detail screen: loadAuthorDetail requests the author through the model cast to
 * AuthorDetailModelContract and hands the result or the error to the view. It also runs a popup
 * filter of work types. createDialog inflates the popup, setupTypeList fills workTypes with six
 * fixed labels and binds them to AdapterWorkType, and updateWorkCounts later fills in counts and
 * drops empty types. Tapping a type makes it the only selected one, closes the popup, stores its
 * name and count in typeName and workCount, and asks the view to refresh.
 */
package com.vellatra.poems.presenter.library

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vellatra.poems.R
import com.vellatra.poems.contract.library.AuthorDetailModelContract
import com.vellatra.poems.contract.library.BasePresenter
import com.vellatra.poems.network.observer.BaseObserver
import com.vellatra.poems.model.library.AuthorDetailModel
import com.vellatra.poems.model.library.AuthorWorkFragmentModel
import com.vellatra.poems.views.PopupAnchorDialog
import io.reactivex.disposables.Disposable

class AuthorDetailPresenterOld : BasePresenter() {

    /**
     * Null until createDialog runs, so showDialog and dismissDialog do nothing before then.
     */
    private var dialog: PopupAnchorDialog? = null
    private var dialogView: View? = null
    lateinit var typeList: RecyclerView
    lateinit var typeAdapter: AdapterWorkType
    var authorId: Int = -1
    var workCount: Int = 0
    /**
     * Shared by setupTypeList, the item click handler and updateWorkCounts; click positions index
     * straight into this list.
     */
    val workTypes = arrayListOf<AuthorWorkFragmentModel.AuthorWorkTypeBean>()

    override fun loadAuthorDetail(authorId: Int, showLoading: Boolean) {
        (model as AuthorDetailModelContract).requestAuthorDetail(authorId)
            .subscribe(object : BaseObserver<AuthorDetailModel.AuthorDetailReturn>(context, showLoading) {
                override fun onSubscribe(d: Disposable?) {
                    // Keeps the subscription in the inherited disposables collection.
                    disposables.add(d)
                }

                override fun onSuccess(authorDetailReturn: AuthorDetailModel.AuthorDetailReturn) {
                    view.showAuthorDetail(authorDetailReturn)
                }

                override fun onError(message: String, messageCode: String) {
                    view.showError(message, messageCode)
                }

                override fun onStart() {
                }
            })
    }

    /**
     * Must run before updateWorkCounts, which reads the lateinit typeAdapter and would otherwise
     * throw UninitializedPropertyAccessException.
     */
    fun setupTypeList(rvType: RecyclerView) {
        initWorkTypes()
        typeList = rvType
        typeList.layoutManager = LinearLayoutManager(context)
        typeAdapter = AdapterWorkType(workTypes)
        typeList.adapter = typeAdapter
        typeAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Every flag is cleared first so exactly one type is selected after the tap.
                workTypes.forEach {
                    it.isSelected = false
                }
                workTypes[position].isSelected = true
                typeAdapter.notifyDataSetChanged()
                dismissDialog()
                // The double-bang holds for entries built by initWorkTypes, which always set
                // typeName; both fields are set before refresh is called.
                typeName = workTypes[position].typeName!!
                workCount = workTypes[position].workCount
                this@AuthorDetailPresenterOld.view.refresh()
            }

        })
    }

    /**
     * Appends one unselected bean per label, in this order; counts are filled in later by
     * updateWorkCounts.
     */
    fun initWorkTypes() {
        arrayOf("全部", "诗", "词", "文", "曲", "赋").forEach {
            val bean = AuthorWorkFragmentModel.AuthorWorkTypeBean()
            bean.typeName = it
            bean.isSelected = false
            workTypes.add(bean)
        }
    }


    fun showDialog() {
        if (dialog != null && !dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * Inflates the popup, wires its RecyclerView through setupTypeList, then uses the same
     * inflated view as the dialog's anchor; a tap outside the dialog cancels it.
     */
    fun createDialog() {
        dialogView = View.inflate(context, R.layout.dialog_pop_filter_type, null)
        typeList = dialogView!!.findViewById(R.id.rv)
        setupTypeList(typeList)
        dialog = object : PopupAnchorDialog(context) {
            override fun getAnchorView(): View {
                return dialogView!!
            }
        }
        dialog?.setCanceledOnTouchOutside(true)
    }

    fun updateWorkCounts(allCount: Int, poemCount: Int, ciCount: Int, wenCount: Int, quCount: Int, fuCount: Int) {
        workTypes.forEach {
            // Labels not matched by any branch keep their current count.
            when (it.typeName!!) {
                "诗" -> it.workCount = poemCount
                "词" -> it.workCount = ciCount
                "文" -> it.workCount = wenCount
                "曲" -> it.workCount = quCount
                "赋" -> it.workCount = fuCount
                "全部" -> it.workCount = allCount
            }

        }
        // Example: counts (12, 7, 5, 0, 0, 0) in parameter order drop 文, 曲 and 赋 and leave 全部, 诗
        // and 词. Removed types do not come back unless initWorkTypes adds them again.
        workTypes.removeAll { it.workCount == 0 }
        typeAdapter.notifyDataSetChanged()

    }


    /**
     * Adapter
     */

    class AdapterWorkType(data: MutableList<AuthorWorkFragmentModel.AuthorWorkTypeBean>) :
        BaseQuickAdapter<AuthorWorkFragmentModel.AuthorWorkTypeBean, BaseViewHolder>(
            R.layout.item_typed_work_pop_filter, data
        ) {
        override fun convert(helper: BaseViewHolder, item: AuthorWorkFragmentModel.AuthorWorkTypeBean) {
            // A type labelled 诗 with workCount 7 shows as "诗 7"; a null label shows as "--".
            helper.setText(R.id.item_typed_work_text_view, "${item.typeName ?: "--"} ${item.workCount}")
            // Copies the bean's flag onto the TextView's selected state.
            helper.getView<TextView>(R.id.item_typed_work_text_view).isSelected = item.isSelected
        }
    }

    var keyword: String = ""
    /**
     * Set from the tapped type in the click handler; empty until the first tap.
     */
    var typeName: String = ""

}
