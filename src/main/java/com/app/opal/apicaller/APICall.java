/*
 * Sends HTTP GET, PUT, POST and DELETE requests described by an AbstractApiModel through the
 * Apache HttpClient. Every request method builds a fresh client with the shared timeouts, swaps in
 * a TLS client for https URLs, copies the model's headers, and returns the response body stream
 * only for status 200 or 201. Any other status or a caught exception returns null and records a
 * short text in strErrorMessage, which callers read through getErrorMessage after a null result.
 * getJsonStringFromInputstream then turns a returned stream into a string and closes it.
 */
package com.app.opal.apicaller;

import com.app.opal.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * The Class APICall.
 */
public class APICall {

	/**
	 * Only failures write this field and successes never clear it, so after a successful call it
	 * can still hold the message from an earlier failure.
	 */
	private String strErrorMessage;

	/** Time out interval in milliseconds. */
	private int timeoutConnection = 5000;
	/**
	 * Read timeout in milliseconds (60 s), applied next to the 5 s connect timeout by
	 * getHttparamsForConnection.
	 */
	private int timeoutSocket = 60000;

	/**
	 * Fetch data from url which uses get method.
	 * 
	 * @param requestModel
	 *            the request holding the url from where data to be fetched.
	 */
	public InputStream xmlFromUrlGetRequest(AbstractApiModel requestModel) {

		InputStream in = null;
		HttpClient httpclient = null;
		HttpGet request = new HttpGet(requestModel.getRequestUrl());
		Logger.debug(requestModel.getRequestUrl());

		httpclient = new DefaultHttpClient(getHttparamsForConnection());

		if (requestModel.getRequestUrl().startsWith("https")) {
			httpclient = sslClient(httpclient);
		}

		// Turning off the Expect: 100-continue handshake makes the client send the request at once
		// instead of waiting for a 100 reply from the server.
		request.getParams().setParameter("http.protocol.expect-continue", false);

		// The narrower exceptions are caught before IOException because each of them is a subclass
		// of it, and Java rejects a catch that an earlier catch already covers.
		try {

			// Headers are added in list order. A null list adds none, and an empty list skips the
			// loop.
			if (null != requestModel.getHeader()) {
				for (int i = 0; i < requestModel.getHeader().size(); i++) {
					request.addHeader(requestModel.getHeader().get(i).getHeaderKey(), requestModel.getHeader().get(i).getHeaderValue());
					Logger.debug(i + " : header value pair is :" + requestModel.getHeader().get(i).getHeaderKey() + " and "
							+ requestModel.getHeader().get(i).getHeaderValue());
				}

			}
			// If sslClient returned null, this call throws a NullPointerException, which the last
			// catch turns into "Unexpected Error.".
			HttpResponse response = httpclient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			Logger.debug("statusCode : " + statusCode);
			
			// Checking http request code status 
			if (HttpStatus.SC_OK == statusCode || HttpStatus.SC_CREATED == statusCode) {

				// The returned stream is still attached to the open response, so the caller must
				// read it and close it, for example through getJsonStringFromInputstream.
				HttpEntity entity = response.getEntity();
				in = entity.getContent();
			} else {
				strErrorMessage = "Server Exception.";
			}

		} catch (ConnectTimeoutException exception) {
			strErrorMessage = "Connection Timeout.";
		} catch (HttpHostConnectException exception) {
			strErrorMessage = "Network error.";
		} catch (SocketTimeoutException exception) {
			strErrorMessage = "Socket Timeout.";
		} catch (ClientProtocolException e) {
			strErrorMessage = "Server Error.";
		} catch (IOException e) {
			strErrorMessage = "Server Error.";
		} catch (Exception e) {
			strErrorMessage = "Unexpected Error.";
		}

		// A null return means failure, and the reason is in getErrorMessage.
		return in;
	}

