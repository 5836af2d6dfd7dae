/*
 * Wraps a material TextInputLayout and an EditText, both inflated from one layout, and adds a
 * clear button and a password show/hide toggle. The inputType field tracks the current mode, and
 * setInputType applies that mode to the EditText. The preset methods pair a mode with a length
 * filter, and some also add a NumberKeyListener that limits which keys are accepted. One
 * TextWatcher and one focus listener forward each event to the optional CommonEditTextListener and
 * keep the clear button shown only while there is text and clearing is enabled. Presets that
 * install a key listener call setInputType first, because changing the input type replaces the key
 * listener.
 */
package com.vellatra.poems.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.vellatra.allmodulebaselibrary.dpi.SizeAdapter;
import com.vellatra.poems.R;

/**
 * Every constructor goes through initViews, so all child references and listeners are set before
 * any public method can run.
 */
public class CommonInputLayoutEditText extends LinearLayout {

    private TextInputLayout inputLayout;
    private EditText editText;
    private ImageView clearIcon;
    private ImageView toggleIcon;
    private View inflatedView;
    // 输入模式：1 文本，2 密码，3 明文密码，4 数字，5 小数
    private int inputType = 1;
    private CommonEditTextListener listener;
    /**
     * While false, both the watcher and the focus listener keep the clear button hidden, whatever
     * the text.
     */
    private boolean closeEnabled = true;
    /**
     * Only setInputTypePwdNumAndLetter sets this to custom_num_and_letter; after that, every
     * visibility toggle installs the letter-and-digit key listener again.
     */
    private String keyMode = "normal";

    public CommonInputLayoutEditText(Context context) {
        super(context);
        initViews(context);
    }

    public CommonInputLayoutEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommonInputLayoutEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Because attachToRoot is true, inflate returns this container, so the lookups below
        // search the inflated children.
        inflatedView = inflater.inflate(R.layout.view_edittext_common_inputlayout, this, true);
        inputLayout = inflatedView.findViewById(R.id.input_layout);
        editText = inflatedView.findViewById(R.id.edittext);
        clearIcon = inflatedView.findViewById(R.id.img_close);
        toggleIcon = inflatedView.findViewById(R.id.img_visibility);
        inflatedView.findViewById(R.id.ll_edittext_common_inputlayout);

