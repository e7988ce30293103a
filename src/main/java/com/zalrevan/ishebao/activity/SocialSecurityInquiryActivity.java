/*
 * Fetches a menu list from the server and shows it as a three-column grid, with an empty-state
 * image that appears when loading fails and retries when tapped. Tapping an item routes by its
 * numeric id. For id 21, a logged-in user triggers a second request, and its isliveac flag decides
 * between opening SurvivalCertificationActivity and showing a toast; otherwise NoLoginYZXXActivity
 * opens. Ids 25 and 27 open WebViewActivity with the item's URL as given, while every other id
 * appends a document-type and card-number query. All web paths require login and otherwise offer a
 * dialog leading to LoginActivity.
 */
package com.zalrevan.ishebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.SurvivalCertifiction.NoLoginYZXXActivity;
import com.zalrevan.ishebao.SurvivalCertifiction.SurvivalCertificationActivity;
import com.zalrevan.ishebao.adapter.SocialSecurityInquiryAdapter;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.modal.Down_ISSRZBody;
import com.zalrevan.ishebao.modal.Down_Org_QueryBody;
import com.zalrevan.ishebao.modal.Up_LoginBody;
import com.zalrevan.ishebao.rxjava_retrofit.net.HttpTask;
import com.zalrevan.ishebao.rxjava_retrofit.net.ICallBackListener;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.Constants;
import com.zalrevan.ishebao.view.AlertDialog;

import java.util.List;

/**
 * The menu request and the certification-status request both report to the same onSuccess and
 * onError, which switch on the HttpTask to tell them apart.
 */
