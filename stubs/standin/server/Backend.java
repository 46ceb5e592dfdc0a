/*
 * The stand-in backend's endpoints (ServerApi.Api paths) and pages, over in-memory state read from
 * seed.json. Requests carry a JSON "data" parameter (query or form body); without one, the flat
 * parameters are read as the data. Ids may come as JSON numbers or strings; "", "null" or a missing
 * key mean unset.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class Backend {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long PAY_WINDOW = 30 * 60 * 1000L;
    private static final int PAGE = 8;

    final JsonObject db;
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final String rsaPrivate;
    private final String wxKey;

    static class Upload {
        final String name;
        final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    Backend() {
        db = new JsonParser().parse(new InputStreamReader(
                Backend.class.getResourceAsStream("/standin/server/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        db.remove("_comment");
        db.add("feedback", new JsonArray());
        long now = System.currentTimeMillis();
        for (String name : new String[]{"follows", "posts", "official", "evaluations", "orders"}) {
            for (JsonObject o : all(name)) {
                stamp(o, now);
                if (o.has("replies")) {
                    for (JsonElement r : o.getAsJsonArray("replies")) {
                        stamp(r.getAsJsonObject(), now);
                    }
                }
            }
        }
        for (JsonObject o : all("orders")) {
            JsonObject u = find("users", "userId", i(o, "userId"));
            o.addProperty("userName", s(u, "realName"));
            o.addProperty("idCard", s(u, "idCard"));
            o.addProperty("userMobile", s(u, "mobile"));
        }
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            rsaPrivate = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        wxKey = new BigInteger(128, new SecureRandom()).toString(16);
    }

    private static void stamp(JsonObject o, long now) {
        if (o.has("agoMin")) {
            o.addProperty("time", now - o.remove("agoMin").getAsLong() * 60000L);
        }
        if (o.has("appointInDays")) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            c.add(Calendar.DATE, o.remove("appointInDays").getAsInt());
            c.set(Calendar.HOUR_OF_DAY, 9);
            c.set(Calendar.MINUTE, 0);
            o.addProperty("appointTime", c.getTimeInMillis());
        }
    }

    // ---------------------------------------------------------------- API

    JsonObject api(String path, Map<String, String> params, Upload upload, String base) {
        JsonObject d = new JsonObject();
        String raw = params.get("data");
        if (raw != null && !raw.trim().isEmpty()) {
            try {
                d = new JsonParser().parse(raw).getAsJsonObject();
            } catch (RuntimeException e) {
                return fail("请求数据格式错误");
            }
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!d.has(e.getKey()) && !e.getKey().equals("data")) {
                d.addProperty(e.getKey(), e.getValue());
            }
        }
        Integer byToken = tokens.get(str(d, "token"));
        if (byToken != null && str(d, "userId") == null && str(d, "user_id") == null) {
            d.addProperty("userId", byToken);
        }
        switch (path) {
            case "/api/login/userLogin.do": return login(d);
            case "/api/login/userRegister.do": return register(d);
            case "/api/login/forgetPassword.do": return changePassword(d);
            case "/api/forumad/getBootad.do": return ok(obj("adUrl", db.getAsJsonObject("ads").get("splash")), null);
            case "/api/version/getNewVersion.do": return checkVersion(d);
            case "/api/user/getUserStage.do": return ok(obj("userStageList", db.get("stages")), null);
            case "/api/user/setUserFollowBlock.do": return setStage(d);
            case "/api/forumfollow/getMessageList.do": return myCenter(d);
            case "/api/user/getUserDetail.do": return escortUser(d);
            case "/api/user/updateUser.do": return updateUser(d);
            case "/api/picture/uploadUserLogo.do": return uploadImage(d, upload, base);
            case "/api/forum/recommandList.do": return recommends(d);
            case "/api/forum/getNewForumList.do": return forumList(d);
            case "/api/forum/sendForum.do": return sendForum(d, upload, base);
            case "/api/follow/getFollowList.do": return followList(d);
            case "/api/follow/followUser.do": return follow(d, true);
            case "/api/follow/cancelFollow.do": return follow(d, false);
            case "/api/hospital/getAreaAndDepartmentList.do":
                JsonObject ad = obj("area_list", db.get("areas"));
                ad.add("department_list", db.get("departments"));
                return ok(ad, null);
            case "/api/hospital/getHospitalList.do": return hospitalList(d);
            case "/api/service/getTicktPrice.do": return ok(db.get("stayPrices"), null);
            case "/api/hospital/getDoctorList.do": return doctorList(d);
            case "/api/doctor/getDoctorSchedule.do": return schedule(d);
            case "/api/accompanies/getAccomAndHospitInfo.do": return accomAndHospital(d);
            case "/api/accompanies/getAccompaniesDetail.do": return attendantDetail(d);
            case "/api/order/addAccompanyOrder.do": return addAccompanyOrder(d, base);
            case "/api/orderNew/getOrderList.do": return orderList(d, base);
            case "/api/orderNew/orderDetail.do": return orderDetail(d, base);
            case "/api/order/getPayData.do": return payData(d, base);
            case "/api/order/getHospitalOrderExists.do": return orderExists(d);
            case "/api/evaluation/insertEvaluation.do": return evaluate(d);
            case "/api/evaluation/getEvaluationDetail.do": return evaluationDetail(d);
            case "/api/comment/userFeedBack.do": return feedback(d);
            default: return fail("接口不存在");
        }
    }

    private JsonObject login(JsonObject d) {
        String account = str(d, "account");
        JsonObject u = account == null ? null : find("users", "mobile", account.trim());
        if (u == null || !s(u, "password").equals(str(d, "password"))) {
            return fail("账号或密码错误");
        }
        if (str(d, "client_id") != null) {
            u.addProperty("clientId", str(d, "client_id"));
        }
        return ok(session(u), "登录成功");
    }

    private JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, i(u, "userId"));
        JsonObject r = new JsonObject();
        r.addProperty("token", token);
        r.addProperty("userId", i(u, "userId"));
        return r;
    }

    private String checkAccount(JsonObject d) {
        String account = str(d, "account");
        String password = str(d, "password");
        if (account == null || !account.trim().matches("1[3-9]\\d{9}")) {
            return "请输入正确的手机号";
        }
        if (password == null || password.length() < 6 || password.length() > 20) {
            return "密码长度为6-20位";
        }
        if (str(d, "code") == null) {
            return "请输入验证码";
        }
        return null;
    }

    private JsonObject register(JsonObject d) {
        String err = checkAccount(d);
        if (err != null) {
            return fail(err);
        }
        String account = str(d, "account").trim();
        if (find("users", "mobile", account) != null) {
            return fail("该手机号已注册");
        }
        int id = 0;
        for (JsonObject o : all("users")) {
            id = Math.max(id, i(o, "userId"));
        }
        JsonObject u = new JsonObject();
        u.addProperty("userId", id + 1);
        u.addProperty("mobile", account);
        u.addProperty("password", str(d, "password"));
        u.addProperty("nickName", account.substring(0, 3) + "****" + account.substring(7));
        u.addProperty("memo", "");
        u.addProperty("realName", "");
        u.addProperty("gender", 2);
        u.addProperty("age", 0);
        u.addProperty("idCard", "");
        u.addProperty("stage", 0);
        u.addProperty("userLevel", "LV1");
        u.addProperty("avatar", "http://api.service.example/img/avatar_default.png");
        u.addProperty("background", "http://api.service.example/img/bg_default.png");
        u.add("blocks", new JsonArray());
        db.getAsJsonArray("users").add(u);
        return ok(session(u), "注册成功");
    }

    private JsonObject changePassword(JsonObject d) {
        String err = checkAccount(d);
        if (err != null) {
            return fail(err);
        }
        JsonObject u = find("users", "mobile", str(d, "account").trim());
        if (u == null) {
            return fail("该手机号未注册");
        }
        u.addProperty("password", str(d, "password"));
        tokens.values().removeAll(Collections.singleton(i(u, "userId")));
        return ok(null, "密码修改成功");
    }

    private JsonObject checkVersion(JsonObject d) {
        JsonObject v = db.getAsJsonObject("version");
        String current = str(d, "current_version");
        JsonObject r = new JsonObject();
        r.addProperty("isNewUrl", current != null && newer(s(v, "latest"), current) ? 1 : 0);
        r.addProperty("download_url", s(v, "download_url"));
        return ok(r, null);
    }

    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? num(x[k], 0) : 0, q = k < y.length ? num(y[k], 0) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private JsonObject setStage(JsonObject d) {
        JsonObject u = user(d, "userId");
        JsonObject stage = find("stages", "userStageId", num(str(d, "stageId"), 0));
        if (u == null || stage == null) {
            return fail(u == null ? "用户不存在" : "阶段不存在");
        }
        u.addProperty("stage", i(stage, "userStageId"));
        JsonArray blocks = new JsonArray();
        for (JsonObject b : all("blocks")) {
            if (i(b, "stage_type") == i(stage, "userStageId")) {
                blocks.add(i(b, "blockId"));
            }
        }
        u.add("blocks", blocks);
        return ok(null, "设置成功");
    }

    private JsonObject myCenter(JsonObject d) {
        JsonObject u = user(d, "userId");
        if (u == null) {
            return fail("用户不存在");
        }
        JsonObject r = new JsonObject();
        JsonObject stage = find("stages", "userStageId", i(u, "stage"));
        r.addProperty("stageData", stage == null ? "" : s(stage, "stageName"));
        JsonObject ud = new JsonObject();
        for (String k : new String[]{"nickName", "userLevel", "avatar", "userId", "memo", "background"}) {
            ud.add(k, u.get(k));
        }
        r.add("userData", ud);
        JsonArray official = new JsonArray();
        for (JsonObject o : newestFirst(all("official"))) {
            official.add(message(s(o, "nickName"), s(o, "content"), s(o, "logo")));
        }
        r.add("officialData", official);
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject p : all("posts")) {
            if (i(p, "user_id") == i(u, "userId")) {
                for (JsonElement e : p.getAsJsonArray("replies")) {
                    if (i(e.getAsJsonObject(), "user_id") != i(u, "userId")) {
                        replies.add(e.getAsJsonObject());
                    }
                }
            }
        }
        JsonArray messages = new JsonArray();
        for (JsonObject o : newestFirst(replies)) {
            JsonObject from = find("users", "userId", i(o, "user_id"));
            messages.add(message(s(from, "nickName"), s(o, "content"), s(from, "avatar")));
        }
        r.add("messageData", messages);
        return ok(r, null);
    }

    private static JsonObject message(String nick, String content, String logo) {
        JsonObject m = new JsonObject();
        m.addProperty("nickName", nick);
        m.addProperty("content", content);
        m.addProperty("logo", logo);
        return m;
    }

    private JsonObject escortUser(JsonObject d) {
        JsonObject u = user(d, "userId");
        JsonObject r = obj("app_info", db.get("appInfo"));
        if (u != null) {
            JsonObject ud = new JsonObject();
            for (String k : new String[]{"realName", "gender", "age", "idCard", "avatar"}) {
                ud.add(k, u.get(k));
            }
            r.add("user", ud);
        }
        return ok(r, null);
    }

    private JsonObject updateUser(JsonObject d) {
        JsonObject u = user(d, "userId");
        if (u == null) {
            return fail("用户不存在");
        }
        if (d.has("nickName") && str(d, "nickName") == null) {
            return fail("昵称不能为空");
        }
        if (d.has("age") && (num(str(d, "age"), -1) < 0 || num(str(d, "age"), -1) > 120)) {
            return fail("年龄不正确");
        }
        for (String k : new String[]{"nickName", "memo", "realName", "idCard"}) {
            if (d.has(k)) {
                u.addProperty(k, str(d, k) == null ? "" : str(d, k));
            }
        }
        for (String k : new String[]{"gender", "age"}) {
            if (d.has(k)) {
                u.addProperty(k, num(str(d, k), 0));
            }
        }
        return ok(null, "修改成功");
    }

    private JsonObject uploadImage(JsonObject d, Upload upload, String base) {
        JsonObject u = user(d, "userId");
        if (u == null) {
            return fail("用户不存在");
        }
        if (upload == null || upload.bytes.length == 0) {
            return fail("请选择图片");
        }
        String url = store(upload, base);
        u.addProperty("background".equals(upload.name) ? "background" : "avatar", url);
        JsonObject r = ok(null, "上传成功");
        r.addProperty("data", url);
        return r;
    }

    private String store(Upload upload, String base) {
        String path = "/upload/" + (uploads.size() + 1) + ".jpg";
        uploads.put(path, upload.bytes);
        return base + path;
    }

    private JsonObject recommends(JsonObject d) {
        int stage = num(str(d, "user_stage_id"), 2);
        int cursor = num(str(d, "recommand_id"), 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all("recommends")) {
            if (i(o, "stage") == stage && (cursor == 0 || i(o, "recommand_id") < cursor)) {
                list.add(o);
            }
        }
        Collections.sort(list, by("recommand_id"));
        JsonArray items = new JsonArray();
        for (JsonObject o : list.subList(0, Math.min(10, list.size()))) {
            JsonObject c = o.deepCopy();
            c.remove("stage");
            items.add(c);
        }
        JsonObject r = obj("recommand_list", items);
        r.add("user_stage_list", db.get("stages"));
        JsonArray ads = new JsonArray();
        for (JsonElement e : db.getAsJsonObject("ads").getAsJsonArray("forum")) {
            ads.add(obj("picture_url", e));
        }
        r.add("forum_ad_list", ads);
        return ok(r, null);
    }

    private JsonObject forumList(JsonObject d) {
        int block = num(str(d, "forum_block_id"), 0);
        long fid = num(str(d, "forum_id"), 0);
        int top = num(str(d, "top_flag"), 1);
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : all("posts")) {
            int t = i(p, "top_flag");
            long id = p.get("forum_id").getAsLong();
            if ((block == 0 || i(p, "forum_block_id") == block) && (fid == 0 || t < top || t == top && id < fid)) {
                posts.add(p);
            }
        }
        Collections.sort(posts, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = i(b, "top_flag") - i(a, "top_flag");
                return c != 0 ? c : Long.compare(b.get("forum_id").getAsLong(), a.get("forum_id").getAsLong());
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject p : posts.subList(0, Math.min(10, posts.size()))) {
            list.add(postView(p));
        }
        JsonArray blocks = new JsonArray();
        if (fid == 0) {
            JsonObject u = user(d, "user_id");
            JsonArray mine = u == null ? new JsonArray() : u.getAsJsonArray("blocks");
            for (JsonObject b : all("blocks")) {
                if (mine.size() == 0 || in(mine, i(b, "blockId"))) {
                    JsonObject v = new JsonObject();
                    v.addProperty("icon_id", s(b, "blockId"));
                    v.add("stage_type", b.get("stage_type"));
                    v.add("post_catetory_id", b.get("blockId"));
                    v.add("forum_category_name", b.get("name"));
                    v.add("icon_url", b.get("icon_url"));
                    blocks.add(v);
                }
            }
        }
        JsonObject r = obj("block_follow_list", blocks);
        r.add("forum_list", list);
        return ok(r, null);
    }

    private JsonObject postView(JsonObject p) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"forum_id", "forum_block_id", "title", "is_anmyous", "top_flag", "read_count"}) {
            v.add(k, p.get(k));
        }
        String content = s(p, "content");
        v.addProperty("forum_content", content);
        v.addProperty("content_summary", content.length() > 50 ? content.substring(0, 50) + "…" : content);
        v.addProperty("colse_follow", 0);
        v.addProperty("time_distance", distance(p.get("time").getAsLong()));
        JsonObject author = find("users", "userId", i(p, "user_id"));
        boolean anonymous = i(p, "is_anmyous") == 1;
        String avatar = anonymous ? "http://api.service.example/img/anonymous.png" : s(author, "avatar");
        v.addProperty("forum_user_id", anonymous ? 0 : i(p, "user_id"));
        v.addProperty("forum_user_nick_name", anonymous ? "匿名用户" : s(author, "nickName"));
        v.addProperty("forum_user_avatar", avatar);
        v.addProperty("forum_user_avatar_url", avatar);
        JsonArray replies = p.getAsJsonArray("replies");
        v.addProperty("follow_count", (long) replies.size());
        JsonArray follows = new JsonArray();
        for (int k = replies.size() - 1; k >= 0 && follows.size() < 3; k--) {
            JsonObject r = replies.get(k).getAsJsonObject();
            JsonObject from = find("users", "userId", i(r, "user_id"));
            JsonObject f = new JsonObject();
            f.add("follow_user_id", r.get("user_id"));
            f.add("follow_content", r.get("content"));
            f.addProperty("follow_user_avatar", s(from, "avatar"));
            f.addProperty("follow_user_avatar_url", s(from, "avatar"));
            follows.add(f);
        }
        v.add("follow_list", follows);
        JsonArray images = new JsonArray();
        JsonArray urls = p.getAsJsonArray("images");
        for (int k = 0; k < urls.size() && k < 3; k++) {
            JsonObject im = new JsonObject();
            im.addProperty("forum_image_id", p.get("forum_id").getAsLong() + "_" + k);
            im.add("forum_image_url", urls.get(k));
            images.add(im);
        }
        v.add("forum_image_list", images);
        return v;
    }

    private static String distance(long time) {
        long min = Math.max(0, (System.currentTimeMillis() - time) / 60000);
        return min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : min / 1440 + "天前";
    }

    private JsonObject sendForum(JsonObject d, Upload upload, String base) {
        JsonObject u = user(d, "user_id") != null ? user(d, "user_id") : user(d, "userId");
        if (u == null) {
            return fail("请先登录");
        }
        String content = str(d, "content");
        if (content == null || content.trim().isEmpty()) {
            return fail("内容不能为空");
        }
        int block = num(str(d, "forum_block_id"), 0);
        if (block == 0) {
            JsonArray mine = u.getAsJsonArray("blocks");
            block = mine.size() > 0 ? mine.get(0).getAsInt() : 1;
        } else if (find("blocks", "blockId", block) == null) {
            return fail("版块不存在");
        }
        long id = 0;
        for (JsonObject p : all("posts")) {
            id = Math.max(id, p.get("forum_id").getAsLong());
        }
        String title = str(d, "title");
        JsonObject p = new JsonObject();
        p.addProperty("forum_id", id + 1);
        p.addProperty("forum_block_id", block);
        p.addProperty("title", title != null ? title : content.length() > 20 ? content.substring(0, 20) : content);
        p.addProperty("content", content);
        p.addProperty("is_anmyous", num(str(d, "is_anmyous"), 0) == 1 ? 1 : 0);
        p.addProperty("top_flag", 0);
        p.add("user_id", u.get("userId"));
        p.addProperty("read_count", 0);
        p.addProperty("time", System.currentTimeMillis());
        JsonArray images = new JsonArray();
        if (upload != null && upload.bytes.length > 0) {
            images.add(store(upload, base));
        }
        p.add("images", images);
        p.add("replies", new JsonArray());
        db.getAsJsonArray("posts").add(p);
        JsonObject r = new JsonObject();
        r.addProperty("forum_id", id + 1);
        return ok(r, "发帖成功");
    }

    private boolean follows(int from, int to) {
        for (JsonObject f : all("follows")) {
            if (i(f, "fromUser") == from && i(f, "toUser") == to) {
                return true;
            }
        }
        return false;
    }

    private JsonObject followList(JsonObject d) {
        JsonObject u = user(d, "user_id");
        if (u == null) {
            return fail("用户不存在");
        }
        int me = i(u, "userId");
        boolean fans = num(str(d, "type"), 0) == 1;
        JsonArray list = new JsonArray();
        for (JsonObject f : newestFirst(all("follows"))) {
            if (i(f, fans ? "toUser" : "fromUser") == me) {
                int other = i(f, fans ? "fromUser" : "toUser");
                JsonObject o = find("users", "userId", other);
                JsonObject v = new JsonObject();
                v.addProperty("user_id", other);
                v.add("nick_name", o.get("nickName"));
                v.add("avatar", o.get("avatar"));
                boolean back = fans ? follows(me, other) : follows(other, me);
                v.addProperty("status", back ? 2 : fans ? 3 : 1);
                list.add(v);
            }
        }
        return ok(list, null);
    }

    private JsonObject follow(JsonObject d, boolean add) {
        JsonObject from = user(d, "from_user");
        JsonObject to = user(d, "follow_user");
        if (from == null || to == null) {
            return fail("用户不存在");
        }
        int a = i(from, "userId"), b = i(to, "userId");
        if (a == b) {
            return fail("不能关注自己");
        }
        JsonArray edges = db.getAsJsonArray("follows");
        for (int k = edges.size() - 1; k >= 0; k--) {
            JsonObject f = edges.get(k).getAsJsonObject();
            if (i(f, "fromUser") == a && i(f, "toUser") == b) {
                if (add) {
                    return ok(null, "关注成功");
                }
                edges.remove(k);
            }
        }
        if (add) {
            JsonObject f = new JsonObject();
            f.addProperty("fromUser", a);
            f.addProperty("toUser", b);
            f.addProperty("time", System.currentTimeMillis());
            edges.add(f);
        }
        return ok(null, add ? "关注成功" : "已取消关注");
    }

    private JsonObject hospitalList(JsonObject d) {
        int area = num(str(d, "area_id"), 0);
        int dept = num(str(d, "department_id"), 0);
        int type = num(str(d, "type"), 1);
        int after = num(str(d, "page"), 0);
        Integer weekDay = weekDay(str(d, "appointment_time"));
        JsonArray list = new JsonArray();
        int status = 0;
        for (JsonObject h : all("hospitals")) {
            int id = i(h, "hospital_id");
            if (list.size() < PAGE && id > after && in(h.getAsJsonArray("types"), type)
                    && (area == 0 || i(h, "area_id") == area)
                    && (dept == 0 || in(h.getAsJsonArray("departments"), dept))
                    && (type != 1 || weekDay == null || !doctors(id, dept, weekDay).isEmpty())) {
                list.add(hospitalView(h, dept));
                status |= i(h, "recommend");
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.add("hopital_list", list);
        return ok(r, null);
    }

    private JsonObject hospitalView(JsonObject h, int dept) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"hospital_id", "hospital_name", "logo_url", "memo"}) {
            v.add(k, h.get(k));
        }
        JsonArray deps = h.getAsJsonArray("departments");
        v.addProperty("department_id", dept != 0 ? dept : deps.size() > 0 ? deps.get(0).getAsInt() : 0);
        return v;
    }

    private List<JsonObject> doctors(int hospital, int dept, Integer weekDay) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject doc : all("doctors")) {
            if (i(doc, "hospital_id") != hospital || dept != 0 && i(doc, "department_id") != dept) {
                continue;
            }
            boolean works = weekDay == null;
            for (JsonElement e : doc.getAsJsonArray("schedule")) {
                JsonArray s = e.getAsJsonArray();
                works |= s.get(0).getAsInt() == weekDay && s.get(1).getAsInt() + s.get(2).getAsInt() + s.get(3).getAsInt() > 0;
            }
            if (works) {
                list.add(doc);
            }
        }
        return list;
    }

    private JsonObject doctorView(JsonObject doc) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"doctor_id", "doctor_name", "title", "profess_name", "avatar_url"}) {
            v.add(k, doc.get(k));
        }
        v.addProperty("department_name", s(find("departments", "departmentId", i(doc, "department_id")), "departmentName"));
        v.addProperty("hospital_name", s(find("hospitals", "hospital_id", i(doc, "hospital_id")), "hospital_name"));
        return v;
    }

    private JsonObject doctorList(JsonObject d) {
        JsonObject h = find("hospitals", "hospital_id", num(str(d, "hospital_id"), 0));
        if (h == null) {
            return fail("医院不存在");
        }
        JsonObject r = new JsonObject();
        for (String k : new String[]{"hospital_id", "hospital_name", "memo", "logo_url"}) {
            r.add(k, h.get(k));
        }
        JsonArray list = new JsonArray();
        for (JsonObject doc : doctors(i(h, "hospital_id"), num(str(d, "department_id"), 0), weekDay(str(d, "appointment_time")))) {
            list.add(doctorView(doc));
        }
        r.add("doctor_list", list);
        return ok(r, null);
    }

    private JsonObject schedule(JsonObject d) {
        JsonObject doc = find("doctors", "doctor_id", num(str(d, "doctor_id"), 0));
        if (doc == null) {
            return fail("医生不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : doc.getAsJsonArray("schedule")) {
            JsonArray s = e.getAsJsonArray();
            JsonObject v = new JsonObject();
            v.add("doctorId", doc.get("doctor_id"));
            v.add("weekDay", s.get(0));
            v.add("morning", s.get(1));
            v.add("afternoon", s.get(2));
            v.add("night", s.get(3));
            list.add(v);
        }
        return ok(list, null);
    }

    private JsonObject accomAndHospital(JsonObject d) {
        JsonObject h = find("hospitals", "hospital_id", num(str(d, "hospital_id"), 0));
        JsonObject doc = find("doctors", "doctor_id", num(str(d, "doctor_id"), 0));
        int dept = num(str(d, "dept_id"), 0);
        int area = h != null ? i(h, "area_id") : num(str(d, "area_id"), 0);
        JsonArray acc = new JsonArray();
        for (int pass = 0; pass < 3 && acc.size() == 0; pass++) {
            for (JsonObject a : all("attendants")) {
                if (pass == 0 ? h != null && in(a.getAsJsonArray("hospitals"), i(h, "hospital_id"))
                        : pass == 2 || i(a, "area_id") == area) {
                    JsonObject v = new JsonObject();
                    v.addProperty("accompanieId", s(a, "accompanieId"));
                    v.add("accompanieName", a.get("accompanieName"));
                    v.add("avatar", a.get("avatar"));
                    v.addProperty("orderNum", "" + orderNum(a));
                    v.addProperty("serviceScore", "" + score(i(a, "accompanieId")));
                    acc.add(v);
                }
            }
        }
        JsonArray ext = new JsonArray();
        for (JsonObject o : all("hospitals")) {
            if (o != h && i(o, "area_id") == area
                    && (dept == 0 || in(o.getAsJsonArray("departments"), dept))) {
                JsonObject v = new JsonObject();
                v.add("hospitalId", o.get("hospital_id"));
                v.add("hospitalName", o.get("hospital_name"));
                v.add("logo", o.get("logo_url"));
                ext.add(v);
            }
        }
        JsonObject r = obj("accList", acc);
        r.add("hospExtList", ext);
        if (doc != null) {
            r.add("doctor", doctorView(doc));
        }
        if (h != null) {
            r.add("hospital", hospitalView(h, dept));
        }
        return ok(r, null);
    }

    private int orderNum(JsonObject a) {
        int n = i(a, "orderNum");
        for (JsonObject o : all("orders")) {
            n += i(o, "accompanieId") == i(a, "accompanieId") && i(o, "status") == 1000 ? 1 : 0;
        }
        return n;
    }

    private int score(int attendant) {
        int sum = 0, n = 0;
        for (JsonObject e : all("evaluations")) {
            if (i(e, "accompanieId") == attendant) {
                sum += i(e, "level");
                n++;
            }
        }
        return n == 0 ? 0 : Math.round((float) sum / n);
    }

    private JsonObject attendantDetail(JsonObject d) {
        JsonObject a = find("attendants", "accompanieId", num(str(d, "accompanieId"), 0));
        if (a == null) {
            return fail("陪护人员不存在");
        }
        JsonObject v = new JsonObject();
        for (String k : new String[]{"accompanieId", "accompanieName", "avatar", "content", "price", "mobile"}) {
            v.add(k, a.get(k));
        }
        v.addProperty("orderNum", orderNum(a));
        v.addProperty("serviceScore", "" + score(i(a, "accompanieId")));
        JsonArray evals = new JsonArray();
        for (JsonObject e : evaluations(i(a, "accompanieId"))) {
            JsonObject ev = new JsonObject();
            ev.add("evaluationId", e.get("evaluationId"));
            ev.add("content", e.get("content"));
            ev.addProperty("date", format("yyyy-MM-dd", e.get("time").getAsLong()));
            ev.addProperty("level", s(e, "level"));
            evals.add(ev);
        }
        JsonObject r = obj("accompanieData", v);
        r.add("evaluationData", evals);
        return ok(r, null);
    }

    private List<JsonObject> evaluations(int attendant) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : all("evaluations")) {
            if (i(e, "accompanieId") == attendant) {
                list.add(e);
            }
        }
        return newestFirst(list);
    }

    private JsonObject addAccompanyOrder(JsonObject d, String base) {
        JsonObject u = user(d, "userId");
        JsonObject a = find("attendants", "accompanieId", num(str(d, "accompanieId"), 0));
        JsonObject h = find("hospitals", "hospital_id", num(str(d, "hospitalId"), 0));
        if (u == null || a == null || h == null) {
            return fail(u == null ? "请先登录" : a == null ? "陪护人员不存在" : "医院不存在");
        }
        Long appoint = time(str(d, "appointTime"));
        JsonObject o = newOrder(u, 0, h, appoint);
        o.addProperty("departmentId", num(str(d, "departmentId"), 0));
        o.addProperty("doctorId", num(str(d, "doctorId"), 0));
        o.add("accompanieId", a.get("accompanieId"));
        double price = Double.parseDouble(s(a, "price"));
        o.addProperty("payMoney", price);
        JsonObject r = new JsonObject();
        r.add("orderId", o.get("orderId"));
        r.addProperty("payPage", base + "/pay/page.html?orderId=" + i(o, "orderId"));
        r.addProperty("payTitle", payTitle(o));
        r.addProperty("ispay", price > 0 ? 1 : 0);
        return ok(r, "预约成功");
    }

    private JsonObject newOrder(JsonObject u, int type, JsonObject h, Long appoint) {
        int id = 0;
        for (JsonObject o : all("orders")) {
            id = Math.max(id, i(o, "orderId"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderId", id + 1);
        o.add("userId", u.get("userId"));
        o.addProperty("orderType", type);
        o.addProperty("status", 0);
        o.add("hospitalId", h.get("hospital_id"));
        o.addProperty("time", System.currentTimeMillis());
        o.addProperty("appointTime", appoint != null ? appoint : System.currentTimeMillis());
        o.add("userName", u.get("realName"));
        o.add("idCard", u.get("idCard"));
        o.add("userMobile", u.get("mobile"));
        db.getAsJsonArray("orders").add(o);
        return o;
    }

    private static final String[] TYPES = {"陪诊", "住宿", "车辆"};

    private static String statusLabel(int status) {
        switch (status) {
            case -100: return "已取消";
            case 0: return "待支付";
            case 100: return "客服处理中";
            case 200: return "待服务";
            case 400: return "进行中";
            case 1000: return "已完成";
            default: return "";
        }
    }

    private String payTitle(JsonObject o) {
        JsonObject h = find("hospitals", "hospital_id", i(o, "hospitalId"));
        return TYPES[i(o, "orderType")] + "服务" + (h == null ? "" : "-" + s(h, "hospital_name"));
    }

    /** The fields the list and the detail share, under the list's names. */
    private JsonObject orderView(JsonObject o) {
        JsonObject v = new JsonObject();
        JsonObject h = find("hospitals", "hospital_id", i(o, "hospitalId"));
        JsonObject dept = find("departments", "departmentId", i(o, "departmentId"));
        JsonObject doc = find("doctors", "doctor_id", i(o, "doctorId"));
        v.add("orderId", o.get("orderId"));
        v.add("orderType", o.get("orderType"));
        v.addProperty("hospitalName", h == null ? "" : s(h, "hospital_name"));
        v.addProperty("departmentName", dept == null ? "" : s(dept, "departmentName"));
        v.addProperty("doctorName", doc != null ? s(doc, "doctor_name") : o.has("doctorName") ? s(o, "doctorName") : "");
        for (String k : new String[]{"stayPrice", "stayDay", "startPlace", "endPlace"}) {
            v.addProperty(k, o.has(k) ? s(o, k) : "");
        }
        v.addProperty("payMoney", o.get("payMoney").getAsDouble());
        for (String k : new String[]{"userName", "userMobile"}) {
            v.add(k, o.get(k));
        }
        return v;
    }

    private JsonObject orderList(JsonObject d, String base) {
        JsonObject u = user(d, "userId");
        if (u == null) {
            return fail("请先登录");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : all("orders")) {
            if (i(o, "userId") == i(u, "userId")) {
                mine.add(o);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : newestFirst(mine)) {
            JsonObject v = orderView(o);
            int status = i(o, "status");
            v.addProperty("orderTypeName", TYPES[i(o, "orderType")]);
            v.addProperty("appoint_date", format("yyyy-MM-dd", o.get("appointTime").getAsLong()));
            v.addProperty("orderDate", format("yyyy-MM-dd HH:mm", o.get("time").getAsLong()));
            v.addProperty("prePayPrice", (int) o.get("payMoney").getAsDouble());
            v.addProperty("statusCode", status);
            v.addProperty("orderStatus", statusLabel(status));
            JsonObject a = find("attendants", "accompanieId", i(o, "accompanieId"));
            if (a != null) {
                v.add("accompanyId", a.get("accompanieId"));
                v.add("accompanyName", a.get("accompanieName"));
                v.add("accompanyAvatar", a.get("avatar"));
                v.addProperty("accompanyOrderNum", orderNum(a));
                v.addProperty("accompanyStar", "" + score(i(a, "accompanieId")));
                JsonObject e = find("evaluations", "orderId", i(o, "orderId"));
                v.addProperty("accompanyLevel", e == null ? "" : s(e, "level"));
            }
            v.addProperty("payPage", base + "/pay/page.html?orderId=" + i(o, "orderId"));
            v.addProperty("payTitle", payTitle(o));
            list.add(v);
        }
        return ok(list, null);
    }

    private int isPay(JsonObject o) {
        return i(o, "status") == 0 && System.currentTimeMillis() - o.get("time").getAsLong() < PAY_WINDOW ? 0 : 1;
    }

    private JsonObject orderDetail(JsonObject d, String base) {
        JsonObject o = find("orders", "orderId", num(str(d, "orderId"), 0));
        if (o == null) {
            return fail("订单不存在");
        }
        JsonObject v = orderView(o);
        v.add("departName", v.remove("departmentName"));
        v.addProperty("appointDate", format("yyyy-MM-dd", o.get("appointTime").getAsLong()));
        v.add("idCard", o.get("idCard"));
        v.add("orderStatus", o.get("status"));
        JsonObject r = obj("order", v);
        r.addProperty("appointDate", format("yyyy-MM-dd HH:mm", o.get("appointTime").getAsLong()));
        addPay(r, o, base);
        return ok(r, null);
    }

    private JsonObject payData(JsonObject d, String base) {
        JsonObject o = find("orders", "orderId", num(str(d, "orderId"), 0));
        if (o == null || i(o, "status") != 0) {
            return fail(o == null ? "订单不存在" : "该订单无需支付");
        }
        JsonObject r = new JsonObject();
        r.add("orderId", o.get("orderId"));
        r.addProperty("payTitle", payTitle(o));
        r.add("payMoney", o.get("payMoney"));
        addPay(r, o, base);
        return ok(r, null);
    }

    /** Pay parameters for an unpaid order; the key is this server's own, so no gateway accepts them. */
    private void addPay(JsonObject r, JsonObject o, String base) {
        r.addProperty("isPay", isPay(o));
        if (i(o, "status") != 0) {
            return;
        }
        String tradeNo = "SI" + i(o, "orderId") + "T" + o.get("time").getAsLong();
        String fee = String.format(Locale.US, "%.2f", o.get("payMoney").getAsDouble());
        JsonObject ali = new JsonObject();
        ali.addProperty("alipay_partner", "2088000000000000");
        ali.addProperty("alipay_seller", "pay@standin.example");
        ali.addProperty("alipay_rsa_private", rsaPrivate);
        ali.addProperty("wIDout_trade_no", tradeNo);
        ali.addProperty("wIDtotal_fee", fee);
        ali.addProperty("wid_subject", payTitle(o));
        ali.addProperty("body", payTitle(o) + " 订单" + i(o, "orderId"));
        ali.addProperty("notifyUrl", base + "/pay/notify.do");
        ali.addProperty("it_b_pay", "30m");
        ali.addProperty("sign_type", "RSA");
        ali.addProperty("_input_charset", "utf-8");
        ali.addProperty("payment_type", "1");
        r.add("alipay", ali);
        String[][] wx = {{"appid", "wxstandin0000000"}, {"noncestr", UUID.randomUUID().toString().replace("-", "")},
                {"package", "Sign=WXPay"}, {"partnerid", "1900000000"}, {"prepayid", "wx" + tradeNo},
                {"timestamp", "" + System.currentTimeMillis() / 1000}};
        JsonObject w = new JsonObject();
        StringBuilder signed = new StringBuilder();
        for (String[] kv : wx) {
            w.addProperty(kv[0], kv[1]);
            signed.append(kv[0]).append('=').append(kv[1]).append('&');
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((signed + "key=" + wxKey).getBytes(StandardCharsets.UTF_8));
            w.addProperty("sign", String.format("%032X", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        r.add("wxpay", w);
    }

    private JsonObject orderExists(JsonObject d) {
        JsonObject u = user(d, "userId");
        int hospital = num(str(d, "hospitalId"), 0);
        int exists = 0;
        for (JsonObject o : all("orders")) {
            int status = i(o, "status");
            if (u != null && i(o, "userId") == i(u, "userId") && i(o, "orderType") == 1 && status != -100 && status != 1000
                    && (hospital == 0 || i(o, "hospitalId") == hospital)) {
                exists = 1;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("isExists", exists);
        return ok(r, null);
    }

    private JsonObject evaluate(JsonObject d) {
        JsonObject o = find("orders", "orderId", num(str(d, "order_id"), 0));
        int level = num(str(d, "level"), 0);
        if (o == null || i(o, "userId") != num(str(d, "user_id"), 0)) {
            return fail("订单不存在");
        }
        if (i(o, "accompanieId") == 0 || i(o, "accompanieId") != num(str(d, "accompanie_id"), 0)) {
            return fail("陪护人员与订单不符");
        }
        if (i(o, "status") != 1000) {
            return fail("订单完成后才能评价");
        }
        if (find("evaluations", "orderId", i(o, "orderId")) != null) {
            return fail("已评价");
        }
        if (level < 1 || level > 5) {
            return fail("请选择评分");
        }
        int id = 0;
        for (JsonObject e : all("evaluations")) {
            id = Math.max(id, i(e, "evaluationId"));
        }
        JsonObject e = new JsonObject();
        e.addProperty("evaluationId", id + 1);
        e.add("accompanieId", o.get("accompanieId"));
        e.addProperty("level", level);
        e.addProperty("content", str(d, "content") == null ? "" : str(d, "content"));
        e.add("orderId", o.get("orderId"));
        e.add("userId", o.get("userId"));
        e.addProperty("time", System.currentTimeMillis());
        db.getAsJsonArray("evaluations").add(e);
        return ok(null, "评价成功");
    }

    private JsonObject evaluationDetail(JsonObject d) {
        int id = num(str(d, "accompanie_id"), 0);
        JsonObject o = find("orders", "orderId", num(str(d, "order_id"), 0));
        if (id == 0 && o != null) {
            id = i(o, "accompanieId");
        }
        JsonObject a = find("attendants", "accompanieId", id);
        if (a == null) {
            return fail("陪护人员不存在");
        }
        JsonObject r = new JsonObject();
        r.add("avatar_url", a.get("avatar"));
        r.addProperty("current_level", score(id));
        r.addProperty("order_num", orderNum(a));
        JsonArray list = new JsonArray();
        for (JsonObject e : evaluations(id)) {
            JsonObject v = new JsonObject();
            v.add("evaluation_id", e.get("evaluationId"));
            v.addProperty("create_time", format("yyyy-MM-dd HH:mm", e.get("time").getAsLong()));
            v.add("level", e.get("level"));
            v.add("content", e.get("content"));
            list.add(v);
        }
        r.add("evaluation_list", list);
        return ok(r, null);
    }

    private JsonObject feedback(JsonObject d) {
        String content = str(d, "content");
        if (content == null || content.trim().isEmpty()) {
            return fail("请输入反馈内容");
        }
        JsonObject f = new JsonObject();
        f.addProperty("userId", str(d, "userId") == null ? "" : str(d, "userId"));
        f.addProperty("content", content);
        f.addProperty("contact", str(d, "contact") == null ? "" : str(d, "contact"));
        f.addProperty("time", System.currentTimeMillis());
        db.getAsJsonArray("feedback").add(f);
        return ok(null, "感谢您的反馈");
    }

    // ---------------------------------------------------------------- pages

    String page(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/moon/accompany.html":
            case "/moon/stay.html":
                boolean stay = path.endsWith("stay.html");
                StringBuilder f = new StringBuilder("<form method=\"post\" action=\"/moon/submitOrder.do\" accept-charset=\"utf-8\">");
                for (String k : new String[]{"userId", "hospitalId", "departId", "doctorId", "doctorName", "appointDate", "stayPrice", "orderType"}) {
                    f.append(hidden(k, p.get(k)));
                }
                f.append("<p>医院：").append(esc(p.get("hospitalName"))).append("</p>");
                if (stay) {
                    f.append("<p>价格：").append(esc(p.get("stayPrice"))).append(" 元/天</p>")
                            .append("<p>入住天数：<input name=\"stayDay\" type=\"number\" min=\"1\" value=\"1\"></p>");
                } else {
                    f.append("<p>医生：").append(esc(val(p.get("doctorName")))).append("</p>");
                }
                f.append(input("姓名", "userName", p)).append(input("身份证号", "idcard", p)).append(input("手机号", "mobile", p))
                        .append("<p><button type=\"submit\">提交订单</button></p></form>");
                return html(stay ? "住宿预约" : "陪诊预约", f.toString());
            case "/moon/submitOrder.do":
                return html("预约结果", submitOrder(p));
            case "/moon/login.html":
                return html("管理员登录", managerLogin(p));
            case "/pay/page.html":
                JsonObject o = find("orders", "orderId", num(p.get("orderId"), 0));
                if (o == null) {
                    return html("订单支付", "<p>订单不存在</p>");
                }
                return html("订单支付", "<p>" + esc(payTitle(o)) + "</p><p>订单号：" + i(o, "orderId") + "</p><p>金额："
                        + String.format(Locale.US, "%.2f", o.get("payMoney").getAsDouble()) + " 元</p><p>状态：" + statusLabel(i(o, "status"))
                        + "</p><p>请返回应用，选择支付宝或微信完成支付。</p>");
            default:
                return null;
        }
    }

    private String submitOrder(Map<String, String> p) {
        JsonObject u = find("users", "userId", num(p.get("userId"), 0));
        JsonObject h = find("hospitals", "hospital_id", num(p.get("hospitalId"), 0));
        int type = num(p.get("orderType"), 0);
        String name = val(p.get("userName")), idCard = val(p.get("idcard")), mobile = val(p.get("mobile"));
        String error = u == null ? "请先登录" : h == null ? "医院不存在" : name.isEmpty() || idCard.isEmpty() ? "请填写姓名和身份证号"
                : !mobile.matches("1[3-9]\\d{9}") ? "请填写正确的手机号" : null;
        int days = num(p.get("stayDay"), 0);
        double price = 0;
        try {
            price = Double.parseDouble(type == 1 ? val(p.get("stayPrice")) : s(db, "accompanyPrice"));
        } catch (NumberFormatException e) {
            error = error != null ? error : "价格不正确";
        }
        if (error == null && type == 1 && days < 1) {
            error = "请填写入住天数";
        }
        if (error != null) {
            return "<p>" + error + "</p><p><a href=\"javascript:history.back()\">返回</a></p>";
        }
        JsonObject o = newOrder(u, type == 1 ? 1 : 0, h, time(p.get("appointDate")));
        o.addProperty("userName", name);
        o.addProperty("idCard", idCard);
        o.addProperty("userMobile", mobile);
        if (type == 1) {
            o.addProperty("departmentId", 4);
            o.addProperty("stayPrice", val(p.get("stayPrice")));
            o.addProperty("stayDay", "" + days);
            o.addProperty("payMoney", price * days);
        } else {
            o.addProperty("departmentId", num(p.get("departId"), 0));
            o.addProperty("doctorId", num(p.get("doctorId"), 0));
            o.addProperty("doctorName", val(p.get("doctorName")));
            o.addProperty("payMoney", price);
        }
        return "<p>预约成功，订单号：" + i(o, "orderId") + "</p><p>请在“订单”中查看并在30分钟内完成支付。</p>";
    }

    private String managerLogin(Map<String, String> p) {
        String form = "<form method=\"post\" action=\"/moon/login.html\" accept-charset=\"utf-8\">"
                + "<p>账号：<input name=\"account\"></p><p>密码：<input name=\"password\" type=\"password\"></p>"
                + "<p><button type=\"submit\">登录</button></p></form>";
        if (p.get("account") == null) {
            return form;
        }
        JsonObject m = find("managers", "account", val(p.get("account")));
        if (m == null || !s(m, "password").equals(p.get("password"))) {
            return "<p>账号或密码错误</p>" + form;
        }
        int pending = 0;
        for (JsonObject o : all("orders")) {
            pending += i(o, "status") == 100 ? 1 : 0;
        }
        return "<p>欢迎，" + esc(s(m, "account")) + "</p><p>待处理订单：" + pending + " 个</p>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(val(value)) + "\">";
    }

    private static String input(String label, String name, Map<String, String> p) {
        return "<p>" + label + "：<input name=\"" + name + "\" value=\"" + esc(val(p.get(name))) + "\"></p>";
    }

    private static String val(String s) {
        return s == null || s.equals("null") ? "" : s.trim();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(JsonElement data, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("errcode", 0);
        r.addProperty("message", message == null ? "成功" : message);
        if (data != null) {
            r.add("data", data);
        }
        return r;
    }

    private static JsonObject fail(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("errcode", 1);
        r.addProperty("message", message);
        return r;
    }

    private static boolean in(JsonArray a, int value) {
        for (JsonElement e : a) {
            if (e.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private List<JsonObject> all(String name) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray a = db.getAsJsonArray(name);
        if (a != null) {
            for (JsonElement e : a) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject find(String name, String key, Object value) {
        for (JsonObject o : all(name)) {
            if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    private JsonObject user(JsonObject d, String key) {
        return find("users", "userId", num(str(d, key), 0));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> sorted = new ArrayList<>(list);
        Collections.sort(sorted, by("time"));
        return sorted;
    }

    /** Descending by a numeric key. */
    private static Comparator<JsonObject> by(final String key) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get(key).getAsLong(), a.get(key).getAsLong());
            }
        };
    }

    /** A parameter as text; missing, JSON null, "" and "null" give null. */
    private static String str(JsonObject d, String key) {
        JsonElement e = d.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return s.isEmpty() || s.equals("null") ? null : s;
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static int i(JsonObject o, String key) {
        return o == null || !o.has(key) ? 0 : num(o.get(key).getAsString(), 0);
    }

    private static int num(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Epoch milliseconds from epoch ms, epoch seconds or yyyy-M-d; null when unset ("0") or unreadable. */
    private static Long time(String s) {
        if (s == null || s.trim().equals("0")) {
            return null;
        }
        s = s.trim();
        if (s.matches("\\d+")) {
            long v = Long.parseLong(s);
            return v > 100000000000L ? v : v * 1000;
        }
        try {
            return new SimpleDateFormat("yyyy-M-d").parse(s).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /** Calendar weekday (1 = Sunday) of a date parameter, or null when unset. */
    private static Integer weekDay(String s) {
        Long t = time(s);
        if (t == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(time);
    }
}
