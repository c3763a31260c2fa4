/*
 * Sign-in screen that uses a phone number and an SMS code, and switches between login and
 * registration based on whether the server says the number already exists. Typing an 11-character
 * number triggers an existence check, which sets isRegister, relabels the screen and shows or
 * hides the invite group. Requesting a code goes through a captcha check, either directly or
 * through an image-code dialog, then sends the SMS and starts a 60-second resend countdown.
 * Submitting calls login or register; on success, both run loginSuccess, close the OneLogin auth
 * page and finish. The invite code can be typed, taken from the clipboard, taken from install data
 * or scanned from a QR code, and a server default is used when the field is empty.
 */
package com.seltanor.guadou

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.constraintlayout.widget.Group

import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.login.loginSuccess
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.global.installData
import com.seltanor.guadou.util.PhotoUtils
import com.seltanor.guadou.util.TextWatcherWrapper
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.zxing.CaptureActivity
import com.geetest.onelogin.OneLoginHelper
import com.seldalor.activity.ClipboardUtil
import com.seldalor.activity.DialogFactory
import com.seldalor.activity.ImgCodeDialog
import com.seldalor.activity.Toaster
import com.seldalor.browser.ComWebViewActivity

import kotlinx.android.synthetic.main.activity_login.*

import java.util.Timer
import java.util.TimerTask

class LoginActivity : BaseActivity() {
    /**
     * Stays false until a checkExists response arrives. It is read by updateTextInfo, toGetSmsCode
     * and onSubmitClick, so all three follow the latest existence result.
     */
    var isRegister = false
    private var mImgCodeDialog: ImgCodeDialog? = null
    /**
     * Seconds left on the resend countdown. It is changed on the Timer thread and read again
     * inside the posted UI block.
     */
    internal var mTime = 60
    /**
     * Fallback invite code, set by the getDefaultCode response in iniViews. Until that response
     * arrives, submit falls back to the initial value.
     */
    private var inviteCode = ""
    /**
     * Inverts the server's exists flag. For example, a known number gives isRegister = false,
     * login labels and a hidden invite group; an unknown number gives the register labels, a toast
     * and a visible invite group.
     */
    private fun checkExists(tel: String) = FentuApplication.retrofit.isAccountExists(tel).request {
        isRegister = !it.d!!.exists
        updateTextInfo()
        if (isRegister) {
            Toaster.show(R.string.new_user)
            (findViewById<Group>(R.id.group_invite)).setVisible()
        } else {
            (findViewById<Group>(R.id.group_invite)).setGone()
        }
    }

    private fun iniViews() {
        et_phone.addTextChangedListener(object : TextWatcherWrapper() {
            override fun afterTextChanged(s: Editable?) {
                isBtnEnable()
                // The check fires whenever the text becomes exactly 11 characters long. Deleting a
                // character and typing it again sends another request.
                if (s != null && s.length == 11) {
                    checkExists(s.toString())
                }
            }
        })
        et_sms_code.addTextChangedListener(object : TextWatcherWrapper() {
            override fun afterTextChanged(s: Editable?) {
                isBtnEnable()
            }
        })
        et_invite_code.addTextChangedListener(object : TextWatcherWrapper() {
            override fun afterTextChanged(s: Editable?) {
                isBtnEnable()
            }
        })
        tv_get_code.addOnClickListener {
            onCodeClick()
        }
        btn_next.addOnClickListener {
            onSubmitClick()
        }
        iv_back.addOnClickListener {
            onBackPressed()
        }
        iv_scan.addOnClickListener {
            if (PhotoUtils.checkPhotoAndSaveAuth(this)) {
                startScanner()
            }
        }
        // Because isRegister starts false, this first call shows the login labels until
        // checkExists answers.
        updateTextInfo()
        initProtocol()
        et_invite_code.hint = "请输入好友邀请码（选填）"
        FentuApplication.retrofit.getDefaultCode().request {
            inviteCode = it.d!!.invite_code
        }
    }

