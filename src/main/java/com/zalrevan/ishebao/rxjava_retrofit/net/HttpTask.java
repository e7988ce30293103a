/*
 * Maps each server action to a Retrofit call and wraps it for execution. Every enum constant
 * builds its own base URL and Retrofit service once, when the enum is first initialized. Each
 * newRequest call first runs initParams, which rebuilds the shared root, head and requestBody
 * fields. It then picks the service method and response model by constant and hands the scheduled
 * Observable to HttpExcutes. The request is subscribed and unsubscribed on the IO scheduler and
 * observed on the Android main thread.
 */
package com.zalrevan.ishebao.rxjava_retrofit.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalrevan.ishebao.ISheBaoApplication;
import com.zalrevan.ishebao.modal.DJResultBody;
import com.zalrevan.ishebao.modal.Down_CXSBZTBody;
import com.zalrevan.ishebao.modal.Down_GetYZMBody;
import com.zalrevan.ishebao.modal.Down_ISSRZBody;
import com.zalrevan.ishebao.modal.Down_LoginBody;
import com.zalrevan.ishebao.modal.Down_Org_QueryBody;
import com.zalrevan.ishebao.modal.Down_Pay_inforBody;
import com.zalrevan.ishebao.modal.Down_PersonDataBody;
import com.zalrevan.ishebao.modal.Down_SurvivalCerBody;
import com.zalrevan.ishebao.modal.Down_UpDataBody;
import com.zalrevan.ishebao.modal.Down_UploadIMGBody;
import com.zalrevan.ishebao.modal.GetIsYLZGRBody;
import com.zalrevan.ishebao.modal.ListItemReturnBody;
import com.zalrevan.ishebao.modal.PhoneGLResultBody;
import com.zalrevan.ishebao.modal.Root;
import com.zalrevan.ishebao.modal.UpHead;
import com.zalrevan.ishebao.rxjava_retrofit.net_service.HTTPService;
import com.zalrevan.ishebao.util.AddressSetting;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.CommonLog;
import com.zalrevan.ishebao.util.Constants;
import com.zalrevan.ishebao.util.DES;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Each constant pairs an action code, which is written into the request head, with a host kind
 * that getHost turns into a base URL. newRequest switches on the constant itself, not on the code,
 * to choose the service method and response class.
 */
public enum HttpTask {
	/**
	 * 版本更新
	 */
	API_V1__APP_UPDATA("004", 1),
	/**
	 * 社保查询
	 */
	API_V1__APP_SOCIALSECURITY_INQUIRY("", 1),
	/**
	 * 获取验证码
	 */
	API_V1__APP_GET_YANZHENGMA("005", 1),
	/**
	 * 用户本人 验证码验证
	 */
	API_V1__APP_GET_ISYLZGRZ("401", 3),
	/**
	 * 用户本人 默认登录手机号码
	 */
	API_V1__APP_GET_YLRZDJ("402", 3),
	/**
	 * 用户本人 登录
	 */
	API_V1__APP_USER_LOGIN("201", 3),
	/**
	 * 修改居民密码
	 */
	API_V1__RESET_JT_MM("200002", 0),
	/**
	 * 查询居民社保卡信息
	 */
	API_V1__SECURITY_CARD_STATUS_QUERY("103", 1),
	/**
	 * 查询城乡居民参合信息
	 */
	API_V1__GINSENG_PROTECT_INFORMATION_QUERY("002", 1),
	/**
	 * 查询城乡居民缴费信息
	 */
	API_V1__PAYMENT_INFORMATION_QUERY("105", 1),
	/**
	 * 上传身份认证信息
	 */
	API_V1__SHENFEN_RENZHENG("200003", 0),
	/**
	 * 社保服务系统电话归属地匹配-登录页面
	 */
	API_V1__IS_SHENFEN_RENZHENGS("4011", 3),
	/**
	 * 社保服务系统电话归属地匹配-修改绑定手机号时
	 */
	API_V1__IS_SHENFEN_RENZHENG("204", 1),
	/**
	 * 社保服务系统电话归属地匹配-修改绑定手机号时, 是根据卡号信息调用
	 */
	API_V1__IS_SHENFEN_RENZHENG_("205", 1),
	/**
	 * 社保服务系统用户手机号归属地匹配
	 */
	API_V1__PHONE_GL("403", 3),
	/**
	 * 上传文件
	 */
	API_V1_UPLOAD("406", 4),
	/**
	 * 咨询查询
	 */
	API_V1_ZIXUN("100200", 0),
	/**
	 * 消息中心
	 */
	API_VI_XXZX("501", 3),
	/**
	 * 删除消息
	 */
	API_VI_DELETE_XX("502", 3);

