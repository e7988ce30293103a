/*
 * Part of the social-security backend stand-in (see BackendServer): its in-memory state, seeded
 * from backend/seed.json, and the work of each action the app sends (codes as in the app's
 * HttpTask). Face matching is a plain stand-in: an image this server stored counts as the
 * citizen's face.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class SocialSecurity {
    /** A failed request: the reply carries a failure code and this text. */
    static class Refusal extends RuntimeException {
        Refusal(String text) {
            super(text);
        }
    }

    /** The reply's head and body. */
    static class Reply {
        String code = "0";
        String text = "成功";
        String verificationcode = "";
        JsonElement body = new JsonObject();

        void refuse(String message) {
            code = "1";
            text = message;
            body = new JsonObject();
        }

        String toJson() {
            JsonObject head = new JsonObject();
            head.addProperty("code", code);
            head.addProperty("text", text);
            head.addProperty("verificationcode", verificationcode);
            JsonObject root = new JsonObject();
            root.add("head", head);
            root.add("body", body);
            return root.toString();
        }
    }

    private final Random random = new SecureRandom();
    private JsonObject data;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    SocialSecurity() {
        reset();
    }

    /** Back to the seed data; sessions, codes and uploads are dropped. */
    public synchronized void reset() {
        try (InputStream in = SocialSecurity.class.getResourceAsStream("/backend/seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("backend/seed.json", e);
        }
        for (JsonElement citizen : data.getAsJsonArray("citizens")) {
            JsonObject c = citizen.getAsJsonObject();
            c.addProperty("rzyear", c.get("qualified").getAsBoolean() ? year() : 0);
            c.addProperty("facedate", "");
        }
        sessions.clear();
        codes.clear();
        images.clear();
    }

    /** The seed data as the server keeps it now; change it only while no request runs. */
    public synchronized JsonObject data() {
        return data;
    }

    /** The last code sent to the phone by action 005 (by SMS: the reply doesn't carry it), or null. */
    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    synchronized void handle(String service, JsonObject head, JsonObject body, String base, Reply reply) {
        String action = str(head, "action");
        switch (service + ":" + action) {
            case "resource:":
                reply.body = resources(base);
                return;
            case "message:501":
                reply.body = messages(str(body, "userid"), str(body, "msgid"));
                return;
            case "message:502":
                deleteMessage(str(body, "userid"), str(body, "msgid"));
                return;
            case "client:004":
                version(str(head, "version"), base, reply);
                return;
            case "client:005":
                reply.body = sendCode(str(body, "phone"));
                return;
            case "client:201":
                reply.body = login(body);
                return;
            case "client:200002":
                setPassword(str(body, "idcard"), str(body, "password"));
                return;
            case "client:200003":
                reply.body = identity(body);
                return;
            case "client:401":
                checkCode(str(body, "mobile"), str(body, "verificationcode"));
                reply.body = qualification(str(body, "idcard"), str(body, "name"), true);
                return;
            case "client:4011":
                reply.body = qualification(str(body, "idcard"), "", false);
                return;
            case "client:402":
                reply.body = recordQualification(str(body, "zjhm"));
                return;
            case "client:204":
                reply.body = survivalStatus(str(body, "idcard"));
                return;
            case "client:002":
                reply.body = personData(str(body, "zjhm"));
                return;
            case "client:105":
                reply.body = payments(str(body, "zjhm"), str(body, "xzzx"));
                return;
            case "client:103":
                reply.body = cardStatus(str(body, "zjhm"));
                return;
            default:
                throw new Refusal("未知业务：" + action);
        }
    }

    synchronized void upload(JsonObject head, List<Map.Entry<String, byte[]>> files, String base, Reply reply) {
        if (!"406".equals(str(head, "action"))) {
            throw new Refusal("未知业务：" + str(head, "action"));
        }
        if (files.isEmpty()) {
            throw new Refusal("未上传图片");
        }
        JsonArray imgs = new JsonArray();
        for (Map.Entry<String, byte[]> file : files) {
            byte[] bytes = file.getValue();
            String name = "face" + (images.size() + 1);
            String type = bytes.length > 1 && bytes[0] == (byte) 0x89 ? ".png" : ".jpg";
            images.put(name + type, bytes);
            JsonObject img = new JsonObject();
            img.addProperty("imgname", file.getKey());
            img.addProperty("imgurl", base + "/route/images/" + name + "_320" + type);
            imgs.add(img);
        }
        JsonObject body = new JsonObject();
        body.add("imgs", imgs);
        reply.body = body;
    }

    /** The stored image an address names (with or without "_320"), or null. */
    public synchronized byte[] image(String url) {
        if (url == null || !url.contains("/route/images/")) {
            return null;
        }
        return images.get(url.substring(url.lastIndexOf('/') + 1).replace("_320", ""));
    }

    private void version(String appVersion, String base, Reply reply) {
        JsonObject latest = data.getAsJsonObject("version");
        if (compareVersions(appVersion, str(latest, "version")) >= 0) {
            reply.code = "0000";
            reply.text = "已是最新版本";
            return;
        }
        reply.code = "8888";
        reply.text = "发现新版本";
        JsonObject body = new JsonObject();
        body.addProperty("text", str(latest, "text"));
        body.addProperty("tobb", str(latest, "version"));
        body.addProperty("updateurl", base + str(latest, "url"));
        body.addProperty("isbx", latest.get("forced").getAsInt());
        reply.body = body;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private JsonObject sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        // No SMS is sent here. The code is only printed to standard output and kept in codes,
        // where code(phone) returns it; the reply carries only the template id and the "5" in
        // datas.
        System.out.println("SMS to " + phone + ": " + code);
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        body.addProperty("templateid", "SMS_VERIFY");
        JsonArray datas = new JsonArray();
        datas.add("5");
        body.add("datas", datas);
        return body;
    }

    /** The code 005 sent to the phone comes back with the request that rests on it. */
    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            throw new Refusal("验证码错误");
        }
    }

    private JsonObject login(JsonObject body) {
        String type = str(body, "logintype");
        JsonObject c;
        switch (type) {
            case "0": {
                String idcard = sessions.get(str(body, "sessionid"));
                if (idcard == null) {
                    throw new Refusal("登录已失效，请重新登录");
                }
                c = citizen(idcard);
                break;
            }
            case "1": {
                c = str(body, "idcard").isEmpty() ? citizenByPhone(str(body, "mobile")) : find(str(body, "idcard"));
                if (c == null) {
                    throw new Refusal("用户不存在");
                }
                if (str(c, "password").isEmpty()) {
                    throw new Refusal("尚未设置静态密码，请使用快速登录");
                }
                if (!str(c, "password").equals(str(body, "password"))) {
                    throw new Refusal("密码错误");
                }
                break;
            }
            case "2": {
                c = citizen(str(body, "idcard"));
                String face = str(body, "faceurl").isEmpty() ? str(body, "picture_url") : str(body, "faceurl");
                // No face comparison is made. Any face or picture URL that names an image stored
                // by action 406 passes, whatever the image shows, and a URL that names no stored
                // image is refused.
                if (image(face) == null) {
                    throw new Refusal("人脸比对未通过，请重新刷脸");
                }
                c.addProperty("isidac", 1);
                if (!str(body, "mobile").isEmpty()) {
                    c.addProperty("phone", str(body, "mobile"));
                }
                break;
            }
            case "3": {
                checkCode(str(body, "mobile"), str(body, "verificationcode"));
                c = find(str(body, "idcard"));
                if (c == null) {
                    throw new Refusal("该身份证号未注册，请先进行身份认证");
                }
                if (c.get("isidac").getAsInt() != 1) {
                    throw new Refusal("尚未进行身份认证");
                }
                if (!str(c, "phone").equals(str(body, "mobile"))) {
                    throw new Refusal("手机号与身份证号不匹配");
                }
                break;
            }
            default:
                throw new Refusal("不支持的登录方式");
        }
        String sessionid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionid, str(c, "idcard"));
        boolean first = str(c, "logintime").isEmpty();
        c.addProperty("logintime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));

        JsonObject userinfo = new JsonObject();
        userinfo.addProperty("id", c.get("userid").getAsInt());
        userinfo.addProperty("idcard", str(c, "idcard"));
        userinfo.addProperty("mobile", str(c, "phone"));
        userinfo.addProperty("sessionid", sessionid);
        userinfo.addProperty("createdate", str(c, "createdate"));
        userinfo.addProperty("logintime", str(c, "logintime"));
        JsonObject extinfo = new JsonObject();
        extinfo.addProperty("sfzno", str(c, "idcard"));
        extinfo.addProperty("realname", str(c, "name"));
        extinfo.addProperty("regphone", str(c, "phone"));
        extinfo.addProperty("sex", "女".equals(str(c, "sex")) ? 2 : 1);
        extinfo.addProperty("smkno", str(c.getAsJsonObject("card"), "kid"));
        extinfo.addProperty("cityid", "3");
        JsonObject reply = new JsonObject();
        reply.addProperty("sessionid", sessionid);
        reply.addProperty("userid", c.get("userid").getAsInt());
        reply.addProperty("mobile", str(c, "phone"));
        reply.addProperty("isidac", c.get("isidac").getAsInt());
        reply.addProperty("hasloginpwd", str(c, "password").isEmpty() ? 0 : 1);
        reply.addProperty("isfirst", first ? 1 : 0);
        reply.addProperty("acdate", str(c, "facedate"));
        reply.addProperty("shopcarcount", "0");
        reply.add("userinfo", userinfo);
        reply.add("extinfo", extinfo);
        return reply;
    }

    private void setPassword(String idcard, String password) {
        JsonObject c = citizen(idcard);
        if (password.length() < 6) {
            throw new Refusal("密码至少6位");
        }
        c.addProperty("password", password);
    }

    private JsonObject identity(JsonObject body) {
        JsonObject c = citizen(str(body, "idcard"));
        String today = LocalDate.now().toString();
        if ("1".equals(str(body, "actype"))) {
            if (!str(c, "phone").equals(str(body, "mobile"))) {
                throw new Refusal("手机号与社保预留手机号不一致");
            }
            checkCode(str(body, "mobile"), str(body, "verificationcode"));
        } else if ("2".equals(str(body, "actype"))) {
            // As in login type 2, the picture only has to name an image stored by action 406; its
            // content is never compared with anything.
            if (image(str(body, "picture_url")) == null) {
                throw new Refusal("人脸比对未通过");
            }
            c.addProperty("facedate", today);
            c.addProperty("isidac", 1);
        } else {
            throw new Refusal("不支持的认证方式");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("acdate", today);
        return reply;
    }

    private JsonObject qualification(String idcard, String name, boolean checkName) {
        JsonObject c = find(idcard);
        JsonObject reply = new JsonObject();
        reply.addProperty("zjhm", idcard);
        reply.addProperty("rznd", String.valueOf(year()));
        reply.addProperty("xm", c != null ? str(c, "name") : name);
        reply.addProperty("yldylb", c != null ? str(c, "yldylb") : "");
        String refused = c == null ? "01-未查询到该身份证号的参保信息"
                : checkName && !str(c, "name").equals(name) ? "01-身份证号与姓名不匹配"
                : str(c, "yldylb").isEmpty() ? "02-非养老待遇享受人员，无需进行资格认证"
                : c.get("rzyear").getAsInt() == year() ? "03-已通过" + year() + "年度养老待遇资格认证"
                : null;
        reply.addProperty("rzbz", refused == null ? "1" : "0");
        reply.addProperty("byslyy", refused == null ? "" : refused);
        return reply;
    }

    private JsonObject recordQualification(String idcard) {
        JsonObject c = find(idcard);
        String refused = c == null ? "01-未查询到该身份证号的参保信息"
                : str(c, "yldylb").isEmpty() ? "02-非养老待遇享受人员，无需进行资格认证"
                : !LocalDate.now().toString().equals(str(c, "facedate")) ? "04-未通过人脸识别，请重新认证"
                : null;
        if (refused == null) {
            c.addProperty("rzyear", year());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("rzzt", refused == null ? "1" : "0");
        reply.addProperty("byslyy", refused == null ? "" : refused);
        return reply;
    }

    private JsonObject survivalStatus(String idcard) {
        JsonObject c = citizen(idcard);
        if (str(c, "yldylb").isEmpty()) {
            throw new Refusal("非养老待遇享受人员，无需进行生存认证");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("idcard", idcard);
        reply.addProperty("isliveac", c.get("rzyear").getAsInt() == year() ? 0 : 1);
        reply.addProperty("liveacdate", str(c, "facedate"));
        reply.addProperty("liveacid", c.get("userid").getAsInt());
        return reply;
    }

    private JsonObject personData(String idcard) {
        JsonObject c = citizen(idcard);
        JsonObject person = new JsonObject();
        person.addProperty("xm", str(c, "name"));
        person.addProperty("xb", str(c, "sex"));
        person.addProperty("csrq", str(c, "birth"));
        person.addProperty("grsbh", str(c, "grsbh"));
        person.addProperty("shbzh", str(c, "shbzh"));
        person.addProperty("dwmc", str(c, "unit"));
        person.addProperty("glsbjgmc", str(c, "agency"));
        JsonArray people = new JsonArray();
        people.add(person);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "0");
        reply.addProperty("status", "1");
        reply.addProperty("message", "查询成功");
        reply.addProperty("zjlx", "1");
        reply.addProperty("zjhm", idcard);
        reply.addProperty("sbkh", str(c.getAsJsonObject("card"), "ybkh"));
        reply.add("individualinforecords", people);
        reply.add("insuredinforecords", c.getAsJsonArray("insured").deepCopy());
        return reply;
    }

    private JsonObject payments(String idcard, String xzzx) {
        JsonObject c = citizen(idcard);
        JsonArray records = new JsonArray();
        for (JsonElement record : c.getAsJsonArray("payments")) {
            if (str(record.getAsJsonObject(), "xzzx").equals(xzzx)) {
                records.add(record.deepCopy());
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("grsbh", str(c, "grsbh"));
        reply.addProperty("xzzx", xzzx);
        reply.addProperty("status", "1");
        reply.addProperty("result", records.size() == 0 ? "1" : "0");
        reply.addProperty("message", records.size() == 0 ? "暂无缴费记录" : "查询成功");
        reply.add("residentpaymentrecords", records);
        return reply;
    }

    private JsonObject cardStatus(String idcard) {
        JsonObject c = citizen(idcard);
        JsonObject reply = c.getAsJsonObject("card").deepCopy();
        reply.addProperty("xm", str(c, "name"));
        reply.addProperty("cjsfz", idcard);
        reply.addProperty("dwmc", str(c, "unit"));
        return reply;
    }

    /** The user's messages (their own and those to everyone), newest first; one when msgid is set. */
    private JsonArray messages(String userid, String msgid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("messages")) {
            JsonObject m = element.getAsJsonObject();
            if (visible(m, userid) && (msgid.isEmpty() || msgid.equals(str(m, "msgid")))) {
                found.add(m);
            }
        }
        if (!msgid.isEmpty() && found.isEmpty()) {
            throw new Refusal("消息不存在或已删除");
        }
        found.sort((a, b) -> str(b, "toptime").compareTo(str(a, "toptime")));
        JsonArray reply = new JsonArray();
        for (JsonObject m : found) {
            JsonObject item = m.deepCopy();
            item.remove("userid");
            item.remove("readby");
            item.remove("deletedby");
            item.addProperty("isread", contains(readers(m), userid) ? 1 : 0);
            reply.add(item);
            if (!msgid.isEmpty()) {
                readers(m).add(userid);
            }
        }
        return reply;
    }

    private void deleteMessage(String userid, String msgid) {
        for (JsonElement element : data.getAsJsonArray("messages")) {
            JsonObject m = element.getAsJsonObject();
            if (msgid.equals(str(m, "msgid")) && visible(m, userid)) {
                list(m, "deletedby").add(userid);
                return;
            }
        }
        throw new Refusal("消息不存在或已删除");
    }

    private boolean visible(JsonObject m, String userid) {
        return (str(m, "userid").isEmpty() || str(m, "userid").equals(userid))
                && !contains(list(m, "deletedby"), userid);
    }

    /** Who has read the message: its seed flag isread counts for its own user. */
    private static JsonArray readers(JsonObject m) {
        if (!m.has("readby")) {
            JsonArray readby = new JsonArray();
            if (m.has("isread") && m.get("isread").getAsInt() == 1) {
                readby.add(str(m, "userid"));
            }
            m.add("readby", readby);
        }
        return m.getAsJsonArray("readby");
    }

    private JsonObject resources(String base) {
        JsonArray banners = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("banners")) {
            JsonObject banner = new JsonObject();
            banner.addProperty("path", base + str(element.getAsJsonObject(), "path"));
            banners.add(banner);
        }
        JsonArray menu = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("menu")) {
            JsonObject m = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", m.get("id").getAsInt());
            item.addProperty("title", str(m, "title"));
            item.addProperty("webview_url", str(m, "webview_url").isEmpty() ? "" : base + str(m, "webview_url"));
            item.addProperty("path", base + str(m, "path"));
            menu.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("index_viewpager", banners);
        reply.add("index_menu", menu);
        return reply;
    }

    /** The title of a web page the app opens, or null when there is none at that path. */
    synchronized String pageTitle(String path, String query) {
        if (path.equals("/fsisb/sbzx/content.do")) {
            for (String param : query.split("&")) {
                if (param.startsWith("id=") && data.getAsJsonObject("articles").has(param.substring(3))) {
                    return str(data.getAsJsonObject("articles"), param.substring(3));
                }
            }
            return null;
        }
        JsonObject pages = data.getAsJsonObject("pages");
        return pages.has(path) ? str(pages, path) : null;
    }

    /** The page text: the news index links its articles. */
    synchronized String pageBody(String path) {
        StringBuilder html = new StringBuilder();
        if (path.equals("/fsisb/sbzx/index.do")) {
            for (Map.Entry<String, JsonElement> article : data.getAsJsonObject("articles").entrySet()) {
                html.append("<p><a href=\"/fsisb/sbzx/content.do?action=201&amp;id=").append(article.getKey())
                        .append("\">").append(article.getValue().getAsString()).append("</a></p>");
            }
        }
        return html.toString();
    }

    /** The colour of a banner or menu image at this path, or null. */
    synchronized Integer imageColor(String path) {
        for (String list : new String[] {"banners", "menu"}) {
            for (JsonElement element : data.getAsJsonArray(list)) {
                if (path.equals(str(element.getAsJsonObject(), "path"))) {
                    return Integer.parseInt(str(element.getAsJsonObject(), "color").substring(1), 16);
                }
            }
        }
        return null;
    }

    synchronized String videoPath() {
        return str(data, "video");
    }

    private JsonObject find(String idcard) {
        for (JsonElement element : data.getAsJsonArray("citizens")) {
            if (!idcard.isEmpty() && idcard.equals(str(element.getAsJsonObject(), "idcard"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject citizen(String idcard) {
        JsonObject c = find(idcard);
        if (c == null) {
            throw new Refusal("未查询到该身份证号的参保信息");
        }
        return c;
    }

    private JsonObject citizenByPhone(String phone) {
        for (JsonElement element : data.getAsJsonArray("citizens")) {
            if (!phone.isEmpty() && phone.equals(str(element.getAsJsonObject(), "phone"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray list(JsonObject o, String name) {
        if (!o.has(name)) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static int year() {
        return LocalDate.now().getYear();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
