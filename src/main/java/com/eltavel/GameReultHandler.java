/*
 * Routes SDK result callbacks, each given as a module name, a function name and a JSON result
 * string, to handlers that log the outcome and act on the activity. One private instance owns the
 * listener, and getMelleRelListener hands it out. A login result stores the osdk_ticket as the
 * access token in GameParamsHandler. Logout and some fcm outcomes clear the token, and each of
 * these paths then calls the activity's login. A successful init asks the SDK to open the login
 * page and then to log in.
 */
package com.eltavel;

import android.util.Log;
import android.view.View;

import com.hb.dialog.myDialog.MyAlertDialog;
import com.mellerel.openapi.OnMelleRelListener;
import com.mellerel.openapi.MelleRel;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;

public class GameReultHandler {
	
	/**
	 * This is static and replaced on every getMelleRelListener call. Every handler uses it, so
	 * getMelleRelListener must run before any SDK callback arrives.
	 */
	private static MainActivity mActivity;
	private static final String TAG = GameReultHandler.class.getSimpleName();
	/**
	 * Each callback is logged first, then dispatched on module name and then function name; a
	 * combination that matches nothing is only logged.
	 */
	private OnMelleRelListener mMelleRelListener = new OnMelleRelListener() {

		@Override
		public void onMelleRel(String moduleName, String funcName, String result) {

			Log.d(TAG, "moduleName：" + moduleName + "\n" + "funcName：" + funcName
					+ "\n" + "result：" + result);
			if ("platform".equals(moduleName)) {
				if ("init".equals(funcName)) {
					init(result);
				} else if ("login".equals(funcName)) {
					login(result);
				} else if ("exit".equals(funcName)) {
					exit(result);
				} else if ("logout".equals(funcName)) {
					logout(result);
				}else if ("pay".equals(funcName)) {
					pay(result);
				} else if ("payOrderId".equals(funcName)) { //统一下单
					payOrderId(result);
				} else if ("fcmStatistics".equals(funcName)) {
					// fcm runs only for code 1, with three strings taken from the data object;
					// other codes do nothing after the log line.
					JSONObject obj_root = JsonUtils.parseObject(result);
					int code_root = obj_root.getIntValue("code");
					if(1 == code_root){
						JSONObject obj_data=obj_root.getJSONObject("data");
						String is_fcm=obj_data.getString("is_fcm");
						String fcm_status=obj_data.getString("fcm_status");
						String is_warning=obj_data.getString("is_warning");
						fcm(is_fcm, fcm_status, is_warning);
					}
				}
			} else if ("tools".equals(moduleName)) {
				if ("alert".equals(funcName)) {
				    dealAlert(result);
                }
			}else if("mobsharesdk".equals(moduleName)){
				if("mobShare".equals(funcName)){
					JSONObject obj_root = JsonUtils.parseObject(result);
					// Code 1 logs a share success, code 2 logs a cancel with msg, and any other
					// code logs a failure with msg.
					int share_result = obj_root.getIntValue("code");
					if(share_result==1){//分享成功
						BCoreLog.e("分享成功");

					}else if(share_result==2){
						String	msg=obj_root.getString("msg");
						BCoreLog.e("分享取消,msg="+msg);
					}else{
						String	msg=obj_root.getString("msg");
						BCoreLog.e("分享失败,msg="+msg);
					}
				}
			}
		}
	};



	private GameReultHandler() {
	}

	static private class InstanceImpl {
		private static final GameReultHandler mInstance = new GameReultHandler();
	}

	/**
	 * Each call overwrites the static activity and returns the same listener instance, so the
	 * activity passed last receives every later callback.
	 */
	static public OnMelleRelListener getMelleRelListener(MainActivity activity) {
        mActivity = activity;
		return InstanceImpl.mInstance.mMelleRelListener;
	}

