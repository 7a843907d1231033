package gateway;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** One request to the gateway stand-in: the URL's code, the buzType and the parameters. */
final class Call {
    /** The key the app's AesUtil encrypts sensitive values with. */
    private static final String AES_KEY = "yulingjjgateway1";
    private static final Pattern CODE = Pattern.compile("\\.([A-Z]\\d{4})/gateway");

    final Gateway gateway;
    final String code;
    final String buzType;
    final Map<String, String> params;
    /** The business parameters the app sends as JSON in ybmapMessage (empty when absent). */
    final JsonObject ybmsg;

    Call(Gateway gateway, String path, Map<String, String> params) {
        this.gateway = gateway;
        Matcher m = CODE.matcher(path);
        this.code = m.find() ? m.group(1) : "";
        this.buzType = params.getOrDefault("buzType", "");
        this.params = params;
        String json = params.get("ybmapMessage");
        this.ybmsg = json == null || json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
    }

    /** A request parameter, "" when absent. */
    String p(String name) {
        return params.getOrDefault(name, "");
    }

    /** A field of ybmapMessage, "" when absent. */
    String y(String name) {
        return ybmsg.has(name) && !ybmsg.get(name).isJsonNull() ? ybmsg.get(name).getAsString() : "";
    }

    /** A field of ybmapMessage that the app encrypted. */
    String secret(String name) {
        return decrypt(y(name));
    }

    /** The logged-in account of the request's session. */
    JsonObject account() throws Gateway.Expired {
        JsonObject account = gateway.session(p("appToken"));
        if (account == null) {
            throw new Gateway.Expired();
        }
        return account;
    }

    static String decrypt(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return value;
        }
    }
}
