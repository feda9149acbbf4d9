/*
 * Platform variant whose payment goes through the Alipay SDK. pay turns a JSON order description
 * into a query URL for the game server, and buyAysn fetches the server's order string on a worker
 * thread and hands it to PayTask. Login, create and destroy do nothing here, so login never
 * reports to the LogListener.
 */
package platform;

import android.app.ProgressDialog;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import brinetec.http.HttpFactory;

import org.json.JSONObject;

public class PlatformGo2Play extends Platform {

	@Override
	public void create() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void login() {
	}

	@Override
	public void pay(String payInfo) {
		System.out.println("payInfo:" + payInfo);
		try {
			// notifyUrl, productName, amount and productId are read as strings, and serverId,
			// userId and userLv as ints. Bad JSON, a missing key or a wrong type goes to the
			// catch, and no request is made.
			JSONObject userInfo = new JSONObject(payInfo);
			String payUrl = new StringBuffer("http://")
					.append(userInfo.getString("notifyUrl"))// 服务器地址
					.append("/payalipay.php")
					.append("?subject=")
					.append(URLEncoder.encode(userInfo.getString("productName"), "utf-8"))
					// 商品名称
					.append("&total_fee=")
					.append(userInfo.getString("amount"))// 商品价格
					.append("&body=")
					.append(userInfo.getInt("serverId"))
					.append(",")
					.append(userInfo.getInt("userId")).append(",")
					.append(userInfo.getInt("userLv")).append(",")
					.append(userInfo.getString("productId")).toString();
			buyAysn(payUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void buyAysn(String payUrl) {
		System.out.println("url:" + payUrl);
		final String url = payUrl;
		final ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				try {
					URL mURL = new URL(HttpFactory.redirect(url));
					conn = (HttpURLConnection) mURL.openConnection();
					is = conn.getInputStream();
					int code = conn.getResponseCode();
					if (code != 200) {
						return;
					}
					byte[] buff = new byte[1024];
					int len = -1;
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					while ((len = is.read(buff)) != -1) {
						output.write(buff, 0, len);
					}
					// The whole body, read in 1024-byte chunks and decoded as UTF-8, goes to
					// PayTask unchanged. The result PayTask returns is only logged.
					String orderInfo = new String(output.toByteArray(), "UTF-8");
					output.close();
					Log.d("", "orderInfo:" + orderInfo);

					PayTask alipay = new PayTask(mContext);
					String result = alipay.pay(orderInfo, true);
					Log.d("", "result:" + result);
				} catch (Exception e) {

					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
					// Posted to the UI thread because the dialog may only be touched there. Since
					// it sits in finally, it also runs after the non-200 early return or an
					// exception.
					mContext.runOnUiThread(new Runnable() {

						public void run() {
							progressDialog.dismiss();
						}
					});
				}
			}
		}).start();
	}
}