public class SocialSecurityInquiryActivity extends BaseActivity implements ICallBackListener, View.OnClickListener, SocialSecurityInquiryAdapter.MainItemClickListener {
    private RecyclerView grid_social_security_inquiry;
    private SocialSecurityInquiryAdapter adapter;
    /**
     * Holds the list from the latest successful load; the adapter is built on it.
     */
    private List<Down_Org_QueryBody.Index_menu> index_menu;
    private ImageView iv_empty;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_grid_social_security_inquiry);
        initView();
        requestData();
    }
    public void requestData() {
        // The menu request carries no body.
        HttpTask.API_V1__APP_SOCIALSECURITY_INQUIRY.newRequest(null, this, this).onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        setTitle("社保查询");
        setLeft();
        grid_social_security_inquiry = (RecyclerView) findViewById(R.id.grid_social_security_inquiry);
        // Three vertical columns of staggered cells.
        grid_social_security_inquiry.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        // The empty image doubles as a retry button; see onClick.
        iv_empty.setOnClickListener(this);
    }

    @Override
    public void onSuccess(HttpTask method, BaseEntity down_root) {
        switch (method) {
            case API_V1__APP_SOCIALSECURITY_INQUIRY:
                // Any successful reply hides the empty image and shows the grid, even when the
                // body or list turns out to be missing, so the user then sees an empty grid with
                // at most a toast.
                iv_empty.setVisibility(View.GONE);
                grid_social_security_inquiry.setVisibility(View.VISIBLE);
                if (down_root != null) {
                    Down_Org_QueryBody queryBody = (Down_Org_QueryBody) down_root.body;
                    if (queryBody != null) {
                        index_menu = queryBody.getIndex_menu();
                        // An empty or null list leaves any previous adapter in place and shows no
                        // toast.
                        if (index_menu != null && index_menu.size() > 0) {
                            // A new adapter is made on each successful load, and its click
                            // listener is set right after so taps reach onItemClick.
                            adapter = new SocialSecurityInquiryAdapter(this, index_menu);
                            grid_social_security_inquiry.setAdapter(adapter);
                            adapter.setItemClickListener(this);
                        }
                    } else {
                        AppUtils.showToast(this, "无记录");
                    }
                } else {
                    AppUtils.showToast(this, "无记录");
                }
                break;
            case API_V1__IS_SHENFEN_RENZHENG:
                if (down_root != null) {
                    Down_ISSRZBody body = (Down_ISSRZBody) down_root.body;
                    if (body != null) {
                        int isLiveac = body.getIsliveac();
                        // An isliveac of 1 opens certification with ENTER_SHUALIAN set to 4, 0
                        // shows the already-certified toast, and any other value does nothing.
                        if (isLiveac == 1) {
                            Intent intent = new Intent(this, SurvivalCertificationActivity.class);
                            intent.putExtra(Constants.ENTER_SHUALIAN, 4);
                            startActivity(intent);
                        } else if (isLiveac == 0) {
                            AppUtils.showToast(this, "已通过生存认证不可重复认证");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onError(HttpTask method, int errorcode, String errorMessage) {
        switch (method) {
            case API_V1__APP_SOCIALSECURITY_INQUIRY:
                // Only a failed menu load switches to the empty image; errors from the status
                // request leave the grid as it is.
                iv_empty.setVisibility(View.VISIBLE);
                grid_social_security_inquiry.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onCancel(HttpTask method) {

    }

    @Override
    public void onClick(View view) {
        // Only the empty image is handled; tapping it repeats the menu request.
        switch (view.getId()) {
            case R.id.iv_empty:
                requestData();
                break;
        }
    }

    @Override
    public void onItemClick(Down_Org_QueryBody.Index_menu index_menu, int position) {
        // Prints the item id to standard output before routing.
        System.out.println(index_menu.getId() + "-------------------------------------");
        switch (index_menu.getId()) {
            case 21://生存认证
                // When logged in, this asks the server for the certification status; the answer
                // arrives in onSuccess under API_V1__IS_SHENFEN_RENZHENG.
                if (AppUtils.isLogin(this)) {
                    Up_LoginBody body = new Up_LoginBody();
                    body.setIdcard(AppUtils.getUserCardID(this));
                    HttpTask.API_V1__IS_SHENFEN_RENZHENG.newRequest(body, this, this).onStart();
                } else {
                    Intent intent = new Intent(this, NoLoginYZXXActivity.class);
                    startActivity(intent);
                }
                break;
            case 25:
                // Title and URL must both be non-empty; otherwise a toast about the missing web
                // path is shown and nothing opens.
                if (!TextUtils.isEmpty(index_menu.getTitle()) && !TextUtils.isEmpty(index_menu.getWebview_url())) {
                    if (AppUtils.isLogin(this)) {
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra(Constants.TITLE, index_menu.getTitle());
                        intent.putExtra(Constants.WEBURL, index_menu.getWebview_url());
                        startActivity(intent);
                    } else {
                        // Not logged in: the confirm button opens LoginActivity with the extra
                        // sbcx set to false, and cancel only closes the dialog.
                        new AlertDialog(this).builder().setMsg("请登录之后进行查询").setPositiveButton("确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(SocialSecurityInquiryActivity.this, LoginActivity.class);
                                        intent.putExtra("sbcx", false);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", null).setTitle("提示").show();
                    }
                } else {
                    AppUtils.showToast(this, "不存在网页路径");
                }
                break;
            case 27:
                // Same flow as id 25: the URL is passed unchanged, with no user parameters added.
                if (!TextUtils.isEmpty(index_menu.getTitle()) && !TextUtils.isEmpty(index_menu.getWebview_url())) {
                    if (AppUtils.isLogin(this)) {
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra(Constants.TITLE, index_menu.getTitle());
                        intent.putExtra(Constants.WEBURL, index_menu.getWebview_url());
                        startActivity(intent);
                    } else {
                        new AlertDialog(this).builder().setMsg("请登录之后进行查询").setPositiveButton("确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(SocialSecurityInquiryActivity.this, LoginActivity.class);
                                        intent.putExtra("sbcx", false);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", null).setTitle("提示").show();
                    }
                } else {
                    AppUtils.showToast(this, "不存在网页路径");
                }
                break;
            default:
                // Every id other than 21, 25 and 27 takes this path.
                if (!TextUtils.isEmpty(index_menu.getTitle()) && !TextUtils.isEmpty(index_menu.getWebview_url())) {
                    if (AppUtils.isLogin(this)) {
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra(Constants.TITLE, index_menu.getTitle());
                        // The user's card ID is added as a query string: a URL "U" and card ID "C"
                        // give "U?zjlx=1&zjhm=C".
                        intent.putExtra(Constants.WEBURL, index_menu.getWebview_url()+ "?zjlx=1&zjhm=" + AppUtils.getUserCardID(this));
                        startActivity(intent);
                    } else {
                        new AlertDialog(this).builder().setMsg("请登录之后进行查询").setPositiveButton("确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(SocialSecurityInquiryActivity.this, LoginActivity.class);
                                        intent.putExtra("sbcx", false);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", null).setTitle("提示").show();
                    }

                } else {
                    AppUtils.showToast(this, "不存在网页路径");
                }
                break;
        }
    }
}
