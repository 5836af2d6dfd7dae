/*
 * Shows one poem or work passed in as a JSON argument, with a read-aloud button gated by notice
 * dialogs and runtime permissions. bindViews copies the work and the stored notice flags into the
 * presenter, and setListeners fills the title, the clickable dynasty/author line and the content
 * from presenter.work, so the work must be set before the text is drawn. A speaker tap picks a
 * dialog from the presenter's flags, and every path that plays goes through
 * checkPermissionsAndPlay. When permission is missing, the request result returns to
 * onRequestPermissionsResult. Views are looked up through an id cache that is emptied when the
 * view is destroyed.
 */
package com.vellatra.poems.ui.author

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.vellatra.commonlibrary.utils.GsonUtils
import com.vellatra.commonlibrary.utils.TextStyler
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.base.MvpFragment
import com.vellatra.poems.dialog.ConfirmDialog
import com.vellatra.poems.click.ViewClickHandler
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.navigation.DialogManager
import com.vellatra.poems.view.MessageView
import com.vellatra.poems.model.library.WorkDetailContentFragmentModel
import com.vellatra.poems.model.library.WorkDetailModel
import com.vellatra.poems.presenter.library.WorkDetailPresenter2
import com.vellatra.poems.utils.IntentUtils
import com.vellatra.poems.utils.SpUtils

