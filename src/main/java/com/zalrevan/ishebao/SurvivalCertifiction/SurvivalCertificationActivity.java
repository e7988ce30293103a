/*
 * A screen that runs a face liveness check and uses the captured image either to log the user in
 * or to record an identity or pension-qualification certification, depending on the mode integer
 * read from the launching intent. Tapping the button checks the camera and launches the liveness
 * activity; its result is decoded, shown, saved and uploaded. The chain then continues through
 * onSuccess, where each server response issues the next request: upload, then login or
 * certification, then the qualification status check. The isPass flag is shared state: successful
 * checks set it, errors and cancels clear it, and the back and title-left handlers read it to
 * decide whether to leave the screen.
 */
package com.zalrevan.ishebao.SurvivalCertifiction;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solbevik.hacknesskit.VisiHacknessActivity;
import cn.solbevik.hacknesskit.VisiHacknessConfiguration;

import com.zalrevan.ishebao.ISheBaoApplication;
import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.activity.BaseActivity;
import com.zalrevan.ishebao.activity.MainTextActivity;
import com.zalrevan.ishebao.activity.SetPassWordActivity;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.modal.DJResultBody;
import com.zalrevan.ishebao.modal.Down_ISSRZBody;
import com.zalrevan.ishebao.modal.Down_LoginBody;
import com.zalrevan.ishebao.modal.Down_SurvivalCerBody;
import com.zalrevan.ishebao.modal.Down_UploadIMGBody;
import com.zalrevan.ishebao.modal.LoginYLZGRZBody;
import com.zalrevan.ishebao.modal.Up_LoginBody;
import com.zalrevan.ishebao.modal.Up_SurvivalCerBody;
import com.zalrevan.ishebao.rxjava_retrofit.net.HttpTask;
import com.zalrevan.ishebao.rxjava_retrofit.net.ICallBackListener;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.Constants;
import com.zalrevan.ishebao.view.AlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity passes itself as both context and callback to every HttpTask request, so all
 * responses in the chain return to onSuccess, onError or onCancel here.
 */
