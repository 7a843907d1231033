package gateway;

import static gateway.Queries.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;

/**
 * The gateway stand-in's endpoints for personal changes: address and phone number (SMS code to a
 * number, its check, then the change), bank card binding and unbinding, and online signing
 * (captcha, bank card verification, then the login password). The SMS endpoints 7006/A3400,
 * 5089/A3401 and 5088/A3400 serve every screen that calls them.
 */
final class Personal {
    private Personal() {
    }

    static void register(Gateway g) {
        g.route("A3400/7006", Personal::sendCode);
        g.route("A3401/5089", Personal::checkCode);
        g.route("A2007/5857", Personal::change);
        g.route("A3104/5000", call -> {
            JsonObject o = Gateway.ok("查询成功");
            o.add("yinhang", call.gateway.data.get("banks"));
            return o;
        });
        g.route("A3400/5088", Personal::sendToHolder);
        g.route("A1903/7011", Personal::bind);
        g.route("A1902/7012", Personal::unbind);
        g.route("A3201/5431", Personal::captcha);
        g.route("A3202/1000", Personal::checkCaptcha);
        g.route("A3106/5039", Personal::verifyCard);
        g.route("A3105/7022", Personal::sign);
    }

    /** The logged-in account, when the request's personal account (grzh, as sent) is its own. */
    private static JsonObject own(Call call, String grzh) throws Gateway.Expired {
        JsonObject a = call.account();
        return s(a, "grzh").equals(grzh) ? a : null;
    }

    /**
     * Sends an SMS code (7006, 5379) to the phone the request names (sjhm, or the encrypted
     * telephone): the holder's own number, or the new one of a phone change.
     */
    static JsonObject sendCode(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        String phone = call.ybmsg.has("sjhm") ? call.y("sjhm") : call.secret("telephone");
        if (!phone.matches("1\\d{10}")) {
            return Gateway.fail("手机号码不正确");
        }
        call.gateway.sendSms(phone);
        a.addProperty("smsTo", phone);
        return Gateway.ok("验证码已发送");
    }

    /** Checks the code (validcode) sent by 7006; the number it went to is then verified. */
    static JsonObject checkCode(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        if (!call.gateway.checkSms(s(a, "smsTo"), call.secret("validcode"))) {
            return Gateway.fail("短信验证码错误");
        }
        a.addProperty("verified", s(a, "smsTo"));
        return Gateway.ok("验证码正确");
    }

        /** Changes the phone (sjhm, a verified number) and home address (jtzz) with the password (grmm). */
    private static JsonObject change(Call call) throws Gateway.Expired {
        JsonObject a = own(call, call.secret("grzh"));
        if (a == null) {
            return Gateway.fail("个人账号与登录用户不符");
        }
        if (!s(a, "password").equals(call.secret("grmm"))) {
            return Gateway.fail("公积金密码错误");
        }
        String phone = call.secret("sjhm");
        if (!s(a, "verified").equals(phone)) {
            return Gateway.fail("请先验证发送到该手机号码的短信验证码");
        }
        a.addProperty("tel", phone);
        a.addProperty("jtzz", call.secret("jtzz"));
        a.remove("verified");
        return Gateway.ok("变更成功");
    }

    /** The holder named by xingming and zjhm, or null. */
    private static JsonObject holder(Call call) {
        JsonObject a = call.gateway.account("certinum", call.y("zjhm"));
        return a != null && s(a, "username").equals(call.y("xingming")) ? a : null;
    }

    /** Sends a code to the reserved phone (sjhm) of the logged-in user, or of the holder named at signing. */
    private static JsonObject sendToHolder(Call call) {
        JsonObject a = call.gateway.session(call.p("appToken"));
        if (a == null) {
            a = holder(call);
        }
        if (a == null) {
            return Gateway.fail("姓名与证件号码不符");
        }
        if (!s(a, "tel").equals(call.y("sjhm"))) {
            return Gateway.fail("手机号码与预留手机号码不一致");
        }
        call.gateway.sendSms(call.y("sjhm"));
        return Gateway.ok("验证码已发送");
    }

    /** The code of the bank with the name, from the bank list; "" when there is none. */
    private static String bankCode(Call call, String name) {
        for (JsonElement e : call.gateway.data.getAsJsonArray("banks")) {
            if (s(e.getAsJsonObject(), "title").equals(name)) {
                return s(e.getAsJsonObject(), "info");
            }
        }
        return "";
    }

