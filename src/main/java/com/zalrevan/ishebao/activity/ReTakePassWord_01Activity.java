/*
 * Collects an ID number that must be 18 characters after trimming, then either forwards it to the
 * next password-recovery screen or runs a face liveness check and logs in with the captured face.
 * In face mode a valid tap calls startLiveness, onActivityResult decodes and shows the captured
 * image, saves it to a file, and uploads the photos list. onSuccess handles the upload reply by
 * sending a face-login request for each returned image URL. The login reply stores the user's
 * details and opens the main screen. The ID field is read again at each of these steps, so its
 * current text is what gets sent.
 */
package com.zalrevan.ishebao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solbevik.hacknesskit.VisiHacknessActivity;
import cn.solbevik.hacknesskit.VisiHacknessConfiguration;

import com.zalrevan.ishebao.ISheBaoApplication;
import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.modal.Down_LoginBody;
import com.zalrevan.ishebao.modal.Down_UploadIMGBody;
import com.zalrevan.ishebao.modal.Up_LoginBody;
import com.zalrevan.ishebao.rxjava_retrofit.net.HttpTask;
import com.zalrevan.ishebao.rxjava_retrofit.net.ICallBackListener;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 找回密码 / 刷脸登录
 */
public class ReTakePassWord_01Activity extends BaseActivity implements View.OnFocusChangeListener,View.OnClickListener,ICallBackListener{
	private EditText ed_cardid;
	private TextView btn_commit;
	private ImageView iv_clear_cardid,iv_photo;
	/**
	 * Read with a default of -1 and only passed on to the recovery screen, never used for
	 * branching here.
	 */
	private int ENTER_SHUALIAN;
	private static final int REQUEST_LIVENESS = 12;//刷脸返回码
	private ArrayList<String> imglist1 = new ArrayList<String>();
	/**
	 * Keeps every saved capture for the activity's lifetime, and the whole list goes into each
	 * upload request.
	 */
	private ArrayList<File> photos = new ArrayList<File>();//上传刷脸图像
	/**
	 * Chooses the mode: 10086 means face login; any other value, including the -1 default, means
	 * password recovery.
	 */
	private int mEnter;
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		ISheBaoApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_retake_mima_01);
		setLeft();

		ed_cardid = (EditText) findViewById(R.id.ed_cardid);
		ed_cardid.setOnFocusChangeListener(this);
		initTextChange();

		btn_commit = (TextView) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		
		iv_clear_cardid = (ImageView) findViewById(R.id.iv_clear_cardid);
		iv_clear_cardid.setOnClickListener(this);

		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		// Both reads need the launching intent to carry an extras bundle.
		ENTER_SHUALIAN = getIntent().getExtras().getInt(Constants.ENTER_SHUALIAN, -1);
		mEnter = getIntent().getExtras().getInt(Constants.ENTER, -1);
		switch(mEnter){
			case 10086:
				setTitle("登录");
				iv_photo.setVisibility(View.VISIBLE);
				btn_commit.setText("刷脸登录");
			break;
			default:
				iv_photo.setVisibility(View.GONE);
				setTitle("找回密码");
			break;
		}
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		String cardID;
		switch (v.getId()) {
			case R.id.iv_clear_cardid:
				ed_cardid.setText(null);
				break;
			case R.id.btn_commit:
				// Trimmed before the checks, so surrounding spaces do not count toward the
				// required 18 characters.
				cardID = ed_cardid.getText().toString().trim();
				if(!TextUtils.isEmpty(cardID)){
					if(cardID.length()==18){
						// Taps that AppUtils reports as a fast double click are dropped without
						// any message.
						if(!AppUtils.isFastDoubleClick()){
							switch(mEnter){
								case 10086:
									startLiveness();
								break;
								default:
									intent = new Intent(this, ReTakePassWord_02Activity.class);
									intent.putExtra(Constants.ENTER_SHUALIAN, ENTER_SHUALIAN);
									intent.putExtra(Constants.CARDID, cardID);
									startActivity(intent);
								break;
									
							}
						}
					}else{
						AppUtils.showToast(this, "身份证号格式错误");
					}
				}else{
					AppUtils.showToast(this, "请输入身份证号");
				}
				break;
		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode==REQUEST_LIVENESS){
			if (resultCode == RESULT_OK){
				// The extra holds a file name in the app's private storage, which is why
				// openFileInput is used rather than a path.
				String imageName = data.getStringExtra("cn.solbevik.hacknesskit.VisiHacknessActivity.Image");
				FileInputStream image;
				try {
					image = openFileInput(imageName);
					Bitmap bimap = BitmapFactory.decodeStream(image);
					image.close();
					iv_photo.setImageBitmap(bimap);
					
					// The decoded bitmap is written back out as a File because the upload request
					// takes the list of Files.
					photos.add(AppUtils.saveBitmapFile(this, bimap));
					//请求上传图片
					HttpTask.API_V1_UPLOAD.newRequest(null, this, this, photos).onStart();
					
				} catch (IOException e) {
					// On a read failure only the stack trace is printed, and no upload or user
					// message follows.
					e.printStackTrace();
				}
				
			} else {
				// Any result other than RESULT_OK, including the user backing out, shows the
				// failure toast.
				Toast.makeText(this, "认证失败", Toast.LENGTH_LONG).show();
			}
		}
		
	}

	/**
	 * description：读取图片并旋转270度
	 * @param filePath
	 * @return
	 */
	private Bitmap setImage(String filePath){
		Bitmap bitmap=null;
        if(filePath!=null)
        {
    		Bitmap _temp = BitmapFactory.decodeFile(filePath);
    		Matrix matrix = new Matrix();
            int width = _temp.getWidth();
            int height = _temp.getHeight();
            // A 270 degree turn swaps the dimensions, so a 640x480 source comes out 480x640; the
            // true flag asks for filtered scaling.
            matrix.setRotate(270);
            bitmap=Bitmap.createBitmap(_temp, 0, 0, width, height, matrix, true);
        }
      return bitmap;

}
	
	@Override
	public void onSuccess(HttpTask method, BaseEntity down_root) {
		switch (method) {
		case API_V1_UPLOAD:
			if (down_root != null) {
				Down_UploadIMGBody body = (Down_UploadIMGBody) down_root.body;
				if (body != null) {
					List<Down_UploadIMGBody.Imgs> imgs = body.getImgs();
					// Sends one login request for each non-empty URL, so several returned images
					// mean several logins.
					for(Down_UploadIMGBody.Imgs i: imgs){
						String imgurl = i.getImgurl();
						if(!TextUtils.isEmpty(imgurl)){
							// replace removes every occurrence, so "a_320.jpg" becomes "a.jpg"
							// before it is sent as the face URL.
							if(imgurl.contains("_320")){
								imgurl=imgurl.replace("_320", "");
							}
							
							// The card ID comes from the field at reply time, so edits made after
							// the tap change what is sent.
							Up_LoginBody up_loginBody = new Up_LoginBody();
							//登陆类型:  2:刷脸
							up_loginBody.setLogintype("2");
							//身份证
							up_loginBody.setIdcard(ed_cardid.getText().toString().trim());
							//人脸URL
							up_loginBody.setFaceurl(imgurl);
							HttpTask.API_V1__APP_USER_LOGIN.newRequest(up_loginBody, this, this).onStart();
						}
					}
				}else{
					AppUtils.showToast(this, R.string.server_error);
				}
			}
			break;
		case API_V1__APP_USER_LOGIN:
			if (down_root != null) {
				Down_LoginBody body = (Down_LoginBody) down_root.body;
				//保存用户相关信息
				AppUtils.saveUserID(this,body.getUserid());
				// The saved card ID is likewise the field's text when the login reply arrives.
				AppUtils.saveUserCardID(this, ed_cardid.getText().toString().trim());
				AppUtils.saveUserSessionid(this,body.getSessionid());
				AppUtils.saveUserPhone(this,body.getMobile());
				AppUtils.saveUserIsliveac(this,body.getIsidac());
				
				Intent intent = new Intent(this, MainTextActivity.class);
				// SINGLE_TOP reuses an existing main screen if it is already on top, and finish
				// removes this screen from the back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
			else AppUtils.showToast(this, R.string.server_error);
			
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean onError(HttpTask method, int errorcode, String errorMessage) {
		return false;
	}

	@Override
	public void onCancel(HttpTask method) {
		
	}
	
	private void initTextChange() {
		ed_cardid.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the clear icon shown only while the field holds text.
				if(s==null){
					iv_clear_cardid.setVisibility(View.GONE);
				}else{
					if(s.length()==0){
						iv_clear_cardid.setVisibility(View.GONE);
					}else{
						iv_clear_cardid.setVisibility(View.VISIBLE);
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
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
		case R.id.ed_cardid:
			if (hasFocus) {
				// Regaining focus shows the icon only if the trimmed text is non-empty, and losing
				// focus always hides it.
				if(!TextUtils.isEmpty(ed_cardid.getText().toString().trim()))iv_clear_cardid.setVisibility(View.VISIBLE);
				else iv_clear_cardid.setVisibility(View.GONE);
			} else {
				iv_clear_cardid.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 刷脸逻辑
	 */
	public void startLiveness(){
		// Each step lasts 2000 ms and the check starts after 2000 ms, with a 15 s timeout. The
		// result returns to onActivityResult under REQUEST_LIVENESS.
		VisiHacknessConfiguration config = new VisiHacknessConfiguration.Builder()
				.secretKey("YOUR_SECRET_KEY")
				.stepDuration(2000L) // 2000ms
				.initialDelay(2000L) // 2000ms
				.timeoutInterval(15000L) // 15s
				.build();
		Intent intent = new Intent(this, VisiHacknessActivity.class);
		intent.putExtra("cn.solbevik.hacknesskit.VisiHacknessActivity.Config", config);
		startActivityForResult(intent, REQUEST_LIVENESS);
	}
}
