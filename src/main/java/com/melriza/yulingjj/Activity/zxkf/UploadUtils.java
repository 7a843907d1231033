/*
 * Sends data to a server over HttpURLConnection and turns the server's JSON reply into short
 * status codes. uploadFile streams one file as a multipart/form-data body; on a reply whose recode
 * is "000000" it stores the returned image URL in the shared static imgurl and returns SUCCESS.
 * sendImgMsgHttpRequest builds a form-encoded body from session values held by BaseApp, signs an
 * MD5 digest of those values with an RSA private key, and sends the signature, a field list and
 * the session cookie as headers. Both methods turn I/O and JSON errors into a returned failure
 * code instead of throwing.
 */
package com.melriza.yulingjj.Activity.zxkf;

import android.util.Base64;
import android.util.Log;

import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Util.EncryptionByMD5;
import com.melriza.yulingjj.Common.Util.GlobalParams;
import com.melriza.yulingjj.Common.Util.RSAEncrypt;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtils implements GlobalParams{
	/**
	 * Used for both connect and read in uploadFile, but only for connect in sendImgMsgHttpRequest.
	 */
	private final static int TIME_OUT = 5*1000;   //超时时间
	private final static String CHARSET = "utf-8"; //设置编码
	private final static String TAG = "uploadFile";
	
	/**
	 * Status codes returned to callers as strings: SUCCESS and FAILURE come from both methods, and
	 * FAILURE_2 only from sendImgMsgHttpRequest.
	 */
	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";
	public static final String FAILURE_1="0_1";
	public static final String FAILURE_2="0_2";
	public static final String SUCCESS_NO_REFRESH="1_1";
	/**
	 * Set only after a successful upload, so a failed call leaves the previous URL in place and
	 * the next success overwrites it.
	 */
	public static String imgurl="";
	
	/**
	 * Returns SUCCESS only when the status is 200 and the JSON recode is "000000"; with a null
	 * file the connection is still opened, but no body is sent and the result is FAILURE.
	 */
	public static String uploadFile(File file, String RequestURL) {
		Log.i(TAG, "===uploadFile===");
		// A random UUID is very unlikely to occur inside the file bytes, which keeps the multipart
		// delimiter unambiguous.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成   
        String PREFIX = "--" , LINE_END = "\r\n";   
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型   
        
        HttpURLConnection conn = null;   
        try {
        	URL url = new URL(RequestURL);    
            Log.i(TAG, "===uploadFile===openConnection=start=");
            conn = (HttpURLConnection) url.openConnection();    
            Log.i(TAG, "===uploadFile===openConnection=end=");
            conn.setReadTimeout(TIME_OUT);   
            conn.setConnectTimeout(TIME_OUT);   
            conn.setDoInput(true);  //允许输入流   
            conn.setDoOutput(true); //允许输出流   
            conn.setUseCaches(false);  //不允许使用缓存   
            conn.setRequestMethod("GET");  //请求方式  
        	conn.setRequestProperty("Charset", CHARSET);  //设置编码   
            conn.setRequestProperty("connection", "keep-alive");   
            // The boundary in this header must match the one written around the part below, or the
            // server cannot split the body.
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);   
            
            conn.connect();
            
            if(file!=null) {
        		Log.i(TAG, "===uploadFile===file===");
                /**  
                 * 当文件不为空时执行上传  
                 */  
                DataOutputStream dos = new DataOutputStream( conn.getOutputStream());    
                // Builds the part header, for example "--<uuid>\r\nContent-Disposition: form-data;
                // name="importFile"; filename="a.jpg"\r\nContent-Type: ...\r\n\r\n"; the blank
                // line separates the headers from the raw file bytes.
                StringBuffer sb = new StringBuffer();    
                sb.append(PREFIX);    
                sb.append(BOUNDARY);    
                sb.append(LINE_END);   
                sb.append("Content-Disposition: form-data; name=\"importFile\"; filename=\"" + file.getName() + "\"" + LINE_END);    
                sb.append("Content-Type: application/octet-stream; charset="+ CHARSET + LINE_END);   
                sb.append(LINE_END);   
                Log.i(TAG, "===uploadFile===file==dos.write=heard==");
                dos.write(sb.toString().getBytes());
                Log.i(TAG, "===uploadFile===file==dos.write=file==");
                InputStream is = new FileInputStream(file);    
                // Copies the file in 1024-byte chunks and writes only len bytes, because the last
                // read is usually shorter than the buffer.
                byte[] bytes = new byte[1024];    
                int len = 0;    
                while((len=is.read(bytes))!=-1)    
                {    
                   dos.write(bytes, 0, len);    
                }    
                is.close();   
                // The CRLF ends the file data before the closing delimiter.
                dos.write(LINE_END.getBytes());   
                Log.i(TAG, "===uploadFile===file==dos.write=file==end=");
                // The closing delimiter takes the form "--<uuid>--\r\n"; the trailing "--" marks
                // the end of the multipart body.
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();        
                dos.write(end_data);    
                Log.i(TAG, "===uploadFile===file==dos.write=file===enddata=");
                dos.flush();   
                dos.close();
                Log.i(TAG, "===uploadFile===file==dos.flush();=");
                int res = conn.getResponseCode();    
                Log.e(TAG, "response code:"+res);//response code:200
                Log.i(TAG, "response code:"+res);//response code:200
                StringBuffer resultsb = new StringBuffer();;
                // Only status 200 is parsed; any other code, including other 2xx codes, yields
                // FAILURE.
                if(res==200)   
                {   
                	InputStream input = conn.getInputStream();   
                	BufferedReader in = new BufferedReader(new InputStreamReader(input, "utf-8"));
                	String lines = null;
                   while ((lines = in.readLine()) != null) {
                	   resultsb.append(lines).append("\n");
                   }
                   Log.e(TAG, "response sb:"+resultsb.toString());
		           in.close();
			       input.close(); 
		           JSONObject resultobject;
                   try {  
                       resultobject = new JSONObject(resultsb.toString()); // 把服务器端传回的数据转了JSONObject 
                       // If recode is missing, getString throws a JSONException, which the catch
                       // below turns into FAILURE.
                       String recode = resultobject.getString("recode");
                      if("000000".equals(recode)){
                    	  // If imgurl is missing, this also throws before the assignment, so
                    	  // imgurl keeps its old value and the method returns FAILURE.
                    	  imgurl = resultobject.getString("imgurl");
                    	  return SUCCESS; 
                      }else{
                    	  return FAILURE; 
                      }
                   } catch (JSONException e) {  
            		   e.printStackTrace();   
            		   return FAILURE; 
                   }
                }   
                else{   
                	return FAILURE;   
                }   
            }   
        } catch (MalformedURLException e) {   
        	e.printStackTrace();   
        	return FAILURE; 
        } catch (IOException e) {   
        	e.printStackTrace();
        	return FAILURE; 
        }
        finally{  
        	// 断开连接    
        	if(conn!=null)  conn.disconnect(); 
        }   
        
        // Reached only when file is null, because every branch inside the non-null case returns.
        return FAILURE; 
    } 
	
	/**
	 * Bundles the BaseApp session fields with the caller's data and isLogin values into the
	 * request parameters. Because this is a HashMap, the order of the fields in the request body
	 * is not fixed.
	 */
	private static Map<String, String> getParams(String data,String isLogin) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("centerId",BaseApp.getInstance().getCenterId());
        
        params.put("userId", BaseApp.getInstance().getUserId_2());

        params.put("deviceType", BaseApp.getInstance().getDeviceType());

        params.put("deviceToken", BaseApp.getInstance().getDeviceToken());

        params.put("currenVersion", BaseApp.getInstance().getCurrenVersion());

        params.put("buzType", "5439");

        params.put("devtoken", BaseApp.getInstance().getDevtoken());

        params.put("channel", BaseApp.getInstance().getChannel());

        params.put("data",data);

		params.put("isLogin", isLogin);

        return params;

    }
	
	private static String sendImgMsgHttpRequest(String url, String sendmsg, 
												String isLogin, String field, String filepath) 
	{ 
		// Starts as FAILURE, so any exception, non-200 status or reply without a recode leaves
		// this value.
		String result = FAILURE;
		JSONObject json;
		OutputStream os = null; 
		InputStream is = null;
		Map<String, String> params = getParams(sendmsg, isLogin);
		
		try {
			StringBuilder postData = new StringBuilder();  
			if (params != null && !params.isEmpty()) {  
				for (Map.Entry<String, String> entry : params.entrySet()) {  
					postData.append(entry.getKey()).append("=");
					// Only the values are URL-encoded as UTF-8; the keys are appended as they are.
					postData.append(URLEncoder.encode(entry.getValue(),"utf-8"));
					postData.append('&');
				}
				// Drops the trailing '&', turning "a=1&b=2&" into "a=1&b=2". The non-empty check
				// above ensures there is always a trailing character to remove.
				postData.deleteCharAt(postData.length() - 1);  
			}
			byte[] data = postData.toString().getBytes();
			URL urlpath = new URL(url);
			
			HttpURLConnection urlConnection = (HttpURLConnection) urlpath  
					.openConnection();
			// 设置连接超时时间
			urlConnection.setConnectTimeout(TIME_OUT);
			// 设置GET请求方式
			urlConnection.setRequestMethod("GET"); // must in upper case
			urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			// 设置请求body长度
			urlConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
			//防伪验签
			String headpara = "centerId,userId,surplusAccount,deviceType,deviceToken,currenVersion,buzType,devtoken,channel,data";
			urlConnection.setRequestProperty("headpara", headpara);
			String headparaMD5 = "";
			
			//参数防伪
			String centerId="centerId="+BaseApp.getInstance().getCenterId();
			String userId="&userId="+BaseApp.getInstance().getUserId_2();
			String deviceType="&deviceType="+BaseApp.getInstance().getDeviceType();
			String deviceToken="&deviceToken="+BaseApp.getInstance().getDeviceToken();
			String currenVersion="&currenVersion="+BaseApp.getInstance().getCurrenVersion();
			String buzType="&buzType=5439";
			String devtoken="&devtoken="+BaseApp.getInstance().getDevtoken();
			String channel="&channel="+BaseApp.getInstance().getChannel();
			String data1="&data="+sendmsg;
			String isLogin_1="&isLogin="+isLogin;
			
			//hearparamd5
			StringBuffer sb=new StringBuffer();
			sb.append(centerId).append(userId);
    		sb.append(deviceType);
    		sb.append(deviceToken);
    		sb.append(currenVersion);
    		sb.append(buzType);
    		sb.append(devtoken);
    		sb.append(channel);
    		sb.append(data1);
    		sb.append(isLogin_1);
    		
    		String headerPara1=sb.toString();
    		String headerPara2=EncryptionByMD5.getMD5(headerPara1.getBytes());
    		PrivateKey privateKey  = RSAEncrypt.loadPrivateKey("YOUR_RSA_PRIVATE_KEY");
    		// Signs the MD5 hex string with the private key and Base64-encodes the result.
    		// Newlines are stripped because Base64.DEFAULT wraps lines, and a header value cannot
    		// contain line breaks.
    		headparaMD5 = Base64.encodeToString(RSAEncrypt.encryptPrivateSignature(privateKey , headerPara2.getBytes()),Base64.DEFAULT).replaceAll("\n","");
 
    		urlConnection.setRequestProperty("headparaMD5", headparaMD5);
    		
    		//set cookiekey
    		
    		String cookie=BaseApp.getInstance().getCookieKey();
    		urlConnection.setRequestProperty("Cookie", cookie);
			// 必须设置，设置文档是否输出
			urlConnection.setDoOutput(true);
			// The body is written only after every header is set, because request properties
			// cannot change once the output stream has opened the connection.
			os = urlConnection.getOutputStream();
			os.write(data);
			os.flush();
			StringBuffer sb1 = new StringBuffer();
			if (urlConnection.getResponseCode() == 200) {
				is = urlConnection.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(is, "utf-8"));
				String line = "";   
				while ((line = in.readLine()) != null) {
					sb1.append(line).append("\n");
				}
				in.close();
				json = new JSONObject(sb1.toString());
				// Without a recode field, result stays FAILURE.
				if (json.has("recode")) {
					String recode = json.getString("recode");
					String msg = "";
					if (json.has("msg")) {
						msg = json.getString("msg");
					}
					// "000000" maps to SUCCESS, both "299998" and "299992" map to FAILURE_2, and
					// any other code maps to FAILURE.
					if (recode.equals("000000")) {
						result = SUCCESS;
					} else if (recode.equals("299998")) { // COOKIE_EXPIRED
						result = FAILURE_2;
					}else if (recode.equals("299992")) {// 防刷接口
						result = FAILURE_2;
					} else {
						result = FAILURE;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
