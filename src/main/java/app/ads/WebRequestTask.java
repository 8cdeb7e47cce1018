/*
 * Runnable that builds a web request from its stored fields and logs its URL. It queues the
 * request on the web data only while the retry count is at most 5. It then asks the web data to
 * send its next queued request.
 */
package app.ads;

import com.unity3d.ads.android.UnityAdsDeviceLog;
import com.unity3d.ads.android.webapp.UnityAdsWebData;

public final class WebRequestTask implements Runnable
{
  private UnityAdsWebData webData = null;
  private String url = null;
  private String method = null;
  private String body = null;
  private EventType requestType = null;
  private int retryCount = 0;

  public WebRequestTask(UnityAdsWebData webData, String url, String method, String body, EventType requestType, int retryCount)
  {
    this.webData = webData;
    this.url = url;
    this.method = method;
    this.body = body;
    this.requestType = requestType;
    this.retryCount = retryCount;
  }

  @Override
  public final void run()
  {
    WebRequest request;
    request = new WebRequest(webData, url, method, body, requestType, retryCount);
    //logs url
    UnityAdsDeviceLog.debug("URL: " + request.getUrl());
    // With a retryCount of 6 or more, this request is dropped, but sendNextRequest still runs for
    // whatever is already queued.
    if (retryCount <= 5)
      UnityAdsWebData.queueRequest(webData, request);

    UnityAdsWebData.sendNextRequest(webData);
  }
}
