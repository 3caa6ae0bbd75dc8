package com.calravo.horoscope.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calravo.horoscope.R;
import com.calravo.horoscope.ui.HoroscopeActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Random;

/**
 * 其它行为的处理 
 * 
 */
public class MyXgPushReceiver extends XGPushBaseReceiver {
	String url = "";
	String ticker = "";
	String title = "";
	String TAG="xgpush";
	Context mContext=null;
	   String text="";
	   //注册结果
	   // 注册或取消注册的回调
	   @Override
	   public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
	       if (context == null || message == null) {
	           return;
	       }
	       String text = "";
	       if (errorCode == 0) {
	           text = message + "註冊成功";
	       } else {
	           text = message + "註冊失敗，錯誤碼=" + errorCode;
	       }
	       Log.d("TPush", text);
	   }
	   // 反注册的回调
	   @Override
	   public void onUnregisterResult(Context context, int errorCode) {}
	   
	   // 设置标签的回调
	   @Override
	   public void onSetTagResult(Context context, int errorCode, String tagName) {}
	   // 删除标签的回调
	   @Override
	   public void onDeleteTagResult(Context context, int errorCode, String tagName) {}
	   // 通知展示
	   @Override
	   public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {}
	   // 通知是否被点击
	   @Override
	   public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {}
	   // 接收消息
	   @Override
	   public void onTextMessage(Context context, XGPushTextMessage message) {
		   if (context == null || message == null) {
	           return;
	       }
		   mContext=context;
		   String totaltext="收到消息"+message.toString();
		   //两种格式
		   String customContent = message.getCustomContent();
			if (customContent == null || customContent.length() == 0) {
				customContent = message.getContent();
				if (customContent == null || customContent.length() == 0) {
					return;
				}else{
					Log.d("TPush","get Content:"+customContent);	
				}
	        }
	        Log.d("TPush","get custom customContent:"+customContent);
	        if(customContent != null && customContent.length() != 0){
	            try{
	            //使用fast json解析此消息
	            JSONObject jsonObject = JSON.parseObject(customContent);
	            String action = jsonObject.getString("action");
	            if("horoscope_browser".equals(action)){ 
	           	 url=jsonObject.getString("url");
	           	 ticker=jsonObject.getString("ticker");
	           	 title=jsonObject.getString("title");
	           	 text=jsonObject.getString("text");
	           	 sendNotificationMessage();
	              Log.d(TAG, "自定义消息处理成功!");
	              Log.d(TAG, "ticker:"+ticker);
	              Log.d(TAG, "title:"+title);
	              Log.d(TAG, "text:"+text);
	            }
	            } catch(JSONException e){
	            e.printStackTrace();
	            }
	        }
	       Log.d("TPush","text---->:"+totaltext);	       
	   }
	   
	   private void sendNotificationMessage() {
		     NotificationManager mManager = (NotificationManager) mContext
		       .getSystemService(Context.NOTIFICATION_SERVICE);
		     Notification notify = new Notification();
		     notify.flags = Notification.FLAG_AUTO_CANCEL;
		     notify.icon = R.drawable.icon;
		     notify.tickerText = ticker;
		     notify.defaults = Notification.DEFAULT_SOUND;
		     notify.audioStreamType=Notification.STREAM_DEFAULT;
		     Intent intent = new Intent(mContext,HoroscopeActivity.class);
		     intent.putExtra("frompush",true);
		     intent.putExtra("itemurl", url);
		     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		     int id=new Random().nextInt();
		     PendingIntent pendingIntent = PendingIntent.getActivity(
		       mContext, id, intent, PendingIntent.FLAG_ONE_SHOT);
		     notify.setLatestEventInfo(mContext, title, text,
		       pendingIntent);
		     
		     Log.i(TAG,"id:"+id);
		     mManager.notify(id, notify);
		    }

}
