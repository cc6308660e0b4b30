/*
 * Fetches the current tenant's collaborative spaces from the 3DSpace service and turns each
 * pairing of space, role and organization into a map from a display key to a security-context
 * string. The constructor reads the service base URL, tenant, default context and relative path
 * once. listAllCollaborativeSpaces then builds the request URL, resolves it through
 * GeoCEFGetServiceRedirectUrlAction and sends a GET. It buffers the whole body, optionally dumps
 * it to a timestamped JSON file, walks the collabspaces array, and hands the filled map to
 * GeoCefBrowserServices. Only IOExceptions are caught, and they are logged.
 */
package com.lannovan.modelbasepowerby.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFGetServiceRedirectUrlAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.response.GeoCEFCollabSpaceResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * API that lists all collaborative spaces of the current tenant.
 *
 */
public class GeoCEFListAllCollaborativeSpaces {

    private final Config config;
    private final String spaceURL;
    private final String credentials;
    private final String tenantID;
    private final String relativePath;
    /**
     * A backslash is appended so dump file names can be joined by plain concatenation.
     */
    private static final String XML_DUMP_PATH = MyCEFActions.getTempFolderLocation() + "\\";
    /**
     * Dumping is on only when this environment variable equals "true", ignoring case; when it is
     * unset the value is null and nothing is dumped.
     */
    private static final String DUMP_JSON_FILE = System.getenv("LANNOVAN_POWERBY_USE_XML_FILES");
    /**
     * Kept on the instance, so entries from an earlier call on the same object remain, and a
     * repeated key replaces its earlier value.
     */
    private final Map<String, String> resultMap = new HashMap<>();

    public GeoCEFListAllCollaborativeSpaces() {
        config = Config.getInstance();
        spaceURL = ClientManager.getSSIOption("PoweredByURL_3DSpace");
        tenantID = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
        relativePath = config.getProperty("POWERBY_CEF_LIST_COLLAB_SPACES");
        credentials = ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT");

    }

    /**
     * Fetches the list of collaborative spaces along with their roles and
     * organizations, and passes the resulting security contexts to the browser
     * services.
     *
     */
    public void listAllCollaborativeSpaces() {

        try {

            HttpURLConnection connection = null;
            // Plain concatenation with no separators, so any slashes must already be in the stored
            // base URL and relative path, with the tenant ID forming the last part.
            String serviceUrl = spaceURL + relativePath + tenantID;
            // The request is sent to the redirect URL returned for serviceUrl, not to serviceUrl
            // itself.
            String reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(serviceUrl).getRedirectUrl();
            URI uri = URI.create(reauthString);
            URL fcsTicketURL = uri.toURL();
            connection = (HttpURLConnection) fcsTicketURL.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("SecurityContext", credentials);
            connection.setRequestProperty("tenant", tenantID);
            // The request is sent here; a non-200 status is only logged. For error statuses
            // getInputStream below throws an IOException, which ends up in the outer catch.
            int codeResponse = connection.getResponseCode();
            if (codeResponse != 200) {
                Messager.debug("Failed to get list of collaborative spaces" +connection.getResponseMessage());
            }
            try (InputStream inputStream = connection.getInputStream();) {
                // The body is read fully into memory because it is parsed more than once below.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] data = new byte[4096];
                JsonMapper mapper = new JsonMapper();
                int bytesRead;
                while ((bytesRead = inputStream.read(data)) != -1) {
                    buffer.write(data, 0, bytesRead);
                }
                if (DUMP_JSON_FILE != null && DUMP_JSON_FILE.equalsIgnoreCase("true")) {
                    JsonNode node = mapper.readTree(buffer.toString());
                    File resFile = new File(XML_DUMP_PATH + MyCEFActions.getTimestamp() + "_GetListOfCollaborativeSpaces.json");
                    mapper.writeValue(resFile, node);

                }
                // Typed view of the same body; setCredentialsList is called on it only after the
                // map has been built and published.
                GeoCEFCollabSpaceResponse response1 = mapper.readValue(buffer.toString(), GeoCEFCollabSpaceResponse.class);

                ObjectMapper rootMapper = new ObjectMapper();
                JsonNode root = rootMapper.readTree(buffer.toString());
                JsonNode collabSpacesNode = root.get("collabspaces");

                // Each space needs title, name and couples; each couple needs role.nls, role.name
                // and organization.name. Example: title "Alpha", nls "Leader", role "Lead", org
                // "OrgA", name "SpaceA" gives key "Alpha . Leader" and value "Lead.OrgA.SpaceA".
                for (JsonNode collabspace : collabSpacesNode) {
                    String collabTitle = collabspace.get("title").asText();
                    String collabName = collabspace.get("name").asText();
                    JsonNode couplesNode = collabspace.get("couples");
                    for (JsonNode couple : couplesNode) {
                        String roleNls = couple.get("role").get("nls").asText();
                        String roleName = couple.get("role").get("name").asText();
                        String orgName = couple.get("organization").get("name").asText();
                        String key = collabTitle + " . " + roleNls;
                        String value = roleName + "." + orgName + "." + collabName;
                        resultMap.put(key, value);
                    }
                }
                // The browser services receive the map only when at least one couple was found.
                if (!resultMap.isEmpty()) {
                    GeoCefBrowserServices.getInstance().setCredToSecurityContext(resultMap);
                }
                resultMap.entrySet().forEach((entry) -> {
                    Messager.debug(entry.getKey() + " => " + entry.getValue());
                });

                response1.setCredentialsList();

            }
            connection.getContent();
        } catch (IOException ex) {

            Messager.debug(ex.getMessage());
        }
    }
}
