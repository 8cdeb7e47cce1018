/*
 * Holds one queued request's URL, HTTP method, body, event type and retry count in final fields
 * set by the constructor. Of these, only the URL is read back, through getUrl.
 */
package app.ads;

import com.unity3d.ads.android.webapp.UnityAdsWebData;

/**
 * One request for the ad web data's queue.
 */
public final class WebRequest
{
  private final UnityAdsWebData webData;
  private final String url;
  private final String method;
  private final String body;
  private final EventType requestType;
  private final int retryCount;

  public WebRequest(UnityAdsWebData webData, String url, String method, String body, EventType requestType, int retryCount)
  {
    this.webData = webData;
    this.url = url;
    this.method = method;
    this.body = body;
    this.requestType = requestType;
    this.retryCount = retryCount;
  }

  public final String getUrl()
  {
    return url;
  }
}
