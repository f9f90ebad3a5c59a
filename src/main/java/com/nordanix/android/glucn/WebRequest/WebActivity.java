/*
 * Lets the user type a numeric activation code, sends it to an HTTP server and turns the reply
 * into granted goods. The confirm button runs sendActiveCode, which calls checkCode to fetch the
 * first reply line into the static m_strServerText. It then calls ParseCode only on CONNECT_OK and
 * finishes the activity either way. ParseCode reads a status token and a comma-separated goods
 * list from that text and hands the goods to the sender registered through SetListener. Toasts go
 * to GoodsHelper.m_instance.m_activity rather than to this activity.
 */
package com.nordanix.android.glucn.WebRequest;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class WebActivity extends Activity {
	/**
	 * The entered code is appended right after the trailing code= parameter.
	 */
	public final static String m_strURL = "http://203.0.113.10:8090/ActivityCode/LK141ActivityCode/com.nordanix.servlet.LK141_ActivityCode_Servlet?code=";
	public final static int CONNECT_OK = 0;
	public final static int CONNECT_Error_UrlObject = -1;
	public final static int CONNECT_Error_ConnectionObject = -2;
	public final static int CONNECT_Error_ConnectTimeout = -3;
	public final static int CONNECT_Error_ConnectException = -4;
	public final static int CONNECT_Error_ConnectReadbuffer = -5;
	public final static int CONNECT_Error_NullCode = -6;
	public final static int CONNECT_Error_NullText = -7;
	public final static int CONNECT_Error_MalformedURLException = -8;
	public final int SUCCESS = 0;
    public final int FAILD = 1;
	EditText m_ctlEdit;
	HttpURLConnection m_urlConnection = null;
	/**
	 * Holds the first line of the last reply. checkCode resets it to empty before each request,
	 * and ParseCode reads it afterwards.
	 */
	public static String m_strServerText;
	/**
	 * Static, so a sender set through SetListener stays registered across activity instances.
	 * While it is null, ParseCode still shows its toasts but grants nothing.
	 */
	public static GameSenderInterface m_goodsSender = null;
	URL url = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("请输入兑换码：");
        LinearLayout linearMain = new LinearLayout(this);
        linearMain.setLayoutParams(new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, 
        		LinearLayout.LayoutParams.WRAP_CONTENT));
        linearMain.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramEdit = new LinearLayout.LayoutParams(
        		300, 80, 1);
        m_ctlEdit = new EditText(this);
        m_ctlEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        m_ctlEdit.setLayoutParams(paramEdit);
        
        LinearLayout.LayoutParams paramLinearLayout = new LinearLayout.LayoutParams(
        		300, 80, 1);
        LinearLayout linDialogLayout = new LinearLayout(this);
        linDialogLayout.setLayoutParams(paramLinearLayout);
        linDialogLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramBtn = new LinearLayout.LayoutParams(
        		20, 80, 1);
        Button ctlBtn1 = new Button(this);
        ctlBtn1.setText("确定");
        ctlBtn1.setLayoutParams(paramBtn);
        Button ctlBtn2 = new Button(this);
        ctlBtn2.setLayoutParams(paramBtn);
        ctlBtn2.setText("取消");
        linearMain.addView(m_ctlEdit);
        linearMain.addView(linDialogLayout);
        linDialogLayout.addView(ctlBtn1);
        linDialogLayout.addView(ctlBtn2);
        setContentView(linearMain);
        ctlBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendActiveCode();
			}
        });
        
        ctlBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
        	
        });
    }
    
    public static void SetListener(GameSenderInterface sender)
    {
    	m_goodsSender = sender;
    }
    
	/**
	 * Returns CONNECT_OK or one of the negative CONNECT_Error codes, and for most failures shows a
	 * toast through ShowError before returning.
	 */
	private int checkCode(String code) {
		int iReturnOK = CONNECT_Error_MalformedURLException;
		m_strServerText = "";
		if(code.equals("") || code == null) {
			ShowError(CONNECT_Error_NullCode);
			return CONNECT_Error_NullCode;
		}
	    try {
    		Properties tempProperties = System.getProperties();
    		// These are JVM-wide system properties, so the proxy also applies to later HTTP
    		// connections made anywhere in the process.
    		System.getProperties().put("proxySet", "true");
    		// The settings activation.proxyHost, activation.proxyPort and activation.url point
    		// the request elsewhere; the given addresses are their defaults.
    		tempProperties.setProperty("http.proxyHost", System.getProperty("activation.proxyHost", "203.0.113.20"));
    		tempProperties.setProperty("http.proxyPort", System.getProperty("activation.proxyPort", "3128"));
	    	url = new URL(System.getProperty("activation.url", m_strURL) + code);	
	    } catch (MalformedURLException e) { 
	    	e.printStackTrace();
	    	ShowError(CONNECT_Error_MalformedURLException);
	    	// iReturnOK still holds its initial value here, so a malformed URL returns
	    	// CONNECT_Error_MalformedURLException.
	    	return iReturnOK;
	    } 
	    if(url == null) {
	    	iReturnOK = CONNECT_Error_UrlObject;
	    } else {     
	    	try { 
	    		m_urlConnection = (HttpURLConnection)url.openConnection();
	    	} catch (IOException e) { 
	    		e.printStackTrace(); 
	    		iReturnOK = CONNECT_Error_ConnectionObject;
	    		ShowError(iReturnOK);
	    		return iReturnOK;
	    	}
	    	// Allows 50000 ms, that is 50 seconds, to establish the connection.
	    	m_urlConnection.setConnectTimeout(50000);
	    	m_urlConnection.setDoOutput(true);         
	    	m_urlConnection.setDoInput(true);         
	    	m_urlConnection.setUseCaches(false); 
	    	try {                  
	    		m_urlConnection.connect();                      
	    		int rtnValue = m_urlConnection.getResponseCode();               
	    		// Any status other than 200 is reported with the CONNECT_Error_ConnectTimeout
	    		// code.
	    		if(rtnValue != HttpURLConnection.HTTP_OK) {                     
	    			iReturnOK = CONNECT_Error_ConnectTimeout;
	    			ShowError(iReturnOK);
	    			return CONNECT_Error_ConnectTimeout;
	    		}                
	    	} catch(IOException e) {                     
	    		e.printStackTrace();
	    		iReturnOK = CONNECT_Error_ConnectException;
	    		ShowError(CONNECT_Error_ConnectTimeout);
	    		return iReturnOK;
	    	} 
	    		
	        InputStreamReader isReader;
			try {
				isReader = new InputStreamReader(m_urlConnection.getInputStream());
				BufferedReader bufReader = new BufferedReader(isReader);
                // Only the first line of the body is kept. An empty body leaves m_strServerText
                // empty, which shows a toast but still returns CONNECT_OK. ParseCode then returns
                // false on the empty text.
                String lineString = bufReader.readLine();
                if (lineString != null) {
                    m_strServerText = m_strServerText + lineString;
                }
                if(m_strServerText.equals("")) {
                	ShowError(CONNECT_Error_NullText);
                }
                isReader.close();
                
			} catch (IOException e) {
				e.printStackTrace();
				// A read failure returns CONNECT_Error_ConnectReadbuffer without showing a toast.
				return CONNECT_Error_ConnectReadbuffer;
			}
	        m_urlConnection.disconnect();
	        iReturnOK = CONNECT_OK;
	    }         
		return iReturnOK;
	}
	
	private void sendActiveCode() {   
		int iReturn = checkCode(m_ctlEdit.getText().toString());
		if(iReturn == CONNECT_OK) {
			ParseCode();
		}
		// The activity closes after every attempt, whether or not the code was accepted.
		finish();
	}
	
	/**
	 * Expects text of the form status|field|goods. For example, OK|x|a,b split on the escaped pipe
	 * gives OK, x and a,b, and the third field split on commas yields the goods a and b. Returns
	 * true only when the goods were handed to a registered sender.
	 */
	public boolean ParseCode() {
		boolean m_return = false;
		String[] dArry = { "OK", "ACTIVATY", "NULL"};
	    String[] PopResult = { "恭喜，激活码有效！", "抱歉，该激活码已被使用！", "无效激活码!"};
        // The indexes line up with dArry and PopResult. Only the OK status may proceed, while
        // ACTIVATY and NULL show their message plus the failure toast and return false.
        boolean bFlags[] = { true, false, false };
        String[] PopGoodsResult =  { "恭喜，兑换成功", "兑换失败"};
        if(m_strServerText != null) {
        	if(m_strServerText.equals("")) return m_return;
        	String[] sResultArray = m_strServerText.split("\\|");
        	if(sResultArray.length >= 1) {
        		// A status that matches none of the tokens shows no status toast and falls through
        		// to the goods step.
        		for(int i = 0; i < dArry.length; i ++) {
        			if(dArry[i].equals(sResultArray[0])) {
        				Toast.makeText(GoodsHelper.m_instance.m_activity, PopResult[i], Toast.LENGTH_SHORT).show();
        				if(!bFlags[i]) {
        					Toast.makeText(GoodsHelper.m_instance.m_activity, PopGoodsResult[1], Toast.LENGTH_SHORT).show();
        					return m_return;
        				}
        			}
        		}
				String[] sGoodsArry = sResultArray[2].split(",");
				if(sGoodsArry.length <= 0) {
					Toast.makeText(GoodsHelper.m_instance.m_activity, "服务器数据无效！" + PopGoodsResult[1], Toast.LENGTH_SHORT).show();
					return m_return;
				}
				Toast.makeText(GoodsHelper.m_instance.m_activity, PopGoodsResult[0], Toast.LENGTH_SHORT).show();
				if(null != m_goodsSender) {
					m_goodsSender.sendGoods(sGoodsArry);
					m_return = true;
				}
        	}
        }
        
		return m_return;
	}
	
	/**
	 * Shows one toast per call. Codes not listed in the switch, such as
	 * CONNECT_Error_ConnectTimeout, show the default text. Given CONNECT_OK, it also runs
	 * ParseCode before the toast.
	 */
	public void ShowError(int m_error) {
		 String strToastInfo = "未知";
		 switch(m_error)
		 {
		 case CONNECT_OK:
			strToastInfo = "成功";
			ParseCode();
			break;
		 case CONNECT_Error_NullText:
			strToastInfo = "读取数据为空";
			break;
		 case CONNECT_Error_NullCode:
			strToastInfo = "请先输入激活码";
			break;
		 case CONNECT_Error_MalformedURLException:
			strToastInfo = "服务器协议错误";
			break;
		 }
		Toast.makeText(GoodsHelper.m_instance.m_activity, strToastInfo, Toast.LENGTH_SHORT).show();
		
	}
}
