/*
 * Wraps the app's HTTP calls: a JSON POST, a GET, and a set of multipart form posts for profile,
 * repair, complaint, rating, scoring, housekeeper and picture requests, each returning the
 * server's reply as a JSONObject. Every call first asks isNetworkAvailable, which uses the
 * ConnectivityManager held by the single eagerly built instance. Each call then builds the
 * request, adds a Basic Authorization header from encodeAccountAndPassword (always for the
 * multipart calls, on request for postJson, never for postGet), and executes it on a fresh
 * DefaultHttpClient or on the caller's client in one postGet overload. Only status 200 is parsed.
 * Other codes become HttpStatusCodeException, and host and socket failures are mapped to the app's
 * own network exceptions. Some methods that take a Bitmap also write local JPEG files at paths
 * derived from URLs in the reply, and they recycle either the caller's bitmap or a copy of it when
 * they finish.
 */
package com.lanvalix.community.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvalix.community.BCApplication;
import com.lanvalix.community.Cookies;
import com.lanvalix.community.http.download.DownloadMgr;
import com.lanvalix.community.http.exception.HttpConnectTimeoutException;
import com.lanvalix.community.http.exception.HttpStatusCodeException;
import com.lanvalix.community.http.exception.NetworkConnectionException;
import com.lanvalix.community.utils.BitmapUtil;
import com.lanvalix.community.utils.ConstantsUtil;
import com.lanvalix.community.utils.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpMgr {

	private static final String LOG_TAG = HttpMgr.class.getSimpleName();

	/**
	 * 存图片压缩质量
	 */
	private static final int JPEG_PIC_COMPRESS_QUALITY = 100;

	/**
	 * 存缩略图压缩质量
	 */
	private static final int JPEG_THUMB_COMPRESS_QUALITY = 50;

	/**
	 * Created when the class loads, so the constructor's service lookup runs once and every caller
	 * of getInstance shares the same ConnectivityManager.
	 */
	private static HttpMgr instance = new HttpMgr();

	/**
	 * Read only by isNetworkAvailable, which each request method calls before it builds anything.
	 */
	private ConnectivityManager connectivityManager;

	/**
	 * Private so the static instance stays the only one; getSystemService is called on what
	 * BCApplication.getInstance_2() returns, so that object must already exist when this class is
	 * first loaded.
	 */
	private HttpMgr() {
		connectivityManager = (ConnectivityManager) BCApplication
				.getInstance_2().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static HttpMgr getInstance() {
		return instance;
	}

	/**
	 * Sends jsonObjectParam as a JSON body to url and returns the parsed JSON reply; withAuth
	 * decides whether the Basic header is added. Unlike postGet, a HttpHostConnectException is
	 * rethrown unchanged rather than turned into NetworkConnectionException, and a connect timeout
	 * becomes HttpConnectTimeoutException.
	 */
	public JSONObject postJson(String url, JSONObject jsonObjectParam,
			boolean withAuth) throws Exception {
		// Fails fast, before any logging or request work, when no active network is reported.
		if (!isNetworkAvailable()) {
			throw new NetworkConnectionException();
		}
		String jsonPostString = "";
		try {
			LogUtil.d(LOG_TAG, "post json url = " + url);
			// A null parameter is replaced so the body sent is the empty object {} instead of
			// failing on toString.
			if (jsonObjectParam == null) {
				jsonObjectParam = new JSONObject();
			}
			jsonPostString = jsonObjectParam.toString();
			LogUtil.d(LOG_TAG, "post json parameter = " + jsonPostString);
			HttpPost httppost = new HttpPost(url);
			StringBuilder builder = new StringBuilder();
			HttpEntity httpEntity = null;
			// The body text is encoded under the charset name UTF8, which Java accepts for UTF-8,
			// so non-ASCII characters in the JSON are kept.
			httpEntity = new StringEntity(jsonPostString, "UTF8");

			httppost.setEntity(httpEntity);
			// Both headers declare JSON, so the server is told the body is JSON and asked to reply
			// in JSON.
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Content-type", "application/json");
			if (withAuth) {
				// Credentials are read from Cookies at call time, so a changed user or password
				// takes effect on the next request.
				String authorization = encodeAccountAndPassword();
				httppost.setHeader("Authorization", "Basic " + authorization);
			}
			BasicHttpParams params = new BasicHttpParams();
			// Opening the connection may take up to 10000 ms, that is 10 seconds, before
			// ConnectTimeoutException is raised.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			// The read timeout of 2000000000 ms works out to about 23 days (2000000000 / 86400000
			// ≈ 23.1), so once connected the call waits for the reply almost without limit.
			HttpConnectionParams.setSoTimeout(params, 2000000000);

			HttpClient client = new DefaultHttpClient(params);
			HttpResponse response = client.execute(httppost);

			int responseCode = response.getStatusLine().getStatusCode();

			// Only 200 counts as success; any other code, including other 2xx codes such as 201 or
			// 204, is thrown as HttpStatusCodeException carrying that code.
			if (responseCode == 200) {
				// 200 means data received OK
				InputStream in = response.getEntity().getContent();
				// No charset is named, so the reply bytes are decoded with the platform default
				// charset, whereas the multipart methods below name UTF-8.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));

				String sResponse;
				// readLine drops the line breaks, so a reply spread over several lines is joined
				// into one string; JSON still parses because breaks between tokens are only
				// whitespace.
				while ((sResponse = reader.readLine()) != null) {
					builder = builder.append(sResponse);
				}
				String rtnJsonStr = builder.toString();
				LogUtil.d(LOG_TAG, "rtn json : " + rtnJsonStr);
				// A body that is not a JSON object, such as an array or empty text, makes this
				// constructor throw JSONException, which none of the clauses below catch, so it
				// reaches the caller.
				JSONObject rtnJson = new JSONObject(rtnJsonStr);
				return rtnJson;
			} else {
				throw new HttpStatusCodeException(responseCode);
			}
		} catch (HttpHostConnectException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (UnknownHostException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketTimeoutException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			throw new com.lanvalix.community.http.exception.SocketTimeoutException();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			throw new HttpConnectTimeoutException();
		} catch (SocketException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		}
	}

	/**
	 * Builds the Basic credentials as u_ plus the user id, a colon, then the password, and
	 * Base64-encodes their UTF-8 bytes. For user id 42 the text encoded is u_42: followed by the
	 * password. UTF-8 is a charset every Java platform must support, so the declared exception is
	 * not expected here.
	 */
	public static String encodeAccountAndPassword()
			throws UnsupportedEncodingException {
		String string = "u_" + Cookies.getUserId() + ":"
				+ Cookies.getPassword();
		return new String(Base64.encodeBase64(string.getBytes("UTF-8")));
	}

	/**
	 * Makes a new DefaultHttpClient with default parameters on every call, so none of postJson's
	 * timeouts apply and nothing is shared between calls.
	 */
	public JSONObject postGet(String url) throws Exception {
		HttpClient client = new DefaultHttpClient();
		return postGet(url, client);
	}

	/**
	 * Sends a GET to url on the given client and returns the parsed JSON object of a 200 reply;
	 * reusing one client across calls lets them share its connection handling. Every caught
	 * socket-level failure, read timeouts included, comes out as NetworkConnectionException, while
	 * a ConnectTimeoutException matches none of the clauses and reaches the caller unchanged.
	 */
	public JSONObject postGet(String url, HttpClient client) throws Exception {
		if (!isNetworkAvailable()) {
			throw new NetworkConnectionException();
		}

		try {
			LogUtil.d(LOG_TAG, "post json url = " + url);

			HttpGet httpget = new HttpGet(url);
			StringBuilder builder = new StringBuilder();
			HttpResponse response = client.execute(httpget);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Same rule as postJson: only 200 is parsed, and any other code is thrown as
			// HttpStatusCodeException.
			if (statusCode == 200) {
				// 200 means data received OK
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				// Decoded with the default charset and joined without line breaks, as in postJson.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));

				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					builder = builder.append(sResponse);
				}
				String rtnJsonStr = builder.toString();
				LogUtil.d(LOG_TAG, "rtn json : " + rtnJsonStr);
				JSONObject rtnJson = new JSONObject(rtnJsonStr);
				return rtnJson;
			} else {
				throw new HttpStatusCodeException(statusCode);
			}
		} catch (HttpHostConnectException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (UnknownHostException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketTimeoutException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		}
	}

	/**
	 * Sends the profile as a multipart form whose name, birthday and gender parts come from the
	 * userName string, birthday long and gender int keys of userProfileJson, plus an optional JPEG
	 * part. A missing or mistyped key throws JSONException before anything is sent. The passed
	 * bitmap is recycled in the finally block, so the caller must not use it after this call
	 * returns or throws.
	 */
	public JSONObject updateUserProfile(long userId, Bitmap avatarBitmap,
			JSONObject userProfileJson) throws Exception {

		if (!isNetworkAvailable()) {
			throw new NetworkConnectionException();
		}

		JSONObject rtnJson = null;
		try {
			// BROWSER_COMPATIBLE mode writes only a Content-Disposition header per part, as a web
			// browser's form upload does.
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			if (null != avatarBitmap) {
				// For userId 7 the file name is user_7_avatar.jpg.
				String fileNamePic = "user_" + userId + "_avatar" + ".jpg";
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The whole full-quality JPEG is held in memory as one byte array while the
				// request is built and sent.
				avatarBitmap.compress(Bitmap.CompressFormat.JPEG,
						JPEG_PIC_COMPRESS_QUALITY, bos);

				byte[] data = bos.toByteArray();
				ByteArrayBody bab_pic = new ByteArrayBody(data, fileNamePic);
				reqEntity.addPart("file", bab_pic);
			}

			// Each text part is encoded as UTF-8 so non-ASCII names arrive intact; numbers go as
			// decimal text, e.g. gender 1 becomes the string 1.
			reqEntity.addPart("name", new StringBody(
					userProfileJson.getString("userName"),
					Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("birthday", new StringBody(String.valueOf(
					userProfileJson.getLong("birthday")),
					Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("gender", new StringBody(String.valueOf(
					userProfileJson.getInt("gender")),
					Charset.forName(HTTP.UTF_8)));

			String postUrl = ServerUrlConstants.getUpdateUserProfileUrl();
			LogUtil.d(LOG_TAG, "post url " + postUrl);
			HttpPost postRequest = new HttpPost(postUrl);

			// Each multipart call authenticates with the same Basic header built from Cookies.
			String authorization = encodeAccountAndPassword();
			postRequest.setHeader("Authorization", "Basic " + authorization);

			postRequest.setEntity(reqEntity);
			HttpResponse response = new DefaultHttpClient().execute(
					postRequest);

			int responseCode = response.getStatusLine().getStatusCode();

			if (responseCode == 200) {
				// The reply is decoded explicitly as UTF-8 here, unlike in postJson and postGet.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent(), "UTF-8"));
				String sResponse;
				StringBuilder s = new StringBuilder();
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				String rtnJsonStr = s.toString();
				rtnJson = new JSONObject(rtnJsonStr);
				LogUtil.d(LOG_TAG, "rtn json " + rtnJsonStr);
				// The reply must contain picture even when no avatar was sent, because it is read
				// before the null check below; a missing key throws JSONException after the server
				// has already accepted the update.
				String msgPic = ConstantsUtil.getFileServerUrl(rtnJson
						.getString("picture"));

				if (null != avatarBitmap) {
					// The local file goes to the path DownloadMgr.urlToLocalPath derives from the
					// returned picture URL.
					BitmapUtil.saveToFile(avatarBitmap,
							DownloadMgr.urlToLocalPath(msgPic));

					// Opening a FileOutputStream on the same path truncates the file, so what
					// saveToFile wrote is replaced by the quality-50 JPEG written next.
					OutputStream os = new FileOutputStream(new File(
							DownloadMgr.urlToLocalPath(msgPic)));
					avatarBitmap.compress(Bitmap.CompressFormat.JPEG,
							JPEG_THUMB_COMPRESS_QUALITY, os);
					os.flush();
					os.close();
				}
			} else {
				throw new HttpStatusCodeException(responseCode);
			}
		} catch (HttpHostConnectException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (UnknownHostException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketTimeoutException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} finally {
			// Runs for every outcome inside the try, success or exception; the network check above
			// throws before the try, and in that case the bitmap is left untouched.
			if (avatarBitmap != null) {
				avatarBitmap.recycle();
			}
		}
		return rtnJson;
	}

	/**
	 * Submits a repair request as a multipart form with content text, communityId long, and
	 * repairType and needMaterial ints from userProfileJson, plus an optional JPEG part. Reply
	 * handling matches updateUserProfile: picture is required in the reply, a local quality-50
	 * file is written at its mapped path when a bitmap was given, and the bitmap is recycled
	 * afterwards.
	 */
	public JSONObject repaireNew(long userId, Bitmap avatarBitmap,
			JSONObject userProfileJson) throws Exception {

		if (!isNetworkAvailable()) {
			throw new NetworkConnectionException();
		}

		JSONObject rtnJson = null;
		try {
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			if (null != avatarBitmap) {

				// 图片构造
				String fileNamePic = "user_" + userId + "_avatar" + ".jpg";
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				avatarBitmap.compress(Bitmap.CompressFormat.JPEG,
						JPEG_PIC_COMPRESS_QUALITY, bos);

				byte[] data = bos.toByteArray();

				ByteArrayBody bab_pic = new ByteArrayBody(data, fileNamePic);

				// The image part is named picture here, where updateUserProfile names its part
				// file.
				reqEntity.addPart("picture", bab_pic);
			}

			// Any of the four keys missing from userProfileJson throws JSONException before the
			// request is sent, and finally still recycles the bitmap.
			reqEntity.addPart("content", new StringBody(
					userProfileJson.getString("content"),
					Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("communityId", new StringBody(String
					.valueOf(userProfileJson.getLong("communityId")),
					Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("repairType", new StringBody(String
					.valueOf(userProfileJson.getInt("repairType")),
					Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("needMaterial", new StringBody(String
					.valueOf(userProfileJson.getInt("needMaterial")),
					Charset.forName(HTTP.UTF_8)));

			String postUrl = ServerUrlConstants.getRepairUrl();
			LogUtil.d(LOG_TAG, "post url " + postUrl);
			HttpPost postRequest = new HttpPost(postUrl);

			String authorization = encodeAccountAndPassword();
			postRequest.setHeader("Authorization", "Basic " + authorization);

			postRequest.setEntity(reqEntity);
			HttpResponse response = new DefaultHttpClient().execute(
					postRequest);

			int responseCode = response.getStatusLine().getStatusCode();

			if (responseCode == 200) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent(), "UTF-8"));
				String sResponse;
				StringBuilder s = new StringBuilder();
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				String rtnJsonStr = s.toString();
				rtnJson = new JSONObject(rtnJsonStr);
				LogUtil.d(LOG_TAG, "rtn json " + rtnJsonStr);
				String msgPic = ConstantsUtil.getFileServerUrl(rtnJson
						.getString("picture"));

				if (null != avatarBitmap) {
					BitmapUtil.saveToFile(avatarBitmap,
							DownloadMgr.urlToLocalPath(msgPic));

					OutputStream os = new FileOutputStream(new File(
							DownloadMgr.urlToLocalPath(msgPic)));
					avatarBitmap.compress(Bitmap.CompressFormat.JPEG,
							JPEG_THUMB_COMPRESS_QUALITY, os);
					os.flush();
					os.close();
				}
			} else {
				throw new HttpStatusCodeException(responseCode);
			}
		} catch (HttpHostConnectException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (UnknownHostException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketTimeoutException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} finally {
			if (avatarBitmap != null) {
				avatarBitmap.recycle();
			}
		}
		return rtnJson;
	}

	/**
	 * Posts a complaint as a multipart form with content, communityId and complainType from param
	 * and an optional JPEG part named picture, and returns the parsed reply. No local file is
	 * written, and picBitmap is recycled once the try block finishes, whatever its outcome.
	 */
	public JSONObject complain(Bitmap picBitmap, JSONObject param)
			throws Exception {

		if (!isNetworkAvailable()) {
			throw new NetworkConnectionException();
		}

		JSONObject rtnJson = null;
		try {
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			if (null != picBitmap) {

				// 图片构造
				String fileNamePic = "user_1_avatar" + ".jpg";
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				picBitmap.compress(Bitmap.CompressFormat.JPEG,
						JPEG_PIC_COMPRESS_QUALITY, bos);

				byte[] data = bos.toByteArray();

				ByteArrayBody bab_pic = new ByteArrayBody(data, fileNamePic);

				reqEntity.addPart("picture", bab_pic);
			}

			reqEntity.addPart("content", new StringBody(
					param.getString("content"), Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("communityId", new StringBody(String
					.valueOf(param.getLong("communityId")),
					Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("complainType", new StringBody(String
					.valueOf(param.getInt("complainType")),
					Charset.forName(HTTP.UTF_8)));

			String postUrl = ServerUrlConstants.getCompainUrl();
			LogUtil.d(LOG_TAG, "post url " + postUrl);
			HttpPost postRequest = new HttpPost(postUrl);

			String authorization = encodeAccountAndPassword();
			postRequest.setHeader("Authorization", "Basic " + authorization);

			postRequest.setEntity(reqEntity);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(postRequest);

			StatusLine statusLine = response.getStatusLine();
			int responseCode = statusLine.getStatusCode();

			if (responseCode == 200) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent(), "UTF-8"));
				String sResponse;
				StringBuilder s = new StringBuilder();
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				String rtnJsonStr = s.toString();
				rtnJson = new JSONObject(rtnJsonStr);
				LogUtil.d(LOG_TAG, "rtn json " + rtnJsonStr);
			} else {
				throw new HttpStatusCodeException(responseCode);
			}
		} catch (HttpHostConnectException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (UnknownHostException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketTimeoutException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} finally {
			if (picBitmap != null) {
				picBitmap.recycle();
			}
		}
		return rtnJson;
	}

	/**
	 * Posts a rating as the text parts content, id and star, where id carries the param's
	 * complainId value. No image is involved, so there is no finally block.
	 */
	public JSONObject evaluate(JSONObject param)
			throws Exception {

		if (!isNetworkAvailable()) {
			throw new NetworkConnectionException();
		}

		JSONObject rtnJson = null;
		try {
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			reqEntity.addPart("content", new StringBody(
					param.getString("content"), Charset.forName(HTTP.UTF_8)));
			// getString coerces a numeric complainId to text, so both the number 12 and the string
			// "12" are sent as 12.
			reqEntity.addPart("id", new StringBody(param
					.getString("complainId"), Charset.forName(HTTP.UTF_8)));
			// Appending an empty string turns the int star into its decimal text, e.g. 5 becomes
			// 5.
			reqEntity.addPart("star", new StringBody(param.getInt("star")
					+ "", Charset.forName(HTTP.UTF_8)));

			String postUrl = ServerUrlConstants.getEvaluateUrl();
			LogUtil.d(LOG_TAG, "post url " + postUrl);
			HttpPost postRequest = new HttpPost(postUrl);

			String authorization = encodeAccountAndPassword();
			postRequest.setHeader("Authorization", "Basic " + authorization);

			postRequest.setEntity(reqEntity);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(postRequest);

			StatusLine statusLine = response.getStatusLine();
			int responseCode = statusLine.getStatusCode();

			if (responseCode == 200) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent(), "UTF-8"));
				String sResponse;
				StringBuilder s = new StringBuilder();
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				String rtnJsonStr = s.toString();
				rtnJson = new JSONObject(rtnJsonStr);
				LogUtil.d(LOG_TAG, "rtn json " + rtnJsonStr);
			} else {
				throw new HttpStatusCodeException(responseCode);
			}
		} catch (HttpHostConnectException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (UnknownHostException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketTimeoutException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} 
		return rtnJson;
	}

	/**
	 * Sends a complaint scoring form with userId, id, four timeliness and visit flags, star and
	 * reviews, and returns the parsed reply. It posts to the same URL as getIntegralByJson, which
	 * sends these fields plus three more.
	 */
	public JSONObject getComplainIntegralByJson(JSONObject param)
			throws Exception {

		if (!isNetworkAvailable()) {
			throw new NetworkConnectionException();
		}

		JSONObject rtnJson = null;
		try {
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// userId and id are read with getString, so numeric JSON values are sent as their text
			// and a missing key throws JSONException before any request is made.
			reqEntity.addPart("userId", new StringBody(param
					.getString("userId"), Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("id", new StringBody(param.getString("id"),
					Charset.forName(HTTP.UTF_8)));
			// The flags are read with getInt, so a missing or non-numeric value throws
			// JSONException instead of sending a default.
			reqEntity.addPart("isInTime", new StringBody(param
					.getInt("isInTime")
					+ "", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("isVisited", new StringBody(param
					.getInt("isVisited")
					+ "", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("visitIsIntime", new StringBody(param
					.getInt("visitIsIntime")
					+ "", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("visitIsVisited", new StringBody(param
					.getInt("visitIsVisited")
					+ "", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("star", new StringBody(param.getInt("star")
					+ "", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("reviews", new StringBody(param
					.getString("reviews"), Charset.forName(HTTP.UTF_8)));

			String postUrl = ServerUrlConstants.getIntegralByJson();
			LogUtil.d(LOG_TAG, "post url " + postUrl);
			HttpPost postRequest = new HttpPost(postUrl);

			String authorization = encodeAccountAndPassword();
			postRequest.setHeader("Authorization", "Basic " + authorization);

			postRequest.setEntity(reqEntity);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(postRequest);

			StatusLine statusLine = response.getStatusLine();
			int responseCode = statusLine.getStatusCode();

			if (responseCode == 200) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent(), "UTF-8"));
				String sResponse;
				StringBuilder s = new StringBuilder();
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				String rtnJsonStr = s.toString();
				rtnJson = new JSONObject(rtnJsonStr);
				LogUtil.d(LOG_TAG, "rtn json " + rtnJsonStr);
			} else {
				throw new HttpStatusCodeException(responseCode);
			}
		} catch (HttpHostConnectException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (UnknownHostException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketTimeoutException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} 
		return rtnJson;
	}

	/**
	 * Builds the same request as getComplainIntegralByJson with isChargeFee, isInvoice and
	 * needMaterial added before star. Every key must be present in param, or JSONException is
	 * thrown before anything is sent.
	 */
	public JSONObject getIntegralByJson(JSONObject param)
			throws Exception {

		if (!isNetworkAvailable()) {
			throw new NetworkConnectionException();
		}

		JSONObject rtnJson = null;
		try {
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			reqEntity.addPart("userId", new StringBody(param
					.getString("userId"), Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("id", new StringBody(param.getString("id"),
					Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("isInTime", new StringBody(param
					.getInt("isInTime")
					+ "", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("isVisited", new StringBody(param
					.getInt("isVisited")
					+ "", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("visitIsIntime", new StringBody(param
					.getInt("visitIsIntime")
					+ "", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("visitIsVisited", new StringBody(param
					.getInt("visitIsVisited")
					+ "", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("isChargeFee", new StringBody(param
					.getInt("isChargeFee")
					+ "", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("isInvoice", new StringBody(param
					.getInt("isInvoice")
					+ "", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("needMaterial", new StringBody(param
					.getInt("needMaterial")
					+ "", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("star", new StringBody(param.getInt("star")
					+ "", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("reviews", new StringBody(param
					.getString("reviews"), Charset.forName(HTTP.UTF_8)));

			// The same endpoint as getComplainIntegralByJson; the server tells the two apart only
			// by the form fields sent.
			String postUrl = ServerUrlConstants.getIntegralByJson();
			LogUtil.d(LOG_TAG, "post url " + postUrl);
			HttpPost postRequest = new HttpPost(postUrl);

			String authorization = encodeAccountAndPassword();
			postRequest.setHeader("Authorization", "Basic " + authorization);

			postRequest.setEntity(reqEntity);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(postRequest);

			StatusLine statusLine = response.getStatusLine();
			int responseCode = statusLine.getStatusCode();

			if (responseCode == 200) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent(), "UTF-8"));
				String sResponse;
				StringBuilder s = new StringBuilder();
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				String rtnJsonStr = s.toString();
				rtnJson = new JSONObject(rtnJsonStr);
				LogUtil.d(LOG_TAG, "rtn json " + rtnJsonStr);
			} else {
				throw new HttpStatusCodeException(responseCode);
			}
		} catch (HttpHostConnectException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (UnknownHostException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketTimeoutException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} 
		return rtnJson;
	}

	/**
	 * Posts a single complainId text part with the Basic header and returns the parsed JSON reply
	 * of a 200 response.
	 */
	public JSONObject getHouseKeeperByJson(JSONObject param)
			throws Exception {

		if (!isNetworkAvailable()) {
			throw new NetworkConnectionException();
		}

		JSONObject rtnJson = null;
		try {
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			reqEntity.addPart("complainId", new StringBody(param
					.getString("complainId"), Charset.forName(HTTP.UTF_8)));

			String postUrl = ServerUrlConstants.getHouseKeeperByJson();
			LogUtil.d(LOG_TAG, "post url " + postUrl);
			HttpPost postRequest = new HttpPost(postUrl);

			String authorization = encodeAccountAndPassword();
			postRequest.setHeader("Authorization", "Basic " + authorization);

			postRequest.setEntity(reqEntity);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(postRequest);

			StatusLine statusLine = response.getStatusLine();
			int responseCode = statusLine.getStatusCode();

			if (responseCode == 200) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent(), "UTF-8"));
				String sResponse;
				StringBuilder s = new StringBuilder();
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				String rtnJsonStr = s.toString();
				rtnJson = new JSONObject(rtnJsonStr);
				LogUtil.d(LOG_TAG, "rtn json " + rtnJsonStr);
			} else {
				throw new HttpStatusCodeException(responseCode);
			}
		} catch (HttpHostConnectException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (UnknownHostException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketTimeoutException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} 
		return rtnJson;
	}

	/**
	 * Uploads avatarBitmap as a full-quality JPEG part named pic with the type text and returns
	 * the parsed reply, without saving any local file. avatarBitmap must be non-null because it is
	 * compressed unconditionally; only the copy made from it is recycled, and the caller keeps the
	 * original.
	 */
	public JSONObject uploadPictureNew(Bitmap avatarBitmap, String type)
			throws Exception {

		if (!isNetworkAvailable()) {
			throw new NetworkConnectionException();
		}

		Bitmap avatarBitmapSmall = null;
		JSONObject rtnJson = null;
		try {
			// The name carries the current user id from Cookies, e.g. user_pic_42.jpg for user 42.
			String fileNamePic = "user_pic_" + Cookies.getUserId() + ".jpg";
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			avatarBitmap.compress(Bitmap.CompressFormat.JPEG,
					JPEG_PIC_COMPRESS_QUALITY, bos);

			byte[] data = bos.toByteArray();
			ByteArrayBody bab_pic = new ByteArrayBody(data, fileNamePic);
			avatarBitmapSmall = Bitmap.createBitmap(avatarBitmap);
			bos = new ByteArrayOutputStream();
			avatarBitmapSmall.compress(Bitmap.CompressFormat.JPEG,
					JPEG_THUMB_COMPRESS_QUALITY, bos);

			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			reqEntity.addPart("pic", bab_pic);
			reqEntity.addPart(
					"type",
					new StringBody(String.valueOf(type) + "", Charset
							.forName(HTTP.UTF_8)));

			String postUrl = ServerUrlConstants.getUploadPictureUrlNew();
			LogUtil.d(LOG_TAG, "post url " + postUrl);
			HttpPost postRequest = new HttpPost(postUrl);

			String authorization = encodeAccountAndPassword();
			postRequest.setHeader("Authorization", "Basic " + authorization);

			postRequest.setEntity(reqEntity);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(postRequest);

			StatusLine statusLine = response.getStatusLine();
			int responseCode = statusLine.getStatusCode();

			if (responseCode == 200) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent(), "UTF-8"));
				String sResponse;
				StringBuilder s = new StringBuilder();
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				String rtnJsonStr = s.toString();
				LogUtil.d(LOG_TAG, "rtn json " + rtnJsonStr);
				rtnJson = new JSONObject(rtnJsonStr);
			} else {
				throw new HttpStatusCodeException(responseCode);
			}
		} catch (HttpHostConnectException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (UnknownHostException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketTimeoutException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} finally {
			// Only the copy is released here; avatarBitmap itself stays usable by the caller.
			if (avatarBitmapSmall != null) {
				avatarBitmapSmall.recycle();
			}
		}
		return rtnJson;
	}

	/**
	 * Uploads avatarBitmap as a full-quality JPEG part named picture with a numeric type. On
	 * status 200 it stores two local files: the original at the path mapped from the reply's
	 * picture URL, and a quality-50 JPEG of a copy at the path mapped from its thumbnail URL. The
	 * caller's bitmap is not recycled.
	 */
	public JSONObject uploadPicture(Bitmap avatarBitmap, int type)
			throws Exception {

		if (!isNetworkAvailable()) {
			throw new NetworkConnectionException();
		}

		Bitmap avatarBitmapSmall = null;
		JSONObject rtnJson = null;
		try {
			String fileNamePic = "user_pic_" + Cookies.getUserId() + ".jpg";
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			avatarBitmap.compress(Bitmap.CompressFormat.JPEG,
					JPEG_PIC_COMPRESS_QUALITY, bos);

			byte[] data = bos.toByteArray();
			ByteArrayBody bab_pic = new ByteArrayBody(data, fileNamePic);
			// The copy is needed after the reply to write the thumbnail file, and is recycled in
			// finally.
			avatarBitmapSmall = Bitmap.createBitmap(avatarBitmap);
			bos = new ByteArrayOutputStream();
			avatarBitmapSmall.compress(Bitmap.CompressFormat.JPEG,
					JPEG_THUMB_COMPRESS_QUALITY, bos);

			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			reqEntity.addPart("picture", bab_pic);
			reqEntity.addPart(
					"type",
					new StringBody(String.valueOf(type) + "", Charset
							.forName(HTTP.UTF_8)));

			String postUrl = ServerUrlConstants.getUploadPictureUrl();
			LogUtil.d(LOG_TAG, "post url " + postUrl);
			HttpPost postRequest = new HttpPost(postUrl);

			String authorization = encodeAccountAndPassword();
			postRequest.setHeader("Authorization", "Basic " + authorization);

			postRequest.setEntity(reqEntity);
			HttpResponse response = new DefaultHttpClient().execute(
					postRequest);

			int responseCode = response.getStatusLine().getStatusCode();

			if (responseCode == 200) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent(), "UTF-8"));
				String sResponse;
				StringBuilder s = new StringBuilder();
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				String rtnJsonStr = s.toString();
				LogUtil.d(LOG_TAG, "rtn json " + rtnJsonStr);
				rtnJson = new JSONObject(rtnJsonStr);
				// Both URLs are resolved before any file is written, so a reply that lacks either
				// key throws JSONException and leaves no local file behind.
				String msgPic = ConstantsUtil.getFileServerUrl(rtnJson
						.getString("picture"));
				String msgAvatar = ConstantsUtil.getFileServerUrl(rtnJson
						.getString("thumbnail"));
				BitmapUtil.saveToFile(avatarBitmap,
						DownloadMgr.urlToLocalPath(msgPic));

				// The thumbnail is written from the copy to the path mapped from the thumbnail
				// URL, apart from the picture file written just before.
				OutputStream os = new FileOutputStream(new File(
						DownloadMgr.urlToLocalPath(msgAvatar)));
				avatarBitmapSmall.compress(Bitmap.CompressFormat.JPEG,
						JPEG_THUMB_COMPRESS_QUALITY, os);
				os.flush();
				os.close();
			} else {
				throw new HttpStatusCodeException(responseCode);
			}
		} catch (HttpHostConnectException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (UnknownHostException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketTimeoutException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} catch (SocketException e) {
			LogUtil.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
			throw new NetworkConnectionException();
		} finally {
			if (avatarBitmapSmall != null) {
				avatarBitmapSmall.recycle();
			}
		}
		return rtnJson;
	}

	/**
	 * Returns true as soon as getActiveNetworkInfo yields any record, without looking at its
	 * connected state; a false result is what makes each request method throw
	 * NetworkConnectionException up front.
	 */
	public boolean isNetworkAvailable() {
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return null != networkInfo;
	}
}