public class SurvivalCertificationActivity extends BaseActivity implements View.OnClickListener,ICallBackListener {
	private Intent intent;
	/**
	 * Mode from the launching intent, or -1 when the extra is absent. Modes 0 and 3 end in a
	 * login, 0 also sending a mobile number; mode 4 is the pension qualification check; any other
	 * value certifies identity and then opens SetPassWordActivity.
	 */
	private int enter;
	/**
	 * Only imgurl is written by a server response: the upload branch sets it, and the
	 * certification branch reads it later.
	 */
	private String name,yldylb,idcard,rzqk,rznd,imgurl;
	private TextView scrz_yldylb,scrz_rzqk;
	private TextView scrz_sfzh, scrz_name, DetBtn;
	private TextView tv_tishi;
	/**
	 * Set to true when the intent's rzqk or the server's rzzt equals "1"; cleared by onError and
	 * onCancel.
	 */
	private boolean isPass;
	/**
	 * Must match the request code checked in onActivityResult.
	 */
	private static final int REQUEST_LIVENESS = 12;
	private ArrayList<String> imglist1 = new ArrayList<String>();
	/**
	 * Each successful capture appends a file here, and the whole list is passed to every upload,
	 * so captured files accumulate for the life of the activity.
	 */
	private List<File> photos = new ArrayList<File>();
	boolean unusedFlag = false;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		ISheBaoApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_survival_certification);
		// initTitle must run before initView, because initView branches on the enter value that
		// initTitle reads.
		initTitle();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initTitle() {
		setLeft();
		intent = getIntent();
		enter = intent.getIntExtra(Constants.ENTER_SHUALIAN, -1);

	}

	private void initView() {
		DetBtn = (TextView) findViewById(R.id.DetBtn);
		DetBtn.setOnClickListener(this);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		scrz_sfzh = (TextView) findViewById(R.id.scrz_sfzh);
		scrz_name = (TextView) findViewById(R.id.scrz_name);
		scrz_yldylb = (TextView) findViewById(R.id.scrz_yldylb);
		scrz_rzqk = (TextView) findViewById(R.id.scrz_rzqk);
		if (enter == 4) {
			setTitle("养老待遇资格认证");
			DetBtn.setText("开始认证");
			tv_tishi.setVisibility(View.VISIBLE);
		} else {
			setTitle("身份认证");
			DetBtn.setText("开始认证");
			tv_tishi.setVisibility(View.GONE);
		}
		Intent intent = getIntent();
		idcard = intent.getStringExtra(Constants.CARDID);

		// Outside mode 4, name, yldylb, rzqk and rznd stay null.
		if (enter == 4) {
			yldylb = intent.getStringExtra(Constants.YLDYLB);
			name = intent.getStringExtra(Constants.XM);
			rzqk = intent.getStringExtra(Constants.YLZGDY_RZQK);
			rznd = intent.getStringExtra(Constants.YLZGDY_RZND);
		}

		// A non-empty idcard must be at least six characters long, or the first substring call
		// throws.
		if (!(TextUtils.isEmpty(idcard))) {
			String cardIdStart = idcard.substring(0, 6);
			String cardIdEnd = idcard.substring(idcard.length() - 4,
					idcard.length());
			scrz_sfzh.setText("身份证号：" + idcard);
			if (enter == 4) {
				scrz_name.setVisibility(View.VISIBLE);
				scrz_yldylb.setVisibility(View.VISIBLE);
				scrz_rzqk.setVisibility(View.VISIBLE);
				scrz_name.setText("姓        名：" + name);

				// In mode 4 the YLDYLB extra must be present, or equals throws on null. Codes "2",
				// "3" and "7" map to labels, and any other value shows none.
				if (yldylb.equals("2")) {
					scrz_yldylb.setText("人员类别：企业离退休人员");
				} else if (yldylb.equals("3")) {
					scrz_yldylb.setText("人员类别：机关事业离退休人员");
				} else if (yldylb.equals("7")) {
					scrz_yldylb.setText("人员类别：城乡居民退休人员");
				}else{
					scrz_yldylb.setText("人员类别：无");
				}
				// The year shown comes from the device clock, not from rznd.
				Calendar cal1 = Calendar.getInstance();
				// A status of "1" means the current year has already passed, so the start button
				// is hidden and isPass lets back and title-left leave the screen.
				if(rzqk.equals("1")){
					isPass = true;
					scrz_rzqk.setText("认证情况：已通过"+cal1.get(Calendar.YEAR)+"年资格认证");
					DetBtn.setVisibility(View.GONE);
					tv_tishi.setText("已通过"+cal1.get(Calendar.YEAR)+"年资格认证");
				}else{
					scrz_rzqk.setText("认证情况：未通过"+cal1.get(Calendar.YEAR)+"年资格认证");
					tv_tishi.setText("未通过年度资格认证的养老待遇享受人员，请点击以下“开始认证”进行认证");
					DetBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only the liveness request is handled. On RESULT_OK the intent must carry the file name
        // of the captured image in app-private storage, which openFileInput reads by name.
        if (requestCode == REQUEST_LIVENESS) {
            if (resultCode == RESULT_OK) {
                String filename = data.getStringExtra("cn.solbevik.hacknesskit.VisiHacknessActivity.Image");
                try {
					FileInputStream is = this.openFileInput(filename);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					ImageView imageView = (ImageView) findViewById(R.id.FaceImageView);
					imageView.setImageBitmap(bitmap);

					// The saved copy joins photos, and the upload reply arrives in the
					// API_V1_UPLOAD branch of onSuccess.
					photos.add(AppUtils.saveBitmapFile(this, bitmap));
					
					HttpTask.API_V1_UPLOAD.newRequest(null, SurvivalCertificationActivity.this, SurvivalCertificationActivity.this, photos).onStart();
				} catch (IOException e) {
					e.printStackTrace();
				}

            } else {
            	// Any non-OK result, such as the user backing out of the liveness screen, shows
            	// the failure hint and restores the placeholder image.
            	AppUtils.showToast(this, "认证失败");
            	tv_tishi.setText("认证失败，请重试，或到社保经办机构、村（居）委会等通过人工识别进行资格认证。");
            	((ImageView) findViewById(R.id.FaceImageView)).setImageResource(R.drawable.yanzheng);
            }
        }
	}

	/**
	 * Decodes the file at path and returns a copy rotated 270 degrees, with filtering, at the same
	 * width and height. A null path returns null.
	 */
	private Bitmap setImage(String path) {
		if (path != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			Matrix matrix = new Matrix();
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			matrix.setRotate(270.0F);
			return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		}
		return null;
	}

	@Override
	public boolean onLeftClick(View v) {
		// Once the check has passed, mode 0 restarts MainTextActivity and mode 4 exits the
		// application. The default handling still runs afterwards.
		if (enter != -1) {
			// Only modes 0 and 4 have special handling, and only after a pass; mode 0 restarts
			// MainTextActivity on a cleared task and finishes this screen.
			switch (enter) {
			case 0:
				if(isPass){
					Intent mintent = new Intent(this, MainTextActivity.class);
					mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(mintent);
					this.finish();
				}
				break;
			case 4:
				if(isPass){
					ISheBaoApplication.getInstance().exit();
				}
				break;
			}
		}
		return super.onLeftClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only mode 0 is handled on the back key. It starts MainTextActivity without calling
        // finish and relies on the default back handling to close this screen. Mode 4 gets only
        // the default handling, even after a pass.
        if (keyCode == KeyEvent.KEYCODE_BACK && (enter != -1)) {
			switch (enter) {
			case 0:
				if(isPass){
					Intent mintent = new Intent(this, MainTextActivity.class);
					mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(mintent);
				}
				break;
			}
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.DetBtn:
			// If the camera cannot be used, only a toast is shown and no liveness check starts.
			if (AppUtils.isCameraCanUse()) {
				startLiveness();
				return;
			} else {
				Toast.makeText(this, "未打开摄像头权限", Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

	@Override
	public void onSuccess(HttpTask method, BaseEntity down_root) {
		switch (method) {
		// Each image URL returned by the upload starts its own follow-up request.
		case API_V1_UPLOAD://上传认证图片
			if (down_root != null) {
				Down_UploadIMGBody body = (Down_UploadIMGBody) down_root.body;
				if (body != null) {
					List<Down_UploadIMGBody.Imgs> list = body.getImgs();
					
					for(Down_UploadIMGBody.Imgs imgs : list){
						
						imgurl = imgs.getImgurl();
						
						if (!TextUtils.isEmpty(imgurl)) {
							// replace removes every "_320" in the URL, so "x/a_320.jpg" becomes
							// "x/a.jpg".
							if(imgurl.contains("_320"))
								imgurl = imgurl.replace("_320", "");
							
							// Modes 0 and 3 log in directly with the face URL and login type "2".
							// Only mode 0 adds the mobile number from the intent.
							if(enter == 0 || enter == 3){
								Up_LoginBody upbody = new Up_LoginBody();

								upbody.setLogintype("2");
								upbody.setIdcard(idcard);
								upbody.setFaceurl(imgurl);
								if(enter == 0){
									String mobileno = getIntent().getStringExtra(Constants.MOBILE);
									upbody.setMobile(mobileno);
								}
								
								HttpTask.API_V1__APP_USER_LOGIN.newRequest(upbody, SurvivalCertificationActivity.this, SurvivalCertificationActivity.this).onStart();
							}else{
								// All other modes, including 4, first send an identity
								// certification with type "2"; its reply is handled in the
								// API_V1__SHENFEN_RENZHENG branch.
								Up_SurvivalCerBody up_Body = new Up_SurvivalCerBody();
								
								up_Body.setActype("2");
								up_Body.setIdcard(idcard);
								up_Body.setPicture_url(imgurl);
								
								HttpTask.API_V1__SHENFEN_RENZHENG.newRequest(up_Body, this, this).onStart();
							}
						}
					}
				} else {
					AppUtils.showToast(this, R.string.server_error);
				}
			}
			break;
			
		case API_V1__APP_USER_LOGIN://登录
			if (down_root != null) {
				// The body is used without a null check. Modes other than 0 and 3 only store the
				// session data and stay on this screen.
				Down_LoginBody body = (Down_LoginBody) down_root.body;
				AppUtils.saveUserID(this, body.getUserid());
				AppUtils.saveUserCardID(this, idcard);
				AppUtils.saveUserSessionid(this, body.getSessionid());
				AppUtils.saveUserPhone(this, body.getMobile());
				AppUtils.saveUserIsliveac(this, body.getIsidac());

				// In mode 0, choosing "no" and dismissing the dialog both clear the task and go to
				// MainTextActivity.
				if (enter == 0) {
					AppUtils.showToast(this, "认证成功!");
					// Choosing "yes" opens SetPassWordActivity with the card id and ENTER_SET_MM
					// 0, and does not finish this screen.
					AlertDialog dialog = new AlertDialog(this).builder()
							.setMsg("静态密码可用于登录是否立即设置？")
							.setPositiveButton("是", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											SurvivalCertificationActivity.this,
											SetPassWordActivity.class);
									intent.putExtra(Constants.ENTER_SET_MM, 0);
									intent.putExtra(Constants.CARDID, idcard);
									startActivity(intent);
								}
							})
							.setNegativeButton("否", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent ximtent = new Intent(SurvivalCertificationActivity.this,
											MainTextActivity.class);
									ximtent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(ximtent);
									finish();
								}
							}).setTitle("提示")
										.setDialogOnDismissListener(new AlertDialog.OnDismissListener() {
 
											@Override
											public void onDismiss() {
												Intent xxintent =new Intent(
														SurvivalCertificationActivity.this,
														MainTextActivity.class);
												xxintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
												startActivity(xxintent);
												finish();
											}
										});
					dialog.show();
				} else if(enter == 3){
					AppUtils.showToast(this, "登录成功!");
					Intent SRintent = new Intent(this, MainTextActivity.class);
					SRintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(SRintent);
					finish();
				}
			} else {
				AppUtils.showToast(this, R.string.server_error);
			}
			break;
			
		case API_V1__SHENFEN_RENZHENG://身份认证
			if (down_root != null) {
				Down_SurvivalCerBody body = (Down_SurvivalCerBody) down_root.body;
				if (body != null) {
					// For modes 0 and 3 the stored imgurl is sent as picture_url, while the upload
					// branch sends it as faceurl.
					if(enter == 0 || enter == 3){
						Up_LoginBody upbody2 = new Up_LoginBody();
						
						upbody2.setLogintype("2");
						upbody2.setIdcard(idcard);
						upbody2.setPicture_url(imgurl);
						
						if(enter == 0){
							String mobileno = getIntent().getStringExtra(Constants.MOBILE);
							upbody2.setMobile(mobileno);
						}
						
						HttpTask.API_V1__APP_USER_LOGIN.newRequest(upbody2, SurvivalCertificationActivity.this, SurvivalCertificationActivity.this).onStart();
					}else if(enter == 4){
						LoginYLZGRZBody ylzgBody = new LoginYLZGRZBody();
						ylzgBody.setZjhm(idcard);
						ylzgBody.setRznd(rznd);
						ylzgBody.setXm(name);
						ylzgBody.setYldylb(yldylb);
						ylzgBody.setYzxh(Constants.CLIENTID);
						ylzgBody.setMacdz("");
						HttpTask.API_V1__APP_GET_YLRZDJ.newRequest(ylzgBody,
								SurvivalCertificationActivity.this, SurvivalCertificationActivity.this)
								.onStart();							
					}else{
						AppUtils.showToast(this, "认证成功!");
						Intent mIntent = new Intent(this, SetPassWordActivity.class);
						mIntent.putExtra(Constants.CARDID, idcard);
						startActivity(mIntent);
					}
					
					// When the server returns a yyyy-MM-dd acdate, it is stored and the button is
					// disabled, so no second check can start from this screen.
					String date = body.getAcdate();
					if(!TextUtils.isEmpty(date)){
						AppUtils.saveUserSurCerData(this, date);
						dateFormat(date);
						toNextYear(date);
						DetBtn.setEnabled(false);
					}
				} else {
					AppUtils.showToast(this, R.string.server_error);
				}
			}
			break;
			
		// Stores the card id from the server and sets result code 10086 for the caller. Mode 4
		// then requests the qualification record using the intent's card id.
		case API_V1__IS_SHENFEN_RENZHENG_:
			if (down_root != null) {
				Down_ISSRZBody body = (Down_ISSRZBody) down_root.body;
				if (body != null) {
					AppUtils.saveUserCardID(this, body.getIdcard());
					setResult(10086);
					
					if (enter == 4) {
						LoginYLZGRZBody ylzgBody = new LoginYLZGRZBody();
						ylzgBody.setZjhm(idcard);
						ylzgBody.setRznd(rznd);
						ylzgBody.setXm(name);
						ylzgBody.setYldylb(yldylb);
						ylzgBody.setYzxh(Constants.CLIENTID);
						ylzgBody.setMacdz("");
						HttpTask.API_V1__APP_GET_YLRZDJ.newRequest(ylzgBody,
								SurvivalCertificationActivity.this, SurvivalCertificationActivity.this)
								.onStart();
					}
				}else {
					AppUtils.showToast(this, R.string.server_error);
				}
			}
			break;
			
		case API_V1__APP_GET_YLRZDJ:
			if (down_root != null) {
				DJResultBody ylzgBody = (DJResultBody) down_root.body;
				if (ylzgBody != null) {
					String rzzt = ylzgBody.getRzzt();
					// rzzt must not be null. Values other than "1" and "0" leave the screen
					// unchanged.
					if (rzzt.equals("1")) {
						isPass = true;
						Calendar cal1 = Calendar.getInstance();
						tv_tishi.setText("已通过"+cal1.get(Calendar.YEAR)+"年资格认证");
						DetBtn.setVisibility(View.GONE);
						scrz_rzqk.setText("认证情况：已通过"+cal1.get(Calendar.YEAR)+"年资格认证");
					} else if (rzzt.equals("0")) {
						String ptbyslyy = ylzgBody.getByslyy();
						// Keeps the text after the first "-", so "E01-blurry" becomes "blurry".
						// Without a "-", indexOf returns -1, the start becomes 0, and the whole
						// message is kept.
						String jstext = ptbyslyy.substring(ptbyslyy.indexOf("-") + 1,
								ptbyslyy.length());
						tv_tishi.setText(jstext);
						DetBtn.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		}
	}

	@Override
	public boolean onError(HttpTask method, int errorcode, String errorMessage) {
		switch (method) {
		case API_V1__SHENFEN_RENZHENG:
			// Only certification and qualification-record errors update the hint text; other
			// failing requests only clear isPass.
			AppUtils.showToast(this, errorMessage);
			tv_tishi.setText(errorMessage+",请重试，或到社保经办机构、村（居）委会等通过人工识别进行资格认证。");
			break;
		case API_V1__APP_GET_YLRZDJ:
			AppUtils.showToast(this, errorMessage);
			tv_tishi.setText(errorMessage+",请重试，或到社保经办机构、村（居）委会等通过人工识别进行资格认证。");
			break;
		}
		// Every error, and every cancel below, clears isPass. The back and title-left handlers
		// then fall through to their default behaviour instead of going to MainTextActivity or
		// exiting.
		isPass = false;
		return false;
	}

	@Override
	public void onCancel(HttpTask method) {
		isPass = false;
	}

/**
 * Parses yyyy-MM-dd, adds one year and formats the result as year年month月day日. A leap day clamps to
 * 28 February because Calendar.add adjusts the day field. Unparsable input returns an empty
 * string.
 */
public String toNextYear(String datestr){
		
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date=null;
		try {
			date = sdf.parse(datestr);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		} 
		calendar.setTime(date);
		calendar.add(Calendar.YEAR, 1);//增加一年
		date=calendar.getTime();
		String dateString = "";
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
		dateString = sdf2.format(date);
		return dateString;
	}

/**
 * Reformats a yyyy-MM-dd date into the same Chinese-style pattern without shifting it, returning
 * an empty string when parsing fails.
 */
public String dateFormat(String datestr) {
	String dateString = "";
	try {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date myDate = sdf.parse(datestr);
		SimpleDateFormat mysdf = new SimpleDateFormat("yyyy年MM月dd日");
		dateString = mysdf.format(myDate);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	return dateString;
}

	public void startLiveness(){
		
	    // Configures the liveness kit with a step duration of 2000, an initial delay of 2000 and a
	    // timeout of 15000, all in the kit's own units. The captured image file name returns
	    // through onActivityResult.
	    VisiHacknessConfiguration conf = new VisiHacknessConfiguration.Builder()
	                .secretKey("YOUR_SOLBEVIK_SECRET_KEY")
	                .stepDuration(2000)
	                .initialDelay(2000)
	                .timeoutInterval(15000)
	                .build();

	    Intent intent = new Intent(this, VisiHacknessActivity.class);

	    // add the config we set above as an extra
	    intent.putExtra("cn.solbevik.hacknesskit.VisiHacknessActivity.Config", conf);

	    // register our intent to receive callbacks to onActivityResult, with the code 12
	    startActivityForResult(intent, REQUEST_LIVENESS);

	}
}
