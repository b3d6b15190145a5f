/*
 * Sends one HTTP or HTTPS GET or POST request per call on a new background thread and reports the
 * outcome through an IHttpCallBack tagged with the constructor's command string. Each send method
 * stores the target in urlString, then its thread picks initHttps or initHttp by URL prefix; both
 * return an already connected instance. A 200 answer is read, gunzipped when the server says so,
 * and passed on as text; any other code is passed with an empty body, and a thrown exception is
 * reported as -1. The callback therefore runs on the worker thread, not the caller's.
 */
package com.dravotor.lib_ads.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Http
 */
public class HttpUtils {
	private        URL           url;
	/**
	 * Holds the form-encoded POST body; the POST thread strips its trailing ampersand before
	 * sending.
	 */
	private        StringBuffer  buffer;
	/**
	 * Set by each send method on the caller's thread and read later by the thread it starts.
	 */
	private        String        urlString;
	private        IHttpCallBack callback;
	/**
	 * Passed as the first argument of every callback so one listener can tell requests apart.
	 */
	private        String        mCmd ="";

	public HttpUtils(final IHttpCallBack callback, String cmd) {
		this.callback = callback;
		this.mCmd = cmd;
	}

	/**
	 * @param inputStream inputStream
	 * @param charset charset
	 * @return String
	 */
	private static String changeInputStream(InputStream inputStream, String charset) {
		// Copies the stream into memory in 1024-byte chunks and decodes once at the end, so a
		// multi-byte character split across chunks still decodes whole; a null stream or a read
		// error yields an empty string.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		String result = "";
		if (inputStream != null) {
			try {
				while ((len = inputStream.read(data)) != -1) {
					baos.write(data, 0, len);
				}
				result = new String(baos.toByteArray(), charset);
				baos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * @param path      path
	 * @param method    method
	 * @param headerMap headerMap
	 * @return HttpURLConnection
	 * @throws IOException IOException
	 */
	private HttpURLConnection initHttp(String path, String method, Map<String, String> headerMap) throws IOException {
		URL url = new URL(path);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		// Both limits are in milliseconds, so connecting and each read give up after 25 seconds
		// with an IOException.
		httpURLConnection.setConnectTimeout(25 * 1000);
		httpURLConnection.setReadTimeout(25 * 1000);
		httpURLConnection.setRequestMethod(method);
		if (headerMap != null && !headerMap.isEmpty()) {
			for (Map.Entry<String, String> entry : headerMap.entrySet()) {
				httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
		// Only the exact strings "POST" and "GET" change the output flag; POST needs it on so
		// getOutputStream can be used after connect.
		if (method.equals("POST")) {
			httpURLConnection.setDoOutput(true);
		}
		if (method.equals("GET")) {
			httpURLConnection.setDoOutput(false);
		}
		httpURLConnection.setDoInput(true);
		httpURLConnection.connect();
		return httpURLConnection;
	}

	/**
	 * @param path      path
	 * @param method    method
	 * @param headerMap headerMap
	 * @return HttpsURLConnection
	 * @throws IOException IOException
	 */
	private HttpsURLConnection initHttps(String path, String method, Map<String, String> headerMap) throws IOException, NoSuchAlgorithmException, NoSuchProviderException, KeyManagementException, CertificateException, KeyStoreException {

		//Create an SSLContext that uses the platform's default trust managers
		SSLContext sslContext = SSLContext.getInstance("SSL");
		sslContext.init(null, null, new SecureRandom());
		// Create an SSL Socket factory
		SSLSocketFactory ssf = sslContext.getSocketFactory();
		URL url = new URL(path);
		HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
		httpsURLConnection.setSSLSocketFactory(ssf);
		httpsURLConnection.setRequestMethod(method);
		if (headerMap != null && !headerMap.isEmpty()) {
			for (Map.Entry<String, String> entry : headerMap.entrySet()) {
				httpsURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}

		if (method.equals("POST")) {
			httpsURLConnection.setDoOutput(true);
		}
		if (method.equals("GET")) {
			httpsURLConnection.setDoOutput(false);
		}
		httpsURLConnection.setDoInput(true);
		httpsURLConnection.connect();
		return httpsURLConnection;
	}

	private static boolean isHttps(String urlStr){
	    return urlStr.startsWith("https");
    }

	/**
	 * GET
	 */
	public void SendGetMessage(String url) {
		// The URL is parsed on the caller's thread; if it is malformed the method returns without
		// starting a thread or calling the callback.
		try {
			this.urlString = url;
			this.url = new URL(url);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}

		//Start the subthread
		new Thread(new Runnable() {

			public void run() {
				HttpURLConnection httpURLConnection;
				int responseCode;
				//Send a GET request and pass the response body to the callback
				try {
				    if (isHttps(urlString)){
                        httpURLConnection = initHttps(urlString, "GET", null);
                    } else {
                        httpURLConnection = initHttp(urlString, "GET", null);
                    }

					// This waits for the server's reply; a timeout or network error lands in the
					// IOException branch and ends as -1.
					responseCode = httpURLConnection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = httpURLConnection.getInputStream();
						BufferedReader bufferedReader;
						String contentEncoding = httpURLConnection.getContentEncoding();

						String line = null;
						// The check ignores case, so "GZIP" and "gzip" both wrap the stream in a
						// decompressor.
						if (!TextUtils.isEmpty(contentEncoding) && ((contentEncoding.toLowerCase()).equals("gzip"))) {
							GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
							bufferedReader = new BufferedReader(new InputStreamReader(gzipInputStream));
						} else {
							bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
						}

						StringBuffer stringBuffer = new StringBuffer();

						// readLine drops line terminators, so a body with lines "a" and "b"
						// reaches the callback as "ab"; the reader decodes with the platform
						// default charset.
						while ((line = bufferedReader.readLine()) != null) {
							stringBuffer.append(line);
						}
						inputStream.close();
						bufferedReader.close();

						if (callback != null) {
							callback.OnHttpRespose(mCmd, responseCode, stringBuffer.toString());
						}

						return;

					}
					// A refused request reaches the caller with its code.
					if (callback != null) {
						callback.OnHttpRespose(mCmd, responseCode, "");
					}
					return;
				} catch (KeyManagementException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (KeyStoreException e) {
					e.printStackTrace();
				} catch (CertificateException e) {
					e.printStackTrace();
				} catch (NoSuchProviderException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// No answer, or its body could not be read: the caller hears of it as -1.
				if (callback != null) {
					callback.OnHttpRespose(mCmd, -1, "");
				}
			}
		}).start();
	}

	/**
	 * POST
	 *
	 * @param path   path
	 * @param params params
	 * @param charset charset used to URL-encode the parameter values
	 */
	public void sendPostMessage(String path, Map<String, String> params, String charset) {
		// URL parsing and form encoding happen on the caller's thread; a malformed URL or an
		// unsupported charset ends the call here with no callback.
		try {
			this.urlString = path;
			this.url = new URL(path);
			//Create a StringBuffer object to store the data to be sent
			buffer = new StringBuffer();
			//Parameter values are URL-encoded with the given charset
			if (params != null && !params.isEmpty()) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Only values are URL-encoded and keys are appended as given, so {a="1 2"}
					// builds "a=1+2&".
					buffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), charset)).append("&");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
            new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						//Nothing is sent without parameters
						if (buffer == null || buffer.length() <= 0) {
							return;
						}
						//delete ''&''  at the end
						buffer.deleteCharAt(buffer.length() - 1);

						// getBytes uses the platform default charset; values are already
						// percent-encoded, so only the keys can carry non-ASCII characters.
						byte[] data = buffer.toString().getBytes();

						HttpURLConnection httpURLConnection;
					    if (isHttps(urlString)){
                            httpURLConnection = initHttps(urlString, "POST", null);
                        } else {
                            httpURLConnection = initHttp(urlString, "POST", null);
                        }

						// The connection is already open, and the body is written and closed
						// before getResponseCode, which waits for the reply.
						OutputStream outputStream = httpURLConnection.getOutputStream();
						outputStream.write(data, 0, data.length);
						outputStream.flush();
						outputStream.close();
						int responseCode = httpURLConnection.getResponseCode();
						if (responseCode == HttpURLConnection.HTTP_OK) {
							InputStream inputStream = httpURLConnection.getInputStream();
							BufferedReader bufferedReader;

							String contentEncoding = httpURLConnection.getContentEncoding();
							if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.toLowerCase().equals("gzip")) {
								GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
								bufferedReader = new BufferedReader(new InputStreamReader(gzipInputStream));
							} else {
								bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
							}

							String line = null;
							StringBuffer stringBuffer = new StringBuffer();
							while ((line = bufferedReader.readLine()) != null) {
								stringBuffer.append(line);
							}
							inputStream.close();
							bufferedReader.close();

							if (callback != null) {
								callback.OnHttpRespose(mCmd, responseCode, stringBuffer.toString());
							}

							// Returns successfully
							return;
						}
						// A refused request reaches the caller with its code.
						if (callback != null) {
							callback.OnHttpRespose(mCmd, responseCode, "");
						}
						return;
					} catch (KeyStoreException e) {
						e.printStackTrace();
					} catch (CertificateException e) {
						e.printStackTrace();
					} catch (KeyManagementException e) {
						e.printStackTrace();
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (NoSuchProviderException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// No answer, or its body could not be read: the caller hears of it as -1.
					if (callback != null) {
						callback.OnHttpRespose(mCmd, -1, "");
					}
				}
			}).start();
	}
}