	/**
	 * Branches first on the activity's op id. For "2151", is_fcm "1" with fcm_status other than
	 * "4" clears the token, calls login and shows a dialog; with fcm_status "4" it only shows a
	 * dialog. For any other op id, is_fcm "1" clears the token, calls login and shows a dialog,
	 * while "0" shows a notice only when is_warning is "1".
	 */
	public void fcm(String is_fcm, String fcm_status, String is_warning ){ //防沉迷

		if(mActivity.getOpId().equals("2151")) {
			if(is_fcm.equals("1") && !fcm_status.equals("4")){//防沉迷成功
				Log.d(TAG, "防沉迷成功");
				// Clearing the token first makes isLogin report false before the activity's login
				// is called.
				GameParamsHandler.getInstance().setAccessToken(null);
				mActivity.login();
				// A touch outside does not close this dialog, and its one button calls the
				// activity's exit.
				new MyAlertDialog(mActivity).builder().setCanceledOnTouchOutside(false).setTitle("提示")
						.setMsg("根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。")
						.setPositiveButton("退出", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mActivity.exit();
							}
						}).show();
			}else if(is_fcm.equals("1") && fcm_status.equals("4")){//填充用户实名认证
				new MyAlertDialog(mActivity).builder().setCanceledOnTouchOutside(false).setTitle("提示")
						.setMsg("根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录进行游戏。")
						.setPositiveButton("退出", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mActivity.exit();
							}
						}).show();
			}
		}else{

			if(is_fcm.equals("1")){//防沉迷成功

				Log.d(TAG, "防沉迷成功");
				GameParamsHandler.getInstance().setAccessToken(null);
				mActivity.login();
				new MyAlertDialog(mActivity).builder().setCanceledOnTouchOutside(false).setTitle("提示")
						.setMsg("由于您是未成年人，根据国家防沉迷系统的要求，您在此时段无法进行游戏。")
						.setPositiveButton("退出", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mActivity.exit();
							}
						}).show();
			}else if(is_fcm.equals("0")){
				// This notice's button has an empty handler, so pressing it calls nothing on the
				// activity.
				if(is_warning.equals("1")){ //警告，提示剩余可玩15分钟

					new MyAlertDialog(mActivity).builder().setCanceledOnTouchOutside(false).setTitle("提示")
							.setMsg("由于您未成年，已被纳入防沉迷系统，今日可游戏时间剩余15分钟")
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							}).show();
				}
			}
		}

	}

	/**
	 * Only logs: code 1 counts as success, and any other code is logged together with msg.
	 */
	public void pay(String json){ //普通支付
		
		Log.d(TAG, "支付完毕");
		JSONObject obj = JsonUtils.parseObject(json);
		int code = obj.getIntValue("code");
		if (1 == code) {
			Log.d(TAG, "pay success");
		} else {
			String msg = obj.getString("msg");
			Log.d(TAG, "pay failed: " + code + ", " + msg);
		}

	}
	
	 /**
	  * The order id is read from data as a string and only logged, not stored.
	  */
	 private void payOrderId(String json) { //统一下单
		JSONObject obj = JsonUtils.parseObject(json);
		String orderId = obj.getString("data");
		Log.d(TAG, "payOrderId success: " + orderId);
		Log.d("mellerel", "获取订单成功： "+ orderId);
	}

    private void dealAlert(String json) {
        JSONObject obj = JsonUtils.parseObject(json);
        int code = obj.getIntValue("code");
        if (1 == code) {
            String result = obj.getString("data");
            if ("确认".equals(result)) {

            }
            Log.d(TAG, "result: " + result);

        } else {
            String msg = obj.getString("msg");
            Log.d(TAG, "alert failed: " + code + ", " + msg);
        }
    }
	 
	 /**
	  * On code 1, clears the stored token and then calls the activity's login. Any other code logs
	  * msg and leaves the token as it is.
	  */
	 public void logout(String result) {
			JSONObject obj = JsonUtils.parseObject(result);
			int code = obj.getIntValue("code");
			if (1 != code) {
				String msg = obj.getString("msg");
				Log.d(TAG, "注销失败:\n" + "code=" + code + "\n" + "msg=" + msg);
				return;
			}

			GameParamsHandler.getInstance().setAccessToken(null);
			Log.d(TAG, "注销成功");
			mActivity.login();
		}

		private void exit(String result) {
			JSONObject obj = JsonUtils.parseObject(result);
			int code = obj.getIntValue("code");
			// Code 1 finishes the activity and then ends the process with status 0; other codes
			// only log.
			if (1 == code) {
				mActivity.finish();
				System.exit(0);
			} else {
				String msg = obj.getString("msg");
				Log.d(TAG, "exit failed: " + code + ", " + msg);
			}
		}
	 
	 /**
	  * Any code other than 1 asks the activity to offer a restart. Code 1 asks the SDK to open the
	  * login page and then to start a login.
	  */
	 private void init(String json) {
			Log.d(TAG, "准备开始登录");
			JSONObject initObj = JsonUtils.parseObject(json);
			if (initObj.getIntValue("code") != 1) {
				String msg = initObj.getString("msg");
				mActivity.alertReStart("登录失败是否重启游戏？");
				Log.d(TAG, "登录失败:" + msg);
			}else {

				Log.d("mellerel", "初始化成功");
				//重新打开登录页面
				MelleRel.invoke("platform", "openLoginPage", null);
				// 再次登录,实际项目中位置要灵活变换，
                MelleRel.invoke("platform", "login", null);
			}
		}

		/**
		 * A failure code logs and returns. On code 1, the osdk_ticket from data becomes the access
		 * token before the activity's login runs, so isLogin can see it by then.
		 */
		private void login(String json) {
			
			JSONObject obj = JsonUtils.parseObject(json);

			int code = obj.getIntValue("code");
			if (1 != code) {
				String msg = obj.getString("msg");
				Log.d(TAG, "登录失败：\n" + "code=" + code + "\n" + "msg=" + msg);
				return;
			}

			JSONObject data = obj.getJSONObject("data");
			Log.d(TAG, "登录成功："+"登录成功，点击（已登录）注销\n" + "code=" + code + "\n" + "msg=" + obj.getString("msg"));
			String token = data.getString("osdk_ticket");
            GameParamsHandler.getInstance().setAccessToken(token);
            Log.e("", "token received");
			mActivity.login();
		}
}