	/**
	 * host的类型
	 */
	public int which_host;
	/**
	 * Computed once in the constructor and never refreshed, so changes seen by AddressSetting
	 * later do not reach an already initialized constant.
	 */
	public String mStrURL;
	/**
	 * Compared in initParams: only "004" skips encryption. API_V1__APP_SOCIALSECURITY_INQUIRY
	 * carries an empty code, which still goes through the encrypted branch.
	 */
	public String mAction;
	/**
	 * These three fields live on the enum singleton and are overwritten by every initParams call
	 * for this constant. newRequest reads requestBody immediately after rebuilding it.
	 */
	private Root root;
	private UpHead head;
	private RequestBody requestBody;
	/**
	 * Created once per constant by initClient and reused for every request of that constant.
	 */
	private HTTPService service;

	/**
	 * Order matters: mAction and which_host must be set before getHost reads which_host, and
	 * mStrURL before initClient passes it to baseUrl. Because this runs during enum class
	 * initialization, ISheBaoApplication.getOkHTTP must already be usable when HttpTask is first
	 * touched.
	 */
	private HttpTask(String action, int host) {
		this.mAction = action;
		this.which_host = host;
		this.mStrURL = getHost();
		initClient();
	}

	@NonNull
	public HttpExcutes newRequest(Object bodys, final Context context,
			final ICallBackListener listener) {
		// Must run before the switch so the service call below gets the body built for this call,
		// not a previous one.
		initParams(context, bodys);
		CommonLog.d("TAG", "***************** START ****************");
		CommonLog.d("TAG", "ACTION--" + mAction);
		HttpExcutes excutes = null;
		// Constants with no case here, API_V1_UPLOAD and API_V1_ZIXUN, fall to default and make
		// this method return null.
		switch (this) {
		case API_V1__APP_UPDATA:
			excutes = new HttpExcutes(service.postUpdate(requestBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()),
					Down_UpDataBody.class, context, mAction, listener, this, true);
			break;

		case API_V1__APP_SOCIALSECURITY_INQUIRY:
			excutes = new HttpExcutes(service.postHome(requestBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()),
					Down_Org_QueryBody.class, context, mAction, listener, this, true);
			break;
		case API_V1__APP_GET_YANZHENGMA:
			excutes = new HttpExcutes(service.postGetYZM(requestBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()),
					Down_GetYZMBody.class, context, mAction, listener, this, true);
			break;
		case API_V1__APP_GET_ISYLZGRZ:
			excutes = new HttpExcutes(service.postGetISYLZGRZ(requestBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()),
					GetIsYLZGRBody.class, context, mAction, listener, this, true);
			break;
		// Calls the same service method as API_V1__APP_GET_ISYLZGRZ. On the wire only the head's
		// action code differs (402 instead of 401), and the response is parsed as DJResultBody.
		case API_V1__APP_GET_YLRZDJ:
			excutes = new HttpExcutes(service.postGetISYLZGRZ(requestBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()),
					DJResultBody.class, context, mAction, listener, this, true);
			break;
		case API_V1__APP_USER_LOGIN:
			excutes = new HttpExcutes(service.postLogin(requestBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()),
					Down_LoginBody.class, context, mAction, listener, this, true);
			break;
		// Passes String.class instead of a model class, as API_VI_DELETE_XX does.
		case API_V1__RESET_JT_MM:
			excutes = new HttpExcutes(service.postResetJT_MM(requestBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()), String.class,
					context, mAction,listener, this, true);
			break;
		case API_V1__SECURITY_CARD_STATUS_QUERY:
			excutes = new HttpExcutes(service.postSBCard_Query(requestBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()),
					Down_CXSBZTBody.class, context, mAction,listener, this, true);
			break;
		case API_V1__GINSENG_PROTECT_INFORMATION_QUERY:
			excutes = new HttpExcutes(service.postCBRXX(requestBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()),
					Down_PersonDataBody.class, context, mAction,listener, this, true);
			break;
		case API_V1__PAYMENT_INFORMATION_QUERY:
			excutes = new HttpExcutes(service.postJFXX(requestBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()),
					Down_Pay_inforBody.class, context, mAction,listener, this, true);
			break;
		case API_V1__SHENFEN_RENZHENG:
			excutes = new HttpExcutes(service.postRZ(requestBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()),
					Down_SurvivalCerBody.class, context, mAction, listener,this, true);
			break;
		case API_V1__IS_SHENFEN_RENZHENGS:
			excutes = new HttpExcutes(service.postisSCRZ(requestBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()),
					GetIsYLZGRBody.class, context, mAction,listener, this, true);
			break;
		case API_V1__IS_SHENFEN_RENZHENG_:
			excutes = new HttpExcutes(service.postisSCRZ_(requestBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()),
					Down_ISSRZBody.class, context, mAction, listener,this, true);
			break;
		// Shares postisSCRZ with API_V1__IS_SHENFEN_RENZHENGS but expects Down_ISSRZBody instead
		// of GetIsYLZGRBody.
		case API_V1__IS_SHENFEN_RENZHENG:
			excutes = new HttpExcutes(service.postisSCRZ(requestBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()),
					Down_ISSRZBody.class, context, mAction, listener,this, true);
			break;
		case API_V1__PHONE_GL:
			excutes = new HttpExcutes(service.postisPHONEGL(requestBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()),
					PhoneGLResultBody.class, context, mAction,listener, this, true);
			break;

		case API_VI_XXZX:
			excutes = new HttpExcutes(service.postMessage(requestBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()),
					ListItemReturnBody.class, context, mAction, listener,this, true);
			break;
		// Uses the same postMessage call as API_VI_XXZX. The action code 502 in the head marks it
		// as a delete.
		case API_VI_DELETE_XX:
			excutes = new HttpExcutes(service.postMessage(requestBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()), String.class,
					context, mAction, listener,this, true);
			break;
		default:
			break;
		}
		return excutes;
	}

