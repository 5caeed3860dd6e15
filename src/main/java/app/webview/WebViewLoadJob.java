/*
 * Coroutine body that prepares a web view container's content and loads it, or reports why it
 * cannot. It builds a file base URL from the storage base directory and rejects an empty template.
 * It then calls loadContent or routes the error to either the ad controller or the presenter's
 * listener. A null container makes the ErrorListener receive PENDING_IMPRESSION_ERROR for the
 * request. invoke builds a fresh copy through j and runs it at once, so each call starts from the
 * captured fields.
 */
package app.webview;

import java.io.File;

import errors.ViewError;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class WebViewLoadJob extends SuspendLambda implements Function2 {
  public final WebViewContainer container;
  public final ErrorListener handler;
  public final ContentRequest request;

  public WebViewLoadJob(WebViewContainer container, ErrorListener handler, ContentRequest request, Continuation completion) {
    super(2, completion);
    this.container = container;
    this.handler = handler;
    this.request = request;
  }

  @Override
  public final Object invoke(Object receiver, Object continuation) {
    return ((WebViewLoadJob)this.j(((Continuation)continuation), ((CoroutineScope)receiver))).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Continuation j(Continuation completion, Object value) {
    return new WebViewLoadJob(this.container, this.handler, this.request, completion);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    // Rethrows if the coroutine was resumed with a failure result.
    ResultKt.throwOnFailure(result);
    Unit loadResult = null;
    WebViewContainer container = this.container;
    if(container != null) {
      // loadState is set to 1 before any check, so it stays set on the error paths too.
      container.loadState = 1;
      WebViewSession session = container.session;
      WebViewConfig config = session.config;
      File storagePath = (File) config.storage.directories.baseDir;
      ViewError errorCode = null;
      if(storagePath == null) {
        LogHelper.logWarning("CBViewProtocol", "External Storage path is unavailable or media not mounted");
        errorCode = ViewError.ERROR_LOADING_WEB_VIEW;
      } else {
        config.baseUrl = "file://" + storagePath.getAbsolutePath() + "/";
        // A null template passes this check; only an empty string is rejected.
        if(config.template != null && config.template.length() == 0) {
          LogHelper.logWarning("CBViewProtocol", "Empty template being passed in the response");
          errorCode = ViewError.ERROR_DISPLAYING_VIEW;
        }
      }
      if(errorCode == null) {
        container.loadContent();
        loadResult = Unit.INSTANCE;
      } else {
        AdController impressionHelper = container.adController;
        // While the ad is showing, the presenter's listener gets onFailure; otherwise the
        // controller reports the specific error code.
        if(impressionHelper.isShowing()) {
          session.presenter.listener.onFailure();
          loadResult = Unit.INSTANCE;
        } else {
          impressionHelper.reportError(errorCode);
          loadResult = Unit.INSTANCE;
        }
      }
    }
    // loadResult stays null only when container was null, because every branch inside the
    // container block sets it.
    if(loadResult == null) {
      this.handler.onError(this.request, ViewError.PENDING_IMPRESSION_ERROR);
    }
    return Unit.INSTANCE;
  }
}
