/*
 * Login dialog with two screens: phone entry with an agreement checkbox and alternative login
 * icons, and a four-box code entry with a resend countdown. The view never sends or checks codes
 * itself; it reports user actions through LoginCallback and waits for the host to call setState or
 * clearCodeInput. The host switches to CODE_INPUT after a code is sent, which clears the boxes,
 * masks the number and starts a once-a-second countdown on a main-thread Handler. Filling all four
 * boxes fires onLogin automatically, and dismiss removes every pending Handler callback so the
 * countdown stops.
 */
package com.hy.multiapp.master.m_login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.blankj.utilcode.util.ToastUtils;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.WebViewActivity;
import com.hy.multiapp.master.common.widget.BaseAdCenterPopupView;
import com.hy.multiapp.master.util.AnimationUtils2;

import java.util.Locale;

/**
 * Description: 登录弹窗
 */
@SuppressLint("ViewConstructor")
public class LoginPopupView extends BaseAdCenterPopupView {

    /**
     * Callbacks only report intents; none of them changes the dialog's state, so the host must
     * drive setState in response.
     */
    public interface LoginCallback {
        void onSendCode(LoginPopupView loginPopupView, String account);

        void onOneKeyLogin(LoginPopupView loginPopupView);

        void onLogin(LoginPopupView loginPopupView, String account, String code);

        void onWechatLogin(LoginPopupView loginPopupView);
    }

    /**
     * setState has branches for DEFAULT and CODE_INPUT only; passing ONE_KEY leaves every view as
     * it is.
     */
    public enum LoginState {
        DEFAULT,
        CODE_INPUT,
        ONE_KEY
    }

    /**
     * The countdown shows 60 first and then counts down through 0, so about 61 ticks pass before
     * the resend link appears.
     */
    private static final int COUNTDOWN_INTERVAL_MS = 1000; // 倒计时间隔（1秒）
    private static final int COUNTDOWN_SECONDS = 60;    // 总倒计时时间（60秒）

    private Group phoneLoginGroup;
    private Group codeInputGroup;
    private EditText phoneInput;
    private CheckBox agreementCheckBox;
    private Button getCodeButton;
    private TextView tvPhoneNumber;
    private TextView tvCountdown;
    private EditText codeDigit1, codeDigit2, codeDigit3, codeDigit4;
    private TextView tvReGetCode;
    private ImageView wechatIcon;
    private TextView wechatText;
    private ImageView deleteIcon;
    private final LoginCallback listener;
    /**
     * Bound to the main looper so the countdown runnable can touch views; shared by startCountdown
     * and dismiss, which both clear it.
     */
    private final Handler handler;
    private final boolean hideWechat;
    private int countdownRemaining;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isLogin = false;