    /** The failure for a wrong password (mima) or code (yzm, sent to the reserved phone), or null. */
    private static JsonObject refused(Call call, JsonObject a) {
        if (!call.gateway.checkSms(s(a, "tel"), call.secret("yzm"))) {
            return Gateway.fail("短信验证码错误");
        }
        return s(a, "password").equals(call.secret("mima")) ? null : Gateway.fail("个人公积金密码错误");
    }

    /** Binds the card (yhkh) of the bank (khyh, yhbm) to the logged-in account, which has none. */
    private static JsonObject bind(Call call) throws Gateway.Expired {
        JsonObject a = own(call, call.y("grzh"));
        if (a == null) {
            return Gateway.fail("个人账号与登录用户不符");
        }
        JsonObject refused = refused(call, a);
        if (refused != null) {
            return refused;
        }
        if (!s(a, "glyhkh").isEmpty()) {
            return Gateway.fail("已绑定银行卡，请先解绑");
        }
        if (call.y("khyh").isEmpty() || !bankCode(call, call.y("khyh")).equals(call.y("yhbm"))) {
            return Gateway.fail("请选择开户银行");
        }
        if (!call.y("yhkh").matches("\\d{16,19}")) {
            return Gateway.fail("银行卡号不正确");
        }
        a.addProperty("glyh", call.y("khyh"));
        a.addProperty("glyhkh", call.y("yhkh"));
        return Gateway.ok("绑定成功");
    }

    private static JsonObject unbind(Call call) throws Gateway.Expired {
        JsonObject a = own(call, call.y("grzh"));
        if (a == null) {
            return Gateway.fail("个人账号与登录用户不符");
        }
        JsonObject refused = refused(call, a);
        if (refused != null) {
            return refused;
        }
        if (s(a, "glyhkh").isEmpty()) {
            return Gateway.fail("未绑定银行卡");
        }
        a.addProperty("glyh", "");
        a.addProperty("glyhkh", "");
        return Gateway.ok("解绑成功");
    }

    /** The captchas issued, by device (deviceToken). */
    private static JsonObject captchas(Call call) {
        if (!call.gateway.data.has("captchas")) {
            call.gateway.data.add("captchas", new JsonObject());
        }
        return call.gateway.data.getAsJsonObject("captchas");
    }

    /** A new 4-digit captcha for the device, as a small PNG (imgbase64). */
    private static JsonObject captcha(Call call) throws IOException {
        String text = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
        captchas(call).addProperty(call.p("deviceToken"), text);
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.BLUE);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
        g.drawString(text, 10, 23);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        JsonObject o = Gateway.ok("获取成功");
        o.addProperty("imgbase64", Base64.getEncoder().encodeToString(png.toByteArray()));
        return o;
    }

    /** Checks the text typed from the device's captcha (imgcheckid); a passed captcha is used up. */
    private static JsonObject checkCaptcha(Call call) {
        JsonObject issued = captchas(call);
        String device = call.p("deviceToken");
        if (!issued.has(device) || !issued.get(device).getAsString().equals(call.p("imgcheckid"))) {
            return Gateway.fail("图形验证码错误");
        }
        issued.remove(device);
        return Gateway.ok("验证通过");
    }

    /** Online signing, step 1: the holder's bound card (yhh) and its bank (yhbm) as registered. */
    private static JsonObject verifyCard(Call call) {
        JsonObject a = holder(call);
        if (a == null) {
            return Gateway.fail("姓名与证件号码不符");
        }
        if (s(a, "glyhkh").isEmpty() || !s(a, "glyhkh").equals(call.y("yhh"))
                || !bankCode(call, s(a, "glyh")).equals(call.y("yhbm"))) {
            return Gateway.fail("银行卡信息与公积金中心登记的不一致");
        }
        a.addProperty("signing", true);
        return Gateway.ok("银行卡验证通过");
    }

    /** Online signing, step 2: the reserved phone (tel), its code and the new login password. */
    private static JsonObject sign(Call call) {
        JsonObject a = holder(call);
        if (a == null || !a.has("signing")) {
            return Gateway.fail("请先完成银行卡验证");
        }
        if (!s(a, "tel").equals(call.y("tel"))) {
            return Gateway.fail("手机号码与预留手机号码不一致");
        }
        if (!call.gateway.checkSms(call.y("tel"), call.secret("yzm"))) {
            return Gateway.fail("短信验证码错误");
        }
        a.addProperty("password", call.secret("mima"));
        a.remove("signing");
        call.gateway.logout(a);
        return Gateway.ok("网上签约成功");
    }
}
