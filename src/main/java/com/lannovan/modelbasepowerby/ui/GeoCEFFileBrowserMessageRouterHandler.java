/*
 * Handles queries sent from a page in an embedded Chromium browser. A selection event is parsed
 * into a list of item details, which is kept in a field and announced to a registered listener;
 * callers then read it through GetSelectedObjects. A search_ready event makes the handler build
 * two JSON messages with createJsonDataToInject, using a search precondition chosen by the button
 * string given at construction. The first message is injected at once and the second after a delay
 * on a daemon thread. Any other query is declined by returning false.
 */
package com.lannovan.modelbasepowerby.ui;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;

public class GeoCEFFileBrowserMessageRouterHandler extends CefMessageRouterHandlerAdapter {

    /**
     * Picks the precondition injected on search_ready. The empty default, or any string matching
     * no switch case, injects nothing, yet the query is still reported as handled.
     */
    private String whichButton = "";
    private ActionListener listener_;
    /**
     * Shared across queries; onQuery sets its single-value-as-array option again on every
     * selection event.
     */
    private ObjectMapper mapper = new JsonMapper();
    /**
     * Cleared before each parse and then replaced by the parsed list, so a parse that fails leaves
     * it empty rather than holding the previous selection.
     */
    private List<String> selectedObjectInfoList = new ArrayList<String>();

    public GeoCEFFileBrowserMessageRouterHandler() {

    }

    /**
     * A null argument keeps the empty default, which makes search_ready a no-op.
     */
    public GeoCEFFileBrowserMessageRouterHandler(String whichButton) {
        if (null != whichButton) {
            this.whichButton = whichButton;
        }
    }

    /**
     * The listener is called synchronously inside onQuery, after the new selection has been
     * stored, so it can read GetSelectedObjects at once.
     */
    public void SetSelectionChangedListener(ActionListener listener) {
        listener_ = listener;
    }

    /**
     * Returns true for selection and search_ready requests even when parsing fails or no button
     * case matches; false lets the router offer the query to other handlers. Selection must be the
     * exact leading text with no whitespace, while search_ready may appear anywhere in the
     * request.
     */
    @Override
    public boolean onQuery(CefBrowser browser, CefFrame frame, long query_id, String request, boolean persistent,
            CefQueryCallback callback) {
        boolean retValue = true;
        Messager.debug("**In GeoCEFFileBrowserMessageRouterHandler:onQuery**" + request);
        String select = "{\"event\":\"selection\"";

        if (request.startsWith(select)) {
            try {
                selectedObjectInfoList.clear();
                // Lets a lone JSON value bind to a list field, for example "a" becomes a
                // one-element list.
                mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                GeoCEFRequest selectedObject = mapper.readValue(request, GeoCEFRequest.class);
                selectedObjectInfoList = selectedObject.getSelectedItemDetails();

                if (listener_ != null) {
                    //notify 'selection changed' event
                    listener_.actionPerformed(new ActionEvent(this, 1001, "selection changed"));
                }
            } catch (Exception ex) {
                // Only logged; the list stays cleared and the listener is not notified.
                Messager.debug(ex);
            }
        } else if (request.contains("{\"event\":\"search_ready\"")) {
            String json1 = "";
            String json2 = "";
            switch (whichButton) {
                case "lockedByMe":
                        // Matches Document or VPMReference items reserved by the current user's
                        // full name and either last modified by that user or with that user
                        // responsible. The name is placed inside the quoted values three times
                        // as-is.
                        String precondLock = "(( flattenedtaxonomies:\"types/Document\" OR flattenedtaxonomies:\"types/VPMReference\" ) AND [ds6w:reservedBy]:\"" + GeoCefBrowserServices.getUserFullName() + "\") AND (([ds6w:lastModifiedBy]:\"" + GeoCefBrowserServices.getUserFullName() + "\") OR ([ds6w:responsible]:\"" + GeoCefBrowserServices.getUserFullName() + "\"))";
                        String titleLock = "LANNOVAN: Locked By Me";
                        json1 = createJsonDataToInject("RegisterContext", precondLock, titleLock);
                        json2 = createJsonDataToInject("InContextSearch", precondLock, titleLock);
                        // RegisterContext is always injected before InContextSearch, with the same
                        // precondition and title, and the two are separated by a delay on a
                        // background thread. If the delay is interrupted, the search message is
                        // never sent.
                        GeoCefBrowserServices.getInstance().injectReceiveString(json1, browser);
                        injectAfterDelay(json2, browser, 5);
                    break;

                case "myContent":
                        // Uses the UserName field, not the full name, and excludes Person items;
                        // the search follows after 3 seconds rather than 5.
                        String precondMyContent = "(owner:" + GeoCefBrowserServices.UserName + " OR username:" + GeoCefBrowserServices.UserName + ") AND NOT (flattenedtaxonomies:(\"types/Person\"))";
                        String titleMyContent = "LANNOVAN: My Content";
                        json1 = createJsonDataToInject("RegisterContext", precondMyContent, titleMyContent);
                        json2 = createJsonDataToInject("InContextSearch", precondMyContent, titleMyContent);
                        GeoCefBrowserServices.getInstance().injectReceiveString(json1, browser);
                        injectAfterDelay(json2, browser, 3);
                    break;

                case "csrSearch":
                        // Filters only by the coordinate reference system type, with no user
                        // restriction.
                        String filterCRS = "(flattenedtaxonomies:(\"types/GeolocationCoordinateReferenceSystem\"))";
                        String titleCRS = "LANNOVAN: CRS file Search";
                        json1 = createJsonDataToInject("RegisterContext", filterCRS, titleCRS);
                        json2 = createJsonDataToInject("InContextSearch", filterCRS, titleCRS);
                        GeoCefBrowserServices.getInstance().injectReceiveString(json1, browser);
                        injectAfterDelay(json2, browser, 3);
                    break;
            }
        } else {
            retValue = false;
        }

        return retValue;
    }