    public LoginPopupView(@NonNull Context context, boolean hideWechat, LoginCallback listener) {
        super(context);
        this.listener = listener;
        this.hideWechat = hideWechat;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected FrameLayout getAdContainer() {
        return findViewById(R.id.flAdContainer);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_login_pop;
    }

    @Override
    protected boolean shouldShowAd() {
        return false;
    }

    /**
     * 初始化视图
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        phoneLoginGroup = findViewById(R.id.group_phone_login);
        codeInputGroup = findViewById(R.id.group_code_input);
        phoneInput = findViewById(R.id.text_input_account);
        View closeIcon = findViewById(R.id.iv_close);
        wechatIcon = findViewById(R.id.iv_login_wechat);
        wechatText = findViewById(R.id.tv_login_wechat);
        View oneKeyIcon = findViewById(R.id.iv_login_one_key);
        agreementCheckBox = findViewById(R.id.checkbox_user_agreement);
        getCodeButton = findViewById(R.id.btn_get_code);
        tvPhoneNumber = findViewById(R.id.tv_phone_number);
        tvCountdown = findViewById(R.id.tv_countdown);
        codeDigit1 = findViewById(R.id.et_num1);
        codeDigit2 = findViewById(R.id.et_num2);
        codeDigit3 = findViewById(R.id.et_num3);
        codeDigit4 = findViewById(R.id.et_num4);
        TextView tipsText = findViewById(R.id.tv_tips);
        tvReGetCode = findViewById(R.id.tv_re_get_code);
        deleteIcon = findViewById(R.id.iv_delete);

        // The two clickable spans use fixed character offsets into the agreement string resource,
        // so changing that text moves the links, and offsets past its end make setSpan throw.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(getContext().getString(R.string.ensure_read_user_agreement));
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the in-app web page, passing the page address and title as extras.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", "https://terms.example/user.html");
                intent.putExtra("title", "用户协议");
                getContext().startActivity(intent);
            }
        }, 8, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", "https://terms.example/policy.html");
                intent.putExtra("title", "隐私政策");
                getContext().startActivity(intent);
            }
        }, 15, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        tipsText.setText(stringBuilder);

        if (hideWechat) {
            wechatIcon.setVisibility(GONE);
            wechatText.setVisibility(GONE);
        }
        closeIcon.setOnClickListener(v -> dismiss());
        // checkAgreement returns true when the box is unchecked, after shaking it and showing a
        // toast, so the click ends there.
        wechatIcon.setOnClickListener(v -> {
            if (checkAgreement()) {
                return;
            }
            if (listener != null && agreementCheckBox.isChecked()) {
                listener.onWechatLogin(this);
            }
        });
        oneKeyIcon.setOnClickListener(v -> {
            if (checkAgreement()) {
                return;
            }
            if (listener != null && agreementCheckBox.isChecked()) {
                listener.onOneKeyLogin(this);
            }
        });

        // This button is also gated by updateGetCodeButton, which enables it only for 11-character
        // input.
        getCodeButton.setOnClickListener(v -> {
            if (checkAgreement()) {
                return;
            }
            if (listener != null) {
                listener.onSendCode(this, getPhoneNumber());
            }
        });
        deleteIcon.setOnClickListener(v -> {
            phoneInput.setText("");
        });
        // Resend sends the current phone text straight to the host without the agreement check;
        // the countdown restarts only if the host calls setState again.
        tvReGetCode.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSendCode(this, getPhoneNumber());
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so the button and clear icon always match the text; until
                // the first edit their state comes from the layout.
                updateGetCodeButton();
                deleteIcon.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
            }
        });

        bindCodeInput(codeDigit1);
        bindCodeInput(codeDigit2);
        bindCodeInput(codeDigit3);
        bindCodeInput(codeDigit4);

    }

    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public void dismiss() {
        // Removing all callbacks stops the self-rescheduling countdown so it does not keep
        // updating views after the dialog closes.
        super.dismiss();
        if (handler != null) {
            // 停止倒计时
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Each setText fires the box's watcher, but after the first clear allCodeFilled is false and
     * the text is empty, so neither onLogin nor a focus move happens.
     */
    public void clearCodeInput() {
        codeDigit1.setText("");
        codeDigit2.setText("");
        codeDigit3.setText("");
        codeDigit4.setText("");
        codeDigit1.requestFocus();
        showKeyboard(codeDigit1);
    }

    /**
     * 更新"获取验证码"按钮状态
     */
    private void updateGetCodeButton() {
        String account = getPhoneNumber();
        // Only the length is checked: 10 characters keep the button disabled, 11 enable it,
        // whatever the characters are.
        boolean valid = account != null && account.length() == 11;
        getCodeButton.setEnabled(valid);
    }

    /**
     * 检查是否已勾选协议，未勾选时提示
     *
     * @return 未勾选时返回 true
     */
    private boolean checkAgreement() {
        boolean checked = agreementCheckBox.isChecked();
        if (!checked) {
            AnimationUtils2.shake(agreementCheckBox, 0, 0, 0.2f, 0, 10, 2000);
            ToastUtils.showShort("请勾选阅读并同意相关协议才可登录");
        }
        return !checked;
    }

    /**
     * Joins the boxes in order; a box holding more than one character adds all of them to the
     * code.
     */
    private String getCode() {
        return codeDigit1.getText().toString()
                + codeDigit2.getText().toString()
                + codeDigit3.getText().toString()
                + codeDigit4.getText().toString();
    }

    /**
     * 获取隐藏手机号码中间数字
     *
     * @return 除前三位和后四位外用 * 代替的手机号码
     */
    private String getHidePhoneNumber() {
        String number = getPhoneNumber();
        if (number != null) {
            // Keeps the first 3 and last 4 characters and stars the rest: 11 characters
            // "12345678901" give 4 stars, "123****8901". The input needs at least 4 characters,
            // otherwise substring throws; a null number is formatted as the text null.
            int length = number.length() - 7;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                stringBuilder.append("*");
            }
            number = number.substring(0, 3) + stringBuilder + number.substring(number.length() - 4);
        }
        return String.format("已发送至：%s", number);
    }

    /**
     * 获取输入的手机号码
     */
    private String getPhoneNumber() {
        // May return null, which updateGetCodeButton and getHidePhoneNumber both handle.
        if (phoneInput.getText() != null) {
            return phoneInput.getText().toString();
        }
        return null;
    }

