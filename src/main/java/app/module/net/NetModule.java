/*
 * Exposes an HTTP client to JavaScript through the Net.XMLHttpRequest_send bridge handler. The
 * handler reads url, headers, method and data from a JSON object on the calling thread and then
 * queues the request on a shared thread pool. The pooled task opens an HttpURLConnection, applies
 * the headers and method, and writes a body only for POST or PUT. It reads the whole response into
 * memory and reports status, statusText and responseText through the bridge callback. Any
 * exception is turned into status -1 with the exception message, so failures reach the callback as
 * well as successes.
 */
package app.module.net;

import h5x.app.plugin.H5XPlugin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/*
  该模块注册了一个名为Net.XMLHttpRequest_send的桥方法，
  从而在原生端异步发起一个HTTP请求，
  并将结果(状态码、状态文本和响应文本)返回给JavaScript回调函数。
 */

public class NetModule extends H5XPlugin
{
	/**
	 * Cached pool shared by every request of this module: it starts a thread for each concurrent
	 * request and reuses idle ones, so one slow server does not hold up other requests.
	 */
	public final ExecutorService executor;
	
	public NetModule()
	{
		executor = Executors.newCachedThreadPool();
	}
	
	@Override
	public void registerBridgeHandlers(boolean privacy)
	{
		bridge.registry.handlers.put("Net.XMLHttpRequest_send", (params, callback) -> {
			final JSONObject jsObj = (JSONObject)params;
            final String url = jsObj.optString("url");
            final JSONObject jsHeaders = jsObj.optJSONObject("headers");
            // Headers are copied into a plain map before the task is queued, so the background
            // thread reads only this map and never the incoming JSON.
            final Map<String, String> headers = new HashMap<String,String>();
			
            if (jsHeaders != null) {
                for (final Iterator<String> headerIter = 
                         jsHeaders.keys();headerIter.hasNext();) {
                    final String headerName = headerIter.next();
                    // optString turns a numeric or boolean header value into its string form.
                    headers.put(headerName, jsHeaders.optString(headerName));
                }
            }

            final String method = jsObj.optString("method", "GET");
            // Null, not an empty string, when data is absent; that null is what later skips
            // writing a body.
            final String requestBody = jsObj.optString("data", null);
            
            executor.submit(new Runnable() {
	            @Override
	            public void run() {
	                int status;
	                String statusText;
	                String responseText = null;
					
	                try {
                        final HttpURLConnection conn = 
							(HttpURLConnection)new URL(url).openConnection();
						
						for (final Map.Entry<String,String> header:headers.entrySet()) 
						{
							conn.setRequestProperty(header.getKey(),header.getValue());
						}
						
						conn.setRequestMethod(method);
						
                        // A body is written only for exactly "POST" or "PUT" with data present, so
                        // data sent with GET or with a lower-case "post" is ignored. Output must
                        // be enabled and written before getResponseCode, which sends the request.
                        if (("POST".equals(method) || "PUT".equals(method)) && requestBody != null) {
                            conn.setDoOutput(true);
                            final BufferedOutputStream outStream = 
								new BufferedOutputStream(conn.getOutputStream());
                            outStream.write(requestBody.getBytes());
                            outStream.close();
                        }
						status = conn.getResponseCode();
						statusText = conn.getResponseMessage();
						// getErrorStream is non-null for an error status and null on success, when
						// getInputStream is used instead, so both a 200 and a 404 response yield
						// their body text.
						InputStream inStream = conn.getErrorStream();
                        if (inStream == null) inStream = conn.getInputStream();
                        final ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                        final byte[] buffer = new byte[8192];
						
                        try (BufferedInputStream buffInStream = new BufferedInputStream(inStream)) {
                            // Copies 8 KB chunks until read returns -1 at end of stream; the whole
                            // response is held in memory before it is turned into a string.
                            for (int size; (size = buffInStream.read(buffer)) > 0;) {
                                byteOut.write(buffer, 0, size);
                            }
                        }
                        byteOut.close();
						responseText = byteOut.toString();
					}catch(final Exception e) {
						// On any exception, such as a malformed URL or a failed connection, status
						// becomes -1, statusText carries the exception message and responseText
						// stays null, even if a status line had already been read.
						status = -1;
						statusText = e.getMessage();
					}
                    final Map<String, Object> respInfo = new HashMap<String, Object>();
                    respInfo.put("status", status);
                    respInfo.put("statusText", statusText);
                    respInfo.put("responseText", responseText);
                    // Runs on the pool thread, not on the thread that called the handler. For
                    // example, a 404 reply gives {status:404, statusText:<server reason phrase>,
                    // responseText:<error body>}.
                    callback.invoke(new JSONObject(respInfo));
				}
			});
		});
	}
	
    @Override
    public String getName() {
        return "net";
    }
}
