/*
 * Hosts an authorization web page: onCreate reads the url extra, checks it with
 * com.alipay.sdk.util.i.b and loads it in a JavaScript-enabled WebView built in code, finishing at
 * once if the extras or URL fail. The inner WebViewClient a decides every navigation: quit URLs
 * set p.a and end the activity, app-launch URLs go to an installed package after a signature
 * check, and other URLs load in place. Every finish notifies the AuthTask.a_3 lock, so a thread
 * waiting on it wakes when the activity ends. Page start creates the widget in b and posts f after
 * 30 seconds; page finish releases the widget and cancels f.
 */
package com.alipay.sdk.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.regex.Pattern;

@SuppressLint({"DefaultLocale"})
public class H5AuthActivity
  extends Activity
{
  private WebView a_3;
  // Created on first use by b() and set back to null by c() or when its a() call throws.
  com.alipay.sdk.widget.a b;
  private Handler c;
  // lets the next SSL error proceed once
  boolean d;
  // set once a page failed to load
  private boolean e;
  // removeCallbacks drops every pending post of f, so one page finish cancels the posts of several
  // page starts.
  private Runnable f = new d(this);

  @Override
  @SuppressLint({"SetJavaScriptEnabled"})
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Bundle localBundle;
    String str = null;
    try
    {
      // Any exception while reading the extras finishes the activity before a view is built.
      localBundle = getIntent().getExtras();
      if (localBundle != null)
        str = localBundle.getString("url");
    }
    catch (Exception localException1)
    {
      finish();
      return;
    }
    // Missing extras or a URL that i.b rejects also finish the activity without setting p.a.
    if (localBundle == null)
    {
      finish();
      return;
    }
    if (!com.alipay.sdk.util.i.b(str))
    {
      finish();
      return;
    }
    // 1 is FEATURE_NO_TITLE; window features must be requested before setContentView, which this
    // order keeps.
    super.requestWindowFeature(1);
    this.c = new Handler(getMainLooper());
    LinearLayout localLinearLayout = new LinearLayout(getApplicationContext());
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -1);
    localLinearLayout.setOrientation(1);
    setContentView(localLinearLayout, localLayoutParams1);
    this.a_3 = new WebView(getApplicationContext());
    localLayoutParams1.weight = 1.0F;
    this.a_3.setVisibility(0);
    localLinearLayout.addView(this.a_3, localLayoutParams1);
    WebSettings localWebSettings = this.a_3.getSettings();
    localWebSettings.setUserAgentString(localWebSettings.getUserAgentString() + com.alipay.sdk.util.i.c(getApplicationContext()));
    localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    localWebSettings.setSupportMultipleWindows(true);
    localWebSettings.setJavaScriptEnabled(true);
    localWebSettings.setSavePassword(false);
    localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    localWebSettings.setMinimumFontSize(localWebSettings.getMinimumFontSize() + 8);
    localWebSettings.setAllowFileAccess(false);
    localWebSettings.setTextSize(WebSettings.TextSize.NORMAL);
    this.a_3.setVerticalScrollbarOverlay(true);
    this.a_3.setWebViewClient(new a());
    this.a_3.setDownloadListener(new b(this));
    this.a_3.loadUrl(str);
    // This replaces the listener set before loadUrl, so c is the download listener left in place.
    this.a_3.setDownloadListener(new c(this));
    if (Build.VERSION.SDK_INT >= 7)
    {
      try
      {
        Method localMethod1 = this.a_3.getSettings().getClass().getMethod("setDomStorageEnabled", new Class[] { Boolean.TYPE });
        if (localMethod1 != null)
          localMethod1.invoke(this.a_3.getSettings(), new Object[] { Boolean.valueOf(true) });
      }
      catch (Exception localException2)
      {
      }
    }
    try
    {
      // Any throwable here, including a missing method on older platforms, sends control to the
      // fallback below, which removes the same three names.
      this.a_3.removeJavascriptInterface("searchBoxJavaBridge_");
      this.a_3.removeJavascriptInterface("accessibility");
      this.a_3.removeJavascriptInterface("accessibilityTraversal");
    }
    catch (Throwable localThrowable1)
    {
      // fall back to reflection where the direct call is not available
      try
      {
        Method localMethod2 = this.a_3.getClass().getMethod("removeJavascriptInterface", new Class[] { String.class });
        if (localMethod2 != null)
        {
          localMethod2.invoke(this.a_3, new Object[] { "searchBoxJavaBridge_" });
          localMethod2.invoke(this.a_3, new Object[] { "accessibility" });
          localMethod2.invoke(this.a_3, new Object[] { "accessibilityTraversal" });
        }
      }
      catch (Throwable localThrowable2)
      {
      }
    }
    // From API 19 the cache mode becomes 1, LOAD_CACHE_ELSE_NETWORK, after loadUrl has already
    // been issued.
    if (Build.VERSION.SDK_INT >= 19)
      this.a_3.getSettings().setCacheMode(1);
  }

  @Override
  public void onBackPressed()
  {
    // With history, back finishes only after a load error, setting p.a from q.NETWORK_ERROR, and
    // is otherwise ignored; with no history, p.a comes from p.a() and the activity finishes.
    if (this.a_3.canGoBack())
    {
      if (this.e)
      {
        q localq = q.a(q.NETWORK_ERROR.a());
        p.a = p.a(localq.a(), localq.b(), "");
        finish();
      }
    }
    else
    {
      p.a = p.a();
      finish();
    }
  }

  @Override
  public void finish()
  {
    // wake up whoever waits on AuthTask's lock
    Object lock = AuthTask.a_3;
    synchronized (lock)
    {
      try
      {
        // notify wakes at most one waiter and is called while holding the lock, as Object.notify
        // requires.
        lock.notify();
      }
      catch (Exception localException)
      {
      }
    }
    // The waiter is notified before super.finish runs, so it may resume while the activity is
    // still finishing.
    super.finish();
  }

  private static void a()
  {
    Object lock = AuthTask.a_3;
    synchronized (lock)
    {
      try
      {
        lock.notify();
      }
      catch (Exception localException)
      {
      }
    }
  }

  // If a() throws, b is cleared so the next page start builds a new widget.
  private void b()
  {
    if (this.b == null)
      this.b = new com.alipay.sdk.widget.a(this, "正在加载");
    try
    {
      this.b.a();
    }
    catch (Exception localException)
    {
      this.b = null;
    }
  }

  private void c()
  {
    if (this.b != null)
      this.b.b();
    this.b = null;
  }

  @Override
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.a_3 != null)
    {
      this.a_3.removeAllViews();
      try
      {
        this.a_3.destroy();
      }
      catch (Throwable localThrowable)
      {
      }
      this.a_3 = null;
    }
  }

  final class a extends WebViewClient
  {
    private a()
    {
    }

    @Override
    public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
    {
      H5AuthActivity.this.e = true;
      super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
    }

    @Override
    public final void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError)
    {
      com.alipay.sdk.app.statistic.a.a("net", "SSLAUTHError", "证书错误");
      if (H5AuthActivity.this.d)
      {
        paramSslErrorHandler.proceed();
        H5AuthActivity.this.d = false;
      }
      else
      {
        // The handler is passed to runnable e, run on the UI thread, to decide the error.
        H5AuthActivity.this.runOnUiThread(new e(this, paramSslErrorHandler));
      }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
    {
      // Returns true in every case, so the WebView never navigates on its own; an empty URL is
      // simply dropped.
      if (!TextUtils.isEmpty(paramString))
      {
        // Both launch prefixes are compared in lower case, so they match in any letter case.
        if ((!paramString.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase())) && (!paramString.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase())))
        {
          if ((!TextUtils.equals(paramString, "sdklite://h5quit")) && (!TextUtils.equals(paramString, "http://m.alipay.com/?action=h5quit")))
          {
            if (paramString.startsWith("sdklite://h5quit?result="))
            {
              // the quit URL carries the result and the end code
              try
              {
                // 24 is the length of the result prefix and 10 that of "&end_code=": for a URL
                // ending "result=abc&end_code=42", str1 is "abc&end_code=42" and k is 42.
                String str1 = paramString.substring(paramString.indexOf("sdklite://h5quit?result=") + 24);
                // A non-numeric end code makes parseInt throw, and the catch sets p.a from p.b().
                int k = Integer.parseInt(str1.substring(str1.lastIndexOf("&end_code=") + 10));
                if (k == q.SUCCEEDED.a())
                {
                  // On success the whole URL is decoded and the text between the prefix and the
                  // last end code kept, so escaped characters in it are restored.
                  String str2 = URLDecoder.decode(paramString);
                  String str3 = str2.substring(str2.indexOf("sdklite://h5quit?result=") + 24, str2.lastIndexOf("&end_code="));
                  q localq = q.a(k);
                  p.a = p.a(localq.a(), localq.b(), str3);
                }
                else
                {
                  // Any other end code is reported as q.FAILED with an empty string, not as the
                  // code received.
                  q localq = q.a(q.FAILED.a());
                  p.a = p.a(localq.a(), localq.b(), "");
                }
              }
              catch (Exception localException)
              {
                p.a = p.b();
              }
              h localh = new h(this);
              H5AuthActivity.this.runOnUiThread(localh);
            }
            else
            {
              paramWebView.loadUrl(paramString);
            }
          }
          else
          {
            p.a = p.a();
            H5AuthActivity.this.finish();
          }
        }
        else
        {
          // Any throwable from the lookup or the launch, such as no activity for the intent, is
          // caught and ignored.
          try
          {
            // If the package looked up is not installed, the result is null and the URL is
            // dropped.
            com.alipay.sdk.util.i.a localAppInfo = com.alipay.sdk.util.i.a(H5AuthActivity.this, "com.eg.android.AlipayGphone");
            if (localAppInfo != null)
            {
              // only hand the URL to the Alipay app when its signature matches
              String str4 = com.alipay.sdk.util.i.a(localAppInfo.a);
              // The launch goes ahead when the signature is null or equals the constant; any other
              // value is logged and skipped.
              if ((str4 != null) && (!TextUtils.equals(str4, "b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649")))
              {
                com.alipay.sdk.app.statistic.a.a("biz", "ClientSignError", str4);
              }
              else
              {
                // This test is case-sensitive, so an intent URL in other letter case is launched
                // unchanged.
                String str5 = paramString.startsWith("intent://platformapi/startapp")
                    ? paramString.replaceFirst(Pattern.quote("intent://platformapi/startapp?"), "alipays://platformapi/startApp?")
                    : paramString;
                Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(str5));
                H5AuthActivity.this.startActivity(localIntent);
              }
            }
          }
          catch (Throwable localThrowable)
          {
          }
        }
      }
      return true;
    }

    @Override
    public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
    {
      H5AuthActivity.this.b();
      // Each start posts f again; a start with no matching finish leaves f to run after 30
      // seconds.
      H5AuthActivity.this.c.postDelayed(H5AuthActivity.this.f, 30000L);
      super.onPageStarted(paramWebView, paramString, paramBitmap);
    }

    @Override
    public final void onPageFinished(WebView paramWebView, String paramString)
    {
      H5AuthActivity.this.c();
      H5AuthActivity.this.c.removeCallbacks(H5AuthActivity.this.f);
    }
  }
}
