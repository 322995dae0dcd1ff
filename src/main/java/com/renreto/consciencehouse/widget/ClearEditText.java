package com.renreto.consciencehouse.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 带删除键的EditText
 */
public class ClearEditText extends AppCompatEditText {

    public static final int    CATEGORY_ALL = 0;
    public static final int    CATEGORY_PHONE = 1;
    public static final int    CATEGORY_EMAIL = 2;
    public static final int    CATEGORY_CHARACTER = 3;
    public static final int    TYPE_NO_COMMA = 4;
    public static final int    TYPE_NUMBER = 5;
    public static final int    TYPE_NUMBER_DECIMAL = 6;
    public static final int    CATEGORY_NUMBER_ = 7;
    public static final int    NO_FILTER = 8;
    public static final int    TYPE_ONLY_ZH = 9;
    public static final int    TYPE_EMOJI = 10;

//清除按钮默认图标
    private static final int ICON_CLEAR_DEFAULT = R.mipmap.clear_icon;
    private int mPassShowRes;
    private int mPassHideRes;
    private String regularStr;
    private int inputType;
    private boolean isFilter = true;

    public void setRegularExcept(String regular) {
        regularStr = regular;
    }

    public void resetRegular () {
        regularStr = null;
    }

    public void setType (int type) {
        inputType = type;
        if (type <= TYPE_ONLY_ZH) {
            isFilter = true;
        }
        switch (type) {
            case ClearEditText.CATEGORY_PHONE:
                regularStr = "[^0-9-]";//手机不能输入非法字符
                break;
            case ClearEditText.CATEGORY_EMAIL:
                regularStr = "[^0-9a-zA-Z-_\\.@]";
                break;
            case ClearEditText.CATEGORY_CHARACTER:
                regularStr = "[^a-zA-Z0-9\\u4E00-\\u9FA5]";
                break;
            case ClearEditText.TYPE_NO_COMMA:
                regularStr = "[,，']";
                break;
            case ClearEditText.TYPE_NUMBER:
                regularStr = "[^0-9\\+-]";
                setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case ClearEditText.TYPE_NUMBER_DECIMAL:
                regularStr = "[^0-9\\.\\+-]";
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case ClearEditText.CATEGORY_NUMBER_:
                regularStr = "[^\\w]";
                break;
            case ClearEditText.NO_FILTER:
//                不过滤
                regularStr = null;
                break;
            case ClearEditText.TYPE_ONLY_ZH:
                regularStr = "[^\\u4E00-\\u9FA5]";
                break;
            case ClearEditText.TYPE_EMOJI:
                regularStr = "[^\\u0000-\\uFFFF]";
                break;
            case 11:
                regularStr = "[^\\a-zA-Z\u4e00-\u9fa5]";
                break;
            default:
                regularStr = null;
        }
    }

    public void setFilter (boolean bFilter) {
        isFilter = bFilter;
    }

    private ImageView mImageViewClear;
    private ImageView mImageViewPass;
    private List<OnFocusChangeListener> mFocusChangeListeners;


//CompoundDrawables清除按钮
    private Drawable drawableClear;

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClearEditText(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);

        int resId = array.getResourceId(0, ICON_CLEAR_DEFAULT);
        //初始化
        drawableClear = getResources().getDrawable(resId);

        updateIconClear();

            array.recycle();

        if (TextUtil.isEmpty(regularStr)) setType(ClearEditText.CATEGORY_CHARACTER);
        if(inputType == ClearEditText.TYPE_NUMBER)
            setInputType(InputType.TYPE_CLASS_NUMBER);
        else if(inputType == ClearEditText.TYPE_NUMBER_DECIMAL)
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);



        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int after, int count) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                int sIndex = getSelectionStart();
                String text = ClearEditText.this.getText().toString();
                if(text.length()>0){
                    int lastLength = text.length()-sIndex;

                    String newText = byRegular(text);
                    if (!text.equals(newText)) {
                        ClearEditText.this.setText(newText);

                        if(lastLength>=0)
                            setSelection(length()-lastLength>=0?length()-lastLength:0);
                        else
                            setSelection(length());
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mImageViewClear != null) {
                    if (TextUtil.isEmpty(editable.toString())) {
                        mImageViewClear.setVisibility(GONE);
                    } else {
                        mImageViewClear.setVisibility(VISIBLE);
                    }
                }
                updateIconClear();
            }
        });
            setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                if (hasFocus) {
                    ClearEditText.this.setSelection(ClearEditText.this.getText().length());
                }
                if (mFocusChangeListeners != null) {
                    for (OnFocusChangeListener listener : mFocusChangeListeners) {
                        listener.onFocusChange(v, hasFocus);
                    }
                }
            }
        });
    }

    public String getTextString() {
        return super.getText().toString().trim();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            //判断触摸点是否在水平范围内
            if (x >= (getWidth() - getCompoundPaddingRight()) && x < (getWidth())) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    public void updateIconClear() {
        Drawable[] lastCompound = this.getCompoundDrawables();
        if (this.length() > 0) {
            this.setCompoundDrawablesWithIntrinsicBounds(lastCompound[0], lastCompound[1], drawableClear, lastCompound[3]);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(lastCompound[0], lastCompound[1], null, lastCompound[3]);
        }
    }

    /**
     * 设置输入框清除按钮icon
     */
    public void setIconClear(@DrawableRes int res) {
        drawableClear = getResources().getDrawable(res);
        updateIconClear();
    }

    /**
     * 过滤emoji字符
     */
    private String stringFilter(String str) throws PatternSyntaxException {
        if (isFilter) {
                String regEx = "[\uD83C\uDC00-\uD83C\uDFFF0-9]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";
                Pattern p = Pattern.compile(regEx, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            try {
                Matcher m = p.matcher(str);
                return m.replaceAll("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  str;

    }

    private String byRegular(String str){
        if (isFilter) {
            if(regularStr != null && !"".equals(regularStr)) {
                Pattern p = Pattern.compile(regularStr);
                Matcher m = p.matcher(str);
                return m.replaceAll("");
            }
        }
        return  str;
    }
}
