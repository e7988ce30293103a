/*
 * Home tab fragment that shows an auto-scrolling image banner and a set of service shortcuts, and
 * sends each tap either to another screen or to a server request. On creation it wires the click
 * listeners and fires two requests, an app update check and a banner query. Both answers, plus the
 * later identity check, arrive through onSuccess, which switches on the HttpTask value. The
 * pension entry is a two-step flow: a tap sends the stored ID card number, and the reply decides
 * between opening survival certification and showing the server's reason in a dialog. Tapping the
 * first banner page plays a video; off Wi-Fi a worker thread first reads the file size and hands
 * it through MyHandler to the main thread for a data-usage prompt.
 */
package com.zalrevan.ishebao.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.SurvivalCertifiction.NoLoginYZXXActivity;
import com.zalrevan.ishebao.SurvivalCertifiction.SurvivalCertificationActivity;
import com.zalrevan.ishebao.activity.HDJLActivity;
import com.zalrevan.ishebao.activity.MainTextActivity;
import com.zalrevan.ishebao.activity.OfficialWeChatActivity;
import com.zalrevan.ishebao.activity.SocialSecurityInquiryActivity;
import com.zalrevan.ishebao.activity.VideoViewActivity;
import com.zalrevan.ishebao.activity.WebViewActivity;
import com.zalrevan.ishebao.dialog.UpDialog;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.modal.DownHead;
import com.zalrevan.ishebao.modal.Down_Org_QueryBody;
import com.zalrevan.ishebao.modal.Down_Org_QueryBody.Index_viewpager;
import com.zalrevan.ishebao.modal.Down_UpDataBody;
import com.zalrevan.ishebao.modal.GetIsYLZGRBody;
import com.zalrevan.ishebao.modal.Up_LoginBody;
import com.zalrevan.ishebao.rxjava_retrofit.net.HttpTask;
import com.zalrevan.ishebao.rxjava_retrofit.net.ICallBackListener;
import com.zalrevan.ishebao.util.AddressSetting;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.BaseUrl;
import com.zalrevan.ishebao.util.Constants;
import com.zalrevan.ishebao.util.NotificationUtil;
import com.zalrevan.ishebao.view.AlertDialog;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Acts as its own click listener for the shortcut views and as the network callback for every
 * request it starts.
 */
public class HomeScreenFragment extends BaseFragment implements View.OnClickListener, ICallBackListener, OnItemClickListener {