class WorkDetailFragment() : MvpFragment<WorkDetailPresenter2, WorkDetailContentFragmentModel>(),
        MessageView {
    /**
     * Puts the work in the arguments Bundle as a JSON string rather than in a field, so the
     * framework can rebuild the fragment through the no-arg constructor and still read it from its
     * restored arguments.
     */
    constructor(workBean:WorkDetailModel.WorkBean) : this() { arguments = Bundle().apply { putString("work", GsonUtils.toJson(workBean)) } }
    /**
     * Parses the JSON again on every read and returns a new object each time; bindViews reads it
     * once and keeps the result in presenter.work.
     */
    private val workBean get() = GsonUtils.fromJson(requireArguments().getString("work"), WorkDetailModel.WorkBean::class.java)

    /**
     * Dispatches on the view id, so only R.id.ivSpeaker does anything; every other id falls
     * through the when and is ignored.
     */
    private val speakerClickListener:ViewClickHandler =
        object:ViewClickHandler(){
            override fun onViewClicked(view:View) {
                when(view.id){
                    R.id.ivSpeaker->{
                        with(presenter!!){
                            // Branch order matters. isPlayAllowed means playback was already
                            // allowed, so it plays at once. isTtsNoticeMuted comes from
                            // "hasConfirmTTSAndNoLongerTip" and skips the notice. isTtsNoticeConfirmed
                            // comes from "hasConfirmTTS".
                            if(isPlayAllowed){
                                checkPermissionsAndPlay(work?.content)
                            }else if (isTtsNoticeMuted){
                                checkPermissionsAndPlay(work?.content)
                                // This flag lives only on the presenter, so it is lost when the
                                // presenter is recreated; bindViews sets it back to true only from
                                // the stored muted flag.
                                isPlayAllowed = true
                            }else if(isTtsNoticeConfirmed)DialogManager.getInstance().buildDialog(baseActivity as BaseActivity<*, *>,"温馨提示","由于当前版本朗诵功能完全免费，个别生僻字和多音字可能发音不准，仅供参考",true,false,object:ConfirmDialog.ConfirmDialogListener{
                                override fun onSure() {
                                    checkPermissionsAndPlay(work?.content)
                                    isPlayAllowed = true
                                }
                                override fun onCancel() {
                                    checkPermissionsAndPlay(work?.content)
                                    // The next bindViews then sets isTtsNoticeMuted and isPlayAllowed,
                                    // so later taps play without this dialog.
                                    SpUtils.putBoolean("hasConfirmTTSAndNoLongerTip",true)
                                    isPlayAllowed = true
                                }
                            },"知道了","不再提示").cancelView.setTextColor(requireContext().getColor(R.color.colorTextLink))
                            else DialogManager.getInstance().buildDialog(baseActivity as BaseActivity<*, *>,"温馨提示","由于当前版本朗诵功能完全免费，个别生僻字和多音字可能发音不准，仅供参考",true,false,object:ConfirmDialog.ConfirmDialogListener{
                                override fun onSure() {
                                    checkPermissionsAndPlay(work?.content)
                                    SpUtils.putBoolean("hasConfirmTTS",true)
                                    isPlayAllowed = true
                                }
                                override fun onCancel() {
                                }
                            },"知道了","取消")
                        }
                    }
                }
            }
        }
    /**
     * Matched in onRequestPermissionsResult to pick out the result of the request made below.
     */
    private val permissionRequestCode = 10
    /**
     * Plays only if both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are already granted. If
     * either is missing it first shows an explanation, and the grant result arrives in
     * onRequestPermissionsResult.
     */
    private fun checkPermissionsAndPlay(content:String?) {
        if(ContextCompat.checkSelfPermission(baseActivity!!,
            Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
            &&ContextCompat.checkSelfPermission(baseActivity!!,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED){
            playContent(content)
        }else {
            // Only the sure button asks the system; cancel drops the play request and asks for
            // nothing.
            DialogManager.getInstance().buildDialog(baseActivity as BaseActivity<*, *>,"温馨提示","为了使用朗读功能，我们需要获取相关权限，请您同意",true,false,object:ConfirmDialog.ConfirmDialogListener{
                override fun onSure() {
                    requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),permissionRequestCode)
                }
                override fun onCancel() {
                }
            },"确认","取消")

        }

    }
    private fun playContent(content:String?) {

    }

    /**
     * Created on the first findView call and emptied in onViewDestroyed; it stays null until a
     * lookup happens.
     */
    private var viewCache:HashMap<Int,View?>? = null
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache here stops a later view hierarchy from getting views that belonged to
        // the destroyed one.
        onViewDestroyed()
    }

    override fun onViewDestroyed() {
        viewCache?.apply{
            clear()
        }
    }

    // 按 id 缓存查找到的 View
    override fun findView(id:Int):View?{
        if(viewCache==null)viewCache = HashMap()

        val view:View? = viewCache!![id]
        // Only views that were found are cached. With no view yet, or an id missing from the
        // layout, the result is null and nothing is stored, so the next call searches again.
        // Callers cast the result straight to a widget type, so they must run while the view
        // exists.
        return if(view==null){
            this.view?.findViewById<View?>(id)?.also{
                viewCache!![id] = it
            }
        }else view
    }

    override fun onRequestPermissionsResult(requestCode:Int, permissions:Array<out String>,
                    grantResults: IntArray) {
        when(requestCode){
            permissionRequestCode->{
                // Results come in the order of the requested array: index 0 is READ_PHONE_STATE
                // and index 1 is WRITE_EXTERNAL_STORAGE. Playback needs both granted.
                if(grantResults.isNotEmpty()
                    &&grantResults[0]==PackageManager.PERMISSION_GRANTED
                    &&grantResults[1]==PackageManager.PERMISSION_GRANTED
                ){
                    playContent(presenter?.work?.content)
                }else if(!ActivityCompat.shouldShowRequestPermissionRationale(baseActivity!!,
                        Manifest.permission.READ_PHONE_STATE
                    )
                    ||!ActivityCompat.shouldShowRequestPermissionRationale(baseActivity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)){

                    // Reached when the system reports that it will not show a rationale for either
                    // permission, as after "don't ask again". The sure button opens the app's
                    // settings page. If both rationales are still allowed, a denial does nothing.
                    DialogManager.getInstance().buildDialog(baseActivity as BaseActivity<*, *>,"温馨提示","您已经禁止了再次提示授权，请去设置中心授权'电话'中的'设备信息'权限和'存储'权限",true,false,object:ConfirmDialog.ConfirmDialogListener{
                        override fun onSure() {
                            IntentUtils.openAppSettings()
                        }
                        override fun onCancel() {
                        }
                    },"确认","取消")

                }
            }
        }
    }

    override fun getLayoutId(): Int   = R.layout.fragment_work_detail

    override fun loadData() {

    }

    /**
     * Sets presenter.work and reloads both stored flags from SpUtils each time the view is bound.
     */
    override fun bindViews() {
        presenter?.apply{
            work = workBean
            // The stored flags are read again every time the view is bound. With the no-longer-tip
            // flag set, isPlayAllowed starts true and a tap plays directly.
            isTtsNoticeConfirmed= SpUtils.getBoolean("hasConfirmTTS",false)
            isTtsNoticeMuted = SpUtils.getBoolean("hasConfirmTTSAndNoLongerTip",false)
            if(isTtsNoticeMuted)isPlayAllowed = true
        }
    }

    /**
     * Reads everything from presenter.work. A null field shows as "--", so an unset work gives
     * "--" for title and content and "[--] --" for the author line.
     */
    override fun setListeners(){
        (findView(R.id.tvTitle) as TextView).text = presenter?.work?.title?:"--"
        TextStyler.of(findView(R.id.tvDynastyAndAuthor) as TextView).apply {
            // Builds "[dynasty] author", e.g. dynasty X and author Y give "[X] Y"; the whole span
            // then opens the author page.
            setText("["+(presenter?.work?.dynasty?:"--")+"] "
                    +(presenter?.work?.author?:"--"))
            setClickSpan(requireContext().getColor(R.color.colorTextLink), true,
                object : View.OnClickListener{
                    override fun onClick(view:View){
                        // Falls back to id -1 and an empty name when the work or its fields are
                        // null.
                        ActivityNavigator(baseActivity as BaseActivity<*, *>).openAuthorDetail(
                            presenter?.work?.authorId?:-1,presenter?.work?.author?:""
                        )
                    }
                })
            build()
        }

        if((presenter?.work?.layout=="indent")) {
            (findView(R.id.tvContent) as TextView).apply {
                gravity = Gravity.LEFT
                this.text = "\u3000\u3000" + (presenter?.work?.content ?: "--").replace(
                    "\n",
                    "\n\u3000\u3000"
                )
            }
        }else (findView(R.id.tvContent) as TextView).apply {
            // Any other layout value, or a null work, shows the content unchanged and centred.
            gravity = Gravity.CENTER
            this.text = presenter?.work?.content ?: "--"
        }

        (findView(R.id.ivSpeaker) as ImageView).apply {
            // Hidden each time this runs, even though initData still gives the icon the speaker
            // click listener.
            visibility = View.GONE
        }


    }

    override fun initViews() {
        // Hands this view and the model to the presenter; every other method reaches them through
        // presenter?, so before this runs they do nothing.
        presenter?.attach(this, model)
    }

    override fun initData(){
        (findView(R.id.ivSpeaker) as ImageView).setOnClickListener(speakerClickListener)

    }
}
