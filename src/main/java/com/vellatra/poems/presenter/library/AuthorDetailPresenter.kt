/*
 * Drives an author page with a bottom dialog for picking a work type. initDialog inflates the
 * dialog and calls setupTypeList, which fills typeList from six fixed type names and builds the
 * selection adapter. updateWorkCounts sets each type's count and then drops types with no works.
 * Choosing a type marks it selected, closes the dialog, stores its name and count in
 * selectedTypeName and workTotal, and calls the view's showSelectedType. loadAuthorDetail fetches
 * the author and passes the result to showAuthorDetail, or sends failures to showTip.
 */
package com.vellatra.poems.presenter.library

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vellatra.poems.R
import com.vellatra.poems.library.AuthorDetailPresenter2
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.model.library.AuthorDetailModel
import com.vellatra.poems.model.library.AuthorWorkFragmentModel
import com.vellatra.poems.views.BottomDialog
import io.reactivex.disposables.Disposable

class AuthorDetailPresenter :AuthorDetailPresenter2(){
    lateinit var rvType: RecyclerView
    lateinit var adapterType: AdapterWorkType
    var authorId = -1
    var authorName = ""
    var wikiUrl = ""
    /**
     * Starts on "全部", the first entry built by initWorkTypes.
     */
    var selectedTypeName = "全部"
    val typeList= ArrayList<AuthorWorkFragmentModel.AuthorWorkTypeBean>()

    private var dialog: BottomDialog? = null
    private var dialogSelectView: View? = null

    /**
     * Must run before updateWorkCounts, which uses the lateinit adapterType; until it runs,
     * showDialog and dismissDialog do nothing because dialog is null.
     */
    fun initDialog() {
        dialogSelectView = View.inflate(context, R.layout.dialog_author_type, null)
        rvType = dialogSelectView!!.findViewById(R.id.rv)
        setupTypeList(rvType)
        dialog = object : BottomDialog(context) {
            override fun createView(): View {
                return dialogSelectView!!
            }
        }
        dialog?.setCanceledOnTouchOutside(true)
    }

    fun showDialog() {
        // The isShowing checks make repeated show or dismiss calls harmless.
        if (dialog != null && !dialog!!.isShowing()) {
            dialog!!.show()
        }
    }

    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing()) {
            dialog!!.dismiss()
        }
    }

    fun setupTypeList(rvType: RecyclerView) {
        // initWorkTypes appends, so each extra call adds another six entries.
        initWorkTypes()
        this.rvType = rvType
        rvType.layoutManager = LinearLayoutManager(context)
        adapterType = AdapterWorkType(typeList)
        rvType.adapter = adapterType
        adapterType.setOnItemClickListener { adapter, view, i ->
            for (typeBean in typeList) {
                typeBean.isSelected =(false)
            }
            typeList[i].isSelected =(true)
            adapterType.notifyDataSetChanged()
            dismissDialog()
            selectedTypeName = typeList[i].typeName
            // Stays 0 for a type until updateWorkCounts has supplied its count.
            workTotal = typeList[i].workCount
            // Qualified because the lambda's own view parameter, the tapped row, hides the
            // presenter's view here.
            this@AuthorDetailPresenter.view.showSelectedType()
        }
    }

    fun initWorkTypes() {
        val tempTypeList= listOf("全部", "诗", "词", "文", "曲", "赋")

        for (s in tempTypeList) {
            var typeBean =AuthorWorkFragmentModel.AuthorWorkTypeBean()
            typeBean.typeName = s
            typeBean.isSelected = false
            typeList.add(typeBean)
        }
    }

    var workTotal = 0

    /**
     * With counts (10, 6, 4, 0, 0, 0), the list shrinks to "全部", "诗" and "词". Dropped types are
     * gone from typeList, so later calls only update the types that remain.
     */
    fun updateWorkCounts(allCount:Int, poemCount:Int, ciCount:Int, wenCount:Int, quCount:Int, fuCount:Int){
        for(type in typeList){
            when(type.typeName){
                "全部" ->{
                    type.workCount =(allCount)
                }
                "诗" ->{
                    type.workCount =(poemCount)
                }
                "词" ->{
                    type.workCount =(ciCount)
                }
                "文" ->{
                    type.workCount =(wenCount)
                }
                "曲" ->{
                    type.workCount =(quCount)
                }
                "赋" ->{
                    type.workCount =(fuCount)
                }
                else->{

                }
            }
        }

        // keep only the types that have works
        var temp =  ArrayList< AuthorWorkFragmentModel.AuthorWorkTypeBean>()
        for(t in typeList){
            if(t.workCount!=0){
                temp.add(t)
            }
        }
        // typeList is a val that the adapter was built over, so it is refilled in place.
        typeList.clear()
        typeList.addAll(temp)

        adapterType.notifyDataSetChanged()
    }

    fun loadAuthorDetail(id:Int,showLoadingDialog:Boolean){
        model.requestAuthorDetail(id)
            .subscribe(object : TokenErrorSubscriber<AuthorDetailModel.AuthorDetailReturn>(context,showLoadingDialog){
                override fun onFailure(message: String, messageCode: String) {
                    view.showTip(message,messageCode)
                }
                override fun onFinish() {
                }

                override fun onStart(d: Disposable) {
                    subscriptions.add(d)
                }

                override fun onSuccess(authorDetailReturn: AuthorDetailModel.AuthorDetailReturn) {
                    view.showAuthorDetail(authorDetailReturn)
                }
            })
    }
    /**
     * Nested, not inner, so it depends only on the beans it is given.
     */
    class AdapterWorkType(data:MutableList<AuthorWorkFragmentModel.AuthorWorkTypeBean>) : BaseQuickAdapter<AuthorWorkFragmentModel.AuthorWorkTypeBean, BaseViewHolder>(R.layout.item_author_all_type,data) {
        override fun convert(helper: BaseViewHolder, item: AuthorWorkFragmentModel.AuthorWorkTypeBean) {
            // A null typeName shows as "--".
            helper.setText(R.id.tv_type_name,item.typeName ?: "--")
            val textView = helper.getView<TextView>(R.id.tv_type_name)
            // The row's selected state follows the bean, so a selector drawable or color can
            // highlight the chosen type.
            textView.isSelected = item.isSelected
        }
    }
}
