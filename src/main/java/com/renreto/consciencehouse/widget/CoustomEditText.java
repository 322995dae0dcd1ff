/*
 * An EditText that cleans its own text on every change. It first strips emoji and symbol
 * characters, then deletes whatever matches regularStr, which comes from setType or
 * setRegularExcept. After each rewrite it puts the cursor back at the same distance from the end.
 * The same text watcher shows or hides a bound clear button. A bound image toggles password
 * masking. One internal focus listener keeps the cursor at the end on focus and forwards every
 * focus change to the listeners registered through addFocusChangeListener.
 */
package com.renreto.consciencehouse.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CoustomEditText extends AppCompatEditText {
    //手机
    private static final int CATEGORY_PHONE = 1;
    // 邮箱
    public static final int CATEGORY_EMAIL = 2;
    // 字符
    public static final int CATEGORY_CHARACTER = 3;
    //无逗号
    private static final int TYPE_NO_COMMA=4;
    public static final int TYPE_NUMBER=5;
    public static final int TYPE_NUMBER_DECIMAL=6;
    public static final int CATEGORY_NUMBER_ = 7;
    public static final int NO_FILTER = 8;
    public static final int TYPE_ONLY_ZH=9;

    /**
     * Regex whose matches are deleted from the text; it describes what is removed, not what is
     * allowed. Null or empty skips this second filter pass.
     */
    private String regularStr;  // 正则表达式
    private int inputType;
    /**
     * Created lazily by addFocusChangeListener, so it stays null until then; the focus handler
     * checks for null before iterating.
     */
    private List<OnFocusChangeListener> mFocusChangeListeners;
    private ImageView mImageViewClear;
    /**
     * Tracks whether the last toggle made the text readable; it starts false, so the first click
     * on the bound image reveals the text.
     */
    private boolean passShowing;
    private ImageView mImageViewPass;
    private int mPassShowRes, mPassHideRes;

    /**
     * The given pattern stays in effect until setType or resetRegular replaces or clears it.
     */
    public void setRegularExcept(String regularExcept) {
        this.regularStr = regularExcept;
    }

    public void resetRegular(){
        regularStr=null;
    }
    /**
     * Each case sets a negated character class, so everything outside the allowed set is deleted;
     * for example CATEGORY_PHONE turns "138 0000-1234a" into "1380000-1234". NO_FILTER and unknown
     * values reach the default branch and turn the pattern filter off.
     */
    public void setType(int type) {
        inputType = type;
        switch (type) {
            case CATEGORY_PHONE:
                regularStr = "[^0-9-]";
                break;
            case CATEGORY_EMAIL:
                regularStr = "[^0-9a-zA-Z-_\\.@]";
                break;
            case CATEGORY_CHARACTER:
                regularStr = "[^\\.a-zA-Z0-9\u4E00-\u9FA5]";
                break;
            case TYPE_NO_COMMA:
                // Unlike the other cases, this class lists the removed characters directly: the
                // ASCII comma, the full-width comma and the apostrophe.
                regularStr = "[,，']";
                break;
            case TYPE_ONLY_ZH:
                regularStr = "[^\\u4E00-\\u9FA5]";
                break;
            case TYPE_NUMBER:
                regularStr = "[^0-9\\+-]";
                break;
            case TYPE_NUMBER_DECIMAL:
                regularStr = "[^0-9\\.\\+-]";
                break;
            case CATEGORY_NUMBER_:
                // Without UNICODE_CHARACTER_CLASS, \w covers only ASCII letters, digits and
                // underscore, so Chinese characters are removed here.
                regularStr = "[^\\w]";
                break;
            default:
                regularStr = null;
        }
    }

    public CoustomEditText(Context context) {
        super(context);
        init();
    }

    public CoustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A null listener is ignored, though the list is still created. Adding the same listener twice
     * makes it fire twice per focus change.
     */
    public void addFocusChangeListener(OnFocusChangeListener l) {
        if(mFocusChangeListeners == null) {
            mFocusChangeListeners = new ArrayList<>();
        }
        if(l != null) {
            mFocusChangeListeners.add(l);
        }
    }

    /**
     * A click empties the text, and the resulting afterTextChanged hides this view. Its visibility
     * is only updated on text changes, not at bind time.
     */
    public void bindClearView(ImageView clearView) {
        this.mImageViewClear = clearView;
        this.mImageViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setText("");
            }
        });
    }

    /**
     * The icon starts as hidePassImg, matching the masked state that passShowing assumes.
     */
    public void bindPassView(ImageView passView, int showPassImg, int hidePassImg) {
        //默认显示
        this.mImageViewPass = passView;
        this.mImageViewPass.setVisibility(VISIBLE);
        this.mImageViewPass.setImageResource(hidePassImg);

        this.mPassShowRes = showPassImg;
        this.mPassHideRes = hidePassImg;

        mImageViewPass.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!passShowing) {
                    setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Moves the cursor to the end after switching between readable and masked
                    // display.
                    setSelection(length());
                    passShowing = true;
                    if (mPassHideRes > 0)
                        mImageViewPass.setImageResource(mPassShowRes);
                } else {
                    setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    setSelection(length());
                    passShowing = false;
                    if (mPassShowRes > 0)
                        mImageViewPass.setImageResource(mPassHideRes);
                }
            }
        });
    }

    /**
     * Removes one occurrence; it does nothing if the listener was never added.
     */
    public void removeFocusChangeListener(OnFocusChangeListener l) {
        if(l != null && mFocusChangeListeners != null) {
            mFocusChangeListeners.remove(l);
        }
    }

    /**
     * Focus dispatch is installed here through setOnFocusChangeListener. A caller who sets their
     * own listener replaces it, and the listeners added through addFocusChangeListener then stop
     * being called.
     */
    private void init() {
        if (inputType==TYPE_NUMBER){
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if (inputType==TYPE_NUMBER_DECIMAL){
            setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cursor is turned into a distance from the end so that it survives deletions
                // before it. For example, "ab😀cd" (the emoji is two chars) with the cursor at 4
                // gives distance 2; after filtering to "abcd", the cursor is set to 4-2=2.
                int selectionStart = getSelectionStart();
                String str = getText().toString();
                if (str.length() > 0)
                    selectionStart = str.length() - selectionStart;
                str = stringFilter(str);
                str = specialFilter(str);

                // setText fires this watcher again, but the filtered text then passes both filters
                // unchanged, so this check ends the recursion.
                if (!str.equals(getText().toString())) {
                    setText(str);
                    if (selectionStart >= 0) {
                        // If the old distance from the end is larger than the new length, the
                        // cursor falls back to position 0.
                        int se = length() - selectionStart;
                        setSelection(se >= 0 ? (length() - selectionStart)
                                : 0);
                    } else {
                        setSelection(length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(mImageViewClear != null) {
                    if(TextUtil.isEmpty(s.toString())) {
                        mImageViewClear.setVisibility(View.GONE);
                    } else {
                        mImageViewClear.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                if(hasFocus) {
                    CoustomEditText.this.setSelection(getText().length());
                }
                if(mFocusChangeListeners != null) {
                    for (OnFocusChangeListener l : mFocusChangeListeners) {
                        l.onFocusChange(v, hasFocus);
                    }
                }
            }
        });
    }

    /**
     * Returns the text with leading and trailing whitespace removed, unlike getText.
     */
    public String getTextString(){
        return super.getText().toString().trim();
    }


    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);

    }


    /**
     * 过滤emoji 或者 其他非文字类型的字符
     */

    private static String stringFilter(String source) throws PatternSyntaxException {
        // Matches surrogate pairs whose high half is D83C or D83D, plus the BMP block
        // U+2600–U+27FF; every match is replaced with nothing.
        String pat = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";
        try {
            Pattern p = Pattern.compile(pat, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher mat = p.matcher(source);
            return mat.replaceAll("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }

    private String specialFilter(String source) {
        // The pattern is recompiled on every change. A pattern passed to setRegularExcept must
        // compile, because a PatternSyntaxException is not caught here.
        if (regularStr!=null&&!"".equals(regularStr)){
            Pattern p = Pattern.compile(regularStr);
            Matcher m = p.matcher(source);
            return m.replaceAll("");
        }
        return source;
    }
}