    public List<String> GetSelectedObjects() {
        return selectedObjectInfoList;
    }

    /**
     * Returns immediately. Because the thread is a daemon, a JVM that exits before the delay ends
     * drops the message. An interrupt is logged and the message is skipped.
     */
    private void injectAfterDelay(final String json, final CefBrowser browser, final long seconds) {
        Thread t = new Thread(() -> {
            try {
                TimeUnit.SECONDS.sleep(seconds);
                GeoCefBrowserServices.getInstance().injectReceiveString(json, browser);
            } catch (InterruptedException ex) {
                Logger.getLogger(GeoCEFFileBrowserMessageRouterHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * Builds {"content":{...},"event":context,"version":"1.0"}, where content holds the UI
     * options, type filters, precondition, title and a tenant read afresh on each call. If a step
     * throws, the partly filled node is still serialised and returned.
     */
    private String createJsonDataToInject(String context, String precond, String title) {
        ObjectMapper objmapper = new ObjectMapper();
        ObjectNode searchNode = objmapper.createObjectNode();
        ObjectNode contentNode = searchNode.putObject("content");
        ObjectNode UXOptions = contentNode.putObject("UXOptions");
        ObjectNode globalToolbarActions = UXOptions.putObject("globalToolbarActions");
        ObjectNode advancedSearch = contentNode.putObject("advanced_search");
        ObjectNode uri1 = objmapper.createObjectNode();
        ObjectNode uri2 = objmapper.createObjectNode();
        ArrayNode typeArrayNode = objmapper.createArrayNode();
        ArrayNode typeArrayNode1 = objmapper.createArrayNode();
        ArrayNode sourcenode = objmapper.createArrayNode();
        String tenant = GeoCefBrowserServices.getInstance().getTenant();

        try {
            // Re-setting content and UXOptions puts back the same nodes under the same keys, so
            // neither the structure nor the key order set by putObject changes.
            searchNode.set("content", contentNode);
            contentNode.set("UXOptions", UXOptions);
            UXOptions.put("dnD", true);
            globalToolbarActions.put("export", false);
            globalToolbarActions.put("preview", false);
            globalToolbarActions.put("print", false);
            globalToolbarActions.put("saveAsFavorite", true);
            UXOptions.put("lastIndexationTime", true);
            UXOptions.put("localActions", false);
            UXOptions.put("searchRecentContent", true);
            UXOptions.put("dblClk", true);
            uri1.put("uri", "ds6wg:Document");
            uri2.put("uri", "ds6wg:VPMReference");
            // The advanced search restricts ds6w:type to two URIs, while recent_search below lists
            // three plain type names.
            typeArrayNode.addAll(Arrays.asList(uri1, uri2));
            sourcenode.add("3dspace");
            typeArrayNode1.add("Document");
            typeArrayNode1.add("VPMReference");
            typeArrayNode1.add("XCADNonPSBaseRepReference");
            advancedSearch.set("ds6w:type", typeArrayNode);
            advancedSearch.put("showSource", false);
            contentNode.put("default_with_precond", true);
            contentNode.put("multiSel", false);
            contentNode.put("mode", "default");
            contentNode.put("precond", precond);
            contentNode.set("recent_search", typeArrayNode1);
            contentNode.put("show_precond", false);
            contentNode.set("source", sourcenode);
            contentNode.put("tenant", tenant);
            contentNode.put("widget_id", "solidworks");
            contentNode.put("title", title);
            contentNode.put("default_search_criteria", "");
            searchNode.put("event", context);
            searchNode.put("version", "1.0");

        } catch (Exception e) {
            Messager.debug(e);
        }
        // Serialises as compact JSON, ready for injectReceiveString.
        return searchNode.toString();
    }
}