    /**
     * 开始倒计时，用于控制验证码重新获取时间
     */
    private void startCountdown() {
        tvReGetCode.setVisibility(GONE);
        tvCountdown.setVisibility(VISIBLE);
        countdownRemaining = COUNTDOWN_SECONDS;
        // 停止上一次倒计时
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Fires once the value has gone below zero, that is after 0 has been shown for a
                // full interval.
                if (countdownRemaining < 0) {
                    tvCountdown.setVisibility(INVISIBLE);
                    tvReGetCode.setVisibility(VISIBLE);
                    return;
                }
                String text = String.format(Locale.getDefault(), "%dS后重发", countdownRemaining);
                tvCountdown.setText(text);
                countdownRemaining--;
                // The runnable reschedules itself, so the chain ends only at the check above or
                // when callbacks are removed.
                handler.postDelayed(this, COUNTDOWN_INTERVAL_MS);
            }
        });
    }

    /**
     * 焦点移动到下一个输入框
     */
    private void focusNext(EditText current) {
        EditText next = null;
        // The last box has no next one, so focus stays there.
        if (current == codeDigit1) next = codeDigit2;
        else if (current == codeDigit2) next = codeDigit3;
        else if (current == codeDigit3) next = codeDigit4;
        if (next != null) next.requestFocus();
    }

    /**
     * 焦点移动到上一个输入框
     */
    private void focusPrevious(EditText current) {
        EditText prev = null;
        if (current == codeDigit2) prev = codeDigit1;
        else if (current == codeDigit3) prev = codeDigit2;
        else if (current == codeDigit4) prev = codeDigit3;
        if (prev != null) prev.requestFocus();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses this popup's window token, so it hides whatever keyboard is attached to the
            // dialog's window.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * 检查验证码是否输入完整
     */
    private boolean allCodeFilled() {
        return isFilled(codeDigit1) && isFilled(codeDigit2) && isFilled(codeDigit3) && isFilled(codeDigit4);
    }

    /**
     * 检查某个 EditText 是否有输入
     */
    private boolean isFilled(EditText editText) {
        return !TextUtils.isEmpty(editText.getText().toString());
    }

    /**
     * 绑定输入框交互逻辑
     *
     * @param currentText 当前输入框
     */
    private void bindCodeInput(final EditText currentText) {
        // 输入监听
        currentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every edit of any box: typing the fourth digit calls onLogin with
                // the four-character code, and editing an already full set calls it again.
                // Otherwise a non-empty edit moves focus to the next box.
                if (allCodeFilled()) {
                    // 自动提交
                    if (listener != null) {
                        listener.onLogin(LoginPopupView.this, getPhoneNumber(), getCode());
                    }
                } else if (!TextUtils.isEmpty(s)) {
                    focusNext(currentText);
                }
            }
        });

        // 退格监听
        currentText.setOnKeyListener((v, keyCode, event) -> {
            // Backspace in an empty box moves focus back; returning false lets the EditText still
            // handle the key, so in a non-empty box it just deletes.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                if (TextUtils.isEmpty(currentText.getText())) {
                    focusPrevious(currentText);
                }
            }
            return false;
        });
    }

    /**
     * 显示键盘
     */
    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * 切换弹窗的显示状态
     *
     * @param state 状态：默认状态（正常登录）、验证码输入
     */
    public void setState(LoginState state) {
        switch (state) {
            // Hides the keyboard, shows phone entry, and sets the clear icon from the current
            // text, since the icon was hidden in CODE_INPUT.
            case DEFAULT -> {
                hideKeyboard();
                phoneLoginGroup.setVisibility(VISIBLE);
                codeInputGroup.setVisibility(GONE);
                deleteIcon.setVisibility(TextUtils.isEmpty(phoneInput.getText()) ? GONE : VISIBLE);
                // Applied again after the group becomes visible, so the hideWechat setting also
                // holds when returning to this screen.
                if (hideWechat) {
                    wechatIcon.setVisibility(GONE);
                    wechatText.setVisibility(GONE);
                }
            }
            case CODE_INPUT -> {
                // Boxes are cleared before the group is shown; their watchers see empty text, so
                // no stale code is submitted.
                codeDigit1.setText("");
                codeDigit2.setText("");
                codeDigit3.setText("");
                codeDigit4.setText("");
                phoneLoginGroup.setVisibility(GONE);
                codeInputGroup.setVisibility(VISIBLE);
                deleteIcon.setVisibility(GONE);
                tvPhoneNumber.setText(getHidePhoneNumber());
                codeDigit1.requestFocus();
                showKeyboard(codeDigit1);
                startCountdown();
            }
        }
    }
}