	/*************** For Updating data on server through PUT request ******************/
	public InputStream xmlFromUrlPutRequest(AbstractApiModel requestModel) {

		InputStream in = null;
		HttpClient httpclient = null;
		HttpPut request = new HttpPut(requestModel.getRequestUrl());

		httpclient = new DefaultHttpClient(getHttparamsForConnection());

		if (requestModel.getRequestUrl().startsWith("https")) {
			httpclient = sslClient(httpclient);
		}
		request.getParams().setParameter("http.protocol.expect-continue", false);

		try {

			if (null != requestModel.getHeader()) {
				for (int i = 0; i < requestModel.getHeader().size(); i++) {
					request.addHeader(requestModel.getHeader().get(i).getHeaderKey(), requestModel.getHeader().get(i).getHeaderValue());
					Logger.debug(i + " : header value pair is :" + requestModel.getHeader().get(i).getHeaderKey() + " and "
							+ requestModel.getHeader().get(i).getHeaderValue());
				}

			}

			// The body is the model's JSON string in UTF-8, sent with content type
			// application/json.
			StringEntity _postDataString = new StringEntity(requestModel.getPostJsonString(), "UTF-8");
			_postDataString.setContentType("application/json");
			request.setEntity(_postDataString);
			HttpResponse response = httpclient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			Logger.debug("statusCode : " + statusCode);
			if (HttpStatus.SC_OK == statusCode || HttpStatus.SC_CREATED == statusCode) {

				HttpEntity entity = response.getEntity();
				in = entity.getContent();
			} else {
				strErrorMessage = "Server Exception.";
			}

		} catch (ConnectTimeoutException exception) {
			strErrorMessage = "Connection Timeout.";
		} catch (HttpHostConnectException exception) {
			strErrorMessage = "Network error.";
		} catch (SocketTimeoutException exception) {
			strErrorMessage = "Socket Timeout.";
		} catch (ClientProtocolException e) {
			strErrorMessage = "Server Error.";
		} catch (IOException e) {
			strErrorMessage = "Server Error.";
		} catch (Exception e) {
			Logger.debug("Exception  " + e.toString());
			strErrorMessage = "Unexpected Error.";
		}

		return in;
	}

	/**
	 * Fetch data from url which uses Post method.
	 * 
	 * @param requestModel
	 *            the request holding the url from where data to be fetched.
	 */
	public InputStream xmlFromUrlPostRequest(AbstractApiModel requestModel) {

		InputStream in = null;
		HttpClient httpclient = null;
		HttpPost request = new HttpPost(requestModel.getRequestUrl());
		Logger.debug("req url" + requestModel.getRequestUrl());

		httpclient = new DefaultHttpClient(getHttparamsForConnection());

		if (requestModel.getRequestUrl().startsWith("https")) {
			httpclient = sslClient(httpclient);
		}

		request.getParams().setParameter("http.protocol.expect-continue", false);

		try {

			// The form-encoded entity is set first so that a non-null JSON string below can
			// replace it; when both are present only the JSON is sent.
			List<NameValuePair> nameValuePairs = requestModel.getNameValuePairsList();
			if (null != nameValuePairs)
				request.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			if (null != requestModel.getHeader()) {
				for (int i = 0; i < requestModel.getHeader().size(); i++) {
					request.addHeader(requestModel.getHeader().get(i).getHeaderKey(), requestModel.getHeader().get(i).getHeaderValue());
					Logger.debug(i + " : header value pair is :" + requestModel.getHeader().get(i).getHeaderKey() + " and "
							+ requestModel.getHeader().get(i).getHeaderValue());
				}

			}

			if (null != requestModel.getPostJsonString()) {
				Logger.debug("requestModel.getPostJsonString()" + requestModel.getPostJsonString());
				// Unlike PUT, this entity sets no application/json content type, only the UTF-8
				// charset.
				request.setEntity(new StringEntity(requestModel.getPostJsonString(), HTTP.UTF_8));
			}

			HttpResponse response = httpclient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			Logger.debug("statusCode : " + statusCode);
			if (HttpStatus.SC_OK == statusCode || HttpStatus.SC_CREATED == statusCode) {

				HttpEntity entity = response.getEntity();
				in = entity.getContent();
			} else {
				strErrorMessage = "Server Exception.";
			}

		} catch (ConnectTimeoutException exception) {
			strErrorMessage = "Connection Timeout.";
		} catch (HttpHostConnectException exception) {
			strErrorMessage = "Network error.";
		} catch (SocketTimeoutException exception) {
			strErrorMessage = "Socket Timeout.";
		} catch (ClientProtocolException e) {
			strErrorMessage = "Server Error.";
		} catch (IOException e) {
			strErrorMessage = "Server Error.";
		} catch (Exception e) {
			Logger.debug("Exception  " + e.toString());
			strErrorMessage = "Unexpected Error.";
		}

		return in;
	}

