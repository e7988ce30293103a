/*
 * Collects a new password twice, checks it locally, and sends it with the card ID from the
 * launching intent as a password-reset request. Once the server answers successfully, it calls the
 * application's exit(). Each field has a clear icon whose visibility is set from two places: the
 * focus listener when focus moves, and a TextWatcher on every edit. The launch extra ENTER_SET_MM
 * controls back navigation. With value 0, both the title-bar left button and the hardware back key
 * call exit() instead of the default handling.
 */
package com.zalrevan.ishebao.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ishebao.ISheBaoApplication;
import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.modal.Up_SetPassWordBody;
import com.zalrevan.ishebao.rxjava_retrofit.net.HttpTask;
import com.zalrevan.ishebao.rxjava_retrofit.net.ICallBackListener;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.Constants;

/**
 * Acts as its own click, focus and network-callback listener, so the views and the HTTP task all
 * report back into this one object.
 */
public class SetPassWordActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener, ICallBackListener {
    private EditText ed_mima;
    private EditText ed_queren_mima;
    private TextView btn_commit;
    private String cardID;
    private ImageView  iv_clearmm1, iv_clearmm2;
    /**
     * Read from the intent with -1 as the default when the extra is absent; only the value 0
     * changes back behaviour in onLeftClick and onKeyDown.
     */
    private int ENTER_SET_MM;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        ISheBaoApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_set_mima);
        setTitle("设置静态密码");
        setLeft();
        ed_mima = (EditText) findViewById(R.id.ed_mima);
        ed_mima.setOnFocusChangeListener(this);
        ed_queren_mima = (EditText) findViewById(R.id.ed_queren_mima);
        ed_queren_mima.setOnFocusChangeListener(this);
        btn_commit = (TextView) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        iv_clearmm1 = (ImageView) findViewById(R.id.iv_clearmm1);
        iv_clearmm1.setOnClickListener(this);
        iv_clearmm2 = (ImageView) findViewById(R.id.iv_clearmm2);
        iv_clearmm2.setOnClickListener(this);
        // The card ID goes unchanged into the idcard field of the reset body; getExtras() is
        // dereferenced directly, so the starting intent has to carry extras.
        cardID = getIntent().getExtras().getString(Constants.CARDID);
        ENTER_SET_MM = getIntent().getExtras().getInt(Constants.ENTER_SET_MM,-1);
        // Watchers are attached only after both clear icons are looked up, since their callbacks
        // write to those icons.
        initTextChange();
    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // Both inputs are trimmed, so surrounding spaces are neither checked nor sent.
                String mm1 = ed_mima.getText().toString().trim();
                String mm2 = ed_queren_mima.getText().toString().trim();
                // The lookaheads require at least one letter and one digit, and the character
                // class allows nothing else: "abc123" matches, "abcdef" lacks a digit, and
                // "abc_12" fails on the underscore.
                String regexZS = "(?=.*[a-zA-Z])(?=.*[0-9])[a-zA-Z0-9]*";

                if (!TextUtils.isEmpty(mm1)) {
                    if (!TextUtils.isEmpty(mm2)) {
                        if (mm1.equals(mm2)) {
                            // Length is tested before content, so "a1" gets the format message
                            // rather than the letters-and-digits one; both bounds are inclusive,
                            // so 6 and 16 characters pass.
                            if(mm1.length() >= 6 && mm1.length() <=16){
                            	if(mm1.matches(regexZS) && mm2.matches(regexZS)){
                                    // Both strings are equal at this point, so sending the
                                    // confirmation copy sends the same password.
                                    requestSetMM(mm2);
                            	} else {
                                    AppUtils.showToast(this, "密码必须包含字母和数字");
                            	}
                            } else {
                                AppUtils.showToast(this, "密码格式错误");
                            }
                        } else {
                            AppUtils.showToast(this, "两次密码不一致,请重新输入");
                        }
                    } else {
                        AppUtils.showToast(this, "请输入密码");
                    }
                } else {
                    AppUtils.showToast(this, "请输入密码");
                }
                break;
            case R.id.iv_clearmm1:
                // Clearing fires the TextWatcher with an empty sequence, which hides this icon
                // again.
                ed_mima.setText(null);
                break;
            case R.id.iv_clearmm2:
                ed_queren_mima.setText(null);
                break;
            default:
                break;
        }
    }
    
    @Override
    public boolean onLeftClick(View view) {
    	// With ENTER_SET_MM equal to 0 the app exits and the base handling is skipped; any other
    	// value, including the default -1, falls through to the base class.
    	if(ENTER_SET_MM == 0){
    		ISheBaoApplication.getInstance().exit();
    		return true;
    	}
    	return super.onLeftClick(view);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the system does not also run its default back
        // handling for this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(ENTER_SET_MM == 0){
        		ISheBaoApplication.getInstance().exit();
        		return true;
        	}
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void requestSetMM(String mm2) {
        Up_SetPassWordBody setPassWordBody = new Up_SetPassWordBody();
        setPassWordBody.setIdcard(cardID);
        setPassWordBody.setPassword(mm2);
        // The result comes back to this activity's onSuccess or onError under API_V1__RESET_JT_MM.
        HttpTask.API_V1__RESET_JT_MM.newRequest(setPassWordBody,this,this).onStart();
    }
    
    @Override
    public void onSuccess(HttpTask method, BaseEntity down_root) {
        switch(method){
            case API_V1__RESET_JT_MM:
                // Success calls the application's exit() rather than finishing only this screen;
                // this activity registered itself with the application in localOnCreate.
                ISheBaoApplication.getInstance().exit();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onError(HttpTask method, int errorcode, String errorMessage) {
        // No error handling of its own; false is returned for every task.
        return false;
    }

    @Override
    public void onCancel(HttpTask method) {

    }

    private void initTextChange() {
        ed_mima.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any non-empty text, even spaces only, shows the icon; an empty or null sequence
                // hides it.
                if (s == null) {
                    iv_clearmm1.setVisibility(View.GONE);
                } else {
                    if (s.length() == 0) {
                        iv_clearmm1.setVisibility(View.GONE);
                    } else {
                        iv_clearmm1.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Mirrors the first watcher for the confirmation field and its own icon.
        ed_queren_mima.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s == null) {
                    iv_clearmm2.setVisibility(View.GONE);
                } else {
                    if (s.length() == 0) {
                        iv_clearmm2.setVisibility(View.GONE);
                    } else {
                        iv_clearmm2.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.ed_mima:
                // On gaining focus the icon depends on the trimmed text, so a field holding only
                // spaces hides it here although the watcher would show it; losing focus always
                // hides it.
                if (hasFocus) {
                    if(!TextUtils.isEmpty(ed_mima.getText().toString().trim())){
                        iv_clearmm1.setVisibility(View.VISIBLE);
                    }else {
                        iv_clearmm1.setVisibility(View.GONE);
                    }
                } else {
                    iv_clearmm1.setVisibility(View.GONE);
                }
                break;
            case R.id.ed_queren_mima:
                if (hasFocus) {
                    if(!TextUtils.isEmpty(ed_queren_mima.getText().toString().trim())){
                        iv_clearmm2.setVisibility(View.VISIBLE);
                    }else {
                        iv_clearmm2.setVisibility(View.GONE);
                    }
                } else {
                    iv_clearmm2.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
    
}
