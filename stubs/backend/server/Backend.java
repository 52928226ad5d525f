/*
 * Stand-in for the app's own back end (the JSON service that ZeroError_configSettings points at),
 * which can't be had. It answers the app's requests from the seed data in stubs/backend/data.json
 * and keeps what the app posts in memory. Tests start it in-process; `main` runs it alone.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    public static final int PORT = 8089;
    private static Backend running;

    /** The tables of data.json, by name, each an array of rows whose values are all strings. */
    private final JSONObject data;
    private final File images;
    /** Where uploaded photos are kept while the stand-in runs. */
    private final File uploads;
    private final Map<String, Method> methods = new HashMap<>();

    interface Method {
        /** Answers the request with the path segments after the method name and the posted body. */
        String call(String[] args, JSONObject body) throws Exception;
    }

    public Backend(File folder) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(folder, "data.json").toPath()), StandardCharsets.UTF_8));
        images = new File(folder, "images");
        uploads = Files.createTempDirectory("zeroerror-uploads").toFile();

        on("SelectFAQQA", (a, body) -> table("FAQQA").toString());
        on("SelectTermsCondHF", (a, body) -> table("TermsCondHF").toString());
        on("SelectTermsCond", (a, body) -> table("TermsCond").toString());
        on("SelectPrivacyPolicyHF", (a, body) -> table("PrivacyPolicyHF").toString());
        on("SelectPrivacyPolicy", (a, body) -> table("PrivacyPolicy").toString());
        // "0" is what a guest asks for: the broadcast messages, which every user gets too.
        on("SelectNotificationByRegistrationID", (a, body) -> where("Notification", "FK_RegistrationID", a[0], "0"));

        on("SelectServices", (a, body) -> services(null, false));
        on("SelectServicesMain", (a, body) -> services(null, true));
        on("SelectServicesAvlByCityID", (a, body) -> services(a[0], false));
        on("SelectOffersByServiceID", (a, body) -> where("Offers", "FK_ServiceID", a[0]));
        on("SelectOffersByID", (a, body) -> where("Offers", "Pk_Offers_ID", a[0]));
        // The rate cards of the service and of its sub-services, which the screens group by
        // Service_Name.
        on("SelectRateCardByFk_ServiceID1", (a, body) -> rateCards((card, service) -> card.getString("FK_ServiceID").equals(a[0])
                || service.getString("FK_ParentServiceID").equals(a[0])));
        on("SelectRateCardByServiceID", (a, body) -> rateCards((card, service) -> card.getString("FK_ServiceID").equals(a[0])));
        on("SelectRateCardByID", (a, body) -> rateCards((card, service) -> card.getString("Pk_RateCard_ID").equals(a[0])));

        on("SelectAddressByEmail", (a, body) -> where("Address", "Registration_EmailID", a[0]));
        on("SelectAddressByID", (a, body) -> where("Address", "Address_ID", a[0]));
        on("AddAddress", (a, body) -> {
            insert("Address", "Address_ID", body);
            return "true";
        });
        // A new request is pending until it is attended; the reply is its id as a JSON string.
        on("AddRequest", (a, body) -> JSONObject.quote(insert("Request", "Pk_Request_ID", body.put("Req_Attended", "0"))));
        on("SelectRequestByID", (a, body) -> where("Request", "Pk_Request_ID", a[0]));
        on("UpdateRequest", (a, body) -> update("Request", "Pk_Request_ID", body));
        on("CancelRequest", (a, body) -> update("Request", "Pk_Request_ID",
                new JSONObject().put("Pk_Request_ID", a[0]).put("Req_Cancelled", "1")));
        on("SelectPendingRequestByEmailforWeb", (a, body) -> requests(a[0], "0"));
        on("SelectCompletedRequestByEmailforWeb", (a, body) -> requests(a[0], "1"));

        on("selectRegistrationByID", (a, body) -> withoutSecrets(where("Registration", "Pk_Registration_ID", a[0])));
        // A verified registration whose e-mail and password match, or none.
        on("CheckLogin", (a, body) -> {
            JSONObject row = find("Registration", "Registration_EmailID", body.optString("Registration_EmailID").toLowerCase());
            boolean match = row != null && row.getString("Registration_Password").equals(body.optString("Registration_Password"))
                    && row.getString("Registration_Verified").equals("1");
            return withoutSecrets(match ? new JSONArray().put(row).toString() : "[]");
        });
        on("AddRegistration", (a, body) -> {
            body.put("Registration_EmailID", body.getString("Registration_EmailID").toLowerCase());
            if (find("Registration", "Registration_EmailID", body.getString("Registration_EmailID")) != null) {
                return JSONObject.quote("2");
            }
            insert("Registration", "Pk_Registration_ID", body.put("Registration_Verified", "0").put("Registration_PhotoPath", ""));
            return JSONObject.quote("1");
        });
        // The stand-in sends no mail: it prints the code for the person at the console.
        on("SendVerificationByEmailID", (a, body) -> {
            JSONObject row = find("Registration", "Registration_EmailID", a[0].toLowerCase());
            if (row == null) {
                return "false";
            }
            System.out.println("Verification code for " + a[0] + ": " + row.getString("Registration_VerCode"));
            return "true";
        });
        on("CheckEmailandVerfyCode", (a, body) -> {
            JSONObject row = find("Registration", "Registration_EmailID", a[0].toLowerCase());
            if (row == null || !row.getString("Registration_VerCode").equals(a[1])) {
                return "false";
            }
            row.put("Registration_Verified", "1");
            return "true";
        });
        on("UpdatePhotoPath", (a, body) -> update("Registration", "Pk_Registration_ID",
                new JSONObject().put("Pk_Registration_ID", a[0]).put("Registration_PhotoPath", a[1])));
        on("SelectCity", (a, body) -> table("City").toString());
        on("SelectServicesSUBAll", (a, body) -> services(null, false));
        on("SelectSubServicesByFK_ParentServiceID", (a, body) -> {
            JSONArray rows = new JSONArray(where("Service", "FK_ParentServiceID", a[0]));
            for (int i = 0; i < rows.length(); i++) {
                rows.getJSONObject(i).put("Fk_ServiceID", rows.getJSONObject(i).getString("Pk_Service_ID"));
            }
            return rows.toString();
        });
        on("DeleteAddress", (a, body) -> remove("Address", row -> row.getString("Address_ID").equals(body.optString("Address_ID"))));
        on("UpdateAddress", (a, body) -> update("Address", "Address_ID", body));
        on("SelectMainProduct", (a, body) -> where("MainProduct", "FK_ServiceID", a[0]));
        on("SelectProductBrandBYByMainProduct", (a, body) -> where("ProductBrand", "FK_MainProductID", a[0]));
        on("SelectSubProductByFK_ParentProductID", (a, body) -> where("SubProduct", "FK_ParentProductID", a[0]));
        on("SelectSubProductByFK_ProductBrandID", (a, body) -> where("SubProduct", "FK_ProductBrandID", a[0]));

        on("AddCart", (a, body) -> {
            insert("Cart", "PK_CartID", body);
            return "true";
        });
        on("SelectCartByUserID", (a, body) -> where("Cart", "FK_UserID", a[0]));
        on("UpdateQuantityCart", (a, body) -> update("Cart", "PK_CartID", new JSONObject().put("PK_CartID", a[0])
                .put("Cart_Quantity", a[1]).put("Cart_ToatalDiscountAmonut", a[2]).put("Cart_TotalAmount", a[3])));
        on("DeleteBySubProductID", (a, body) -> remove("Cart", row -> row.getString("FK_MasterProductID").equals(a[0])
                && row.getString("FK_UserID").equals(a[1])));
        on("DeleteByuserID", (a, body) -> remove("Cart", row -> row.getString("FK_UserID").equals(a[0])));
        // The order gets the user's cart rows as its lines; the cart itself stays until DeleteByuserID.
        on("AddRequestStore1", (a, body) -> {
            JSONArray lines = new JSONArray();
            JSONArray cart = new JSONArray(where("Cart", "FK_UserID", body.getString("FK_UserID")));
            for (int i = 0; i < cart.length(); i++) {
                lines.put(new JSONObject().put("SubStore_Productname", cart.getJSONObject(i).getString("Cart_SubProductname"))
                        .put("SubStore_ProductQuantity", cart.getJSONObject(i).getString("Cart_Quantity"))
                        .put("SubStore_ProductTotalAmt", cart.getJSONObject(i).getString("Cart_TotalAmount")));
            }
            String id = insert("StoreDetails", "PK_StoreDetails", body.put("Store_Status", "Pending"));
            find("StoreDetails", "PK_StoreDetails", id).put("Lines", lines);
            return JSONObject.quote(id);
        });
        on("SelectStoreDetailsBYFK_UserIDPendingProduct", (a, body) -> orders(a[0], "Pending"));
        on("SelectStoreDetailsBYFK_UserID", (a, body) -> orders(a[0], "Delivered"));
        on("DeleteStoreDetails", (a, body) -> update("StoreDetails", "PK_StoreDetails",
                new JSONObject().put("PK_StoreDetails", a[0]).put("Store_Status", "Cancelled")));
    }

    /** Starts the stand-in on PORT once for this process; later calls return the same one. */
    public static synchronized Backend start() throws IOException, JSONException {
        if (running == null) {
            Backend backend = new Backend(new File("stubs/backend"));
            backend.listen(PORT);
            running = backend;
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Back-end stand-in on http://127.0.0.1:" + PORT + "/");
    }

    /** A table of the store, for a test to change and put back. */
    public JSONArray table(String name) throws JSONException {
        return data.getJSONArray(name);
    }

    private void listen(int port) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            throw new IOException("Port " + port + " is taken: is the stand-in running already?", e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    private void on(String name, Method method) {
        methods.put(name.toLowerCase(), method);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/", -1);
        int status = 200;
        byte[] reply;
        try {
            if (path[0].equals("Images") && path.length == 2) {
                String name = URLDecoder.decode(path[1], "UTF-8");
                File file = new File(images, name).isFile() ? new File(images, name) : new File(uploads, name);
                if (!file.isFile()) {
                    throw new IllegalArgumentException("no image " + path[1]);
                }
                reply = Files.readAllBytes(file.toPath());
            } else if (path[0].equals("ImageUpload")) {
                reply = upload(read(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            } else {
                Method method = path.length > 1 ? methods.get(path[1].toLowerCase()) : null;
                if (!path[0].equals("Service") || method == null) {
                    throw new IllegalArgumentException("no method " + exchange.getRequestURI());
                }
                String[] args = new String[path.length - 2];
                for (int i = 0; i < args.length; i++) {
                    args[i] = URLDecoder.decode(path[i + 2], "UTF-8");
                }
                String text = read(exchange.getRequestBody()).trim();
                reply = method.call(args, text.isEmpty() ? new JSONObject() : new JSONObject(text)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 404;
            reply = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The SOAP UploadImage operation: stores the decoded Base64String and answers the file's name. */
    private String upload(String envelope) throws IOException {
        Matcher data = Pattern.compile("<Base64String>([^<]*)</Base64String>").matcher(envelope);
        if (!data.find()) {
            throw new IllegalArgumentException("no Base64String");
        }
        File file = File.createTempFile("photo", ".jpg", uploads);
        Files.write(file.toPath(), Base64.getDecoder().decode(data.group(1).trim()));
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><UploadImageResponse xmlns=\"http://tempuri.org/\"><UploadImageResult>" + file.getName()
                + "</UploadImageResult></UploadImageResponse></soap:Body></soap:Envelope>";
    }

    /** The registration rows without their password and verification code. */
    private static String withoutSecrets(String rows) throws JSONException {
        JSONArray all = new JSONArray(rows);
        for (int i = 0; i < all.length(); i++) {
            all.getJSONObject(i).remove("Registration_Password");
            all.getJSONObject(i).remove("Registration_VerCode");
        }
        return all.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The services offered in the city (all when null), or the top-level ones, with their parent's name. */
    private String services(String cityId, boolean topLevel) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = table("Service");
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = new JSONObject(all.getJSONObject(i).toString());
            String parent = row.getString("FK_ParentServiceID");
            if ((cityId == null || Arrays.asList(row.getString("Cities").split(",")).contains(cityId))
                    && (!topLevel || parent.equals("0"))) {
                JSONObject parentRow = find("Service", "Pk_Service_ID", parent);
                rows.put(row.put("Parentservice", parentRow == null ? "" : parentRow.getString("Service_Name")));
            }
        }
        return rows.toString();
    }

    interface CardFilter {
        boolean test(JSONObject card, JSONObject service) throws JSONException;
    }

    /** The rate cards that pass the filter, each with its service's name and image. */
    private String rateCards(CardFilter filter) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = table("RateCard");
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = new JSONObject(all.getJSONObject(i).toString());
            JSONObject service = find("Service", "Pk_Service_ID", row.getString("FK_ServiceID"));
            if (filter.test(row, service)) {
                rows.put(row.put("Service_Name", service.getString("Service_Name"))
                        .put("Service_Image", service.getString("Service_Image")));
            }
        }
        return rows.toString();
    }

    /** Stores the posted row in the table under the next free id, every value as a string. */
    private String insert(String table, String idField, JSONObject body) throws JSONException {
        JSONArray all = table(table);
        int id = 0;
        for (int i = 0; i < all.length(); i++) {
            id = Math.max(id, Integer.parseInt(all.getJSONObject(i).getString(idField)));
        }
        all.put(copy(body, new JSONObject()).put(idField, String.valueOf(id + 1)));
        return String.valueOf(id + 1);
    }

    private static JSONObject copy(JSONObject body, JSONObject row) throws JSONException {
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            row.put(key, String.valueOf(body.get(key)));
        }
        return row;
    }

    /** Sets the posted fields of the row whose id the body holds: "true", or "false" when there is none. */
    private String update(String table, String idField, JSONObject body) throws JSONException {
        JSONObject row = find(table, idField, body.optString(idField));
        if (row == null) {
            return "false";
        }
        copy(body, row);
        return "true";
    }

    /** The user's requests that are attended ("1") or pending ("0"), cancelled ones left out. */
    private String requests(String email, String attended) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = table("Request");
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (row.getString("Request_EmailID").equalsIgnoreCase(email) && row.getString("Req_Attended").equals(attended)
                    && !row.optString("Req_Cancelled").equals("1")) {
                rows.put(row);
            }
        }
        return rows.toString();
    }

    interface RowFilter {
        boolean test(JSONObject row) throws JSONException;
    }

    /** Takes the rows that pass the filter out of the table. */
    private String remove(String table, RowFilter filter) throws JSONException {
        JSONArray all = table(table);
        for (int i = all.length() - 1; i >= 0; i--) {
            if (filter.test(all.getJSONObject(i))) {
                all.remove(i);
            }
        }
        return "true";
    }

    /** The user's store orders in the status, one row per line of each order. */
    private String orders(String userId, String status) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = table("StoreDetails");
        for (int i = 0; i < all.length(); i++) {
            JSONObject order = all.getJSONObject(i);
            if (order.getString("FK_UserID").equals(userId) && order.getString("Store_Status").equals(status)) {
                JSONArray lines = order.getJSONArray("Lines");
                for (int j = 0; j < lines.length(); j++) {
                    JSONObject row = new JSONObject(order.toString());
                    row.remove("Lines");
                    rows.put(copy(lines.getJSONObject(j), row));
                }
            }
        }
        return rows.toString();
    }

    /** The first row of the table whose field holds the value, or null. */
    private JSONObject find(String table, String field, String value) throws JSONException {
        JSONArray all = table(table);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(field).equals(value)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The rows of the table whose field holds one of the values, ignoring case. */
    private String where(String table, String field, String... values) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = table(table);
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            for (String value : values) {
                if (row.optString(field).equalsIgnoreCase(value)) {
                    rows.put(row);
                    break;
                }
            }
        }
        return rows.toString();
    }
}
