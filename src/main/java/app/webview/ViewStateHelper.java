/*
 * A multi-purpose helper whose behaviour is picked by the integer type fixed at construction, with
 * an untyped state field whose meaning depends on how it was built. A type-3 helper owns a two-int
 * buffer that getViewInfo reuses for on-screen position, and parsePrivacyStandards yields a type-2
 * helper holding a set of privacy standard names. As a RequestCallback, a failed request's events
 * are written into the EventCache held in state. traverseViewTree hands views to a TreeWalker,
 * either the children of one ViewGroup or, for type 1, the visible root views of tracked ad
 * sessions sorted by z. Callers must pair each type with the state its methods cast to.
 */
package app.webview;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import enums.EnumUnboxing;
import errors.RequestError;
import logutil.StringHelper;

public final class ViewStateHelper implements RequestCallback {
  public final int type;
  public Object state;
  
  

  /**
   * Only type 3 pre-allocates state, as a two-element array that getViewInfo fills with x and y;
   * every other type leaves state null until it is assigned.
   */
  public ViewStateHelper(int type) {
    this.type = type;
    switch(type) {
      case 3:
        this.state = new int[2];
        break;
    }
  }

  /**
   * Builds a type-2 helper whose state is a set of privacy standard names. The defaults
   * us_privacy, coppa and lgpd are always added first, then every string from the privacyStandards
   * array; duplicates collapse in the HashSet. A missing key keeps just the three defaults, and
   * ["gdpr"] gives the defaults plus gdpr. A JSONException thrown by getString propagates to the
   * caller.
   */
  public static ViewStateHelper parsePrivacyStandards(JSONObject jsonObj) throws JSONException {
    ViewStateHelper presetted = new ViewStateHelper(2);
    HashSet privacyStandards = new HashSet();
    privacyStandards.add("us_privacy");
    privacyStandards.add("coppa");
    privacyStandards.add("lgpd");
    JSONArray jsonPrivacyStandards = jsonObj.optJSONArray("privacyStandards");
    if(jsonPrivacyStandards != null) {
      int privacyStandardsLength = jsonPrivacyStandards.length();
      for(int i = 0; i < privacyStandardsLength; i++) {
        privacyStandards.add(jsonPrivacyStandards.getString(i));
      }
      // Checked after the loop, so a present but empty array overrides the defaults and leaves the
      // set empty, unlike a missing key.
      if(privacyStandardsLength == 0) {
        privacyStandards.clear();
      }
    }
    presetted.state = privacyStandards;
    return presetted;
  }

  /**
   * Nothing happens when a request is built; only the failure callback does work.
   */
  @Override
  public void onRequestBuilt(NetworkRequest request, JSONObject obj) {

  }