	/************* For Deleting Data ***********/
	public InputStream xmlFromUrlDeleteRequest(AbstractApiModel requestModel) {

		InputStream in = null;
		HttpClient httpclient = null;
		// DELETE carries no body, so only the URL and the headers reach the server.
		HttpDelete request = new HttpDelete(requestModel.getRequestUrl());

		httpclient = new DefaultHttpClient(getHttparamsForConnection());

		if (requestModel.getRequestUrl().startsWith("https")) {
			httpclient = sslClient(httpclient);
		}
		request.getParams().setParameter("http.protocol.expect-continue", false);

		try {

			if (null != requestModel.getHeader()) {
				for (int i = 0; i < requestModel.getHeader().size(); i++) {
					request.addHeader(requestModel.getHeader().get(i).getHeaderKey(), requestModel.getHeader().get(i).getHeaderValue());
					Logger.debug(i + " : header value pair is :" + requestModel.getHeader().get(i).getHeaderKey() + " and "
							+ requestModel.getHeader().get(i).getHeaderValue());
				}
			}

			HttpResponse response = httpclient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			Logger.debug("statusCode : " + statusCode);
			// A success with no body, such as 204, counts as a failure here and gives null with
			// "Server Exception.".
			if (HttpStatus.SC_OK == statusCode || HttpStatus.SC_CREATED == statusCode) {

				HttpEntity entity = response.getEntity();
				in = entity.getContent();
			} else {
				strErrorMessage = "Server Exception.";
			}

		} catch (ConnectTimeoutException exception) {
			strErrorMessage = "Connection Timeout.";
		} catch (HttpHostConnectException exception) {
			strErrorMessage = "Network error.";
		} catch (SocketTimeoutException exception) {
			strErrorMessage = "Socket Timeout.";
		} catch (ClientProtocolException e) {
			strErrorMessage = "Server Error.";
		} catch (IOException e) {
			strErrorMessage = "Server Error.";
		} catch (Exception e) {
			Logger.debug("Exception  " + e.toString());
			strErrorMessage = "Unexpected Error.";
		}

		return in;
	}

	/***** Getting Json string from Inputstream ************/
	public String getJsonStringFromInputstream(InputStream in) {
		// Any exception, including a null stream, leaves this empty string as the result.
		String result = "";
		try {
			// The 8-character buffer only limits how much is read per fill. readLine still returns
			// whole lines.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				// Each line gets "\n" appended, so any non-empty result ends with a newline and
				// CRLF line endings come back as LF.
				sb.append(line + "\n");
			}
			// The stream is closed only when reading succeeds. After an exception it stays open.
			in.close();
			result = String.valueOf(sb);
		} catch (Exception e) {
			Logger.debug("Buffer Error Error converting result " + e.toString());
		}
		return result;
	}

	/**
	 * Get Http params for connection to server.
	 */
	private HttpParams getHttparamsForConnection() {
		// New parameters are built for each request, so changing the timeout fields affects later
		// calls only.
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		return httpParameters;
	}

	/**
	 * for handling certificates over https
	 */
	private HttpClient sslClient(HttpClient client) {
		try {

			SSLContext ctx = SSLContext.getInstance("TLS");
			// Passing null key and trust managers makes the context use the platform's default
			// managers and trust store.
			ctx.init(null, null, null);
			SSLSocketFactory ssf = new MySSLSocketFactory(ctx);
			// Browser-compatible checking lets a wildcard certificate name cover subdomains at any
			// depth.
			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			ClientConnectionManager ccm = client.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			// Registering on the existing connection manager's scheme registry sends https on port
			// 443 through MySSLSocketFactory.
			sr.register(new Scheme("https", ssf, 443));
			// The new client shares the original client's connection manager and timeout
			// parameters, so the client built by the caller is only a carrier for these.
			return new DefaultHttpClient(ccm, client.getParams());
		} catch (Exception ex) {
			// On any failure the caller receives null instead of a client.
			return null;
		}
	}

	/**
	 * Get Error Message
	 */
	public String getErrorMessage() {
		// Returns the text from the most recent failed request, or null if no request on this
		// instance has failed yet.
		return strErrorMessage;
	}

	public class MySSLSocketFactory extends SSLSocketFactory {
		/**
		 * Initialised before either constructor body runs. The SSLContext constructor then
		 * replaces it.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
				UnrecoverableKeyException {
			super(truststore);

			// This constructor builds trust managers from the given key store using the platform's
			// default algorithm.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(truststore);

			sslContext.init(null, tmf.getTrustManagers(), null);
		}

		public MySSLSocketFactory(SSLContext context) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException,
				UnrecoverableKeyException {
			// The superclass gets a null key store, and its own socket creation is bypassed
			// because both createSocket overrides use sslContext.
			super((KeyStore) null);
			sslContext = context;
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			// This layers TLS over an already connected plain socket and then checks the host name
			// against the certificate. verify throws an IOException on a mismatch, so the socket
			// is never returned in that case.
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			// Returns an unconnected socket from the context's factory.
			return sslContext.getSocketFactory().createSocket();
		}

	}

}
