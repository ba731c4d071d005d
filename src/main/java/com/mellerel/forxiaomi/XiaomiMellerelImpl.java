/*
 * Adapter between the framework's BasePlugin hooks and the MiCommplatform game-center SDK.
 * applicationOnCreate reads appid, appkey, gametype and orientation from this plugin's SdkConfig
 * entry and initialises the SDK. init stores the activity and calls onUserAgreed; two seconds
 * later checkOut requests permissions and reports init success and the version check. Login, pay
 * and exit results from SDK listeners are turned into framework result codes through the shared
 * CallBackListenerManager, and the uid and session kept from login feed the checkReal query.
 */
package com.mellerel.forxiaomi;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;

import com.mellerel.bcore.platform.PlatformModule;
import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.ErrorCode;
import com.mellerel.framework.constant.PreferenceTools;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.StringUtil;
import com.mellerel.framework.util.MelleRelLog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.su.platform.utils.BasePlugin;
import com.elvano.su.platform.utils.BaseTools;
import com.elvano.su.platform.utils.PluginTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiMellerelImpl extends BasePlugin implements OnLoginProcessListener{

	/**
	 * Static, yet assigned in the constructor, so it is set once getInstance first runs.
	 */
	private static CallBackListenerManager callBack;
	private static SdkConfig sdkConfig;
	/**
	 * Key for this plugin's settings in SdkConfig and the plugin name passed to
	 * PluginTools.getOrderId; it equals the class's full name.
	 */
	private String jarName = "com.mellerel.forxiaomi.XiaomiMellerelImpl";
	private String TAG = "XiaomiMellerelImpl";
	/**
	 * Set by init and setActivity and used for permissions, login, pay and exit; null before
	 * either runs.
	 */
	private Activity mAct;
	private static XiaomiMellerelImpl mImpl;
	/**
	 * Empty until login code 0 fills session and uid; assembleOtherPlatformData sends them as they
	 * are.
	 */
	private String session = "";
	private String uid = "";

	private XiaomiMellerelImpl() {
		callBack = CallBackListenerManager.getInstance();
		sdkConfig = SdkConfig.getInstance();
	}

	public static XiaomiMellerelImpl getInstance(){
		if(mImpl == null){
			mImpl = new XiaomiMellerelImpl();
		}
		return mImpl;
	}

	@Override
	public void applicationOnCreate(Context app) {
		super.applicationOnCreate(app);
		MelleRelLog.d(TAG, "applicationOnCreate===");
		//获取配置数据
		String oriStr = (String) sdkConfig.getMapByName(jarName).get("orientation");
		String appid = (String) sdkConfig.getMapByName(jarName).get("appid");
		String appkey = (String) sdkConfig.getMapByName(jarName).get("appkey");
		String gametype = (String) sdkConfig.getMapByName(jarName).get("gametype");
		//初始化
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(appid);
		appInfo.setAppKey(appkey);
		// Only a gametype of exactly "online" selects online; any other value, null included,
		// selects offline. Likewise, only orientation "1" gives vertical and any other value gives
		// horizontal.
		appInfo.setAppType("online".equals(gametype) ? MiAppType.online : MiAppType.offline);//设置SDK类型,MiAppType.online：联网SDK,MiAppType.offline:单机SDK
		appInfo.setOrientation("1".equals(oriStr) ? ScreenOrientation.vertical : ScreenOrientation.horizontal);

		// The init listener only logs; init success is reported later from checkOut, not from
		// here.
		MiCommplatform.Init(app, appInfo, new OnInitProcessListener() {


			@Override
			public void finishInitProcess(List<String> filterAdapter, int arg1) {
				BCoreLog.d("finishInitProcess===");
			}

			@Override
			public void onMiSplashEnd() {
				BCoreLog.d("onMiSplashEnd");

			}
		});
	}

	@Override
	public void init(final Activity activity) {
		this.mAct = activity;
		BCoreLog.d("init()");
		MiCommplatform.getInstance().onUserAgreed(activity) ; 
		// checkOut runs 2000 ms later on the main thread, whether or not the SDK has called back
		// from its init.
		new Handler(activity.getMainLooper()).postDelayed(checkOut, 2000);
	}


	private boolean isRead(){
		return PreferenceTools.getBoolean(PlatformModule.getInstance().getActivity(), "isRead");
	}


	/**
	 * Order: request permissions with the stored activity, report init success, then checkVersion,
	 * which reports its own result at once.
	 */
	private Runnable checkOut = new Runnable(){

		@Override
		public void run() {
			MiCommplatform.getInstance().requestPermission(mAct);
			callBack.callPlatformInitResult("init success", ErrorCode.SUCCESS);
			checkVersion();
		}
	};


	/**
	 * Opens the asset at drawablePath and decodes it; try-with-resources closes the stream, and an
	 * IOException such as a missing file gives null.
	 */
	public static Drawable getDrawable(Context context,String drawablePath){
        try (InputStream in = context.getAssets().open(drawablePath)) {
            return Drawable.createFromResourceStream(context.getResources(), null, in, drawablePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		//退出小米SDK
		MiCommplatform.getInstance().onMainActivityDestory();
	}

	@Override
	public void checkVersion() {
		MelleRelLog.d(TAG, "checkVersion");
		// Reports success with an empty message and type 102 without asking the SDK.
		callBack.callCheckVersionResult("", ErrorCode.SUCCESS, 102);
	}

	@Override
	public void loginMode2(GameData mGameData) {
		// This object is the login listener, so the result arrives in finishLoginProcess.
		MiCommplatform.getInstance().miLogin(mAct, this);
	}


	@Override
	public void finishLoginProcess(int code, MiAccountInfo account) {
		// Code 0 stores uid and session and sends them for verification, and -104 is reported as a
		// logout. Codes -18006, -12 and -102 become -10102, -10105 and -10104, with the SDK code
		// prefixed to the message. Example: -12 gives "-12|MI_XIAOMI_GAMECENTER_ERROR_CANCEL" with
		// -10105, and any other code gives -10104.
		switch (code) {
		case -104:
			callBack.callLogoutResult("", ErrorCode.SUCCESS, 109);
			break;
		case 0: // 登录成功
			// uid becomes text by string concatenation; on success this method sends no login
			// result, only the verify request.
			uid = account.getUid()+"";
			session = account.getSessionId();
			JSONObject params = PluginBase.loginParam(uid, session);
			PluginTools.loginVerify(uid, params);
			break;
		case -18006: // 操作正在进行中
			callBack.callLoginResult(code+"|MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED", -10102);
			break;
		case -12: // 登录取消
			callBack.callLoginResult(code+"|MI_XIAOMI_GAMECENTER_ERROR_CANCEL", -10105);
			break;
		case -102: // 登录失败
			callBack.callLoginResult(code+"|MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL", -10104);
			break;
		default: // 登录失败
			callBack.callLoginResult("default error code:" + code + "|msg:" + account, -10104);
			break;
		}
	}

	@Override
	public void logout(GameData mGameData) {
		MelleRelLog.d(TAG, "logout");
		// Reports logout success at once with type 109; the SDK is not called.
		callBack.callLogoutResult("", ErrorCode.SUCCESS, 109);
	}

	@Override
	public void pay(final int num, String productId, String orderName,final String price,
			String orderId, final String callBackUrl, String type,String actionAddition,
			int isDebug, final GameData mGameData) {
		MelleRelLog.d(TAG, "pay begin");
		// price, orderId, callBackUrl and type are not passed to getOrderId. Payment starts only
		// from onSuccess, with the order id it returns.
		PluginTools.getOrderId(jarName, num, isDebug, productId, orderName, actionAddition,mGameData,new BaseTools.IOrderIdSuccessCallBack() {
			@Override
			public void onSuccess(String url, String order) {
				localPay(num, mGameData,order);
			}
		});
	}

	/**
	 * num is the amount sent to the SDK, and order becomes the CP order id. balance, vip and
	 * partyname are read with "0", "0" and "" as fallback arguments.
	 */
	private void localPay(int num, GameData mGameData, String order) {
		MiBuyInfo mibuyinfo = new MiBuyInfo();
		mibuyinfo.setCpOrderId(order); // 由CP生成的订单号,必须,用严格格式确保唯一性，订单号建议使用cp_userinfo加其它字符串组成保证唯一性的
		mibuyinfo.setCpUserInfo("无"); // 此参数在用户支付成功后会透传给CP的服务器,必须
		mibuyinfo.setAmount(num); // 必须是大于0的整数
		Bundle mBundle = new Bundle(); // 可选，如果只是单机使用不需要关注此参数
		mBundle.putString("balance", mGameData.getData("balance", "0"));
		mBundle.putString("vip", mGameData.getData("vip", "0"));
		mBundle.putString("lv", mGameData.getRoleLevel());
		mBundle.putString("partyName",
				mGameData.getData("partyname", ""));
		mBundle.putString("roleName", mGameData.getRoleName());
		mBundle.putString("roleId", mGameData.getRoleId());
		mBundle.putString("serverName", mGameData.getServerName());
		mibuyinfo.setExtraInfo(mBundle);
		try {
			MiCommplatform.getInstance().miUniPay(mAct, mibuyinfo,new OnPayProcessListener() {
				@Override
				public void finishPayProcess(int code) {
					// 支付结束,code为返回码代表支付状态，请确保支付完成后再处理游戏数据，以支付服为准
					//-18003：支付失败
					//-18004：支付取消
					int callcode = -10204;
					String msg = "";
					// Codes -18003 and -18006 both give -10204, and any unlisted code gives
					// -10201. Example: -18004 sends "-18004|MI_XIAOMI_GAMECENTER_ERROR_PAY_CANCEL"
					// with -10206.
					switch (code) {
					case 0:
						// 支付成功
						msg = "MI_XIAOMI_GAMECENTER_SUCCESS";
						callcode = ErrorCode.SUCCESS;
						break;
					case -18004:
						// 支付取消
						msg = "MI_XIAOMI_GAMECENTER_ERROR_PAY_CANCEL";
						callcode = -10206;
						break;
					case -18003:
						// 支付失败
						msg = "MI_XIAOMI_GAMECENTER_ERROR_PAY_FAILURE";
						callcode = -10204;
						break;
					case -18006:
						// 操作正在进行中
						msg = "MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED";
						callcode = -10204;
						break;
					default:
						// 支付失败
						msg = "on null default";
						callcode = -10201;
						break;
					}
					callBack.callPayResult(code+"|"+msg, callcode);
				}
			});
		} catch (Exception e) {
			// Exceptions thrown while starting miUniPay are reported as -10202 with the exception
			// message.
			callBack.callPayResult("xiaomi pay exception:"+(e == null ? "null" : e.getMessage()), -10202);
			e.printStackTrace();
		}
	}

	@Override
	public void exit(GameData mGameData) {
		MelleRelLog.d(TAG, "exit");
		// Only code 10001 leads to a callback, exit result 103; any other code returns with
		// nothing reported.
		MiCommplatform.getInstance().miAppExit(mAct, new OnExitListner() {
			@Override
			public void onExit(int code) {
				if (code == 10001) // 确认退出游戏
				{
					callBack.callExitGameResult("", 103);
				}
			}
		});
	}

	@Override
	public void setActivity(Activity mAct) {
		MelleRelLog.d(TAG, "setActivity");
		this.mAct = mAct;
	}

	/**
	 * Builds the checkReal request: a JSON of session, uid and other_type "identity",
	 * Base64-encoded into "params", plus osdk_conf_id from PlatformConfig with an empty fallback.
	 * On an exception the map is returned with whatever keys were added before it.
	 */
	private Map<String, String> assembleOtherPlatformData() {
		JSONObject jb = new JSONObject();
		Map<String, String> map = new HashMap<String, String>();
		try {
			jb.put("session", session);
			jb.put("uid", uid);
			jb.put("other_type", "identity");
			map.put("osdk_conf_id",
					PlatformConfig.getInstance().getData(
							"osdk_conf_id", ""));
			map.put("params", StringUtil.toBase64fromString(jb.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	public void callOtherFunction(final String functionName, String params) {
		// Only "checkReal" is handled; any other name returns with no result callback.
		if(functionName.equals("checkReal")){
			PluginTools.getOtherInfo(assembleOtherPlatformData(),
					new BaseTools.IOtherJsonCallBack() {

				@Override
				public void onCallBack(int code, String json) {
					// On success the server JSON is returned with "flag" true added; if it does
					// not parse, {"flag":true} is sent instead. Any other code sends
					// {"flag":false}, and the code is passed through in every case.
					if (code == ErrorCode.SUCCESS) {
						MelleRelLog.d(TAG, "onCallBack ok");
						JSONObject result;
						try {
							result=new JSONObject(json) ;
							result.put("flag", true);
							callBack.callOtherFunctionResult(functionName,
									result.toString(), code);
						} catch (JSONException e) {
							callBack.callOtherFunctionResult(functionName,
									"{\"flag\":true}", code);
							e.printStackTrace();
						}
					} else {
						MelleRelLog.d(TAG, "onCallBack faild");
						callBack.callOtherFunctionResult(functionName,
								"{\"flag\":false}", code);
					}

				}
			});
		}
	}
	@Override
	public int getLogoutType() {
		// Fixed logout type returned to the framework, not taken from the SDK.
		return 113;
	}
}
