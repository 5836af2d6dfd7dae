/*
 * Fetches the one-click login scene code and phone-auth tokens through one shared instance.
 * requestSceneCode returns at once. On success it hands the response to SceneCodeTask, which picks
 * out the code on a background task and saves it via SpUtils under the label. requestTokens blocks
 * its caller until the token request succeeds, fails or 5 seconds pass. Each request first
 * disposes the previous request of the same kind.
 */
package fastlogin

import com.nirvana.prd.sms.auth.Tokens
import com.vellatra.commonlibrary.baserx.RxTransformers
import com.vellatra.commonlibrary.utils.LogUtils
import com.vellatra.commonlibrary.utils.ThreadUtils
import com.vellatra.poems.MainApplication
import com.vellatra.poems.model.login.PhoneCodeLoginModel
import com.vellatra.poems.network.api.PoemsApiClient
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.utils.SpUtils

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Requests the one-click login scene code and tokens.
 */
class FastLoginManager private constructor() {

    companion object {

        /**
         * Serves both as the entry name searched for in the scene code list and as the SpUtils key
         * the code is saved under.
         */
        private val label = "一键登录"
        fun getInstance(): FastLoginManager {
            return Holder.getManager()
        }

        fun getLabel(): String {
            return label
        }

    }

    private object Holder {

        private val manager = FastLoginManager()

        fun getManager(): FastLoginManager {
            return manager
        }
    }

    private var sceneDisposable: Disposable? = null
    private var tokensDisposable: Disposable? = null
    /**
     * Returns each response unchanged, so the map step transforms nothing.
     */
    private object SceneCodeIdentity :
        Function<PhoneCodeLoginModel.SceneCodeReturn, PhoneCodeLoginModel.SceneCodeReturn> {
        override fun apply(t: PhoneCodeLoginModel.SceneCodeReturn): PhoneCodeLoginModel.SceneCodeReturn {
            return t
        }

    }

    private class SceneCodeTask(private val data: PhoneCodeLoginModel.SceneCodeReturn) :
        ThreadUtils.SimpleTask<String>() {

        override fun doInBackground(): String? {
            // Takes the code of the first entry whose name equals the label. For example, entries
            // (other, A), (label, B), (label, C) give B. A null list, no match or a null code
            // gives null.
            val code = data.data?.filter {
                it?.name == getLabel()
            }?.let {
                it.firstOrNull()
            }?.code
            // A blank or missing code overwrites any earlier stored code with an empty string
            // rather than keeping it.
            if (!code.isNullOrBlank()) {
                SpUtils.putString(getLabel(), code)
            } else {
                SpUtils.putString(getLabel(), "")
            }
            return "方案代码请求成功"
        }

        override fun onSuccess(t: String?) {
            LogUtils.log("FastLoginManager", "方案代码")
        }

    }

    private object TokensIdentity :
        Function<PhoneCodeLoginModel.PhoneCodeTokensReturn, PhoneCodeLoginModel.PhoneCodeTokensReturn> {
        override fun apply(t: PhoneCodeLoginModel.PhoneCodeTokensReturn): PhoneCodeLoginModel.PhoneCodeTokensReturn {
            return t
        }

    }

    fun requestSceneCode() {
        // Cancels an earlier scene request that is still in flight before starting the new one.
        sceneDisposable?.dispose()
        PoemsApiClient
            .getPlainApi(9)
            .requestSceneCodeList()
            .map(SceneCodeIdentity)
            .compose(RxTransformers.ioToMainThread())
            .subscribe(object :
                TokenErrorSubscriber<PhoneCodeLoginModel.SceneCodeReturn>(
                    false,
                    MainApplication.getInstance().applicationContext,
                    false
                ) {
                override fun onFinish() {

                }

                override fun onStart(d: Disposable?) {
                    sceneDisposable = d
                }

                // Failures are ignored, so the previously stored code stays as it was.
                override fun onFailure(message: String, messageCode: String) {

                }

                override fun onSuccess(sceneCodeReturn: PhoneCodeLoginModel.SceneCodeReturn) {
                    try {
                        // The storage work runs through ThreadUtils.execute instead of in this
                        // callback. An exception thrown while submitting it is swallowed.
                        ThreadUtils.execute(SceneCodeTask(sceneCodeReturn))
                    } catch (e: Exception) {

                    }
                }
            })
    }

    /**
     * Blocks the caller for up to 5 s. The latch is released only from the subscriber callbacks,
     * so they must be able to run while the caller waits. Otherwise the call waits out the timeout
     * and returns null.
     */
    fun requestTokens(): Tokens? {
        tokensDisposable?.dispose()
        // Set by onSuccess before countDown. The latch makes that write visible to the return
        // below once await sees the count reach zero.
        var tokens: Tokens? = null
        val countDownLatch = CountDownLatch(1)
        PoemsApiClient
            .getPlainApi(9)
            .requestPhoneCodeToken()
            .map(TokensIdentity)
            .compose(RxTransformers.ioToMainThread())
            .subscribe(object :
                TokenErrorSubscriber<PhoneCodeLoginModel.PhoneCodeTokensReturn>(
                    false,
                    MainApplication.getInstance().applicationContext,
                    false
                ) {
                override fun onFinish() {

                }

                override fun onStart(d: Disposable?) {
                    tokensDisposable = d
                }

                override fun onSuccess(phoneCodeTokensReturn: PhoneCodeLoginModel.PhoneCodeTokensReturn) {
                    LogUtils.log("FastLoginManager", "Tokens成功")
                    tokens = phoneCodeTokensReturn.data
                    countDownLatch.countDown()
                }

                override fun onFailure(message: String, messageCode: String) {
                    LogUtils.log("FastLoginManager", "Tokens失败")
                    countDownLatch.countDown()
                }
            })
        // The boolean result of await is ignored. After a timeout tokens is still null, so null
        // covers both failure and timeout. A response arriving later no longer changes what this
        // call returns.
        countDownLatch.await(5000L, TimeUnit.MILLISECONDS)
        return tokens

    }
}