  /**
   * Type 1 ignores the view and returns an all-zero geometry plus a noOutputDevice flag. Every
   * other type returns the view's on-screen x and y with its width and height, or an all-zero
   * geometry when view is null; that branch needs state to be an int array of at least two
   * elements.
   */
  public JSONObject getViewInfo(View view) {
    switch(this.type) {
      case 1:
        JSONObject jsonNoOutputDeviceStatus = GeometryJson.create(0, 0, 0, 0);
        boolean hasOutputDevice = false;
        // Starts at 2 and is replaced by LogHelper.outputDeviceMode only when a UiModeManager
        // exists and reports a television mode type.
        int convertedOutputDeviceStatus = 2;
        if(LogHelper.uiModeManager != null){
          int currentModeType = LogHelper.uiModeManager.getCurrentModeType();
          if(currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            convertedOutputDeviceStatus = LogHelper.outputDeviceMode;
          }
        }
        // The status is mapped through OutputDeviceSwitchMap by its ordinal; only a mapped value
        // of 1 sets noOutputDevice to true, and any other value leaves it false.
        switch(OutputDeviceSwitchMap.ordinalMap[EnumUnboxing.ordinal(convertedOutputDeviceStatus)]) {
          case 1:
            hasOutputDevice = true;
            break;
        }
        try {
          jsonNoOutputDeviceStatus.put("noOutputDevice", hasOutputDevice);
        } catch (JSONException exception) {
          // A failed put is logged, and the object is still returned without the flag.
          LogHelper.logError("Error with setting output device status", exception);
        }
        return jsonNoOutputDeviceStatus;
      default:
        if(view == null) {
          return GeometryJson.create(0, 0, 0, 0);
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // Reuses the buffer held in state rather than allocating; getLocationOnScreen writes x
        // into index 0 and y into index 1.
        int[] tempLocationOnScreen = (int[])this.state;
        view.getLocationOnScreen(tempLocationOnScreen);
        return GeometryJson.create(tempLocationOnScreen[0], tempLocationOnScreen[1], width, height);
    }
  }
  
  /**
   * Logs the failure with the request id, which prints as null when the request is null. When the
   * request carries events, each event is stored in the EventCache preferences under event_name
   * followed by event_timestamp, with the event's JSON text as the value; an event named click
   * with timestamp 42 is stored under click42.
   */
  @Override
  public void onRequestFailed(NetworkRequest request, RequestError error) {
    String requestId = null;
    StringBuilder sbRequestMessage = new StringBuilder("Request ");
    if(request != null){
      requestId = request.id;
    }
    LogHelper.logDebug(NetworkLogTags.TAG, sbRequestMessage.append(requestId).append(" failed!").toString());
    if(request != null) {
      JSONArray eventArray = request.events;
      if(eventArray != null){
        EventCache callBackHelper = (EventCache)this.state;
        // Dereferences the helper outside the try block, so a null state throws
        // NullPointerException to the caller instead of being logged.
        callBackHelper.getClass();
        try{
          List reportJsonList = (ArrayList)LogHelper.toJsonObjectList(eventArray);
          Iterator reportJsonIt = reportJsonList.iterator();
          while(reportJsonIt.hasNext()) {
            JSONObject reportJson = (JSONObject)reportJsonIt.next();
            // apply() writes each entry asynchronously. An event missing either key throws inside
            // the try, which stops the remaining events and logs the error below.
            callBackHelper.preferences.edit().putString(reportJson.getString("event_name") + reportJson.getLong("event_timestamp"), reportJson.toString()).apply();
          }
        }catch(Exception e) {
          StringHelper.logFailure(e, "cacheEventToTrackingRequestBodyAndSave error ", EventStoreLogTags.TAG);
        }
      }
    }
  }
  

  /**
   * For type 1, the root views of all tracked ad sessions are visited with the helper held in
   * state. For every other type, only the direct children of rootVi are visited with this helper,
   * and nothing happens if rootVi is not a ViewGroup. The traverser is cast to TreeWalker
   * unconditionally, so it must be one.
   */
  public void traverseViewTree(View rootVi, JSONObject viewJSON, NodeVisitor traverser, boolean zEnumerationEnabled, boolean matchParent) {
    ArrayList sortedRootViews = null;
    Iterator sortedZIt = null;
    switch(this.type) {
      default:
        if(rootVi instanceof ViewGroup) {
          ViewGroup vgGroup = (ViewGroup)rootVi;
          // Children are grouped by getZ in a map keyed by boxed Float, and the groups are visited
          // in ascending z, keeping child order within equal z. For children with z 2, 0, 2 the
          // middle child is visited first, then the first and the third.
          if(zEnumerationEnabled) {
            HashMap viewListOfZCoordinates = new HashMap();
            for(int i = 0; i < vgGroup.getChildCount(); i++) {
              View viewChild = vgGroup.getChildAt(i);
              ArrayList subViewLevel = (ArrayList)viewListOfZCoordinates.get(viewChild.getZ());
              if(subViewLevel == null) {
                subViewLevel = new ArrayList();
                viewListOfZCoordinates.put(viewChild.getZ(), subViewLevel);
              }
              subViewLevel.add(viewChild);
            }
            List zCoordinateList = new ArrayList(viewListOfZCoordinates.keySet());
            Collections.sort(zCoordinateList);
            sortedZIt = zCoordinateList.iterator();
            while(sortedZIt.hasNext()) {
              float zCoord = (Float)sortedZIt.next();
              ArrayList subView = (ArrayList)viewListOfZCoordinates.get(zCoord);
              Iterator subViewIt = subView.iterator();
              while(subViewIt.hasNext()) {
                ((TreeWalker)traverser).visitNode((View)subViewIt.next(), this, viewJSON, matchParent);
              }
            }
          }
          else {
            // Without z enumeration, children are visited in index order.
            for(int j = 0; j < vgGroup.getChildCount(); j++) {
              ((TreeWalker)traverser).visitNode(vgGroup.getChildAt(j), this, viewJSON, matchParent);
            }
          }
        }
        return;
      case 1:
        sortedRootViews = new ArrayList();
        // A null registry instance leaves the list empty, so no roots are visited.
        AdSessionRegistry trackerHelper = AdSessionRegistry.instance;
        if(trackerHelper != null) {
          Collection generatedTrackerLists = Collections.unmodifiableCollection(trackerHelper.sessions);
          // The identity map acts as a set, so a root view shared by several sessions is added
          // only once; its capacity is twice the session count plus 3.
          IdentityHashMap rootElems = new IdentityHashMap((generatedTrackerLists.size()*2)+3);
          Iterator trackerIt = generatedTrackerLists.iterator();
          while(trackerIt.hasNext()) {
            AdSession trackerView = (AdSession)trackerIt.next();
            View elem = (View)trackerView.viewReference.get();
            // Only sessions whose view is still referenced, attached to a window and shown are
            // considered.
            if(elem != null && elem.isAttachedToWindow() && elem.isShown()) {
              View parent = elem;
              View elemRoot = null;
              // Views with a fully transparent ancestor are skipped.
              boolean addedViewToSortedList = true;
              // Walks up through the chain of View parents until a parent that is not a View. If
              // the view itself or any ancestor has alpha 0, the session is excluded.
              while(parent != null) {
                if(parent.getAlpha() == 0.0f) {
                  addedViewToSortedList = false;
                  break;
                }
                ViewParent currentParent = parent.getParent();
                if(currentParent instanceof View) {
                  parent = (View)currentParent;
                }
                else {
                  parent = null;
                }
              }
              if(addedViewToSortedList) {
                elemRoot = elem.getRootView();
                if(elemRoot != null) {
                  if(!rootElems.containsKey(elemRoot)) {
                    rootElems.put(elemRoot, elemRoot);
                    float elemRootZ = elemRoot.getZ();
                    // This is an insertion sort by z. Scanning back from the end past roots with
                    // greater z keeps the list ascending, and a new root lands after existing
                    // roots with equal z. Inserting z 1 into roots with z 0 and 2 gives 0, 1, 2.
                    int j = sortedRootViews.size();
                    while(j > 0 && ((View)sortedRootViews.get(j - 1)).getZ() > elemRootZ) {
                      j = j -1;
                    }
                    sortedRootViews.add(j, elemRoot);
                  }
                }
              }
            }
          }
        }
        Iterator rootViewsToTraverseIt = sortedRootViews.iterator();
        while(rootViewsToTraverseIt.hasNext()) {
          View rtvtraverse = (View)rootViewsToTraverseIt.next();
          // Roots are visited with the helper stored in state, not with this instance, so a type-1
          // helper needs a ViewStateHelper as its state.
          ViewStateHelper visibilityScanning = (ViewStateHelper)this.state;
          ((TreeWalker)traverser).visitNode(rtvtraverse, visibilityScanning, viewJSON, matchParent);

        }
        return;
    }
  }

  /**
   * Lets the caller set state directly, for example to the EventCache read by onRequestFailed or
   * to the ViewStateHelper read by type-1 traversal.
   */
  public ViewStateHelper(Object state,int type) {
    this.type = type;
    this.state = state;
  }
}
