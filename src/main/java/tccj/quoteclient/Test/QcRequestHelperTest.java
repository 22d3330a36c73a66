/*
 * Posts one form-encoded string to a URL with Apache HttpClient and returns the response body, or
 * an empty string on failure. main drives a single request with an 8000 timeout and prints the
 * result.
 */
package tccj.quoteclient.Test;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class QcRequestHelperTest extends TestCase {
	
	private final static String requestURLForUpomp(String strURL, int second, String xmlstr) {
		// Zero selects the default, so second 0 gives 16000. The value is set below as both the
		// connect and socket timeout, which HttpConnectionParams reads in milliseconds.
		int requestSecond = second == 0 ? 16000 : second;
		
		HttpPost httpPost = new HttpPost(strURL);
		HttpResponse httpResponse;
		HttpParams httpParam = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParam, requestSecond);
		HttpConnectionParams.setSoTimeout(httpParam, requestSecond);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParam);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The payload is sent as a single form field named "news".
			params.add(new BasicNameValuePair("news", xmlstr));
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			httpResponse = httpClient.execute(httpPost);
			
			int nStatus = httpResponse.getStatusLine().getStatusCode();
			// Status 200 falls through to read the body below. Any other status, or an exception
			// during the request, shuts down the client and returns "".
			if(200== nStatus) {
				
			} else if (408 == nStatus) {
				httpClient.getConnectionManager().shutdown();
				return "";
			} else {
				httpClient.getConnectionManager().shutdown();
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			httpClient.getConnectionManager().shutdown();
			return "";
		}
		// If reading the entity fails, debugStr stays "", so callers get the same "" for every
		// kind of failure. The finally block shuts the connection manager down in each case.
		String debugStr = null;
		try {
			debugStr = "";
			debugStr = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return debugStr;

	}
	
	public static void main(String[] args) {
		try {
			String strURL = "http://203.0.113.10:20511/rest/newsSearch/stockList";
			String createOrderXmlResp = "testestestest";
			createOrderXmlResp = URLEncoder.encode(createOrderXmlResp,"utf-8");				
			// 8000 is passed as the timeout, so the zero default does not apply here.
			String result = requestURLForUpomp(strURL , 8000, createOrderXmlResp);
			System.out.println(result);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
