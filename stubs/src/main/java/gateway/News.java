package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The gateway stand-in's endpoints for news, policies, downloads, agreements and the message centre.
 * news.json: "columns" names the classifications each A1101 buzType serves (5501 news and
 * agreements, 5521 policy pages, 5522 policies, 5529 downloads); "articles" holds the items by
 * classification; "messages" the message centre's messages (userid "" = to everyone).
 */
final class News {
    private News() {
    }

    static void register(Gateway g) {
        for (String buzType : new String[]{"5501", "5521", "5522", "5529"}) {
            g.route("A1101/" + buzType, News::articles);
        }
        g.route("A0004", News::messages);
    }

    /** One page (pagenum from 0) of a classification's items whose title holds the keyword, newest first. */
    private static JsonObject articles(Call call) {
        String column = call.p("classification");
        JsonArray columns = call.gateway.data.getAsJsonObject("columns").getAsJsonArray(call.buzType);
        if (columns == null || !columns.contains(new JsonPrimitive(column))) {
            return Gateway.fail("栏目不存在: " + column);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.gateway.data.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("classification").getAsString().equals(column)
                    && a.get("title").getAsString().contains(call.p("keyword"))) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparing((JsonObject a) -> a.get("releaseDate").getAsString()).reversed());
        return Gateway.ok("成功", page(found, Integer.parseInt(call.p("pagenum")), call.p("pagerows")));
    }

    /** One page (pageNum from 1) of the messages to everyone and to the userid, newest first. */
    private static JsonObject messages(Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.gateway.data.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            String to = m.get("userid").getAsString();
            if (to.isEmpty() || to.equals(call.p("userid"))) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparing((JsonObject m) -> m.get("datecreated").getAsString()).reversed());
        return Gateway.ok("成功", page(found, Integer.parseInt(call.p("pageNum")) - 1, call.p("pageSize")));
    }

    private static JsonArray page(List<JsonObject> items, int index, String size) {
        int rows = size.isEmpty() ? 10 : Integer.parseInt(size);
        JsonArray page = new JsonArray();
        for (int i = index * rows; i < Math.min(items.size(), (index + 1) * rows); i++) {
            page.add(items.get(i));
        }
        return page;
    }
}