        // The watcher and focus listener fields are already set at this point, because field
        // initializers run right after the superclass constructor and before initViews.
        editText.addTextChangedListener(textWatcher);
        editText.setOnFocusChangeListener(focusListener);

        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is requested first so the cursor stays in the emptied field, and
                // onClearClicked runs only after the text is already empty.
                editText.requestFocus();
                editText.setText("");
                if (listener != null) {
                    listener.onClearClicked();
                }
                v.setVisibility(GONE);
            }
        });

        toggleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
                // Mode 2 (masked) switches to 3 (plain) with the closed-eye icon; every other
                // mode, including 3, switches to masked with the open-eye icon. The cursor is then
                // placed at the end of the text.
                if (inputType == 2) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    editText.setTransformationMethod(null);
                    toggleIcon.setImageResource(R.drawable.icon_eye_close);
                    inputType = 3;
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    toggleIcon.setImageResource(R.drawable.icon_eye_open);
                    inputType = 2;
                }
                editText.setSelection(editText.getText().length());
                // The setInputType calls above swap in the default key listener, so the
                // letter-and-digit restriction has to be installed again; reporting
                // TYPE_CLASS_TEXT keeps a text keyboard instead of a numeric one.
                if (keyMode.equals("custom_num_and_letter")) {
                    if (editText != null) {
                        editText.setKeyListener(new NumberKeyListener() {
                            @Override
                            protected char[] getAcceptedChars() {
                                return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
                            }

                            @Override
                            public int getInputType() {
                                return InputType.TYPE_CLASS_TEXT;
                            }
                        });
                    }
                }
            }
        });
    }

    // 获取EditText实例
    public EditText getEt() {
        return editText;
    }

    // 获取输入的文本
    public String getEtStr() {
        // Returns an empty string rather than null when no EditText is bound.
        return editText != null ? editText.getText().toString() : "";
    }

    // 设置监听器
    public void setCommonEditTextListener(CommonEditTextListener listener) {
        this.listener = listener;
    }

    public void setEditTextDefaultConfig() {
        if (editText == null) {
            return;
        }
        editText.setMaxLines(1);
        editText.setTextColor(getResources().getColor(R.color.color_1D1D1D));
        editText.setHintTextColor(getResources().getColor(R.color.color_C5C5C5));
        // The text size is given in raw pixels, converted from 15 by SizeAdapter.dp2px, so the
        // unit has to stay COMPLEX_UNIT_PX.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeAdapter.dp2px(15.0F));
    }

    // 设置清除按钮
    public void setEnableClose(boolean newEnableClose) {
        // This only sets visibility for now; the next text change or focus change re-checks it
        // against the text, so enabling it on an empty field shows the icon until then.
        this.closeEnabled = newEnableClose;
        if (clearIcon != null) {
            clearIcon.setVisibility(newEnableClose ? View.VISIBLE : View.GONE);
        }
    }

    // 控制显隐按钮的可见性
    public void setEnablePwdVisibility(boolean newEnableVisibility) {
        // Whatever the flag, the field is also switched to masked password mode 2.
        if (toggleIcon != null) {
            toggleIcon.setVisibility(newEnableVisibility ? View.VISIBLE : View.GONE);
        }
        setInputType(2);
    }

    // 设置提示信息
    public void setHint(String hint) {
        // A null or empty hint is ignored, and the previous hint stays.
        if (inputLayout != null && !TextUtils.isEmpty(hint)) {
            inputLayout.setHint(hint);
        }
    }

    // 设置输入类型
    public void setInputType(int newInputtype) {
        // Values outside 2 to 5 fall back to plain text, the same as 1. Example: setInputType(5)
        // gives a numeric keyboard that also accepts a decimal point.
        inputType = newInputtype;
        switch (newInputtype) {
            case 2:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
            case 3:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setTransformationMethod(null);
                break;
            case 4:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 5:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            default:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    // 身份证，电话号码
    public void setInputTypeCardIdAndPhone() {
        if (editText == null) {
            return;
        }
        // setFilters replaces any earlier filters, so this 18-character cap is the only one.
        // setInputType(1) must run before the key listener is set, or it would replace it; the
        // listener accepts digits plus X or x.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        setInputType(1);
        editText.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return "0123456789Xx".toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        });
    }

    public void setInputTypeCardIdAndPhoneWithAsterisk() {
        if (editText == null) {
            return;
        }
        // Same as setInputTypeCardIdAndPhone, except that * is also accepted.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        setInputType(1);
        editText.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return "0123456789Xx*".toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        });
    }

    // 设置并控制验证码EditText
    public void setInputTypeCode6() {
        if (editText == null) {
            return;
        }
        // Six-character cap in numeric mode 4, where the number input type limits typing to
        // digits.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        setInputType(4);
    }

    // 设置并控制电话号码EditText
    public void setInputTypePhone() {
        if (editText == null) {
            return;
        }
        // Eleven-character cap, numeric mode 4.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        setInputType(4);
    }

    // 设置密码EditText
    public void setInputTypePwd() {
        if (editText == null) {
            return;
        }
        // Sixteen-character cap, masked mode, with the visibility toggle shown.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        setInputType(2);
        setEnablePwdVisibility(true);
    }

    // 设置密码EditText，支持输入字母和数字
    public void setInputTypePwdNumAndLetter() {
        if (editText == null) {
            return;
        }
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        setInputType(2);
        setEnablePwdVisibility(true);
        // Installed after the mode calls, for the same reason as in the card preset; keyMode is
        // then set so the toggle re-applies this listener.
        editText.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
                        .toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        });
        keyMode = "custom_num_and_letter";
    }

    // EditText监听接口
    public interface CommonEditTextListener {
        void afterTextChanged(Editable s);

        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void onClearClicked();

        void onFocusChanged(boolean hasFocus); 
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (listener != null) {
                listener.afterTextChanged(s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (listener != null) {
                listener.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (listener != null) {
                listener.onTextChanged(s, start, before, count);
            }
            // Runs after the caller's callback, so the icon's visibility matches the text after
            // the edit.
            clearIcon.setVisibility(!TextUtils.isEmpty(s) && closeEnabled ? VISIBLE : GONE);
        }
    };

    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus always hides the clear button; gaining focus shows it only when there
            // is text and clearing is enabled.
            clearIcon.setVisibility(hasFocus && closeEnabled
                    && editText.getText().length() > 0 ? VISIBLE : GONE);
            if (listener != null) {
                listener.onFocusChanged(hasFocus);
            }
        }
    };
}
