/*
 * Builds a GET URL from a base address, a cmd value and name/value pairs, then fetches it on a new
 * thread so the caller is not blocked. send stores the finished URL in the url field, and run
 * reads it from that field on the new thread. Only a reply with status 200 reaches onResult, which
 * subclasses override to read the body. Other statuses and any exception produce no callback; an
 * exception is only logged.
 */
package tccj.quoteclient.Util.apns.service;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpRequest implements Runnable{
		
    private String url = "";
    public static final String XDEBUG_SESSION = "X=0";
    static final String ERR = "error";
	public void send(String url,String cmd , ArrayList<NameValuePair> params){
        // The query always starts with cmd. Only the values are URL-encoded, so cmd "a" with the
        // pair (k, "x y") gives "?cmd=a&k=x+y".
        String qurey = "?cmd=" + cmd;       
        for (Iterator<NameValuePair> i = params.iterator(); i.hasNext(); )
		{
          NameValuePair  nv = i.next();
          qurey +=  "&" + nv.getName() +  "="+ URLEncoder.encode(nv.getValue()) ;
		}
        this.url = url + qurey;
        // XDEBUG_SESSION is a non-empty constant, so "&X=0" is appended to every URL.
        if (!XDEBUG_SESSION.equals("")) {
            this.url += "&" + HttpRequest.XDEBUG_SESSION;
        }
        (new Thread(this)).start();

	}
	@Override
	public void run() {
           HttpParams httpParameters = new BasicHttpParams();
           // Waits up to 15 s to connect and up to 30 s for data; a timeout throws and is caught
           // below.
           HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
           HttpConnectionParams.setSoTimeout(httpParameters, 30000);
	       HttpClient client = new DefaultHttpClient(httpParameters);
	       client.getParams().setParameter( "http.protocol.content-charset", HTTP.UTF_8);
	        HttpGet httpRequest = new HttpGet(this.url);
            Log.i("http",this.url);
            HttpResponse httpResponse;
	        String rStr = "";
	        try {
	            httpResponse = client.execute(httpRequest);
	            // Status 200 is the only status that reads the body and calls onResult. Any other
	            // status ends the request with no callback.
	            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		             rStr = EntityUtils.toString(httpResponse.getEntity());
		             onResult(rStr);
	            }
            }catch (Exception e) {
                // rStr is non-empty here only if onResult itself threw after the body was read.
                Log.e("DataRequest", " response:" + rStr);
            } finally {
                // A new client is built for each request, and its connections are shut down on
                // every path, success or failure.
                client.getConnectionManager().shutdown();
            }
	}

	/** Called on the request's thread with the body of a 200 reply; APNService reads its messages here. */
	protected void onResult(String result) {
	}
}
