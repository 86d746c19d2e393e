/*
 * Runs the launch screen: it starts a background fetch of agreement links and then either plays
 * the intro animation or asks the user to accept the agreements. The fetch stores the privacy and
 * user agreement URLs in MMKV under fixed keys, and the agreement links in the dialog pass those
 * same keys to WebAgreeActivity. Once the user has agreed, the Lottie animation plays and a
 * delayed task opens MainActivity and closes this screen.
 */
package com.welmeno.smallwidget.mihoa.activity

import android.view.KeyEvent
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.app.MyApplication
import com.welmeno.smallwidget.mihoa.base.BaseActivity
import com.welmeno.smallwidget.mihoa.mine.WebAgreeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity
import unnamed.AgreementDialog
import unnamed.AppUtils
import unnamed.MmkvUtils
import unnamed.getProtocolList

class SplashActivity : BaseActivity() {

    private val toMainTask = Runnable {
        toMain()
    }

    private fun next() {
        findViewById<LottieAnimationView>(R.id.iv_ani).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.iv_ani).playAnimation()
        // The 3000 ms delay gives the animation time to play before toMain runs.
        handler.postDelayed(toMainTask, 3000)
    }

    private fun toMain() {
        startActivity<MainActivity>()
        // Finishing the splash screen means pressing back in MainActivity does not return here.
        finish()
    }

    // region 生命周期
    override fun setContentLayout(): Int = R.layout.activity_splash

    override fun initData() {
        getAgreementList()
        // The fetch is not awaited, so this branch runs at once, whether or not the agreement URLs
        // have been stored yet.
        if (AppUtils.isAgree()) {
            next()
        } else {
            showAgreeDialog()
        }
    }

    private fun getAgreementList() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = getProtocolList()
                result?.let {
                    // Stored values change only on code 200 with non-null data, and a null
                    // protocolUrl is stored as an empty string.
                    if(it.code == 200 && it.data!=null)
                    {
                       for(item in it.data){
                           item?.let {
                               // Type 1 goes to the privacy key and type 2 to the user key, while
                               // other types are ignored. A later item of the same type overwrites
                               // an earlier one.
                               if(it.protocolType == 1)
                               {
                                   MmkvUtils.setMmkv(
                                       "privacy_agreement", it.protocolUrl ?: ""
                                   )
                               }

                               if(it.protocolType == 2)
                               {
                                   MmkvUtils.setMmkv(
                                       "user_agreement", it.protocolUrl ?: ""
                                   )
                               }
                           }
                       }
                    }

                }
            } catch (e: Exception) {
                // failures leave the stored agreement URLs unchanged
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed by returning true, so it cannot close the splash screen. All
        // other keys go to super.
        if (KeyEvent.KEYCODE_BACK == event!!.keyCode) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    // endregion

    // region 处理事件
    private fun showAgreeDialog() {

        AgreementDialog(
            this,
            {
                //同意后执行操作
                AppUtils.setAgree(true)
                (MyApplication.getInstance() as MyApplication).initialize()
                // The agree flag is saved and the application is initialized before next() starts
                // the animation and the delayed move to MainActivity.
                next()
            },
            {
                //不同意执行操作
                finish()
            },
            {
                // The "url" extra carries the MMKV key written by getAgreementList, not the link
                // itself.
                startActivity<WebAgreeActivity>(
                    "url" to "privacy_agreement",
                    "title" to "隐私协议",
                    "type" to 1
                )
            },
            {
                startActivity<WebAgreeActivity>(
                    "url" to "user_agreement",
                    "title" to "用户协议",
                    "type" to 1
                )
            },

            ).show()
    }

    // endregion
}
