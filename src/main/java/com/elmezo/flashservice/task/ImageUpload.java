/*
 * Uploads one image's bytes as a multipart POST to the common/image "upload" endpoint (v1.0.1) and
 * hands the parsed ImageUploadResult to the caller's listener. exec starts an UploadImageTask, an
 * AbstractTask whose doExecute runs uploadImage. That task reports to uploadImageInnerListener,
 * which shows and dismisses a progress dialog around the call and forwards start and completion to
 * uploadListener. uploadImage builds the request, adds headers from HeaderSetHelper, sends it over
 * plain http, reads the whole reply and parses it with Gson.
 */
package com.elmezo.flashservice.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.utils.CameraTools;
import com.draronia.ablib.utils.UIUtils;
import com.google.gson.Gson;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.common.task.AbstractTask;
import com.elmezo.flashservice.modle.ImageUploadResult;
import com.elmezo.flashservice.net.HeaderSetHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

public class ImageUpload {
	/**
	 * Final, so every call to exec uploads these same bytes.
	 */
	private final byte[] data;

	/**
	 * Assigned in onTaskStart and dismissed in onTaskComplete. It stays null when no dialog was
	 * shown.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Read when the task starts. When it is false, or context is null, no dialog appears and only
	 * uploadListener is notified.
	 */
	public boolean isUseCommonProgressDialog = true;

	private Context context;

	private TaskListener<ImageUploadResult> uploadListener;

	public ImageUpload(Context ctx, TaskListener<ImageUploadResult> uploadListener, byte[] data) {
		this.context = ctx;
		this.uploadListener = uploadListener;
		this.data = data;
	}

	/**
	 * The inner listener reads this field each time an event arrives, so a replacement also
	 * reaches an upload that has already started.
	 */
	public void setUploadListener(TaskListener<ImageUploadResult> uploadListener) {
		this.uploadListener = uploadListener;
	}

	public void exec() {
		new UploadImageTask(uploadImageInnerListener, data).execute();
	}

	/**
	 * Blocks on the network and throws IOException on a connection or read failure. The status
	 * code is logged but not checked, so any reply body goes to the parser.
	 */
	private ImageUploadResult uploadImage(byte[] data) throws IOException {

		String url = com.elmezo.flashservice.util.Utils.getPath("common/image", "v1.0.1", "upload");

		RequestBuilder requestBuilder = RequestBuilder.post();
		requestBuilder.setUri(url);
		setHeader(requestBuilder);

		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		// With null data the request still goes out, carrying only the m part.
		if (data != null) {
			// Sent under the part name "file" with the fixed file name upload.jpg.
			builder.addPart("file", new ByteArrayBody(data, "upload.jpg"));
		}

		builder.addPart("m", new StringBody("uploadPic"));

		requestBuilder.setEntity(builder.build());

		// Timeouts are in milliseconds: 7 s to connect, 7 s to obtain a connection, and 20 s of
		// socket inactivity while reading.
		RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(7000).setConnectionRequestTimeout(7000)
				.setSocketTimeout(20000).build();

		requestBuilder.setConfig(requestConfig);

		// Plain http only: the default SSL factory clashes with the org.apache.http classes Android carries.
		CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
				.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
		CloseableHttpResponse httpResponse = client.execute(requestBuilder.build());
		int code = httpResponse.getStatusLine().getStatusCode();

		InputStream is = httpResponse.getEntity().getContent();

		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		StringBuilder sb = new StringBuilder();
		String line;
		// readLine strips line breaks, so a multi-line reply is joined into one string. This does
		// not affect the JSON structure.
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		is.close();

		String resultStr = sb.toString();

		Log.d("Imageupload", "response code = " + code + "\n content = " + resultStr);

		return parser(resultStr);
	}

	/**
	 * Gson returns null for an empty body and throws JsonSyntaxException for text that is not
	 * valid JSON. That exception propagates out of doExecute.
	 */
	private ImageUploadResult parser(String resultStr) {
		return new Gson().fromJson(resultStr, ImageUploadResult.class);
	}

	/**
	 * Lets HeaderSetHelper fill a map, then copies each entry onto the request as a header.
	 */
	private void setHeader(RequestBuilder requestBuilder) {
		HashMap<String, String> headers = new HashMap<String, String>();
		HeaderSetHelper.getInstance().setHeader(headers, "");
		Set<String> keys = headers.keySet();
		for (String key : keys) {
			requestBuilder.addHeader(key, headers.get(key));
		}
	}

	/**
	 * Non-static so that doExecute can call the outer uploadImage. It keeps its own reference to
	 * the bytes passed in by exec.
	 */
	private class UploadImageTask extends AbstractTask<ImageUploadResult> {

		private final byte[] imageData;

		public UploadImageTask(TaskListener<ImageUploadResult> listener, byte[] imageData) {
			super(listener);
			this.imageData = imageData;
		}

		@Override
		protected ImageUploadResult doExecute() throws Exception {
			return uploadImage(imageData);
		}

	}

	/**
	 * Wraps the caller's listener so that the dialog is managed here. It passes uploadListener,
	 * not the listener argument it receives, on to the caller.
	 */
	private TaskListener<ImageUploadResult> uploadImageInnerListener = new TaskListener<ImageUploadResult>() {

		@Override
		public void onTaskStart(TaskListener<ImageUploadResult> listener) {
			if (isUseCommonProgressDialog) {
				if (context != null) {
					progressDialog = UIUtils.showProgressDialog(context, "上传", "上传图片", null);
				}
			}

			if (uploadListener != null) {
				uploadListener.onTaskStart(uploadListener);
			}

		}

		@Override
		public void onTaskComplete(TaskListener<ImageUploadResult> listener, ImageUploadResult result, Exception e) {
			// Dismissed before forwarding, so the dialog closes after both success and failure.
			UIUtils.dismissProgressDialog(progressDialog);

			if (uploadListener != null) {
				uploadListener.onTaskComplete(uploadListener, result, e);
			}

		}

	};

	private void p(String s) {
		Log.d("ImageUpload", s);

	}

	private static TaskListener<ImageUploadResult> testListener = new TaskListener<ImageUploadResult>() {

		@Override
		public void onTaskStart(TaskListener<ImageUploadResult> listener) {

		}

		@Override
		public void onTaskComplete(TaskListener<ImageUploadResult> listener, ImageUploadResult result, Exception e) {
			if (e != null) {
				System.out.println(e.toString());
			}
			if (result != null) {
				System.out.println(result.toString());
			}

		}
	};

	/**
	 * Manual check: uploads the launcher icon's bytes with a null context, so no dialog is shown,
	 * and prints the error or the result to standard output.
	 */
	public static void test(Context context) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		byte[] testData = CameraTools.bitMapToBytes(bitmap);
		new ImageUpload(null, testListener, testData).exec();
	}

}
