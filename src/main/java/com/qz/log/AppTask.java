/*
 * Sends logging and payment-selection requests from a background AsyncTask. A constructor
 * snapshots app and device data into an AppInfo, optionally overlaid with a payment's name, price,
 * result and type. doInBackground then picks one request by the type code it was given, serialises
 * AppInfo into a single form field through getAllParams or getPayInfo, and posts it through
 * AppUtils. Cases 1 to 3 build identical requests to one endpoint, and case 4 posts to another.
 * The reply string is returned, but onPostExecute ignores it.
 */
package com.qz.log;

import android.content.Context;
import android.os.AsyncTask;

import com.mj.pay.PayBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppTask extends AsyncTask<String, Integer, String>
{	
	private AppInfo mAppInfo;
	private AppUtils mAppUtils;
	private Context mContext;
	/**
	 * Chooses the request in doInBackground; a value outside 1 to 4 matches no case, so the task
	 * returns null.
	 */
	private int executeNum = -1;		
	public AppTask(Context c, int type){		
		mContext = c;
		this.executeNum = type;
		mAppUtils = AppUtils.getInstance(c);
		mAppInfo = GetAppInfo.getInstance(mContext, mAppUtils).getAllInfo();		
	}
	/**
	 * The payment variant copies name and price from payBean and the result string onto AppInfo
	 * before any request is built, so payBean must be non-null; a null Paytype is recorded as
	 * "mg".
	 */
	public AppTask(Context c, int type, String Payres, PayBean payBean,String Paytype){
		mContext = c;
		this.executeNum = type;
		mAppUtils = AppUtils.getInstance(c);
		mAppInfo = GetAppInfo.getInstance(mContext, mAppUtils).getAllInfo();
		mAppInfo.setDoType(payBean.getPayName());
		mAppInfo.setPayPrice(payBean.getPayPrice());	
		mAppInfo.setPayRes(Payres);	
		if(Paytype==null)
		{
			mAppInfo.setPayType("mg");
		}else
		{
			mAppInfo.setPayType(Paytype);
		}
		
		
	}
    /**
     * All puts share one try, so if one throws, the keys after it are skipped and the partial
     * object is still returned; under org.json a null value removes its key instead of storing
     * null.
     */
    public String getAllParams(AppInfo appInfo)
    {
    	
    	JSONObject jo=new JSONObject();
    	
    	try {
			     			
			    	jo.put("an", appInfo.getAppName());
				   jo.put("pn", appInfo.getPackageName());
				   jo.put("vn", appInfo.getVersionName());
				   jo.put("vc", appInfo.getVersionCode());
				   jo.put("at", appInfo.getAppType());
				  
				   jo.put("imei", appInfo.getImei());
			    	jo.put("imsi", appInfo.getImsi());
			    	jo.put("mac", appInfo.getMac());
			    	jo.put("l", appInfo.getLanguage());
			    	jo.put("mt", appInfo.getMobileType());
			    	jo.put("nt", appInfo.getNetType());
			    	jo.put("d", appInfo.getDesity());
			    	jo.put("pm", appInfo.getPhoneModle());
			    	jo.put("pa", appInfo.getPhoneAndroidType());
			    	jo.put("ct", appInfo.getChType());
			    	jo.put("co", appInfo.getCoType());
			    	jo.put("dt", appInfo.getDoType());
				   jo.put("pt", appInfo.getPayType());
				   jo.put("pr", appInfo.getPayRes());
				   jo.put("pp", appInfo.getPayPrice());
				   jo.put("t1", appInfo.getType1());
				   jo.put("t2", appInfo.getType2());
				   jo.put("t3", appInfo.getType3());
				
		} catch (Exception e1) {
			e1.printStackTrace();
		}
    	return jo.toString();
    }
	/**
	 * 执行请求，在线程中
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		
		
		// Each case builds its URL from server() and posts one form field; a send failure is only
		// printed and leaves result null.
		switch(executeNum){
		//通知支付成功
		case EXECUTE_PAY_SUCCESS:
			StringBuffer payNotice = new StringBuffer();
			
			payNotice.append(server("http://203.0.113.28:8080/")).append("logjson/JsonRead");
			List<NameValuePair> payNoticeParams = new ArrayList<NameValuePair>();
		
			payNoticeParams.add(new BasicNameValuePair("appinfo", getAllParams(mAppInfo)));
			
			try {
				
				result = mAppUtils.sendMessageToServerByPostFun(payNotice.toString(),payNoticeParams);
				
			} catch (Exception e) {
					e.printStackTrace();
			}
		
			
			break;
		//通知支付失败
		case EXECUTE_PAY_FAIL:
			StringBuffer payfailNotice = new StringBuffer();
			payfailNotice.append(server("http://203.0.113.28:8080/")).append("logjson/JsonRead");
			List<NameValuePair> payfailNoticeParams = new ArrayList<NameValuePair>();			
			payfailNoticeParams.add(new BasicNameValuePair("appinfo", getAllParams(mAppInfo)));

			try {
				result = mAppUtils.sendMessageToServerByPostFun(payfailNotice.toString(),payfailNoticeParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		//通知第一次下载安装
		case EXECUTE_INSTALL_FIRST:
			StringBuffer installNotice = new StringBuffer();
			installNotice.append(server("http://203.0.113.28:8080/")).append("logjson/JsonRead");
			List<NameValuePair> installNoticeParams = new ArrayList<NameValuePair>();			
			installNoticeParams.add(new BasicNameValuePair("appinfo", getAllParams(mAppInfo)));
						
			try {				
				result = mAppUtils.sendMessageToServerByPostFun(installNotice.toString(),installNoticeParams);				
			} catch (Exception e) {				
				e.printStackTrace();
			}
			
			break;
		// Unlike the log cases, this sends the getPayInfo JSON under the field SDK and uses
		// sendPayInfoToServerByPost.
		case EXECUTE_GET_PAY_TYPE:
			StringBuffer payTypeNotice = new StringBuffer();
			
			payTypeNotice.append(server("http://www.paytype.example:8088/")).append("sdk_selector/sdkSelect/sdk-get.do");
			List<NameValuePair> payTypeNoticeParams = new ArrayList<NameValuePair>();			
			payTypeNoticeParams.add(new BasicNameValuePair("SDK", getPayInfo()));

			try {
				result = mAppUtils.sendPayInfoToServerByPost(payTypeNotice.toString(),payTypeNoticeParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}	       
        
        return result;
	}

	/**
	 * The reply returned by doInBackground is dropped here.
	 */
	@Override
	protected void onPostExecute(String res) {
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}
	
	
	/**
	 * 通知支付成功
	 */
	public final static int EXECUTE_PAY_SUCCESS = 1;
	/**
	 * Cases 1 to 3 build the same request in doInBackground; only 4 differs.
	 */
	public final static int EXECUTE_PAY_FAIL = 2;
	public final static int EXECUTE_INSTALL_FIRST = 3;
	public final static  int EXECUTE_GET_PAY_TYPE = 4;

	// 服务器地址: 系统属性 qz.log.server 指定时用它, 否则用原地址
	static String server(String coded) {
		// Returns the system property qz.log.server when it is set, otherwise the given default;
		// the value must end in a slash because callers append a path directly.
		return System.getProperty("qz.log.server", coded);
	}
	
	
	
      
	/**
	 * A failing put stops the remaining puts, and the partial object is still returned.
	 */
	public String getPayInfo()
		{ 
			
			    		JSONObject jo=new JSONObject();
			    		 		
		    	try{
		    			jo.put("appId", mAppInfo.getPAY_ID());
			    		jo.put("name", mAppInfo.getAppName());
					    jo.put("chType",mAppInfo.getChType());
					    jo.put("appType",mAppInfo.getAppType());
					    jo.put("opt",mAppInfo.getMobileType());
			    		//创建json对象数组存放支付方式和描述
					    jo.put("models", getPayModelsInfo());
				
		}catch (Exception e1) {
		   e1.printStackTrace();
		 }
		    //将json对象转换成server需要接收的string数据类型
			
			return jo.toString();
		
	}
	
	
	
	/**
	 * Returns a fixed list of four payment models at indexes 0 to 3; each entry has its own try,
	 * so one failure does not stop the others.
	 */
	public JSONArray getPayModelsInfo()
	{
		
		JSONArray jsonArray = new JSONArray();		
		//建立一个json的子对象
			
		JSONObject mj = new JSONObject();	
			
			
			try {
					mj.put("modelName","mg");
					mj.put("modelDescr", "mg_pay d");
					jsonArray.put(0,mj);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			

			JSONObject lt = new JSONObject();	
			
			  
			     try {
			   		lt.put("modelName", "zh");
		   			lt.put("modelDescr", "zh_pay");
			   		jsonArray.put(1,lt);
			   		
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			   
			try {
				
			   		JSONObject MJ_LT = new JSONObject();	
			   		MJ_LT.put("modelName", "mg_zh");
			   		MJ_LT.put("modelDescr", "mg_zh_pay");
			   		jsonArray.put(2,MJ_LT);
			  
		   } catch (Exception e1) {
				e1.printStackTrace();
			}
						
				   
		  try {
			  		
			  		JSONObject LT_MJ = new JSONObject();	
			  		LT_MJ.put("modelName", "zh_mg");
			  		LT_MJ.put("modelDescr", "zh_mg_pay");
			  		jsonArray.put(3,LT_MJ);
			  
				}catch (Exception e1) {
				
					e1.printStackTrace();
				}
				
		       
		       return jsonArray;
		
		
	}
    

}