	/**
	 * Multipart variant: filepaths becomes the file parts next to the encrypted requestBody. Only
	 * API_V1_UPLOAD is handled; any other constant returns null.
	 */
	@NonNull
	public HttpExcutes newRequest(Object bodys, final Context context,
			final ICallBackListener listener,
			Map<String, RequestBody> filepaths) {
		initParams(context, bodys);
		HttpExcutes excutes = null;
		switch (this) {
		case API_V1_UPLOAD:
			excutes = new HttpExcutes(service.postUpload(requestBody,
					filepaths).subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()),
					Down_UploadIMGBody.class, context, mAction, listener,this, true);
			break;
		default:
			break;
		}
		return excutes;
	}

	/**
	 * Converts files into parts and delegates to the map overload. An empty list yields an empty
	 * part map.
	 */
	@NonNull
	public HttpExcutes newRequest(Object bodys, final Context context,
			final ICallBackListener listener, List<File> files) {
		Map<String, RequestBody> map = new HashMap<String, RequestBody>();
		map.clear();
		for (File file : files) {
			// The key ends with a filename directive, so each part gets name "image" plus the file
			// name and the filename image.jpg. Two files with the same name share a key, and the
			// later one replaces the earlier.
			map.put("image" + file.getName() + "\"; filename=\"image.jpg",
					RequestBody.create(MediaType.parse("multipart/form-data"), file));
		}
		return newRequest(bodys, context, listener, map);
	}

	/**
	 * The scalars converter lets service methods exchange raw strings. The RxJava adapter makes
	 * them return Observables, which newRequest chains with schedulers.
	 */
	private void initClient() {
		Retrofit retrofit = new Retrofit.Builder()
				.client(ISheBaoApplication.getOkHTTP().build())
				.addConverterFactory(ScalarsConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.baseUrl(mStrURL).build();
		service = retrofit.create(HTTPService.class);
	}

	/**
	 * Host kinds 0, 1 and 3 resolve to one base URL and 4 to another. Any other value leaves host
	 * empty before it is passed to AddressSetting.at.
	 */
	public String getHost() {
		String host = "";
		switch (which_host) {
		case 0:
			host = "http://203.0.113.1:9090/fsisb/";
			break;
		case 1:
			host = "http://203.0.113.1:9090/fsisb/";
			break;
		case 3:
			host = "http://203.0.113.1:9090/fsisb/";
			break;
		case 4:
			host = "http://203.0.113.2:10050/route/";
			break;
		default:
			break;
		}
		return AddressSetting.at(host);
	}

	/**
	 * 初始化数据
	 * 
	 * @param context
	 * @param bodys
	 */
	private void initParams(Context context, Object bodys) {
		// Every request head gets the same fixed channel, client, OS, software name, tid and city
		// id 3, an empty timestamp, and this device's UA and app version.
		DES des = new DES();
		root = new Root();
		head = new UpHead();
		head.setChannelid(Constants.CHANNELID);
		head.setCityid(3);
		head.setClientid(Constants.CLIENTID);
		head.setOs(Constants.OS);
		head.setSoftname(Constants.SOFTNAME);
		head.setTid(Constants.LOGIN_TID);
		head.setTimestamp("");
		head.setUa(AppUtils.getUA(context));
		head.setVersion(AppUtils.getVersion(context));
		head.setAction(mAction);
		root.setHead(head);
		// bodys can be any object; it is serialized together with the head by AppUtils.ToJSON.
		root.setBody(bodys);
		// the update request is sent as plain JSON, all others DES-encrypted
		if (mAction.equals("004")) {
			requestBody = RequestBody.create(
					MediaType.parse("text/x-markdown;charset=utf-8"),
					AppUtils.ToJSON(root));
		} else {
			// For example, API_V1__APP_USER_LOGIN ("201") sends the DES-encrypted JSON text, while
			// API_V1__APP_UPDATA ("004") sends the JSON as is. Both use the same media type.
			requestBody = RequestBody.create(
					MediaType.parse("text/x-markdown;charset=utf-8"),
					des.encrypt(AppUtils.ToJSON(root)));
		}
	}

}