    private fun initProtocol() {
        // The text is 30 characters long: 15 for the prefix including the newline, 8 for the first
        // title, 1 for the separator at index 23 and 6 for the second title. The separator falls
        // outside both ranges, so it keeps the default colour and is not clickable.
        val spannableString = SpannableString("注册/登录代表您已阅读并同意\n" + "《用户服务协议》" + '、' + "《隐私政策》")
        // 15..23 covers the service agreement title, 24..end the privacy policy title
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#0099ff")), 15, 23, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#0099ff")), 24, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The clickable spans use the same ranges as the colour spans. Overriding updateDrawState
        // drops the underline that ClickableSpan draws by default.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ComWebViewActivity.open(this@LoginActivity, "https://articles.example/article.html?id=47&onlyContent=1")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 15, 23, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ComWebViewActivity.open(this@LoginActivity, "https://articles.example/article.html?id=51&onlyContent=1")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 24, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvUserServerTip.text = spannableString
        // Without LinkMovementMethod, taps on the ClickableSpans would not be sent to their
        // onClick.
        tvUserServerTip.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Only the phone and SMS code fields decide whether the button is enabled. The invite code is
     * optional, even though its watcher also calls this method.
     */
    private fun isBtnEnable() {
        var enable = et_phone.text.isNotEmpty() && et_sms_code.text.isNotEmpty()
        btn_next.isEnabled = enable
    }

    private fun onCodeClick() {
        val tel = et_phone.text.toString()
        if (TextUtils.isEmpty(tel)) {
            Toaster.show(R.string.empty_username)
        } else {
            // When captcha_risk_first is true, the SMS is requested at once with an empty image
            // code. Otherwise the user must first solve the image captcha loaded from captcha_url.
            FentuApplication.retrofit.captchaSimple(tel).request {
                if (it.d!!.captcha_risk_first) {
                    toGetSmsCode(tel, "")
                } else {
                    showImgCodeDialog(tel, it.d!!.captcha_url)
                }
            }
        }
    }

    private fun onSubmitClick() {
        if (TextUtils.isEmpty(et_phone.text)) {
            Toaster.show(R.string.empty_username)
        } else if (TextUtils.isEmpty(et_sms_code.text)) {
            Toaster.show(R.string.empty_code)
        } else {
            val tel = et_phone.text.toString()
            val code = et_sms_code.text.toString()
            if (isRegister) {
                var invCode = et_invite_code.text.toString()
                // An empty field falls back to the default code fetched in iniViews.
                if (invCode.isEmpty()) invCode = inviteCode
                toReg(tel, code, invCode)
            } else {
                toLogin(tel, code)
            }
        }
    }

    private fun showImgCodeDialog(tel: String, imgUrl: String) {
        // Each call builds a new dialog and replaces the stored reference. The confirm listener
        // reads and dismisses whichever dialog that reference holds when it runs.
        mImgCodeDialog = DialogFactory.createImgCodeDialog(this)
        mImgCodeDialog!!.setCancelable(false)
        mImgCodeDialog!!.setTitle(R.string.hint_code)
        mImgCodeDialog!!.setButton(R.string.confirm, DialogInterface.OnClickListener { dialog, which ->
            val code = mImgCodeDialog!!.inputCode()
            // An empty input only shows a toast; the dialog is dismissed only after a non-empty
            // code has been passed to toGetSmsCode.
            if (TextUtils.isEmpty(code)) {
                Toaster.show(R.string.empty_code)
            } else {
                toGetSmsCode(tel, code)
                mImgCodeDialog!!.dismiss()
            }
        })
        mImgCodeDialog!!.show()
        // The image is loaded after show(), using the phone number and the captcha URL from
        // captchaSimple.
        mImgCodeDialog!!.load(tel, imgUrl)
    }

    private fun startScanner() {
        // The request code 0x2222 is what onActivityResult checks before reading the scan result.
        startActivityForResult(Intent(this@LoginActivity, CaptureActivity::class.java), 0x2222)
    }

    /**
     * Trace of the countdown: after 1 s mTime becomes 59 and the label shows 59. At 60 s it
     * reaches 0 and the button is re-enabled with its normal text. On the next tick it is -1 and
     * the timer is cancelled.
     */
    private fun startTime() {
        mTime = 60
        tv_get_code.isEnabled = false
        tv_get_code.text = "重新获取(" + mTime + ")"
        val timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                mTime--
                if (mTime >= 0) {
                    // post runs on the UI thread and reads mTime when it executes, not when it was
                    // queued.
                    post { if (mTime > 0) tv_get_code.text = "重新获取(" + mTime + ")" else {
                        tv_get_code.isEnabled = true
                        tv_get_code.setText(R.string.get_code) }
                    }
                } else {
                    // Cancelling from inside run() stops any further ticks, so the countdown ends
                    // one tick after re-enabling.
                    timer.cancel()
                }
            }
        }
        timer.schedule(task, 1000, 1000)
    }

    private fun toGetSmsCode(tel: String, imgCode: String) {
        // The type follows isRegister at the moment of the call. A code requested before
        // checkExists answers is therefore sent as the login type.
        val type = if (isRegister) {
            "subscriber_register"
        } else {
            "subscriber_login"
        }
        FentuApplication.retrofit.captchaSms(tel, imgCode, type).request {
            Toaster.show("验证码已发送到" + tel)
            startTime()
        }
    }

    private fun toLogin(tel: String, smsCode: String) {
        FentuApplication.retrofit.login(tel, smsCode).request {
            Toaster.show("登录成功")
            // Both login and register end in the same way: once loginSuccess runs its block, the
            // OneLogin auth page is closed and this activity finishes.
            loginSuccess {
                OneLoginHelper.with().dismissAuthActivity()
                finish()
            }
        }
    }

    private fun toReg(tel: String, smsCode: String, invCode: String) {
        // The same invite code is passed for two parameters of register.
        FentuApplication.retrofit.register(tel, smsCode, invCode, invCode).request {
            Toaster.show("注册完成")
            loginSuccess {
                OneLoginHelper.with().dismissAuthActivity()
                finish()
            }
        }
    }

    private fun updateTextInfo() {
        if (isRegister) {
            tv_lab.text = "手机号注册"
            btn_next.setText(R.string.register)
        } else {
            tv_lab.text = "手机号登录"
            btn_next.setText(R.string.login)
        }
    }

    override fun handleClip() {
        // This local shadows the inviteCode property, so the default code used by onSubmitClick is
        // never changed here.
        var inviteCode = ClipboardUtil.getClipText(this)
        if (inviteCode.isNotEmpty()) {
            et_invite_code.setText(inviteCode)
        }
        val installData = installData
        if (installData != null) {
            // A non-empty install code overrides any clipboard value and locks the field, so the
            // user cannot edit it.
            if (!TextUtils.isEmpty(installData.code)) {
                inviteCode = installData.code!!
                et_invite_code.setText(inviteCode)
                et_invite_code.isEnabled = false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0x2222 && resultCode == Activity.RESULT_OK) {
            // The scanned text is parsed as a URI and only its "code" query parameter is used. For
            // example, "…?code=AB12" gives "AB12", and a URI without that parameter gives "".
            val uri = Uri.parse(data!!.getStringExtra(CaptureActivity.KEY_DATA))
            var idCode = uri.getQueryParameter("code")
            idCode = idCode ?: ""
            // The scanned code is stored through ClipboardUtil and also shown in the invite field.
            ClipboardUtil.saveInviteCode(this@LoginActivity, idCode)
            et_invite_code.setText(idCode)
        }
    }

    override fun onBackPressed() {
        // Back, including the iv_back button, just finishes the activity without a result.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // iniViews must run after setContentView, because the synthetic view references look up
        // views in the inflated layout.
        iniViews()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // 1111: camera permission, 1112: storage permission
        when (requestCode) {
            // Both permission codes lead to the same outcome: the scanner starts once permission
            // is granted, and a toast explains the missing permission otherwise. When
            // checkPhotoAndSaveAuth returns false, the click handler starts nothing, so this is
            // the only other path that opens the scanner.
            1111 -> if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                toast("请打开摄像头权限")
            } else startScanner()
            1112 -> if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                toast("请打开存储权限")
            } else startScanner()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