    private ConvenientBanner banner;
    private TextView linear_shebaichaxun, linear_guanfangweixin, linear_yibaogouyao;
    private TextView tv_jyfw;
    private TextView iv_jiankang_fw;
    private TextView iv_hudong_talk;
    private TextView linear_yanglao;
    SharedPreferences sp;
    public int screenWidth;
    /**
     * Banner entries from the last successful query; the page holder reads each image from this
     * field by position, so it must hold the same list that is passed to setPages.
     */
    private List<Index_viewpager> index_viewpager;
    private TextView dialog_content;
    private TextView dialogBtn;
    /**
     * Assigned only when the first banner page is tapped off Wi-Fi, just before getFileSize runs;
     * the worker thread in getFileSize posts into it, so it must be set first.
     */
    MyHandler myHandler;
    Intent _Intent;
    ComponentName _ComponentName;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_home_screen);
        setTitleBg(R.drawable.ishebao_logo);
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);

        linear_shebaichaxun = (TextView) findViewById(R.id.linear_shebaichaxun);
        banner = (ConvenientBanner) findViewById(R.id.vp_title_container);
        linear_guanfangweixin = (TextView) findViewById(R.id.linear_guanfangweixin);
        linear_yibaogouyao = (TextView) findViewById(R.id.linear_yibaogouyao);
        tv_jyfw = (TextView) findViewById(R.id.tv_jyfw);
        iv_hudong_talk = (TextView) findViewById(R.id.image_hudongjiaoliu);
        linear_yanglao = (TextView) findViewById(R.id.linear_yanglao);
        iv_hudong_talk.setOnClickListener(this);
        linear_shebaichaxun.setOnClickListener(this);
        linear_guanfangweixin.setOnClickListener(this);
        linear_yibaogouyao.setOnClickListener(this);
        tv_jyfw.setOnClickListener(this);
        linear_yanglao.setOnClickListener(this);
        // Both requests go out with a null body; each response is told apart by its HttpTask
        // constant in onSuccess.
        HttpTask.API_V1__APP_UPDATA.newRequest(null, getActivity(), this).onStart();
        HttpTask.API_V1__APP_SOCIALSECURITY_INQUIRY.newRequest(null, getActivity(), this).onStart();

        // The prompt appears only when notifications are off and no marker has been saved yet; the
        // marker is saved as soon as the dialog is shown, whichever button is pressed, so the
        // prompt is not repeated while the marker persists.
        if (!NotificationUtil.isNotificationEnabled(getActivity()) && TextUtils.isEmpty(AppUtils.getUserOpenNotifi(getActivity()))) {
            //未打开通知権限
            new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("请打开通知权限").setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).setPositiveButton("去设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationUtil.requestPermission(getActivity(), 0X0A);
                }
            }).show();
            AppUtils.saveUserOpenNotifi(getActivity(), "1");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTip();
        MobclickAgent.onResume(getActivity()); // 统计时长
        // startTurning takes milliseconds, so pages advance every four seconds while the fragment
        // is visible; onPause stops it so the banner does not keep scrolling in the background.
        banner.startTurning(4000); //自动滚动
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the onResume call so the analytics session covers only the time the fragment
        // is in front.
        MobclickAgent.onPause(getActivity());
        banner.stopTurning();
    }


    @Override
    public void onClick(View v) {
        Intent intent1;
        switch (v.getId()) {

            case R.id.image_hudongjiaoliu:
                if (!AppUtils.isFastDoubleClick()) {
                    Intent intent2 = new Intent(getActivity(), HDJLActivity.class);
                    startActivity(intent2);
                }
                break;

            case R.id.linear_guanfangweixin:
                if (!AppUtils.isFastDoubleClick()) {
                    Intent guanfangweixinintent = new Intent(getActivity(), OfficialWeChatActivity.class);
                    startActivity(guanfangweixinintent);
                }
                break;

            case R.id.linear_shebaichaxun:
                // The analytics event is logged before the double-tap check, so every tap is
                // counted even when no screen opens.
                MobclickAgent.onEvent(getActivity(), "shebao_cx");
                if (!AppUtils.isFastDoubleClick()) {
                    Intent shebaochaxunintent = new Intent(getActivity(), SocialSecurityInquiryActivity.class);
                    startActivity(shebaochaxunintent);
                }
                break;


            case R.id.linear_yanglao:
                // Logged-in users get an identity check by their stored ID card number, answered
                // in onSuccess under API_V1__IS_SHENFEN_RENZHENGS; everyone else goes straight to
                // the no-login verification screen.
                if (AppUtils.isLogin(getActivity())) {
                    Up_LoginBody body = new Up_LoginBody();
                    body.setIdcard(AppUtils.getUserCardID(getActivity()));
                    HttpTask.API_V1__IS_SHENFEN_RENZHENGS.newRequest(body, getActivity(), this).onStart();
                } else {
                    intent1 = new Intent(getActivity(), NoLoginYZXXActivity.class);
                    startActivity(intent1);
                }
                break;

            case R.id.linear_yibaogouyao:
                Intent intent12 = new Intent(getActivity(), WebViewActivity.class);
                intent12.putExtra(Constants.WEBURL, BaseUrl.WEB_YDRZ);
                intent12.putExtra(Constants.TITLE, "药店入驻");
                startActivity(intent12);
                break;
            case R.id.tv_jyfw:
                // Switches the host activity's static tab host to the tab at index 1 instead of
                // starting an activity, so MainTextActivity must already have set
                // mFragmentTabHost.
                MainTextActivity.mFragmentTabHost.setCurrentTab(1);
                break;
            default:
                break;
        }
    }


    /**
     * Asks the package manager for activities that can handle the intent and returns true when at
     * least one matches; an empty match list gives false.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    @Override
    public void onSuccess(HttpTask method, BaseEntity down_root) {
        switch (method) {
            case API_V1__APP_SOCIALSECURITY_INQUIRY:
                if (down_root != null) {
                    Down_Org_QueryBody queryBody = (Down_Org_QueryBody) down_root.body;
                    if (queryBody != null) {
                        index_viewpager = queryBody.getIndex_viewpager();
                        // The holder creator builds one view per page from item_banner, and the
                        // two drawables passed to setPageIndicator serve as the selected and
                        // unselected dots.
                        banner.setPages(new CBViewHolderCreator<Holder>() {
                            @Override
                            public Holder createHolder() {
                                return new Holder<Index_viewpager>() {
                                    private ImageView imageView;
                                    
                                    @Override
                                    public View createView(Context context) {
                                        View view = LayoutInflater.from(context).inflate(R.layout.item_banner, banner, false);
                                        imageView = (ImageView) view.findViewById(R.id.iv_banner);
                                        return view;
                                    }

                                    @Override
                                    public void UpdateUI(Context context, int position, Index_viewpager data) {
                                        // Loads the image by position from the index_viewpager
                                        // field rather than from the data parameter; Picasso shows
                                        // faile_lunbo both while loading and on failure.
                                        Picasso.with(context).load(index_viewpager.get(position).getPath()).fit().placeholder(R.drawable.faile_lunbo)
                                                .error(R.drawable.faile_lunbo).into(imageView);
                                    }
                                };
                            }
                        }, index_viewpager).setPageIndicator(new int[]{R.drawable.dots_true, R.drawable.dots_false}).setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                AppUtils.showToast(getActivity(), "cliick");
                                // Only the first page has an action: on Wi-Fi the video opens at
                                // once, otherwise the file size is fetched first so the user can
                                // confirm the data usage.
                                if (position == 0) {
                                    if (!AppUtils.isWifi(getActivity())) {
                                        // Binding the handler to the main looper makes
                                        // handleMessage, and the confirmation dialog it builds,
                                        // run on the UI thread.
                                        myHandler = new MyHandler(getActivity().getMainLooper());
                                        getFileSize(AddressSetting.at("http://203.0.113.10:9090/fsssadmin/attached/image/20180313/ishebao.mp4"));
                                    } else {
                                        Intent intent = new Intent(getActivity(), VideoViewActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                }
                break;

            case API_V1__IS_SHENFEN_RENZHENGS:

                // A null response or a null body shows the server error toast; otherwise rzbz
                // decides between opening survival certification and reading the failure reason.
                if (down_root != null) {
                    GetIsYLZGRBody getIsYLZGRBody = (GetIsYLZGRBody) down_root.body;
                    if (getIsYLZGRBody != null) {
                        if (!getIsYLZGRBody.getRzbz().equals("0")) {  //身份校验通过
                            // The extras carry the card number, phone, entry mode 4 and the
                            // server's name, pension type and year; YLZGDY_RZQK is "0" here and
                            // "1" on the reason-03 path below, which is the only difference
                            // between the two launches.
                            Intent intent = new Intent(getActivity(), SurvivalCertificationActivity.class);
                            intent.putExtra(Constants.CARDID, AppUtils.getUserCardID(getActivity()));
                            intent.putExtra(Constants.MOBILE, AppUtils.getUserPhone(getActivity()));
                            intent.putExtra(Constants.ENTER_SHUALIAN, 4);
                            intent.putExtra(Constants.XM, getIsYLZGRBody.getXm());
                            intent.putExtra(Constants.YLDYLB, getIsYLZGRBody.getYldylb());
                            intent.putExtra(Constants.YLZGDY_RZQK, "0");
                            intent.putExtra(Constants.YLZGDY_RZND, getIsYLZGRBody.getRznd());
                            startActivityForResult(intent, 0);
                        } else {   //身份校验未通过
                            String ylzgInfo;
                            String ylzgNo;
                            // byslyy is read as code, dash, text: for "03-abc" ylzgNo is "03" and
                            // ylzgInfo is "abc". Only the part before the first dash is compared,
                            // and a value with no dash throws StringIndexOutOfBoundsException,
                            // since indexOf returns -1.
                            String byslyy = getIsYLZGRBody.getByslyy();
                            ylzgNo = byslyy.substring(0, (byslyy.indexOf("-")));
                            ylzgInfo = byslyy.substring(byslyy.indexOf("-") + 1, byslyy.length());
                            // Reason code 03 still opens survival certification, flagged through
                            // YLZGDY_RZQK; any other code shows the reason text in a dialog.
                            if (ylzgNo.equals("03")) {
                                Intent intent = new Intent(getActivity(), SurvivalCertificationActivity.class);
                                intent.putExtra(Constants.CARDID, AppUtils.getUserCardID(getActivity()));
                                intent.putExtra(Constants.MOBILE, AppUtils.getUserPhone(getActivity()));
                                intent.putExtra(Constants.ENTER_SHUALIAN, 4);
                                intent.putExtra(Constants.XM, getIsYLZGRBody.getXm());
                                intent.putExtra(Constants.YLDYLB, getIsYLZGRBody.getYldylb());
                                intent.putExtra(Constants.YLZGDY_RZQK, "1");
                                intent.putExtra(Constants.YLZGDY_RZND, getIsYLZGRBody.getRznd());
                                startActivityForResult(intent, 0);
                            } else {
                                showAuthenticationDialog(ylzgInfo);
                            }
                        }
                    } else {
                        AppUtils.showToast(getActivity(), R.string.server_error);
                    }
                } else {
                    AppUtils.showToast(getActivity(), R.string.server_error);
                }
                break;
            case API_V1__APP_UPDATA:
                if (down_root != null) {
                    DownHead head = down_root.head;
                    if (head != null) {
                        // Code "0000" shows the up-to-date toast and "8888" opens the update
                        // dialog; any other code, a null head or a null body does nothing.
                        String code = head.getCode();
                        if (code.equals("0000")) {
                            Toast.makeText(getActivity(), "已是最新版本", Toast.LENGTH_SHORT).show();
                        } else if (code.equals("8888")) {
                            Down_UpDataBody body = (Down_UpDataBody) down_root.body;
                            if (body != null) {
                                final UpDialog updialog = new UpDialog();
                                // The update URL, text and isbx flag are handed over through the
                                // static setUpdate before show, so they are in place when the
                                // dialog is displayed.
                                UpDialog.setUpdate(getActivity(), body.getUpdateurl(), body.getText(),
                                        body.getIsbx());
                                updialog.show(getActivity().getSupportFragmentManager(), "");
                            }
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
            case API_V1__APP_UPDATA:
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onCancel(HttpTask method) {

    }


    /**
     * The banner is given its own anonymous listener in onSuccess, so this implementation has no
     * body.
     */
    @Override
    public void onItemClick(int position) {

    }

    /**
     * Shows textTip in a custom dialog at 80% of the screen width. With a 1080-pixel display, 1080
     * * 8 / 10 gives 864 pixels; multiplying first keeps the fraction, while 8 / 10 alone would be
     * 0 in integer math.
     */
    private void showAuthenticationDialog(String textTip) {
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        final Dialog exitDialog = new Dialog(getActivity(), R.style.MyDialog);
        View view = View.inflate(getActivity(), R.layout.yldialog, null);
        dialog_content = (TextView) view.findViewById(R.id.dialog_content);
        dialogBtn = (Button) view.findViewById(R.id.dialogBtn);

        dialog_content.setText(textTip);
        dialogBtn.setText("我知道了");
        // The button only dismisses the dialog.
        dialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 8 / 10,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        exitDialog.setContentView(view, params);
        exitDialog.show();
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (exitDialog != null && exitDialog.isShowing()) {
                    exitDialog.dismiss();
                    getActivity().finish();
                }
            }
        });
    }

    public LinearLayout one, two, three, four;

    /**
     * Binds the four news panels to WebViewActivity pages; each passes its own address through
     * AddressSetting.at and all four use the same title.
     */
    public void initText() {
        one = (LinearLayout) findViewById(R.id.one);
        two = (LinearLayout) findViewById(R.id.two);
        three = (LinearLayout) findViewById(R.id.three);
        four = (LinearLayout) findViewById(R.id.four);

        one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra(Constants.WEBURL, AddressSetting.at("http://203.0.113.10:9090/fsisb/sbzx/content.do?action=201&id=35"));
                intent.putExtra(Constants.TITLE, "社保资讯");
                startActivity(intent);
            }
        });

        two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra(Constants.WEBURL, AddressSetting.at("http://203.0.113.10:9090/fsisb/sbzx/content.do?action=201&id=34"));
                intent.putExtra(Constants.TITLE, "社保资讯");
                startActivity(intent);
            }
        });

        three.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra(Constants.WEBURL, AddressSetting.at("http://203.0.113.10:9090/fsisb/sbzx/content.do?action=201&id=33"));
                intent.putExtra(Constants.TITLE, "社保资讯");
                startActivity(intent);
            }
        });

        four.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra(Constants.WEBURL, AddressSetting.at("http://203.0.113.10:9090/fsisb/sbzx/content.do?action=201&id=36"));
                intent.putExtra(Constants.TITLE, "社保资讯");
                startActivity(intent);
            }
        });
    }

    /**
     * Shared between the worker thread in getFileSize and MyHandler; holds whole megabytes.
     */
    int fileLength;
    /**
     * On a new thread, opens a connection, reads the content length, converts it to megabytes by
     * two integer divisions and posts the result to myHandler in a Bundle under "fileLength". For
     * example, 52,428,800 bytes becomes 51,200 KB and then 50; 1,500,000 bytes truncates to 1; an
     * unknown length of -1 becomes 0. The returned string is built as soon as the thread is
     * started and does not wait for it.
     */
    public String getFileSize(final String urlString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL u = new URL(urlString);
                    HttpURLConnection urlcon = (HttpURLConnection) u.openConnection();
                    fileLength = urlcon.getContentLength() / 1024 / 1024;
                    urlcon.disconnect();
                    Message msg = myHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putInt("fileLength",fileLength);
                    msg.setData(b);
                    myHandler.sendMessage(msg);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return fileLength+"q2";
    }
    /**
     * Runs handleMessage on the looper it is given; the no-argument constructor binds to the
     * looper of the thread that creates it.
     */
    class MyHandler extends Handler {
        public MyHandler() {

        }

        public MyHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b=msg.getData();
           fileLength = b.getInt("fileLength");
            new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("即将消耗流量" + fileLength +"M是否继续？").setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).setPositiveButton("继续", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoViewActivity.class);
                    startActivity(intent); }
            }).show();
        }
    }
}
